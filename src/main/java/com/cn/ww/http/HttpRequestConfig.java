package com.cn.ww.http;

/**
 * Constants shared by HTTP requests: text encodings, an empty-response file name, negative error
 * codes and a user-agent string.
 */
public class HttpRequestConfig {
	// ===================
	// 编码配置
	// ===================
	public static final String ENCODEING_UTF8 = "UTF-8";
	public static final String ENCODEING_SJ = "Shift_JIS";
	// ============================
	// 返回数据配置
	// ============================
	public static final String EMPTY_FILE = "empty.xml";

	// ============================
	// 错误码配置
	// ============================
	// 错误：没有返回数据
	public static final int ERROR_CODE_NODATA = -10000;
	// 接口出错
	public static final int ERROR_CODE_NOSERVICE = -10001;

	/** 服务器返回其它错误(非200) */
	public static final int ERROR_CODE_OTHER = -30000;

	/**
	 * Not final, so it can be assigned at run time; it starts empty.
	 */
	public static String USERAGNET = "";
}

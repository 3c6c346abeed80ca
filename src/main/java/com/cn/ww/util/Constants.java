/*
 * Plain static fields, null until assigned and shared by every class in the process.
 */
package com.cn.ww.util;

/**
 *	类名:Constants.java
 *	描述:运行时配置,由版本检查(version/checkVersion)填写
 */
public class Constants {

	/** 新版本下载地址 */
	public static String appDownUrl;

	public static class ApiConfig {
		/** 聊天服务器 "host:port" */
		public static String API_CHAT;
	}
}

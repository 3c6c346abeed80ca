/*
 * Collects request parameters in insertion order and turns them into an Apache HttpClient request
 * body. getEntity picks the format by whether any file has been added, so all puts must happen
 * before it is called, and later puts only affect later calls.
 */
package com.cn.ww.http.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：文本参数以UTF-8表单提交，含文件时以multipart提交。
 * A null value is left out, and putting a key again replaces its value.
 */
public class AjaxParams {

	/**
	 * Linked maps keep parameters in the order they were first put. Re-putting an existing key
	 * changes its value but not its position: put("a","1"), put("b","2"), put("a","3") yields
	 * a=3&b=2.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	/**
	 * Any entry here switches getEntity to multipart; plain form encoding cannot carry files.
	 */
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	/**
	 * A null key or value is ignored silently rather than sent as empty. It returns this so calls
	 * can be chained.
	 */
	public AjaxParams put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
		return this;
	}

	public AjaxParams put(String key, File file) throws FileNotFoundException {
		// Opening the file reports a missing or unreadable one to the caller now.
		FileInputStream in = new FileInputStream(file);
		// The stream only served as an existence check. It is closed at once, and a failure to
		// close is ignored because the file is reopened when the multipart body is written.
		try {
			in.close();
		} catch (IOException e) {
		}
		fileParams.put(key, file);
		return this;
	}

	/**
	 * Builds a fresh list on every call, in insertion order, from text parameters only. Files
	 * never appear here.
	 */
	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/**
	 * Without files the body is application/x-www-form-urlencoded in UTF-8. For example, a=1 and
	 * b="x y" become a=1&b=x+y.
	 */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(getParamsList(), Consts.UTF_8);
		}
		// The builder charset and the text/plain UTF-8 content type together let non-ASCII field
		// names and values arrive intact in the multipart parts.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		// Each file becomes an application/octet-stream part named by its key, with the file's own
		// name as the filename. Text parts come before file parts, each group in insertion order.
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			builder.addBinaryBody(entry.getKey(), entry.getValue(), ContentType.DEFAULT_BINARY,
					entry.getValue().getName());
		}
		return builder.build();
	}
}

/*
 * Holds one search hit: an id, a display title and a kind code, all as text.
 */
package com.cn.ww.bean;

/**
 * 搜索结果；type 为结果种类的数字文本。
 */
public class SearchBean {

	private String id;
	private String title;
	/**
	 * Stored as a String, so a caller that branches on it as a number must parse it first.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

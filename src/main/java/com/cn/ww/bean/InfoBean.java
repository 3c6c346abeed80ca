/*
 * Information list entry: id, title, content and a text favourite flag, which isConllect turns
 * into a boolean.
 */
package com.cn.ww.bean;

/**
 * 信息列表项；is_favorte 为 "1" 时已收藏。
 */
public class InfoBean {

	private String id;
	private String title;
	private String content;
	private String is_favorte;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_favorte() {
		return is_favorte;
	}

	public void setIs_favorte(String is_favorte) {
		this.is_favorte = is_favorte;
	}

	/**
	 * Because equals is called on the literal, a null flag reads as not favourite instead of
	 * throwing.
	 */
	public boolean isConllect() {
		return "1".equals(is_favorte);
	}
}

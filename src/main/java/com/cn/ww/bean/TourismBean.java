/*
 * Holds one scenic spot for display. Its fields are title, picture address, short profile,
 * opening-date text and a link to the detail page. It is Serializable so it can be passed whole.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 旅游景点：picture 图片地址，content 详情网页地址。
 */
public class TourismBean implements Serializable {

	private String title;
	private String picture;
	private String profile;
	/**
	 * Free text, never parsed here, so its format is whatever the source sends.
	 */
	private String open_date;
	/**
	 * This is a page address, not body text. Displaying it means loading it in a web view rather
	 * than setting it as text.
	 */
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getOpen_date() {
		return open_date;
	}

	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

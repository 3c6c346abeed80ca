/*
 * Activity card holding a title, summary, content, image address and page address, all strings. It
 * has no id field, so this class alone cannot tell entries apart or store them by key.
 * Serializable lets a whole card be passed as one object.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 资讯活动：image 图片地址，url 活动网页。
 */
public class InformationActivityBean implements Serializable {

	private String title;
	private String summary;
	private String content;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

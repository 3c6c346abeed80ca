/*
 * Holds one video of a host for a detail list: id, title, summary and a cover image address.
 */
package com.cn.ww.bean;

/**
 * 主播的视频（/interactive/getVedioDetail）：image_path 为封面地址。
 */
public class VideoZhuboBean {

	private String id;
	private String title;
	private String summary;
	private String image_path;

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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
}

/*
 * One video activity list entry, holding id, title, summary, banner image and time window as
 * strings. It implements Serializable, so a whole entry can be written out and restored by Java
 * serialization. Every field type must stay serializable for that to keep working.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 视频活动列表项（/interactive/getVedioActivity）。
 */
public class ActivityListBean implements Serializable {

	private String id;
	private String title;
	private String summary;
	private String banner;
	private String start_time;
	private String end_time;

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

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}

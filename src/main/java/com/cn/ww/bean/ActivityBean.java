/*
 * Mutable holder for one mall activity: id, title, image address and start and end times, all kept
 * as raw strings with no parsing or checks.
 */
package com.cn.ww.bean;

/**
 * 商城活动；时间为 "yyyy-MM-dd HH:mm:ss"。
 */
public class ActivityBean {

	private String id;
	private String title;
	private String img;
	/**
	 * The times stay text, so they must be parsed before any countdown. A plain string compare
	 * orders them correctly only because the format is fixed-width.
	 */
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

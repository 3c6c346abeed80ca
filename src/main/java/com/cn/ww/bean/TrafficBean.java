/*
 * Carries one traffic report. Most fields are stored as a tb_traffic row keyed by id, while the
 * image list lives only in memory.
 */
package com.cn.ww.bean;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 路况。status 为数字文本，lat/lon 为坐标；images 的每项是 {"image": 图片地址} 的 JSON 文本。
 */
@Table(name = "tb_traffic")
public class TrafficBean implements Serializable {

	@Id
	private String id;
	private String category_id;
	private String content;
	private String created;
	/**
	 * Coordinates are kept as strings. Map code must parse them to double, and a null or
	 * non-numeric value fails at that parse.
	 */
	private String lat;
	private String lon;
	/**
	 * The numeric status code is text. The human-readable wording travels separately in
	 * status_summary, so the display does not need to map codes.
	 */
	private String status;
	private String status_summary;
	/**
	 * Marked transient for afinal, so this list is never written to tb_traffic. A report loaded
	 * back from the database has null here, even if it had images when it was saved.
	 */
	@Transient
	private List<String> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_summary() {
		return status_summary;
	}

	public void setStatus_summary(String status_summary) {
		this.status_summary = status_summary;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}

/*
 * Event that belongs to a driving training group, stored in tb_group_event with a text primary
 * key. group_id points at the owning group's id, so one group's events are the rows whose group_id
 * matches it. Description, thumbnail file id and contact fields are plain text with no checks.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 驾培活动（/group/getGroup 的 data.group_event）。
 */
@Table(name = "tb_group_event")
public class DriveGroupEventBean {

	@Id
	private String id;
	/**
	 * No link to tb_group is declared here, so keeping group_id consistent with real group ids is
	 * up to the code that saves events.
	 */
	private String group_id;
	private String title;
	private String summary;
	private String content;
	private String thumb_file_id;
	private String contact_name;
	private String contact_mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb_file_id() {
		return thumb_file_id;
	}

	public void setThumb_file_id(String thumb_file_id) {
		this.thumb_file_id = thumb_file_id;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}
}

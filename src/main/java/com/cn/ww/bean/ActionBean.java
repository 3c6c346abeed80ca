/*
 * Holds one radio event as plain text fields. The afinal annotations map it to table
 * tb_radio_event, so events can be saved to local SQLite and read back.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 电台活动（/radio/getRadioEventList）。
 */
@Table(name = "tb_radio_event")
public class ActionBean {

	/**
	 * Primary key of tb_radio_event, held as text rather than as a number.
	 */
	@Id
	private String id;
	private String title;
	private String content;
	private String created;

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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}

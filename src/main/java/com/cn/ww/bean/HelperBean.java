/*
 * Helper article entry stored in tb_helper: a text primary key, a title and content, with no extra
 * logic. DriveBean has the same fields but maps to its own table.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 助手（/helper/getHelperList）。
 */
@Table(name = "tb_helper")
public class HelperBean {

	@Id
	private String id;
	private String title;
	private String content;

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
}

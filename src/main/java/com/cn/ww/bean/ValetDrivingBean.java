/*
 * Maps one valet-driving company to a tb_valet_driving row keyed by id, with a display title and
 * content text.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 代驾公司（/valetDriving/getValetDrivingList）。
 */
@Table(name = "tb_valet_driving")
public class ValetDrivingBean {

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

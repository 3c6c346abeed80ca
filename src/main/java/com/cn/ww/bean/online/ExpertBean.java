/*
 * Maps one consulting expert to a tb_expert row keyed by id, with a name, an avatar address and a
 * short summary.
 */
package com.cn.ww.bean.online;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 咨询专家。
 */
@Table(name = "tb_expert")
public class ExpertBean {

	@Id
	private String id;
	private String name;
	private String avatar;
	private String summary;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}

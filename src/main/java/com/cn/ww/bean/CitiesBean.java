/*
 * City row of tb_cities. pid links each city to its province, so one province's cities are the
 * rows whose pid equals that province's id.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 市；pid 为所属省的 id。
 */
@Table(name = "tb_cities")
public class CitiesBean {

	@Id
	private String id;
	private String pid;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

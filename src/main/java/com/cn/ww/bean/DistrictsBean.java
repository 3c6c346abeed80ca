/*
 * District row of tb_districts. cid ties each district to a city's id, the same way CitiesBean.pid
 * ties a city to its province, so filtering on cid gives one city's districts.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 区县；cid 为所属市的 id。
 */
@Table(name = "tb_districts")
public class DistrictsBean {

	@Id
	private String id;
	private String cid;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Maps one province to a row of the afinal table tb_provinces. The string id is the primary key
 * and the name is the only other stored column.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 省。
 */
@Table(name = "tb_provinces")
public class ProvincesBean {

	@Id
	private String id;
	private String name;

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
}

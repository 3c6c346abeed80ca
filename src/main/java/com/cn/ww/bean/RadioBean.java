/*
 * Maps one radio station to a row of tb_radio, keyed by its string id. Besides the id, it keeps
 * the station's name and its stream address.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 电台；online 为直播流地址。
 */
@Table(name = "tb_radio")
public class RadioBean {

	@Id
	private String id;
	private String name;
	/**
	 * Kept as a plain address string. Nothing in this class checks it, so a missing stream arrives
	 * as null or empty.
	 */
	private String online;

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

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}
}

/*
 * Holds one reminder category as an id and a display name, and is Serializable so it can be passed
 * whole between components.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 提醒分类。
 */
public class RemindTypeBean implements Serializable {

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

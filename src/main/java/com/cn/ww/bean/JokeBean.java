/*
 * Joke row stored in tb_joke, keyed by its text id, with a paging cursor, content and creation
 * time. It keeps the fields it shares with FunTimeVo but drops the favourite ones, so favourite
 * state is never cached in this table.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 笑话（由 FunTimeVo 转存）；rowid 是服务器的分页游标。
 */
@Table(name = "tb_joke")
public class JokeBean {

	@Id
	private String id;
	private String rowid;
	private String content;
	private String created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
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

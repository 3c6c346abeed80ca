/*
 * Joke list entry with a text id, a paging cursor (rowid), content and creation time, plus
 * favourite fields. isConllect turns is_favorte into a boolean.
 */
package com.cn.ww.bean;

/**
 * 笑话列表项。is_favorte ("1" favourite) comes from the server or from DBHelper's join
 * with tb_member_favorite; f_created is the favourite's time.
 */
public class FunTimeVo {

	private String id;
	/**
	 * Kept as text, the same as JokeBean.rowid, so the value can be copied across unchanged.
	 */
	private String rowid;
	private String content;
	private String created;
	private String f_created;
	private String is_favorte;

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

	public String getF_created() {
		return f_created;
	}

	public void setF_created(String f_created) {
		this.f_created = f_created;
	}

	public String getIs_favorte() {
		return is_favorte;
	}

	public void setIs_favorte(String is_favorte) {
		this.is_favorte = is_favorte;
	}

	/**
	 * Calling equals on the literal avoids a null error: null, "0" or any other value returns
	 * false.
	 */
	public boolean isConllect() {
		return "1".equals(is_favorte);
	}
}

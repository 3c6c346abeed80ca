/*
 * Records one favourite as a tb_member_favorite row. Instead of deleting a row on removal, the
 * deleted flag is flipped, so the same triple can be turned on and off repeatedly.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 收藏：type "1" 新闻，"2" 笑话，"3" 信息；deleted "1" 已收藏，"0" 已取消。
 * One row per (member_id, type, resource_id).
 */
@Table(name = "tb_member_favorite")
public class UserFavoriteBean {

	private String member_id;
	private String type;
	private String resource_id;
	/**
	 * A soft-delete flag. An unfavourite updates this value rather than removing the row.
	 */
	private String deleted;
	/**
	 * Creation time of the favourite, as text.
	 */
	private String f_created;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getF_created() {
		return f_created;
	}

	public void setF_created(String f_created) {
		this.f_created = f_created;
	}
}

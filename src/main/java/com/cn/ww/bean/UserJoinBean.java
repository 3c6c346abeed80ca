/*
 * Records a member's membership in a driver-training group as a tb_member_join row. Leaving
 * updates the deleted flag instead of removing the row.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 加入驾培：deleted "1" 已加入，"0" 已退出。One row per (member_id, group_id).
 */
@Table(name = "tb_member_join")
public class UserJoinBean {

	private String member_id;
	private String group_id;
	private String deleted;
	/**
	 * An extra code string stored with the join, kept as given.
	 */
	private String code;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

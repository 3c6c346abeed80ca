/*
 * Carries one reminder for a member, both as a stored tb_remind row keyed by id and, since it is
 * Serializable, as an object that Java serialization can copy. Every field is text, so nothing
 * here checks the date or time format.
 */
package com.cn.ww.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 备忘提醒：date "yyyy-MM-dd"，time "HH:mm"，name 为分类名。
 * The table is the one DriverRemindBean writes; its notify column defaults to '0'.
 */
@Table(name = "tb_remind")
public class RemindBean implements Serializable {

	@Id
	private String id;
	/**
	 * Ties the reminder to its owning member. All rows share one table, so queries for one
	 * member's reminders must filter on this column.
	 */
	private String member_id;
	private String category_id;
	private String name;
	/**
	 * Both date and time are fixed-width and zero-padded. Comparing date and then time as plain
	 * strings therefore gives chronological order.
	 */
	private String date;
	private String time;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

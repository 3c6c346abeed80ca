/*
 * Driving training group stored in tb_group. Its persistent fields hold description, counts, a
 * thumbnail file id, contact details and a default flag, all as text. The membership flag is_join
 * is marked @Transient, so it never becomes part of that table, and a bean loaded from tb_group
 * alone leaves it null.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 驾培。is_join is filled by DBHelper's join from tb_member_join.deleted ("1" joined, "0" left,
 * null never joined); it is no column of tb_group.
 */
@Table(name = "tb_group")
public class DriveGroupBean {

	@Id
	private String id;
	private String title;
	private String summary;
	private String content;
	/**
	 * agree and peoples are counts kept as text; parse them before doing arithmetic.
	 */
	private String agree;
	private String peoples;
	private String thumb_file_id;
	private String contact_name;
	private String contact_mobile;
	/**
	 * A text flag. Unlike is_join, which has isJoin, nothing here converts it to a boolean.
	 */
	private String is_default;
	@Transient
	private String is_join;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAgree() {
		return agree;
	}

	public void setAgree(String agree) {
		this.agree = agree;
	}

	public String getPeoples() {
		return peoples;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
	}

	public String getThumb_file_id() {
		return thumb_file_id;
	}

	public void setThumb_file_id(String thumb_file_id) {
		this.thumb_file_id = thumb_file_id;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	/**
	 * Calling equals on the "1" literal means an unset is_join never throws. "0" and null both
	 * give false.
	 */
	public boolean isJoin() {
		return "1".equals(is_join);
	}
}

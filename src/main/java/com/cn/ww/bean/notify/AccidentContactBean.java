/*
 * Maps one accident-handling contact to a tb_accident_contact row keyed by id. It keeps the
 * contact's category, name, title, address, phone, avatar address and detail-page address. It is
 * Serializable so a contact can be passed whole to a detail screen.
 */
package com.cn.ww.bean.notify;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 事故联系人；type_num 为分类，content 为详情网页地址。
 */
@Table(name = "tb_accident_contact")
public class AccidentContactBean implements Serializable {

	@Id
	private String id;
	/**
	 * The category code as text. Grouping contacts into tabs means filtering on this value.
	 */
	private String type_num;
	private String name;
	private String title;
	private String address;
	/**
	 * Phone number as text, ready for a dial action.
	 */
	private String contact_mobile;
	/**
	 * Unlike the *_file_id fields elsewhere, this name already says it is an address, and it is
	 * loaded as an image directly.
	 */
	private String avatar_file_url;
	/**
	 * A page address for the detail view, not body text.
	 */
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType_num() {
		return type_num;
	}

	public void setType_num(String type_num) {
		this.type_num = type_num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public String getAvatar_file_url() {
		return avatar_file_url;
	}

	public void setAvatar_file_url(String avatar_file_url) {
		this.avatar_file_url = avatar_file_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * Valet driver entry stored in tb_driver_person: text id, owning company id, name, contact phone
 * and avatar address. company_id allows grouping or filtering by company, but nothing here checks
 * that the company exists.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 代驾司机（/valetDriving/getDriverList）。
 */
@Table(name = "tb_driver_person")
public class DriverPersonBean {

	@Id
	private String id;
	private String company_id;
	private String name;
	private String contact_mobile;
	/**
	 * A full address string, not a file id, unlike the thumb_file_id fields on the group beans.
	 */
	private String avatar_file_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}

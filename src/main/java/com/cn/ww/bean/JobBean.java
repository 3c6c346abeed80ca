/*
 * A recruitment or job-seeking post: an int type that chooses between the two, title, contact name
 * and phone, description, a salary range and a last-update time. The salary bounds are text, so
 * range checks need parsing first, and a missing bound stays null.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 招聘/求职信息；type 为 0 是招聘，其他是求职。
 */
public class JobBean implements Serializable {

	private String id;
	/**
	 * Only 0 marks recruitment; every other int counts as job seeking. Because the field is an
	 * int, an unset value defaults to 0 and reads as recruitment.
	 */
	private int type;
	private String title;
	private String contact;
	private String tel;
	private String description;
	private String min_salary;
	private String max_salary;
	private String last_update;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMin_salary() {
		return min_salary;
	}

	public void setMin_salary(String min_salary) {
		this.min_salary = min_salary;
	}

	public String getMax_salary() {
		return max_salary;
	}

	public void setMax_salary(String max_salary) {
		this.max_salary = max_salary;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}
}

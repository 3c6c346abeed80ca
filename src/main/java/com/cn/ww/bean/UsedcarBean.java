/*
 * Holds one used-car listing for display and, being Serializable, for passing whole between
 * screens. It has no afinal table annotation, so it is not stored as a row.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 二手车；photos 为 [{photo}] 的 JSON 文本。
 */
public class UsedcarBean implements Serializable {

	private String id;
	private String title;
	private String brand;
	/**
	 * Kept as unparsed text, so it is shown as received. Any date arithmetic needs parsing first.
	 */
	private String registration_date;
	private String mileage;
	/**
	 * Mileage and price are text, not numbers, so sorting listings by them as strings would order
	 * "9" after "10".
	 */
	private String price;
	private String description;
	private String contact;
	/**
	 * The seller's phone number as text, usable for a dial or SMS action.
	 */
	private String mobile;
	private String open_date;
	/**
	 * A single string holding a whole JSON array. It must be parsed again before individual photo
	 * addresses can be read, and null means no photos were sent.
	 */
	private String photos;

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

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getRegistration_date() {
		return registration_date;
	}

	public void setRegistration_date(String registration_date) {
		this.registration_date = registration_date;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOpen_date() {
		return open_date;
	}

	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}
}

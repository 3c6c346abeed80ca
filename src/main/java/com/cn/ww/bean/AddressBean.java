/*
 * One shipping address record: contact name, mobile, main address, an extra address line and a
 * default flag, all strings. Serializable lets the whole record be written out and restored by
 * Java serialization.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 收货地址；is_default 为 "1" 时是默认地址。
 */
public class AddressBean implements Serializable {

	private String id;
	private String name;
	private String mobile;
	private String address;
	private String address_ext;
	/**
	 * A text flag, not a boolean, and no helper here converts it. Callers compare it themselves,
	 * and it is null until set.
	 */
	private String is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_ext() {
		return address_ext;
	}

	public void setAddress_ext(String address_ext) {
		this.address_ext = address_ext;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}

/*
 * Host profile stored as strings: host number, the host's user id, name, avatar and program. It is
 * Serializable, and AnchorBean extends it, so any field added here is inherited by that stored
 * subclass as well.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 主播：id 主播编号，memberId 主播的用户 id。
 */
public class HostBean implements Serializable {

	private String id;
	private String memberId;
	private String name;
	private String avatar;
	private String program;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}
}

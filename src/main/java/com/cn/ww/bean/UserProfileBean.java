/*
 * Maps another user's public profile to a tb_user_profile row keyed by id, with a nickname, avatar
 * and mobile number.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 用户资料（/chatGroups/viewProfile）。
 */
@Table(name = "tb_user_profile")
public class UserProfileBean {

	@Id
	private String id;
	private String nick;
	/**
	 * Despite the name, this holds the avatar address that image loading uses directly, as it does
	 * in UserBean.
	 */
	private String avatar_file_id;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar_file_id() {
		return avatar_file_id;
	}

	public void setAvatar_file_id(String avatar_file_id) {
		this.avatar_file_id = avatar_file_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}

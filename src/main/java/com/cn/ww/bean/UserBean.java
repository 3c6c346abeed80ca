/*
 * Holds the signed-in member as a tb_member row keyed by id. Login and profile responses fill it,
 * and the stored row lets the session be restored later.
 */
package com.cn.ww.bean;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 当前用户（登录返回的 member、修改资料返回的 profile）。avatar_file_id 为头像地址，sex "1" 为男，
 * host_id 大于 0 时是主播。The signature arrives under the key "signature".
 */
@Table(name = "tb_member")
public class UserBean {

	@Id
	private String id;
	/**
	 * The session token stored alongside the member row. Requests that need an authenticated user
	 * read it from here.
	 */
	private String token;
	private String name;
	private String nick;
	private String mail;
	private String sex;
	private String signature;
	private String avatar_file_id;
	/**
	 * Text, so deciding whether the member is a host means parsing it as a number. A null or empty
	 * value must be treated as not a host before parsing.
	 */
	private String host_id;
	private String code;
	/**
	 * Transient for afinal, so the groups are not stored in tb_member. After the user is reloaded
	 * from the database this list is null until it is set again.
	 */
	@Transient
	private List<ChatGroupsBean> groups;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAvatar_file_id() {
		return avatar_file_id;
	}

	public void setAvatar_file_id(String avatar_file_id) {
		this.avatar_file_id = avatar_file_id;
	}

	public String getHost_id() {
		return host_id;
	}

	public void setHost_id(String host_id) {
		this.host_id = host_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ChatGroupsBean> getGroups() {
		return groups;
	}

	public void setGroups(List<ChatGroupsBean> groups) {
		this.groups = groups;
	}

	public String getSinature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}

/*
 * Plain mutable record of one chat message. Every field, including time and type, stays a string,
 * so ordering by time or matching on type is left to callers.
 */
package com.cn.ww.bean;

/**
 * 聊天消息；type "1"/"2" 区分消息的两种布局。
 */
public class ChatBean {

	private String id;
	private String id_from;
	private String name;
	private String avatar;
	private String content;
	private String time;
	/**
	 * Compared as text, so "1" and "2" must match exactly. It is null when never set.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_from() {
		return id_from;
	}

	public void setId_from(String id_from) {
		this.id_from = id_from;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Unread private-message summary for one sender: int sender id, nick, avatar, last content, a long
 * time in milliseconds and the unread total as text.
 */
package com.cn.ww.bean;

/**
 * 离线私信汇总：time 为毫秒时间，total 为未读条数。
 */
public class OfflineMsgBean {

	private int id_from;
	private String nick;
	private String avatar;
	private String content;
	/**
	 * A long, so it can be compared numerically or passed to Date directly. An unset value reads
	 * as 0, the epoch.
	 */
	private long time;
	private String total;

	public int getId_from() {
		return id_from;
	}

	public void setId_from(int id_from) {
		this.id_from = id_from;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}

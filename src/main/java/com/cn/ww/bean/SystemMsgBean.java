/*
 * Holds one system notice with an int id, a title, a body, a java.util.Date timestamp and a read
 * flag.
 */
package com.cn.ww.bean;

import java.util.Date;

/**
 * 系统消息；is_read 为 1 时已读。
 */
public class SystemMsgBean {

	private int id;
	private String title;
	private String msg;
	private Date time;
	/**
	 * As an int field it defaults to 0, so a message whose flag was never set counts as unread.
	 */
	private int is_read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
}

/*
 * Groups a video activity's VideoBean list with server counters and the server's current time, all
 * as received. Nothing here derives or validates a value.
 */
package com.cn.ww.bean;

import java.util.List;

/**
 * 视频活动详情（/interactive/getVedioAD 的 data）。now 为服务器时间 "yyyy-MM-dd HH:mm:ss"。
 */
public class ActivityInfoBean {

	private List<VideoBean> list;
	private String now;
	/**
	 * participants and total are text, so they must be parsed before any arithmetic.
	 */
	private String participants;
	private String total;

	public List<VideoBean> getList() {
		return list;
	}

	public void setList(List<VideoBean> list) {
		this.list = list;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getParticipants() {
		return participants;
	}

	public void setParticipants(String participants) {
		this.participants = participants;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}

/*
 * Maps one radio programme slot to a tb_today_program row keyed by id. It is Serializable so a
 * slot can be handed on whole.
 */
package com.cn.ww.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 电台节目：week "1".."7"（周一为 1），start_hi/end_hi 为 "HH:mm"，host 为主持人。
 */
@Table(name = "tb_today_program")
public class TodayProGramBean implements Serializable {

	@Id
	private String id;
	/**
	 * Kept as text, so it must be parsed or compared as a string against the weekday number.
	 */
	private String week;
	/**
	 * Because the time strings are zero-padded, string comparison orders them correctly: "08:30"
	 * sorts before "10:00". A slot that runs past midnight, such as "23:00" to "01:00", has end_hi
	 * smaller than start_hi.
	 */
	private String start_hi;
	private String end_hi;
	private String name;
	private String host;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getStart_hi() {
		return start_hi;
	}

	public void setStart_hi(String start_hi) {
		this.start_hi = start_hi;
	}

	public String getEnd_hi() {
		return end_hi;
	}

	public void setEnd_hi(String end_hi) {
		this.end_hi = end_hi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}

/*
 * News list entry: id, title, author, time, summary, content, paging cursor, large-image, audio
 * and thumbnail addresses, comment count, top flag, favourite flag and creation time. Every value
 * is a string, counts and flags included, so numeric or boolean use needs conversion; isFavoite
 * does that for the favourite flag. Serializable lets an entry be passed whole.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 新闻列表项，也由 DBHelper 的 tb_news 联合查询填充（is_favorte 为 "1" 时已收藏）。
 */
public class NewsVo implements Serializable {

	/**
	 * A text id, unlike NewsBean's int id, so comparing the two needs a parse.
	 */
	private String id;
	private String title;
	private String author;
	private String time;
	private String summary;
	private String content;
	private String rowid;
	private String big_file_url;
	private String audio_file_url;
	private String thumb_file_url;
	/**
	 * A count in text form: "12" must be parsed before it can become 13 after a new comment.
	 */
	private String comment_total;
	/**
	 * No helper converts this flag; callers compare the string themselves.
	 */
	private String is_top;
	private String is_favorte;
	private String created;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public String getBig_file_url() {
		return big_file_url;
	}

	public void setBig_file_url(String big_file_url) {
		this.big_file_url = big_file_url;
	}

	public String getAudio_file_url() {
		return audio_file_url;
	}

	public void setAudio_file_url(String audio_file_url) {
		this.audio_file_url = audio_file_url;
	}

	public String getThumb_file_url() {
		return thumb_file_url;
	}

	public void setThumb_file_url(String thumb_file_url) {
		this.thumb_file_url = thumb_file_url;
	}

	public String getComment_total() {
		return comment_total;
	}

	public void setComment_total(String comment_total) {
		this.comment_total = comment_total;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public String getIs_favorte() {
		return is_favorte;
	}

	public void setIs_favorte(String is_favorte) {
		this.is_favorte = is_favorte;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * Only the exact string "1" gives true; null and "0" give false without throwing.
	 */
	public boolean isFavoite() {
		return "1".equals(is_favorte);
	}
}

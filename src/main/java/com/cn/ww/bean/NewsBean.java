/*
 * News item stored in tb_news. pics and comment stay unparsed JSON text, so every read needs a
 * parse, and a malformed string fails at that point. The counters and is_like are ints, so unset
 * values read as 0. Serializable lets an item be passed whole.
 */
package com.cn.ww.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 新闻。category_id 为 1 是文章，其他是图集；pics 为 PhotosBean 数组、comment 为 CommentBean 数组的 JSON 文本。
 */
@Table(name = "tb_news")
public class NewsBean implements Serializable {

	/**
	 * Unlike most stored beans here, the key is an int, so an unset id is 0.
	 */
	@Id
	private int id;
	private int category_id;
	private String title;
	private String time;
	private String summary;
	private String content;
	private String img;
	private String pics;
	private String comment;
	private int comment_total;
	private int like_total;
	/**
	 * An int flag with no boolean helper, so callers compare the value themselves; a missing value
	 * reads as 0.
	 */
	private int is_like;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getComment_total() {
		return comment_total;
	}

	public void setComment_total(int comment_total) {
		this.comment_total = comment_total;
	}

	public int getLike_total() {
		return like_total;
	}

	public void setLike_total(int like_total) {
		this.like_total = like_total;
	}

	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
}

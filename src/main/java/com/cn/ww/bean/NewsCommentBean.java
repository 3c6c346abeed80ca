/*
 * Stored news comment: adds a text primary key, the owning news id and a creation time to the
 * inherited nick, avatar and content. news_id is text while NewsBean.id is an int, so matching the
 * two needs a conversion.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 新闻评论（存储用，在 CommentBean 之外带 id、news_id 和 created）。
 */
@Table(name = "tb_news_comment")
public class NewsCommentBean extends CommentBean {

	@Id
	private String id;
	private String news_id;
	private String created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}

/*
 * Minimal news comment holding nick, avatar and text. It is also the base that NewsCommentBean
 * extends with its own key fields.
 */
package com.cn.ww.bean;

/**
 * 新闻评论。
 */
public class CommentBean {

	private String nick;
	private String avatar;
	private String content;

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
}

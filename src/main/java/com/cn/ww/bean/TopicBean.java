/*
 * Holds one post in the host circle as it is parsed from JSON: author name, avatar, text,
 * counters, a like flag, image entries and a list of replies.
 */
package com.cn.ww.bean;

import java.util.List;

/**
 * 主播圈动态。topicImg 的每项是 {"topicImg": 图片地址} 的 JSON 文本；member 为回复列表；
 * is_like 为 1 时已点赞。
 */
public class TopicBean {

	private String topicId;
	private String name;
	private String content;
	private String hostAvatar;
	/**
	 * Both counters arrive as text. Incrementing one locally means parsing it, changing it and
	 * writing it back.
	 */
	private String commentNum;
	private String praiseNum;
	/**
	 * An int that defaults to 0, which reads as not liked when the server leaves it out.
	 */
	private int is_like;
	/**
	 * Each element is itself JSON text, so the image address needs a second parse of every entry.
	 * An empty list means the post has no pictures.
	 */
	private List<String> topicImg;
	private List<Member> member;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHostAvatar() {
		return hostAvatar;
	}

	public void setHostAvatar(String hostAvatar) {
		this.hostAvatar = hostAvatar;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public List<String> getTopicImg() {
		return topicImg;
	}

	public void setTopicImg(List<String> topicImg) {
		this.topicImg = topicImg;
	}

	public List<Member> getMember() {
		return member;
	}

	public void setMember(List<Member> member) {
		this.member = member;
	}

	/**
	 * Static so that it can be created without an enclosing TopicBean, which reflective JSON
	 * mapping needs in order to build list elements.
	 */
	public static class Member {

		private String memberNick;
		private String memberAvatar;
		private String memberComment;

		public String getMemberNick() {
			return memberNick;
		}

		public void setMemberNick(String memberNick) {
			this.memberNick = memberNick;
		}

		public String getMemberAvatar() {
			return memberAvatar;
		}

		public void setMemberAvatar(String memberAvatar) {
			this.memberAvatar = memberAvatar;
		}

		public String getMemberComment() {
			return memberComment;
		}

		public void setMemberComment(String memberComment) {
			this.memberComment = memberComment;
		}
	}
}

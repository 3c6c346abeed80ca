/*
 * Maps one expert reply to a tb_question_reply row keyed by id. Fastjson fills it from the reply
 * JSON, where two keys differ from the field names, so the annotations rename them while the
 * column names follow the fields.
 */
package com.cn.ww.bean.online;

import com.alibaba.fastjson.annotation.JSONField;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 专家回复；ask_id 为所回复的提问。audio_file_url 和 images 两个键填入 audio_file_id 和 img_file_ids。
 */
@Table(name = "tb_question_reply")
public class QuestionReplyBean {

	@Id
	private String id;
	/**
	 * Ties the reply to its question. Showing the thread for one question filters replies on this
	 * column.
	 */
	private String ask_id;
	private String member_id;
	private String expert_id;
	private String content;
	/**
	 * Fastjson uses this name both when reading and when writing JSON, so serializing the bean
	 * also emits audio_file_url rather than audio_file_id.
	 */
	@JSONField(name="audio_file_url")
	private String audio_file_id;
	/**
	 * Audio length in seconds as text. A reply without audio leaves it null along with the audio
	 * field.
	 */
	private String audio_second;
	/**
	 * One string for all images, not a list, so callers must split or parse it to get the
	 * individual entries.
	 */
	@JSONField(name="images")
	private String img_file_ids;
	private String created;
	private String rowid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAsk_id() {
		return ask_id;
	}

	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getExpert_id() {
		return expert_id;
	}

	public void setExpert_id(String expert_id) {
		this.expert_id = expert_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudio_file_id() {
		return audio_file_id;
	}

	public void setAudio_file_id(String audio_file_id) {
		this.audio_file_id = audio_file_id;
	}

	public String getAudio_second() {
		return audio_second;
	}

	public void setAudio_second(String audio_second) {
		this.audio_second = audio_second;
	}

	public String getImg_file_ids() {
		return img_file_ids;
	}

	public void setImg_file_ids(String img_file_ids) {
		this.img_file_ids = img_file_ids;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}
}

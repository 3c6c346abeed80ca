/*
 * Models one asked question that fastjson fills from JSON and afinal stores in tb_question_ask,
 * keyed by the String id. Identity follows id alone: equals and hashCode ignore every other field,
 * so two beans with the same id count as one entry in a HashSet or HashMap. The flag field lives
 * only in memory and drives isNew.
 */
package com.cn.ww.bean.online;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "tb_question_ask")
public class QuestionAskBean implements Serializable {
		@Id
		private String id;
		private String member_id;// 提问者id
		private String nick_a;
		private String	nick_r;
		private String expert_id;// 被提问者id
		private String count;
		private String content;
		/**
		 * fastjson maps the JSON key audio_file_url onto this field.
		 */
		@JSONField(name = "audio_file_url")
		private String audio_file_id;
		private String audio_second;
		/**
		 * fastjson maps the JSON key images onto this single String field.
		 */
		@JSONField(name = "images")
		private String img_file_ids;
		private String created;
		/**
		 * Not stored as a column, so a bean read back from tb_question_ask has no flag and isNew
		 * returns false.
		 */
		@Transient
		private String flag;
		private String time;
	
		
		private String rowid;
		
		
		
		public String getNick_a() {
			return nick_a;
		}


		public void setNick_a(String nick_a) {
			this.nick_a = nick_a;
		}


		public String getNick_r() {
			return nick_r;
		}


		public void setNick_r(String nick_r) {
			this.nick_r = nick_r;
		}


		public String getAudio_second() {
			return audio_second;
		}


		public void setAudio_second(String audio_second) {
			this.audio_second = audio_second;
		}


		

		public String getCount() {
			return count;
		}


		public void setCount(String count) {
			this.count = count;
		}


		public boolean isNew() {
			// The constant comes first in the comparison, so a null flag returns false instead of
			// throwing.
			return "1".equals(flag);
		}

	
		public String getRowid() {
			return rowid;
		}

		public void setRowid(String rowid) {
			this.rowid = rowid;
		}


	
		public String getTime() {
			return time;
		}


		public void setTime(String time) {
			this.time = time;
		}


		public String getFlag() {
			return flag;
		}


		public void setFlag(String flag) {
			this.flag = flag;
		}


		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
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


		@Override
		public int hashCode() {
			// The hash uses id only, to match equals: a null id gives 31*1+0 = 31, and any other
			// id gives 31 + id.hashCode().
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires an exact class match, so a subclass instance never equals a
			// QuestionAskBean, even when the ids match.
			if (getClass() != obj.getClass())
				return false;
			QuestionAskBean other = (QuestionAskBean) obj;
			// Two beans whose ids are both null count as equal.
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}
		@Override
		public String toString() {
			
			// img_file_ids is appended after the closing bracket, e.g. nick_a "A", nick_r "B" and
			// images "x.jpg" print as QuestionAskBean [nick_a=A, nick_r=B]x.jpg.
			return "QuestionAskBean [nick_a=" + nick_a + ", nick_r=" + nick_r + "]"+img_file_ids;
		}

}

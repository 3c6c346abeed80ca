/*
 * Holds a parsed list response: the outer class keeps only the data list of Accident entries, each
 * with an int id, a title and a content string. It has no field for the status key.
 */
package com.cn.ww.bean;

import java.util.List;

/**
 * 残疾鉴定列表：整个返回体 {status, data:[{id, title, content}]}。
 */
public class AccidentBean {

	/**
	 * Null until setData runs, so callers must handle both null and an empty list.
	 */
	private List<Accident> data;

	public List<Accident> getData() {
		return data;
	}

	public void setData(List<Accident> data) {
		this.data = data;
	}

	public static class Accident {

		private int id;
		private String title;
		private String content;// 内容页网址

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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}

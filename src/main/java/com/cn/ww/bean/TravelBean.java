/*
 * Maps one travel entry to a tb_travel row keyed by id, with a title and content text.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 旅游信息（/travel/getTravelList）。
 */
@Table(name = "tb_travel")
public class TravelBean {

	@Id
	private String id;
	/**
	 * Links the entry to a travel category id. Listing one category means filtering on this
	 * column.
	 */
	private String category_id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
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

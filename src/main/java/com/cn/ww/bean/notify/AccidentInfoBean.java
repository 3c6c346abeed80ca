/*
 * Maps one accident-handling article to a tb_accident_info row keyed by id. Each article has a
 * category code, a title and a page address.
 */
package com.cn.ww.bean.notify;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 事故处理信息；type_num 为分类，content 为网页地址。
 */
@Table(name = "tb_accident_info")
public class AccidentInfoBean {

	@Id
	private String id;
	/**
	 * Category code as text. Lists for one category filter rows on this column.
	 */
	private String type_num;
	private String title;
	/**
	 * Holds an address that is loaded as a web page, not text shown directly.
	 */
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType_num() {
		return type_num;
	}

	public void setType_num(String type_num) {
		this.type_num = type_num;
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

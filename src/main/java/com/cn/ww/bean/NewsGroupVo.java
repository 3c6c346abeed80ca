/*
 * Holds two NewsVo lists, top and list, both null until set; the setters store the argument as
 * given without checking it.
 */
package com.cn.ww.bean;

import java.util.List;

public class NewsGroupVo {
	private List<NewsVo> top;
	private List<NewsVo> list;

	public List<NewsVo> getTop() {
		return top;
	}

	public void setTop(List<NewsVo> top) {
		this.top = top;
	}

	public List<NewsVo> getList() {
		return list;
	}

	public void setList(List<NewsVo> list) {
		this.list = list;
	}

}

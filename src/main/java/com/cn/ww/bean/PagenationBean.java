/*
 * Paging state from the server. row, size and total are ints, so an absent key reads as 0, which
 * for row also means there is no further page.
 */
package com.cn.ww.bean;

/**
 * 分页信息（服务器键名 pagenation）：row 为下一页的游标，0 表示没有更多。
 */
public class PagenationBean {

	private int row;
	private int size;
	private int total;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}

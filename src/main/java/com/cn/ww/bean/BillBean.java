/*
 * Holds one bill line (time, price text, title, numeric type). Bills are ordered by their created
 * Date, so a sorted list runs newest first.
 */
package com.cn.ww.bean;

import java.util.Date;

/**
 * 账单记录。type：1 兑换道具，2 购买道具，3 收道具礼物，4 购买。
 * Sorted newest first by created.
 */
public class BillBean implements Comparable<BillBean> {

	private Date created;
	private String price;
	private String title;
	private int type;

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int compareTo(BillBean another) {
		// The comparison is reversed (another against this), so a later bill sorts ahead of an
		// earlier one. A null created on either side throws NullPointerException.
		return another.created.compareTo(created);
	}
}

/*
 * Describes one purchasable variant of a goods item, with its own id, a summary, and a current and
 * a previous price.
 */
package com.cn.ww.bean;

/**
 * 商品规格（GoodsDescBean.standard 的 JSON）。
 */
public class StandardBean {

	private String id;
	private String summary;
	/**
	 * Both prices are kept as unparsed text, so formatting or arithmetic needs a conversion first.
	 * Either one may be null when absent.
	 */
	private String new_price;
	private String old_price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNew_price() {
		return new_price;
	}

	public void setNew_price(String new_price) {
		this.new_price = new_price;
	}

	public String getOld_price() {
		return old_price;
	}

	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}
}

/*
 * One product offer tied to an activity through activity_id. Every numeric value (prices, postage,
 * stock count) is a string, so totals, discounts and stock checks must parse them, and a
 * non-numeric or empty value fails at that point, not here. Serializable lets the whole product be
 * passed as one object.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 商品；价格和数量为文本。
 */
public class GoodsBean implements Serializable {

	private String id;
	private String activity_id;
	private String name;
	private String img;
	private String summary;
	/**
	 * Both prices are text; for example, "88" and "128" must be parsed before their difference of
	 * 40 can be computed.
	 */
	private String new_price;
	private String old_price;
	private String postage;
	private String goods_num;
	private String end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}

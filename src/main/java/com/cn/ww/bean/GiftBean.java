/*
 * Live-stream gift with an int id, image address, name, int price and int status. What id means
 * depends on status, so code that chooses between a local image and the image field must check
 * status first.
 */
package com.cn.ww.bean;

/**
 * 直播礼物；status 为 0 时 id 是本地礼物图片的序号。
 */
public class GiftBean {

	private int id;
	private String image;
	private String name;
	private int price;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

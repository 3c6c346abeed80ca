/*
 * Holds one image address. Which of the two fields is filled depends on the listing the image came
 * from, and the unused field keeps its default null.
 */
package com.cn.ww.bean;

/**
 * 图片：新闻图集和商品图片用 path，二手车图片用 photo。
 */
public class PhotosBean {

	private String path;
	private String photo;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}

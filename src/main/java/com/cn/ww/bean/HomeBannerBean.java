/*
 * Two-string holder for one home carousel slide. Both fields start null, and nothing here checks
 * that either address is well formed.
 */
package com.cn.ww.bean;

/**
 * 首页轮播图：image_path 图片地址，url 点击打开的网页。
 */
public class HomeBannerBean {

	private String image_path;
	private String url;

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

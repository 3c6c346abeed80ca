/*
 * Plain two-string holder. Both fields are null until set, so callers should check them before
 * loading the image or opening the link.
 */
package com.cn.ww.bean;

/**
 * 启动页广告（VersionBean.banner 的 JSON）：thumb 图片地址，url 点击地址。
 */
public class BannerBean {

	private String url;
	private String thumb;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}

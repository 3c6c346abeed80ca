/*
 * Holds one goods record as ten String fields, all of them null until set, filled either one by
 * one through the setters or all at once through the ten-argument constructor. It implements
 * Serializable so instances can be serialized whole, and values that look numeric, such as
 * postage, stay as text.
 */
package com.cn.ww.bean;

import java.io.Serializable;

public class GoodsDescBean implements Serializable{
	
	private String id;
	private String activity_id;
	private String name;
	private String brand_name;
	private String area;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text; this class does no
	 * conversion.
	 */
	private String is_collect;
	private String imgs;
	private String standard;
	private String postage;
	private String summary;
	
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
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	/**
	 * Leaves every field null, so values have to arrive afterwards through the setters.
	 */
	public GoodsDescBean() {
		super();
	}
	public String getPostage() {
		return postage;
	}
	public void setPostage(String postage) {
		this.postage = postage;
	}
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * Arguments are assigned in declaration order, so swapping two adjacent String arguments at a
	 * call site compiles silently and fills the wrong fields.
	 */
	public GoodsDescBean(String id, String activity_id, String name,
			String brand_name, String area, String is_collect, String imgs,
			String standard, String postage, String summary) {
		super();
		this.id = id;
		this.activity_id = activity_id;
		this.name = name;
		this.brand_name = brand_name;
		this.area = area;
		this.is_collect = is_collect;
		this.imgs = imgs;
		this.standard = standard;
		this.postage = postage;
		this.summary = summary;
	}
	
	

}

/*
 * Carries one rebate entry as five String fields plus an is_use flag. The flag starts true and
 * neither constructor changes it, so it becomes false only through setIs_use(false).
 */
package com.cn.ww.bean;

import java.io.Serializable;

public class RebateBean implements Serializable{
	
	private String id;
	private String rebate_code;
	private String summary;
	private String activity_id;
	/**
	 * Price is kept as text, so any arithmetic needs the caller to parse it, and a non-numeric
	 * value is not rejected here.
	 */
	private String rebate_price;
	private boolean is_use =true;
	
	
	public RebateBean() {
		super();
	}
	/**
	 * Sets the five strings only and leaves is_use at its default of true.
	 */
	public RebateBean(String id, String rebate_code, String summary,
			String activity_id, String rebate_price) {
		super();
		this.id = id;
		this.rebate_code = rebate_code;
		this.summary = summary;
		this.activity_id = activity_id;
		this.rebate_price = rebate_price;
	}
	
	public boolean getIs_use() {
		return is_use;
	}
	public void setIs_use(boolean is_use) {
		this.is_use = is_use;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRebate_code() {
		return rebate_code;
	}
	public void setRebate_code(String rebate_code) {
		this.rebate_code = rebate_code;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getRebate_price() {
		return rebate_price;
	}
	public void setRebate_price(String rebate_price) {
		this.rebate_price = rebate_price;
	}
	
	

}

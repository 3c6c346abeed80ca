/*
 * Describes an app version record that fastjson fills from JSON and that afinal stores in table
 * tb_version, with radios left out of storage. Besides plain accessors it derives answers from
 * string fields: isUpdate reads force_update, isWeifu reads app_state, and getWechatBean parses
 * the wechat string on each call.
 */
package com.cn.ww.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.cn.ww.bean.version.WechatBean;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="tb_version")
public class VersionBean implements Serializable {
	
		@Id
		private int id;
		private String content;
		/**
		 * fastjson reads and writes this field under the JSON key download_uri, not under its own
		 * name.
		 */
		@JSONField(name = "download_uri")
		private String aphone_download_uri;
		private String iphone_download_uri;
		private String force_update;
		private String app_version;
		private String updateDate;
		private String v_queries_uri;
		private String e_police_uri;
		private String banner;
		private String wechat;
		private String app_state;
		private String api_uri;
		/**
		 * afinal keeps this field out of tb_version, so radios are not restored when a record is
		 * read back from the database.
		 */
		@Transient
		private List<RadioBean> radios;
		
		
		
		public String getApi_uri() {
			return api_uri;
		}


		public void setApi_uri(String api_uri) {
			this.api_uri = api_uri;
		}


		public List<RadioBean> getRadios() {
			return radios;
		}


		public void setRadios(List<RadioBean> radios) {
			this.radios = radios;
		}


		public String getApp_state() {
			return app_state;
		}


		public void setApp_state(String app_state) {
			this.app_state = app_state;
		}


		public String getWechat() {
			return wechat;
		}


		public void setWechat(String wechat) {
			this.wechat = wechat;
		}


		public String getBanner() {
			return banner;
		}


		public void setBanner(String banner) {
			this.banner = banner;
		}


		public String getV_queries_uri() {
			return v_queries_uri;
		}


		public void setV_queries_uri(String v_queries_uri) {
			this.v_queries_uri = v_queries_uri;
		}


		public String getE_police_uri() {
			return e_police_uri;
		}


		public void setE_police_uri(String e_police_uri) {
			this.e_police_uri = e_police_uri;
		}


		public String getUpdateDate() {
			return updateDate;
		}


		public void setUpdateDate(String updateDate) {
			this.updateDate = updateDate;
		}


		public VersionBean() {
			// Stamps the creation time as epoch milliseconds in decimal text; a later
			// setUpdateDate call, including one made while filling the object, replaces it.
			updateDate = 	System.currentTimeMillis()+"";
		}
		
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getAphone_download_uri() {
			return aphone_download_uri;
		}
		public void setAphone_download_uri(String aphone_download_uri) {
			this.aphone_download_uri = aphone_download_uri;
		}
		public String getIphone_download_uri() {
			return iphone_download_uri;
		}
		public void setIphone_download_uri(String iphone_download_uri) {
			this.iphone_download_uri = iphone_download_uri;
		}
		public String getForce_update() {
			return force_update;
		}
		public void setForce_update(String force_update) {
			this.force_update = force_update;
		}
		public String getApp_version() {
			return app_version;
		}
		public void setApp_version(String app_version) {
			this.app_version = app_version;
		}
		
		/**
		 * Returns the same value as getAphone_download_uri and never the iPhone URI.
		 */
		public String getUrl() {
			return aphone_download_uri;
		}
		
		@SuppressLint("DefaultLocale") 
		public boolean isUpdate() {
				// True only for a non-empty force_update that lowercases to "true", so "TRUE"
				// gives true while "1" or null gives false. The empty check runs first, so
				// toLowerCase is never called on null.
				return !TextUtils.isEmpty(getForce_update()) &&"true".equals(getForce_update().toLowerCase());
		}
			 
		public boolean isWeifu(){
			// True only when app_state is exactly "1"; "01", " 1" and null all give false.
			return !TextUtils.isEmpty(app_state)&&"1".equals(app_state);
		}

		public WechatBean getWechatBean() {
			// Parses the string on every call and returns a new WechatBean each time, so changes
			// to the returned object do not flow back into wechat.
			return JSONObject.parseObject(wechat, WechatBean.class);
		}
}

/*
 * Holds five String values (register, servers, banner, system and wechat), each with a plain
 * getter and setter and no validation. Only the implicit no-arg constructor exists, so every field
 * stays null until it is set.
 */
package com.cn.ww.bean;

import java.io.Serializable;

public class Version2Bean implements Serializable{
	
	private String register;
	private String servers;
	private String banner;
	private String system;
	private String wechat;
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getRegister() {
		return register;
	}
	public void setRegister(String register) {
		this.register = register;
	}
	public String getServers() {
		return servers;
	}
	public void setServers(String servers) {
		this.servers = servers;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	
	

}

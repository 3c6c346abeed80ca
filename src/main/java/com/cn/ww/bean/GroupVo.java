/*
 * Bundles one DriveGroupBean with its list of DriveGroupEventBean entries as a plain holder with
 * no logic, and it does not implement Serializable.
 */
package com.cn.ww.bean;

import java.util.List;

public class GroupVo {
	private DriveGroupBean group_info;
	private List<DriveGroupEventBean> group_event;
	public DriveGroupBean getGroup_info() {
		return group_info;
	}
	public void setGroup_info(DriveGroupBean group_info) {
		this.group_info = group_info;
	}
	public List<DriveGroupEventBean> getGroup_event() {
		return group_event;
	}
	public void setGroup_event(List<DriveGroupEventBean> group_event) {
		this.group_event = group_event;
	}
	
	
}

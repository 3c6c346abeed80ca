/*
 * Chat group with a text id and a name, mapped to tb_chat_groups so groups can be cached locally
 * and read back by their id.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 聊天群组（登录返回的 member.groups，/chatGroups/getGroupInfo、joinGroup 的 data.group）。
 */
@Table(name = "tb_chat_groups")
public class ChatGroupsBean {

	@Id
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

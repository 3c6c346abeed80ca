/*
 * Declares a serializable contract with get/set pairs for id, title, content, thumb_file_id,
 * summary, contact name and contact mobile, plus type(), whose int values each implementation
 * chooses.
 */
package com.cn.ww.bean;

import java.io.Serializable;

public interface IDriveGroup extends Serializable{
	String getId();
	String getTitle();
	String getContent();
	void	setId(String id);
	void	setTitle(String title);
	void	setContent(String content);
	int type();
	
	String getThumb_file_id();
	String getSummary();
	void setThumb_file_id(String thumb_file_id);
	void setSummary(String summary);
	String getContact_name();
	String getContact_mobile();
	void setContact_name(String contact_name);
	void setContact_mobile(String contact_mobile);
}

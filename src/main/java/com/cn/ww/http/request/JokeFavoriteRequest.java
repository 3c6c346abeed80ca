/*
 * Marks a joke as a favorite on the server and saves a matching local favorite row for the user.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserFavoriteBean;

public class JokeFavoriteRequest extends AHttpReqest {

	private UserFavoriteBean collect;

	public JokeFavoriteRequest(Context _context, boolean showDialog) {
		super(_context, "http://api.example:8080/joke/doFavorite", showDialog);
	}

	@Override
	protected void save(JSONObject json) {
		// Saves the bean built in post, so post must be called first or collect is null.
		dbHelper.save(collect);
	}

	public void post(String uid, String jokeId) {

		collect = new UserFavoriteBean();
		// Type "2" is the joke type and deleted "1" marks a favorite; the uid is used only
		// locally, while only jokeId goes to the server.
		collect.setType("2");
		collect.setMember_id(uid);
		collect.setResource_id(jokeId);
		collect.setDeleted("1");

		params = new AjaxParams();
		params.put("id", jokeId);

	}
}

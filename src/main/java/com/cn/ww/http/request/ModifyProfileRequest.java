/*
 * Sends updated profile fields and saves the profile object from the response as the current user
 * on the application object.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.ww.luzhoutong.BaseApplication;

public class ModifyProfileRequest extends AHttpReqest {

	public ModifyProfileRequest(Context _context) {
		super(_context, "http://api.example:8080/member/modifyProfile", true);
	}

	@Override
	protected void save(JSONObject json) {

		// The user is read from the "profile" key, unlike the login and password requests, which
		// read "member".
		String profile = json.getString("profile");
		BaseApplication app = BaseApplication.getInstance();
		if (app != null) {
			// Parse or save failures are caught and printed, leaving the saved user unchanged.
			try {
				UserBean user = JSONObject.parseObject(profile,
						UserBean.class);
				app.saveUser(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void post(String name, String nick, String mail, String sex,
			String signature) {
		params = new AjaxParams();
		// All five fields are always put, one call each, in this chained order.
		params.put("name", name).put("nick", nick).put("mail", mail).put("sex", sex)
				.put("signature", signature);

	}

}

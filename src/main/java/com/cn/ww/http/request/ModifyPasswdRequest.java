/*
 * Changes the member's password, sending hashed values, then saves the member object from the
 * response as the current user.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.cn.ww.util.MD5Utils;
import com.ww.luzhoutong.BaseApplication;

public class ModifyPasswdRequest extends AHttpReqest {

	public ModifyPasswdRequest(Context _context) {
		super(_context, "http://api.example:8080/member/changePasswd", true);
	}

	@Override
	protected void save(JSONObject json) {

		// Reads the member under the top-level key "member", the same key LoginRequest uses.
		String member = json.getString("member");
		BaseApplication app = BaseApplication.getInstance();
		if (app != null) {
			// Parse or save failures are caught and printed, leaving the saved user unchanged.
			try {
				UserBean user = JSONObject.parseObject(member,
						UserBean.class);
				app.saveUser(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void post(String passwd, String newPWD, String rePWD) {
		params = new AjaxParams();
		// All three passwords go through MD5Utils.encodeByMD5, so the hashes of new and repeated
		// password match only if the plain texts match.
		params.put("passwd", MD5Utils.encodeByMD5(passwd)).put(
				"newPWD", MD5Utils.encodeByMD5(newPWD)).put("rePWD",
				MD5Utils.encodeByMD5(rePWD));
	}
}

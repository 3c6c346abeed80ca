/*
 * Builds the forgot-password request for a mobile number and captcha; a successful response stores
 * nothing locally.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.util.MD5Utils;

public class ForgetPasswdRequest extends AHttpReqest {

    public ForgetPasswdRequest(Context _context) {
        super(_context, "http://api.example:8080/member/forgotPassword", true);
    }

    @Override
    protected void save(JSONObject json) {
    }

    public void post(String mobile, String newPWD, String captcha) {
        params = new AjaxParams();
        // Only the new password is passed through MD5Utils.encodeByMD5; mobile and captcha are
        // sent as given.
        params.put("mobile", mobile).put("newPWD", MD5Utils.encodeByMD5(newPWD)).put("captcha", captcha);
    }

}

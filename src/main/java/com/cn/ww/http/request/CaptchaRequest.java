/*
 * Asks the server for a captcha for a mobile number and use type, always with the dialog flag set;
 * the reply is not stored.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 获取验证码
 */
public class CaptchaRequest extends AHttpReqest {

    public CaptchaRequest(Context _context) {
        super(_context, "http://api.example:8080/member/getCaptcha", true);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String mobile, String use_type){
        // mobile and use_type are the only fields sent.
        params = new AjaxParams();
        params.put("mobile", mobile);
        params.put("use_type", use_type);
    }
}

/*
 * Registers an account through the registration endpoint, inheriting the rest of its handling from
 * LoginRequest.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.cn.ww.util.MD5Utils;

public class RegisterRequest extends LoginRequest {

    public RegisterRequest(Context _context) {
        this(_context, "http://server.example:8080/member/regist", true);
    }

    public RegisterRequest(Context _context, String _url, boolean showDialog) {
        super(_context, _url, showDialog);
    }

    public void post(String account, String password, String captcha) {
        params = new AjaxParams();
        // The password is sent only as MD5Utils.encodeByMD5(password); account and captcha are
        // sent as given.
        params.put("account", account).put("passwd", MD5Utils.encodeByMD5(password)).put("captcha", captcha);
    }
}

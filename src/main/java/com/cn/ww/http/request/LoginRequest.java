/*
 * Logs a member in with account and hashed password, then stores the member's chat groups and
 * saves the user on the application object.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ChatGroupsBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.util.MD5Utils;
import com.ww.luzhoutong.BaseApplication;

public class LoginRequest extends AHttpReqest {

    public LoginRequest(Context _context) {
        // The second constructor lets the same login handling be used with another URL and dialog
        // setting.
        this(_context, "http://api.example:8080/member/login", true);
    }

    public LoginRequest(Context _context, String _url, boolean showDialog) {
        super(_context, _url, showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        // The member object is read from the top level of the response, not from a data key.
        String member = json.getString("member");
        BaseApplication app = BaseApplication.getInstance();
        // Nothing is stored if the application instance is null.
        if (app != null) {
            try {
                UserBean user = JSONObject
                        .parseObject(member, UserBean.class);
                // Groups are inserted before saveUser; if parsing or the insert throws, the
                // exception is caught and printed and the user is not saved.
                if (user.getGroups() != null) {
                    dbHelper.insertExp(ChatGroupsBean.class, user.getGroups(), false);
                }
                app.saveUser(user);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void post(String account, String password) {
        params = new AjaxParams();
        // The password is sent as its MD5Utils.encodeByMD5 value under the key "passwd".
        params.put("account", account).put("passwd", MD5Utils.encodeByMD5(password));
    }

}

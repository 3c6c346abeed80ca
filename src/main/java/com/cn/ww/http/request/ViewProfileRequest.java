/*
 * Looks up a profile by mobile number and stores the result. post builds params holding only the
 * mobile number, and save parses the reply's "data" object into a UserProfileBean and writes it
 * with dbHelper.save.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserProfileBean;

/**
 * 个人资料
 **/
public class ViewProfileRequest extends AHttpReqest {
    public ViewProfileRequest(Context _context, boolean _showDialog) {
        super(_context, "http://api.service.example:8080//chatGroups/viewProfile",
                _showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        UserProfileBean userProfileBean = JSONObject.parseObject(json.getString("data"),
                UserProfileBean.class);
        dbHelper.save(userProfileBean);
    }

    public void post(String mobile) {
        // A new params object on each call means only the latest mobile number is sent.
        params = new AjaxParams();
        params.put("mobile", mobile);
    }

}

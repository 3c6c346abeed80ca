/*
 * Deletes a driving reminder on the server and then removes the matching DriverRemindBean row
 * locally.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.DriverRemindBean;

/**
 * 删除代驾提醒
 */
public class DeleteRemindRequest extends AHttpReqest {

    public DeleteRemindRequest(Context _context) {
        super(_context, "http://api.example:8080/valetDriving/deleteRemind", true);
    }

    @Override
    protected void save(JSONObject json) {
        // The local delete uses the id echoed in the reply's data, not the one passed to post. An
        // empty or missing id skips it, and quotes are doubled for SQL.
        String id = json.getJSONObject("data").getString("id");
        if(!TextUtils.isEmpty(id)){
            dbHelper.deleteByWhere(DriverRemindBean.class, "id = '" + id.replace("'", "''") + "'");
        }
    }

    public void post(String id){
        params = new AjaxParams();
        params.put("id",id);
    }
}

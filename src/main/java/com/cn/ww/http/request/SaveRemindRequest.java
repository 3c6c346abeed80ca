/*
 * Sends a driving reminder as form params and caches the reminder the server returns. post stores
 * uid and categoryName in fields and builds params. save runs later on the reply and reads those
 * fields to fill member_id and name on the parsed DriverRemindBean before inserting it. post must
 * therefore run before the response is handled.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.DriverRemindBean;

import java.util.ArrayList;
import java.util.List;

public class SaveRemindRequest extends AHttpReqest {
    public SaveRemindRequest(Context _context, boolean _showDialog) {
        super(_context, "http://api.service.example:8080/valetDriving/saveRemind",
                _showDialog);
    }

    /**
     * uid is never sent to the server; save only writes it into the cached bean as member_id.
     */
    private String uid;

    private String categoryName;
    @Override
    protected void save(JSONObject json) {
        List<DriverRemindBean> list = new ArrayList<DriverRemindBean>();
        DriverRemindBean bean = JSONArray.parseObject(json.getString("data"),
                DriverRemindBean.class);
        if (bean != null) {
            bean.setMember_id(uid);
            bean.setName(categoryName);
            list.add(bean);
        }
        dbHelper.insertExp(DriverRemindBean.class, list, false);
    }

    public void post(String uid, String category_id, String date, String time, String content,
                     String categoryName) {
        this.uid = uid;
        this.categoryName = categoryName;
        // A new AjaxParams on every call replaces any earlier params instead of adding to them.
        params = new AjaxParams();
        params.put("category_id", category_id);
        params.put("date", date);
        params.put("time", time);
        params.put("content", content);
    }

}

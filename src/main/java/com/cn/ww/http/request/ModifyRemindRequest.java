/*
 * Sends an edited driver reminder and keeps the server's returned copy locally. post fills the
 * form fields and also stores a category name that is never sent. save later puts that name and
 * the current user's id onto the single reminder parsed from "data", so post must run before save
 * on the same instance.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.DriverRemindBean;
import com.ww.luzhoutong.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ModifyRemindRequest extends AHttpReqest {

    /**
     * Set only by post and read by save; it stays null until post runs.
     */
    private String categoryName;

    public ModifyRemindRequest(Context _context) {
        super(_context, "http://server.example:8080/valetDriving/modifyRemind",
                true);
    }

    @Override
    protected void save(JSONObject json) {
        List<DriverRemindBean> beans = new ArrayList<>();
        DriverRemindBean bean = JSONArray.parseObject(json.getString("data"), DriverRemindBean.class);
        // If "data" parses to null, the list stays empty and insertExp gets no rows.
        if (bean != null) {
            bean.setMember_id(BaseApplication.getInstance().getCurrUser().getId());
            bean.setName(categoryName);
            beans.add(bean);
        }
        dbHelper.insertExp(DriverRemindBean.class, beans, false);
    }

    public void post(String id, String category_id, String date, String time, String content, String name) {
        this.categoryName = name;
        params = new AjaxParams();
        params.put("id", id);
        params.put("category_id", category_id);
        params.put("date", date);
        params.put("time", time);
        params.put("content", content);
    }
}

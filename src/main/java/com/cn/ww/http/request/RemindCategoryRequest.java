/*
 * Fetches reminder categories and stores them as DriverRemindCategoryBean rows with insertExp,
 * passing true. No post method is defined, so this class adds no request fields.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.DriverRemindCategoryBean;

import java.util.List;

public class RemindCategoryRequest extends AHttpReqest {
    public RemindCategoryRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/valetDriving/getRemindCategory",
                showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<DriverRemindCategoryBean> beans = JSONArray.parseArray(json.getString("data"), DriverRemindCategoryBean.class);
        dbHelper.insertExp(DriverRemindCategoryBean.class, beans,true);
    }
}

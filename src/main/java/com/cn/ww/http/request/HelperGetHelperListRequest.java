/*
 * Fetches a page of helpers after a given row and appends them to local storage through insertExp.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HelperBean;

import java.util.List;

public class HelperGetHelperListRequest extends AHttpReqest {

    public HelperGetHelperListRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080/helper/getHelperList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<HelperBean> beans = JSONArray.parseArray(json.getString("data"), HelperBean.class);
        // A null or empty page skips the database call, so an empty response changes nothing
        // stored.
        if (beans != null && !beans.isEmpty()) {
            dbHelper.insertExp(HelperBean.class, beans, false);
        }
    }

    public void post(String lastId) {
        params = new AjaxParams();
        // The caller's lastId is sent under the key "row", used as the paging marker.
        params.put("row", lastId);
    }

}

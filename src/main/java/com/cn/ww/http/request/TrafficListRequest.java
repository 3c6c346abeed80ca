/*
 * Fetches a page of traffic entries for one category near the given coordinates and caches them.
 * post records isClear and category_id. save then reads them: when isClear is true, it deletes
 * that category's cached TrafficBean rows before inserting the parsed list. Other categories' rows
 * stay untouched.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.TrafficBean;

import java.util.List;

/**
 * 道路 Request
 *
 */
public class TrafficListRequest extends AHttpReqest {
    public TrafficListRequest(Context _context) {

        super(_context, "http://api.service.example:8080/traffic/getTrafficList", false);
    }

    /**
     * Defaults to true and post overwrites it. With false, previously cached rows of the category
     * remain and the new page is added to them.
     */
    private boolean isClear = true;

    private String category_id;

    @Override
    protected void save(JSONObject json) {
        // 检查数据库，筛选数据。
        if (isClear) {
            // 转义单引号，避免拼接进 SQL 条件时被注入
            String safeCategoryId = String.valueOf(category_id).replace("'", "''");
            dbHelper.deleteByWhere(TrafficBean.class, " category_id = " + "'" + safeCategoryId + "'");
        }

        // Clearing is done above by category, so insertExp is always given false here rather than
        // isClear.
        List<TrafficBean> list = JSONArray.parseArray(json.getString("data"), TrafficBean.class);
        dbHelper.insertExp(TrafficBean.class, list, false);
    }

    public void post(String rowId, String category_id, String lon, String lat, boolean isClear) {
        this.isClear = isClear;
        this.category_id = category_id;
        params = new AjaxParams();
        params.put("row", rowId);
        params.put("category_id", category_id);
        params.put("lon", lon);
        params.put("lat", lat);
    }

}

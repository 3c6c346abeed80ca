/*
 * Loads the articles filed under one travel category, page by page, and caches them. post records
 * isClear and builds params with the row cursor and category_id. save parses the "data" array into
 * TravelBean objects and hands them to insertExp together with isClear.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.TravelBean;

import java.util.List;

/**
 * 标签下文章Request
 *
 */
public class TravelGetTravelListRequest extends AHttpReqest {
    public TravelGetTravelListRequest(Context _context, boolean _showDialog) {
        super(_context, "http://api.service.example:8080/travel/getTravelList", _showDialog);
    }

    private boolean isClear = true;

    @Override
    protected void save(JSONObject json) {
        List<TravelBean> list = JSONArray.parseArray(json.getString("data"), TravelBean.class);
        dbHelper.insertExp(TravelBean.class, list, this.isClear);
    }

    public void post(String category_id, String row, boolean isClear) {
        this.isClear = isClear;
        params = new AjaxParams();
        // put's return value lets both values be added to the same fresh params object in one
        // chained statement.
        params.put("row", row).put("category_id", category_id);
    }

}

/*
 * Loads travel categories page by page into the local database. post sets the row cursor and
 * records isClear. save parses the "data" array into TravelCategoryBean objects and passes isClear
 * unchanged as insertExp's third argument, so the caller's choice reaches that call.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.TravelCategoryBean;

import java.util.List;

/**
 * 标签Request
 *
 */
public class TravelGetTravelCategoryListRequest extends AHttpReqest {
    public TravelGetTravelCategoryListRequest(Context _context, boolean _showDialog) {
        super(_context, "http://api.service.example:8080/travel/getTravelCategoryList",
                _showDialog);
    }

    /**
     * Stays true when post is never called before the reply is saved.
     */
    private boolean isClear = true;

    @Override
    protected void save(JSONObject json) {
        List<TravelCategoryBean> list = JSONArray.parseArray(json.getString("data"),
                TravelCategoryBean.class);
        dbHelper.insertExp(TravelCategoryBean.class, list, isClear);
    }

    public void post(String lastId, boolean isClear) {
        this.isClear = isClear;
        params = new AjaxParams();
        params.put("row", lastId);
    }

}

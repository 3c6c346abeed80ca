/*
 * Loads a page of experts starting at row and stores them as ExpertBean rows.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.online.ExpertBean;

import java.util.List;

/**
 * 专家列表
 */
public class ExpertListRequest extends AHttpReqest {
    /**
     * Forwarded to insertExp as its third argument; false until post sets it.
     */
    private boolean isClear = false;

    public ExpertListRequest(Context _context) {
        super(_context, "http://api.example:8080/consult/getExpertList", false);
    }

    @Override
    protected void save(JSONObject json) {
        List<ExpertBean> beans = JSONArray.parseArray(json.getString("data"), ExpertBean.class);
        dbHelper.insertExp(ExpertBean.class, beans,isClear);
    }

    /**
     * Sets both the row parameter and isClear, so each page decides how save writes it.
     */
    public void post(String row,boolean isClear){
        params = new AjaxParams();
        params.put("row", row);
        this.isClear = isClear;
    }
}

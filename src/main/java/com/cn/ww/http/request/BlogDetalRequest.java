/*
 * Requests one blog's details by id and row; save stores nothing, so the reply is only handed on
 * through requestComplate.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 更新博客详细
 */
public class BlogDetalRequest extends AHttpReqest {

    public BlogDetalRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//hostCircles/getBlog", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String id , String row){
        // A fresh params object means each call describes only this request.
        params = new AjaxParams();
        params.put("id", id);
        params.put("row", row);
    }

}

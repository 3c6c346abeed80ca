/*
 * Requests a page of blogs for id_resource starting at row; nothing is cached locally because save
 * is empty.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 更新博客列表
 */
public class BlogListRequest extends AHttpReqest {

    public BlogListRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//hostCircles/getBlogList", showDialog);
    }

    /**
     * Call before the request runs; otherwise the base class sends an empty parameter set.
     */
    public void post(String id_resource , String row){
        params = new AjaxParams();
        params.put("id_resource", id_resource);
        params.put("row", row);
    }

    @Override
    protected void save(JSONObject json) {

    }
}

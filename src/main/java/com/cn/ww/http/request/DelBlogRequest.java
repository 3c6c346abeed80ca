/*
 * Asks the server to remove a blog by id; local data is left untouched because save is empty.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 删除blog
 */
public class DelBlogRequest extends AHttpReqest {

    public DelBlogRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//hostCircles/removeBlogt", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String id){
        params = new AjaxParams();
        // id is the only parameter sent.
        params.put("id", id);
    }

}

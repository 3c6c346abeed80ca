/*
 * Sends a praise for a blog entry identified by id and stores nothing from the reply; each post
 * call replaces params with a fresh AjaxParams.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class PraiseBlogRequest extends AHttpReqest {

    public PraiseBlogRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080//hostCircles/praiseBlogt", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String id) {
        params = new AjaxParams();
        params.put("id", id);
    }

}

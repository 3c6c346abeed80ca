/*
 * Sends a praise for a host, keyed by id_resource, and ignores the reply body; each post call
 * replaces params with a new AjaxParams.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class PraiseHostRequest extends AHttpReqest {

    public PraiseHostRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080//hostCircles/praiseHost", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String id_resource) {
        params = new AjaxParams();
        params.put("id_resource", id_resource);
    }

}

/*
 * Requests the consultation reply count; save ignores the response, so the count is not stored
 * here.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class ReplyCountRequest extends AHttpReqest {
    public ReplyCountRequest(Context _context) {
        super(_context, "http://server.example:8080/consult/getReplyCount", false);
    }

    @Override
    protected void save(JSONObject json) {
    }
}

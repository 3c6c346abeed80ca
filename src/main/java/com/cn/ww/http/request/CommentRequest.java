/*
 * Posts a comment on a blog; nothing is stored locally.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 评论
 */
public class CommentRequest extends AHttpReqest {

    public CommentRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//hostCircles/doComment", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String id, String id_member_listener, String content, String position){
        params = new AjaxParams();
        // put returns the params object, which lets the four fields be chained; position is sent
        // with id, listener and content.
        params.put("id", id).put("id_member_listener", id_member_listener).put("content", content).put("position", position);
    }

}

/*
 * Asks the server to remove one comment, identified by blog id, comment id and position; nothing
 * local changes.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 删除评论
 */
public class DelCommentRequest extends AHttpReqest {

    public DelCommentRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//hostCircles/removeComment", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String id_host_blog, String id, String position){
        params = new AjaxParams();
        params.put("id_host_blog", id_host_blog);
        // This chained put writes to the same params object as the line above, so all three fields
        // are sent.
        params.put("id", id).put("position", position);
    }

}

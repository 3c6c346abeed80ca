/*
 * Marks an info item as a favorite on the server and, with save, records the same favorite row in
 * the local database.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserFavoriteBean;

public class InfoDoFavoriteRequest extends AHttpReqest {

    private UserFavoriteBean collect;

    public InfoDoFavoriteRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//info/doFavorite", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        // Saves the bean built in post, so post must run before this request's response is
        // handled.
        dbHelper.save(collect);
    }

    public void post(String uid, String infoId) {

        // Type "3" is the info type, and deleted "1" marks a favorite in this code; the uid is
        // used only locally, while only infoId goes to the server.
        collect = new UserFavoriteBean();
        collect.setType("3");
        collect.setMember_id(uid);
        collect.setResource_id(infoId);
        collect.setDeleted("1");

        params = new AjaxParams();
        params.put("id", infoId);
    }
}

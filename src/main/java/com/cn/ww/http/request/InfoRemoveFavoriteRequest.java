/*
 * Removes an info favorite on the server and saves a matching local row marked as removed.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserFavoriteBean;

public class InfoRemoveFavoriteRequest extends AHttpReqest {

    private UserFavoriteBean collect;

    public InfoRemoveFavoriteRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//info/removeFavorite", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        // Saves the bean built in post, so post must be called first or collect is null.
        dbHelper.save(collect);
    }

    public void post(String uid, String infoId) {

        collect = new UserFavoriteBean();
        collect.setType("3");
        collect.setMember_id(uid);
        collect.setResource_id(infoId);
        // Deleted "0" is the removed state, the opposite of the "1" written by
        // InfoDoFavoriteRequest for the same type "3" row.
        collect.setDeleted("0");

        params = new AjaxParams();
        params.put("id", infoId);

    }
}

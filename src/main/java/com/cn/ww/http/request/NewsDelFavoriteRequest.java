/*
 * Asks the server to remove a news favourite and records the change locally. post sends only the
 * news id, but it builds a UserFavoriteBean for that user and item with type "1" and deleted "0".
 * save writes that bean with dbHelper.save and never reads the response body.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserFavoriteBean;

public class NewsDelFavoriteRequest extends AHttpReqest {

    private UserFavoriteBean collect;

    public NewsDelFavoriteRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/news/delFavorite", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        dbHelper.save(collect);
    }

    public void post(String uid, String newsId) {
        collect = new UserFavoriteBean();
        collect.setType("1");
        collect.setMember_id(uid);
        collect.setResource_id(newsId);
        collect.setDeleted("0");
        params = new AjaxParams();
        params.put("id", newsId);
    }
}

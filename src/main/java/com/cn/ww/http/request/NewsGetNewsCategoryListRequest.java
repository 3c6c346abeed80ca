/*
 * Fetches the news category list and writes it to the local table with insertExp, passing true as
 * the third argument where the paged news lists pass false.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.NewsCategoryBean;
import com.cn.ww.db.DBHelper;

import java.util.List;

public class NewsGetNewsCategoryListRequest extends AHttpReqest {
    public NewsGetNewsCategoryListRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/news/getNewsCategoryList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<NewsCategoryBean> beans = JSONArray.parseArray(json.getString("data"), NewsCategoryBean.class);
        // Gets the helper through DBHelper.getInstance().initDBHelper(mContext) instead of the
        // inherited dbHelper field.
        DBHelper db = DBHelper.getInstance().initDBHelper(mContext);
        db.insertExp(NewsCategoryBean.class, beans, true);
    }
}

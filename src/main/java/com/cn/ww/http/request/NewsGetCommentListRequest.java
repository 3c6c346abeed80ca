/*
 * Fetches one page of comments for a news item and writes them to the local comment table.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.NewsCommentBean;

import java.util.List;

public class NewsGetCommentListRequest extends AHttpReqest {
    public NewsGetCommentListRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/news/getCommentList", showDialog);
    }

    /**
     * insertExp gets false as its third argument here, while the category and host lists pass
     * true.
     */
    @Override
    protected void save(JSONObject json) {
        List<NewsCommentBean> beans = JSONArray.parseArray(json.getString("data"), NewsCommentBean.class);
        dbHelper.insertExp(NewsCommentBean.class, beans, false);
    }

    /**
     * The last_id value is sent under the key "row"; no parameter named last_id reaches the
     * server.
     */
    public void post(String news_id, String last_id) {
        params = new AjaxParams();
        params.put("news_id", news_id).put("row", last_id);
    }
}

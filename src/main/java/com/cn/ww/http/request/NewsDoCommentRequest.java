/*
 * Posts a comment on a news item and mirrors it in the local database. post looks up the cached
 * NewsBean before sending. save stores the comment parsed from "data" and, only when that news
 * item was found locally, raises its comment_total by one, e.g. 4 becomes 5.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.NewsCommentBean;

public class NewsDoCommentRequest extends AHttpReqest {
    /**
     * Package-private, set only by post, and null when the news item is not cached.
     */
    NewsBean newsBean;

    public NewsDoCommentRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/news/doComment", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        NewsCommentBean bean = JSONObject
                .parseObject(json.getString("data"), NewsCommentBean.class);
        dbHelper.save(bean);
        //本地存有该图文时，其评论数加一
        if (newsBean != null) {
            newsBean.setComment_total(newsBean.getComment_total() + 1);
            dbHelper.update(newsBean);
        }
    }

    public void post(String news_id, String comment) {
        newsBean = dbHelper.findById(news_id, NewsBean.class);
        params = new AjaxParams();
        params.put("news_id", news_id).put("content", comment);
    }
}

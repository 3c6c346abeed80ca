/*
 * Fetches a page of consultation questions and saves them locally. post sets the paging value
 * "row" and an isClear flag that save passes to insertExp as its third argument.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.online.QuestionAskBean;

import java.util.List;

public class QuestionListRequest extends AHttpReqest {
    /**
     * Defaults to false, so a save that runs before any post passes false.
     */
    private boolean isClear = false;

    public QuestionListRequest(Context _context) {
            super(_context, "http://server.example:8080/consult/getQuestionList", false);
    }

    @Override
    protected void save(JSONObject json) {
        List<QuestionAskBean> beans = JSONArray.parseArray(json.getString("data"), QuestionAskBean.class);
        dbHelper.insertExp(QuestionAskBean.class, beans, isClear);
    }

    public void post(String row, boolean isClear) {
        params = new AjaxParams();
        params.put("row", row);
        this.isClear = isClear;
    }
}

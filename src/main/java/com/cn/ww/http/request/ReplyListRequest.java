/*
 * Fetches a page of replies to one question. post records ask_id and isClear. When isClear is
 * true, save first deletes every local reply for that ask_id, then inserts the new page with
 * insertExp and false.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.online.QuestionReplyBean;

import java.util.List;

public class ReplyListRequest extends AHttpReqest {
    private boolean isClear = false;
    /**
     * Starts as an empty string. post may set it to null, and the delete clause then compares
     * against the text 'null'.
     */
    private String ask_id = "";
    public ReplyListRequest(Context _context) {
        super(_context, "http://server.example:8080/consult/getReplyList", false);
    }

    @Override
    protected void save(JSONObject json) {
        List<QuestionReplyBean> beans = JSONObject.parseArray(json.getString("data"), QuestionReplyBean.class);
        if (isClear)
            //转义单引号后再拼入 SQL
            dbHelper.deleteByWhere(QuestionReplyBean.class, "ask_id = '" + (ask_id == null ? null : ask_id.replace("'", "''")) + "'");
        dbHelper.insertExp(QuestionReplyBean.class, beans, false);
    }

    public void post(String row, String ask_id, boolean isClear) {
        this.ask_id = ask_id;
        params = new AjaxParams();
        params.put("row", row);
        params.put("ask_id", ask_id);
        this.isClear = isClear;
    }
}

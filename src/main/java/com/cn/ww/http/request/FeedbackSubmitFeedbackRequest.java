/*
 * Submits a feedback message with contact details; the reply is not stored.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 问题反馈
 */
public class FeedbackSubmitFeedbackRequest extends AHttpReqest {

    public FeedbackSubmitFeedbackRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080/feedback/submitFeedback", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String content, String contact){
        params = new AjaxParams();
        // content and contact are chained onto one fresh params object, replacing any earlier
        // submission's fields.
        params.put("content", content).put("contact", contact);
    }

}

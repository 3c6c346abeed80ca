/*
 * Sends a reply to an existing question, identified by ask_id, as a multipart form and caches the
 * returned QuestionAskBean. post adds the text fields, and postImgs and postVoice add attachments.
 * All of them append to one shared multipartEntity, which getEntity supplies as the body while
 * isParams returns false. save parses "data" and passes any non-null bean to dbHelper.insertExp as
 * a one-item list.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.online.QuestionAskBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class SaveReplayRequest  extends AHttpReqest {
    public SaveReplayRequest(Context _context) {

        super(_context, "http://api.service.example:8080/consult/saveReply",
                true);
    }

    @Override
    protected void save(JSONObject json) {
        List<QuestionAskBean> list = new ArrayList<QuestionAskBean>();

        QuestionAskBean questionAskBean = JSONObject.parseObject(json.getString("data"),
                QuestionAskBean.class);

        // A null parse result leaves the list empty, so insertExp gets no beans.
        if (questionAskBean != null) {
            list.add(questionAskBean);
        }
        dbHelper.insertExp(QuestionAskBean.class, list, false);
    }

    /**
     * Parts from every chained call accumulate here for the life of the instance, so each reply
     * needs a fresh request object.
     */
    private MultipartEntity multipartEntity = new MultipartEntity();

    public SaveReplayRequest post(String  ask_id, String content, String audio_second) {

        Log.d(TAG, "SaveReplayRequest() === >>  audio_second = >" + audio_second + "  === >>> content = >" + content);
        multipartEntity.addPart("ask_id", ask_id);
        multipartEntity.addPart("content", content);
        multipartEntity.addPart("audio_second", audio_second);
        return this;
    }

    /**
     * Every picture shares the images[] field name; isLast is passed straight to addPart.
     */
    public SaveReplayRequest postImgs(String fileName, InputStream fin, boolean isLast) {
        multipartEntity.addPart("images[]", fileName, fin, isLast);

        return this;
    }

    public SaveReplayRequest postVoice(String fileName, InputStream fin, boolean isLast) {
        multipartEntity.addPart("audio_file", fileName, fin, isLast);
        return this;
    }

    @Override
    protected boolean isParams() {
        return false;
    }

    @Override
    protected HttpEntity getEntity() {
        return multipartEntity;
    }
}

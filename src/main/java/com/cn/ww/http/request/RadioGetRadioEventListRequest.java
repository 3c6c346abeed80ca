/*
 * Fetches radio events and stores them as ActionBean rows, handing the isClear flag from post to
 * insertExp as its third argument.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ActionBean;

import java.util.List;

public class RadioGetRadioEventListRequest extends AHttpReqest {

    /**
     * Starts true, unlike the false default in QuestionListRequest, so without a post call the
     * third argument is true.
     */
    private boolean isClear = true;

    public RadioGetRadioEventListRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/radio/getRadioEventList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<ActionBean> beans = JSONArray.parseArray(json.getString("data"), ActionBean.class);
        dbHelper.insertExp(ActionBean.class, beans, isClear);
    }

    public void post(String lastId, boolean isClear) {
        this.isClear = isClear;
        params = new AjaxParams();
        params.put("row", lastId);
    }
}

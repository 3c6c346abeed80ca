/*
 * Sends a request to the base address joined with a caller-given path and sets mRetryTimes to 3.
 * Instead of storing the reply, it logs the whole JSON at error level.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class TestGetRequest extends AHttpReqest {

    public TestGetRequest(Context _context, boolean _showDialog, String url) {
        super(_context, "http://api.service.example:8080/" + url,
                _showDialog);
        mRetryTimes = 3;
    }

    @Override
    protected void save(JSONObject json) {
        Log.e("json", json.toJSONString());
    }

}

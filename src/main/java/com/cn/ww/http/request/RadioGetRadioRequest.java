/*
 * Fetches the radio list with mRetryTimes raised to 3 and stores it, skipping the write when the
 * parsed list is null or empty.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RadioBean;

import java.util.List;

public class RadioGetRadioRequest extends AHttpReqest {
    public RadioGetRadioRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/radio/getRadio", showDialog);
        this.mRetryTimes = 3;
    }

    @Override
    protected void save(JSONObject json) {
        List<RadioBean> beans = JSONArray.parseArray(json.getString("data"), RadioBean.class);
        // A null result returns early, and an empty one skips insertExp, so an empty reply never
        // reaches the table.
        if (beans == null) return;
        if (!beans.isEmpty()) {
            try {
                // Any exception from insertExp is printed and not rethrown, so save returns
                // normally.
                dbHelper.insertExp(RadioBean.class, beans, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

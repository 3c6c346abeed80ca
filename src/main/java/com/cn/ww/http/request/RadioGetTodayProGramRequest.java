/*
 * Fetches the day's programme list, parses "data" as an array of TodayProGramBean and passes it to
 * insertExp with true as the third argument.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.TodayProGramBean;

import java.util.List;

public class RadioGetTodayProGramRequest extends AHttpReqest {

    public static final String DATA = "today_program_data";
    public RadioGetTodayProGramRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/radio/getTodayProGram", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<TodayProGramBean> beans = JSONArray.parseArray(json.getString("data"),TodayProGramBean.class);
        dbHelper.insertExp(TodayProGramBean.class, beans, true);
    }
}

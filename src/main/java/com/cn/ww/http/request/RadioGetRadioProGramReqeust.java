/*
 * Fetches a single programme record. save writes it with dbHelper.save and also puts it into
 * ACache under DATA, so it can be read back by that key.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.TodayProGramBean;
import com.cn.ww.util.ACache;

public class RadioGetRadioProGramReqeust extends AHttpReqest {

    /**
     * Any code that reads the cached bean must use this same key.
     */
    public static final String DATA = "RadioGetRadioProGram_data";

    public RadioGetRadioProGramReqeust(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/radio/getRadioProGram", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        String dataStr = json.getString("data");
        // An empty or absent "data" skips both the database write and the cache write, so earlier
        // values stay in place.
        if (!TextUtils.isEmpty(dataStr)) {
            TodayProGramBean bean = JSONObject
                    .parseObject(dataStr, TodayProGramBean.class);
            if (bean != null) {
                dbHelper.save(bean);
                ACache.get(mContext).put(DATA, bean);
            }
        }

    }
}

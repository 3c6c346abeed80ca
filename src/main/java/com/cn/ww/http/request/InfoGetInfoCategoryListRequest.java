/*
 * Fetches the info category list and passes every category under the data key to insertExp, with
 * true as the third argument.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.InfoCategoryBean;

import java.util.List;

public class InfoGetInfoCategoryListRequest extends AHttpReqest {

    public InfoGetInfoCategoryListRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080/info/getInfoCategoryList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<InfoCategoryBean> data = JSONArray.parseArray(json.getString("data"), InfoCategoryBean.class);
        // No post method sets params here, so the request carries whatever params the base class
        // holds.
        dbHelper.insertExp(InfoCategoryBean.class, data, true);
    }

}

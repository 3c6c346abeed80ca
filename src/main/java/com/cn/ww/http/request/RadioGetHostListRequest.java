/*
 * Fetches a page of radio hosts and stores them as AnchorBean rows. insertExp always gets true
 * here, whichever page was requested.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.AnchorBean;

import java.util.List;

public class RadioGetHostListRequest extends AHttpReqest {
    public RadioGetHostListRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/radio/getHostList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<AnchorBean> beans = JSONArray.parseArray(json.getString("data"), AnchorBean.class);
        dbHelper.insertExp(AnchorBean.class, beans, true);
    }

    /**
     * The lastId argument is sent under the key "row".
     */
    public void post(String lastId) {
        params = new AjaxParams();
        params.put("row", lastId);
    }
}

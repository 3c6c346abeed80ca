/*
 * Fetches a page of valet driving entries by row cursor and caches them. post records isClear and
 * builds params. save parses the "data" array into ValetDrivingBean objects and passes them to
 * insertExp along with isClear.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ValetDrivingBean;

import java.util.List;

/**
 * 代驾
 *
 */
public class ValetDrivingListRequest extends AHttpReqest {
    public ValetDrivingListRequest(Context _context) {
        super(_context, "http://api.service.example:8080/valetDriving/getValetDrivingList", false);
    }

    /**
     * Stays true when post is never called.
     */
    private boolean isClear = true;

    @Override
    protected void save(JSONObject json) {
        List<ValetDrivingBean> list = JSONArray.parseArray(json.getString("data"),
                ValetDrivingBean.class);
        dbHelper.insertExp(ValetDrivingBean.class, list, isClear);
    }

    public void post(String rowId, boolean isClear) {
        this.isClear = isClear;
        params = new AjaxParams();
        params.put("row", rowId);
    }

}

/*
 * Loads a page of drivers for one company and stores them, optionally clearing that company's rows
 * first.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.DriverPersonBean;

import java.util.List;

/**
 * 代驾人员列表
 * 
 */
public class DriverPersionListRequest extends AHttpReqest {

    /**
     * When true, save deletes the stored drivers of company_id before inserting the new page.
     */
    private boolean isClear = false;
    private String company_id;

    public DriverPersionListRequest(Context _context) {
        super(_context, "http://api.example:8080/valetDriving/getDriverList", false);
    }

    @Override
    protected void save(JSONObject json) {
        List<DriverPersonBean> beans = JSONArray.parseArray(json.getString("data"), DriverPersonBean.class);
        if (isClear) {
            // For company_id 12 the condition reads company_id ='12'; doubling quotes keeps a
            // quote in the id from ending the literal.
            dbHelper.deleteByWhere(DriverPersonBean.class,
                    String.format(" company_id ='%s'",  String.valueOf(company_id).replace("'", "''")));
        }
        dbHelper.insertExp(DriverPersonBean.class, beans, false);
    }

    /**
     * rowId is sent as row; the company id is also kept for the delete in save.
     */
    public void post(String rowId, String company_id, boolean isClear) {
        this.isClear = isClear;
        this.company_id = company_id;
        params = new AjaxParams();
        params.put("row", rowId);
        params.put("company_id", company_id);
    }
}

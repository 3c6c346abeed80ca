/*
 * Fetches accident records for one type_num and swaps the stored records of that type for the
 * reply's data list.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.AccidentInfoBean;

import java.util.List;

/**
 * 车祸信息
 */
public class AccidentInfoRequest extends AHttpReqest {

    private String type;

    public AccidentInfoRequest(Context _context) {
        super(_context, "http://api.example:8080/valetDriving/getAccidentInfo", false);
    }

    @Override
    protected void save(JSONObject json) {
        List<AccidentInfoBean> beans = JSONObject.parseArray(json.getString("data"), AccidentInfoBean.class);

        // Old rows of this type are removed before the insert; an unset type becomes the text null
        // through String.valueOf.
        dbHelper.deleteByWhere(AccidentInfoBean.class ,"type_num = '" + String.valueOf(type).replace("'", "''") + "'");
        dbHelper.insertExp(AccidentInfoBean.class, beans, false);
    }

    /**
     * Replaces any earlier params and keeps type for save.
     */
    public void post(String type){
        this.type = type;
        params = new AjaxParams();
        params.put("type_num", type);
    }
}

/*
 * Fetches accident contacts for one type_num and replaces the stored contacts of that type with
 * the reply's data list.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.AccidentContactBean;

import java.util.List;

/**
 * 车祸联系人信息
 */
public class AccidentContactRequest extends AHttpReqest {

    private String type;

    public AccidentContactRequest(Context _context) {
        super(_context, "http://api.example:8080/valetDriving/getAccidentContact", false);
    }

    @Override
    protected void save(JSONObject json) {
        List<AccidentContactBean> beans = JSONObject.parseArray(json.getString("data"), AccidentContactBean.class);

        // Quotes are doubled for SQL, so a'b is matched as 'a''b'; String.valueOf turns an unset
        // type into the text null.
        dbHelper.deleteByWhere(AccidentContactBean.class ,"type_num = '" + String.valueOf(type).replace("'", "''") + "'");
        dbHelper.insertExp(AccidentContactBean.class, beans, false);
    }

    /**
     * Call before the request runs: it sends type_num and remembers type for the delete in save.
     */
    public void post(String type){
        this.type = type;
        params = new AjaxParams();
        params.put("type_num", type);
    }
}

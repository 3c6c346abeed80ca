/*
 * Loads a page of drive records after the given id and stores them as DriveBean rows.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.DriveBean;

import java.util.List;

/**
 * 行车记录列表
 * 
 */
public class DriveGetDriveListRequest extends AHttpReqest {
   
    /**
     * Passed as insertExp's third argument; it stays true unless post says otherwise.
     */
    private boolean isClear = true;
    
    public DriveGetDriveListRequest(Context _context,boolean showDialog) {
        super(_context, "http://api.example:8080/drive/getDriveList",showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        List<DriveBean> beans = JSONArray.parseArray(json.getString("data"), DriveBean.class);
        dbHelper.insertExp(DriveBean.class, beans,isClear);
    }
    /**
     * last_id is sent under the name row; isClear is kept for save to use when the reply arrives.
     */
    public void post(String last_id,boolean isClear) {
        this.isClear = isClear;
        params = new AjaxParams();
        params.put("row", last_id);
    }

}

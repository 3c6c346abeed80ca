/*
 * Fetches the driver's reminder list and stores it with insertExp, passing true, after setting
 * each reminder's member_id to the current user's id.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.DriverRemindBean;
import com.ww.luzhoutong.BaseApplication;

import java.util.List;

public class RemindListRequest extends AHttpReqest {
    
    public RemindListRequest(Context _context) {
        super(_context, "http://server.example:8080/valetDriving/getRemindList",
                true);
    }

    @Override
    protected void save(JSONObject json) {
        List<DriverRemindBean> beans = JSONObject
                .parseArray(json.getString("data"), DriverRemindBean.class);
        for (DriverRemindBean bean : beans) {
            // getCurrUser() is called again for each item, and every entry gets the same id.
            bean.setMember_id(BaseApplication.getInstance().getCurrUser().getId());
        }
        dbHelper.insertExp(DriverRemindBean.class, beans,true);
        
    }

}

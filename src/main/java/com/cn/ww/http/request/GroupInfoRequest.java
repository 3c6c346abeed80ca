package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ChatGroupsBean;

public class GroupInfoRequest extends AHttpReqest {

    public GroupInfoRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//chatGroups/getGroupInfo", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        try {
            JSONObject jo = json.getJSONObject("data");
            ChatGroupsBean cgb = JSONObject.parseObject(jo.getString("group"), ChatGroupsBean.class);
            dbHelper.save(cgb);
        } catch (Exception e) {
        }
    }

    public void post(String groupId) {
        params = new AjaxParams();
        params.put("id", groupId);

    }
}

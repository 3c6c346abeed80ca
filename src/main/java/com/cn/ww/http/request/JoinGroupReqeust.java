/*
 * Joins a chat group identified by a resource id and type, then stores the group returned at
 * data.group locally.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ChatGroupsBean;

public class JoinGroupReqeust extends AHttpReqest {

    public JoinGroupReqeust(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//chatGroups/joinGroup", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

        // Unlike GroupInfoRequest, exceptions from reading or parsing data are not caught here and
        // reach whatever called save.
        JSONObject data = json.getJSONObject("data");

        ChatGroupsBean group = JSONObject.parseObject(data.getString("group"), ChatGroupsBean.class);

        dbHelper.save(group);
    }

    public void post(String id_resource, String type) {
        params = new AjaxParams();
        params.put("id_resource", id_resource).put("type", type);
    }

}

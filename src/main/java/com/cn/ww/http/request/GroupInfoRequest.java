/*
 * Fetches one chat group's details by id and stores the group found at data.group in the local
 * database.
 */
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
        // Any exception from reading data, parsing or saving is swallowed, so a bad response
        // leaves the stored group unchanged without notice.
        try {
            JSONObject data = json.getJSONObject("data");
            ChatGroupsBean group = JSONObject.parseObject(data.getString("group"), ChatGroupsBean.class);
            dbHelper.save(group);
        } catch (Exception e) {
        }
    }

    public void post(String groupId) {
        params = new AjaxParams();
        // The group id is sent under the key "id".
        params.put("id", groupId);

    }
}

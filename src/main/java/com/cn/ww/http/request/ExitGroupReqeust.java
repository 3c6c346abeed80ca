/*
 * Leaves a chat group on the server, sending the group id as id; nothing is stored locally.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 退出群组
 */
public class ExitGroupReqeust extends AHttpReqest {

    public ExitGroupReqeust(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080//chatGroups/leaveGroup", showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String groupId){
        params = new AjaxParams();
        // The group id goes out under the plain name id.
        params.put("id", groupId);
    }

}

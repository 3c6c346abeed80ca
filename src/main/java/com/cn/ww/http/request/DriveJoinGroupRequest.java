/*
 * Joins a group and records the membership. post prepares a UserJoinBean and sends group_id. save
 * copies the reply's code onto both the current user and that bean, then stores both.
 */
package com.cn.ww.http.request;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.UserJoinBean;
import com.ww.luzhoutong.BaseApplication;

/**
 * 加入组
 * 
 */
public class DriveJoinGroupRequest extends AHttpReqest {

    /**
     * Created by post, so post must run before the request or save fails on a null bean.
     */
    UserJoinBean userJoinBean;
    Dialog dialog;

    public DriveJoinGroupRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080/group/joinGroup", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        // code is read from the top level of the reply, not from data.
        String code = json.getString("code");
        UserBean user = BaseApplication.getInstance().getCurrUser();
        user.setCode(code);
        BaseApplication.getInstance().saveUser(user);// 保存用户组关系
        userJoinBean.setCode(code);
        userJoinBean.setDeleted("1");
        dbHelper.save(userJoinBean);
    }

    public void post(String uid, String group_id, String protorl) {
        userJoinBean = new UserJoinBean();
        userJoinBean.setGroup_id(group_id);
        userJoinBean.setMember_id(uid);
        params = new AjaxParams();
        params.put("group_id", group_id);

    }

}

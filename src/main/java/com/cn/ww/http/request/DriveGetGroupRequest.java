/*
 * Reads the group from the reply's data and stores the group and its events. When a current user
 * exists, it also stores a join record linking that user to the group.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.DriveGroupBean;
import com.cn.ww.bean.DriveGroupEventBean;
import com.cn.ww.bean.GroupVo;
import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.UserJoinBean;
import com.ww.luzhoutong.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取组信息
 * 
 */
public class DriveGetGroupRequest extends AHttpReqest {
    
    public DriveGetGroupRequest(Context _context,boolean showDialog) {
        super(_context, "http://api.example:8080/group/getGroup",showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        // Nothing is written when group_info is empty or missing.
        if(!TextUtils.isEmpty(json.getJSONObject("data").getString("group_info"))){
            UserBean user=BaseApplication.getInstance().getCurrUser();
            GroupVo groupVo = JSONObject.parseObject(json.getString("data"), GroupVo.class);
            List<DriveGroupBean> groupBeans=new ArrayList<DriveGroupBean>();
            List<DriveGroupEventBean> groupEventBeans=new ArrayList<DriveGroupEventBean>();
            // The list holds this single group, so the membership loop below runs once.
            groupBeans.add(groupVo.getGroup_info());//保存组信息
            groupEventBeans.addAll(groupVo.getGroup_event());//保存事件信息
            if(user!=null){
                List<UserJoinBean> joinBeans=new ArrayList<UserJoinBean>();
                for (DriveGroupBean groupBean : groupBeans) {
                    UserJoinBean bean=new UserJoinBean();
                    bean.setGroup_id(groupBean.getId());
                    bean.setMember_id(user.getId());
                    // deleted is 1 when the group reports isJoin and 0 otherwise; for example,
                    // isJoin true stores a record with deleted 1.
                    if(groupBean.isJoin()){//用户加入组信息
                        bean.setDeleted("1"); 
                    }else{
                        bean.setDeleted("0");
                    }
                    joinBeans.add(bean);
                }
                // Join records are written before the group itself; only the group insert passes
                // true as insertExp's third argument.
                dbHelper.insertExp(UserJoinBean.class, joinBeans, false);
            }
            dbHelper.insertExp(DriveGroupBean.class, groupBeans,true);
            dbHelper.insertExp(DriveGroupEventBean.class, groupEventBeans, false);
        }
       
    }

}

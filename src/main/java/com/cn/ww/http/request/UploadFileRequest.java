/*
 * Uploads a new avatar and stores the updated user. The caller builds the complete AjaxParams and
 * passes them through postParams, and getParams returns exactly that object. save reads the
 * reply's "profile" string, parses it into a UserBean and stores it through
 * BaseApplication.saveUser.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.ww.luzhoutong.BaseApplication;

/**
 * 更改头像
 **/
public class UploadFileRequest extends AHttpReqest {

    public UploadFileRequest(Context _context) {
        super(_context, "http://api.service.example:8080/member/modifyAvatar",
                true);
    }

    /**
     * This private field hides the inherited params, so only getParams exposes what postParams
     * stored.
     */
    private AjaxParams params;
    public void postParams(AjaxParams params) {
        this.params = params;
    }

    @Override
    protected AjaxParams getParams() {
        return params;
    }

    @Override
    protected void save(JSONObject json) {
        String profile = json.getString("profile");
        BaseApplication baseApplication = BaseApplication.getInstance();
        // If no application instance exists, the reply is dropped.
        if (baseApplication != null) {
            try {
                baseApplication.saveUser(JSONObject.parseObject(
                        profile, UserBean.class));
            } catch (Exception e) {
                // Parse or save errors are printed and not rethrown.
                e.printStackTrace();
            }
        }
    }
}

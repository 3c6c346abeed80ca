/*
 * Checks for an app update and sets mRetryTimes to 3. save parses "data" into a VersionBean. A
 * blank app_version is filled in with the installed version, and the bean's radio list is stored
 * via insertExp with true. The download URL is published in the static Constants.appDownUrl, and
 * finally the version bean itself is saved.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RadioBean;
import com.cn.ww.bean.VersionBean;
import com.cn.ww.util.Constants;
import com.ww.luzhoutong.BaseApplication;

import java.util.List;

/**
 * 版本更新
 *
 */
public class VersionCheckVersionRequest extends AHttpReqest {
    public VersionCheckVersionRequest(Context _context, boolean _showDialog) {
        super(_context, "http://api.service.example:8080/version/checkVersion", _showDialog);
        mRetryTimes = 3;
    }

    @Override
    protected void save(JSONObject json) {
        VersionBean versionBean = JSONObject.parseObject(json.getString("data"),
                VersionBean.class);
        if (versionBean != null) {

            // Both null and an empty string count as blank, so either is replaced by
            // BaseApplication's version.
            if (TextUtils.isEmpty(versionBean.getApp_version())) {
                versionBean.setApp_version(BaseApplication.getInstance().getVersion());
            }
            List<RadioBean> list = versionBean.getRadios();
            // A null radio list skips the insert and leaves cached RadioBean rows as they were.
            if (list != null) {
                dbHelper.insertExp(RadioBean.class, list, true);
            }

            // Set before the database save, so code reading Constants sees the new URL even if the
            // save fails.
            Constants.appDownUrl = versionBean.getUrl();
            dbHelper.save(versionBean, true);
        }
    }
}

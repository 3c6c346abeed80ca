/*
 * Fetches a page of info items for a category and stores, for the logged-in user, one favorite row
 * per item that shows whether that item is collected. The items themselves are not written here.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.InfoBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.UserFavoriteBean;
import com.ww.luzhoutong.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class InfoGetInfoListRequest extends AHttpReqest {

    public InfoGetInfoListRequest(Context _context, boolean showDialog) {
        super(_context, "http://api.example:8080/info/getInfoList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        UserBean user = BaseApplication.getInstance().getCurrUser();
        // Favorite rows need a member id, so without a current user nothing is stored.
        if (user == null) {
            return;
        }
        List<InfoBean> beans = JSONArray.parseArray(json.getString("data"), InfoBean.class);
        List<UserFavoriteBean> favorite = new ArrayList<>();

        for (InfoBean bean : beans) {

            UserFavoriteBean collect = new UserFavoriteBean();
            // isConllect maps to deleted "1" for a favorite and "0" otherwise, so a page also
            // records items the user has not favorited; for example two items with true and false
            // give rows "1" and "0".
            if (bean.isConllect()) {
                collect.setDeleted("1");
            } else {
                collect.setDeleted("0");
            }

            collect.setType("3");
            collect.setResource_id(bean.getId());
            collect.setMember_id(user.getId());

            favorite.add(collect);
        }
        dbHelper.insertExp(UserFavoriteBean.class, favorite, false);
    }

    public void post(String category_id, String lastid) {
        params = new AjaxParams();
        // category_id picks the category and lastid is sent as "row" for paging.
        params.put("category_id", category_id).put("row", lastid);
    }

}

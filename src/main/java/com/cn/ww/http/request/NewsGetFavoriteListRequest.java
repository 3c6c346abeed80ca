/*
 * Downloads a page of the user's favourite news and caches both the articles and matching
 * favourite records. save parses the same "data" array twice: once as NewsVo to read ids and
 * creation times, and once as NewsBean for storage. It then builds one UserFavoriteBean per item
 * for the current user.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.NewsVo;
import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.UserFavoriteBean;
import com.ww.luzhoutong.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NewsGetFavoriteListRequest extends AHttpReqest {

    public NewsGetFavoriteListRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/news/getFavoriteList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        // With no logged-in user the loop adds nothing, so the articles are still stored but no
        // favourite rows are written.
        UserBean user = BaseApplication.getInstance().getCurrUser();
        List<NewsVo> datas = JSONArray.parseArray(json.getString("data"), NewsVo.class);
        List<NewsBean> news = JSONArray.parseArray(json.getString("data"), NewsBean.class);
        List<UserFavoriteBean> favoriteBeans = new ArrayList<>();
        for (NewsVo bean : datas) {
            if (user != null) {
                UserFavoriteBean userFavoriteBean = new UserFavoriteBean();
                userFavoriteBean.setType("1");
                userFavoriteBean.setResource_id(bean.getId());
                userFavoriteBean.setMember_id(user.getId());
                // f_created is copied from the created value of the NewsVo view of the same entry.
                userFavoriteBean.setF_created(bean.getCreated());
                userFavoriteBean.setDeleted("1");
                favoriteBeans.add(userFavoriteBean);
            }
        }
        dbHelper.insertExp(NewsBean.class, news, false);
        dbHelper.insertExp(UserFavoriteBean.class, favoriteBeans, false);
    }

    /**
     * row is the only field sent, passed through unchanged.
     */
    public void post(String row) {
        params = new AjaxParams();
        params.put("row", row);
    }
}

/*
 * Loads one page of a news category, trims the local cache for that category, then stores the new
 * articles and the user's favourite flags. post records category_id, which save needs for its
 * delete clauses, so post must come before save on the same instance. The response "data" holds a
 * "top" list and a "list" list. Both are parsed twice: as NewsVo to read favourite flags and as
 * NewsBean for storage.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.NewsGroupVo;
import com.cn.ww.bean.NewsVo;
import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.UserFavoriteBean;
import com.ww.luzhoutong.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NewsGetNewsListRequest extends AHttpReqest {
    /**
     * The raw category id from post; save escapes it before putting it into SQL.
     */
    private String category_id;

    public NewsGetNewsListRequest(Context _context, boolean showDialog) {
        super(_context, "http://server.example:8080/news/getNewsList", showDialog);
    }

    @Override
    protected void save(JSONObject json) {
        UserBean user = BaseApplication.getInstance().getCurrUser();
        NewsGroupVo newsGroupVo = JSONObject.parseObject(json.getString("data"), NewsGroupVo.class);
        List<NewsVo> tops = newsGroupVo.getTop();
        List<NewsVo> datas = newsGroupVo.getList();
        //转义单引号后再拼入 SQL
        String safeCategoryId = category_id == null ? null : category_id.replace("'", "''");
        //只保留当前分类按 id 排序的前1000条图文，其余删除
        dbHelper.deleteByWhere(NewsBean.class, " category_id = '" + safeCategoryId + "' and id not in(select id from tb_news where category_id = '" + safeCategoryId + "' order by id limit 0, 1000)");
        //删除置顶子栏目的文章
        dbHelper.deleteByWhere(NewsBean.class, " is_top = '1' and category_id = '" + safeCategoryId + "'");

        //置顶与列表的图文都存入 tb_news，category_id 取自每条图文
        List<NewsBean> news = JSONArray.parseArray(json.getJSONObject("data").getString("top"), NewsBean.class);
        news.addAll(JSONArray.parseArray(json.getJSONObject("data").getString("list"), NewsBean.class));
        List<UserFavoriteBean> favoriteBeans = new ArrayList<>();
        // Only entries whose isFavoite is true produce a favourite row, tagged with the current
        // user's id and the entry's created time.
        for (NewsVo bean : tops) {
            if (bean.isFavoite()) {
                UserFavoriteBean userFavoriteBean = new UserFavoriteBean();
                userFavoriteBean.setDeleted("1");
                userFavoriteBean.setType("1");
                userFavoriteBean.setResource_id(bean.getId());
                userFavoriteBean.setMember_id(user.getId());
                userFavoriteBean.setF_created(bean.getCreated());
                favoriteBeans.add(userFavoriteBean);
            }
        }
        // The same mapping for the regular list; an id that appears in both top and list yields
        // two favourite rows.
        for (NewsVo bean : datas) {
            if (bean.isFavoite()) {
                UserFavoriteBean userFavoriteBean = new UserFavoriteBean();
                userFavoriteBean.setDeleted("1");
                userFavoriteBean.setType("1");
                userFavoriteBean.setResource_id(bean.getId());
                userFavoriteBean.setMember_id(user.getId());
                userFavoriteBean.setF_created(bean.getCreated());
                favoriteBeans.add(userFavoriteBean);
            }
        }

        // Both inserts pass false; the old rows for this category were already pruned by the two
        // deletes above.
        dbHelper.insertExp(NewsBean.class, news, false);
        dbHelper.insertExp(UserFavoriteBean.class, favoriteBeans, false);
    }

    public void post(String category_id, String row) {
        this.category_id = category_id;
        params = new AjaxParams();
        params.put("row", row).put("category_id", category_id);
    }
}

/*
 * Fetches a page of jokes, stores them as JokeBean rows and, when a user is logged in, stores a
 * favorite row per joke showing whether that user collected it. The isClear flag set in post
 * decides insertExp's third argument for the jokes.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.FunTimeVo;
import com.cn.ww.bean.JokeBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.UserFavoriteBean;
import com.ww.luzhoutong.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class JokeListRequest extends AHttpReqest {
	/**
	 * Stays true until post sets it; it is passed as insertExp's third argument for jokes only.
	 */
	private boolean isClear = true;

	public JokeListRequest(Context _context, boolean show) {
		super(_context, "http://api.example:8080/joke/getJokeList", show);
	}

	public JokeListRequest(Context _context) {
		// Defaults to showing the dialog.
		this(_context, true);
	}

	@Override
	protected void save(JSONObject json) {
		UserBean user = BaseApplication.getInstance().getCurrUser();
		List<FunTimeVo> beans = JSONArray.parseArray(json.getString("data"),
				FunTimeVo.class);
		List<JokeBean> jokes = new ArrayList<>();
		List<UserFavoriteBean> favorite = new ArrayList<>();

		for (FunTimeVo bean : beans) {
			JokeBean jokeBean = new JokeBean();
			jokeBean.setContent(bean.getContent());
			jokeBean.setId(bean.getId());
			jokeBean.setRowid(bean.getRowid());
			jokeBean.setCreated(bean.getCreated());
			jokes.add(jokeBean);
			// Jokes are stored even with no logged-in user; only the favorite rows need a member
			// id.
			if (user != null) {
				UserFavoriteBean collect = new UserFavoriteBean();
				collect.setType("2");
				collect.setResource_id(bean.getId());
				collect.setMember_id(user.getId());
				// For example a collected joke gives deleted "1" and an uncollected one "0", so
				// both states are recorded.
				if (bean.isConllect()) {
					collect.setDeleted("1");
				} else {
					collect.setDeleted("0");
				}
				favorite.add(collect);
			}
		}
		dbHelper.insertExp(JokeBean.class, jokes, isClear);
		// Favorite rows always use false as the third argument, whatever isClear is; with no user
		// this list is empty.
		dbHelper.insertExp(UserFavoriteBean.class, favorite, false);
	}

	public void post(String lastid, boolean isClear) {
		// Must be called before the response is handled for the flag to take effect on the jokes
		// written in save.
		this.isClear = isClear;
		params = new AjaxParams();
		params.put("row", lastid);

	}
}

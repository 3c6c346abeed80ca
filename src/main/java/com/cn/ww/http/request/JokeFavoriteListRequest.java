/*
 * Fetches a page of the current user's favorite jokes and writes two tables: JokeBean copies of
 * the jokes, and one favorite row per joke linking it to the user.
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

public class JokeFavoriteListRequest extends AHttpReqest {

	public JokeFavoriteListRequest(Context _context, boolean showDialog) {
		super(_context, "http://api.example:8080/joke/getFavoriteList", showDialog);
	}

	@Override
	protected void save(JSONObject json) {
		// There is no null check on user here, unlike the info list requests, and user.getId() is
		// called for every joke.
		UserBean user = BaseApplication.getInstance().getCurrUser();

		List<FunTimeVo> beans = JSONArray.parseArray(json.getString("data"),
				FunTimeVo.class);
		List<JokeBean> jokes = new ArrayList<>();
		List<UserFavoriteBean> favorite = new ArrayList<>();

		for (FunTimeVo bean : beans) {
			// Only content, id and created are copied into JokeBean; rowid is not set here.
			JokeBean jokeBean = new JokeBean();
			jokeBean.setContent(bean.getContent());
			jokeBean.setId(bean.getId());
			jokeBean.setCreated(bean.getCreated());
			jokes.add(jokeBean);

			UserFavoriteBean collect = new UserFavoriteBean();
			// Every listed joke is a favorite, so deleted is "1" with type "2"; f_created is
			// copied from the response into the row.
			collect.setDeleted("1");
			collect.setType("2");
			collect.setResource_id(bean.getId());
			collect.setMember_id(user.getId());
			collect.setF_created(bean.getF_created());
			favorite.add(collect);
		}
		// Jokes are stored before favorite rows, both with false as insertExp's third argument.
		dbHelper.insertExp(JokeBean.class, jokes, false);
		dbHelper.insertExp(UserFavoriteBean.class, favorite, false);
	}

	public void post(String lastid) {
		params = new AjaxParams();
		params.put("row", lastid);
	}
}

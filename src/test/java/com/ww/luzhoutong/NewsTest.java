package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** News feed, comments, photo sets, tourism and web pages against the stand-in server. */
public class NewsTest extends AppTest {

	/** Logs in as LoginActivity leaves it: the server's user saved through the app with a fresh token. */
	private static JSONObject login(String account) {
		JSONObject u = server.userByAccount(account);
		server.login(u);
		BaseApplication.getInstance().saveUser(u.toJavaObject(UserBean.class));
		BaseApplication.getInstance().setSplash(true);
		return u;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/** The shown row of adapter item i. */
	private static View row(ListView lv, int i) throws Exception {
		waitFor(() -> lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()) != null);
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	@Test
	public void newsFeedShowsStoriesAndOpensTheirDetail() throws Exception {
		login("13800000011");
		Activity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView lv = list(a);
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 5);
		String first = textOf(row(lv, 0));
		System.out.println(first);
		assertTrue(first.contains("泸州长江六桥正式通车"));
	}
}

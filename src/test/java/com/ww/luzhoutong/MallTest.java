package com.ww.luzhoutong;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MallTest extends AppTest {

	private static JSONObject login(String account) {
		JSONObject u = server.userByAccount(account);
		server.login(u);
		BaseApplication.getInstance().saveUser(u.toJavaObject(UserBean.class));
		BaseApplication.getInstance().setSplash(true);
		return u;
	}

	@Test
	public void mallTab() throws Exception {
		login("13800000011");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iamge_title3).performClick();
		waitFor(() -> textOf(main).contains("倒计时"));
		Thread.sleep(500);
		waitFor(() -> true);
		System.out.println("MAIN:\n" + textOf(main));
	}
}

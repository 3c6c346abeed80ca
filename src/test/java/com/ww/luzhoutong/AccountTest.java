package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: log in, register, reset and change passwords, pay password, profile, avatar, feedback, about, messages. */
public class AccountTest extends AppTest {

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config_info", Context.MODE_PRIVATE);
	}

	private static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity as a user does and returns the screen (MainActivity has been started). */
	private static LoginActivity logIn(String account, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.zh, account);
		type(login, R.id.mm, password);
		login.findViewById(R.id.dl).performClick();
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return login;
	}

	@Test
	public void logInSavesSessionAndOpensMain() throws Exception {
		LoginActivity login = logIn("13800000011", "123456");
		assertTrue(login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(server.userByAccount("13800000011").getString("token"), config().getString("token", null));
		assertEquals("11", config().getString("curr_uid", null));
		assertTrue(config().getBoolean("splash", false));
		assertEquals("主播小雨", BaseApplication.getInstance().getUser_2().getNick());
	}
}

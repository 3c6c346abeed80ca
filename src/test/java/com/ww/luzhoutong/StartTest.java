/*
 * Checks the first-run route, the splash ad and the version and network dialogs against the server
 * that AppTest provides. Each test builds WelcomeActivity and reads where it goes from the intent
 * it starts, the dialog it shows or the database it fills. Tests change the server's version
 * record and the "flash" preferences. resetVersion restores the record after each test, so the
 * order the tests run in does not matter.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: BaseApplication, WelcomeActivity's version check and ad, and where it routes to. */
public class StartTest extends AppTest {

	/**
	 * Restores the fields versionRecordAndNetworkChecks changes; without this, a later test would
	 * start against a maintenance or update record.
	 */
	@After
	public void resetVersion() {
		server.setVersionField("app_state", "1");
		server.setVersionField("app_version", "1.0");
		server.setVersionField("force_update", "false");
	}

	/**
	 * With is_first_boot false, WelcomeActivity skips the guide; commit() writes synchronously,
	 * before the next activity is built.
	 */
	private static void notFirstRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).commit();
	}

	@Test
	public void newUserGoesThroughGuideAndSplashToLogin() throws Exception {
		// No notFirstRun here: with fresh preferences this counts as a first boot, so the guide
		// comes first.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent guide = nextStarted();
		assertEquals(GuidActivity.class.getName(), guide.getComponent().getClassName());

		Activity guid = Robolectric.buildActivity(GuidActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) guid.findViewById(R.id.guid_pager);
		// Goes to the last guide page first, the page a user reaches before tapping start.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guid.findViewById(R.id.guid_start).performClick();
		Intent welcome = nextStarted();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

		Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// checkVersion stored the radios and the version record for the screens that read them
		assertTrue(com.cn.ww.db.DBHelper.getInstance().findAll(com.cn.ww.bean.RadioBean.class).size() > 0);
	}

	@Test
	public void splashAdOpensItsLink() throws Exception {
		notFirstRun();
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View ad = splash.findViewById(R.id.img_ad);
		// Clicking only after the tag is set ensures the ad's link has been attached; an earlier
		// click could start nothing.
		waitFor(() -> ad.getTag() != null);
		ad.performClick();
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.version().getJSONObject("banner").getString("url"), link.getDataString());
	}

	/**
	 * Shared by the version checks: starts past the guide and returns the text of the first dialog
	 * that shows.
	 */
	private static String dialogTextAfterStart() throws Exception {
		notFirstRun();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		return textOf(dialog.getWindow().getDecorView());
	}

	@Test
	public void versionRecordAndNetworkChecks() throws Exception {
		server.setVersionField("app_state", "0");
		assertTrue(dialogTextAfterStart().contains("服务器维护中"));
		// Clears the latest dialog so the next dialogTextAfterStart waits for a new one rather
		// than reading this one.
		ShadowDialog.reset();

		server.setVersionField("app_state", "1");
		server.setVersionField("app_version", "9.9");
		server.setVersionField("force_update", "true");
		String forced = dialogTextAfterStart();
		assertTrue(forced.contains("当前系统有版本更新") && forced.contains("取消") && forced.contains("确定"));
		ShadowDialog.reset();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// app_version 9.9 and force_update are still set from the step above; the assertion looks
		// only for the no-network text.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(dialogTextAfterStart().contains("当前无网络"));
	}
}

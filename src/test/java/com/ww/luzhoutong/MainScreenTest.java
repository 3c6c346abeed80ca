/*
 * Robolectric tests that drive the app's main screen the way a logged-in user meets it, by
 * starting at the welcome screen, skipping its ad and then working the tabs, side menu, quick
 * menu, live radio, radio screen and spectrum view. Each test that plays the radio runs against
 * the fake server's store. The @Before step rewrites that store with a schedule built around the
 * current minute, and @After puts it back. Timed events such as the programme-change alarm and
 * network or phone broadcasts are fired by hand through Robolectric shadows, and waitFor polls
 * until the asynchronous request or service answers.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.audiofx.Visualizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RadioBean;
import com.cn.ww.bean.TodayProGramBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.service.AudioService;
import com.cn.ww.service.AudioService.AudioStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.fragment.MainFragment1;
import com.ww.luzhoutong.fragment.MainFragment3;
import com.ww.luzhoutong.fragment.MainFragment4;
import com.ww.luzhoutong.fragment.MainFragment5;
import com.ww.luzhoutong.personal.AboutActivity;
import com.ww.luzhoutong.personal.MyInfoActivity;
import com.ww.luzhoutong.personal.PersonalInformationActivity;
import com.ww.luzhoutong.view.MusicView;
import com.ww.luzhoutong.widgets.AutoFontSizeTextView;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The main screen: tabs, side menu, quick menu, first-run overlay, home tab, live radio and the radio screen. */
public class MainScreenTest extends AppTest {

	/**
	 * Snapshot of the server's programme rows taken before the schedule is rewritten, so
	 * restoreServer can put them back exactly.
	 */
	private final Map<String, JSONObject> programs = new HashMap<>();
	/**
	 * Snapshot of the notes store; its keys mark which notes existed before the test, so any note
	 * a test sends can be dropped afterwards.
	 */
	private final Map<String, JSONObject> scrips = new HashMap<>();
	/** The minute of the day the test began. */
	private int m;

	/** The server's schedule: today the programme on air ends in two minutes, the next one runs to midnight. */
	@Before
	public void scheduleAroundNow() {
		// Copied before clearing, because the map returned by store("programs") is cleared and
		// refilled in place.
		programs.putAll(server.store("programs"));
		scrips.putAll(server.store("scrips"));
		// Example: at 13:45 m is 825, so the programme on air ends at 13:47 (minute 827) and the
		// next runs from 13:47 to 24:00.
		m = minuteNow();
		// Skips the test from 23:58 on: there m + 2 would reach 1440, so the programme on air
		// would end exactly at midnight and leave no slot for the next one.
		assumeTrue("the day's last minutes leave no room for a next programme", m + 2 < 24 * 60);
		// Cleared so the only programmes the app can fetch are the three below, whose times the
		// assertions depend on.
		server.store("programs").clear();
		program("城市路况", "阿杰", week(0), "00:00", hm(m + 2));
		program("午间新闻", "小雨", week(0), hm(m + 2), "24:00");
		program("周末早餐", "晓琳", week(1), "00:00", "24:00");
	}

	@After
	public void restoreServer() {
		// Replaces the rewritten schedule wholesale with the snapshot.
		server.store("programs").clear();
		server.store("programs").putAll(programs);
		// retainAll keeps only the keys that existed before, which removes every note the test
		// added.
		server.store("scrips").keySet().retainAll(scrips.keySet());
	}

	// ------------------------------------------------------------------ helpers

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void program(String name, String host, String week, String start, String end) {
		// The true argument makes fastjson keep insertion order, so the row's fields come out in
		// the order they are put here.
		JSONObject p = new JSONObject(true);
		p.put("week", week);
		p.put("start_hi", start);
		p.put("end_hi", end);
		p.put("name", name);
		p.put("host", host);
		server.insert("programs", p);
	}

	private static int minuteNow() {
		// Minutes since local midnight, e.g. 13:45 gives 13 * 60 + 45 = 825.
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** "HH:mm" of a minute of the day (1440 is "24:00"). */
	private static String hm(int minute) {
		// Example: hm(827) gives "13:47"; hm(1440) gives "24:00" because 1440 / 60 is 24 and 1440
		// % 60 is 0.
		return String.format("%02d:%02d", minute / 60, minute % 60);
	}

	/** The schedule's weekday (Monday 1 .. Sunday 7) of today plus days. */
	private static String week(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar numbers Sunday 1 through Saturday 7. Monday 2 maps to "1" and Saturday 7 to
		// "6", while Sunday 1 is special-cased to "7". A negative days value gives earlier
		// weekdays, as the rules test does with week(-1).
		int d = c.get(Calendar.DAY_OF_WEEK);
		return String.valueOf(d == Calendar.SUNDAY ? 7 : d - 1);
	}

	private static long todayAt(int minute) {
		Calendar c = Calendar.getInstance();
		// All fields below the day are zeroed so the result is exact local midnight; todayAt(1440)
		// is therefore the coming midnight.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() + minute * 60000L;
	}

	private static void started(Class<?> screen) throws Exception {
		// Compares only the component's class name of the next started intent, so extras are left
		// for the callers that read them.
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * A logged-in start as LoginActivity leaves it (user row saved, splash flag set): the launcher
	 * WelcomeActivity checks the version (which stores the radio table) and, past its ad, opens the main screen, which the
	 * system binds to the app's AudioService.
	 */
	private static MainActivity start(boolean overlaySeen) throws Exception {
		loggedIn("13800000012");
		// is_first_boot false skips the first-run path of the welcome screen. The main-screen flag
		// is the inverse of overlaySeen, so start(false) makes the guide overlay appear.
		app().getSharedPreferences("flash", Context.MODE_PRIVATE).edit().putBoolean("is_first_boot", false)
				.putBoolean("is_first_boot_mainActivity", !overlaySeen).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View skip = welcome.findViewById(R.id.btn_jump);
		// The skip button only becomes visible once the welcome screen's version check has
		// answered, so clicking earlier would do nothing.
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		skip.performClick(); // past the ad
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Called before the activity is built, because the activity's setup is where the service
		// binding is made.
		bindAudioService();
		// The same intent the welcome screen sent is reused, so any extras it carries reach the
		// main screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
		// The service reference is filled in by the connection callback, not synchronously during
		// setup, hence the wait.
		waitFor(() -> main.audioService != null);
		return main;
	}

	/** The radio stream (the radio table's first row) as Robolectric's MediaPlayer knows it. */
	private static String text(View root, int id) {
		// Throws ClassCastException if the id is not a TextView and NullPointerException if it is
		// absent, which fails the calling assertion.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static int icon(View root, int id) {
		// getCreatedFromResId returns the drawable resource id the image was loaded from, so
		// callers compare it directly with R.drawable constants.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int icon(Activity a, int id) {
		return icon(a.getWindow().getDecorView(), id);
	}

	private static View tab(MainActivity main, Class<?> kind) {
		// Returns the first attached fragment of that class. A missing tab yields null, and
		// callers dereference it at once, so the test fails there.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock and runs every task due within that span; idle(0) runs
		// only what is already due, such as a just-committed fragment transaction.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the step with System.exit blocked; the code the app exits with, or null. */
	private static Integer exitCodeOf(Runnable step) {
		// A one-element array because the anonymous class can only capture an effectively final
		// variable, yet it must record the status.
		final Integer[] code = new Integer[1];
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before the throw, so it survives even though System.exit
				// never completes.
				code[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
		} catch (SecurityException e) {
			// the exit, stopped
		} finally {
			// Runs even if the step throws something other than the exit exception, so later tests
			// never inherit the blocking manager.
			System.setSecurityManager(null);
		}
		// Stays null when the step never called System.exit.
		return code[0];
	}

	private static void drag(View v, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		// One down, ten moves 20 ms apart, each a tenth of the way further, then an up at 220 ms.
		// From x 10 to 710 the moves land at 80, 150 and so on up to 710.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void mainScreenTabsSideMenuQuickMenuOverlayAndExit() throws Exception {
		// false: the guide overlay must be shown, so the first part can check it.
		MainActivity main = start(false);
		// first run: the guide overlay, closed by a tap, not shown again
		Dialog guide = latestDialog();
		assertEquals(R.drawable.guide, icon(guide.getWindow().getDecorView(), R.id.img));
		guide.findViewById(R.id.img).performClick();
		// The tap both closes the overlay and stores the flag, so a later start would not show it
		// again.
		assertFalse(guide.isShowing());
		assertFalse(app().getSharedPreferences("flash", Context.MODE_PRIVATE).getBoolean("is_first_boot_mainActivity", true));

		// bottom tabs: title, highlighted icon, the tab's first answer
		assertEquals("泸州通", text(main, R.id.title_text));
		assertEquals(R.drawable.shouyeax, icon(main, R.id.iamge_title1));
		int[] tabs = { R.id.iamge_title3, R.id.iamge_title4, R.id.iamge_title5 };
		String[] titles = { "泸州通商城", "互动", "资讯" };
		int[] icons = { R.drawable.shangchengax, R.drawable.hudongax, R.drawable.zixunax };
		Class<?>[] kinds = { MainFragment3.class, MainFragment4.class, MainFragment5.class };
		// The three arrays are read by the same index and must stay in the same order.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Lets the tab's fragment transaction run before its visibility is checked.
			idle(0);
			assertEquals(titles[i], text(main, R.id.title_text));
			assertEquals(icons[i], icon(main, tabs[i]));
			assertEquals(R.drawable.shouye, icon(main, R.id.iamge_title1));
			assertFalse(tab(main, MainFragment1.class).isShown());
			assertTrue(tab(main, kinds[i]).isShown());
		}
		// what each tab's first request returns: the mall's sales, the hot videos, the info banner
		View mall = tab(main, MainFragment3.class), interaction = tab(main, MainFragment4.class), info = tab(main, MainFragment5.class);
		// Polls until all three tabs' first requests have answered. The list's count excludes
		// header and footer views, so 3 means three sales rows. The interaction tab's title view
		// may not exist yet, hence the null check before reading its text.
		waitFor(() -> {
			ListView sales = ((PullToRefreshListView) mall.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
			return sales.getAdapter().getCount() - sales.getHeaderViewsCount() - sales.getFooterViewsCount() == 3
					&& interaction.findViewById(R.id.video_hot1_title) != null
					&& "泸州老窖酿酒工艺".equals(text(interaction, R.id.video_hot1_title))
					&& ((ViewPager) ((ViewGroup) info.findViewById(R.id.pager)).getChildAt(0)).getAdapter().getCount() == 3;
		});
		main.findViewById(R.id.iamge_title1).performClick();
		assertEquals("泸州通", text(main, R.id.title_text));
		main.findViewById(R.id.iamge_title2).performClick();
		// The radio tab opens a separate screen rather than switching fragments.
		started(RadioActivity.class);

		// side menu: the user's avatar, nick and sex; opened by the button and by a drag
		assertEquals("主播阿杰", text(main, R.id.nick));
		assertEquals(R.drawable.male, icon(main, R.id.sex));
		ImageView avatar = (ImageView) main.findViewById(R.id.avstar);
		// The avatar starts as the placeholder and changes once the user's image has loaded.
		waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_header);
		SlidingMenu menu = main.getmMenu();
		main.findViewById(R.id.image_personal).performClick();
		// The menu is open when its scroll offset is 0 and closed when it is positive.
		waitFor(() -> menu.getScrollX() == 0);
		Class<?>[] screens = { MyMallActivity.class, InformationActivity.class, PersonalInformationActivity.class,
				SafeSettingActivity.class, AdviceActivity.class, AboutActivity.class, MyInfoActivity.class, AddressActivity.class };
		int[] items = { R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6, R.id.l7, R.id.l8 };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			started(screens[i]);
		}
		// Closes the menu again; the captured offset below is the closed position the drags are
		// measured against.
		main.findViewById(R.id.image_personal).performClick();
		waitFor(() -> menu.getScrollX() > 0);
		idle(500);
		int shut = menu.getScrollX();
		// Drawn across the full width at y 100, which lies over the home banner.
		drag(menu, 10, menu.getWidth() - 10, 100); // on the home banner: the banner's, not the menu's
		idle(500);
		assertEquals(shut, menu.getScrollX());
		// The same drag near the bottom edge, away from the banner, does open the menu.
		drag(menu, 10, menu.getWidth() - 10, menu.getHeight() - 50);
		waitFor(() -> menu.getScrollX() == 0);
		main.findViewById(R.id.image_personal).performClick();
		idle(500);

		// quick menu: the video screen, the 互动 tab, close
		main.findViewById(R.id.iamge_title6).performClick();
		((ViewGroup) latestDialog().findViewById(R.id.main_dialog_rela)).getChildAt(0).performClick();
		started(VideoActivity.class);
		assertFalse(latestDialog().isShowing());
		main.findViewById(R.id.iamge_title6).performClick();
		((ViewGroup) latestDialog().findViewById(R.id.main_dialog_rela)).getChildAt(2).performClick();
		assertEquals("互动", text(main, R.id.title_text));
		main.findViewById(R.id.iamge_title6).performClick();
		latestDialog().findViewById(R.id.main_dialog_hide).performClick();
		assertFalse(latestDialog().isShowing());

		// back: once a hint, twice within 2 s the app ends
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second back press comes soon after the first and ends the process with status 0;
		// exitCodeOf stops the exit so the test can go on.
		assertEquals(Integer.valueOf(0), exitCodeOf(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeTabBannerProgrammeAndTiles() throws Exception {
		// true: the overlay is treated as already seen, so no guide dialog gets in the way.
		MainActivity main = start(true);
		View home = tab(main, MainFragment1.class);
		// the programme on air, from the schedule radio/getTodayProGram stored
		waitFor(() -> "城市路况".equals(text(home, R.id.dqjm)));
		// All three schedule rows from the server are stored locally, including tomorrow's.
		assertEquals(3, DBHelper.getInstance().findAll(TodayProGramBean.class).size());

		// the banner from version/getImage; a tap opens its page
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.pager)).getChildAt(0);
		// Waits for both the adapter's three pages and at least one laid-out child, since the
		// click below needs a real page view.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3 && banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Intent page = nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The first page opens the URL of the banner row keyed "1".
		assertEquals(server.store("banners").get("1").getString("url"), page.getStringExtra("url"));

		// the tiles
		int[] tiles = { R.id.main_fragment1_qiuzhi, R.id.main_fragment1_lukuang, R.id.main_fragment1_luzhoushenhuo };
		Class<?>[] screens = { RecruitmentActivity.class, TrafficActivity.class, NewsActivity.class };
		// tiles and screens are paired by index.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			started(screens[i]);
		}
		home.findViewById(R.id.main_fragment1_weizhang).performClick();
		Intent query = nextStarted();
		assertEquals(WebActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("违章查询", query.getStringExtra("TITLE"));
		// The query page's address comes from the version answer, not from a constant.
		assertEquals(server.version().getString("v_queries_uri"), query.getStringExtra("URL"));
		home.findViewById(R.id.main_fragment1_zhubohudong).performClick();
		idle(0);
		assertEquals("互动", text(main, R.id.title_text));
		assertTrue(tab(main, MainFragment4.class).isShown());
	}

	@Test
	public void liveRadioPlaysStopsFollowsTheProgrammeAndTheNetwork() throws Exception {
		MainActivity main = start(true);
		// Stored before any play, so later asserts can compare the player's data source with it.
		String url = radioStream();
		View home = tab(main, MainFragment1.class);
		waitFor(() -> "城市路况".equals(text(home, R.id.dqjm)));

		// the home play button plays the radio table's stream through AudioService, and stops it
		home.findViewById(R.id.bfrd).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		// The shadow is kept, so the same player's state can be checked after the stop.
		ShadowMediaPlayer player = shadowOf(main.audioService.getMediaPlayer());
		assertEquals(DataSource.toDataSource(url), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(R.drawable.pause, icon(home, R.id.bfrd));
		home.findViewById(R.id.bfrd).performClick();
		// Stopping is checked with no wait, so the stop takes effect within the click itself.
		assertEquals(AudioStatus.STOP, main.audioService.getmRadioStatus());
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
		assertEquals(R.drawable.bfd, icon(home, R.id.bfrd));
		// the quick menu's radio button does the same
		main.findViewById(R.id.iamge_title6).performClick();
		((ViewGroup) latestDialog().findViewById(R.id.main_dialog_rela)).getChildAt(1).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		assertEquals(R.drawable.pause, icon(home, R.id.bfrd));

		// the alarm at the programme's end: the next one is on air now
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// The change alarm is set for the end of the programme on air, i.e. midnight plus (m + 2)
		// minutes.
		assertEquals(todayAt(m + 2), alarms.peekNextScheduledAlarm().triggerAtTime);
		// Rewrites the stored schedule first, so that when the alarm fires the lookup finds the
		// next programme on air.
		nextProgrammeBegins();
		// Firing the PendingIntent by hand stands in for the clock reaching the programme's end.
		alarms.peekNextScheduledAlarm().operation.send();
		waitFor(() -> "午间新闻".equals(text(home, R.id.dqjm)));
		// After the change the alarm moves to the new programme's end, 24:00, which is the coming
		// midnight.
		assertEquals(todayAt(24 * 60), alarms.peekNextScheduledAlarm().triggerAtTime);

		// the network goes: the radio stops; it comes back: the radio plays again
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored after it is taken away.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The broadcast is what the app reacts to; changing the shadow alone does not notify it.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.STOP);
		assertEquals("您的网络已断开，请检测网连接", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bfd, icon(home, R.id.bfrd));
		shadowOf(cm).setActiveNetworkInfo(network);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		assertEquals(R.drawable.pause, icon(home, R.id.bfrd));
	}

	@Test
	public void aCallStopsTheRadioAndHangingUpPlaysItAgain() throws Exception {
		MainActivity main = start(true);
		radioStream();
		tab(main, MainFragment1.class).findViewById(R.id.bfrd).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		// each change of the phone's state is broadcast; the service listens to the phone once
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.audioService.getSystemService(Context.TELEPHONY_SERVICE));
		// A first broadcast in the idle state lets the service register its listener, which is
		// captured below.
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		PhoneStateListener listener = phone.getListener();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Still the same listener after a second broadcast: the service does not register again on
		// each change.
		assertSame(listener, phone.getListener());
		assertEquals(AudioStatus.STOP, main.audioService.getmRadioStatus());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Going back to idle through the listener makes the service play again without any tap.
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		// the service ends: it stops listening
		main.audioService.onDestroy();
		assertSame(listener, phone.getListener());
		// Destroying the service unregisters with LISTEN_NONE rather than by swapping the
		// listener.
		assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
	}

	/** Time passes to the next programme: in the stored schedule the one on air has ended and the next begun. */
	private static void nextProgrammeBegins() {
		// Edits the locally stored rows that the app reads when it refreshes, not the server's
		// rows.
		List<TodayProGramBean> l = DBHelper.getInstance().findAll(TodayProGramBean.class);
		for (TodayProGramBean p : l) {
			if (p.getName().equals("城市路况")) {
				// Both times become the current minute, so the first programme has just ended and
				// the second has just begun.
				p.setEnd_hi(hm(minuteNow()));
			} else if (p.getName().equals("午间新闻")) {
				p.setStart_hi(hm(minuteNow()));
			}
		}
		DBHelper.getInstance().insertExp(TodayProGramBean.class, l, true);
	}

	@Test
	public void radioScreenProgrammesPlayWithSpectrumAndNoteToTheHost() throws Exception {
		MainActivity main = start(true);
		String url = radioStream();
		main.findViewById(R.id.iamge_title2).performClick();
		Intent open = nextStarted();
		assertEquals(RadioActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<RadioActivity> screen = Robolectric.buildActivity(RadioActivity.class, open).setup();
		RadioActivity radio = screen.get();
		waitFor(() -> "城市路况".equals(text(radio, R.id.dqjm)));
		// The labels are built from the programme on air, its host and the next programme's name.
		assertEquals("主播: 阿杰", text(radio, R.id.zb));
		assertEquals("下档节目: 午间新闻", text(radio, R.id.xdjm));
		assertEquals("主播阿杰", text(radio, R.id.text_name));

		// play: the stream, the pause icon, the spectrum fed from the player's Visualizer
		radio.findViewById(R.id.bfrd).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		assertEquals(DataSource.toDataSource(url), shadowOf(main.audioService.getMediaPlayer()).getDataSource());
		assertEquals(R.drawable.pause, icon(radio, R.id.bfrd));
		// Read by reflection because the service keeps its Visualizer in a private field.
		Visualizer visualizer = ReflectionHelpers.getField(main.audioService, "mVisualizer");
		assertTrue(visualizer.getEnabled());
		// 128 bytes of 40; getFft copies out.length of them, so it relies on the capture buffer
		// being at most 128 bytes long.
		byte[] fft = new byte[128];
		Arrays.fill(fft, (byte) 40);
		shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getFft(byte[] out) {
				System.arraycopy(fft, 0, out, 0, out.length);
				return Visualizer.SUCCESS;
			}
		});
		// The capture goes through the service's listener into the radio screen's MusicView, whose
		// _fft must then hold the same bytes.
		shadowOf(visualizer).triggerDataCapture();
		MusicView spectrum = (MusicView) radio.findViewById(R.id.musicview);
		assertTrue(Arrays.equals(fft, spectrum._fft));
		// stop
		radio.findViewById(R.id.bfrd).performClick();
		assertEquals(AudioStatus.STOP, main.audioService.getmRadioStatus());
		assertEquals(R.drawable.bfd, icon(radio, R.id.bfrd));
		// Stopping the radio also turns the Visualizer off.
		assertFalse(visualizer.getEnabled());

		// a note to the host: an empty one is refused, a written one is sent with the user's nick
		((EditText) radio.findViewById(R.id.edit2)).setText("  ");
		radio.findViewById(R.id.button).performClick();
		assertTrue(textOf(latestDialog().getWindow().getDecorView()).contains("您还有未填项"));
		assertEquals(scrips.size(), server.store("scrips").size());
		latestDialog().dismiss();
		((EditText) radio.findViewById(R.id.edit2)).setText("想听一首《成都》");
		radio.findViewById(R.id.button).performClick();
		waitFor(() -> latestDialog().isShowing() && textOf(latestDialog().getWindow().getDecorView()).contains("已发送给主播"));
		// The field is cleared after a successful send.
		assertEquals("", text(radio, R.id.edit2));
		JSONObject note = server.store("scrips").values().stream().filter(n -> "想听一首《成都》".equals(n.getString("content")))
				.findFirst().get();
		assertEquals("主播阿杰", note.getString("nick"));
		// The note carries the logged-in user's id and the programme on air at the time it was
		// sent.
		assertEquals("12", note.getString("member_id"));
		assertEquals("城市路况", note.getString("program"));

		// the programme-change alarm refreshes the screen
		nextProgrammeBegins();
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		waitFor(() -> "午间新闻".equals(text(radio, R.id.dqjm)));
		assertEquals("主播: 小雨", text(radio, R.id.zb));
		// No programme follows the second one today, so the label keeps only its prefix.
		assertEquals("下档节目: ", text(radio, R.id.xdjm));

		// the system ends the audio service while the screen is away, and connects it again later:
		// coming back to the screen before that still works
		List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
		ComponentName audio = new ComponentName(app(), AudioService.class);
		AudioService service = main.audioService;
		screen.pause();
		for (ServiceConnection c : bound) {
			c.onServiceDisconnected(audio);
		}
		// The disconnect callback clears the activity's reference; the resume below must work with
		// no service.
		assertNull(main.audioService);
		screen.resume();
		// With no service the screen shows the play icon rather than failing.
		assertEquals(R.drawable.bfd, icon(radio, R.id.bfrd));
		for (ServiceConnection c : bound) {
			// Reconnects with the same service's binder, as the system would after restarting it.
			c.onServiceConnected(audio, service.onBind(null));
		}
	}

	/** Running spectrum workers (MusicView's polling threads). */
	private static long spectrumWorkers() {
		// Counts live threads with at least one stack frame in MusicView or any class whose name
		// starts with it, such as its nested classes.
		return Thread.getAllStackTraces().values().stream()
				.filter(st -> Arrays.stream(st).anyMatch(f -> f.getClassName().startsWith(MusicView.class.getName())))
				.count();
	}

	@Test
	public void spectrumMadeInCodeDrawsAndItsWorkerEndsWhenItLeavesTheScreen() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MusicView made = new MusicView(a);
		// The update worker is disabled before drawing, so only the draw itself is exercised on a
		// 60 by 200 bitmap.
		made.getUpdateVisual().disable();
		made.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(60, 200, android.graphics.Bitmap.Config.ARGB_8888)));

		// Taken first, so threads already running from other tests don't affect the count.
		long before = spectrumWorkers();
		MusicView shown = new MusicView(a, null);
		a.setContentView(shown);
		// Attaching the view to a window starts exactly one worker; removing it must end that same
		// worker.
		waitFor(() -> spectrumWorkers() == before + 1);
		((ViewGroup) shown.getParent()).removeView(shown);
		waitFor(() -> spectrumWorkers() == before);
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void autoFontSizeTextFitsTheWidthInsideItsPadding() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// xxhdpi gives a density of 3, so 80dp is 240 px and the 20dp paddings leave 120 px for
		// the text.
		float density = a.getResources().getDisplayMetrics().density;
		AutoFontSizeTextView v = new AutoFontSizeTextView(a, Robolectric.buildAttributeSet().build());
		// far too narrow for seven characters: only the dots are left
		v.setText("Luzhou1");
		// Three pixels can't hold even one character, so the view keeps only "...".
		v.layout(0, 0, 3, 60);
		assertEquals("...", v.getText().toString());
		// 80dp wide with 20dp padding on each side: a short text keeps a size above the minimum, a long one is cut
		v.setPadding((int) (20 * density), 0, (int) (20 * density), 0);
		v.layout(0, 0, (int) (80 * density), 60);
		v.setText("LZ");
		// Compared in dp so the check does not depend on the density.
		assertTrue(v.getTextSize() / density > 7);
		v.setText("Luzhou city news, traffic, radio and the weather of today");
		assertTrue(v.getText().toString(), v.getText().toString().endsWith("..."));
	}

	// ------------------------------------------------------------------ rules

	private static TodayProGramBean bean(String name, String week, String start, String end) {
		TodayProGramBean p = new TodayProGramBean();
		// The id is the name, so each row in one call has its own key.
		p.setId(name);
		p.setName(name);
		p.setWeek(week);
		p.setStart_hi(start);
		p.setEnd_hi(end);
		return p;
	}

	private static void stored(TodayProGramBean... programmes) {
		DBHelper.getInstance().insertExp(TodayProGramBean.class, Arrays.asList(programmes), true);
	}

	private static long alarmAfterSetting() {
		// Makes the application work out and schedule the change alarm from the stored rows, then
		// reads back the time it chose.
		BaseApplication.getInstance().setProgramsBroadcast();
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
	}

	@Test
	public void programmeByWeekdayAndTimeAndTheAlarmChosen() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		TodayProGramBean yesterday = bean("昨天", week(-1), "00:00", "24:00"), tomorrow = bean("明天", week(1), "00:00", "24:00");
		// on air: the one of today that began (this very minute) and has not ended; next: the one after it
		stored(yesterday, bean("开播", week(0), hm(m), hm(m + 2)), bean("下档", week(0), hm(m + 2), "24:00"), tomorrow);
		assertEquals("开播", app.getCurrentProgram().getName());
		assertEquals("下档", app.getNextProgram().getName());
		// The alarm is set for the end of the programme on air, m + 2.
		assertEquals(todayAt(m + 2), alarmAfterSetting()); // its end
		// between programmes: the next one's start
		stored(yesterday, bean("下档", week(0), hm(m + 2), "24:00"), tomorrow);
		assertNull(app.getCurrentProgram());
		// With nothing on air the alarm goes to the start of the next programme, which here is
		// also m + 2.
		assertEquals(todayAt(m + 2), alarmAfterSetting());
		// nothing more today: the coming midnight
		stored(yesterday, tomorrow);
		assertNull(app.getCurrentProgram());
		assertNull(app.getNextProgram());
		long midnight = alarmAfterSetting();
		// Checked as a one-minute window, [todayAt(1440), todayAt(1441)), so seconds added when
		// scheduling don't break the test.
		assertTrue(midnight >= todayAt(24 * 60) && midnight < todayAt(24 * 60 + 1));
	}

	@Test
	public void playBeforeTheAudioServiceIsBoundDoesNothing() throws Exception {
		loggedIn("13800000012");
		app().getSharedPreferences("flash", Context.MODE_PRIVATE).edit().putBoolean("is_first_boot", false)
				.putBoolean("is_first_boot_mainActivity", false).commit();
		// Makes the service binding fail, so the activity's audioService stays null for the whole
		// test.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(app(), AudioService.class)); // not bound yet
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		View home = tab(main, MainFragment1.class);
		// The tap must neither fail nor change the icon while there is no service.
		home.findViewById(R.id.bfrd).performClick();
		assertNull(main.audioService);
		assertEquals(R.drawable.bfd, icon(home, R.id.bfrd));
	}

	@Test
	public void streamErrorsLeaveTheRadioStoppedAndPlayable() throws Exception {
		MainActivity main = start(true);
		String url = DBHelper.getInstance().findAll(RadioBean.class).get(0).getOnline();
		// Registers the stream with Robolectric as 600 s long with a 1000 ms preparation delay, so
		// the player stays preparing until the looper passes that time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 1000));
		View home = tab(main, MainFragment1.class);
		// the stream fails while it is being prepared: stopped, and the next tap plays it
		home.findViewById(R.id.bfrd).performClick();
		// Checked with no wait, while preparation is still pending.
		assertEquals(AudioStatus.PREPAR, main.audioService.getmRadioStatus());
		shadowOf(main.audioService.getMediaPlayer()).invokeErrorListener(1, -1004);
		assertEquals(AudioStatus.STOP, main.audioService.getmRadioStatus());
		home.findViewById(R.id.bfrd).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		// the stream fails while playing: stopped, and a new player plays it again
		ShadowMediaPlayer failed = shadowOf(main.audioService.getMediaPlayer());
		failed.invokeErrorListener(1, -1004);
		assertEquals(AudioStatus.STOP, main.audioService.getmRadioStatus());
		home.findViewById(R.id.bfrd).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioStatus.PLAYING);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.audioService.getMediaPlayer()).getState());
	}
}

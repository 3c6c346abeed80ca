/*
 * Tests of push handling that feed client ids and payloads to the app through PushManager, and
 * then check what the app does with each one. The client id must reach the server as the user's
 * push value and as a push token. Pass-through messages must show a dialog when the app's task is
 * in front, post a notification when it is behind, and stay silent on a live screen. Notification
 * taps must open the screen that matches the message type. The tasks helper fakes the running task
 * list the app consults to decide where it stands. remember and forget undo the token records and
 * the push fields that a test adds.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.VideoBean;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Getui push: the client id upload, pass-through messages in front and behind, notification taps. */
public class PushTest extends AppTest {

	/**
	 * The app's own package; tasks gives its task WelcomeActivity as the base and MainActivity as
	 * the top.
	 */
	private static final String PKG = "com.ww.luzhoutong";
	/**
	 * Another app's package, whose task in front stands for the app being behind or closed.
	 */
	private static final String LAUNCHER = "com.android.launcher";

	private final Set<String> tokensBefore = new HashSet<>();
	/**
	 * JUnit makes a new instance for each test, so this counter starts at 0 in every test and
	 * gives each delivery distinct task and message ids.
	 */
	private int message;

	@Before
	public void remember() {
		tokensBefore.addAll(server.store("push_tokens").keySet());
	}

	@After
	public void forget() {
		// Tokens added during the test are removed and every user's push field is cleared, so no
		// client id carries over into another test.
		server.store("push_tokens").keySet().retainAll(tokensBefore);
		for (JSONObject u : server.users().values()) {
			u.remove("push");
		}
	}

	// ------------------------------------------------------------------ helpers

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A logged-in start as LoginActivity leaves it, on the main screen (which starts the push SDK). */
	private static MainActivity loggedInMain() {
		loggedIn("13800000012");
		// Both flags are written with commit, so they are stored before MainActivity is built.
		app().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).putBoolean("is_first_boot_mainActivity", false).commit();
		bindAudioService();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The running tasks as the system lists them, front one first: this app's or another app's. */
	private static void tasks(String... packages) {
		List<ActivityManager.RunningTaskInfo> l = new ArrayList<>();
		for (String p : packages) {
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			// The list order sets the front task: tasks(PKG, LAUNCHER) puts the app in front,
			// tasks(LAUNCHER, PKG) leaves it running behind, and tasks(LAUNCHER) has it not
			// running.
			t.baseActivity = new ComponentName(p, p + (p.equals(PKG) ? ".WelcomeActivity" : ".Home"));
			t.topActivity = new ComponentName(p, p + (p.equals(PKG) ? ".MainActivity" : ".Home"));
			l.add(t);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(l);
	}

	/** The Getui service passes a message on to the app; the main looper runs the receiver. */
	private void push(JSONObject payload) {
		message++;
		// Delivery must be accepted, or the test fails here rather than at a later assertion.
		assertTrue(PushManager.getInstance().deliverPayload("task" + message, "msg" + message,
				payload.toJSONString().getBytes(StandardCharsets.UTF_8)));
		// Idling the main looper runs the receiver, and whatever it posts, before the caller
		// checks the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static JSONObject notice(int type, String title, String content) {
		// The ordered flag keeps the keys in insertion order in the serialized payload.
		JSONObject o = new JSONObject(true);
		o.put("type", type);
		// Type 2 carries its sender under author, while the other types carry a title.
		o.put(type == 2 ? "author" : "title", title);
		o.put("content", content);
		return o;
	}

	/** A type 0 push for one of the server's videos, with the keys PushReceiver reads. */
	private static JSONObject livePush(String videoId) {
		// The video's host record supplies the nick, member id, host id and avatar keys.
		JSONObject v = server.store("videos").get(videoId);
		JSONObject host = server.store("hosts").get(v.getString("host_id"));
		JSONObject o = notice(0, v.getString("title"), v.getString("summary"));
		o.put("id", v.getString("id"));
		o.put("vedio_type", v.getIntValue("type"));
		o.put("is_living", v.getIntValue("is_living"));
		o.put("replay_url", v.getString("replay_url"));
		o.put("Nick", host.getString("name"));
		o.put("member_id", host.getString("memberId"));
		o.put("host_id", host.getString("id"));
		o.put("HostAvatar", host.getString("avatar"));
		o.put("image_path", v.getString("image_path"));
		o.put("rtsp", v.getString("url"));
		return o;
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(Notification n) {
		// The same title:text form that the tests compare against, e.g. a sender and a message
		// joined by a colon.
		return n.extras.getString(Notification.EXTRA_TITLE) + ":" + n.extras.getString(Notification.EXTRA_TEXT);
	}

	/** Taps the notification: its broadcast reaches NotificationReceiver; the screen it starts. */
	private static Intent tap(Notification n) throws Exception {
		// Sending the content PendingIntent delivers its broadcast; the idle lets the receiver
		// start its screen, which is read from the application.
		n.contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog can be one that has already been dismissed, so only a showing dialog
		// counts.
		return d != null && d.isShowing() ? d : null;
	}

	private static void clickButton(Dialog d, String label) {
		ViewGroup buttons = (ViewGroup) d.getWindow().findViewById(R.id.dialog_buttons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View b = buttons.getChildAt(i);
			// contentEquals compares the label with the button's CharSequence text.
			if (b instanceof Button && label.contentEquals(((Button) b).getText())) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void clientIdIsSavedForTheUser() throws Exception {
		loggedInMain();
		// Delivery of the client id is checked first; the upload then runs asynchronously, hence
		// the wait.
		assertTrue(PushManager.getInstance().deliverClientId("cid-0012"));
		JSONObject u = server.userByAccount("13800000012");
		waitFor(() -> "cid-0012".equals(u.getString("push")));
		// The token record must name the logged-in user as its member_id.
		assertEquals(u.getString("id"), server.store("push_tokens").values().stream()
				.filter(t -> "cid-0012".equals(t.getString("push"))).findFirst().get().getString("member_id"));
	}

	@Test
	public void messageWhileOpenShowsOnTheTopScreen() throws Exception {
		MainActivity main = loggedInMain();
		tasks(PKG, LAUNCHER);
		push(notice(1, "停水通知", "明天江阳区停水"));
		Dialog d = shownDialog();
		String shown = textOf(d.getWindow().getDecorView());
		assertTrue(shown, shown.contains("停水通知") && shown.contains("明天江阳区停水"));
		// While the app is in front, the message shows only as a dialog and posts no notification.
		assertTrue(notifications().isEmpty());
		clickButton(d, "查看");
		assertEquals(InformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageWhileBehindPostsANotificationThatOpensTheMessages() throws Exception {
		loggedInMain();
		tasks(LAUNCHER, PKG);
		push(notice(2, "小雨", "晚上来听节目吗"));
		// With the app behind, no dialog is shown and exactly one notification is posted.
		assertNull(shownDialog());
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("小雨:晚上来听节目吗", text(n));
		assertEquals(InformationActivity.class.getName(), tap(n).getComponent().getClassName());
	}

	@Test
	public void liveVideoTapWhenClosedGoesThroughTheLauncherToThePlayer() throws Exception {
		loggedInMain();
		tasks(LAUNCHER);
		push(livePush("1"));
		Notification n = notifications().get(0);
		assertEquals("早安泸州直播间:小雨正在直播，欢迎互动", text(n));
		Intent launch = tap(n);
		// When the app is not running, the tap first opens WelcomeActivity.
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

		Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		// nextStarted returns the latest start first, so the player comes before MainActivity,
		// which was started before it.
		Intent play = nextStarted(); // the player over the main screen (latest first)
		assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		VideoBean bean = (VideoBean) play.getSerializableExtra("BEAN");
		// The bean's id, stream URL and host nick are compared together as one string.
		assertEquals("1 rtsp://live.example:8554/live/1 小雨", bean.getId() + " " + bean.getUrl() + " " + bean.getNick());
	}

	// ------------------------------------------------------------------ rules

	/** Type 0 opens the live player with its video, 1 and 2 the messages; live screens hold dialogs back; the switches. */
	@Test
	public void routingByType() throws Exception {
		MainActivity main = loggedInMain();
		tasks(PKG);
		push(livePush("1"));
		// With only the app's task running, a live push shows a dialog whose view button opens the
		// player.
		clickButton(shownDialog(), "查看");
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", ((VideoBean) play.getSerializableExtra("BEAN")).getId());

		// on a live screen no dialog comes up, and no notification either
		Robolectric.buildActivity(LivePlayActivity.class, play).setup();
		// The reset ensures that any dialog found below came from these pushes.
		ShadowDialog.reset();
		push(livePush("1"));
		push(notice(1, "公告", "a"));
		push(notice(2, "小雨", "b"));
		assertNull(shownDialog());
		assertTrue(notifications().isEmpty());

		// behind, with the app still running: each type's notification opens its screen
		tasks(LAUNCHER, PKG);
		push(livePush("1"));
		push(notice(1, "公告", "a"));
		// One notification each for the live push and the type 1 notice.
		assertEquals(2, notifications().size());
		for (Notification n : notifications()) {
			Intent opened = tap(n);
			// The tap routing is checked by notification text, so it does not depend on the order
			// in which they are listed.
			if (text(n).startsWith("公告")) {
				assertEquals(InformationActivity.class.getName(), opened.getComponent().getClassName());
			} else {
				assertEquals(LivePlayActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals("1", ((VideoBean) opened.getSerializableExtra("BEAN")).getId());
			}
		}

		// a type's switch in push_set_state turned off drops it
		app().getSharedPreferences("push_set_state", Context.MODE_PRIVATE).edit().putBoolean("bool1", false).commit();
		push(notice(2, "小雨", "c"));
		// The count stays at 2 because the type 2 message with its switch off posted nothing.
		assertEquals(2, notifications().size());
	}
}

/*
 * Gives the app's Robolectric tests a running StandInServer and the helpers to drive screens
 * against it. The static initializer starts the server when the class is initialized, so every
 * subclass test finds it listening. A test usually sets up a logged-in user with loggedIn,
 * registers the AudioService binder or media info it needs, and works the views with longPress,
 * find and clicks. It then pumps the main looper through waitFor until background results land.
 * textOf and collect flatten the visible text for contains-style assertions, and the nested
 * providers answer content-provider calls with nothing, or with the file path they are given.
 */
package com.ww.luzhoutong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RadioBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.service.AudioService;

import standin.StandInServer;

/** Base of the app's tests: the stand-in server on 127.0.0.1:8080 (the placeholder hosts point there). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.VisualizerRange.class)
public abstract class AppTest {

	/** Robolectric's Visualizer has no capture size range (a native call); AudioService reads it. */
	@Implements(Visualizer.class)
	public static class VisualizerRange extends ShadowVisualizer {
		/**
		 * The first element is the minimum and the second the maximum, the order
		 * Visualizer.getCaptureSizeRange uses, so any size picked in between falls in 128 to 1024.
		 */
		@Implementation
		protected static int[] getCaptureSizeRange() {
			return new int[] { 128, 1024 };
		}
	}

	/**
	 * Static and shared by every subclass, so rows a test writes to its stores stay there unless
	 * the test removes them, as ChatTest's teardown does.
	 */
	protected static StandInServer server;

	static {
		try {
			server = StandInServer.start(8080);
		} catch (Exception e) {
			// Thrown from a static initializer, this surfaces as an ExceptionInInitializerError,
			// so every test of a subclass fails instead of running with no server.
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (request threads post their results to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A real-time deadline, because idleFor only moves Robolectric's clock and cannot bound
		// threads that run outside the looper.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check runs work already posted to the main looper, and moving the
			// clock 50 ms lets delayed posts fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// The condition is checked before the deadline, so one that turns true on the last
			// pass still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// A real sleep gives request threads time to post their results before the next idle.
			Thread.sleep(20);
		}
	}

	/** A finger held on the view past the long-press time, then lifted. */
	protected static void longPress(View v) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share the down time t, as one gesture requires, and (5, 5) lies inside any
		// view larger than 5 pixels each way.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Moving the clock past the long-press timeout, plus 200 ms, lets the view's pending
		// long-press check run while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs whatever the UP event posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A logged-in start: the user row and token as LoginActivity leaves them. */
	protected static JSONObject loggedIn(String account) {
		JSONObject u = server.userByAccount(account);
		// login is called before the conversion, so the saved UserBean reflects u as login left
		// it; ChatTest later clones this same object to change its token.
		server.login(u);
		BaseApplication.getInstance().saveUser(u.toJavaObject(UserBean.class));
		BaseApplication.getInstance().setSplash(true);
		return u;
	}

	/** The system binds MainActivity to the app's AudioService. */
	protected static void bindAudioService() {
		// create() runs onCreate, so the binder that onBind returns belongs to a created service.
		AudioService audio = Robolectric.buildService(AudioService.class).create().get();
		// Registered under AudioService's ComponentName, so a bindService call for that component
		// connects to this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), audio.onBind(null));
	}

	/** The first radio's stream, made known to the media player (10 minutes long); returns its url. */
	protected static String radioStream() {
		// get(0) throws when the table is empty, so radio rows must already be in the database.
		String url = DBHelper.getInstance().findAll(RadioBean.class).get(0).getOnline();
		// MediaInfo(600000, 0) is a duration of 600000 ms, which is 10 minutes, with no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
		return url;
	}

	/** The next screen the app started. */
	protected static Intent nextStarted() throws Exception {
		// A one-element array lets the lambda keep the intent it polled, because a lambda cannot
		// assign a captured local.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the assignment inside the
		// condition keeps it; waiting also catches starts posted later from background results.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The first view in the tree that shows exactly this text, or null. */
	protected static View find(View v, String text) {
		// contentEquals compares characters, so styled text still matches; the search is
		// depth-first, so the first match in child order wins.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A content provider that holds nothing. */
	public abstract static class EmptyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the other methods answer with null or
			// 0, meaning no data and no rows changed.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * The system's media provider, which the platform asks (MediaStore.scanFile) to register the file a
	 * camera intent is to write to, for apps that target an API below 30; here it hands the file back.
	 */
	public static class MediaScanner extends EmptyProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// arg is the file path given to call, and it comes back as a file Uri under
			// EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** All text the view tree shows, one piece a line. */
	protected static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	protected static String textOf(Activity activity) {
		return textOf(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree, so its children are skipped too;
		// ancestors were already checked on the way down.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}

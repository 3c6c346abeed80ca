/*
 * Robolectric tests for the interaction features: hot videos, typed video lists, players, live
 * push and chat, hosts, events, gifts and circle posts. They run against the inherited server's
 * stores. Before each test the stores named in KINDS are cloned record by record. After it, every
 * screen built through start is paused, stopped and destroyed, and the stores are refilled from
 * the clones, so inserts, removals and in-place edits don't reach the next test. Screens are built
 * from the intents the app starts, so extras arrive as in the app. List rows are rebuilt from the
 * unwrapped adapter, so assertions read the adapter's state rather than a view already on screen.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ActivityListBean;
import com.cn.ww.bean.GiftBean;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.TopicBean;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.service.AudioService;
import com.cn.ww.util.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.ww.luzhoutong.adapter.CircleAdapter;
import com.ww.luzhoutong.adapter.VideoGridAdapter;
import com.ww.luzhoutong.adapter.VideoListAdapter;
import com.ww.luzhoutong.chat.Response;
import com.ww.luzhoutong.fragment.ActivityListFragment;
import com.ww.luzhoutong.fragment.VideoListFragment;
import com.ww.luzhoutong.share.ShareActivity;
import com.ww.luzhoutong.view.GiftPupupWindow;
import com.ww.luzhoutong.view.VideoProgressView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** Interaction: hot videos, video lists, players, live, hosts, events, circle posts. */
public class InteractionTest extends AppTest {

	/** The phone's media provider: the picture an album pick returns (its file path in DATA). */
	public static class Gallery extends EmptyProvider {
		/**
		 * Static, so it must be set before the album pick that queries it, and it stays set for
		 * later tests.
		 */
		static String picked;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picked });
			return c;
		}
	}

	/**
	 * The stores these tests may change, and so the only ones saved and restored.
	 */
	private static final String[] KINDS = { "videos", "topics", "topic_comments", "topic_likes", "host_applications", "chat_room" };
	private final Map<String, Map<String, JSONObject>> saved = new HashMap<>();
	/**
	 * Controllers built through start or added by hand; restore tears them down. Screens built
	 * through open are not tracked.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void remember() {
		for (String kind : KINDS) {
			Map<String, JSONObject> copy = new HashMap<>();
			for (Map.Entry<String, JSONObject> e : server.store(kind).entrySet()) {
				// Each record is cloned, so edits made in place during a test (such as put on a
				// video's is_living or a topic's like count) are undone in restore.
				copy.put(e.getKey(), (JSONObject) e.getValue().clone());
			}
			saved.put(kind, copy);
		}
	}

	@After
	public void restore() {
		for (ActivityController<?> c : opened) {
			// Screens are taken down before the stores are refilled.
			c.pause().stop().destroy();
		}
		for (String kind : KINDS) {
			server.store(kind).clear();
			// Clearing first drops records inserted during the test and brings back removed ones,
			// for example the videos deleted in the hot-slot test.
			server.store(kind).putAll(saved.get(kind));
		}
	}

	// ------------------------------------------------------------------ helpers

	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		// Consumes the next started intent and fails unless it targets screen, then builds that
		// screen from the same intent so its extras arrive. The screen is not added to opened.
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs the whole create, start and resume sequence; keeping the controller lets
		// restore finish it.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	private static Intent intent(Class<?> screen) {
		// An explicit intent against the application context, for screens a test opens directly
		// rather than through another screen.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** A fragment nothing creates, added to a screen (its list job as the fragment's code runs it). */
	private static <F extends Fragment> F attach(FragmentActivity screen, F fragment, String type) {
		// With a null type no arguments are set, which is how the events fragment is attached.
		if (type != null) {
			Bundle args = new Bundle();
			args.putString("TYPE", type);
			fragment.setArguments(args);
		}
		// The fragment goes into the activity's content frame, above the screen's own layout.
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so getView() is non-null as soon as this returns.
		screen.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static HostBean host(String id) {
		// The server's stored host record, converted to the bean the screens expect under "data".
		return server.store("hosts").get(id).toJavaObject(HostBean.class);
	}

	private static ListView list(View root, int id) {
		View v = root.findViewById(id);
		// The id may name a pull-to-refresh wrapper or a plain ListView; the wrapper is unwrapped
		// to its inner list.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** Row i (without headers) as the list draws it. */
	private static View row(ListView lv, int i) {
		// getView with no convertView builds a fresh row from the adapter's current data, not the
		// one on screen. Clicks on it reach the listeners the adapter sets. Indexes here exclude
		// headers, because the wrapped adapter has none.
		return adapter(lv).getView(i, null, lv);
	}

	/** The next screen the activity started for a result with this request code. */
	private static Intent forResult(Activity a, int requestCode) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			ShadowActivity.IntentForResult r;
			// Drains every pending for-result start and keeps the last one with requestCode.
			// Starts with other codes are dropped. The loop runs again until a match appears.
			while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
				if (r.requestCode == requestCode) {
					found[0] = r.intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Empty text when no dialog exists or the latest one is closed, so callers can test with
		// contains.
		return d != null && d.isShowing() ? textOf(d.getWindow().getDecorView()) : "";
	}

	/** The user's pull-up at the end of a pull-to-refresh list. */
	private static void pullUp(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		// Selects the last data item, ignoring footers, so the list is at its end before the drag.
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		// setSelection takes effect at the next layout, so the main looper runs 100 ms before the
		// touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays it out
		long t = SystemClock.uptimeMillis();
		// Presses at y 420, then moves up 40 px every 10 ms for ten steps, reaching y 20: a 400 px
		// upward drag that ends with the release at 110 ms.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 420, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 420 - 40 * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 20, 0));
	}

	/** What a GET of an address the app was given answers: status, type and the first bytes. */
	private static String fetch(String address) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		try (InputStream in = c.getInputStream()) {
			// Reads the first eight bytes. In an MP4 file bytes 4 to 7 are the first box's type,
			// so a real MP4 answers with "ftyp".
			byte[] head = in.readNBytes(8);
			// Example result: "200 video/mp4 ftyp". ISO-8859-1 maps each byte to one character.
			return c.getResponseCode() + " " + c.getContentType() + " " + new String(head, 4, 4, "ISO-8859-1");
		}
	}

	/** The main screen as LoginActivity opens it (the system binds it to the app's AudioService), on its 互动 tab. */
	private static View interactionTab() {
		// Both first-boot flags are turned off before the main screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).putBoolean("is_first_boot_mainActivity", false).commit();
		// The audio service is bound before the main screen is built.
		bindAudioService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		return interactionTab(main);
	}

	/** The page the interaction tab's pager shows, once the tab is chosen on this main screen (null: none). */
	private static View interactionTab(MainActivity main) {
		// iamge_title4 selects the interaction tab. Idling the looper lets the tab's fragment
		// create its view.
		main.findViewById(R.id.iamge_title4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the fourth entry of the main screen's mainFragments array, so it works again after
		// a recreate, when the array belongs to the new instance.
		ViewGroup pager = (ViewGroup) main.mainFragments[3].getView().findViewById(R.id.viewpager);
		// The pager's first child, or null when the pager has no page yet.
		return pager.getChildAt(0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// Lists with headers or footers wrap their adapter; the wrapped one indexes data from 0
		// and is the real adapter class, such as CircleAdapter.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String url(String id) {
		// The address of server video id; players are checked against it.
		return server.store("videos").get(id).getString("url");
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void interactionTabHotVideosTopicsAndHostMenu() throws Exception {
		loggedIn("13800000012");
		View tab = interactionTab();
		ListView topics = (ListView) tab.findViewById(R.id.content_list_view);
		ViewGroup avatars = (ViewGroup) tab.findViewById(R.id.linearAvatar);
		// Waits for all three sources: the fourth hot title, three topics and three host avatars.
		waitFor(() -> text(tab, R.id.video_hot4_title).length() > 0 && adapter(topics).getCount() == 3
				&& avatars.getChildCount() == 3);
		// the four most watched videos
		assertEquals("泸州老窖酿酒工艺", text(tab, R.id.video_hot1_title));
		assertEquals("江阳美食地图", text(tab, R.id.video_hot2_title));
		assertEquals("张坝桂圆林", text(tab, R.id.video_hot3_title));
		assertEquals("长江二桥夜景", text(tab, R.id.video_hot4_title));
		tab.findViewById(R.id.video_hot2).performClick();
		VideoPlayer player = open(VideoPlayer.class);
		// The shadow reports the URI handed to the VideoView and whether start was called.
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		assertEquals(url("7"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// host avatar -> menu with the host's name and programme; each entry opens its screen with the host
		avatars.getChildAt(1).findViewById(R.id.circle).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear).getVisibility());
		assertEquals("阿杰", text(tab, R.id.text1));
		assertEquals("城市路况", text(tab, R.id.text2));
		int[] entries = { R.id.hudong_zhubu_meun_quanzi, R.id.hudong_zhubu_meun_video, R.id.hudong_zhubu_meun_hudong,
				R.id.hudong_zhubu_meun_siliao };
		Class<?>[] screens = { CircleZhuboActivity.class, VideoZhuboActivity.class, ChatActivity.class, ChatActivity.class };
		for (int i = 0; i < entries.length; i++) {
			tab.findViewById(entries[i]).performClick();
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("2", ((HostBean) next.getSerializableExtra("data")).getId());
			// The last two entries both open ChatActivity, with type 1 and type 2 (i − 1 for i = 2
			// and 3).
			if (i >= 2) {
				assertEquals(i - 1, next.getIntExtra("type", 0));
			}
		}
		// the same avatar again folds the menu
		avatars.getChildAt(1).findViewById(R.id.circle).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.linear).getVisibility());

		// the topics list and the two "more" links
		assertEquals("今天早上的节目聊了泸州的早餐，大家最爱哪家的猪儿粑？", ((TopicBean) adapter(topics).getItem(0)).getContent());
		tab.findViewById(R.id.hudong_video_more).performClick();
		assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
		tab.findViewById(R.id.hudong_zhubo_more).performClick();
		assertEquals(CircleActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void videoHomeHotSlotsListAndPlayers() throws Exception {
		loggedIn("13800000012");
		VideoActivity home = start(VideoActivity.class, intent(VideoActivity.class));
		ListView videos = list(home, R.id.video_list);
		waitFor(() -> text(home.getWindow().getDecorView(), R.id.video_hot4_title).length() > 0);
		View page = home.getWindow().getDecorView();
		// live first, then the replays, newest first
		assertEquals(Arrays.asList("早安泸州直播间", "城市路况回放", "夜色温柔直播回放", "我的泸州早晨·小雨"),
				Arrays.asList(text(page, R.id.video_hot1_title), text(page, R.id.video_hot2_title),
						text(page, R.id.video_hot3_title), text(page, R.id.video_hot4_title)));
		// the videos below with the rank badges of the first four
		assertEquals(5, adapter(videos).getCount());
		// Rows 0 to 3 carry rank badges 1 to 4; the fifth has none.
		assertEquals("1", text(row(videos, 0), R.id.video_item_num));
		assertEquals(View.GONE, row(videos, 4).findViewById(R.id.video_item_num).getVisibility());

		// a replay plays from the server's file: a real MP4
		page.findViewById(R.id.video_hot2).performClick();
		VideoPlayer player = open(VideoPlayer.class);
		String replay = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString();
		assertEquals(url("2"), replay);
		// The replay URL is fetched over HTTP, so it must point at a file the server really
		// serves.
		assertEquals("200 video/mp4 ftyp", fetch(replay));
		// the live one is an RTSP stream (nothing serves RTSP here)
		page.findViewById(R.id.video_hot1).performClick();
		// The live slot hands its RTSP address to the player under "video".
		assertEquals("rtsp://live.example:8554/live/1", nextStarted().getStringExtra("video"));

		// more: the live and replay list, whose rows open the live player with the row's video
		page.findViewById(R.id.hudong_video_more).performClick();
		VideoListActivity more = open(VideoListActivity.class);
		ListView lives = list(more, R.id.pulltorefreshlistview);
		waitFor(() -> adapter(lives).getCount() == 4);
		// The second data row sits one position after the headers. The same value is passed as the
		// id argument.
		int second = lives.getHeaderViewsCount() + 1;
		lives.performItemClick(lives.getChildAt(second), second, second);
		Intent play = nextStarted();
		assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
		// The live player gets the row's VideoBean under "BEAN"; ids are compared because the bean
		// is deserialized, not the same object.
		assertEquals(((VideoBean) adapter(lives).getItem(1)).getId(), ((VideoBean) play.getSerializableExtra("BEAN")).getId());
		// the live player screen: its comment box hint goes while something is typed
		LivePlayActivity watch = start(LivePlayActivity.class, play);
		((EditText) watch.findViewById(R.id.video_play_edit)).setText("加油");
		// The hint hides while the comment box has text and shows again when the box is empty.
		assertEquals(View.GONE, watch.findViewById(R.id.video_play_edit_hint).getVisibility());
		((EditText) watch.findViewById(R.id.video_play_edit)).setText("");
		assertEquals(View.VISIBLE, watch.findViewById(R.id.video_play_edit_hint).getVisibility());

		// the web player page (Youku's script player, whose script cannot be had here)
		VideoWebActivity web = start(VideoWebActivity.class, intent(VideoWebActivity.class));
		// The web player page loads inline HTML that builds the player from a script, and it turns
		// JavaScript on.
		ShadowWebView.LoadData youku = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadData();
		assertTrue(youku.data.contains("new YKU.Player('youkuplayer'"));
		assertTrue(((WebView) web.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void hostListMenuOpensAHostsVideos() throws Exception {
		loggedIn("13800000012");
		HostListActivity hosts = start(HostListActivity.class,
				intent(HostListActivity.class).putExtra("URL", "http://api.example:8080/radio/getHostList"));
		ListView lv = list(hosts, R.id.pulltorefreshlistview);
		waitFor(() -> adapter(lv).getCount() == 3);
		assertEquals("小雨", text(row(lv, 0), R.id.text1));
		// a row opens its menu, one row at a time; the same row again closes it
		row(lv, 0).performClick();
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.view_option_rl).getVisibility());
		row(lv, 2).performClick();
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.view_option_rl).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.view_option_rl).getVisibility());
		row(lv, 2).performClick();
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.view_option_rl).getVisibility());

		row(lv, 0).performClick();
		row(lv, 0).findViewById(R.id.hudong_zhubu_meun_video).performClick();
		VideoZhuboActivity videos = open(VideoZhuboActivity.class);
		// The host's videos screen shows the host from the row used.
		assertEquals("小雨", text(videos.getWindow().getDecorView(), R.id.image_head_name));
		ListView vl = list(videos, R.id.pulltorefreshlistview);
		waitFor(() -> adapter(vl).getCount() == 4);
		assertEquals("早安泸州直播间", text(row(vl, 0), R.id.video_title));
		assertEquals("我的泸州早晨·小雨", text(row(vl, 3), R.id.video_title));
		// pulled again with no network: the refresh ends and the user is told
		shadowOf((ConnectivityManager) videos.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshListView pull = (PullToRefreshListView) videos.findViewById(R.id.pulltorefreshlistview);
		pull.setRefreshing(true);
		// The pull must still end its refreshing state, and the network error toast must appear.
		waitFor(() -> !pull.isRefreshing());
		assertEquals("网络连接错误，请检查网络。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typedVideoListsSearchLiveCheckAndShare() throws Exception {
		loggedIn("13800000012");
		VideoActivity screen = start(VideoActivity.class, intent(VideoActivity.class));
		// videos: two a row, searchable
		VideoListFragment videos = attach(screen, new VideoListFragment(), VideoListFragment.TYPE_VIDEO);
		ListView vl = list(videos.getView(), R.id.content_grid_view);
		VideoListAdapter va = (VideoListAdapter) adapter(vl);
		waitFor(() -> va.getSize() == 5);
		// Two videos a row: 5 videos fill 3 rows, since 5 / 2 rounds up to 3.
		assertEquals(3, va.getCount());
		// Row and cell built now, while shared videos are shown, and reused later as recycled
		// views.
		View sharedRow = row(vl, 0);
		VideoGridAdapter grid = new VideoGridAdapter(screen);
		// A copy of the data, so the grid adapter does not share the list adapter's list.
		grid.setData(new ArrayList<>(va.getData()));
		View sharedCell = grid.getView(0, null, vl);
		EditText search = (EditText) videos.getView().findViewById(R.id.search_edit);
		search.setText("桂圆");
		// The IME search action filters the list; only one video matches.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, va.getSize());
		View cell = row(vl, 0);
		assertEquals("张坝桂圆林", text(cell, R.id.video_title));
		assertEquals("小雨", text(cell, R.id.video_summary));
		cell.findViewById(R.id.vide_item1).performClick();
		Intent play = nextStarted();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(url("4"), play.getStringExtra("video"));
		assertEquals("张坝桂圆林", play.getStringExtra("title"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Opening a video also sends the AUTOCHANGE broadcast, the last one sent.
		assertEquals("com.ww.luzhoutong.fragment.AUTOCHANGE", sent.get(sent.size() - 1).getAction());
		// share: the share panel hands the title and address on to the phone's apps
		cell.findViewById(R.id.video_share).performClick();
		Intent share = nextStarted();
		// The share panel is started with boolean "type" set to true.
		assertTrue(share.getBooleanExtra("type", false));
		Activity panel = start(ShareActivity.class, share);
		assertEquals("张坝桂圆林", text(panel.getWindow().getDecorView(), R.id.share_title));
		panel.findViewById(R.id.share_send).performClick();
		Intent chooser = nextStarted();
		// share_send starts a chooser whose EXTRA_INTENT is the ACTION_SEND; its text is the
		// title, a space and the video address.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("张坝桂圆林 " + url("4"), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(panel.isFinishing());

		// live: the server is asked whether the stream is still on before the live player opens
		VideoListFragment live = attach(screen, new VideoListFragment(), VideoListFragment.TYPE_LIVE);
		ListView ll = list(live.getView(), R.id.content_grid_view);
		waitFor(() -> ((VideoListAdapter) adapter(ll)).getSize() == 1);
		View liveCell = row(ll, 0);
		liveCell.findViewById(R.id.vide_item1).performClick();
		// The live bean comes from the server's answer at click time, not from the list: after
		// is_living is set to 0 on the server, the next click carries 0.
		assertEquals(1, ((VideoBean) nextStarted().getSerializableExtra("BEAN")).getIs_living());
		server.store("videos").get("1").put("is_living", 0); // the host stopped
		liveCell.findViewById(R.id.vide_item1).performClick();
		assertEquals(0, ((VideoBean) nextStarted().getSerializableExtra("BEAN")).getIs_living());
		// pulled again: nothing live, the empty note shows
		((PullToRefreshListView) live.getView().findViewById(R.id.content_grid_view)).setRefreshing(true);
		// A refresh with nothing live shows the empty note.
		waitFor(() -> live.getView().findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);

		// replays open at once and count the view
		VideoListFragment replays = attach(screen, new VideoListFragment(), VideoListFragment.TYPE_REPLEY);
		ListView rl = list(replays.getView(), R.id.content_grid_view);
		VideoListAdapter ra = (VideoListAdapter) adapter(rl);
		waitFor(() -> ra.getSize() == 4);
		// Read before the click; a replay's tap raises its adapter browse count by exactly one.
		int browses = ra.getData().get(0).getBrowses();
		row(rl, 0).findViewById(R.id.vide_item1).performClick();
		VideoBean opened = (VideoBean) nextStarted().getSerializableExtra("BEAN");
		assertEquals(ra.getData().get(0).getId(), opened.getId());
		assertEquals(browses + 1, ra.getData().get(0).getBrowses());

		// a recycled row or cell that showed shared videos, rebound to replays: badges shown, share buttons gone
		View again = ra.getView(0, sharedRow, rl);
		grid.setData(new ArrayList<>(ra.getData()));
		View gridCell = grid.getView(0, sharedCell, rl);
		for (View v : new View[] {again.findViewById(R.id.video_type), again.findViewById(R.id.video_type_it2), gridCell.findViewById(R.id.video_type)}) {
			assertEquals(View.VISIBLE, v.getVisibility());
		}
		for (View v : new View[] {again.findViewById(R.id.video_share), again.findViewById(R.id.video_share_it2), gridCell.findViewById(R.id.video_share)}) {
			assertEquals(View.GONE, v.getVisibility());
		}
	}

	@Test
	public void eventsTheirVideosAndJoining() throws Exception {
		loggedIn("13800000011");
		VideoActivity screen = start(VideoActivity.class, intent(VideoActivity.class));
		// No type: the events fragment takes no arguments.
		ActivityListFragment events = attach(screen, new ActivityListFragment(), null);
		ListView el = list(events.getView(), R.id.content_list_view);
		waitFor(() -> adapter(el).getCount() == 2);
		assertEquals("我的泸州早晨", text(row(el, 0), R.id.activity_title));
		row(el, 0).performClick();
		Intent open = nextStarted();
		assertEquals("1", ((ActivityListBean) open.getSerializableExtra("bean")).getId());
		ActivityActivity event = start(ActivityActivity.class, open);
		ListView vl = list(event, R.id.content_list_view);
		waitFor(() -> adapter(vl).getCount() == 3);
		View page = event.getWindow().getDecorView();
		// The event page shows its person and video counts: 2 and 3 for event "1".
		assertEquals("2", text(page, R.id.person_count));
		assertEquals("3", text(page, R.id.video_count));
		assertEquals("城市路况回放", text(row(vl, 1), R.id.video_title));
		assertEquals("00:30:00", text(row(vl, 1), R.id.video_duration));
		// Row 1 shows its duration as hours:minutes:seconds and its age as days ago.
		assertEquals("1天前", text(row(vl, 1), R.id.video_time));
		// a replay opens the live player for a result; the live one after the server's check
		row(vl, 1).performClick();
		// The live player is started for a result with the screen's LIVEPLAY code, from both the
		// replay row and the live row.
		assertEquals("2", ((VideoBean) forResult(event, ActivityActivity.LIVEPLAY).getSerializableExtra("BEAN")).getId());
		row(vl, 0).performClick();
		assertEquals("1", ((VideoBean) forResult(event, ActivityActivity.LIVEPLAY).getSerializableExtra("BEAN")).getId());

		// a host may join an event still running
		assertEquals(View.VISIBLE, event.findViewById(R.id.i_want_join).getVisibility());
		event.findViewById(R.id.i_want_join).performClick();
		Intent join = nextStarted();
		assertEquals(LiveRecordActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("1", join.getStringExtra("hostID"));
		assertEquals("1", join.getStringExtra("activityId"));
		// an event that has ended takes no one
		ActivityActivity ended = start(ActivityActivity.class, intent(ActivityActivity.class)
				.putExtra("bean", (ActivityListBean) adapter(el).getItem(1)));
		// The ended event is the second one in the list, with two videos; its join button is
		// INVISIBLE.
		waitFor(() -> text(ended.getWindow().getDecorView(), R.id.video_count).equals("2"));
		assertEquals(View.INVISIBLE, ended.findViewById(R.id.i_want_join).getVisibility());
	}

	@Test
	public void livePushOpensThePlayerAndCommentsReachTheHostsRoom() throws Exception {
		Constants.ApiConfig.API_CHAT = StandInServer.HOST + ":" + StandInServer.CHAT_PORT; // as WelcomeActivity sets it
		loggedIn("13800000012");
		interactionTab(); // the main screen starts the push SDK and is the app's front screen
		// A running task with MainActivity on top, so the push handling sees the app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		JSONObject push = new JSONObject();
		push.put("type", 0);
		push.put("host_id", "1");
		push.put("Nick", "小雨");
		push.put("rtsp", url("1"));
		// The payload is the JSON text in UTF-8. Type 0 carries the host's id, nick and stream
		// address; deliverPayload must report it was taken.
		assertTrue(PushManager.getInstance().deliverPayload("task1", "msg1", push.toJSONString().getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		// The push shows a dialog; its button labelled "查看" opens the live player.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看").performClick();
		LivePlayActivity live = start(LivePlayActivity.class, nextStarted());
		assertEquals("小雨", text(live.getWindow().getDecorView(), R.id.host_name));
		assertEquals(url("1"), shadowOf((VideoView) live.findViewById(R.id.video_view)).getVideoURIString());
		// The viewer's member id "12" joins host room 1 on the chat server.
		waitFor(() -> server.chat().present(1).contains("12"));

		// 晓琳 on another phone in 小雨's room hears the comment
		loggedIn("13800000013");
		// A second member joins the same room through ChatActivity with type 1 and the host bean.
		ChatActivity room = start(ChatActivity.class, intent(ChatActivity.class).putExtra("data", host("1")).putExtra("type", 1));
		waitFor(() -> server.chat().present(1).contains("13"));
		((EditText) live.findViewById(R.id.video_play_edit)).setText("主播好");
		live.findViewById(R.id.send_action).performClick();
		// A comment sent from the live player reaches the other member's room, and the box is
		// emptied.
		waitFor(() -> textOf(room).contains("主播好"));
		assertEquals("", text(live.getWindow().getDecorView(), R.id.video_play_edit));
		room.finish();
		live.findViewById(R.id.exit_action).performClick();
		assertTrue(live.isFinishing());
	}

	/** LiveRecordActivity as an event's "join" opens it. */
	private LiveRecordActivity goLive() {
		// The same extras the join button passes: host "1" and event "1".
		return start(LiveRecordActivity.class, intent(LiveRecordActivity.class).putExtra("hostID", "1").putExtra("activityId", "1"));
	}

	@Test
	public void hostGoesLiveCoverStartHeartsExitAndJoin() throws Exception {
		loggedIn("13800000011");
		LiveRecordActivity record = goLive();
		assertEquals("主播小雨", text(record.getWindow().getDecorView(), R.id.host_name));
		// no cover yet: refused
		record.findViewById(R.id.live_start).performClick();
		// Start is refused with a toast until a cover exists.
		assertEquals("请选择封面图", ShadowToast.getTextOfLatestToast());
		// cover from the camera, then cropped to 640x400
		record.findViewById(R.id.select_bannler_img).performClick();
		// In the picker dialog, text1 is the camera; the album is text2, as the circle post test
		// uses.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.text1).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		// A camera result leads straight to a crop request for the saved photo file.
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(new File(crop.getData().getPath()).isFile());
		// The crop asks for width 640. The test writes a 640 by 400 JPEG to the crop's output path
		// itself, as the crop app would.
		assertEquals(640, crop.getIntExtra("outputX", 0));
		File cover = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", cover);
		shadowOf(record).receiveResult(crop, Activity.RESULT_OK, null);
		record.findViewById(R.id.live_start).performClick();
		assertTrue(dialogText().contains("请稍等"));
		ShadowDialog.getLatestDialog().dismiss();

		// likes: a count and a floating heart each; finished hearts are cleared on the next like
		ViewGroup hearts = (ViewGroup) record.findViewById(R.id.video_zan_action_anim_rl);
		// Message 3 is one like. Two likes give the count "2" and four views in the hearts layout,
		// two per like.
		record.handler.sendEmptyMessage(3);
		record.handler.sendEmptyMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(record.getWindow().getDecorView(), R.id.video_zan_action_text));
		assertEquals(4, hearts.getChildCount());
		// After eight seconds the earlier hearts have finished. The next like removes them and
		// adds its own two, leaving 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		record.handler.sendEmptyMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, hearts.getChildCount());

		// back asks first; "再播一会儿" stays, "我还会回来" leaves
		record.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back shows the exit popup instead of leaving; cancel closes it and keeps the screen.
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		assertEquals("离别，泪如雨下\n请君留", text(exit.getContentView(), R.id.content_text));
		exit.getContentView().findViewById(R.id.cancel_text).performClick();
		assertFalse(exit.isShowing());
		assertFalse(record.isFinishing());
		record.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit entry finishes the screen.
		exit.getContentView().findViewById(R.id.exit_text).performClick();
		assertTrue(record.isFinishing());

		// entering a video into the event (nothing in the code calls this yet: no stream gives a video id)
		record.insertVedio("1", "3");
		// The server sets video "3"'s activity_id to "1".
		waitFor(() -> "1".equals(server.store("videos").get("3").getString("activity_id")));
	}

	private static Response.EmotionInfo gift(String from, String name, int index) {
		// Sender, gift name and a local emotion index; the index chooses the kind of display.
		return Response.EmotionInfo.newBuilder().setName(from).setContent(name).setLocalEmotionIndex(index).build();
	}

	private static String shown(ViewGroup row) {
		// The gift text of the row's first child, or empty when the row is cleared.
		return row.getChildCount() == 0 ? "" : text(row.getChildAt(0), R.id.gift_content);
	}

	@Test
	public void giftQueueShowsGiftsInTurnAsRowsFree() throws Exception {
		loggedIn("13800000011");
		LiveRecordActivity record = goLive();
		ViewGroup gif = (ViewGroup) record.findViewById(R.id.gift_gif_show_layout);
		ViewGroup png1 = (ViewGroup) record.findViewById(R.id.gift_png_show_layout1);
		ViewGroup png2 = (ViewGroup) record.findViewById(R.id.gift_png_show_layout2);
		// four gifts at once: three pictures (1..10) and an animation (11..20)
		for (Response.EmotionInfo g : new Response.EmotionInfo[] { gift("阿杰", "玫瑰", 1), gift("晓琳", "掌声", 2),
				gift("阿杰", "烟花", 12), gift("晓琳", "爱心", 3) }) {
			// Message 1018 takes one EmotionInfo as obj; each gift is queued on the recording
			// screen's handler.
			record.handler.obtainMessage(1018, g).sendToTarget();
		}
		// The first two picture gifts take picture rows 1 and 2; the animation (index 12) takes
		// the animation row.
		waitFor(() -> gif.getChildCount() == 1 && png2.getChildCount() == 1);
		assertEquals("送了一个玫瑰", shown(png1));
		assertEquals("送了一个掌声", shown(png2));
		assertEquals("送了一个烟花", shown(gif));
		assertEquals("阿杰", text(gif.getChildAt(0), R.id.gift_name));
		// the fourth waits for a picture row to be cleared (after four seconds)
		waitFor(() -> shown(png1).equals("送了一个爱心") && png2.getChildCount() == 0);
	}

	@Test
	public void circleFeedPagingLikesAndReplies() throws Exception {
		loggedIn("13800000012");
		// Nine older topics for host 3, dated the 1st to the 9th, push the total to 12 so a second
		// page exists.
		for (int i = 1; i <= 9; i++) {
			JSONObject t = new JSONObject();
			t.put("host_id", "3");
			t.put("content", "旧动态" + i);
			t.put("created", "2016-01-0" + i + " 08:00:00");
			server.insert("topics", t);
		}
		CircleActivity circle = start(CircleActivity.class, intent(CircleActivity.class));
		PullToRefreshListView ptr = (PullToRefreshListView) circle.findViewById(R.id.pulltorefreshlistview);
		ListView lv = ptr.getRefreshableView();
		CircleAdapter feed = (CircleAdapter) adapter(lv);
		// The first page holds 10; a pull-up loads the remaining 2, so index 11 is the oldest
		// topic.
		waitFor(() -> feed.getCount() == 10);
		pullUp(ptr);
		waitFor(() -> feed.getCount() == 12);
		assertEquals("旧动态1", feed.getData().get(11).getContent());
		pullUp(ptr);
		// A pull-up with nothing left shows the end toast and adds nothing.
		waitFor(() -> "没有最后一条了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, feed.getCount());

		// like, then take it back
		JSONObject topic = server.store("topics").get("1");
		row(lv, 0).findViewById(R.id.hd_zhubuquan_link).performClick();
		// A like raises the shown and stored count from 12 to 13 and switches the icon. Taking it
		// back returns both to 12 and leaves no like record.
		waitFor(() -> feed.getData().get(0).getIs_like() == 1);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13", feed.getData().get(0).getPraiseNum());
		assertEquals(13, topic.getIntValue("praiseNum"));
		assertEquals(R.drawable.heartax, shadowOf(((ImageView) row(lv, 0).findViewById(R.id.hd_zhubuquan_link_icon))
				.getDrawable()).getCreatedFromResId());
		row(lv, 0).findViewById(R.id.hd_zhubuquan_link).performClick();
		waitFor(() -> feed.getData().get(0).getIs_like() == 0);
		assertEquals("12", feed.getData().get(0).getPraiseNum());
		assertEquals(12, topic.getIntValue("praiseNum"));
		assertTrue(server.store("topic_likes").isEmpty());

		// a reply from the bottom box
		row(lv, 0).findViewById(R.id.hd_zhubuquan_reply_count).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.getWindow().findViewById(R.id.news_reply_info_edit)).setText("我也爱吃猪儿粑");
		box.getWindow().findViewById(R.id.news_reply_info_send).performClick();
		// The comment count becomes "2", and the new reply is member entry 1, joined with the
		// member's nick.
		waitFor(() -> "2".equals(feed.getData().get(0).getCommentNum()));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		TopicBean.Member reply = feed.getData().get(0).getMember().get(1);
		assertEquals("主播阿杰 我也爱吃猪儿粑", reply.getMemberNick() + " " + reply.getMemberComment());
		assertTrue(textOf(row(lv, 0)).contains("我也爱吃猪儿粑"));
	}

	@Test
	public void circleListsEndTheirLoadWhenTheNetworkIsDown() throws Exception {
		loggedIn("13800000012");
		CircleActivity circle = start(CircleActivity.class, intent(CircleActivity.class));
		PullToRefreshListView ptr = (PullToRefreshListView) circle.findViewById(R.id.pulltorefreshlistview);
		waitFor(() -> adapter(ptr.getRefreshableView()).getCount() > 0 && !ptr.isRefreshing());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the finally block can restore the network for later tests.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			// a pull-up for the next page, and each circle's first load
			pullUp(ptr);
			// The pull-up starts a refresh, which must end even though the request cannot be made.
			assertTrue(ptr.isRefreshing());
			waitFor(() -> !ptr.isRefreshing());
			// Both circle screens' first loads must also end their refreshing state without a
			// network.
			for (Activity a : new Activity[] { start(CircleActivity.class, intent(CircleActivity.class)),
					start(CircleZhuboActivity.class, intent(CircleZhuboActivity.class).putExtra("data", host("1"))) }) {
				PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview);
				waitFor(() -> !list.isRefreshing());
			}
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
	}

	@Test
	public void hostPostsToTheirCircleWithImages() throws Exception {
		loggedIn("13800000011");
		// Registers Gallery under the media authority, so album picks resolve through it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		CircleZhuboActivity circle = start(CircleZhuboActivity.class, intent(CircleZhuboActivity.class).putExtra("data", host("1")));
		ListView lv = list(circle, R.id.pulltorefreshlistview);
		CircleAdapter feed = (CircleAdapter) adapter(lv);
		waitFor(() -> feed.getCount() == 1);
		// The add button is visible when the logged-in member owns the circle's host bean.
		assertEquals(View.VISIBLE, circle.title_right.getVisibility());
		circle.title_right.performClick();
		Intent add = nextStarted();
		AddCirclecActivity post = start(AddCirclecActivity.class, add);
		post.findViewById(R.id.finish).performClick();
		// Posting with no text is refused with a toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// nine pictures from the album at most; a long press takes one out again
		File photo = File.createTempFile("pick", ".png");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
		Gallery.picked = photo.getPath();
		for (int i = 0; i < 9; i++) {
			post.findViewById(R.id.add_images).performClick();
			// In the picker dialog, text2 is the album. The returned content URI's id does not
			// matter, since Gallery ignores it.
			ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.text2).performClick();
			shadowOf(post).receiveResult(nextStarted(), Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		}
		// The ninth slot is filled, and a tenth pick is refused with a toast.
		assertEquals(View.VISIBLE, post.findViewById(R.id.images_item9).getVisibility());
		post.findViewById(R.id.add_images).performClick();
		assertEquals("只能上传9张图片", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 8; i++) {
			// Each long press on slot 1 and the confirm in its dialog removes one picture; eight
			// removals leave one, in slot 1.
			post.findViewById(R.id.images_item1).performLongClick();
			ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.text1).performClick();
		}
		assertEquals(View.VISIBLE, post.findViewById(R.id.images_item1).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.images_item2).getVisibility());

		((EditText) post.findViewById(R.id.add_circlec_content_edit)).setText("明早六点半见！");
		// The counter shows the typed text's length, 7 characters.
		assertEquals("7", text(post.getWindow().getDecorView(), R.id.add_circlec_content_count));
		post.findViewById(R.id.finish).performClick();
		waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		// The new topic's id is one more than the number of topics stored when the test began.
		JSONObject posted = server.store("topics").get(String.valueOf(saved.get("topics").size() + 1));
		assertEquals("明早六点半见！", posted.getString("content"));
		assertEquals("1", posted.getString("host_id"));
		String image = posted.getJSONArray("images").getString(0);
		try (InputStream in = new URL(image).openStream()) {
			// The uploaded picture is served back byte for byte.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}

		// back on the circle page the list reloads with the post first; its picture opens in the pager
		shadowOf(circle).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> feed.getCount() == 2);
		assertEquals("明早六点半见！", feed.getData().get(0).getContent());
		row(lv, 0).findViewById(R.id.cirle_image_item1).performClick();
		Intent pager = nextStarted();
		// The pager gets the post's image addresses as the "URI" string array and shows "1/1".
		assertArrayEquals(new String[] { image }, pager.getStringArrayExtra("URI"));
		Activity photos = start(ImagePagerActivity.class, pager);
		assertEquals("1/1", text(photos.getWindow().getDecorView(), R.id.page_count));
		// the single local picture viewer (nothing opens it now): a tap closes it
		Activity one = start(ImageViewActivity.class, intent(ImageViewActivity.class).putExtra("data", photo.getPath()));
		((ViewGroup) one.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(one.isFinishing());

		// another user sees the host's circle without the add button
		loggedIn("13800000012");
		CircleZhuboActivity visitor = start(CircleZhuboActivity.class, intent(CircleZhuboActivity.class).putExtra("data", host("1")));
		// A visitor's circle hides the add button; anything other than VISIBLE passes.
		assertTrue(visitor.title_right.getVisibility() != View.VISIBLE);
	}

	@Test
	public void applyToBecomeAHostAndTheHostsOwnPage() throws Exception {
		loggedIn("13800000012");
		// The agreement address is built from host 1's avatar address: everything from "/img/"
		// onwards is replaced by the agreement page path, so it points at the same server.
		String agreement = server.store("hosts").get("1").getString("avatar").replaceAll("/img/.*", "/page/pages?id=agreement");
		BecomeAnchorActivity apply = start(BecomeAnchorActivity.class, intent(BecomeAnchorActivity.class)
				.putExtra("agmt", agreement).putExtra("img", "").putExtra("summary", "成为泸州通主播，和听众一起直播互动"));
		View page = apply.getWindow().getDecorView();
		assertEquals("成为泸州通主播，和听众一起直播互动", text(page, R.id.text));
		((EditText) apply.findViewById(R.id.edit1)).setText("李杰");
		((EditText) apply.findViewById(R.id.edit2)).setText("13800000012");
		// Submitting before the agreement is read shows the missing-content dialog.
		apply.findViewById(R.id.button).performClick();
		assertTrue(dialogText().contains("您还有内容没有填写"));
		ShadowDialog.getLatestDialog().dismiss();
		// reading the agreement ticks it
		apply.findViewById(R.id.linear1).performClick();
		Intent read = nextStarted();
		assertEquals(WebViewActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(agreement, read.getStringExtra("url"));
		apply.findViewById(R.id.button).performClick();
		waitFor(() -> dialogText().contains("申请已提交，我们会尽快与您联系"));
		JSONObject a = server.store("host_applications").values().iterator().next();
		// The stored application holds the member's id with the typed contact name and mobile.
		assertEquals("12 李杰 13800000012", a.getString("member_id") + " " + a.getString("contact") + " " + a.getString("mobile"));
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons)).getChildAt(0).performClick();
		assertTrue(apply.isFinishing());

		AnchorSelfActivity self = start(AnchorSelfActivity.class, intent(AnchorSelfActivity.class));
		// Tapping the host's own avatar opens a dialog; its cancel button closes it.
		self.findViewById(R.id.circleImageView1).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		update.getWindow().findViewById(R.id.cancel).performClick();
		assertFalse(update.isShowing());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void hotSlotsFillAtMostFourAndOnlyFilledOnesPlay() throws Exception {
		loggedIn("13800000012");
		// Removing videos 8 and 9 leaves only two hot videos for the video home.
		server.store("videos").remove("8");
		server.store("videos").remove("9");
		VideoActivity home = start(VideoActivity.class, intent(VideoActivity.class));
		View page = home.getWindow().getDecorView();
		waitFor(() -> text(page, R.id.video_hot2_title).length() > 0);
		assertEquals("", text(page, R.id.video_hot3_title));
		page.findViewById(R.id.video_hot3).performClick();
		page.findViewById(R.id.video_hot4).performClick();
		// Empty slots start nothing, so no started activity is pending.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		page.findViewById(R.id.video_hot2).performClick();
		assertEquals(url("2"), nextStarted().getStringExtra("video"));

		// the interaction tab's hot slots with two replays: the two fill and play, the others do nothing
		server.store("videos").remove("4");
		server.store("videos").remove("5");
		server.store("videos").remove("6");
		View tab = interactionTab();
		waitFor(() -> text(tab, R.id.video_hot2_title).length() > 0);
		assertEquals("江阳美食地图", text(tab, R.id.video_hot2_title));
		assertEquals("", text(tab, R.id.video_hot3_title));
		tab.findViewById(R.id.video_hot3).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tab.findViewById(R.id.video_hot2).performClick();
		assertEquals(url("7"), nextStarted().getStringExtra("video"));
	}

	@Test
	public void interactionTabShowsItsPageAgainOnARecreatedMainScreen() throws Exception {
		loggedIn("13800000012");
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).putBoolean("is_first_boot_mainActivity", false).commit();
		bindAudioService();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		// Added by hand, since this controller is not built through start.
		opened.add(c);
		View before = interactionTab(c.get());
		waitFor(() -> text(before, R.id.video_hot4_title).length() > 0);
		// recreate replaces the activity, so the tab must be chosen again on the new instance from
		// c.get().
		c.recreate(); // e.g. the phone is turned
		View after = interactionTab(c.get());
		assertNotNull(after);
		waitFor(() -> text(after, R.id.video_hot4_title).length() > 0);
		// The page must come back and be on screen.
		assertTrue(after.isShown());
	}

	private static List<GiftBean> gifts(int count, String prefix) {
		List<GiftBean> l = new ArrayList<>();
		// Ids run from 1 to count, and each name is prefix plus id.
		for (int i = 1; i <= count; i++) {
			GiftBean g = new GiftBean();
			g.setId(i);
			g.setName(prefix + i);
			l.add(g);
		}
		return l;
	}

	@Test
	public void giftPopupSendsOnlyTheTappedGiftOfTheListShown() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		GiftPupupWindow popup = new GiftPupupWindow(a);
		List<String> sent = new ArrayList<>();
		// Records each sent gift's name, so the test can check what was sent and how often.
		popup.setOnSendListener(g -> sent.add(g.getName()));
		popup.setGift(gifts(12, "花"));
		View content = popup.getContentView();
		ViewPager pager = (ViewPager) content.findViewById(R.id.view_pager);
		// Showing the popup and idling lays out the pager's pages.
		Runnable show = () -> {
			popup.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
		};
		// nothing tapped: nothing sent
		show.run();
		// Send with no gift chosen sends nothing.
		content.findViewById(R.id.gift_send).performClick();
		assertTrue(sent.isEmpty());
		// the second tap moves the highlight
		show.run();
		GridView page = (GridView) pager.getChildAt(0);
		page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
		page.performItemClick(page.getAdapter().getView(3, null, page), 3, 3);
		// Views rebuilt from the adapter show only the last tapped gift as selected, so the choice
		// is kept in the adapter.
		assertFalse(page.getAdapter().getView(1, null, page).isSelected());
		assertTrue(page.getAdapter().getView(3, null, page).isSelected());
		// a shorter list replaces the gifts: its page shows it and the old choice is gone
		popup.setGift(gifts(2, "星"));
		shadowOf(Looper.getMainLooper()).idle();
		GridView newPage = (GridView) pager.getChildAt(0);
		assertEquals("星1", ((GiftBean) newPage.getAdapter().getItem(0)).getName());
		content.findViewById(R.id.gift_send).performClick();
		assertTrue(sent.isEmpty());
		show.run();
		// Tapping item 1 of the new list sends its second gift, and only that one.
		newPage.performItemClick(newPage.getAdapter().getView(1, null, newPage), 1, 1);
		content.findViewById(R.id.gift_send).performClick();
		assertEquals(Arrays.asList("星2"), sent);
	}

	@Test
	public void videoProgressBarReportsTheTouchedShareInsideItsPadding() throws Exception {
		VideoProgressView bar = new VideoProgressView(Robolectric.buildActivity(Activity.class).setup().get());
		// 20 px left and 30 px right padding leave a 200 px track starting at x 20.
		bar.setPadding(20, 0, 30, 0);
		bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		bar.setMax(1000);
		int[] moved = new int[1];
		bar.setOnProgressMoveListener(p -> moved[0] = p);
		// the track runs from 20 to 220 (measured width 250 less the right padding): 120 is half way
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 10, 0));
		// (120 − 20) / 200 of max 1000 gives 500.
		assertEquals(500, moved[0]);
	}
}

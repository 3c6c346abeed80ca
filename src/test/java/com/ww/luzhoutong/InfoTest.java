/*
 * Robolectric tests that drive the info tab's screens against the records of the inherited server
 * object. They check which screen each action starts, which extras it passes and what the server
 * holds afterwards. Before each test the chat, message and remind stores are copied, and the
 * per-user chat, read and removed stores are emptied. After each test every store is put back. The
 * helpers turn an item index into the row view on screen by adding the header count and scrolling,
 * so taps and text checks go through the rows a user would see.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.InformationActivityBean;
import com.cn.ww.bean.JobBean;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.RemindBean;
import com.cn.ww.bean.TourismBean;
import com.cn.ww.bean.notify.AccidentContactBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.fragment.MainFragment5;
import com.ww.luzhoutong.personal.MsgDisplayActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The info tab and its services: accident help, quick search, the message centre, city events. */
public class InfoTest extends AppTest {

	/**
	 * The stores a test here may change; only these are saved in keep and restored in reset.
	 */
	private static final String[] KINDS = { "chat", "system_msgs", "system_reads", "system_removed", "reminds" };
	/**
	 * Store name to a copy of its id-to-record map, filled before each test and read back after
	 * it.
	 */
	private final Map<String, Map<String, JSONObject>> before = new HashMap<>();

	/** The server's records as they are; the users' chats and message reads/removals start empty. */
	@Before
	public void keep() {
		// The copy must be taken before the clearing below, or reset would put back empty stores.
		// LinkedHashMap keeps the records in the server's order.
		for (String k : KINDS) {
			before.put(k, new LinkedHashMap<>(server.store(k)));
		}
		// system_msgs and reminds keep their seeded records, so the message centre starts with its
		// seeded notices and no chats, reads or removals; the row counts asserted below depend on
		// this.
		for (String k : Arrays.asList("chat", "system_reads", "system_removed")) {
			server.store(k).clear();
		}
	}

	/**
	 * Clearing first and then putting back drops every record a test inserted, for example the
	 * chats and system messages the helpers add.
	 */
	@After
	public void reset() {
		for (String k : KINDS) {
			server.store(k).clear();
			server.store(k).putAll(before.get(k));
		}
	}

	/**
	 * Takes the next intent from nextStarted and fails unless it targets screen, so a test both
	 * checks and consumes the screen a click started.
	 */
	private static Intent started(Class<?> screen) throws Exception {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		// Building the activity from the started intent itself hands it the extras the calling
		// screen put there.
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	private static ListView list(Activity a) {
		// The pull-to-refresh wrapper owns the real ListView, and the item helpers below need that
		// inner list.
		return ((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	/** Items the list holds (without its header and footer views). */
	private static int items(ListView lv) {
		// The adapter count includes header and footer views, so these are subtracted. Example: an
		// adapter count of 5 with one header and one footer gives 3 items. A list with no adapter
		// yet counts as empty.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The shown row of item i. */
	private static View row(ListView lv, int i) throws Exception {
		// Adapter positions start after the header views, so item 0 sits at position 1 when there
		// is one header.
		int pos = i + lv.getHeaderViewsCount();
		// Scrolls the item into view, because only visible positions have child views.
		lv.setSelection(pos);
		// Child views are indexed from the first visible position. Example: position 4 with the
		// first visible position at 2 is child 2. Waiting covers the layout pass after
		// setSelection.
		waitFor(() -> lv.getChildAt(pos - lv.getFirstVisiblePosition()) != null);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Taps item i as a finger does (the list's item click). */
	private static void tap(ListView lv, int i) throws Exception {
		View row = row(lv, i);
		int pos = i + lv.getHeaderViewsCount();
		// performItemClick runs the list's OnItemClickListener with the adapter's id, not a click
		// listener set on the row view. Tests that call row(...).performClick() instead exercise
		// the row's own listener.
		lv.performItemClick(row, pos, lv.getAdapter().getItemId(pos));
	}

	private static JSONObject systemMsg(String memberId, String title, String time) {
		// JSONObject(true) keeps the fields in insertion order.
		JSONObject m = new JSONObject(true);
		m.put("member_id", memberId);
		m.put("title", title);
		// The body is the title plus a fixed suffix, which lets the message display test predict
		// the shown text from the title alone.
		m.put("msg", title + "的内容");
		m.put("time", time);
		// The server assigns the id; the record returned carries it, and callers build read and
		// removed keys from it.
		return server.insert("system_msgs", m);
	}

	/** Types a key and taps the search button; waits for that many results. */
	private static void search(QuickQueryActivity q, String key, int results) throws Exception {
		((EditText) q.findViewById(R.id.edit)).setText(key);
		// The search button starts the query; a key typed without this tap is not searched.
		q.findViewById(R.id.img).performClick();
		ListView lv = (ListView) q.findViewById(R.id.listview);
		// All three must hold at once: the adapter has exactly results entries, that many rows are
		// laid out, and the list's text includes the key. This keeps a stale list from an earlier
		// search from passing.
		waitFor(() -> lv.getAdapter().getCount() == results && lv.getChildCount() == results
				&& textOf(lv).contains(key));
	}

	/** The titles of the message centre's rows, in the order shown. */
	private static List<String> titles(ListView lv) throws Exception {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < items(lv); i++) {
			// Goes through row(), so each row is scrolled into view before its title is read, and
			// titles come back in display order, not adapter order.
			l.add(((TextView) row(lv, i).findViewById(R.id.title)).getText().toString());
		}
		return l;
	}

	/**
	 * Sends a whole gesture: down at the start, one move a tenth of the way, one move to the end,
	 * then up, 10 ms apart.
	 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState); every event
		// shares the down time t.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) / 10, y0 + (y1 - y0) / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Swipes a ZSwipeItem row open from the right edge, uncovering its delete button. */
	private static void swipeOpen(View row) throws Exception {
		int y = row.getHeight() / 2;
		// Starts 10 px inside the right edge and drags 300 px left at half the row's height.
		// Example: a row 720 wide goes from x 710 to x 410.
		drag(row, row.getWidth() - 10, y, row.getWidth() - 310, y);
		// The row's first child holds the hidden actions, including the delete button.
		View actions = ((ViewGroup) row).getChildAt(0);
		// The swipe has finished opening once that child's right edge lies within the row's width.
		waitFor(() -> actions.getLeft() + actions.getWidth() <= row.getWidth());
	}

	private static JSONObject chat(String from, String to, String content, long time) {
		// Insertion order is kept so the stored record's fields stay in this order.
		JSONObject m = new JSONObject(true);
		m.put("id_from", from);
		m.put("id_to", to);
		m.put("content", content);
		m.put("time", time);
		// Every chat starts unread ("0"). The message centre deletion test later sees its deletion
		// as this field changing to "1" on the returned record.
		m.put("read", "0");
		return server.insert("chat", m);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void infoTabBannerAndTiles() throws Exception {
		// The logged-in member matters to the main screen and to the per-user message stores.
		loggedIn("13800000011");
		// With this flag off, the main screen is built without the branch it runs while the flag
		// is still true, so the tab bar can be used straight away.
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot_mainActivity", false).commit();
		// The main screen is built only after the audio service is bound, as the other main-screen
		// tests also do.
		bindAudioService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		// iamge_title5 is the tab whose title is checked on the next line.
		main.findViewById(R.id.iamge_title5).performClick();
		assertEquals("资讯", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		// A one-element array lets the lambda below hand the found view back out, because a lambda
		// can only capture effectively final locals.
		View[] shown = new View[1];
		waitFor(() -> {
			for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
				// Keeps the view of whichever fragment is a MainFragment5. It stays null until
				// that fragment exists and has a view, which is what the wait polls for.
				shown[0] = f instanceof MainFragment5 ? f.getView() : shown[0];
			}
			return shown[0] != null;
		});
		View tab = shown[0];
		ViewGroup pager = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.pager)).getChildAt(0);
		// The banner pager must have its three pages and at least one page view before its first
		// page can be tapped.
		waitFor(() -> ((android.support.v4.view.ViewPager) pager).getAdapter().getCount() == 3 && pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		started(InformationActivityActivity.class);

		// screens[i] is the screen tile tiles[i] must start, so the two arrays must stay in step
		// and have the same length.
		Class<?>[] screens = { UsedCarActivity.class, RecruitmentActivity.class, TourismActivity.class, NewsActivity.class,
				AccidentActivity.class, MemoActivity.class, QuickQueryActivity.class, TrafficActivity.class, WebActivity.class };
		int[] tiles = { R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4, R.id.linear5, R.id.linear6, R.id.linear7,
				R.id.linear8, R.id.linear9 };
		for (int i = 0; i < tiles.length; i++) {
			tab.findViewById(tiles[i]).performClick();
			started(screens[i]);
		}
	}

	@Test
	public void accidentPhotoGuidanceAndContacts() throws Exception {
		AccidentActivity accident = Robolectric.buildActivity(AccidentActivity.class).setup().get();

		// the scene photo: the camera's thumbnail is saved under DCIM/Camera
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is set to mounted first, so the camera button takes the path that saves a photo.
		accident.findViewById(R.id.accident_camera).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// receiveResult delivers the camera's answer to onActivityResult. The thumbnail Bitmap is
		// put under the "data" extra, where the camera intent returns it.
		shadowOf(accident).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// Matches names made of IMG_, eight digits, an underscore, six digits and .jpg. Exactly
		// one such file is expected, so the directory must hold no earlier match.
		File[] photos = dir.listFiles((d, n) -> n.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertEquals(1, photos.length);
		assertTrue(photos[0].length() > 0);

		// a guidance tile: its articles, one opened as a web page
		accident.findViewById(R.id.accident_bxlp).performClick();
		// accident_bxlp's guidance screen: one article, shown under its own title.
		DisabilityAppraisalActivity guide = open(DisabilityAppraisalActivity.class);
		ListView articles = (ListView) guide.findViewById(R.id.disability_list);
		waitFor(() -> articles.getChildCount() == 1);
		assertEquals("保险理赔", ((TextView) guide.findViewById(R.id.title_text)).getText().toString());
		assertTrue(textOf(guide).contains("保险理赔须知"));
		tap(articles, 0);
		// The article's content field is the address the web screen loads, so record "5" of
		// accident_articles must be that article.
		assertEquals(server.store("accident_articles").get("5").getString("content"),
				started(WebActivity.class).getStringExtra("URL"));

		// rescue contacts: dial one, open another's page
		accident.findViewById(R.id.accident_jjjy).performClick();
		DriverPersionActivity rescue = open(DriverPersionActivity.class);
		ListView contacts = list(rescue);
		// Three rescue contacts; the second row carries the emergency number checked next.
		waitFor(() -> items(contacts) == 3);
		View second = row(contacts, 1);
		assertTrue(textOf(second).contains("急救中心") && textOf(second).contains("120"));
		// The call button inside the row opens the dialer with the number; it does not call it.
		second.findViewById(R.id.fly_call_phone).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:120", dial.getDataString());
		// Tapping the row itself, rather than its call button, opens the contact's page: the name
		// becomes TITLE and the record's content becomes URL.
		tap(contacts, 2);
		Intent page = started(WebActivity.class);
		assertEquals("道路救援", page.getStringExtra("TITLE"));
		assertEquals(server.store("accident_contacts").get("3").getString("content"), page.getStringExtra("URL"));

		accident.findViewById(R.id.accident_bxgs).performClick();
		DriverPersionActivity insurers = open(DriverPersionActivity.class);
		// The insurer tile reuses DriverPersionActivity with a different list of two contacts.
		waitFor(() -> items(list(insurers)) == 2);
		assertTrue(textOf(insurers).contains("中国人保财险") && textOf(insurers).contains("95511"));
	}

	@Test
	public void quickSearchOpensEachKindOfResult() throws Exception {
		JSONObject user = loggedIn("13800000011");
		// A reminder owned by the logged-in member, so that searching part of its content finds
		// it.
		JSONObject remind = new JSONObject(true);
		remind.put("member_id", user.getString("id"));
		remind.put("category_id", "1");
		remind.put("name", "车辆年检");
		remind.put("date", "2030-01-02");
		remind.put("time", "09:00");
		remind.put("content", "带上行驶证去年检");
		server.insert("reminds", remind);

		QuickQueryActivity search = Robolectric.buildActivity(QuickQueryActivity.class).setup().get();
		// key, the screen its only result opens, what that screen is given
		Object[][] cases = {
				{ "老窖旅游区", TourismDescriptActivity.class, "泸州老窖旅游区" },
				{ "六桥", TourismDescriptActivity.class, "泸州长江六桥正式通车" },
				{ "人保", DriverPersionActivity.class, "中国人保财险" },
				{ "酒后驾车", WebActivity.class, server.store("accident_articles").get("6").getString("content") },
				{ "行驶证去年检", MemoInfoActivity.class, "带上行驶证去年检" },
				{ "代驾司机", DetailsActivity.class, "招聘代驾司机" } };
		// Keeps the intent started for the contact result, so the contact screen can later be
		// built from it.
		Intent contact = null;
		for (Object[] c : cases) {
			// Every key must give exactly one result, because row 0 is then tapped as that result.
			search(search, (String) c[0], 1);
			tap((ListView) search.findViewById(R.id.listview), 0);
			Intent shown = started((Class<?>) c[1]);
			Object data = shown.getSerializableExtra("data");
			// Each result kind passes its bean under "data", and the compared value comes from
			// that bean's field. An article passes no such bean, so its URL string extra is
			// compared.
			String given = data instanceof TourismBean ? ((TourismBean) data).getTitle()
					: data instanceof NewsBean ? ((NewsBean) data).getTitle()
					: data instanceof AccidentContactBean ? ((AccidentContactBean) data).getName()
					: data instanceof RemindBean ? ((RemindBean) data).getContent()
					: data instanceof JobBean ? ((JobBean) data).getTitle() : shown.getStringExtra("URL");
			assertEquals(c[2], given);
			// Only the contact case's intent is kept; the other cases leave the stored intent
			// unchanged.
			contact = c[1] == DriverPersionActivity.class ? shown : contact;
		}
		// the contact found is shown by itself, without a request
		DriverPersionActivity one = Robolectric.buildActivity(DriverPersionActivity.class, contact).setup().get();
		// Built from the search's intent, the contact screen lists just the passed contact.
		assertEquals(1, items(list(one)));
		assertTrue(textOf(row(list(one), 0)).contains("95518"));
	}

	@Test
	public void messageCentreReadsOpensAndDeletes() throws Exception {
		JSONObject user = loggedIn("13800000011");
		// A chat from member "12" sent a minute ago; its time is in milliseconds, as chat() stores
		// it.
		JSONObject chat = chat("12", user.getString("id"), "明天节目见", System.currentTimeMillis() - 60000);
		JSONObject notice = systemMsg(user.getString("id"), "节目调整通知", "2016-05-01 15:30:00");
		// Read and removed marks are stored under the member's id, a colon and the message id.
		String readKey = user.getString("id") + ":" + notice.getString("id");

		InformationActivity centre = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView lv = list(centre);
		// Four rows: the new notice, the two seeded system messages and the chat.
		waitFor(() -> items(lv) == 4);
		assertEquals(Arrays.asList("节目调整通知", "欢迎使用泸州通", "商城限时抢购上新", "主播阿杰"), titles(lv));

		// open the notice: marked read, shown with its time of day
		row(lv, 0).performClick();
		MsgDisplayActivity shown = Robolectric.buildActivity(MsgDisplayActivity.class, started(MsgDisplayActivity.class))
				.setup().get();
		assertEquals("节目调整通知", ((TextView) shown.findViewById(R.id.t)).getText().toString());
		assertEquals("2016-05-01 15:30:00", ((TextView) shown.findViewById(R.id.date)).getText().toString());
		// The body is shown with four leading spaces before the message text.
		assertEquals("    节目调整通知的内容", ((TextView) shown.findViewById(R.id.text)).getText().toString());
		// Opening the notice marks it read on the server under readKey.
		waitFor(() -> server.store("system_reads").containsKey(readKey));

		// swipe and delete the notice and the chat
		waitFor(() -> titles(lv).indexOf("节目调整通知") == 3);
		View noticeRow = row(lv, 3);
		swipeOpen(noticeRow);
		noticeRow.findViewById(R.id.delete).performClick();
		// Deleting a system message stores a removed mark under the same key as its read mark.
		waitFor(() -> server.store("system_removed").containsKey(readKey));
		View chatRow = row(lv, 2);
		// tapping the chat row opens the private chat with its sender
		chatRow.performClick();
		Intent privateChat = started(ChatActivity.class);
		// The chat row opens ChatActivity with type 2 and a HostBean for the sender's member id.
		assertEquals(2, privateChat.getIntExtra("type", 0));
		assertEquals("12", ((HostBean) privateChat.getSerializableExtra("data")).getMemberId());
		swipeOpen(chatRow);
		chatRow.findViewById(R.id.delete).performClick();
		// Polls the chat record returned by chat(), so the deletion shows as its read field
		// becoming "1".
		waitFor(() -> "1".equals(chat.getString("read")));
		assertEquals(Arrays.asList("欢迎使用泸州通", "商城限时抢购上新"), titles(lv));

		// A fresh centre shows the same two rows, so both deletions were kept on the server and
		// not only in the first list's adapter.
		InformationActivity again = Robolectric.buildActivity(InformationActivity.class).setup().get();
		waitFor(() -> items(list(again)) == 2);
		assertEquals(Arrays.asList("欢迎使用泸州通", "商城限时抢购上新"), titles(list(again)));
	}

	@Test
	public void cityEventsOpenTheirPages() throws Exception {
		InformationActivityActivity events = Robolectric.buildActivity(InformationActivityActivity.class).setup().get();
		ListView lv = list(events);
		// Three city events are listed from the server.
		waitFor(() -> items(lv) == 3);
		View first = row(lv, 0);
		assertTrue(textOf(first).contains("泸州城市马拉松报名开始") && textOf(first).contains("全程、半程和迷你跑三个项目"));
		first.performClick();
		Intent page = started(WebActivity.class);
		// The first event's page opens in WebActivity under a fixed title, with the url field of
		// city_activities record "1".
		assertEquals("活动详情", page.getStringExtra("TITLE"));
		assertEquals(server.store("city_activities").get("1").getString("url"), page.getStringExtra("URL"));

		// the detail screen shows an event given to it
		Intent detail = new Intent().putExtra("data", (InformationActivityBean) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 1));
		String text = textOf(Robolectric.buildActivity(InformationActivityDetailActivity.class, detail).setup().get());
		assertTrue(text, text.contains("江阳公园灯会") && text.contains("免费入园。"));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void searchHistoryKeepsTheLastTwoDistinctKeys() throws Exception {
		QuickQueryActivity q = Robolectric.buildActivity(QuickQueryActivity.class).setup().get();
		// text2 shows the latest key and text3 the one before it.
		TextView last = (TextView) q.findViewById(R.id.text2), before = (TextView) q.findViewById(R.id.text3);
		// an empty key is neither searched nor kept
		q.findViewById(R.id.img).performClick();
		// Tapping search with the field still empty leaves the history row hidden.
		assertEquals(View.GONE, last.getVisibility());

		search(q, "方山", 2);
		assertEquals(View.VISIBLE, last.getVisibility());
		assertEquals("方山", last.getText().toString());
		assertEquals(View.GONE, before.getVisibility());
		// The second search pushes the first key into the older slot.
		search(q, "六桥", 1);
		// the same key again, by the Enter key, changes nothing
		q.findViewById(R.id.edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(Arrays.asList("六桥", "方山"), Arrays.asList(last.getText().toString(), before.getText().toString()));

		// the next visit shows both; tapping the older one searches it again and makes it the last
		QuickQueryActivity next = Robolectric.buildActivity(QuickQueryActivity.class).setup().get();
		last = (TextView) next.findViewById(R.id.text2);
		before = (TextView) next.findViewById(R.id.text3);
		assertEquals(View.VISIBLE, next.findViewById(R.id.lin).getVisibility());
		assertEquals(Arrays.asList("六桥", "方山"), Arrays.asList(last.getText().toString(), before.getText().toString()));
		// Tapping the older key fills the field with it, searches it (two results) and moves it to
		// the latest slot.
		before.performClick();
		ListView lv = (ListView) next.findViewById(R.id.listview);
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("方山", ((EditText) next.findViewById(R.id.edit)).getText().toString());
		assertEquals(Arrays.asList("方山", "六桥"), Arrays.asList(last.getText().toString(), before.getText().toString()));
		// the history is hidden while a key is typed
		assertEquals(View.INVISIBLE, next.findViewById(R.id.lin).getVisibility());
	}

	@Test
	public void messagesUnreadFirstThenByTime() throws Exception {
		JSONObject user = loggedIn("13800000011");
		String uid = user.getString("id");
		// Every time below is relative to now: chats 1 and 10 minutes ago, a system message 1 hour
		// ago.
		long now = System.currentTimeMillis();
		chat("12", uid, "路况更新了", now - 60000);
		chat("13", uid, "晚上好", now - 600000);
		// System message times are stored as formatted text, not milliseconds.
		systemMsg(uid, "今晚节目预告", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 3600000)));
		// Marks seeded system message "2" as read by this member; the key has the same
		// member:message form as readKey in the previous test.
		server.store("system_reads").put(uid + ":2", new JSONObject()); // 商城限时抢购上新 (3 h ago) already read

		InformationActivity centre = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView lv = list(centre);
		waitFor(() -> items(lv) == 5);
		// unread, oldest first: 欢迎 (2 d), 预告 (1 h), 晓琳 (10 min), 阿杰 (1 min); then the read one
		assertEquals(Arrays.asList("欢迎使用泸州通", "今晚节目预告", "主播晓琳", "主播阿杰", "商城限时抢购上新"), titles(lv));
		// The read row at the end has its total view invisible.
		assertEquals(View.INVISIBLE, row(lv, 4).findViewById(R.id.total).getVisibility());

		// a message read moves among the read ones, by its time
		row(lv, 0).performClick();
		waitFor(() -> titles(lv).get(0).equals("今晚节目预告"));
		assertEquals(Arrays.asList("今晚节目预告", "主播晓琳", "主播阿杰", "欢迎使用泸州通", "商城限时抢购上新"), titles(lv));
	}
}

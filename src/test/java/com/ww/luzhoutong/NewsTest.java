/*
 * Robolectric tests that drive the news feed, comment, photo set, tour and quick search screens
 * against the server inherited from AppTest, and compare what the screens render with that
 * server's stores. Each test builds an activity, uses waitFor until the asynchronous load shows
 * the expected item count, and then reads individual rows through row and textOf. keepNews
 * snapshots the news and comment stores before each test, and restoreNews puts them back
 * afterwards. This stops inserts, takedowns, likes and posted comments from one test from shifting
 * the counts the next test expects. Both steps hold the server object's monitor while they touch
 * the stores.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News feed, comments, photo sets, tourism and web pages against the stand-in server. */
public class NewsTest extends AppTest {

	/**
	 * Each record is cloned so that later edits to the stored objects, such as a changed
	 * like_total, leave the snapshot as it was; a LinkedHashMap keeps the store's iteration order.
	 */
	private final Map<String, JSONObject> newsBefore = new LinkedHashMap<>();
	/**
	 * Only comment ids are kept, so restoreNews can drop comments added by a test but cannot undo
	 * edits to comments that were already there.
	 */
	private final Set<String> commentsBefore = new HashSet<>();

	@Before
	public void keepNews() {
		synchronized (server) {
			for (Map.Entry<String, JSONObject> e : server.store("news").entrySet()) {
				// The cast is needed because JSONObject.clone returns Object.
				newsBefore.put(e.getKey(), (JSONObject) e.getValue().clone());
			}
			commentsBefore.addAll(server.store("news_comments").keySet());
		}
	}

	@After
	public void restoreNews() {
		synchronized (server) {
			// The store is cleared and refilled in place rather than replaced, because the server
			// keeps hold of this map; this brings back taken-down stories and removes inserted
			// ones.
			server.store("news").clear();
			server.store("news").putAll(newsBefore);
			// retainAll on the key set removes the map entries whose ids were not present before
			// the test.
			server.store("news_comments").keySet().retainAll(commentsBefore);
			// Like records are always wiped, so every test starts with none;
			// likesAreKeptPerUserAndCountedOnce relies on this when it expects exactly one record
			// at its end.
			server.store("news_likes").clear();
		}
	}

	private static ListView list(Activity a) {
		// The feed, comment and tour screens all use this id; the wrapped ListView is the one that
		// holds the adapter and the row views.
		return ((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	/** Items the list holds (without the list's header and footer views). */
	private static int items(ListView lv) {
		// For example, an adapter count of 7 with one header view and one footer view means 5
		// stories.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The shown row of item i. */
	private static View row(ListView lv, int i) throws Exception {
		// Adapter positions include the headers, so item i is selected at i plus the header count.
		lv.setSelection(i + lv.getHeaderViewsCount());
		// A child index is the adapter position minus the first visible position, e.g. item 4 with
		// one header while position 3 is first shown gives child 2; the wait covers the layout
		// pass after setSelection.
		waitFor(() -> lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()) != null);
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static Activity newsFeed(int stories) throws Exception {
		Activity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// The wait needs the exact count, so a caller must know how many stories the feed's first
		// page holds; with 17 stored stories that page holds 10.
		waitFor(() -> items(list(a)) == stories);
		return a;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	private static String page(String url) throws Exception {
		// The shadow WebView only records the URL it was given, so the page text is checked by
		// fetching that URL directly and decoding it as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void newsFeedShowsStoriesAndOpensArticlesAndPhotoSets() throws Exception {
		loggedIn("13800000011");
		Activity a = newsFeed(5);
		ListView lv = list(a);
		String first = textOf(row(lv, 0));
		// The row joins the title, the like count (15), the comment count (3), the two comments
		// shown and the more-comments link, separated by newlines.
		assertTrue(first, first.contains("泸州长江六桥正式通车\n15\n3\n主播小雨\n明早节目里给大家说说新路线。\n主播晓琳\n晚上去看看桥上的灯光。\n查看更多评论"));

		row(lv, 0).performClick(); // category 1: the article page
		Intent article = nextStarted();
		assertEquals(TourismDescriptActivity.class.getName(), article.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(TourismDescriptActivity.class, article).setup().get();
		assertTrue(textOf(detail).contains("泸州长江六桥正式通车"));
		// getLastLoadedUrl shows the address the detail screen built from the story id.
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://api.tourism.example:8080/news/detail?id=1", url);
		assertTrue(page(url).contains("今日上午，泸州长江六桥正式通车。"));

		row(lv, 1).performClick(); // category 2: the photo set
		assertEquals(ImageInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aReusedRowOfAShortPhotoSetKeepsNoPicturesOfTheLastStory() throws Exception {
		// A category 2 story whose pics field is a JSON string of two picture paths on the server;
		// its old time sorts it last, as item 5.
		JSONObject n = new JSONObject();
		n.put("category_id", 2);
		n.put("title", "图集：两张照片");
		n.put("time", "2000-01-01 00:00:00");
		n.put("pics", "[{'path': '" + server.base() + "/img/yaoba1.png'}, {'path': '" + server.base() + "/img/yaoba2.png'}]");
		server.insert("news", n);
		ListView lv = list(newsFeed(6));
		// the row of the three-picture set (item 4) as the list hands it on for the two-picture one (item 5)
		View row = row(lv, 4);
		ImageView first = (ImageView) row.findViewById(R.id.image1);
		// The first image must show a loaded picture rather than the loading drawable first,
		// otherwise the check after rebinding would pass without proving anything.
		waitFor(() -> first.getDrawable() != null && shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.img_loading_small);
		// Passing the existing row as the convert view rebinds it to item 5, as the list does when
		// it recycles a row.
		lv.getAdapter().getView(5 + lv.getHeaderViewsCount(), row, lv);
		// Straight after rebinding, the reused ImageView must show the loading placeholder and not
		// the previous story's picture.
		assertEquals(R.drawable.img_loading_small, shadowOf(first.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void photoSetPagesThroughTheStorysImages() throws Exception {
		ListView lv = list(newsFeed(5));
		row(lv, 1).performClick();
		Activity a = Robolectric.buildActivity(ImageInfoActivity.class, nextStarted()).setup().get();
		TextView count = (TextView) a.findViewById(R.id.news_image_count_text);
		// The story has four images: two steps right reach 3/4 and one step left returns to 2/4.
		assertEquals("1/4", count.getText().toString());
		assertTrue(textOf(a).contains("方山杜鹃花开正艳"));
		a.findViewById(R.id.news_image_you_action).performClick();
		a.findViewById(R.id.news_image_you_action).performClick();
		assertEquals("3/4", count.getText().toString());
		a.findViewById(R.id.news_image_zuo_action).performClick();
		assertEquals("2/4", count.getText().toString());
	}

	@Test
	public void commentsAreListedAndAPostedOneAppears() throws Exception {
		loggedIn("13800000012");
		Activity feed = newsFeed(5);
		// linear4 is the comment area of the row; it starts the comment screen for a result.
		row(list(feed), 0).findViewById(R.id.linear4).performClick();
		Intent started = shadowOf(feed).getNextStartedActivityForResult().intent;
		Activity a = Robolectric.buildActivity(NewsReplyActivity.class, started).setup().get();
		ListView lv = list(a);
		waitFor(() -> items(lv) == 3);
		// The list opens with the story's time and title, taken from the snapshot so the test does
		// not depend on a fixed time value, and then the newest comment.
		assertTrue(textOf(lv).startsWith(newsBefore.get("1").getString("time") + "\n泸州长江六桥正式通车\n主播小雨\n"));

		((EditText) a.findViewById(R.id.news_reply_info_edit)).setText("   "); // blank is refused
		a.findViewById(R.id.news_reply_info_send).performClick();
		assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你还没有输入评论内容"));
		// An unchanged store size shows that the refused blank comment never reached the server.
		assertEquals(commentsBefore.size(), server.store("news_comments").size());

		((EditText) a.findViewById(R.id.news_reply_info_edit)).setText("桥上风景真好");
		a.findViewById(R.id.news_reply_info_send).performClick();
		waitFor(() -> items(lv) == 4);
		// The new comment is listed first, under the logged-in user's name, and the edit box is
		// then emptied.
		assertEquals("主播阿杰\n桥上风景真好\n", textOf(row(lv, 0)));
		assertEquals("", ((EditText) a.findViewById(R.id.news_reply_info_edit)).getText().toString());

		// Even a cancelled result makes the feed reload, and the row's comment count goes from 3
		// to 4 with the new comment on top.
		shadowOf(feed).receiveResult(started, Activity.RESULT_CANCELED, null); // back on the feed: reloaded
		waitFor(() -> textOf(row(list(feed), 0)).contains("\n4\n主播阿杰\n桥上风景真好\n"));
	}

	@Test
	public void commentsOfAStoryTakenDownEndTheirLoad() throws Exception {
		Activity feed = newsFeed(5);
		row(list(feed), 0).findViewById(R.id.linear4).performClick();
		synchronized (server) {
			// The story is removed after the tap but before the comment screen is built, so that
			// screen's load finds no story.
			server.store("news").remove("1"); // taken down after the feed showed it
		}
		Activity a = Robolectric.buildActivity(NewsReplyActivity.class, shadowOf(feed).getNextStartedActivityForResult().intent)
				.setup().get();
		waitFor(() -> "该资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The failed load must still stop the refresh indicator, or the list would be left
		// spinning.
		assertFalse(((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).isRefreshing());
	}

	@Test
	public void tourListOpensTheTourPageAndSearchFindsATourById() throws Exception {
		Activity a = Robolectric.buildActivity(TourismActivity.class).setup().get();
		ListView lv = list(a);
		waitFor(() -> items(lv) == 3);
		// A tour row shows its name and then its subtitle.
		assertEquals("方山风景区\n川南名山，云峰寺\n", textOf(row(lv, 1)));
		row(lv, 1).performClick();
		Intent intent = nextStarted();
		// The tour page is opened with type 1 in its extras.
		assertEquals(1, intent.getIntExtra("type", 0));
		Activity d = Robolectric.buildActivity(TourismDescriptActivity.class, intent).setup().get();
		assertTrue(textOf(d).contains("方山风景区\n全年开放\n"));
		String url = shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl();
		// For a tour, the WebView loads the tour's content field directly as its URL.
		assertEquals(server.store("tours").get("2").getString("content"), url);

		Activity q = Robolectric.buildActivity(QuickQueryActivity.class).setup().get();
		((EditText) q.findViewById(R.id.edit)).setText("旅游区");
		// img runs the search for the typed keyword, which matches exactly one tour.
		q.findViewById(R.id.img).performClick();
		ListView hits = (ListView) q.findViewById(R.id.listview);
		waitFor(() -> hits.getAdapter().getCount() == 1);
		shadowOf(hits).performItemClick(0);
		Intent tour = nextStarted();
		Activity t = Robolectric.buildActivity(TourismDescriptActivity.class, tour).setup().get();
		assertTrue(textOf(t).contains("泸州老窖旅游区\n全年开放 8:30-17:30\n"));
	}

	/** The user's pull up at the end of the list: drag up by most of its height and let go. */
	private static void pullUp(Activity a) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview);
		ListView lv = ptr.getRefreshableView();
		// Selecting the last item, not counting the footer, puts the list at its end, where a pull
		// up is taken as a request for more.
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		// Running the main looper for 100 ms lets the scroll settle before the touch starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The drag starts at 90% of the view's height and takes eight moves of 10% each, ending at
		// 10%, so it covers 80% of the height.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.9f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			// The moves are spaced 10 ms apart and the release comes at 100 ms, so the gesture
			// reads as a drag and not as a tap.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - i * ptr.getHeight() / 10f, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 8 * ptr.getHeight() / 10f, 0));
	}

	@Test
	public void feedPagesByTheServersRowUntilThereIsNoMore() throws Exception {
		// Twelve extra stories with the oldest times raise the total to 17, so the first page
		// shows 10, the first pull adds the remaining 7 and the second pull finds none.
		for (int i = 0; i < 12; i++) {
			JSONObject n = new JSONObject();
			n.put("category_id", 1);
			n.put("title", "旧闻" + i);
			// Seconds 10 to 21 order the stories by i, so the one from i = 0 is the oldest and
			// ends last, as item 16.
			n.put("time", "2000-01-01 00:00:" + (10 + i));
			server.insert("news", n);
		}
		Activity a = newsFeed(10);
		pullUp(a);
		waitFor(() -> items(list(a)) == 17);
		assertTrue(textOf(row(list(a), 16)).contains("旧闻0"));

		// The reset lets the wait below see only a toast raised by the second pull.
		ShadowToast.reset();
		pullUp(a);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(17, items(list(a)));
	}

	private static void like(Activity feed, int i) throws Exception {
		// linear3 is the like control of the row; a second tap by the same user takes the like
		// back.
		row(list(feed), i).findViewById(R.id.linear3).performClick();
	}

	private static int heart(Activity feed, int i) throws Exception {
		ImageView img = (ImageView) row(list(feed), i).findViewById(R.id.image4);
		// The heart is identified by the resource id its drawable was created from: heartax when
		// liked and heart when not.
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void likesAreKeptPerUserAndCountedOnce() throws Exception {
		String uid = loggedIn("13800000011").getString("id");
		Activity feed = newsFeed(5);
		like(feed, 0);
		waitFor(() -> textOf(row(list(feed), 0)).contains("\n16\n"));
		assertEquals(R.drawable.heartax, heart(feed, 0));
		// Likes are stored per user and story, keyed as user id, colon, story id.
		assertTrue(server.store("news_likes").containsKey(uid + ":1"));

		// A fresh feed loads again from the server, so the liked heart and the count of 16 come
		// from the server's records.
		Activity again = newsFeed(5); // the like is remembered for this user
		assertEquals(R.drawable.heartax, heart(again, 0));
		assertTrue(textOf(row(list(again), 0)).contains("\n16\n"));

		loggedIn("13800000012"); // another user sees the count, not the like, and adds one
		Activity other = newsFeed(5);
		assertEquals(R.drawable.heart, heart(other, 0));
		like(other, 0);
		waitFor(() -> textOf(row(list(other), 0)).contains("\n17\n"));
		like(other, 0); // and takes it back
		waitFor(() -> textOf(row(list(other), 0)).contains("\n16\n"));
		assertEquals(R.drawable.heart, heart(other, 0));
		// After one user has kept a like and the other has added and withdrawn one, the stored
		// total is 16 again.
		assertEquals(16, server.store("news").get("1").getIntValue("like_total"));

		BaseApplication.getInstance().saveUser(null); // logged out: asked to log in, nothing counted
		Activity out = newsFeed(5);
		like(out, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请重新登陆"));
		assertTrue(textOf(row(list(out), 0)).contains("\n16\n"));
		// While logged out, the like asks for a new login and is not recorded, so only the first
		// user's like remains.
		assertEquals(1, server.store("news_likes").size());
	}
}

/*
 * Robolectric tests drive the used-car and job classifieds screens: the public lists, details,
 * posting forms and the "my posts" tabs with swipe edit and delete. They run against the test
 * server from AppTest, whose "usedcars" and "jobs" stores are snapshotted before each test and
 * restored after it. Each test builds an activity, takes the next intent it starts and builds the
 * target activity from that intent, and hands results back with receiveResult. It then checks both
 * the text on screen and the server's stored posts. Helpers find list rows, fake finger drags and
 * swipes, and poll asynchronous state through waitFor.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.personal.MyInfoActivity;
import com.ww.luzhoutong.view.PickerView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Classifieds: used cars and job ads (browse, detail, post, edit, my posts with swipe edit/delete). */
public class ClassifiedsTest extends AppTest {

	/**
	 * Store names that are snapshotted and restored; posts a test writes to any other store are
	 * not put back.
	 */
	private static final String[] KINDS = {"usedcars", "jobs"};
	/**
	 * Kind, then post id, then a clone of the post; LinkedHashMap keeps each store's iteration
	 * order so the restore puts posts back in the order they had.
	 */
	private final Map<String, Map<String, JSONObject>> saved = new LinkedHashMap<>();

	@Before
	public void keepPosts() {
		// Each post is cloned, so a test that changes fields on the live object (a new price, say)
		// leaves the snapshot as it was.
		for (String k : KINDS) {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			for (Map.Entry<String, JSONObject> e : server.store(k).entrySet()) {
				m.put(e.getKey(), (JSONObject) e.getValue().clone());
			}
			saved.put(k, m);
		}
	}

	@After
	public void resetPosts() {
		for (String k : KINDS) {
			// The map that store(k) returns is cleared and refilled in place, so later server
			// lookups see the restored posts and any posts a test added with car() are gone.
			server.store(k).clear();
			server.store(k).putAll(saved.get(k));
		}
	}

	// ------------------------------------------------------------------ helpers

	private static Intent nextStarted(Activity a) throws Exception {
		// The lambda cannot assign a local variable, so a one-element array carries out the intent
		// it polled; the first non-null intent taken from the queue is the one returned.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Only the latest dialog is examined, so an older dialog that shows the same text does not
	 * satisfy the wait; the text is searched in the whole decor view, title and buttons included.
	 */
	private static Dialog dialogSaying(String text) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	private static void click(View root, String text) {
		View v = find(root, text);
		// Fails with the missing text in the message rather than with a NullPointerException.
		assertNotNull("no view showing " + text, v);
		v.performClick();
	}

	private static ListView list(Activity a) {
		// Both overloads return the inner ListView of the pull-to-refresh wrapper, whose header
		// and footer loading views count in the adapter.
		return ((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	private static ListView list(View fragmentView) {
		return ((PullToRefreshListView) fragmentView.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	/** Rows the list holds (without the pull-to-refresh header/footer). */
	private static int rows(ListView l) {
		// Example: an adapter count of 4 with one header and one footer gives 2 data rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The view of data row i as the list shows it. */
	private static View row(ListView l, int i) throws Exception {
		// The data index is shifted past the header views, and setSelection scrolls the row into
		// the laid-out range, because ListView only has child views for visible positions.
		int pos = i + l.getHeaderViewsCount();
		l.setSelection(pos);
		// Child indexes are relative to the first visible position; with one header, i = 0 gives
		// pos 1, which is child 0 when position 1 is the first one shown.
		waitFor(() -> l.getChildAt(pos - l.getFirstVisiblePosition()) != null);
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/** A finger drag from (x0, y0) to (x1, y1) in ten moves. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// Events are stamped 10 ms apart from the down event, and the up event comes at t + 110,
		// after the last move at t + 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// The coordinates are floats, so each step moves exactly a tenth of the way; from x 0
			// to x 100 the moves land at 10, 20, up to 100.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Swipes a ZSwipeItem row open from the right edge. */
	private static void swipeOpen(View row) throws Exception {
		// The drag runs at mid-height from 10 px inside the right edge to 310 px inside it, a 300
		// px leftward swipe.
		int y = row.getHeight() / 2;
		drag(row, row.getWidth() - 10, y, row.getWidth() - 310, y);
		// Child 0 is taken as the hidden action panel; the wait ends once its right edge lies
		// within the row's width, that is, once the panel is fully revealed.
		View actions = ((ViewGroup) row).getChildAt(0);
		waitFor(() -> actions.getLeft() + actions.getWidth() <= row.getWidth());
	}

	/** Pulls the list up from its end (the user's "load more"). */
	private static void pullUp(View ptr) throws Exception {
		ListView l = ((PullToRefreshListView) ptr).getRefreshableView();
		// The last data row sits at count - 1 - footers; the list must be scrolled to its end
		// before the upward drag, or the wrapper does not treat the drag as a pull from the end.
		l.setSelection(l.getCount() - 1 - l.getFooterViewsCount()); // the last row
		waitFor(() -> l.getLastVisiblePosition() >= l.getCount() - 1 - l.getFooterViewsCount());
		int h = ptr.getHeight();
		// Starts 20 px above the wrapper's bottom and drags 400 px upward.
		drag(ptr, 100, h - 20, 100, h - 420);
	}

	/** Pulls the list down from its top (the user's "refresh"). */
	private static void pullDown(View ptr) {
		// Starts 20 px below the top and drags 400 px down, the mirror of pullUp.
		drag(ptr, 100, 20, 100, 420);
	}

	/** Pulls the list down with no network until the refresh ends; the network is back afterwards. */
	private static void pullDownOffline(Activity a, PullToRefreshListView ptr) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back; a null active network is what the app
		// sees as being offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pullDown(ptr);
		// Checks that the gesture really started a refresh, so the wait below cannot pass just
		// because nothing happened.
		assertTrue(ptr.isRefreshing());
		waitFor(() -> !ptr.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	/** A tab page of a pager screen. */
	private static View page(FragmentActivity a, int i) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; a page
		// that was never created has no fragment under its tag.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
	}

	/** The session ends elsewhere: the app still sends its old token, which the server no longer knows. */
	private static void sessionEnded(JSONObject me) {
		// The clone keeps the caller's object with its real token; only the saved user carries the
		// token the server rejects.
		JSONObject gone = (JSONObject) me.clone();
		gone.put("token", "ended");
		BaseApplication.getInstance().saveUser(gone.toJavaObject(UserBean.class));
	}

	/**
	 * Builds a post with fixed values, so a seeded car shows a price of 9.9万 and a registration
	 * year of 2016. The photos array holds one {photo: url} object per argument and is empty when
	 * none are passed. The server's insert returns the stored object, and tests read its assigned
	 * "id" from it. The tests pass a late open date when the car must come first in the lists, and
	 * "checked" set to "1" for reviewed posts or "0" for posts awaiting review.
	 */
	private static JSONObject car(String member, String brand, String checked, String openDate, String... photos) {
		JSONObject c = new JSONObject(true);
		c.put("member_id", member);
		c.put("title", brand);
		c.put("brand", brand);
		c.put("registration_date", "2016");
		c.put("mileage", "3");
		c.put("price", "9.9");
		c.put("description", "好车");
		c.put("contact", "张先生");
		c.put("mobile", "13900000000");
		JSONArray p = new JSONArray();
		for (String u : photos) {
			JSONObject o = new JSONObject();
			o.put("photo", u);
			p.add(o);
		}
		c.put("photos", p);
		c.put("open_date", openDate);
		c.put("checked", checked);
		return server.insert("usedcars", c);
	}

	private static JSONObject byBrand(String brand) {
		// A linear scan in store order that returns the first car with that brand, or null when
		// there is none.
		for (JSONObject c : server.store("usedcars").values()) {
			if (brand.equals(c.getString("brand"))) {
				return c;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void browseUsedCarsOpenDetailAndDial() throws Exception {
		UsedCarActivity a = Robolectric.buildActivity(UsedCarActivity.class).setup().get();
		// setup() has run create, start and resume, so the guide dialog is already showing.
		assertTrue(dialogSaying("").isShowing()); // the first-run guide
		// The flag defaults to true when absent, so false proves the screen wrote it on this first
		// run.
		assertFalse(a.getSharedPreferences("flash", Context.MODE_PRIVATE).getBoolean("is_first_boot_UsedCarActivity", true));
		ListView l = list(a);
		// The seed data holds two reviewed cars.
		waitFor(() -> rows(l) == 2);
		String first = textOf(row(l, 0));
		assertTrue(first, first.contains("大众朗逸 2012年") && first.contains("2012年") && first.contains("8.5公里")
				&& first.contains("5.8万"));

		row(l, 0).performClick();
		Intent detail = nextStarted(a);
		// TYPE 1 marks a used-car detail; the job detail opened from the my-jobs list carries TYPE
		// 2.
		assertEquals(1, detail.getIntExtra("TYPE", 0));
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, detail).setup().get();
		String shown = textOf(d);
		assertTrue(shown, shown.contains("1/2") && shown.contains("5.8万") && shown.contains("一手车，按时保养，无事故。")
				&& shown.contains("李先生") && shown.contains("13800000012"));
		d.findViewById(R.id.details_car_call_phone).performClick();
		Intent dial = nextStarted(d);
		// ACTION_DIAL opens the dialer with the number filled in; it places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000012", dial.getDataString());
	}

	@Test
	public void postUsedCarWithYearDescriptionAndPhoto() throws Exception {
		JSONObject me = loggedIn("13800000011");
		UsedCarAddActivity a = Robolectric.buildActivity(UsedCarAddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.car_info_brand_edit)).setText("丰田卡罗拉");
		((EditText) a.findViewById(R.id.car_info_mileage_edit)).setText("6");
		((EditText) a.findViewById(R.id.car_info_price_edit)).setText("7.2");
		((EditText) a.findViewById(R.id.car_info_name_edit)).setText("赵先生");
		((EditText) a.findViewById(R.id.car_info_phone_edit)).setText("13911112222");

		// year picker: drag the column up three rows, confirm
		a.findViewById(R.id.car_info_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		PickerView pv = (PickerView) picker.findViewById(R.id.fullpickerview);
		// Three picker rows of 40 dp each, in pixels; at a density of 1.5 this is 3 × 1.5 × 40 =
		// 180 px.
		float rowPx = 3 * pv.getResources().getDisplayMetrics().density * 40;
		// The assertion below requires only some four-digit year earlier than the current one, not
		// one particular year.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		dragColumn(pv, rowPx);
		picker.findViewById(R.id.pickerview_sure).performClick();
		String picked = ((TextView) a.findViewById(R.id.car_info_time_text)).getText().toString();
		assertTrue(picked, picked.matches("\\d{4}年") && Integer.parseInt(picked.substring(0, 4)) < year);

		// description in DescriptActivity
		a.findViewById(R.id.car_info_descript).performClick();
		// The form starts the description screen for a result; the returned record keeps the
		// intent, so the result can be matched back to it below.
		ShadowActivity.IntentForResult forDesc = shadowOf(a).getNextStartedActivityForResult();
		// The form passes its current description, and there is none yet.
		assertEquals("", forDesc.intent.getStringExtra("desc"));
		DescriptActivity desc = Robolectric.buildActivity(DescriptActivity.class, forDesc.intent).setup().get();
		((EditText) desc.findViewById(R.id.car_descript_edit)).setText("车况良好，可小刀");
		desc.findViewById(R.id.car_descript_finish).performClick();
		// Delivers the description screen's result code and data to the form as its activity
		// result.
		shadowOf(a).receiveResult(forDesc.intent, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		assertEquals("车况良好，可小刀", ((TextView) a.findViewById(R.id.car_info_descript_text)).getText().toString());

		// a photo from the camera
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		a.findViewById(R.id.car_info_img_update).performClick();
		// The first item of the image-source dialog is the camera choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// EXTRA_OUTPUT is the file the camera is asked to write; the test writes a PNG there
		// itself, as a camera would.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The source path is relative to the working directory, so the test must run from the
		// module's root folder.
		Files.copy(Paths.get("src/main/res/drawable/add_contact.png"), Paths.get(out.getPath()),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// A camera that was given EXTRA_OUTPUT returns RESULT_OK with no data intent, which is
		// what is passed here.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The first photo slot turns visible once the picture has been loaded into it.
		assertEquals(View.VISIBLE, ((LinearLayout) a.findViewById(R.id.add_picture)).getChildAt(0).getVisibility());

		a.findViewById(R.id.car_info_add_action).performClick();
		click(dialogSaying("二手车发布成功").getWindow().getDecorView(), "确定");
		// Confirming the success dialog finishes the form.
		assertTrue(a.isFinishing());
		JSONObject c = byBrand("丰田卡罗拉");
		assertEquals(me.getString("id"), c.getString("member_id"));
		// The stored year is the picked text without its trailing 年.
		assertEquals(picked.substring(0, 4), c.getString("registration_date"));
		assertEquals("车况良好，可小刀", c.getString("description"));
		assertEquals(1, c.getJSONArray("photos").size());
		assertEquals("0", c.getString("checked")); // waits for review, as the app tells the user

		// it is listed under "my used cars" at once
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		waitFor(() -> textOf(my).contains("丰田卡罗拉"));
		assertTrue(textOf(my).contains("7.2万"));
	}

	/**
	 * A single-move drag at x 10 from y 300 up to y 300 - dy; a positive dy drags upward.
	 */
	private static void dragColumn(View pv, float dy) {
		long t = SystemClock.uptimeMillis();
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 - dy, 0));
	}

	@Test
	public void myUsedCarsSwipeEditAndDelete() throws Exception {
		loggedIn("13800000012"); // owns car 1
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// Fragment 0 of the manager is the used-car tab of the "my info" pager.
		ListView l = list(my.getSupportFragmentManager().getFragments().get(0).getView());
		waitFor(() -> rows(l) == 1);
		View r = row(l, 0);
		assertTrue(textOf(r).contains("大众朗逸 2012年"));

		swipeOpen(r);
		r.findViewById(R.id.edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(my).getNextStartedActivityForResult();
		UsedCarAddActivity a = Robolectric.buildActivity(UsedCarAddActivity.class, edit.intent).setup().get();
		assertEquals("5.8", ((EditText) a.findViewById(R.id.car_info_price_edit)).getText().toString());
		assertEquals("2012年", ((TextView) a.findViewById(R.id.car_info_time_text)).getText().toString());
		LinearLayout pics = (LinearLayout) a.findViewById(R.id.add_picture);
		// The second slot turns visible only after both stored photos have been fetched.
		waitFor(() -> pics.getChildAt(1).getVisibility() == View.VISIBLE); // both photos fetched
		((EditText) a.findViewById(R.id.car_info_price_edit)).setText("5.5");
		a.findViewById(R.id.car_info_add_action).performClick();
		click(dialogSaying("二手车修改成功").getWindow().getDecorView(), "确定");
		JSONObject c = server.store("usedcars").get("1");
		assertEquals("5.5", c.getString("price"));
		// Fields left alone keep their stored values, and the photos stay at two.
		assertEquals("2012", c.getString("registration_date"));
		assertEquals(2, c.getJSONArray("photos").size());

		// back in the list, the edit shows
		shadowOf(my).receiveResult(edit.intent, shadowOf(a).getResultCode(), null);
		// The result makes the list reload, and the row then shows the new price.
		waitFor(() -> rows(l) == 1 && textOf(row(l, 0)).contains("5.5万"));

		// The row is looked up again, because the reload may have bound the data to a different
		// child view.
		View r2 = row(l, 0);
		swipeOpen(r2);
		r2.findViewById(R.id.delete).performClick();
		dialogSaying("删除成功");
		waitFor(() -> rows(l) == 0);
		// The delete reaches the server and is not only removed from the list.
		assertFalse(server.store("usedcars").containsKey("1"));
	}

	@Test
	public void browseJobsBothTabsDetailSearchAndPost() throws Exception {
		RecruitmentActivity a = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
		assertFalse(a.getSharedPreferences("flash", Context.MODE_PRIVATE).getBoolean("is_first_boot_RecruitmentActivity", true));
		waitFor(() -> textOf(a).contains("【招聘】招聘电台节目助理"));
		String hiring = textOf(a);
		assertTrue(hiring, hiring.contains("3000~4500元/月") && hiring.contains("【招聘】招聘代驾司机") && hiring.contains("面议")
				&& !hiring.contains("求职：会计"));

		// lin2 switches the pager to its second tab, the job seekers.
		a.findViewById(R.id.lin2).performClick();
		waitFor(() -> textOf(a).contains("【求职】求职：会计"));
		android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
		ListView seeking = list(((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView());
		View r = row(seeking, 0);
		// The position passed includes the header offset, as a real tap on the first data row
		// would.
		seeking.performItemClick(r, seeking.getHeaderViewsCount(), 0);
		Intent detail = nextStarted(a);
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, detail).setup().get();
		String shown = textOf(d);
		assertTrue(shown, shown.contains("【求职】求职：会计") && shown.contains("求职需求") && shown.contains("4000~6000元/月")
				&& shown.contains("13800000013"));

		// search: a job found by a word of its title opens its detail
		a.findViewById(R.id.image_right).performClick();
		Intent search = nextStarted(a);
		assertEquals(QuickQueryActivity.class.getName(), search.getComponent().getClassName());
		QuickQueryActivity q = Robolectric.buildActivity(QuickQueryActivity.class, search).setup().get();
		((EditText) q.findViewById(R.id.edit)).setText("会计");
		q.findViewById(R.id.img).performClick();
		ListView found = (ListView) q.findViewById(R.id.listview);
		waitFor(() -> found.getAdapter().getCount() == 1);
		// The search results are a plain ListView without headers, so position 0 is the first
		// result and its view is built straight from the adapter.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		Intent jobDetail = nextStarted(q);
		// type_ 1 is the job-seeking kind, the same value stored for ads posted with the second
		// radio button.
		assertEquals(1, jobDetail.getIntExtra("type_", 0));
		assertEquals("求职：会计", ((com.cn.ww.bean.JobBean) jobDetail.getSerializableExtra("data")).getTitle());
		// image_right_1 opens the job posting form.
		a.findViewById(R.id.image_right_1).performClick();
		assertEquals(PullInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void jobTabsRefreshInPlaceAndKeepTheirKindOnARecreatedScreen() throws Exception {
		// The controller is kept so that the same screen can be recreated below.
		ActivityController<RecruitmentActivity> c = Robolectric.buildActivity(RecruitmentActivity.class).setup();
		waitFor(() -> textOf(c.get()).contains("【招聘】招聘电台节目助理"));
		// a pull-down on the filled list: a row tapped while it runs opens its job; the answer replaces the rows
		PullToRefreshListView hiring = (PullToRefreshListView) page(c.get(), 0).findViewById(R.id.pulltorefreshlistview);
		ListView l = hiring.getRefreshableView();
		// The row is captured before the refresh, so the tap below lands on the data that was on
		// screen when the pull began.
		View r = row(l, 0);
		pullDown(hiring);
		assertTrue(hiring.isRefreshing());
		l.performItemClick(r, l.getHeaderViewsCount(), 0);
		// The opened job's title must match the tapped row's text, so the tap opens what the row
		// shows, not data from the pending answer.
		String title = ((com.cn.ww.bean.JobBean) nextStarted(c.get()).getSerializableExtra("data")).getTitle();
		assertTrue(textOf(r).contains("【招聘】" + title));
		waitFor(() -> !hiring.isRefreshing());
		// The answer replaced the rows instead of being appended; the list still holds two.
		assertEquals(2, rows(l));

		// the screen is recreated (e.g. the phone is turned): each tab still lists its own kind
		c.recreate();
		c.get().findViewById(R.id.lin2).performClick();
		waitFor(() -> textOf(page(c.get(), 1)).contains("【求职】求职：会计"));
		assertFalse(textOf(page(c.get(), 1)).contains("【招聘】"));
	}

	@Test
	public void postJobAdWithItsChecks() throws Exception {
		JSONObject me = loggedIn("13800000012");
		PullInfoActivity a = Robolectric.buildActivity(PullInfoActivity.class).setup().get();
		RadioGroup types = (RadioGroup) a.findViewById(R.id.radiogroup);
		// Child 1 is the job-seeking option, stored as type "1".
		types.getChildAt(1).performClick(); // 求职
		((EditText) a.findViewById(R.id.edit1)).setText("求职：司机");
		((EditText) a.findViewById(R.id.edit2)).setText("李先生");
		((EditText) a.findViewById(R.id.edit5)).setText("5000");
		((EditText) a.findViewById(R.id.edit6)).setText("4000");

		// checks: no tel/description, then min above max
		int jobs = server.store("jobs").size();
		a.findViewById(R.id.btn).performClick();
		// The first submit lacks the phone number and description.
		assertTrue(textOf(dialogSaying("您的信息填写不全").getWindow().getDecorView()).contains("您的信息填写不全，请检查后重新提交"));
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) a.findViewById(R.id.edit3)).setText("13822223333");
		a.findViewById(R.id.linear).performClick();
		ShadowActivity.IntentForResult forDesc = shadowOf(a).getNextStartedActivityForResult();
		DescriptActivity desc = Robolectric.buildActivity(DescriptActivity.class, forDesc.intent).setup().get();
		((EditText) desc.findViewById(R.id.car_descript_edit)).setText("A1驾照，十年驾龄");
		desc.findViewById(R.id.car_descript_finish).performClick();
		shadowOf(a).receiveResult(forDesc.intent, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		a.findViewById(R.id.btn).performClick();
		// Phone and description are filled in now, and the salary pair 5000 and 4000 alone is what
		// is refused.
		dialogSaying("您的信息填写不全");
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(jobs, server.store("jobs").size());

		((EditText) a.findViewById(R.id.edit5)).setText("");
		((EditText) a.findViewById(R.id.edit6)).setText("");
		// With both salary fields empty the ad is accepted, and each is stored as "0".
		a.findViewById(R.id.btn).performClick();
		click(dialogSaying("已提交成功").getWindow().getDecorView(), "确定");
		assertTrue(a.isFinishing());
		JSONObject j = null;
		// The loop keeps the last match; if no job matches, j stays null and the next line fails.
		for (JSONObject o : server.store("jobs").values()) {
			if ("求职：司机".equals(o.getString("title"))) {
				j = o;
			}
		}
		assertEquals(me.getString("id"), j.getString("member_id"));
		assertEquals("1", j.getString("type"));
		assertEquals("A1驾照，十年驾龄", j.getString("description"));
		assertEquals("0", j.getString("min_salary"));
		assertEquals("0", j.getString("max_salary"));
		// New ads wait for review, just as new cars do.
		assertEquals("0", j.getString("checked"));
	}

	@Test
	public void myJobsSwipeEditAndDelete() throws Exception {
		loggedIn("13800000011"); // owns job 1
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// The second tab of "my info" lists the member's jobs.
		my.findViewById(R.id.lin2).performClick();
		ListView l = list(my.getSupportFragmentManager().getFragments().get(1).getView());
		waitFor(() -> rows(l) == 1);
		View r = row(l, 0);
		assertTrue(textOf(r).contains("【招聘】招聘电台节目助理") && textOf(r).contains("3000~4500元/月"));

		swipeOpen(r);
		r.findViewById(R.id.edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(my).getNextStartedActivityForResult();
		PullInfoActivity a = Robolectric.buildActivity(PullInfoActivity.class, edit.intent).setup().get();
		assertEquals("招聘电台节目助理", ((EditText) a.findViewById(R.id.edit1)).getText().toString());
		((EditText) a.findViewById(R.id.edit1)).setText("招聘电台节目编辑");
		a.findViewById(R.id.btn).performClick();
		click(dialogSaying("已修改成功").getWindow().getDecorView(), "确定");
		JSONObject j = server.store("jobs").get("1");
		assertEquals("招聘电台节目编辑", j.getString("title"));
		// Editing keeps the ad's kind, 0 for hiring.
		assertEquals("0", j.getString("type"));
		shadowOf(my).receiveResult(edit.intent, shadowOf(a).getResultCode(), null);
		waitFor(() -> rows(l) == 1 && textOf(row(l, 0)).contains("招聘电台节目编辑"));

		View r2 = row(l, 0);
		// A plain tap on a closed row opens the job detail, with TYPE 2.
		r2.performClick();
		Intent detail = nextStarted(my);
		assertEquals(2, detail.getIntExtra("TYPE", 0));
		swipeOpen(r2);
		r2.findViewById(R.id.delete).performClick();
		dialogSaying("删除成功");
		waitFor(() -> rows(l) == 0);
		assertFalse(server.store("jobs").containsKey("1"));
	}

	@Test
	public void myJobsKeepTheirRowsAndEndTheRefreshWhenItFails() throws Exception {
		JSONObject me = loggedIn("13800000011"); // owns job 1
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		my.findViewById(R.id.lin2).performClick();
		PullToRefreshListView ptr = (PullToRefreshListView) my.getSupportFragmentManager().getFragments().get(1).getView()
				.findViewById(R.id.pulltorefreshlistview);
		// The first load must also have ended, so that the pull below starts a fresh refresh.
		waitFor(() -> rows(ptr.getRefreshableView()) == 1 && !ptr.isRefreshing());

		// no network: the refresh ends, says so, and the job stays listed
		pullDownOffline(my, ptr);
		assertEquals(1, rows(ptr.getRefreshableView()));
		// Offline, the app shows a network-error toast and keeps the rows it had.
		assertEquals("网络连接错误，请检查网络。", ShadowToast.getTextOfLatestToast());

		// the session ended elsewhere: the re-login dialog, and the refresh ends
		sessionEnded(me);
		pullDown(ptr);
		// The server rejects the old token and the app asks the user to log in again.
		dialogSaying("请重新登陆");
		waitFor(() -> !ptr.isRefreshing());
	}

	@Test
	public void myUsedCarsRefreshShowsACarWithoutPhotosBareAndEndsWhenTheSessionHasEnded() throws Exception {
		JSONObject me = loggedIn("13800000013"); // owns car 2, with a photo
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) my.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.pulltorefreshlistview);
		ListView l = ptr.getRefreshableView();
		waitFor(() -> rows(l) == 1);
		ImageView photo = (ImageView) row(l, 0).findViewById(R.id.used_car_list_item_icon);
		// The wait ends only once the real photo has replaced the loading placeholder resource.
		waitFor(() -> photo.getDrawable() != null
				&& shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.img_loading_small);

		// a newer car without photos: after the pull-down it is the first row, with the placeholder
		car(me.getString("id"), "无照片的车", "0", "2099-01-01 00:00:00");
		pullDown(ptr);
		waitFor(() -> rows(l) == 2 && !ptr.isRefreshing());
		View first = row(l, 0);
		assertTrue(textOf(first).contains("无照片的车"));
		// A car with no photos shows the placeholder drawable, not a photo left over from another
		// row.
		assertEquals(R.drawable.img_loading_small,
				shadowOf(((ImageView) first.findViewById(R.id.used_car_list_item_icon)).getDrawable()).getCreatedFromResId());

		// no network: the refresh ends and says so
		pullDownOffline(my, ptr);
		assertEquals("网络连接错误，请检查网络。", ShadowToast.getTextOfLatestToast());

		// the session ended elsewhere: the re-login dialog, and the refresh ends
		sessionEnded(me);
		pullDown(ptr);
		dialogSaying("请重新登陆");
		waitFor(() -> !ptr.isRefreshing());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void listsPageByTheServersRowCursor() throws Exception {
		// Eleven reviewed cars plus the two seeded ones make 13; open times differing by the
		// second give them a fixed order.
		for (int i = 0; i < 11; i++) {
			car("11", "测试车" + i, "1", "2099-01-01 00:00:" + (10 + i));
		}
		UsedCarActivity a = Robolectric.buildActivity(UsedCarActivity.class).setup().get();
		ListView l = list(a);
		// The first page holds 10 rows.
		waitFor(() -> rows(l) == 10);
		pullUp(a.findViewById(R.id.pulltorefreshlistview));
		// The next page adds the remaining 3, giving 13.
		waitFor(() -> rows(l) == 13);
		// Row 12 is the oldest seeded car, which sorts last.
		assertTrue(textOf(row(l, 12)).contains("本田飞度"));
		pullUp(a.findViewById(R.id.pulltorefreshlistview));
		// A pull past the end brings no rows, only the "nothing more" toast, and the count stays
		// at 13.
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(l));
	}

	@Test
	public void publicListShowsReviewedPostsMyListOnlyMine() throws Exception {
		JSONObject me = loggedIn("13800000013"); // owns car 2
		// One unreviewed car of this member with a photo, and one unreviewed car of another
		// member.
		car(me.getString("id"), "待审核的车", "0", "2099-01-01 00:00:00", server.base() + "/img/car_fit.png");
		car("11", "别人的待审核车", "0", "2099-01-01 00:00:00");

		UsedCarActivity pub = Robolectric.buildActivity(UsedCarActivity.class).setup().get();
		// The public list shows reviewed posts only, which here are the two seeded cars.
		waitFor(() -> rows(list(pub)) == 2);
		assertFalse(textOf(pub).contains("待审核"));

		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		ListView l = list(my.getSupportFragmentManager().getFragments().get(0).getView());
		// The member's own list shows their unreviewed car and their reviewed one, and nobody
		// else's.
		waitFor(() -> rows(l) == 2);
		String mine = textOf(l);
		assertTrue(mine, mine.contains("待审核的车") && mine.contains("本田飞度") && !mine.contains("别人的")
				&& !mine.contains("大众朗逸"));
	}

	@Test
	public void carWithoutPhotosOpensItsDetail() throws Exception {
		// A reviewed car with no photos and the latest open date, so it is row 0 of the public
		// list.
		JSONObject c = car("11", "无照片的车", "1", "2099-01-01 00:00:00");
		UsedCarActivity a = Robolectric.buildActivity(UsedCarActivity.class).setup().get();
		ListView l = list(a);
		waitFor(() -> rows(l) == 3);
		row(l, 0).performClick();
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, nextStarted(a)).setup().get();
		assertTrue(textOf(d).contains("9.9万"));
		// With no photos the image slider is hidden instead of showing an empty pager.
		assertEquals(View.GONE, d.findViewById(R.id.details_car_image_slider).getVisibility());
		// The detail receives the tapped car itself, matched by its server id.
		assertEquals(c.getString("id"), ((com.cn.ww.bean.UsedcarBean) d.getIntent().getSerializableExtra("data")).getId());

		// the row of a car with photos, reused by the list for this car, no longer shows that photo
		View withPhoto = row(l, 1);
		ImageView icon = (ImageView) withPhoto.findViewById(R.id.used_car_list_item_icon);
		// The wait ends once row 1, a seeded car, shows its real photo.
		waitFor(() -> icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.img_loading_small);
		// Rebinding row 0's data, the photoless car, into that row view must reset its icon to the
		// placeholder.
		l.getAdapter().getView(l.getHeaderViewsCount(), withPhoto, l);
		assertEquals(R.drawable.img_loading_small, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pullDownWithoutNetworkKeepsTheList() throws Exception {
		UsedCarActivity a = Robolectric.buildActivity(UsedCarActivity.class).setup().get();
		ListView l = list(a);
		waitFor(() -> rows(l) == 2);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Starts a refresh without any gesture.
		pull.setRefreshing(true);
		waitFor(() -> !pull.isRefreshing());
		assertEquals(2, rows(l));
		row(l, 0).performClick();
		// The rows kept while offline still open their own details.
		assertEquals("大众朗逸 2012年", ((com.cn.ww.bean.UsedcarBean) nextStarted(a).getSerializableExtra("data")).getTitle());
		// back online, a pull shows the list once
		shadowOf(cm).setActiveNetworkInfo(network);
		pull.setRefreshing(true);
		waitFor(() -> !pull.isRefreshing());
		// Back online, the answer replaces the rows; the list shows 2, not 4.
		assertEquals(2, rows(l));
	}

	@Test
	public void editKeepsPhotoSlotsInStepWhenOneCannotBeFetched() throws Exception {
		JSONObject me = loggedIn("13800000011");
		// The first photo URL cannot be fetched and the second one can.
		car(me.getString("id"), "缺图的车", "1", "2099-01-01 00:00:00", server.base() + "/files/none.png",
				server.base() + "/img/car_fit.png");
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		ListView l = list(my.getSupportFragmentManager().getFragments().get(0).getView());
		waitFor(() -> rows(l) == 1);
		View r = row(l, 0);
		swipeOpen(r);
		r.findViewById(R.id.edit).performClick();
		UsedCarAddActivity a = Robolectric.buildActivity(UsedCarAddActivity.class, nextStarted(my)).setup().get();
		LinearLayout pics = (LinearLayout) a.findViewById(R.id.add_picture);
		// The one photo that was fetched fills slot 0.
		waitFor(() -> pics.getChildAt(0).getVisibility() == View.VISIBLE); // the photo that came
		// Slot 1 stays hidden, so the slots hold the fetched photo in the first place and leave no
		// gap.
		assertEquals(View.GONE, pics.getChildAt(1).getVisibility());
		// a long press asks to delete it and opens nothing else; deleting it empties its slot
		longPress(pics.getChildAt(0));
		// The long press opens no other screen, such as a photo picker.
		assertNull(shadowOf(a).getNextStartedActivity());
		click(dialogSaying("是否删除").getWindow().getDecorView(), "确定");
		// Confirming the delete hides the slot again.
		assertEquals(View.GONE, pics.getChildAt(0).getVisibility());
	}
}

/*
 * Robolectric tests that drive the mall screens against the shared fake server, whose data sits in
 * per-kind maps of JSONObject records reached through server.store(kind). Before each test, every
 * kind in KINDS is copied record by record and the test user is logged in. After each test, the
 * stores are refilled from those copies, the pay password is removed and the static cart counters
 * and timer of MainFragment3 are reset, so no test sees another's orders, cart or running hold.
 * The helpers seed records (cartLine, address), start activities, wait for dialogs and read list
 * rows. They count rows after the header views and before the footer views, so indexes match the
 * adapter's data.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.GoodsBean;
import com.cn.ww.bean.ProvincesBean;
import com.cn.ww.bean.RebateBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.http.HttpRequestThreadBase;
import com.cn.ww.util.MD5Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.fragment.MainFragment3;
import com.ww.luzhoutong.fragment.MyMallFragment1;
import com.ww.luzhoutong.fragment.MyMallFragment2;
import com.ww.luzhoutong.pay.PayActivity;
import com.ww.luzhoutong.view.PickerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall: home tab, flash sales, goods, favourites, cart, coupons, checkout, orders, receipt, addresses. */
public class MallTest extends AppTest {

	/**
	 * The server stores the tests may change. Only these are copied and restored, so a test that
	 * writes to any other store leaves its records for the tests after it.
	 */
	private static final String[] KINDS = {"goods", "cart", "cart_times", "goods_favourites", "rebates", "orders", "addresses", "activities"};
	/**
	 * For each kind, a copy of its records under the same keys as the live store. It is rebuilt in
	 * every keepServerState.
	 */
	private final Map<String, Map<String, JSONObject>> saved = new HashMap<>();

	/** The user of these tests (13800000011, id 11, owner of the seed order 1, shipped). */
	private static final String UID = "11";

	/**
	 * Each record is cloned rather than only the map copied, because tests change live records in
	 * place (a coupon gets its order_id, an address its address_ext), and a shared object would
	 * carry those changes into the copy.
	 */
	@Before
	public void keepServerState() {
		for (String kind : KINDS) {
			Map<String, JSONObject> copy = new LinkedHashMap<>();
			for (Map.Entry<String, JSONObject> e : server.store(kind).entrySet()) {
				copy.put(e.getKey(), (JSONObject) e.getValue().clone());
			}
			saved.put(kind, copy);
		}
		// Runs after the snapshot, so every test starts logged in as UID.
		login();
	}

	@After
	public void restoreServerState() {
		for (String kind : KINDS) {
			// Clearing and refilling keeps the store's own map object while dropping the records
			// the test added and putting back the unchanged clones.
			server.store(kind).clear();
			server.store(kind).putAll(saved.get(kind));
		}
		// users is not among KINDS, so the pay password that
		// receiptNeedsThePayPasswordAndAShippedOrder sets is removed here by hand.
		server.users().get(UID).remove("pay_password");
		// These statics outlive the activities. Without the reset, one test's cart count and hold
		// would show in the next, and a running timer could act on a later test's screens.
		MainFragment3.shopNum = 0;
		MainFragment3.shopTime = 0;
		if (MainFragment3.shopTimer != null) {
			MainFragment3.shopTimer.cancel();
		}
		MainFragment3.shopTimer = null;
	}

	/** A logged-in start as LoginActivity leaves it: the server's user saved by the app with a fresh token. */
	private static void login() {
		JSONObject u = server.users().get(UID);
		server.login(u);
		// The splash flag and the two first-boot preferences are set so the screens start as they
		// do after a normal first run.
		BaseApplication.getInstance().saveUser(u.toJavaObject(UserBean.class));
		BaseApplication.getInstance().setSplash(true);
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).putBoolean("is_first_boot_mainActivity", false).commit();
	}

	private static String time(long fromNow) {
		// Formats now plus fromNow milliseconds in the server's date layout. A negative value
		// gives a past time, so time(-1000) is one second ago.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
	}

	/** A cart line on the server, the hold starting now + holdFrom (as addCart leaves it). */
	private static String cartLine(String goods, String standard, int num, long holdFrom) {
		// The fastjson JSONObject(true) keeps insertion order.
		JSONObject c = new JSONObject(true);
		c.put("member_id", UID);
		c.put("goods_id", goods);
		c.put("standard_id", standard);
		c.put("goods_num", num);
		JSONObject t = new JSONObject(true);
		t.put("member_id", UID);
		t.put("last_time", time(holdFrom));
		// cart_times holds one record per member, so every call replaces the hold start and the
		// last cartLine call sets the hold for the whole cart.
		server.store("cart_times").put(UID, t);
		// insert gives the record an id, which callers keep to check later whether the line is
		// still in the cart.
		return server.insert("cart", c).getString("id");
	}

	/**
	 * Every call stores the same name, phone and address parts and differs only in is_default ("1"
	 * or "0").
	 */
	private static JSONObject address(String isDefault) {
		JSONObject a = new JSONObject(true);
		a.put("member_id", UID);
		a.put("name", "张三");
		a.put("mobile", "13800000011");
		a.put("address", "四川省泸州市江阳区");
		a.put("address_ext", "酒城大道1号");
		a.put("is_default", isDefault);
		return server.insert("addresses", a);
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start and resume, so its first requests are
		// sent before this returns.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The showing dialog whose text has the given words. */
	private static Dialog dialog(String words) throws Exception {
		// Both "showing" and the words are checked, because an earlier dialog can still be the
		// latest one while the wanted one has not opened yet.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(words));
		return ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog d, String button) {
		find(d.getWindow().getDecorView(), button).performClick();
	}

	/** Adapter item i of a list as the list binds it (rows after its header views). */
	private static View row(ListView lv, int i) {
		// The position is offset by the header count. With a null convertView a data row is
		// freshly bound on every call, so a row read goes stale when the list changes and has to
		// be read again.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static int rows(ListView lv) {
		// PullToRefresh lists add header and footer views, so the adapter count alone would
		// overcount. A list with one header and no data gives 0.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView pullList(View root) {
		// The pull-to-refresh wrapper holds the real ListView that the adapter and rows belong to.
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) root.findViewById(R.id.pulltorefreshlistview))
				.getRefreshableView();
	}

	private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> c) throws Exception {
		// getFragments() can be null before the manager holds any fragment.
		waitFor(() -> a.getSupportFragmentManager().getFragments() != null);
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		// Fails with the missing class's name rather than returning null.
		throw new AssertionError("no " + c.getSimpleName());
	}

	/** Waits, without handling them, until the requests sent have their answers. */
	private static void requestsAnswered() throws InterruptedException {
		// Polls every 20 ms while any live thread is an HttpRequestThreadBase. The main looper is
		// not idled here, so answers that arrive are queued but not handled.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof HttpRequestThreadBase)) {
			Thread.sleep(20);
		}
	}

	private static Intent saleIntent(String activityId) {
		// The end time is copied from the sale record, so the screen counts down to the same end
		// the server holds.
		return new Intent().putExtra("id", activityId).putExtra("end_time", server.store("activities").get(activityId).getString("end_time"));
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void mallTabShowsTheSalesAndOpensThem() throws Exception {
		// Two units in the cart, so the tab's cart badge should read "2".
		cartLine("1", "1", 2, 0);
		bindAudioService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		// The car sale's end is kept so that the sleep further down can wait until just past it.
		long carSaleEnd = System.currentTimeMillis() + 6000;
		server.store("activities").get("2").put("end_time", time(6000)); // the car sale is about to end
		main.findViewById(R.id.iamge_title3).performClick();
		MainFragment3 tab = fragment(main, MainFragment3.class);
		ListView lv = pullList(tab.getView());
		// For a header position the adapter returns the header view itself, so head stays the live
		// view that the tab fills in.
		View head = lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv); // banner, next sale, top goods
		waitFor(() -> rows(lv) == 3 && textOf(head).contains("周末水果节"));
		String shown = textOf(head);
		// Days "00" and hours "02" or "03": the fruit sale starts within three hours, and whether
		// the display rounds down depends on the seconds that have passed.
		assertTrue(shown, shown.matches("(?s).*倒计时 00:0[23]:\\d\\d:\\d\\d.*")); // the fruit sale starts in 3 hours
		assertEquals("2", ((TextView) tab.getView().findViewById(R.id.shop_text)).getText().toString());

		row(lv, 0).performClick();
		Intent sale = nextStarted();
		assertEquals(SaleListActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("1", sale.getStringExtra("id"));
		assertEquals(server.store("activities").get("1").getString("end_time"), sale.getStringExtra("end_time"));

		head.findViewById(R.id.image1).performClick();
		Intent goods = nextStarted();
		assertEquals(SaleDescActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("泸州老窖 头曲 500ml", ((GoodsBean) goods.getSerializableExtra("data")).getName());

		tab.getView().findViewById(R.id.collection).performClick();
		assertEquals(MyMallActivity.class.getName(), nextStarted().getComponent().getClassName());
		tab.getView().findViewById(R.id.framelayout).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());

		// an ended sale is not opened: the hint, and the list is loaded again without it
		Thread.sleep(Math.max(0, carSaleEnd + 1000 - System.currentTimeMillis()));
		// Row 1 is the car sale that has just ended.
		row(lv, 1).performClick();
		dialog("该活动已结束");
		waitFor(() -> rows(lv) == 2);
		// Nothing was started from the ended sale.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void saleListSortsFiltersAndOpensGoods() throws Exception {
		SaleListActivity a = start(SaleListActivity.class, saleIntent("1"));
		ListView lv = pullList(a.getWindow().getDecorView());
		// Each row carries two goods, opened through linear1 and linear2.
		waitFor(() -> rows(lv) == 2);
		assertTrue(textOf(row(lv, 0)).contains("泸州老窖 头曲 500ml\n优惠价：¥68.00\n¥98.00"));
		assertTrue(text(a, R.id.time_text).matches("剩余\\d\\d:\\d\\d:\\d\\d:\\d\\d"));

		a.findViewById(R.id.linear1).performClick(); // price, low to high
		waitFor(() -> rows(lv) == 2 && textOf(row(lv, 0)).startsWith("合江真龙柚"));
		a.findViewById(R.id.linear2).performClick(); // high to low
		waitFor(() -> rows(lv) == 2 && textOf(row(lv, 1)).startsWith("合江真龙柚"));
		a.findViewById(R.id.text3).performClick(); // in stock only: the pomelo is sold out
		waitFor(() -> rows(lv) == 1 && !textOf(row(lv, 0)).contains("合江真龙柚"));

		// The second cell of row 0 is the chicken, and the goods screen gets the sale's end time
		// as well.
		row(lv, 0).findViewById(R.id.linear2).performClick();
		Intent desc = nextStarted();
		assertEquals("古蔺麻辣鸡 礼盒", ((GoodsBean) desc.getSerializableExtra("data")).getName());
		assertEquals(saleIntent("1").getStringExtra("end_time"), desc.getStringExtra("end_time"));

		// a longer sale, sorted low to high and back and scrolled before the answers: the list
		// follows, and only the answer to the last sort fills it
		for (int i = 0; i < 9; i++) {
			// Copies of goods 2 without an id, so that insert gives each one a new id. Nine copies
			// make the sale long enough to need more than one page.
			JSONObject more = (JSONObject) server.store("goods").get("2").clone();
			more.remove("id");
			server.insert("goods", more);
		}
		a.findViewById(R.id.text4).performClick(); // all goods, unsorted: the first 10 of 12
		// The first 10 goods, two per row, fill 5 rows.
		waitFor(() -> rows(lv) == 5);
		a.findViewById(R.id.linear1).performClick();
		a.findViewById(R.id.linear2).performClick();
		// Scrolling to the end could ask for the next page while the two sort requests are still
		// out.
		lv.scrollListBy(lv.getHeight());
		requestsAnswered(); // both answers are in before the screen handles them
		waitFor(() -> rows(lv) == 5 && textOf(row(lv, 0)).startsWith("泸州老窖 头曲"));
		// Any answer that was still queued is handled before the final count, so a second page or
		// a stale sort would show as extra rows.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(5, rows(lv));

		// a sale the server no longer has: its message, and the pull indicator stops
		SaleListActivity gone = start(SaleListActivity.class, new Intent().putExtra("id", "99").putExtra("end_time", time(60000)));
		waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((PullToRefreshListView) gone.findViewById(R.id.pulltorefreshlistview)).isRefreshing());
	}

	/** SaleDescActivity as the sale list opens it for goods 1 of sale 1. */
	private static SaleDescActivity goodsDetail() throws Exception {
		SaleListActivity list = start(SaleListActivity.class, saleIntent("1"));
		ListView lv = pullList(list.getWindow().getDecorView());
		waitFor(() -> rows(lv) == 2);
		// The first cell of row 0 is goods 1 (standard 1, ¥68.00).
		row(lv, 0).findViewById(R.id.linear1).performClick();
		// Starts the goods screen with the very intent the list started.
		SaleDescActivity a = start(SaleDescActivity.class, nextStarted());
		waitFor(() -> text(a, R.id.text1).equals("泸州老窖 头曲 500ml"));
		return a;
	}

	@Test
	public void goodsDetailFavouriteAndAddToCart() throws Exception {
		// offline the details do not load: the star, shown off, can be tapped all the same
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored. With a null active network, the app
		// sees no connection.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SaleDescActivity offline = start(SaleDescActivity.class, new Intent()
				.putExtra("data", server.store("goods").get("1").toJavaObject(GoodsBean.class)).putExtra("end_time", time(60000)));
		offline.findViewById(R.id.image).performClick();
		// The star's request, if any was sent, has been answered, and the screen is still open.
		requestsAnswered();
		assertFalse(offline.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(network);

		SaleDescActivity a = goodsDetail();
		assertEquals("¥68.00", text(a, R.id.text2));
		assertEquals("品牌：泸州老窖", text(a, R.id.text4));
		assertEquals("邮费：¥0", text(a, R.id.text6));
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Picking the second standard switches the price to that standard's.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("¥129.00", text(a, R.id.text2));

		a.findViewById(R.id.image).performClick();
		press(dialog("收藏成功"), "确定");
		// Favourites are keyed "member:goods".
		assertTrue(server.store("goods_favourites").containsKey(UID + ":1"));
		a.findViewById(R.id.image).performClick();
		dialog("已取消收藏");
		assertFalse(server.store("goods_favourites").containsKey(UID + ":1"));

		a.findViewById(R.id.add_cart).performClick();
		waitFor(() -> server.store("cart").size() == 1);
		JSONObject line = server.store("cart").values().iterator().next();
		// The line records the standard picked in the grid, not the first one.
		assertEquals("2", line.getString("standard_id"));
		// Each poll steps the looper 500 ms so the flying-dot animation can end and the cart count
		// can update.
		waitFor(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the dot flies into the cart
			return MainFragment3.shopNum == 1;
		});
		// The fresh hold is close to the full 15 minutes that countdownsAndTheCartHold shows.
		assertTrue(MainFragment3.shopTime > 14 * 60 * 1000);
	}

	@Test
	public void cartCountsDeleteHoldAndChecksOutWithTheCoupon() throws Exception {
		// The chicken line's id is kept to check its deletion.
		String chicken = cartLine("2", "3", 2, 0);
		cartLine("4", "5", 1, 0);
		address("1");
		JSONObject coupon = new JSONObject(true); // LZT2016 redeemed, as convertRebate leaves it
		coupon.put("member_id", UID);
		coupon.put("activity_id", "0");
		coupon.put("rebate_price", "10");
		coupon.put("is_use", true);
		coupon = server.insert("rebates", coupon);
		ShoppingCartActivity a = start(ShoppingCartActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Postage is charged per unit: (45 + 8) × 2 + 19.9 − 10 = 115.9.
		waitFor(() -> rows(lv) == 2 && textOf(a).contains("总金额： ¥115.9"));
		assertTrue(textOf(a).contains("已节省： ¥59.1")); // (60-45)x2 + (39-19.9) + the coupon's 10
		assertTrue(text(a, R.id.title_time).matches("1[45]:\\d\\d"));
		// The count is units, not lines: 2 + 1.
		assertEquals(3, MainFragment3.shopNum);

		row(lv, 1).findViewById(R.id.image2).performClick();
		// Plus on the car item, 1 → 2: 106 + 39.8 − 10 = 135.8.
		waitFor(() -> textOf(a).contains("总金额： ¥135.8"));
		assertEquals("2", server.store("cart").values().stream().filter(c -> c.getString("goods_id").equals("4"))
				.findFirst().get().getString("goods_num"));
		row(lv, 0).findViewById(R.id.image3).performClick();
		press(dialog("要删除吗？"), "确定");
		// With the chicken gone: 39.8 − 10 = 29.8. The count drops from 4 to 2.
		waitFor(() -> textOf(a).contains("总金额： ¥29.8"));
		assertFalse(server.store("cart").containsKey(chicken));
		assertEquals(2, MainFragment3.shopNum);

		row(lv, 0).findViewById(R.id.image1).performClick(); // minus, 2 -> 1
		waitFor(() -> textOf(a).contains("总金额： ¥9.9"));
		row(lv, 0).findViewById(R.id.image1).performClick(); // at 1 minus does nothing
		// checkout shows the cart's total and the order is recorded at it, the coupon used up
		a.findViewById(R.id.button).performClick();
		// The checkout screen is started from the intent the cart started.
		SubmitOrderActivity checkout = start(SubmitOrderActivity.class, nextStarted());
		waitFor(() -> textOf(checkout).contains("合计： ¥9.9") && textOf(checkout).contains("张三"));
		checkout.findViewById(R.id.order_submit).performClick();
		dialog("订单提交成功");
		// The seed order has id 1, so the new order is 2.
		assertEquals("9.90", server.store("orders").get("2").getString("total"));
		// coupon is the record insert returned, so the server's marking of it shows here.
		assertEquals("2", coupon.getString("order_id"));
	}

	@Test
	public void couponsAreRedeemedAndTakenOffTheTotal() throws Exception {
		cartLine("2", "3", 2, 0);
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, new Intent());
		// 2 × (45 + 8) = 106.0, with no coupon yet.
		waitFor(() -> textOf(cart).contains("总金额： ¥106.0"));
		cart.findViewById(R.id.gridlayout).performClick();
		// The same request intent is used to start the coupon screen and to hand its result back.
		Intent coupons = shadowOf(cart).getNextStartedActivityForResult().intent;
		CouponActivity c = start(CouponActivity.class, coupons);
		((EditText) c.findViewById(R.id.edit)).setText("JIUCHENG5");
		c.findViewById(R.id.button).performClick();
		waitFor(() -> textOf(c).contains("酒城特产专场5元优惠券"));
		assertEquals(1, server.store("rebates").size());
		// Leaving through the title back sets the result that goes back to the cart.
		c.title_back.performClick();
		shadowOf(cart).receiveResult(coupons, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// 106.0 − 5 = 101.0, and the 5.0 discount is listed.
		assertTrue(textOf(cart), textOf(cart).contains("总金额： ¥101.0"));
		assertTrue(textOf(cart).contains("¥5.0"));
	}

	@Test
	public void checkoutRecordsAnUnpaidOrderAndEmptiesTheCart() throws Exception {
		cartLine("2", "3", 2, 0);
		cartLine("1", "1", 1, 0);
		// The screen is opened directly, with an empty coupon list.
		SubmitOrderActivity a = start(SubmitOrderActivity.class, new Intent().putExtra("mRebate", new ArrayList<RebateBean>()));
		// 2 × (45 + 8) + 68 = 174.0.
		waitFor(() -> textOf(a).contains("合计： ¥174.0"));
		a.findViewById(R.id.order_submit).performClick();
		dialog("请添加收货地址");
		// Without an address no order is made: only the seed order is there.
		assertEquals(1, server.store("orders").size());

		address("0");
		JSONObject home = address("1");
		a.findViewById(R.id.order_address).performClick(); // there is one now
		// The address screen's result is simulated with code 1 and no data, after which the screen
		// shows the stored address.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1, null);
		waitFor(() -> textOf(a).contains("张三  13800000011"));
		a.findViewById(R.id.order_submit).performClick();
		press(dialog("订单提交成功"), "确定");
		assertEquals(MyMallActivity.class.getName(), nextStarted().getComponent().getClassName());
		JSONObject order = server.store("orders").get("2");
		assertEquals("unpaid", order.getString("status"));
		assertEquals("174.00", order.getString("total"));
		assertTrue(order.getString("address").contains(home.getString("address_ext")));
		// Checkout empties the cart on the server and sets the badge count to 0.
		assertTrue(server.store("cart").isEmpty());
		assertEquals(0, MainFragment3.shopNum);
	}

	@Test
	public void myMallListsFavouritesAndOrders() throws Exception {
		JSONObject f = new JSONObject(true);
		f.put("member_id", UID);
		f.put("goods_id", "2");
		// The favourite is put in under the same "member:goods" key the app's favouriting uses.
		server.store("goods_favourites").put(UID + ":2", f);
		JSONObject o = new JSONObject(true);
		o.put("member_id", UID);
		o.put("goods", "合江真龙柚 2个装 x1");
		o.put("total", "39.90");
		o.put("status", "unpaid");
		o.put("created", time(0));
		server.insert("orders", o);

		MyMallActivity a = start(MyMallActivity.class, new Intent());
		View favourites = fragment(a, MyMallFragment1.class).getView();
		ListView fl = pullList(favourites);
		waitFor(() -> rows(fl) == 1 && textOf(favourites).contains("古蔺麻辣鸡 礼盒"));
		// The long press on the row shows the row's delete control, shanchu1.
		View goods = find(favourites, "古蔺麻辣鸡 礼盒");
		((View) goods.getParent()).performLongClick();
		((View) goods.getParent()).findViewById(R.id.shanchu1).performClick();
		waitFor(() -> rows(fl) == 0);
		assertTrue(server.store("goods_favourites").isEmpty());

		a.findViewById(R.id.lin2).performClick();
		View orders = fragment(a, MyMallFragment2.class).getView();
		ListView ol = pullList(orders);
		waitFor(() -> rows(ol) == 2);
		// The new unpaid order comes first and the seed order, already shipped, second. Only a
		// shipped order offers the receipt button.
		String unpaid = textOf(row(ol, 0)), shipped = textOf(row(ol, 1));
		assertTrue(unpaid, unpaid.contains("待付款") && !unpaid.contains("确认收货"));
		assertTrue(shipped, shipped.contains("已发货") && shipped.contains("确认收货"));
		find(row(ol, 1), "确认收货").performClick();
		Intent receipt = nextStarted();
		assertEquals(ConfirmReceiptActivity.class.getName(), receipt.getComponent().getClassName());
		// The receipt screen gets the order id as its "data" extra.
		assertEquals("1", receipt.getStringExtra("data"));
	}

	/**
	 * Fills in the password and taps the title's right text, which sends the receipt.
	 */
	private static ConfirmReceiptActivity confirm(String order, String password) throws Exception {
		ConfirmReceiptActivity a = start(ConfirmReceiptActivity.class, new Intent().putExtra("data", order));
		((EditText) a.findViewById(R.id.edit)).setText(password);
		a.title_right_text.performClick();
		return a;
	}

	@Test
	public void receiptNeedsThePayPasswordAndAShippedOrder() throws Exception {
		ConfirmReceiptActivity none = start(ConfirmReceiptActivity.class, new Intent().putExtra("data", "1"));
		press(dialog("您还没有设置支付密码！"), "取消");
		assertTrue(none.isFinishing());

		// The server holds the MD5 of the pay password.
		server.users().get(UID).put("pay_password", MD5Utils.encodeByMD5("123456"));
		ConfirmReceiptActivity wrong = confirm("1", "654321");
		dialog("支付密码错误");
		// A wrong password clears the field and leaves the order shipped.
		assertEquals("", text(wrong, R.id.edit));
		assertEquals("shipped", server.store("orders").get("1").getString("status"));

		confirm("1", "123456");
		dialog("确认收货成功");
		assertEquals("received", server.store("orders").get("1").getString("status"));

		JSONObject o = new JSONObject(true);
		o.put("member_id", UID);
		o.put("status", "unpaid");
		String unpaid = server.insert("orders", o).getString("id");
		confirm(unpaid, "123456");
		// An unpaid order cannot be received and keeps its status.
		dialog("该订单尚未付款");
		assertEquals("unpaid", server.store("orders").get(unpaid).getString("status"));
	}

	@Test
	public void addressesAreAddedPickedEditedAndDeleted() throws Exception {
		AddressActivity list = start(AddressActivity.class, new Intent());
		list.title_right.performClick();
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		AddressDescActivity a = start(AddressDescActivity.class, add);
		// Waits for the region data, two provinces, to be stored locally before the picker is
		// used.
		waitFor(() -> DBHelper.getInstance().findAll(ProvincesBean.class).size() == 2); // regions synced
		((EditText) a.findViewById(R.id.edit1)).setText("李四");
		((EditText) a.findViewById(R.id.edit2)).setText("13800000012");
		((EditText) a.findViewById(R.id.edit3)).setText("滨江路8号");
		a.findViewById(R.id.button).performClick();
		// All fields but the region are filled, so the form is refused.
		dialog("您还有未填项");
		a.findViewById(R.id.linear).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirming the picker unmoved takes its first province, city and district.
		find(picker.getWindow().getDecorView(), "确定").performClick();
		assertEquals("四川省泸州市泸县", text(a, R.id.text));
		a.findViewById(R.id.image).performClick(); // default address
		a.findViewById(R.id.button).performClick();
		press(dialog("添加地址成功"), "确定");
		JSONObject saved = server.store("addresses").values().iterator().next();
		assertEquals("四川省泸州市泸县", saved.getString("address"));
		assertEquals("1", saved.getString("is_default"));

		// The add screen's result is handed back without data, and the list loads again.
		shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), null);
		ListView lv = (ListView) list.findViewById(R.id.list);
		waitFor(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		AddressDescActivity e = start(AddressDescActivity.class, edit);
		assertEquals("滨江路8号", text(e, R.id.edit3));
		((EditText) e.findViewById(R.id.edit3)).setText("滨江路9号");
		e.findViewById(R.id.button).performClick();
		press(dialog("修改地址成功"), "确定");
		// saved is the live stored record, so the server's edit shows in it.
		assertEquals("滨江路9号", saved.getString("address_ext"));

		// Reopening with the same edit intent gives the same address, which the title's right
		// button deletes.
		AddressDescActivity d = start(AddressDescActivity.class, edit);
		d.title_right.performClick();
		dialog("删除地址成功");
		assertTrue(server.store("addresses").isEmpty());
	}

	@Test
	public void screensNothingStartsOpenFromAnIntent() throws Exception {
		assertEquals("支付成功", start(PayOkActivity.class, new Intent()).title_text.getText().toString());
		BillActivity bill = start(BillActivity.class, new Intent());
		assertEquals("账单明细", bill.title_text.getText().toString());
		assertEquals(0, ((ListView) bill.findViewById(R.id.list_view)).getAdapter().getCount());
		// The pay screen opened without extras stays open.
		assertFalse(start(PayActivity.class, new Intent()).isFinishing());
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	@Test
	public void cartTotalsCountPostageAndOnlyMatchingCoupons() throws Exception {
		// The car sale goods at 19.90, with no postage.
		cartLine("4", "5", 2, 0); // car sale (activity 2): 19.90, no postage
		String chicken = cartLine("2", "3", 1, 0); // specialty sale (activity 1): 45 + postage 8
		// Each pair is an activity id and the coupon's amount. "3，1" lists activities 3 and 1 with
		// a full-width comma, and "0" applies to all goods.
		for (String[] r : new String[][] {{"0", "10"}, {"1", "5"}, {"3，1", "2"}, {"3", "7"}}) {
			JSONObject b = new JSONObject(true);
			b.put("member_id", UID);
			b.put("summary", "券" + r[1]);
			b.put("activity_id", r[0]);
			b.put("rebate_price", r[1]);
			b.put("is_use", true);
			server.insert("rebates", b);
		}
		ShoppingCartActivity a = start(ShoppingCartActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// 19.9 x 2 + (45 + 8) = 92.8, less 10 (all goods), 5 and 2 (activity 1, full-width comma); not 7
		waitFor(() -> textOf(a).contains("总金额： ¥75.8"));
		// 10 + 5 + 2 = 17.0 is taken off.
		assertTrue(textOf(a).contains("¥17.0"));
		// the specialty goods leave the cart: their coupons go with them
		int i = textOf(row(lv, 0)).contains("古蔺") ? 0 : 1;
		row(lv, i).findViewById(R.id.image3).performClick();
		press(dialog("要删除吗？"), "确定");
		// 39.8 − 10 = 29.8: only the all-goods coupon is still taken off.
		waitFor(() -> !server.store("cart").containsKey(chicken) && textOf(a).contains("总金额： ¥29.8"));

		// a coupon the user unticks is not taken off
		a.findViewById(R.id.gridlayout).performClick();
		Intent coupons = shadowOf(a).getNextStartedActivityForResult().intent;
		CouponActivity c = start(CouponActivity.class, coupons);
		ListView cl = (ListView) c.findViewById(R.id.listview);
		// Only the all-goods coupon is still offered.
		assertEquals(1, rows(cl));
		row(cl, 0).findViewById(R.id.gridlayout).performClick();
		c.title_back.performClick();
		shadowOf(a).receiveResult(coupons, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// With it unticked, the total goes back to the full 39.8.
		assertTrue(textOf(a).contains("总金额： ¥39.8"));
	}

	@Test
	public void countdownsAndTheCartHold() throws Exception {
		// days:hours:minutes:seconds left
		SaleListActivity s = start(SaleListActivity.class, new Intent().putExtra("id", "1")
				.putExtra("end_time", time((((24 + 1) * 60 + 1) * 60 + 30) * 1000L)));
		assertTrue(text(s, R.id.time_text), text(s, R.id.time_text).matches("剩余01:01:01:[23]\\d"));
		SaleListActivity ended = start(SaleListActivity.class, new Intent().putExtra("id", "1").putExtra("end_time", time(-1000)));
		assertEquals("已结束", text(ended, R.id.time_text));

		// the sale-end timer of the goods screen closes the mall screens when the sale ends
		Intent goods = new Intent().putExtra("data", server.store("goods").get("1").toJavaObject(GoodsBean.class))
				.putExtra("end_time", time(2000));
		SaleDescActivity d = start(SaleDescActivity.class, goods);
		waitFor(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return d.isFinishing();
		});

		// the cart is held 15 minutes from the last time it was filled: minutes:seconds left
		cartLine("1", "1", 1, -14 * 60 * 1000L);
		ShoppingCartActivity held = start(ShoppingCartActivity.class, new Intent());
		waitFor(() -> rows((ListView) held.findViewById(R.id.listview)) == 1);
		assertTrue(text(held, R.id.title_time), text(held, R.id.title_time).matches("0[01]:[0-5]\\d"));
		// the cart left before its hold ends closes no screen when it ends
		cartLine("1", "1", 1, -15 * 60 * 1000L + 5000);
		ActivityController<ShoppingCartActivity> left = Robolectric.buildActivity(ShoppingCartActivity.class, new Intent()).setup();
		waitFor(() -> rows((ListView) left.get().findViewById(R.id.listview)) > 0);
		left.pause().stop().destroy();
		SaleListActivity other = start(SaleListActivity.class, saleIntent("1"));
		// Six seconds of looper time take the hold past its end with the cart screen already
		// destroyed.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(other.isFinishing());
		// The hold ended one second ago, so opening the cart empties it on the server and shows no
		// rows.
		cartLine("1", "1", 1, -15 * 60 * 1000L - 1000);
		ShoppingCartActivity lapsed = start(ShoppingCartActivity.class, new Intent());
		waitFor(() -> server.store("cart").isEmpty());
		assertEquals(0, rows((ListView) lapsed.findViewById(R.id.listview)));
	}

	@Test
	public void changingTheProvincePicksItsFirstCityAndDistrict() throws Exception {
		AddressDescActivity a = start(AddressDescActivity.class, new Intent());
		waitFor(() -> DBHelper.getInstance().findAll(ProvincesBean.class).size() == 2);
		a.findViewById(R.id.linear).performClick();
		View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		PickerView provinces = (PickerView) window.findViewById(R.id.pickerview1);
		// One picker row is 40 dp. Dragging up by one row moves to the next province.
		float row = 40 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		provinces.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		provinces.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 - row, 0));
		provinces.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 - row, 0));
		find(window, "确定").performClick();
		assertEquals("重庆市重庆市江北区", text(a, R.id.text)); // districts are listed by id, last first
	}
}

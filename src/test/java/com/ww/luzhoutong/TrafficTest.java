/*
 * Drives the traffic screens the way a user does. Every test logs in through WelcomeActivity and
 * LoginActivity, opens MainActivity, taps the home tile for TrafficActivity, then checks rows,
 * dialogs, started intents and the server's "traffic" store. The position comes from Android's
 * LocationManager, fed by placeAt; LocationClient passes it on to the app. A test must call
 * placeAt before the screens ask for a fix. Helpers read rows directly from the pager's list
 * fragments, and reports a test posts are removed afterwards by id, so each test starts from the
 * same seeded reports.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.cn.ww.bean.TrafficBean;
import com.cn.ww.service.AudioService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Traffic: nearby reports, voice report, detail and map, posting, weather. */
public class TrafficTest extends AppTest {

	/** The middle of Luzhou (data.json): reports 1 and 3 lie within 3 km, 2 at 4.5 km, highway report 4 at 8.6 km. */
	private static final double LON = 105.4433, LAT = 28.8718;

	/**
	 * Ids of the reports the server held when the test began; a posted report is the one whose id
	 * is missing here.
	 */
	private final Set<String> seeded = new HashSet<>();

	/**
	 * Runs before each test, so it captures the ids dropPostedReports keeps.
	 */
	@Before
	public void rememberReports() {
		seeded.addAll(server.store("traffic").keySet());
	}

	@After
	public void dropPostedReports() {
		// retainAll on a map's key set removes the other entries from the map itself, so posted
		// reports leave the store.
		server.store("traffic").keySet().retainAll(seeded);
	}

	// ------------------------------------------------------------------ helpers

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		// Takes the one intent the previous screen started, checks its target class and builds
		// that screen with it, so extras arrive as on a real launch; each call uses up one intent,
		// so calls must follow the order screens start in.
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Starts the app (WelcomeActivity), logs in on the screen it opens and opens the main screen. */
	private static MainActivity loggedInMain() throws Exception {
		// Both flags false skip the guide and MainActivity's own first-boot branch, so the start
		// goes straight to LoginActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).putBoolean("is_first_boot_mainActivity", false).commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.zh)).setText("13800000012");
		((EditText) login.findViewById(R.id.mm)).setText("123456");
		login.findViewById(R.id.dl).performClick();
		// Called before MainActivity is built; the wait below then holds until the screen's
		// audioService field is set.
		bindAudioService();
		MainActivity main = open(MainActivity.class);
		waitFor(() -> main.audioService != null);
		return main;
	}

	/** Puts the device at lon/lat (Android's location, which the Baidu location stand-in reads). */
	private static void placeAt(double lon, double lat) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		// A current timestamp matters: LocationClient.start keeps the newest last-known fix by
		// getTime, so an old stamp could lose to an earlier fix.
		l.setTime(System.currentTimeMillis());
		// The fix becomes the network provider's last known location and reaches registered
		// listeners, so a LocationClient started before or after this call gets it.
		shadowOf(lm).simulateLocation(l);
	}

	/** TrafficActivity as the home tab's 路况 tile opens it. */
	private static TrafficActivity trafficScreen(MainActivity main) throws Exception {
		// Each call uses up the intent this click starts.
		main.findViewById(R.id.main_fragment1_lukuang).performClick();
		return open(TrafficActivity.class);
	}

	private static ListView list(Activity traffic, int page) {
		// A FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; page
		// 1 is the highway tab. The fragment must already exist, otherwise findFragmentByTag gives
		// null and this throws.
		View v = ((TrafficActivity) traffic).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
		return ((PullToRefreshListView) v.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	/** The content texts of a page's rows. */
	private static List<String> rows(Activity traffic, int page) {
		ListView list = list(traffic, page);
		List<String> l = new ArrayList<>();
		// The null adapter check gives an empty list before data arrives, so waitFor can poll
		// this; items that are not TrafficBean, such as header entries, are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TrafficBean) {
				l.add(((TrafficBean) item).getContent());
			}
		}
		return l;
	}

	private static View row(Activity traffic, int page, String content) {
		ListView list = list(traffic, page);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TrafficBean && content.equals(((TrafficBean) item).getContent())) {
				// getView with a null convertView inflates a new row outside the list; clicking it
				// works only through a listener the adapter sets on the row, not the list's item
				// click.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + content);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	/** Picks a radius in the popup of the title's right label. */
	private static void radius(Activity traffic, int item) {
		traffic.findViewById(R.id.text_right).performClick();
		// The latest popup is the one the text_right click just opened; item is a traffic_distance
		// id inside it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when no dialog is showing, so a waitFor on contains keeps polling instead of
		// failing on null.
		return d != null && d.isShowing() ? textOf(d.getWindow().getDecorView()) : "";
	}

	/**
	 * R1 to R4 are the contents of reports 1 to 4: 1 km lists R1, 3 km R1 and R3,
	 * traffic_distance_9 R1 to R3, and R4 only the highway tab.
	 */
	private static final String R1 = "江阳西路往大山坪方向车多缓行。", R2 = "蓝田机场路口发生轻微刮擦，占用一条车道。",
			R3 = "沱江二桥通行顺畅。", R4 = "成自泸高速泸州收费站出口车辆排队约500米。";

	// ------------------------------------------------------------------ jobs

	@Test
	public void nearbyReportsAndWeather() throws Exception {
		placeAt(LON, LAT);
		TrafficActivity traffic = trafficScreen(loggedInMain());
		// Waits on the rows and the weather title together, since either may be filled in first.
		waitFor(() -> rows(traffic, 0).size() == 2 && title(traffic).startsWith("泸州市"));
		assertEquals("泸州市16c/24c多云", title(traffic));
		assertEquals("三公里", ((TextView) traffic.findViewById(R.id.text_right)).getText().toString());
		// newest first; the 4.5 km one and the highway one are not listed
		assertEquals(Arrays.asList(R1, R3), rows(traffic, 0));
		View row = row(traffic, 0, R1);
		assertTrue(textOf(row).contains("缓行"));
		// traffic_huang is the icon expected for a 缓行 report.
		assertEquals(R.drawable.traffic_huang,
				shadowOf(((ImageView) row.findViewById(R.id.traffic_img)).getDrawable()).getCreatedFromResId());

		// a refresh (as a pull-down starts it): a row tapped while it runs opens its report; the answer replaces the rows
		PullToRefreshListView ptr = (PullToRefreshListView) traffic.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.pulltorefreshlistview);
		// setRefreshing(true) calls the refresh listener, so the click below happens while that
		// request is still open.
		ptr.setRefreshing(true);
		row.performClick();
		// The detail screen receives the tapped report as the serializable "BEAN" extra.
		assertEquals(R1, ((TrafficBean) nextStarted().getSerializableExtra("BEAN")).getContent());
		waitFor(() -> !ptr.isRefreshing());
		// The same two rows afterwards show the answer replaced the list; appending would list R1
		// and R3 twice.
		assertEquals(Arrays.asList(R1, R3), rows(traffic, 0));
	}

	@Test
	public void voiceReportStopsTheRadioFirst() throws Exception {
		placeAt(LON, LAT);
		MainActivity main = loggedInMain();
		radioStream();
		main.findViewById(R.id.bfrd).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioService.AudioStatus.PLAYING);

		// quick menu, fourth button: 路况播报 asks for the reports within 3 km, and reading them stops the radio
		main.findViewById(R.id.iamge_title6).performClick();
		ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.main_dialog_rela);
		buttons.getChildAt(3).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioService.AudioStatus.STOP);
		// lon holds the longitude as a string, so it is compared with String.valueOf of the same
		// double.
		assertEquals(String.valueOf(LON), main.lon);
		assertTrue(main.locationState);
		// bfd is the play button's icon once the radio has stopped.
		assertEquals(R.drawable.bfd,
				shadowOf(((ImageView) main.findViewById(R.id.bfrd)).getDrawable()).getCreatedFromResId());

		// the traffic screen's play button reads the listed reports, also stopping the radio first
		main.findViewById(R.id.bfrd).performClick();
		waitFor(() -> main.audioService.getmRadioStatus() == AudioService.AudioStatus.PLAYING);
		TrafficActivity traffic = trafficScreen(main);
		waitFor(() -> rows(traffic, 0).size() == 2);
		// The play button is found as the first child of traffic_blk's parent, so rearranging that
		// layout breaks this lookup.
		ImageView play = (ImageView) ((ViewGroup) traffic.findViewById(R.id.traffic_blk).getParent()).getChildAt(0);
		play.performClick();
		// Checked without waiting: the radio must already be stopped when the click returns.
		assertEquals(AudioService.AudioStatus.STOP, main.audioService.getmRadioStatus());
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		// The speech itself cannot start here: the Baidu TTS licence check (auth) refuses, so the engine
		// is never initialised and MainActivity.state never turns true.
		assertFalse(main.state);
	}

	@Test
	public void detailWithImagesAndMap() throws Exception {
		placeAt(LON, LAT);
		TrafficActivity traffic = trafficScreen(loggedInMain());
		waitFor(() -> rows(traffic, 0).size() == 2);
		row(traffic, 0, R1).performClick();
		TrafficInfoActivity info = open(TrafficInfoActivity.class);
		// Report 1 as the server stores it, for comparing the image URL and the coordinates.
		JSONObject report = server.store("traffic").get("1");
		assertEquals(R1, ((TextView) info.findViewById(R.id.text1)).getText().toString());
		assertEquals("市区路况", ((TextView) info.findViewById(R.id.text2)).getText().toString());
		assertEquals("缓行", ((TextView) info.findViewById(R.id.text3)).getText().toString());
		assertEquals(R1, ((TextView) info.findViewById(R.id.map_text)).getText().toString());
		BaiduMap small = ((MapView) info.findViewById(R.id.traffic_map)).getMap();
		assertTrue(small.isTrafficEnabled());
		assertEquals(1, small.getMarkers().size());

		// the report's photo opens in the pager
		ViewGroup images = (ViewGroup) info.findViewById(R.id.linear);
		// Report 1 has one photo, so only the first image slot shows.
		assertEquals(View.VISIBLE, images.getChildAt(0).getVisibility());
		assertEquals(View.GONE, images.getChildAt(1).getVisibility());
		images.getChildAt(0).performClick();
		Intent pager = nextStarted();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		String url = report.getJSONArray("images").getJSONObject(0).getString("image");
		assertArrayEquals(new String[] { url }, pager.getStringArrayExtra("URI"));
		Activity photos = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		// "1/1" is page one of one photo.
		assertEquals("1/1", ((TextView) photos.findViewById(R.id.page_count)).getText().toString());

		// the card closes; the map opens full screen on the report's place
		info.findViewById(R.id.image_btn).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.relative).getVisibility());
		info.findViewById(R.id.view_).performClick();
		MapActivity map = open(MapActivity.class);
		assertEquals("路况详情", title(map));
		BaiduMap full = ((MapView) map.findViewById(R.id.map)).getMap();
		// The full map centres on the stored lat/lon within 1e-9 at zoom 15, and the first
		// marker's latitude matches that centre.
		assertEquals(report.getDoubleValue("lat"), full.getMapStatus().target.latitude, 1e-9);
		assertEquals(report.getDoubleValue("lon"), full.getMapStatus().target.longitude, 1e-9);
		assertEquals(15f, full.getMapStatus().zoom, 0f);
		assertTrue(full.isTrafficEnabled());
		assertEquals(full.getMapStatus().target.latitude, full.getMarkers().get(0).getPosition().latitude, 0);
	}

	@Test
	public void postReportWithPhotoThenSeeItNearby() throws Exception {
		placeAt(LON, LAT);
		MainActivity main = loggedInMain();
		TrafficActivity traffic = trafficScreen(main);
		traffic.findViewById(R.id.traffic_blk).performClick();
		AddTrafficActivity add = open(AddTrafficActivity.class);

		// Save with no description: the hint, no post; the screen stays usable
		add.findViewById(R.id.text_right).performClick();
		waitFor(() -> dialogText().contains("您还没有输入路况描述"));
		// The store's keys still equal the seeded ids, so nothing was posted.
		assertEquals(seeded, server.store("traffic").keySet());
		ShadowDialog.getLatestDialog().dismiss();

		((ViewGroup) add.findViewById(R.id.pull_info_type_rg)).getChildAt(1).performClick(); // 高速路况
		add.findViewById(R.id.text5).performClick(); // 严重拥堵
		((EditText) add.findViewById(R.id.edit)).setText("泸州北收费站入口封闭");
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		add.findViewById(R.id.image1).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.text1).performClick(); // 拍照
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app sets the output path in EXTRA_OUTPUT; the test writes an 80 by 60 PNG there and
		// answers RESULT_OK as the camera would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// A second image slot showing means the photo was accepted into the first.
		assertEquals(View.VISIBLE, add.findViewById(R.id.image2).getVisibility());
		// a long press on the photo asks to delete it and opens nothing else
		longPress(add.findViewById(R.id.image1));
		assertTrue(dialogText().contains("是否删除"));
		// Nothing started, so the long press did not also count as a click.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons)).getChildAt(0).performClick(); // 取消

		// no network: the post fails and its progress dialog goes; saving again once it is back posts it
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored below.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		add.findViewById(R.id.text_right).performClick();
		// Read right after the click, the latest dialog is the post's progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("网络连接错误，请检查网络。", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		add.findViewById(R.id.text_right).performClick();
		waitFor(() -> dialogText().contains("发布成功"));
		JSONObject posted = null;
		// The posted report is the one with an unseeded id; if there were several, the last one
		// iterated wins.
		for (JSONObject t : server.store("traffic").values()) {
			if (!seeded.contains(t.getString("id"))) {
				posted = t;
			}
		}
		assertEquals("泸州北收费站入口封闭", posted.getString("content"));
		// category_id 1 comes from the second radio (高速路况), status 3 from 严重拥堵.
		assertEquals("1", posted.getString("category_id"));
		assertEquals("3", posted.getString("status"));
		assertEquals("严重拥堵", posted.getString("status_summary"));
		// The coordinates are the placed fix unchanged, since BDLocation here carries Android's
		// values unconverted.
		assertEquals(LON, posted.getDoubleValue("lon"), 1e-9);
		assertEquals(LAT, posted.getDoubleValue("lat"), 1e-9);
		// Downloads the image from the URL the server recorded and compares it byte for byte with
		// the file written above.
		try (InputStream in = new URL(posted.getJSONArray("images").getJSONObject(0).getString("image")).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons)).getChildAt(0).performClick();
		// The success dialog's first button closes the posting screen.
		assertTrue(add.isFinishing());

		// the highway tab of the nearby list shows it
		traffic.findViewById(R.id.text2).performClick();
		waitFor(() -> rows(traffic, 1).contains("泸州北收费站入口封闭"));
		assertEquals(Arrays.asList("泸州北收费站入口封闭"), rows(traffic, 1));
	}

	@Test
	public void aClosedMainScreenTakesNoMoreFixes() throws Exception {
		loggedIn("13800000012");
		placeAt(LON, LAT);
		bindAudioService();
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
		trafficScreen(closed.get());
		// Waits until the first main screen has its fix before closing it.
		waitFor(() -> String.valueOf(LON).equals(closed.get().lon));
		closed.pause().stop().destroy();

		// logged out and in again: the new main screen's traffic screen locates anew
		bindAudioService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new position 0.01 degrees east, so the longitude shows which fix reached which screen.
		placeAt(LON + 0.01, LAT);
		trafficScreen(main);
		waitFor(() -> String.valueOf(LON + 0.01).equals(main.lon));
		// The destroyed screen still holds the first longitude, so the later fix did not reach it.
		assertEquals(String.valueOf(LON), closed.get().lon);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void radiusCategoryAndLocationGate() throws Exception {
		placeAt(LON, LAT);
		TrafficActivity traffic = trafficScreen(loggedInMain());
		waitFor(() -> rows(traffic, 0).size() == 2);
		radius(traffic, R.id.traffic_distance_1);
		// One kilometre leaves only R1.
		waitFor(() -> rows(traffic, 0).size() == 1);
		assertEquals(Arrays.asList(R1), rows(traffic, 0));
		assertEquals("一公里", ((TextView) traffic.findViewById(R.id.text_right)).getText().toString());
		radius(traffic, R.id.traffic_distance_9);
		// R2 at 4.5 km joins; R4 stays off this tab because it is a highway report.
		waitFor(() -> rows(traffic, 0).size() == 3);
		assertEquals(Arrays.asList(R1, R2, R3), rows(traffic, 0));
		// the highway tab lists only highway reports
		traffic.findViewById(R.id.text2).performClick();
		waitFor(() -> rows(traffic, 1).size() == 1);
		assertEquals(Arrays.asList(R4), rows(traffic, 1));

		// no network: the request fails, and the next fix is still acted on once the network is back
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Back to the city tab before picking the radius again.
		traffic.findViewById(R.id.text1).performClick();
		radius(traffic, R.id.traffic_distance_3);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("网络连接错误，请检查网络。", ShadowToast.getTextOfLatestToast());
		// The failed request leaves page 0 empty, so the earlier rows were cleared rather than
		// kept.
		assertTrue(rows(traffic, 0).isEmpty());
		shadowOf(cm).setActiveNetworkInfo(network);
		// The same radius again, now with the network back, brings back R1 and R3.
		radius(traffic, R.id.traffic_distance_3);
		waitFor(() -> rows(traffic, 0).size() == 2);
		assertEquals(Arrays.asList(R1, R3), rows(traffic, 0));
	}
}

/*
 * Drives the account screens end to end under Robolectric. Each test builds activities, types into
 * their fields by id and clicks. It follows the intents they start by building the next screen
 * from the intent nextStarted gives, and uses waitFor for replies from server. The checks read
 * back what the app left behind: toasts and dialogs, the config_info preferences (token, curr_uid,
 * splash), the local UserBean table and current user, and the records in the server's stores.
 * keepServerState and restoreServerState bracket every test, so stored users and feedback are the
 * same at the start of each.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.cn.ww.service.AudioService;
import com.cn.ww.db.DBHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.fragment.MyUsedCarFragment;
import com.ww.luzhoutong.personal.AboutActivity;
import com.ww.luzhoutong.personal.MsgDisplayActivity;
import com.ww.luzhoutong.personal.MyInfoActivity;
import com.ww.luzhoutong.personal.PersonalInformationActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: log in, register, reset and change passwords, pay password, profile, avatar, feedback, about, messages. */
public class AccountTest extends AppTest {

	/**
	 * No server user has this phone at the start. The register test creates it, and checks it is
	 * still absent after a rejected code.
	 */
	private static final String NEW_ACCOUNT = "13800000099";
	/**
	 * Maps each kind of store to its records by key, filled before each test.
	 */
	private final Map<String, Map<String, JSONObject>> saved = new HashMap<>();

	/** The server's users and feedback as they were; put back after each test. */
	@Before
	public void keepServerState() {
		for (String kind : new String[] {"users", "feedback"}) {
			Map<String, JSONObject> copy = new HashMap<>();
			for (Map.Entry<String, JSONObject> e : server.store(kind).entrySet()) {
				// Each record is cloned, so edits the app makes to a live record during a test do
				// not reach the saved copy.
				copy.put(e.getKey(), (JSONObject) e.getValue().clone());
			}
			saved.put(kind, copy);
		}
	}

	@After
	public void restoreServerState() {
		for (Map.Entry<String, Map<String, JSONObject>> e : saved.entrySet()) {
			// Clearing and then refilling keeps the same map the store hands out, instead of
			// swapping in a new one.
			server.store(e.getKey()).clear();
			server.store(e.getKey()).putAll(e.getValue());
		}
	}

	private static SharedPreferences config() {
		// The preferences file holding the app's session; the tests read token, curr_uid and
		// splash from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config_info", Context.MODE_PRIVATE);
	}

	private static String md5(String s) throws Exception {
		// Signum 1 keeps the 16-byte digest non-negative, and %032x pads it back to 32 hex digits.
		// A digest starting with byte 0x0a therefore still gives a hash starting "0a", matching
		// what is stored for passwords.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) throws Exception {
		// Matches only the latest toast, so the awaited text must be the one shown most recently.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Text of the dialog showing now, once one shows whose text contains the given words. */
	private static Dialog waitForDialog(String words) throws Exception {
		// The dialog must be both the latest and showing, so a dismissed dialog with the same
		// words does not count.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(words));
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	/** Logs in through LoginActivity as a user does; MainActivity has been started. */
	private static LoginActivity logIn(String account, String password) throws Exception {
		// Builds a fresh screen on each call; zh, mm and dl are the phone field, password field
		// and log-in button.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.zh, account);
		type(login, R.id.mm, password);
		login.findViewById(R.id.dl).performClick();
		// A successful login is seen as the start of MainActivity, so a failed login makes this
		// assertion fail.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		return login;
	}

	/** The main screen LoginActivity opens (the system binds it to the app's AudioService). */
	private static MainActivity mainScreen() {
		// Sets the flag before setup, so MainActivity is built with its first-boot flag already
		// off.
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot_mainActivity", false).commit();
		bindAudioService();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the main screen and taps an entry of its side menu; the screen that entry starts. */
	private static <T extends Activity> T fromSideMenu(int item, Class<T> screen) throws Exception {
		Activity main = mainScreen();
		// item is a side-menu entry id. The started intent must name screen, and that same intent
		// builds it so any extras arrive.
		main.findViewById(item).performClick();
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void logInSavesSessionAndOpensMain() throws Exception {
		LoginActivity login = logIn("13800000011", "123456");
		// The finishing screen, the toast, a saved token equal to the server's, the uid, splash
		// and the user in the local database together show a complete login.
		assertTrue(login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(server.userByAccount("13800000011").getString("token"), config().getString("token", null));
		assertEquals("11", config().getString("curr_uid", null));
		assertTrue(config().getBoolean("splash", false));
		assertEquals("主播小雨", DBHelper.getInstance().findById("11", UserBean.class).getNick());
	}

	@Test
	public void logInChecksAndWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Validation order: empty phone, then a 10-digit phone, then a missing password, then a
		// 5-character password, each refused before any request is made.
		login.findViewById(R.id.dl).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.zh, "1380000001");
		login.findViewById(R.id.dl).performClick();
		assertEquals("手机号输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(login, R.id.zh, "13800000011");
		login.findViewById(R.id.dl).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.mm, "12345");
		login.findViewById(R.id.dl).performClick();
		assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());

		// A well-formed but wrong password reaches the server, after which nothing is saved and
		// the screen stays open.
		type(login, R.id.mm, "654321");
		login.findViewById(R.id.dl).performClick();
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", config().getString("token", ""));
		assertFalse(config().getBoolean("splash", false));
	}

	/** Gets a code for the phone on the register/reset screen; the code the stand-in "sent by SMS". */
	private static String requestCode(Activity screen, String phone, String useType) throws Exception {
		type(screen, R.id.sjh, phone);
		screen.findViewById(R.id.hqyzm).performClick();
		// Waits until the server holds a code for this phone and use type, and the button has
		// stopped being clickable after the request.
		waitFor(() -> server.captcha(phone, useType) != null && !screen.findViewById(R.id.hqyzm).isClickable());
		return server.captcha(phone, useType);
	}

	@Test
	public void registerWithSmsCodeLogsInAndPasswordGoesAsMd5() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ljzc).performClick();
		Intent toRegister = nextStarted();
		// use_type 1 is registration and 2 is the forgotten-password reset, the same value the
		// code is requested with.
		assertEquals("1", toRegister.getStringExtra("use_type"));
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		assertEquals("用户注册", title(register));

		String code = requestCode(register, NEW_ACCOUNT, "1");
		type(register, R.id.mm, "abc123");
		type(register, R.id.yzm, code);
		// The first attempt, without ticking the agreement box, is refused locally.
		register.findViewById(R.id.zc).performClick();
		assertEquals("还未接受服务协议", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.ty).performClick();
		// Picks a code sure to differ from the real one: "000001" when the real code is "000000",
		// otherwise "000000".
		type(register, R.id.yzm, code.equals("000000") ? "000001" : "000000");
		register.findViewById(R.id.zc).performClick();
		waitForToast("验证码错误");
		assertNull(server.userByAccount(NEW_ACCOUNT));

		type(register, R.id.yzm, code);
		register.findViewById(R.id.zc).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = server.userByAccount(NEW_ACCOUNT);
		// The password reaches the server only as its MD5 hex.
		assertEquals(md5("abc123"), user.getString("passwd"));
		// the login screen takes the registration as a login
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(user.getString("id"), config().getString("curr_uid", null));
		assertEquals(user.getString("token"), config().getString("token", null));
		assertTrue(config().getBoolean("splash", false));

		// Logging in again with the new account proves the stored hash works.
		logIn(NEW_ACCOUNT, "abc123");
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.wjmm).performClick();
		RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
		assertEquals("忘记密码", title(reset));
		// The reset screen is RegisterActivity as well, with the agreement row hidden.
		assertEquals(View.GONE, reset.findViewById(R.id.llfw).getVisibility());

		String code = requestCode(reset, "13800000012", "2");
		type(reset, R.id.yzm, code);
		type(reset, R.id.mm, "newpass1");
		reset.findViewById(R.id.zc).performClick();
		waitFor(reset::isFinishing);
		assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());

		// The new password logs in, and the old one is refused afterwards.
		logIn("13800000012", "newpass1");
		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.zh, "13800000012");
		type(old, R.id.mm, "123456");
		old.findViewById(R.id.dl).performClick();
		waitForToast("密码错误");
	}

	@Test
	public void agreementShowsThePageOfTheVersionRecord() throws Exception {
		// With is_first_boot off, WelcomeActivity goes on to LoginActivity, whose intent is taken
		// next.
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
		login.findViewById(R.id.ljzc).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
		register.findViewById(R.id.fwxy).performClick();
		Intent page = nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("服务协议", title(web));
		// The agreement page is whatever URL the server's version record holds in content.
		String url = server.version().getString("content");
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void changeLoginPassword() throws Exception {
		logIn("13800000013", "123456");
		SafeSettingActivity safe = fromSideMenu(R.id.l4, SafeSettingActivity.class);
		safe.findViewById(R.id.linear2).performClick();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted()).setup().get();
		// text_right is the title bar's save button; edit1, edit2 and edit3 hold the old, new and
		// repeated new password.
		View save = change.findViewById(R.id.text_right);

		// A 5-character old password fails the local check. Each dialog is dismissed so that the
		// next wait sees a new one.
		type(change, R.id.edit1, "12345");
		save.performClick();
		waitForDialog("请检查您的输入").dismiss();
		type(change, R.id.edit1, "123456");
		type(change, R.id.edit2, "abcdef");
		type(change, R.id.edit3, "abcdeg");
		save.performClick();
		waitForDialog("新密码设置不一致，请重新输入").dismiss();

		type(change, R.id.edit1, "654321");
		type(change, R.id.edit3, "abcdef");
		save.performClick();
		waitForToast("原密码错误");
		// The rejected change leaves the stored hash as it was.
		assertEquals(md5("123456"), server.userByAccount("13800000013").getString("passwd"));

		type(change, R.id.edit1, "123456");
		save.performClick();
		Dialog done = waitForDialog("修改成功！");
		assertEquals(md5("abcdef"), server.userByAccount("13800000013").getString("passwd"));
		// Confirming the success dialog finishes the screen.
		textButton(done, "确定").performClick();
		assertTrue(change.isFinishing());
	}

	private static View textButton(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		// With FIND_VIEWS_WITH_TEXT, views whose text contains the given text are found, ignoring
		// case. The first match is taken, and a missing text throws.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** Types one 6-digit entry into the pay-password box and returns the prompt shown next. */
	private static String enterPin(PayPasswordActivity pay, String pin) {
		// The prompt is read straight after typing, so the screen's step change on the sixth digit
		// must happen within the same call.
		type(pay, R.id.edit, pin);
		return ((TextView) pay.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void payPasswordIsSetThenChangedAndAWrongOldPinCanBeRetyped() throws Exception {
		logIn("13800000011", "123456");
		SafeSettingActivity safe = fromSideMenu(R.id.l4, SafeSettingActivity.class);
		safe.findViewById(R.id.linear1).performClick();
		Intent toPay = nextStarted();
		PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class, toPay).setup().get();
		TextView prompt = (TextView) pay.findViewById(R.id.text);
		// The first pass asks for a new PIN and then for a repeat of it.
		waitFor(() -> "请输入新的支付密码".equals(prompt.getText().toString()));
		assertEquals("请再次输入支付密码", enterPin(pay, "111111"));
		// A different second entry sends the flow back to the first step and shows a dialog.
		assertEquals("请输入新的支付密码", enterPin(pay, "222222"));
		waitForDialog("2次输入的密码不一致，请重新输入").dismiss();
		enterPin(pay, "123456");
		enterPin(pay, "123456");
		waitForDialog("支付密码设置成功");
		assertEquals(md5("123456"), server.userByAccount("13800000011").getString("pay_password"));

		// The same intent a second time. The user now has a pay password, so the flow starts by
		// asking for the old one.
		PayPasswordActivity change = Robolectric.buildActivity(PayPasswordActivity.class, toPay).setup().get();
		TextView changePrompt = (TextView) change.findViewById(R.id.text);
		waitFor(() -> "请输入旧的支付密码".equals(changePrompt.getText().toString()));
		// A wrong old PIN is accepted locally. Only after the new one has been entered twice does
		// the server refuse it, sending the flow back to the old-PIN step.
		assertEquals("请输入新的支付密码", enterPin(change, "999999"));
		assertEquals("请再次输入新的支付密码", enterPin(change, "654321"));
		enterPin(change, "654321");
		waitForDialog("原支付密码错误").dismiss();
		waitFor(() -> "请输入旧的支付密码".equals(changePrompt.getText().toString()));
		enterPin(change, "123456");
		enterPin(change, "654321");
		enterPin(change, "654321");
		waitForDialog("支付密码修改成功");
		assertEquals(md5("654321"), server.userByAccount("13800000011").getString("pay_password"));
	}

	@Test
	public void feedbackIsStored() throws Exception {
		logIn("13800000011", "123456");
		AdviceActivity advice = fromSideMenu(R.id.l5, AdviceActivity.class);
		// Whitespace only counts as empty.
		type(advice, R.id.edit, "   ");
		advice.findViewById(R.id.btn).performClick();
		waitForDialog("请输入建议").dismiss();
		type(advice, R.id.edit, "希望增加公交查询");
		advice.findViewById(R.id.btn).performClick();
		waitForDialog("感谢您的意见！");
		JSONObject stored = server.store("feedback").values().stream()
				.filter(f -> "希望增加公交查询".equals(f.getString("content"))).findFirst().get();
		// The feedback is filed under the logged-in user's id, 11.
		assertEquals("11", stored.getString("member_id"));
	}

	@Test
	public void aboutShowsInstalledVersion() throws Exception {
		logIn("13800000011", "123456");
		AboutActivity about = fromSideMenu(R.id.l6, AboutActivity.class);
		// The spacing of the version label is checked exactly.
		assertEquals("v    1.0", ((TextView) about.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void profileSavesNicknameAndSexThenLogOutClearsSession() throws Exception {
		logIn("13800000011", "123456");
		PersonalInformationActivity profile = fromSideMenu(R.id.l3, PersonalInformationActivity.class);
		TextView sex = (TextView) profile.findViewById(R.id.xb);
		assertEquals("主播小雨", ((TextView) profile.findViewById(R.id.nc)).getText().toString());
		assertEquals("女", sex.getText().toString());

		type(profile, R.id.nc, "小雨同学");
		sex.performClick();
		Dialog picker = waitForDialog("选择性别");
		View wheel = picker.findViewById(R.id.sex);
		// Same row height that PickerView uses, ROW_DP 40 times density. A drag of exactly that
		// much moves mSelected down one index and leaves no offset, so the release reports the
		// text one row above the old one.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// drag the wheel down one row: 男 comes to the middle
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 50 + row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50 + row, 0));
		// The wheel's choice reaches the sex field only through the dialog's confirm button.
		picker.findViewById(R.id.pickerview_sure).performClick();
		assertEquals("男", sex.getText().toString());

		String token = config().getString("token", null);
		profile.findViewById(R.id.text_right).performClick();
		waitFor(profile::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = server.userByAccount("13800000011");
		assertEquals("小雨同学", user.getString("nick"));
		// 男 is stored as "1". Fields that were not edited, such as name and the signature, keep
		// their values, and the session token is unchanged.
		assertEquals("1", user.getString("sex"));
		assertEquals("王雨", user.getString("name"));
		assertEquals("小雨同学", BaseApplication.getInstance().getCurrUser().getNick());
		assertEquals("早上好，泸州！", BaseApplication.getInstance().getCurrUser().getSinature());
		assertEquals(token, config().getString("token", null));

		// A new profile screen reads the saved sex back.
		PersonalInformationActivity again = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
		assertEquals("男", ((TextView) again.findViewById(R.id.xb)).getText().toString());
		// tc logs out: the login screen opens in a fresh task, and the session, local users and
		// current user are all cleared.
		again.findViewById(R.id.tc).performClick();
		Intent toLogin = nextStarted();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // without it the task is not cleared
		assertEquals("", config().getString("token", null));
		assertEquals("", config().getString("curr_uid", null));
		assertFalse(config().getBoolean("splash", true));
		assertTrue(DBHelper.getInstance().findAll(UserBean.class).isEmpty());
		assertNull(BaseApplication.getInstance().getCurrUser());
	}

	@Test
	public void avatarIsUploadedAndShownInTheSideMenu() throws Exception {
		logIn("13800000012", "123456");
		MainActivity main = mainScreen();
		String before = server.userByAccount("13800000012").getString("avatar_file_id");
		main.findViewById(R.id.avstar).performClick();
		PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(photo.isShowing());
		photo.getContentView().findViewById(R.id.photo_gallery).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = File.createTempFile("avatar", ".png");
		picture.deleteOnExit();
		// A 64×64 PNG with one coloured pixel, written to a temp file, so the upload can be
		// compared byte for byte and its width told apart from the old avatar's.
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xff0000);
		ImageIO.write(image, "png", picture);
		byte[] bytes = Files.readAllBytes(picture.toPath());
		// External storage is marked as mounted before the picked image is delivered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Hands the file URI back as the gallery's result, as a real pick would.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitForToast("上传头像成功");

		String after = server.userByAccount("13800000012").getString("avatar_file_id");
		assertNotEquals(before, after);
		assertEquals(after, BaseApplication.getInstance().getCurrUser().getAvatar_file_id());
		// The new id is a URL serving exactly the bytes of the picked file.
		try (InputStream in = new URL(after).openStream()) {
			assertTrue(Arrays.equals(bytes, in.readAllBytes()));
		}
		// the side menu shows the uploaded picture (64 px wide; the old avatar was 96)
		assertEquals(64, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.avstar)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void myPostsHostsUsedCarAndJobTabs() throws Exception {
		logIn("13800000011", "123456");
		MyInfoActivity posts = fromSideMenu(R.id.l7, MyInfoActivity.class);
		// Both tab fragments are added at once; switching tabs only hides and shows them.
		List<Fragment> hosted = ((FragmentActivity) posts).getSupportFragmentManager().getFragments();
		assertEquals(2, hosted.size());
		assertTrue(hosted.get(0).isVisible());
		assertTrue(hosted.get(1).isHidden());
		posts.findViewById(R.id.lin2).performClick();
		waitFor(() -> hosted.get(0).isHidden() && hosted.get(1).isVisible());
		// The tab underline follows the switch: imageview2 shows and imageview1 hides, with
		// INVISIBLE keeping its space.
		assertEquals(View.VISIBLE, posts.findViewById(R.id.imageview2).getVisibility());
		assertEquals(View.INVISIBLE, posts.findViewById(R.id.imageview1).getVisibility());

		// recreated, as on a rotation: the two tabs once, the first one shown
		MyInfoActivity turned = Robolectric.buildActivity(MyInfoActivity.class).setup().recreate().get();
		List<Fragment> shown = turned.getSupportFragmentManager().getFragments();
		// After recreate, the fragments restored from saved state must not be joined by new
		// copies: there are still two added, and only the used-car tab is visible.
		assertEquals(2, shown.stream().filter(f -> f != null && f.isAdded()).count());
		assertEquals(1, shown.stream().filter(f -> f != null && f.isVisible()).count());
		assertTrue(shown.stream().anyMatch(f -> f instanceof MyUsedCarFragment && f.isVisible()));
	}
}

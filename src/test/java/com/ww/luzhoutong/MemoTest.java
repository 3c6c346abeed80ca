/*
 * Robolectric tests of memos and reminders: the memo list, creating and editing a memo, the alarm
 * AlarmsUtil arms for it, the screen that alarm opens, and the reminders stored at login for
 * AlarmsUtil.getRemindBean to read. Before each test, the ids of the server's reminders are
 * recorded and the app's local tb_remind table is emptied. After each test, reminders whose ids
 * were not recorded are removed, so inserted memos do not reach the next test. Changes made in
 * place to pre-existing reminders are not undone. Reminders are built by remind() from a category
 * record and a Calendar, and at() turns one back into epoch millis at minute precision.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RemindBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.util.AlarmsUtil;
import com.ww.luzhoutong.view.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Memos and reminders: the list, creating and editing a memo, its alarm, and reminders synced at login. */
public class MemoTest extends AppTest {

	/**
	 * Account of the test user. The other account, 13800000012, owns the reminders that must not
	 * be shown.
	 */
	private static final String ACCOUNT = "13800000011";
	/**
	 * Ids of the server reminders that existed before the test.
	 */
	private Set<String> reminds;

	@Before
	public void keepReminds() {
		reminds = new HashSet<>(server.store("reminds").keySet());
		// a fresh phone: no reminders of earlier tests in the app's store
		DBHelper.getInstance().clearTableData("tb_remind");
	}

	@After
	public void resetReminds() {
		// retainAll on the key set removes the map entries whose keys were not recorded.
		server.store("reminds").keySet().retainAll(reminds);
	}

	private static void logInThroughLoginActivity() throws Exception {
		// Logs in through the real login screen, so that whatever login stores locally is stored,
		// and waits for that screen to close.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.zh)).setText(ACCOUNT);
		((EditText) login.findViewById(R.id.mm)).setText("123456");
		login.findViewById(R.id.dl).performClick();
		waitFor(login::isFinishing);
	}

	/**
	 * The name is copied from the category record, as the list shows it. The date and time are
	 * stored as separate strings, and seconds are dropped.
	 */
	private static JSONObject remind(JSONObject user, String categoryId, Calendar at, String content) {
		JSONObject m = new JSONObject(true);
		m.put("member_id", user.getString("id"));
		m.put("category_id", categoryId);
		m.put("name", server.store("remind_categories").get(categoryId).getString("name"));
		m.put("date", new SimpleDateFormat("yyyy-MM-dd").format(at.getTime()));
		m.put("time", new SimpleDateFormat("HH:mm").format(at.getTime()));
		m.put("content", content);
		return server.insert("reminds", m);
	}

	/**
	 * Seconds and milliseconds are left as they are now. They do not matter, since reminders keep
	 * only the minute.
	 */
	private static Calendar daysFromNow(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	private static long at(JSONObject m) throws Exception {
		// Parses the stored date and time in the default zone at minute precision, so it equals
		// the alarm time the app sets for the same reminder.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(m.getString("date") + " " + m.getString("time")).getTime();
	}

	private static Dialog dialogSaying(String text) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	/** Drags a picker column up by one row, as a finger does to pick the next value. */
	private static void dragUpOneRow(View picker) {
		// One picker row is 40 dp. The move from y 200 up by that amount shifts the column by one
		// value.
		float row = 40 * picker.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 - row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 - row, 0));
	}

	// ---- job 1: the memo list, delete and edit

	@Test
	public void listShowsTheUsersMemosAndDeletesOne() throws Exception {
		JSONObject user = loggedIn(ACCOUNT);
		JSONObject first = remind(user, "1", daysFromNow(1, 9, 0), "带行驶证去年检");
		remind(user, "2", daysFromNow(2, 10, 30), "续交车险");
		// The other user's reminder must not be listed.
		remind(server.userByAccount("13800000012"), "3", daysFromNow(1, 8, 0), "别人的提醒");

		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class).setup().get();
		ListView list = (ListView) memo.findViewById(R.id.memo_list_view);
		// The adapter count and the child count are both checked, so the rows are laid out before
		// they are read.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		String shown = textOf(memo);
		// The list shows the date, three spaces and the time, and the category name.
		assertTrue(shown, shown.contains("车辆年检") && shown.contains(first.getString("date") + "   09:00")
				&& shown.contains("带行驶证去年检") && shown.contains("续交车险") && !shown.contains("别人的提醒"));

		list.getChildAt(0).findViewById(R.id.edit).performClick();
		Intent edit = nextStarted();
		assertEquals(MemoInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(first.getString("id"), ((RemindBean) edit.getSerializableExtra("data")).getId());

		// offline the delete fails: the memo stays listed, as it stays on the server
		ConnectivityManager cm = (ConnectivityManager) memo.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		waitFor(() -> "网络连接错误，请检查网络。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(network);

		// deleting the armed memo drops its alarm: no other reminder is stored to take its place
		AlarmsUtil.setNotifyBroadcast(memo, (RemindBean) edit.getSerializableExtra("data"));
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		waitFor(() -> !server.store("reminds").containsKey(first.getString("id")));
		waitFor(() -> list.getChildCount() == 1);
		assertFalse(textOf(memo).contains("带行驶证去年检"));
		// getNextScheduledAlarm returns null: no alarm is left pending after the delete.
		assertNull(shadowOf((AlarmManager) memo.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	// ---- job 2: a new memo with its type, saved, its alarm armed

	@Test
	public void newMemoIsSavedAndArmsItsAlarm() throws Exception {
		JSONObject user = loggedIn(ACCOUNT);
		MemoInfoActivity info = Robolectric.buildActivity(MemoInfoActivity.class).setup().get();

		info.findViewById(R.id.memo_info_txtype).performClick();
		Intent pick = nextStarted();
		MemoTypeActivity type = Robolectric.buildActivity(MemoTypeActivity.class, pick).setup().get();
		ListView types = (ListView) type.findViewById(R.id.memo_type_list);
		// Six categories. Position 1 is category 2.
		waitFor(() -> types.getChildCount() == 6);
		types.performItemClick(types.getChildAt(1), 1, 1);
		// The chosen type is handed back through the result when the screen is left by the title
		// back.
		type.title_back.performClick();
		assertTrue(type.isFinishing());
		shadowOf(info).receiveResult(pick, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		assertEquals("保险续费", ((TextView) info.findViewById(R.id.memo_info_txtype_text)).getText().toString());

		// next year, same day and minute, through the date and time picker
		info.findViewById(R.id.memo_info_txtime).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Moves the year column up one row: the same day and time, next year.
		dragUpOneRow(picker.findViewById(R.id.pickerview_year));
		picker.findViewById(R.id.pickerview_sure).performClick();
		String date = ((TextView) info.findViewById(R.id.text1)).getText().toString();
		String time = ((TextView) info.findViewById(R.id.text2)).getText().toString();
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), date.substring(0, 4));

		((EditText) info.findViewById(R.id.memo_info_content_edit)).setText("交强险到期");
		info.title_right_text.performClick();
		Dialog done = dialogSaying("新增成功");

		JSONObject saved = null;
		// Looks up the new memo by its content, since its id is not known.
		for (JSONObject m : server.store("reminds").values()) {
			saved = "交强险到期".equals(m.getString("content")) ? m : saved;
		}
		assertEquals(user.getString("id"), saved.getString("member_id"));
		assertEquals("2", saved.getString("category_id"));
		assertEquals(date + " " + time, saved.getString("date") + " " + saved.getString("time"));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) info.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm wakes the device at the picked minute.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time).getTime(), alarm.triggerAtTime);

		((android.view.ViewGroup) done.findViewById(R.id.dialog_buttons)).getChildAt(0).performClick();
		assertEquals(2, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
	}

	@Test
	public void dateDialogShowsYearMonthDayAndWritesADayTheMonthHas() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(a);
		Calendar date = Calendar.getInstance();
		// 31 January of a leap year.
		date.set(2024, Calendar.JANUARY, 31);
		new com.ww.luzhoutong.view.DatePickViewDialog(a, text, "选择日期", date, "-").show();
		Dialog picker = ShadowDialog.getLatestDialog();
		// day 31, then the month moved on to February of a leap year: the 29th is shown and written
		dragUpOneRow(picker.findViewById(R.id.pickerview1));
		picker.findViewById(R.id.pickerview_sure).performClick();
		assertEquals("2024-2-29", text.getText().toString());
	}

	@Test
	public void typeScreenLeftWithoutChoiceAndEditKeepingItsType() throws Exception {
		JSONObject user = loggedIn(ACCOUNT);
		MemoInfoActivity info = Robolectric.buildActivity(MemoInfoActivity.class).setup().get();
		info.findViewById(R.id.memo_info_txtype).performClick();
		Intent pick = nextStarted();
		MemoTypeActivity type = Robolectric.buildActivity(MemoTypeActivity.class, pick).setup().get();
		// Back without a choice leaves the type empty, so the save is refused.
		type.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(type.isFinishing());
		shadowOf(info).receiveResult(pick, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		((EditText) info.findViewById(R.id.memo_info_content_edit)).setText("没有类型");
		info.title_right_text.performClick();
		dialogSaying("您还有选项没有填写");

		// editing a memo without picking a type keeps its type
		JSONObject m = remind(user, "3", daysFromNow(5, 9, 30), "换驾照");
		// A JSON round trip turns the server record into the bean the list would pass.
		RemindBean bean = JSONObject.parseObject(m.toJSONString(), RemindBean.class);
		info = Robolectric.buildActivity(MemoInfoActivity.class, new Intent().putExtra("data", bean)).setup().get();
		((EditText) info.findViewById(R.id.memo_info_content_edit)).setText("换驾照，带体检表");
		info.title_right_text.performClick();
		dialogSaying("修改成功");
		assertEquals("换驾照，带体检表", m.getString("content"));
		// The name still comes from category 3, and the alarm is armed again at the memo's own
		// minute.
		assertEquals("驾照换证", m.getString("name"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(m.getString("date") + " " + m.getString("time")).getTime(),
				shadowOf((AlarmManager) info.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
	}

	// ---- job 3: the alarm fires and shows the memo

	@Test
	public void alarmOpensTheMemoWithSoundAndVibration() throws Exception {
		RemindBean bean = new RemindBean();
		bean.setName("保养提醒");
		bean.setContent("五千公里保养");
		bean.setDate("2030-05-06");
		bean.setTime("07:45");
		Context app = RuntimeEnvironment.getApplication();
		// Arms an alarm for a fixed future date and time.
		AlarmsUtil.setNotifyBroadcast(app, bean);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Fires the alarm's PendingIntent as the system would, which starts the alarm screen.
		alarms.getNextScheduledAlarm().operation.send();
		Intent open = nextStarted();
		assertEquals(AlamrActionActivity.class.getName(), open.getComponent().getClassName());

		// the player knows the app's sound res/raw/tip (0.4 s)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.tip),
				new ShadowMediaPlayer.MediaInfo(400, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects every player created, so the first one's state can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// the phone is on vibrate: the alarm rings, and the closed alarm leaves it on vibrate
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ActivityController<AlamrActionActivity> ringing = Robolectric.buildActivity(AlamrActionActivity.class, open).setup();
		Activity action = ringing.get();
		// While the alarm rings, the ringer is switched to normal.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		String shown = textOf(action);
		assertTrue(shown, shown.contains("保养提醒") && shown.contains("五千公里保养"));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// Vibrates with the pattern 500, 500, 500 ms.
		assertArrayEquals(new long[] {500, 500, 500},
				shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

		action.findViewById(R.id.btn_iknow).performClick();
		assertTrue(action.isFinishing());
		ringing.pause().stop().destroy();
		// Once the screen is destroyed, the ringer is back on vibrate.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	// ---- job 4: reminders synced at login are where the alarm reader finds them

	@Test
	public void loginStoresRemindersForTheAlarmReader() throws Exception {
		JSONObject user = server.userByAccount(ACCOUNT);
		// Yesterday's reminder is past, so it is skipped.
		remind(user, "4", daysFromNow(-1, 12, 0), "昨天的");
		JSONObject tomorrow = remind(user, "1", daysFromNow(1, 0, 0), "明天零点");
		remind(user, "5", daysFromNow(3, 23, 59), "三天后");

		logInThroughLoginActivity();

		// With offset 0, the next reminder after now is tomorrow's at midnight.
		RemindBean next = AlarmsUtil.getRemindBean(RuntimeEnvironment.getApplication(), 0);
		assertEquals(tomorrow.getString("id"), next.getId());
		assertEquals("明天零点", next.getContent());
	}

	// ---- the rules: which reminder is next

	@Test
	public void nextReminderSkipsPastOnesAndHonoursTheOffset() throws Exception {
		JSONObject user = server.userByAccount(ACCOUNT);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -1);
		remind(user, "6", past, "一分钟前");
		JSONObject later = remind(user, "6", daysFromNow(2, 23, 59), "后天");
		// The other user's reminder falls between the two but must not be returned.
		remind(server.userByAccount("13800000012"), "6", daysFromNow(1, 12, 0), "别人的");
		logInThroughLoginActivity();

		// The one a minute ago is skipped.
		assertEquals(later.getString("id"), AlarmsUtil.getRemindBean(BaseApplication.getInstance(), 0).getId());
		// two days on, the same reminder is still ahead; three days on there is none
		assertEquals(later.getString("id"), AlarmsUtil.getRemindBean(BaseApplication.getInstance(), 2 * 24 * 60).getId());
		assertNull(AlarmsUtil.getRemindBean(BaseApplication.getInstance(), 3 * 24 * 60));
	}

	// ---- every reminder rings: the one alarm holds the user's next reminder

	@Test
	public void nextReminderIsArmedThenTheLaterOneAfterItRings() throws Exception {
		// the earlier memo is for this minute, so that it rings now; the test stays within that minute
		while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
			Thread.sleep(1000);
		}
		JSONObject user = server.userByAccount(ACCOUNT);
		// Reminder set for the current minute.
		JSONObject earlier = remind(user, "1", Calendar.getInstance(), "带行驶证去年检");
		JSONObject later = remind(user, "2", daysFromNow(3, 8, 5), "续交车险");
		logInThroughLoginActivity();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// peekNextScheduledAlarm leaves the alarm in the queue.
		assertEquals(at(earlier), alarms.peekNextScheduledAlarm().triggerAtTime);

		// editing the later memo keeps the earlier one armed
		RemindBean bean = JSONObject.parseObject(later.toJSONString(), RemindBean.class);
		MemoInfoActivity info = Robolectric.buildActivity(MemoInfoActivity.class, new Intent().putExtra("data", bean)).setup().get();
		info.title_right_text.performClick();
		dialogSaying("修改成功");
		// getNextScheduledAlarm takes the alarm out of the queue, so the next peek sees only what
		// is armed after it rings.
		ShadowAlarmManager.ScheduledAlarm armed = alarms.getNextScheduledAlarm();
		assertEquals(at(earlier), armed.triggerAtTime);

		// it rings, and the later one is armed
		armed.operation.send();
		// Ringing arms the next reminder, the later memo.
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		assertEquals(at(later), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	// ---- editing starts at the memo's own date and time

	@Test
	public void editPickerOpensAtTheMemosDateAndTime() throws Exception {
		JSONObject m = remind(server.userByAccount(ACCOUNT), "1", daysFromNow(1, 9, 30), "带行驶证去年检");
		RemindBean bean = JSONObject.parseObject(m.toJSONString(), RemindBean.class);
		MemoInfoActivity info = Robolectric.buildActivity(MemoInfoActivity.class, new Intent().putExtra("data", bean)).setup().get();
		info.findViewById(R.id.memo_info_txtime).performClick();
		// Confirming without moving the picker gives the memo's own date and 09:30.
		ShadowDialog.getLatestDialog().findViewById(R.id.pickerview_sure).performClick();
		assertEquals(m.getString("date") + " 09:30",
				((TextView) info.findViewById(R.id.text1)).getText() + " " + ((TextView) info.findViewById(R.id.text2)).getText());
	}
}

/*
 * Collects unrelated static helpers: logging under one tag, dp conversion, input checks, countdown
 * arithmetic on date strings, random numbers and short number formatting. It also offers a
 * foreground check, system notifications with a shared unread count, and height fixes for list and
 * grid views placed inside a scroll view. The only shared state is numCount, raised by sendPush,
 * and the Random.
 */
package myutils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.MapView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

/**
 * 常用工具
 */
public class MyTool {

	static final String TAG = "MyTool";

	/** 未点开的通知条数, 点开通知时清零 (NotificationReceiver) */
	public static int numCount = 0;

	private static final Random random = new Random();

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest px: 10 dp at density 1.5 is (int)(15 + 0.5) = 15, and 3 dp gives
		// (int)(4.5 + 0.5) = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 注意: 字符串有内容(非null且去掉空白后不为空)时返回 true
	 */
	public static boolean stringNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 密码 6-18 位
	 */
	public static boolean checkPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 18;
	}

	/**
	 * 距结束时间(yyyy-MM-dd HH:mm:ss)的剩余毫秒数, 已结束或无法解析为 0
	 */
	public static long getTime(String endTime) {
		try {
			// Uses a new formatter per call and parses in the default time zone. An end time one
			// hour ahead gives 3600000; a past time, null, or text in another format gives 0.
			long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime() - System.currentTimeMillis();
			return left > 0 ? left : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 从 lastTime(yyyy-MM-dd HH:mm:ss) 起 time 毫秒的时限还剩的毫秒数, 已过或无法解析为 0
	 */
	public static long getTime(String lastTime, long time) {
		try {
			// Same as above with time added to the start. A 30-minute limit (1800000) that began
			// 10 minutes ago leaves 1200000.
			long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastTime).getTime() + time - System.currentTimeMillis();
			return left > 0 ? left : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 随机数 [0, max), negative 为 true 时 (-max, max)
	 */
	public static float getRandom(int max, boolean negative) {
		float value = random.nextFloat() * max;
		// The sign is flipped on half the draws, and the magnitude keeps its [0, max) spread
		// either way.
		if (negative && random.nextBoolean()) {
			value = -value;
		}
		return value;
	}

	/**
	 * 数字显示: 一万以上显示为 x.x万
	 */
	public static String formatNumber(int number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		// 12345 gives "1.2万". 99999 gives "10.0万", because %.1f rounds 9.9999 up.
		return String.format("%.1f万", number / 10000f);
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isTopApp(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for, and its top activity's package is compared with
		// packageName.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& packageName.equals(tasks.get(0).topActivity.getPackageName());
	}

	/**
	 * 发系统通知, 点击时广播 intent (NotificationReceiver). 每种 type 一条通知, 显示未读条数
	 */
	public static void sendPush(Context context, Intent intent, String title, String content, int type) {
		numCount++;
		// type serves as both the PendingIntent request code and the notification id. A second
		// push of the same type replaces the first and, through FLAG_UPDATE_CURRENT, the first
		// PendingIntent's extras, while other types stay separate. numCount counts every push
		// across all types.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setNumber(numCount)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(type, notification);
	}

	/**
	 * 隐藏地图的缩放按钮
	 */
	public static void hideZoomView(MapView mapView) {
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按所有行的高度设置 ListView 高度 (放在 ScrollView 中时用)
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 50 px with 1 px dividers give
		// 152.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 按行数设置 GridView 高度 (放在 ScrollView 中时用)
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, Context context) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// getNumColumns() can be below 1 before layout; a floor of 1 keeps the division valid.
		int columns = Math.max(gridView.getNumColumns(), 1);
		// Ceiling division: 7 items in 3 columns make 3 rows.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int totalHeight = 0;
		// Measures only the first item of each row (0, 3 and 6 in that case) and takes its height
		// for the whole row.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}

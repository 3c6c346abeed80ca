package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.service.AudioService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowVisualizer;

/** Interaction: hot videos, video lists, players, live, hosts, events, circle posts. */
@Config(shadows = InteractionTest.VisualizerRange.class)
public class InteractionTest extends AppTest {

	/** Robolectric's Visualizer has no capture size range (a native call); AudioService reads it. */
	@Implements(Visualizer.class)
	public static class VisualizerRange extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() {
			return new int[] { 128, 1024 };
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in as LoginActivity leaves it: the server's user saved through the app with a fresh token. */
	private static JSONObject login(String account) {
		JSONObject u = server.userByAccount(account);
		server.login(u);
		BaseApplication.getInstance().saveUser(u.toJavaObject(UserBean.class));
		BaseApplication.getInstance().setSplash(true);
		return u;
	}

	private static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The main screen as LoginActivity opens it (the system binds it to the app's AudioService), on its 互动 tab. */
	private static View interactionTab() {
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).putBoolean("is_first_boot_mainActivity", false).commit();
		AudioService audio = Robolectric.buildService(AudioService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), audio.onBind(null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		main.findViewById(R.id.iamge_title4).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String url(String id) {
		return server.store("videos").get(id).getString("url");
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void interactionTabHotVideosTopicsAndHostMenu() throws Exception {
		login("13800000012");
		View tab = interactionTab();
		ListView topics = (ListView) tab.findViewById(R.id.content_list_view);
		ViewGroup avatars = (ViewGroup) tab.findViewById(R.id.linearAvatar);
		waitFor(() -> text(tab, R.id.video_hot4_title).length() > 0 && adapter(topics).getCount() == 3
				&& avatars.getChildCount() == 3);
		// the four most watched videos
		assertEquals("泸州老窖酿酒工艺", text(tab, R.id.video_hot1_title));
		assertEquals("江阳美食地图", text(tab, R.id.video_hot2_title));
		assertEquals("张坝桂圆林", text(tab, R.id.video_hot3_title));
		assertEquals("长江二桥夜景", text(tab, R.id.video_hot4_title));
		tab.findViewById(R.id.video_hot2).performClick();
		VideoPlayer player = open(VideoPlayer.class);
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
			if (i >= 2) {
				assertEquals(i - 1, next.getIntExtra("type", 0));
			}
		}
		// the same avatar again folds the menu
		avatars.getChildAt(1).findViewById(R.id.circle).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.linear).getVisibility());
	}
}

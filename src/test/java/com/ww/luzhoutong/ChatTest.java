/*
 * Runs ChatActivity, KeFuDialog and the Lianjie screen against StandInServer's chat socket, with
 * Peer objects acting as other phones that send the same binary frames through the app's
 * CmdEnterChannel and CmdChat classes. Each test logs a user in, opens a screen through chat(...),
 * which records its controller, and waits on the main looper until messages show in the
 * ChatAdapter or reach a peer. The @Before hook points API_CHAT at the local chat port and
 * snapshots the chat and chat_room keys. The @After hook finishes the screens, closes peer
 * sockets, waits until room 1 and the PRIVATE channel are empty, and drops rows the test added, so
 * tests do not see one another's data.
 */
package com.ww.luzhoutong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ChatBean;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.util.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.adapter.ChatAdapter;
import com.ww.luzhoutong.chat.BytesTooShortException;
import com.ww.luzhoutong.chat.ByteUtil;
import com.ww.luzhoutong.chat.CmdChat;
import com.ww.luzhoutong.chat.CmdEnterChannel;
import com.ww.luzhoutong.chat.Header;
import com.ww.luzhoutong.chat.Lianjie;
import com.ww.luzhoutong.chat.Response;
import com.ww.luzhoutong.dialog.KeFuDialog;
import com.ww.luzhoutong.fragment.MainFragment3;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Chat over the socket: host rooms, private chat, customer service, the socket test screen. */
public class ChatTest extends AppTest {

	/**
	 * The channel number peers enter for private and customer-service chat; teardown waits for it
	 * to empty along with room 1.
	 */
	private static final int PRIVATE = 0x0FFFFFFF;

	/**
	 * Screens opened through chat(...) and the Peers created, both closed in leave(); the key sets
	 * hold the stored rows that existed before the test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	private final List<Peer> peers = new ArrayList<>();
	private final Set<String> chatBefore = new HashSet<>(), roomBefore = new HashSet<>();

	@Before
	public void chatServer() {
		// what checkVersion's chat_server hands the app (WelcomeActivity puts it here)
		Constants.ApiConfig.API_CHAT = StandInServer.HOST + ":" + StandInServer.CHAT_PORT;
		// leave() keeps only these keys, which removes messages and room history the test added.
		chatBefore.addAll(server.store("chat").keySet());
		roomBefore.addAll(server.store("chat_room").keySet());
	}

	@After
	public void leave() throws Exception {
		for (ActivityController<?> c : opened) {
			// Finishing the screens lets them drop their chat connections, which the presence wait
			// below depends on.
			c.get().finish();
		}
		for (Peer p : peers) {
			p.socket.close();
		}
		// Presence must be empty before the next test, whose waits on present(...) would otherwise
		// pass early; other channels such as 15 are waited for by their own test.
		waitFor(() -> server.chat().present(1).isEmpty() && server.chat().present(PRIVATE).isEmpty());
		server.store("chat").keySet().retainAll(chatBefore);
		server.store("chat_room").keySet().retainAll(roomBefore);
		// A static field, so the host the customer-service test sets would otherwise leak into
		// later tests.
		MainFragment3.kefuBean = null;
	}

	private static HostBean host(String id) {
		// An unknown id gives a null row, and toJavaObject then throws a NullPointerException.
		return server.store("hosts").get(id).toJavaObject(HostBean.class);
	}

	/** ChatActivity as the host menu (type 1 互动, 2 私聊) or KeFuDialog (3) starts it. */
	private ChatActivity chat(Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible, so its
		// views exist when the test goes on.
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		opened.add(c);
		return c.get();
	}

	private ChatActivity chat(HostBean host, int type) {
		return chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("data", host).putExtra("type", type));
	}

	/** The messages the list holds, in order. */
	private static List<ChatBean> rows(Activity a) {
		// PullToRefreshListView's inner ListView wraps the adapter in a HeaderViewListAdapter for
		// its header, and unwrapping reaches the ChatAdapter and its backing list.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		return ((ChatAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList();
	}

	private static String contents(Activity a) {
		StringBuilder b = new StringBuilder();
		for (ChatBean c : rows(a)) {
			// Each row renders as type:content, joined by spaces; in these tests 1 marks the app
			// user's own messages and 2 another's, as in "2:大家早上好 1:早安小雨".
			b.append(c.getType()).append(':').append(c.getContent()).append(' ');
		}
		return b.toString().trim();
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.cat_content_edit)).setText(text);
		// Sends through the send button's click handler, the same path a tap takes.
		a.findViewById(R.id.send).performClick();
	}

	/** The user's finger drawn down (dy > 0) or up the list, one step a frame. */
	private static void drag(ListView lv, int dy) {
		long t = SystemClock.uptimeMillis();
		// Downward drags start near the top and upward ones near the bottom, so the whole distance
		// fits; for example, dy=300 moves from y=20 to y=320.
		int y = dy > 0 ? 20 : lv.getHeight() - 20;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Each step covers a tenth of dy 16 ms later, with idling in between; for example, at
			// i=5 with dy=-600 the finger is 300 px above its start.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** The user's pull-down on the message list (older history in private chat). */
	private static void pullDown(Activity a) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview);
		// The pull only starts with the list at its top, so the list scrolls to the first item and
		// the layout settles first.
		ptr.getRefreshableView().setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 40 px over 100 ms, from y=20 to y=420, where the UP is sent.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 20 + 40 * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 420, 0));
	}

	/** Another phone in the chat: a socket framing with the app's own chat classes. */
	private class Peer {
		final Socket socket;
		final DataInputStream in;
		final String id;

		/**
		 * Joins the channel as the given account and blocks until the server answers the ENTER;
		 * the Peer is added to peers first, so teardown closes it even when that assertion fails.
		 */
		Peer(String account, int channel) throws Exception {
			JSONObject u = server.userByAccount(account);
			id = u.getString("id");
			socket = new Socket(StandInServer.HOST, StandInServer.CHAT_PORT);
			in = new DataInputStream(socket.getInputStream());
			peers.add(this);
			long t = System.currentTimeMillis();
			String nick = u.getString("nick"), avatar = u.getString("avatar_file_id");
			CmdEnterChannel e = new CmdEnterChannel();
			e.setTimestamp(t);
			e.setChannel(channel);
			// getMD5Key takes the same id, timestamp t, nick and avatar that go into the frame, so
			// the salt agrees with what is sent.
			e.setData(Response.USER.newBuilder().setIdentifier(Integer.parseInt(id)).setName(nick).setAvatar(avatar)
					.setSalt(Response.getMD5Key(id, t, nick, avatar)).build().toByteArray());
			socket.getOutputStream().write(e.getBytes());
			// Waits up to 5 s for the answer; next reads any frame as a CmdChat, so only the
			// header's command is compared.
			assertEquals(Header.CMD_ENTER_LEAVE_CHANNEL, next(5000).getHeader().getCommand());
		}

		/**
		 * type and to pass straight through: these tests use type 1 with to 0 in a room, and type
		 * 0 with the receiver's id in private chat.
		 */
		void say(String text, int type, int to) throws IOException {
			CmdChat c = new CmdChat();
			c.setType(type);
			c.setTo(to);
			c.setData(text.getBytes("UTF-8"));
			socket.getOutputStream().write(c.getBytes());
		}

		/** The next chat frame (CmdChat) within ms, or null. */
		CmdChat next(int ms) throws IOException {
			// The timeout covers each blocking read that follows.
			socket.setSoTimeout(ms);
			try {
				byte[] h = new byte[Header.getBytesLength()];
				in.readFully(h);
				Header header = new Header(h);
				// The header's length counts the whole frame, so the body is that length minus the
				// 8 header bytes; a frame of length 18 has a 10-byte body.
				byte[] body = new byte[header.getLenth() - 8];
				in.readFully(body);
				return new CmdChat(header, body);
			} catch (SocketTimeoutException e) {
				return null;
			}
		}

		Response.MESSAGE heard() throws IOException {
			// If nothing arrives within 5 s, c is null and the next line throws, which fails the
			// test.
			CmdChat c = next(5000);
			assertEquals(Header.CMD_CHAT, c.getHeader().getCommand());
			return Response.MESSAGE.parseFrom(c.getData());
		}
	}

	@Test
	public void twoClientsInAHostRoomExchangeMessages() throws Exception {
		loggedIn("13800000012");
		ChatActivity a = chat(host("1"), 1);
		assertTrue(textOf(a).contains("主播小雨－聊天室"));
		Peer xiaolin = new Peer("13800000013", 1);
		// Waits until the server lists user 12 in room 1, so the peer speaks only after the app
		// has entered.
		waitFor(() -> server.chat().present(1).contains("12"));

		xiaolin.say("大家早上好", 1, 0);
		waitFor(() -> textOf(a).contains("大家早上好"));
		type(a, "早安小雨");
		// The peer hears its own message first, then the app's, in the order the room received
		// them.
		Response.MESSAGE m = xiaolin.heard();
		assertEquals("大家早上好", m.getLoad().toStringUtf8()); // its own, back from the room
		m = xiaolin.heard();
		assertEquals("早安小雨", m.getLoad().toStringUtf8());
		assertEquals(12, m.getFrom().getIdentifier());
		assertEquals("主播阿杰", m.getFrom().getName());
		waitFor(() -> textOf(a).contains("早安小雨"));
		// The app's own message also comes back from the room, yet the list holds it only once.
		assertEquals("2:大家早上好 1:早安小雨", contents(a)); // no second copy of the own message

		// a time row shows its time
		ChatBean time = new ChatBean();
		// Type "0" is a time row; the adapter shows its time and not a content line.
		time.setType("0");
		time.setTime("09:30");
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		((ChatAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).addItem(time);
		waitFor(() -> textOf(a).contains("09:30"));

		// a long talk: the list keeps the latest 100 messages; read back and forth, it still shows
		// the newest as it comes in
		for (int i = 1; i <= 100; i++) {
			type(a, "第" + i + "句");
		}
		waitFor(() -> rows(a).size() == 100);
		// Dragging down and then farther up moves the list away from its end before the new
		// message arrives.
		drag(lv, 300);
		drag(lv, -600);
		xiaolin.say("晚安", 1, 0);
		waitFor(() -> textOf(lv).contains("晚安"));
		assertEquals(100, rows(a).size());
		assertTrue(contents(a).startsWith("1:第2句 ") && contents(a).endsWith(" 1:第100句 2:晚安"));
	}

	@Test
	public void roomAndPrivateHistoryLoad() throws Exception {
		// the room: what was said before one enters comes with the answer to ENTER, oldest first
		Peer xiaolin = new Peer("13800000013", 1);
		xiaolin.say("第一句", 1, 0);
		xiaolin.say("第二句", 1, 0);
		// Reading both echoes shows the server has handled the two messages before the app enters.
		xiaolin.heard();
		xiaolin.heard();
		loggedIn("13800000012");
		ChatActivity room = chat(host("1"), 1);
		// Both earlier messages come with the answer to ENTER, before anything new is said.
		waitFor(() -> rows(room).size() == 2);
		assertEquals("2:第一句 2:第二句", contents(room));
		room.finish();

		// private chat with 小雨 (member 11): pull-down loads older pages of chatRecord/getHistoryRecord
		long t = System.currentTimeMillis() - 3600000;
		for (int i = 1; i <= 12; i++) {
			JSONObject r = new JSONObject();
			r.put("id_from", i % 2 == 0 ? "12" : "11");
			r.put("id_to", i % 2 == 0 ? "11" : "12");
			r.put("content", "m" + i);
			r.put("time", t + i * 1000);
			r.put("read", "1");
			server.insert("chat", r);
		}
		ChatActivity a = chat(host("1"), 2);
		// Private chat opens empty, and history loads only on a pull.
		assertEquals("", contents(a));
		pullDown(a);
		// The first pull brings the newest 10 of the 12 rows, m3 to m12, oldest first; the second
		// brings the last 2, and a third finds none and shows a toast.
		waitFor(() -> rows(a).size() == 10);
		assertEquals("2:m3 1:m4 2:m5 1:m6 2:m7 1:m8 2:m9 1:m10 2:m11 1:m12", contents(a));
		pullDown(a);
		waitFor(() -> rows(a).size() == 12);
		assertTrue(contents(a).startsWith("2:m1 1:m2 2:m3 "));
		pullDown(a);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(a).size());
	}

	@Test
	public void olderPrivateHistoryIsWhatCameBeforeTheFirstMessageShown() throws Exception {
		JSONObject user = loggedIn("13800000012");
		// 小雨 wrote a moment ago and writes again once the chat is open; a pull shows what came before
		JSONObject r = new JSONObject();
		r.put("id_from", "11");
		r.put("id_to", "12");
		r.put("content", "刚才那句");
		// One millisecond old, so it comes before the live message the peer sends next.
		r.put("time", System.currentTimeMillis() - 1);
		r.put("read", "1");
		server.insert("chat", r);
		ChatActivity a = chat(host("1"), 2);
		Peer xiaoyu = new Peer("13800000011", PRIVATE);
		waitFor(() -> server.chat().present(PRIVATE).contains("12"));
		// Type 0 addressed to 12, a private message to the app's user.
		xiaoyu.say("在吗", 0, 12);
		waitFor(() -> rows(a).size() == 1);
		pullDown(a);
		waitFor(() -> rows(a).size() == 2);
		// The older page holds only the row written before the live message, and it shows ahead of
		// it.
		assertEquals("2:刚才那句 2:在吗", contents(a));

		// the server no longer knows the login: it says so, and the pull ends
		JSONObject expired = (JSONObject) user.clone();
		// The clone keeps the rest of the login row and changes only the token the request sends.
		expired.put("token", "expired");
		BaseApplication.getInstance().saveUser(expired.toJavaObject(UserBean.class));
		pullDown(a);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请重新登陆"));
		// Even when the request fails, the pull's refreshing state is cleared.
		assertFalse(((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).isRefreshing());
	}

	@Test
	public void privateChatReachesOnlyItsPeer() throws Exception {
		loggedIn("13800000012");
		ChatActivity a = chat(host("1"), 2);
		assertTrue(textOf(a).contains("小雨"));
		Peer xiaoyu = new Peer("13800000011", PRIVATE);
		Peer xiaolin = new Peer("13800000013", PRIVATE);
		waitFor(() -> server.chat().present(PRIVATE).contains("12"));

		type(a, "悄悄话");
		Response.MESSAGE m = xiaoyu.heard();
		assertEquals("悄悄话", m.getLoad().toStringUtf8());
		assertEquals(12, m.getFrom().getIdentifier());
		// Another peer in the same channel hears nothing within 500 ms, because the app addressed
		// the message to 11.
		assertNull(xiaolin.next(500));
		JSONObject stored = server.store("chat").values().stream().filter(r -> "悄悄话".equals(r.getString("content"))).findFirst().get();
		// The server stored the message from 12 to 11 and marked it unread.
		assertEquals("12>11 read 0", stored.getString("id_from") + ">" + stored.getString("id_to") + " read " + stored.getString("read"));

		// the answer shows in the chat and as a chat notification (ChatReceiver)
		xiaoyu.say("收到", 0, 12);
		waitFor(() -> textOf(a).contains("收到"));
		assertEquals("1:悄悄话 2:收到", contents(a));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification text is the sender's name, a colon and the message.
		assertEquals("主播小雨:收到", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void customerServiceChatFromTheKeFuDialog() throws Exception {
		loggedIn("13800000012");
		// KeFuDialog reads this static host; host 3 is the customer-service account in these
		// tests.
		MainFragment3.kefuBean = host("3");
		// A plain Activity hosts the dialog, and its shadow records the start that the dialog's
		// first option makes.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new KeFuDialog(home).show();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.text1).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(3, started.getIntExtra("type", 0));
		// The peer enters before the screen opens, so it is present when the app sends.
		Peer xiaolin = new Peer("13800000013", PRIVATE);
		ChatActivity a = chat(started);
		assertTrue(textOf(a).contains("晓琳"));
		waitFor(() -> server.chat().present(PRIVATE).contains("12"));
		type(a, "请问怎么退货");
		assertEquals("请问怎么退货", xiaolin.heard().getLoad().toStringUtf8());
	}

	@Test
	public void socketTestScreenUsesTheChatServerSetting() throws Exception {
		loggedIn("13800000012");
		// Channel 15 is the one the Lianjie screen joins, as the final wait on present(15) shows.
		Peer xiaolin = new Peer("13800000013", 15);
		ActivityController<Lianjie> c = Robolectric.buildActivity(Lianjie.class).setup();
		Activity a = c.get();
		// Clicks login until the success toast appears, because the connection completes off the
		// main thread.
		waitFor(() -> {
			a.findViewById(R.id.btn).performClick();
			return "登录成功".equals(ShadowToast.getTextOfLatestToast());
		});
		a.findViewById(R.id.btn1).performClick();
		assertEquals("Wastrel", xiaolin.heard().getLoad().toStringUtf8());

		// logged in elsewhere: the server refuses the next message and closes; the screen is offline, login connects again
		new Peer("13800000012", 15);
		a.findViewById(R.id.btn1).performClick();
		waitFor(() -> {
			a.findViewById(R.id.btn1).performClick();
			return "已经离线!".equals(ShadowToast.getTextOfLatestToast());
		});
		waitFor(() -> {
			a.findViewById(R.id.btn).performClick();
			return "登录成功".equals(ShadowToast.getTextOfLatestToast());
		});
		// closing the screen closes its connection
		c.pause().stop().destroy();
		// Destroying the activity closes its connection, and the server then drops user 12 from
		// channel 15.
		waitFor(() -> !server.chat().present(15).contains("12"));
	}

	@Test
	public void chatLoginIsCheckedAndALoginElsewhereAsksToLogInAgain() throws Exception {
		// a user the chat server does not know: it refuses the ENTER and the screen says so
		JSONObject stranger = new JSONObject();
		// Id 999 is not among the server's users, so its ENTER is refused.
		stranger.put("id", "999");
		stranger.put("nick", "路人");
		stranger.put("avatar_file_id", "");
		BaseApplication.getInstance().saveUser(stranger.toJavaObject(UserBean.class));
		ChatActivity refused = chat(host("1"), 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("连接中断!"));
		// mChat and its socket are private fields, reached by reflection to watch the connection.
		Socket broken = ReflectionHelpers.getField(ReflectionHelpers.getField(refused, "mChat"), "socket");
		waitFor(broken::isClosed); // closed when the connection breaks, before the screen is left
		// Tag "0" is the dialog's button; clicking it on the broken-connection dialog finishes the
		// screen.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("0").performClick();
		assertTrue(refused.isFinishing());

		// the same user entering from another phone: this one is told to log in again
		loggedIn("13800000012");
		ChatActivity a = chat(host("1"), 1);
		waitFor(() -> server.chat().present(1).contains("12"));
		// User 12 entering room 1 again from another socket makes the server tell the app's
		// connection to log in again.
		new Peer("13800000012", 1);
		waitFor(() -> textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请重新登陆"));
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("0").performClick();
		// Confirming starts LoginActivity and finishes the chat screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void framesAreLittleEndianWithTheLengthIncludingTheHeader() throws Exception {
		CmdEnterChannel e = new CmdEnterChannel();
		e.setTimestamp(0x0102030405060708L);
		e.setChannel(7);
		e.setData(new byte[] {8, 12});
		assertArrayEquals(new byte[] {22, 0, 0, 0, 0, 0, 16, 0, 8, 7, 6, 5, 4, 3, 2, 1, 7, 0, 0, 0, 8, 12}, e.getBytes());
		CmdChat c = new CmdChat();
		c.setType(1);
		c.setTo(0);
		c.setData("hi".getBytes("UTF-8"));
		byte[] b = c.getBytes();
		assertArrayEquals(new byte[] {18, 0, 0, 0, 1, 0, 8, 0, 1, 0, 0, 0, 0, 0, 0, 0, 'h', 'i'}, b);
		Header h = new Header(b);
		// The header read back gives a length of 18, equal to b.length, so the length covers the
		// header and the body.
		assertEquals("18 1 8", h.getLenth() + " " + h.getCommand() + " " + h.getResult());
		// The body is everything after the 8-byte header.
		CmdChat back = new CmdChat(h, ByteUtil.subBytes(b, 8, b.length - 8));
		assertEquals("1 0 hi", back.getType() + " " + back.getTo() + " " + new String(back.getData(), "UTF-8"));

		// too short: no part past the end, and an ENTER frame under 20 bytes is refused
		assertNull(ByteUtil.subBytes(b, 16, 3));
		// subBytes returns null when the requested part would pass the end: 16 + 3 is over 18, and
		// offset 18 leaves nothing, even for length 0.
		assertNull(ByteUtil.subBytes(b, 18, 0));
		try {
			// 19 bytes, one short of the 20 that the ENTER constructor requires.
			new CmdEnterChannel(new byte[19]);
			throw new AssertionError("19 bytes taken as an ENTER frame");
		} catch (BytesTooShortException expected) {
		}
	}
}

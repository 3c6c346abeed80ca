/*
 * Stand-in for the app's chat socket server (checkVersion's chat_server, StandInServer.HOST :
 * StandInServer.CHAT_PORT). It speaks the framing of com.ww.luzhoutong.chat: every frame is an
 * 8-byte little-endian header (int32 length including the header, int16 command, int16 result) and a
 * body. Commands: 0 enter a channel (body int64 timestamp ms | int32 channel | USER protobuf; answered
 * with int64 timestamp | int32 channel | MESSAGES), 1 chat (body int32 type | int32 to | UTF-8 text;
 * relayed as int32 type | int32 to | MESSAGE), 3 logged in elsewhere (sent, header only).
 * ENTER is checked against the server's users: USER.identifier must be a known user and USER.salt the
 * lowercase hex MD5 of identifier + timestamp + name + avatar; otherwise the answer is a header with
 * result 1 (USER does not parse) or 2 (need login) and the connection is closed. Room messages (type 1)
 * go to everyone in the sender's channel and to store "chat_room" {channel, id_from, content, time};
 * the last ROOM_HISTORY of a room come with the answer to ENTER. Private messages (type 0, to = member
 * id) go to the sender and the member's connection and to store "chat" {id_from, id_to, content, time
 * (ms), read "0"}, which chatRecord/* read. Channel PRIVATE (0x0FFFFFFF) is the private-chat channel:
 * it has no room history. A closed socket leaves its channel; a second ENTER of the same user from
 * another connection sends command 3 to the older one, which then counts as logged out.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ww.luzhoutong.chat.Response;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatServer {

	static final short CMD_ENTER = 0, CMD_CHAT = 1, CMD_MULTIPLE_LOGIN = 3;
	static final short OK = 0, PARSE_USER_FAILED = 1, NEED_LOGIN = 2;
	static final int PRIVATE = 0x0FFFFFFF;
	static final int ROOM_HISTORY = 20;
	/** Largest frame accepted; a longer length is taken as a broken stream. */
	static final int MAX_FRAME = 1 << 20;

	private final StandInServer s;
	private final ServerSocket listen;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();

	/** One client connection; user is null until ENTER succeeds (and again after a login elsewhere). */
	private final class Conn {
		final Socket socket;
		volatile JSONObject user;
		volatile int channel;

		Conn(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(short cmd, short result, byte[] body) {
			ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(8 + body.length).putShort(cmd).putShort(result).put(body);
			try {
				OutputStream o = socket.getOutputStream();
				o.write(b.array());
				o.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	ChatServer(StandInServer s) throws IOException {
		this.s = s;
		listen = new ServerSocket();
		listen.setReuseAddress(true);
		listen.bind(new InetSocketAddress(StandInServer.HOST, StandInServer.CHAT_PORT));
		Thread t = new Thread(this::accept, "chat-accept");
		t.setDaemon(true);
		t.start();
		StandInServer.log("chat listening on " + StandInServer.HOST + ":" + StandInServer.CHAT_PORT);
	}

	void stop() {
		try {
			listen.close();
		} catch (IOException ignored) {
		}
		for (Conn c : conns) {
			c.close();
		}
	}

	/** Ids of the users now entered in a channel, in the order they entered. */
	public List<String> present(int channel) {
		List<String> l = new ArrayList<>();
		for (Conn c : conns) {
			JSONObject u = c.user;
			if (u != null && c.channel == channel) {
				l.add(u.getString("id"));
			}
		}
		return l;
	}

	private void accept() {
		while (!listen.isClosed()) {
			try {
				Socket c = listen.accept();
				Thread t = new Thread(() -> serve(new Conn(c)), "chat-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!listen.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Conn c) {
		conns.add(c);
		try (Socket ignored = c.socket) {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			byte[] head = new byte[8];
			while (true) {
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int length = h.getInt();
				short cmd = h.getShort();
				if (length < 8 || length > MAX_FRAME) {
					StandInServer.log("chat: bad frame length " + length + ", closing");
					return;
				}
				byte[] body = new byte[length - 8];
				in.readFully(body);
				ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				if (cmd == CMD_ENTER) {
					if (body.length < 12 || !enter(c, b.getLong(), b.getInt(), body)) {
						return;
					}
				} else if (cmd == CMD_CHAT) {
					if (c.user == null || body.length < 8) {
						c.send(CMD_CHAT, NEED_LOGIN, new byte[0]);
						return;
					}
					chat(c, b.getInt(), b.getInt(), new String(body, 8, body.length - 8, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			// closed by the client: it leaves its channel
		} finally {
			conns.remove(c);
		}
	}

	private boolean enter(Conn c, long time, int channel, byte[] body) {
		Response.USER u;
		try {
			u = Response.USER.parseFrom(ByteString.copyFrom(body, 12, body.length - 12));
		} catch (InvalidProtocolBufferException e) {
			c.send(CMD_ENTER, PARSE_USER_FAILED, new byte[0]);
			return false;
		}
		String id = String.valueOf(u.getIdentifier());
		JSONObject user = s.users().get(id);
		if (user == null || !StandInServer.md5(id + time + u.getName() + u.getAvatar()).equals(u.getSalt())) {
			StandInServer.log("chat: ENTER of user " + id + " refused");
			c.send(CMD_ENTER, NEED_LOGIN, new byte[0]);
			return false;
		}
		for (Conn other : conns) {
			if (other != c && other.user != null && id.equals(other.user.getString("id"))) {
				other.user = null;
				other.send(CMD_MULTIPLE_LOGIN, OK, new byte[0]);
			}
		}
		c.user = user;
		c.channel = channel;
		Response.MESSAGES.Builder m = Response.MESSAGES.newBuilder();
		if (channel != PRIVATE) {
			List<JSONObject> h = s.list("chat_room", r -> r.getIntValue("channel") == channel);
			h.sort(Comparator.comparingLong(r -> r.getLongValue("time")));
			for (JSONObject r : h.subList(Math.max(0, h.size() - ROOM_HISTORY), h.size())) {
				m.addMessages(message(r.getString("id_from"), r.getString("content"), r.getLongValue("time")));
			}
		}
		for (String p : present(channel)) {
			m.addUsers(user(p));
		}
		byte[] msgs = m.build().toByteArray();
		c.send(CMD_ENTER, OK, ByteBuffer.allocate(12 + msgs.length).order(ByteOrder.LITTLE_ENDIAN)
				.putLong(System.currentTimeMillis()).putInt(channel).put(msgs).array());
		StandInServer.log("chat: user " + id + " entered channel " + channel);
		return true;
	}

	private void chat(Conn c, int type, int to, String text) {
		String from = c.user.getString("id");
		long now = System.currentTimeMillis();
		JSONObject r = new JSONObject(true);
		r.put("id_from", from);
		r.put("content", text);
		r.put("time", now);
		if (type == 1) {
			r.put("channel", c.channel);
			s.insert("chat_room", r);
		} else {
			r.put("id_to", String.valueOf(to));
			r.put("read", "0");
			s.insert("chat", r);
		}
		byte[] msg = message(from, text, now).toByteArray();
		byte[] out = ByteBuffer.allocate(8 + msg.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(type).putInt(to).put(msg).array();
		for (Conn o : conns) {
			JSONObject u = o.user;
			if (u != null && (o == c || (type == 1 ? o.channel == c.channel : String.valueOf(to).equals(u.getString("id"))))) {
				o.send(CMD_CHAT, OK, out);
			}
		}
		StandInServer.log("chat: " + from + (type == 1 ? " in channel " + c.channel : " to " + to) + ": " + text);
	}

	private Response.USER user(String id) {
		JSONObject u = s.users().get(id);
		return Response.USER.newBuilder().setIdentifier(Integer.parseInt(id))
				.setName(u == null ? "" : u.getString("nick"))
				.setAvatar(u == null ? "" : u.getString("avatar_file_id")).build();
	}

	private Response.MESSAGE message(String from, String text, long time) {
		return Response.MESSAGE.newBuilder().setFrom(user(from)).setLoad(ByteString.copyFromUtf8(text))
				.setTimestamp(time).build();
	}
}

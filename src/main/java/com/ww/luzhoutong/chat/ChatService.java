/*
 * Keeps one socket connection to the chat server given as host:port, reading framed replies on a
 * background thread and writing commands from short-lived sender threads. The constructor starts
 * the reader, which connects, and then queues the channel login; the sender polls until the reader
 * has opened the socket and output stream. Each frame is an 8-byte Header followed by a body of
 * the header length minus 8, unwrapped by CmdEnterChannel or CmdChat and parsed as protobuf before
 * being posted to the Handler. stop() clears the flag before closing the socket, so the reader's
 * resulting exception is not reported as a dropped connection.
 */
package com.ww.luzhoutong.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.ww.util.Constants;
import com.google.protobuf.ByteString;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.receiver.ChatReceiver;
import com.ww.luzhoutong.receiver.MultLoginReceiver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ChatService {
    protected static final String TAG = "CHATSERVICE";
    private BaseApplication baseApp = null;
    /**
     * Created with the service, but it does not run until the constructor starts it.
     */
    private socketThread socketReader = new socketThread();
    Socket socket = null;
    private DataInputStream in = null;
    private DataOutputStream out = null;
    /**
     * True only between a successful connect and stop(). It is volatile because the reader thread
     * reads it after stop() writes it from another thread.
     */
    private volatile boolean flag = false;
    /**
     * Handler message codes: MSGS carries a Response.MESSAGES from a channel login reply, MSG a
     * single Response.MESSAGE, and CONNECT_BREAK a String notice.
     */
    public static final int MSGS = 1;
    public static final int MSG = 2;
    public static final int CONNECT_BREAK = -1;

    private Handler handler;

    /**
     * @param context
     *            活动上下文
     */
    public ChatService(Activity context, int channel, Handler handler) {
        baseApp = (BaseApplication) context.getApplication();
        this.handler = handler;
        // The reader is started before LoginChannel, so connect runs while the login frame's
        // sender thread waits for the socket.
        socketReader.start();
        LoginChannel(channel);
    }

    private synchronized boolean connect() {
        try {
            connectAttempts++;
            // API_CHAT is split on ":" into host and port. A value without a colon or with a
            // non-numeric port throws an exception that escapes connect and lands in the reader's
            // catch.
            String service[] = Constants.ApiConfig.API_CHAT.split(":");
            socket = new Socket(service[0], Integer.valueOf(service[1]));
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            flag = true;
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the connection attempt failed; the reader then skips its read loop and
        // ends.
        notifyConnectDisable();
        return false;
    }
    /**
     * Reads exactly length bytes in chunks of at most 8192, since one read may return fewer bytes
     * than asked. Example: a header length of 30 gives a 22-byte body. A negative length (a header
     * claiming fewer than 8 bytes) fails before any read, and an early end of stream throws
     * EOFException.
     */
    private static byte[] readBody(DataInputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("invalid frame length: " + length);
        }
        byte[] buf = new byte[8192];
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, buf.length));
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            body.write(buf, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }

    private void notifyActivityMsg(Response.MESSAGE chat) {
        // Nothing is posted when no Handler is set, so messages arriving then are dropped.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG;
            msg.obj = chat;
            handler.sendMessage(msg);
        }
    }
    private void notifyConnectDisable() {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = CONNECT_BREAK;
            msg.obj = "连接已断开,请重新连接!";
            handler.sendMessage(msg);
        }
    }
    private void notifyActivityMsg(Response.MESSAGES chat) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSGS;
            msg.obj = chat;
            handler.sendMessage(msg);
        }
    }

	public class socketThread extends Thread {
		@Override
		public void run() {
			try {
				if (connect()) {
					while (true) {
						Log.e("tag", "running");
						if (socket.isConnected()) {
							if (!socket.isInputShutdown()) {
								byte[] data = new byte[Header.getBytesLength()];
								// readFully blocks until all 8 header bytes arrive, so each pass
								// consumes exactly one frame and keeps the stream aligned on the
								// next header.
								in.readFully(data);
								Log.e(TAG, "runtring");
								Header h = new Header(data);
								Log.e(TAG,
										"lenth:" + h.getLenth() + "  command:" + h.getCommand() + "  result:"
												+ h.getResult());
								// 消息（不含header）
								byte[] rs = readBody(in, h.getLenth() - Header.getBytesLength());
								// 收到消息 处理消息
								switch (h.getCommand()) {// 处理command
								case Header.CMD_ENTER_LEAVE_CHANNEL:// 登录聊天室返回
									CmdEnterChannel cmd = new CmdEnterChannel(h, rs);
									// The login reply's payload after its 12-byte timestamp and
									// channel prefix is parsed as a protobuf MESSAGES list.
									notifyActivityMsg(Response.MESSAGES.parseFrom(cmd.getData()));
									break;
								case Header.CMD_CHAT:// 聊天指令响应
									CmdChat chat = new CmdChat(h, rs);
									Response.MESSAGE message = Response.MESSAGE.parseFrom(chat.getData());
									notifyActivityMsg(message);
									// 别人发来的私聊: 消息提醒
									if (chat.getType() == 0 && !baseApp.getCurrUser().getId().equals(message.getFrom().getIdentifier() + "")) {
										baseApp.sendBroadcast(new Intent(baseApp, ChatReceiver.class)
												.putExtra("name", message.getFrom().getName())
												.putExtra("content", message.getLoad().toStringUtf8()));
									}
									break;
								case Header.CMD_MULTIPLE_LOGIN:// 在别处登录
									// Only announces the login elsewhere; the reader keeps running
									// after it.
									baseApp.sendBroadcast(new Intent(baseApp, MultLoginReceiver.class));
									break;
								default:
									break;
								}
							}
						} else {
							notifyConnectDisable();
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "exception");
				e.printStackTrace();
				// 不是stop()关闭的: 连接中断
				if (flag) {
					notifyConnectDisable();
				}
				// 读线程已结束: 关闭socket
				ChatService.this.stop();
			}
		}
	}

    /**
     * 发送聊天信息
     *
     * @param chat
     *            聊天信息
     */
    public void sendChat(String chat, int type, int to) {
        // The text is encoded as UTF-8 and sent as the chat payload, with type and to written as
        // 4-byte little-endian fields.
        byte[] chats = ByteString.copyFromUtf8(chat).toByteArray();
        CmdChat cmdChat = new CmdChat();
        cmdChat.setType(type);
        cmdChat.setTo(to);
        cmdChat.setData(chats);
        // Each call starts its own thread, so two quick calls are not guaranteed to reach the
        // socket in call order.
        new Thread(new sendThread(cmdChat.getBytes())).start();
    }

    class sendThread implements Runnable {
        byte[] data;

        public sendThread(byte[] b) {
            data = b;
        }
        @Override
        public void run() {
            try {
                // 最多等待50次连接，每次100ms
                for (int i = 0;; i++) {
                    // socket and out are set by the reader thread's connect. If they are still
                    // missing on the last check, this frame is dropped and a CONNECT_BREAK is
                    // posted.
                    if (socket == null || !socket.isConnected() || out == null) {
                        Thread.sleep(100);
                        if (i == 49) {
                            notifyConnectDisable();
                            return;
                        }
                    } else {
                        out.write(data);
                        out.flush();
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录聊天频道
     *
     * @param id
     *            频道ID
     */
    public void LoginChannel(int id) {
        Response.USER.Builder person = Response.USER.newBuilder();
        // Integer.valueOf throws NumberFormatException if the current user's id is not numeric,
        // before any sender thread starts.
        person.setIdentifier(Integer.valueOf(baseApp.getCurrUser().getId()));
        person.setName(baseApp.getCurrUser().getNick());
        person.setAvatar(baseApp.getCurrUser().getAvatar_file_id());
        long time = System.currentTimeMillis();
        // The same time value feeds the salt and is written into the frame's timestamp field
        // below.
        person.setSalt(Response.getMD5Key(baseApp.getCurrUser().getId(), time, baseApp.getCurrUser().getNick(),
                baseApp.getCurrUser().getAvatar_file_id()));
        CmdEnterChannel cmd = new CmdEnterChannel();
        Response.USER user = person.build();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            user.writeTo(o);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] person_ = o.toByteArray();
        cmd.setChannel(id);
        cmd.setTimestamp(time);
        cmd.setData(person_);
        new Thread(new sendThread(cmd.getBytes())).start();
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void setHandler(Handler h) {
        // Replacing the Handler redirects later messages; messages already posted stay with the
        // old one.
        this.handler = h;
    }

    /**
     * Incremented on every connect call.
     */
    private int connectAttempts;

    /**
     * Clearing flag must come before the close, because the close makes the reader's blocked read
     * throw and the reader checks flag to decide whether to report a disconnect. Exceptions from
     * close, including when no socket was ever opened, are ignored.
     */
    public void stop() {
        flag = false;
        try {
            // 关闭socket，对应的in，out会随之关闭
            socket.close();
        } catch (Exception ee) {
        }
    }
}

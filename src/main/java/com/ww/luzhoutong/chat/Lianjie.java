/*
 * A screen that talks to the chat server directly, without ChatService. onCreate opens a socket on
 * a reader thread; one button sends a login frame for channel 15 and another sends a fixed chat
 * text. The reader reads a header and body per frame and posts the wrapped CmdEnterChannel or
 * CmdChat object to the UI Handler as what 0 or 1, rather than parsed protobuf. When the reader
 * fails it closes the socket and sets it to null, which the login button treats as offline and
 * answers by starting a new reader.
 */
package com.ww.luzhoutong.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.ww.util.Constants;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.TitleActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class Lianjie extends TitleActivity {
    TextView text;
    Button btn;
    Button btn1;
    Handler handler;
    /**
     * Written by the reader thread and read by the button handlers; null means no connection is
     * open.
     */
    Socket socket = null;
    private DataInputStream in = null;
    private DataOutputStream out = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lianjie);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 0:
                    CmdEnterChannel cmd = (CmdEnterChannel) msg.obj;
                    // Only a successful login shows a toast; other result codes are ignored.
                    if (cmd.getHeader().getResult() == Header.ERROR_SUCCESS) {
                        Toast("登录成功");
                    }
                    break;
                case 1:
                    CmdChat chat = (CmdChat) msg.obj;
                    // 未登录时的拒绝只有header, 没有消息
                    if (chat.getHeader().getResult() != Header.ERROR_SUCCESS) {
                        break;
                    }
                    try {
                        // The parsed message is discarded; only a log line marks success.
                        Response.MESSAGE.parseFrom(chat.getData());
                        Log.e("1221", "阿达");
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
                }

            }
        };
        text = (TextView) findViewById(R.id.textview);
        btn = (Button) findViewById(R.id.btn);
        // Started here, so the screen tries to connect as soon as it is created.
        final socketThread th = new socketThread();
        th.start();
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Login(th);
            }

        });
        FindViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards sendChat, which writes through out. A socket cleared to null by a failed
                // reader shows the offline toast instead.
                if (socket != null && socket.isConnected()) {
                    sendChat();
                } else {
                    Toast("已经离线!");
                }

            }
        });
    }
    private void Login(socketThread th) {
        // With no socket, this click only starts a new reader to reconnect; the login frame goes
        // out on a later click once the socket exists.
        if (socket == null) {
            new socketThread().start();
        } else {
            Response.USER.Builder person = Response.USER.newBuilder();
            // Integer.valueOf throws NumberFormatException if the current user's id is not
            // numeric.
            person.setIdentifier(Integer.valueOf(baseApp.getCurrUser().getId()));
            person.setName(baseApp.getCurrUser().getNick());
            person.setAvatar(baseApp.getCurrUser().getAvatar_file_id());
            long time = System.currentTimeMillis();
            // The same time value feeds the salt and the frame's timestamp field.
            person.setSalt(Response.getMD5Key(baseApp.getCurrUser().getId(), time, baseApp.getCurrUser().getNick(), baseApp
                    .getCurrUser().getAvatar_file_id()));
            CmdEnterChannel cmd = new CmdEnterChannel();
            Response.USER user = person.build();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try {
                user.writeTo(o);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] person_ = o.toByteArray();
            // The channel id is fixed at 15 on this screen.
            cmd.setChannel(15);
            cmd.setTimestamp(time);
            cmd.setData(person_);
            try {
                out.write(cmd.getBytes());
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same chunked body reader as in ChatService: it reads exactly length bytes, rejects a
     * negative length, and throws EOFException if the stream ends early.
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

    private void sendChat() {
        // A fixed 7-byte UTF-8 text, so getBytes writes 8 + 8 + 7 = 23 as the frame length.
        byte[] chat = ByteString.copyFromUtf8("Wastrel").toByteArray();
        CmdChat cmdChat = new CmdChat();
        // Type 1 with recipient 0; ChatService raises its private-message broadcast only for type
        // 0.
        cmdChat.setType(1);
        cmdChat.setTo(0);
        cmdChat.setData(chat);
        try {
            out.write(cmdChat.getBytes());
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public class socketThread extends Thread {

        @Override
        public void run() {
            try {
                // Host and port come from API_CHAT split on ":". Any failure here or later falls
                // to the catch below, which leaves socket null.
                String service[] = Constants.ApiConfig.API_CHAT.split(":");
                socket = new Socket(service[0], Integer.valueOf(service[1]));
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    if (socket.isConnected()) {
                        if (!socket.isInputShutdown()) {
                            byte[] data = new byte[Header.getBytesLength()];
                            // Blocks until a full header arrives. Closing the socket from
                            // onDestroy or the catch makes this throw and ends the loop.
                            in.readFully(data);
                            Header h = new Header(data);
                            Log.e("123",
                                    "lenth:" + h.getLenth() + "  command:" + h.getCommand() + "  result:"
                                            + h.getResult());
                            // 消息（不含header）
                            byte[] rs = readBody(in, h.getLenth() - Header.getBytesLength());
                            // 收到消息 处理消息
                            Message msg = Message.obtain();
                            switch (h.getCommand()) {// 处理command
                            case Header.CMD_ENTER_LEAVE_CHANNEL:// 登录聊天室返回
                                CmdEnterChannel cmd = new CmdEnterChannel(h, rs);
                                msg.what = 0;
                                msg.obj = cmd;
                                handler.sendMessage(msg);// 回给UI主线程
                                break;
                            case Header.CMD_CHAT:// 聊天指令响应
                                CmdChat chat = new CmdChat(h, rs);
                                msg.what = 1;
                                msg.obj = chat;
                                handler.sendMessage(msg);// 回给UI主线程
                                break;
                            // Frames with any other command, such as CMD_PING or
                            // CMD_MULTIPLE_LOGIN, are read and dropped.
                            default:
                                break;
                            }
                        }
                    }
                    // Pauses 200 ms after each pass before reading the next header.
                    sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 连接已断开: 关闭socket, 按离线处理, 再点登录重新连接
                try {
                    socket.close();
                } catch (Exception ee) {
                }
                // Setting null lets the login button start a new reader on its next click.
                socket = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭socket, 读线程随之结束
        try {
            // A socket already cleared to null throws here, and the exception is ignored.
            socket.close();
        } catch (Exception ee) {
        }
    }
}

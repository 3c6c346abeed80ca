/*
 * Reacts to a chat-message broadcast. If this app is in the foreground, it only vibrates for half
 * a second. Otherwise it posts a notification titled with the app name, with type 2, built from
 * the sender's "name" and the message "content". Any emoji or image-token content is replaced by a
 * generic message.
 */
package com.ww.luzhoutong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.ww.luzhoutong.push.NotificationReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myutils.MyTool;

public class ChatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (MyTool.isTopApp(context, "com.ww.luzhoutong")) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        } else {
            Intent i = new Intent(context, NotificationReceiver.class);
            i.putExtra("type", 2);
            String content = intent.getStringExtra("content");
            // Matches image tokens such as "[e07.png]". The two alternatives cover the numbers 00
            // to 29 and 30 to 36.
            Pattern p = Pattern.compile("\\[e([0-2][0-9]|3[0-6]).png\\]");
            Matcher m = p.matcher(content);
            // 过滤emj
            Pattern p1 = Pattern.compile("[\\x{1F600}-\\x{1F64F}]");
            Matcher m1 = p1.matcher(content);
            if (m.find() || m1.find()) {
                content = "给你发了一条新消息";
            } else {
                // Plain text gets a colon prefix, so name "A" with content "hi" yields "A:hi".
                content = ":" + content;
            }
            String name = intent.getStringExtra("name");
            content = name + content;
            MyTool.sendPush(context, i, "泸州通", content, 2);
        }

    }

}

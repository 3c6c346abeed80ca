/*
 * Handles taps on this app's push notifications by opening the screen that matches a numeric type
 * extra. The type is first shifted up by one. If no task of this package is found running, the app
 * is relaunched with the type and any video bean attached. Otherwise type 1 opens LivePlayActivity
 * with the bean, and types 2 and 3 both open InformationActivity. The running-task check is done
 * by isAppAlive.
 */
package com.ww.luzhoutong.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.ww.bean.VideoBean;
import com.ww.luzhoutong.InformationActivity;
import com.ww.luzhoutong.LivePlayActivity;

import java.util.Iterator;
import java.util.List;

import myutils.MyTool;

/**
 * 点击push通知跳转
 *
 */

public class NotificationReceiver extends BroadcastReceiver {

    private String packageName = "com.ww.luzhoutong";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each tap resets the shared MyTool.numCount counter before routing.
        MyTool.numCount=0;
        int type = intent.getExtras().getInt("type");
        // Senders put types 0, 1 and 2 in the extra. PushReceiver sends 0 for a video, and
        // ChatReceiver sends 2 for chat. After the shift they become 1, 2 and 3, so a chat
        // notification arrives here as 3.
        type++;
        if (!isAppAlive(context)) { // app没打开
            // Change the intent to restart the app:
            Intent i = context.getPackageManager().getLaunchIntentForPackage("com.ww.luzhoutong");
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.putExtra("type",type);
            // Only type 1 carries a VideoBean. It is re-keyed from "bean" to "BEAN" for the
            // launched activity.
            if (type==1){
                VideoBean bean=(VideoBean)intent.getExtras().get("bean");
                i.putExtra("BEAN",bean);
            }
            context.startActivity(i);
        } else { // app已打开
            if (type==1){
                Intent intent2 = new Intent(context,LivePlayActivity.class);
                VideoBean bean=(VideoBean)intent.getExtras().get("bean");
                intent2.putExtra("BEAN",bean);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
            else if (type==2){
                Intent intent2 = new Intent(context, InformationActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }else if (type==3){
                Intent intent2 = new Intent(context, InformationActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }

        }
    }

    /**
     * Walks up to 100 running tasks. It returns true at the first task whose top and base
     * activities both belong to packageName, and false when the list runs out.
     */
    public boolean isAppAlive(Context context) {
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List listOfRunningTasksInfo = activityManager
                .getRunningTasks(100);
        boolean flag = false;
        Iterator iterator = listOfRunningTasksInfo.iterator();
        do {
            if (!iterator.hasNext()) {
                flag = false;
                break;
            }
            ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) iterator
                    .next();
            if (!taskInfo.topActivity.getPackageName().equals(this.packageName)
                    || !taskInfo.baseActivity.getPackageName().equals(this.packageName))
                continue;
            Log.e("bbbb",taskInfo.topActivity.getPackageName());
            flag = true;

            break;
        } while (true);
        return flag;
    }
}

/*
 * Keeps at most one pending reminder alarm. getRemindBean finds the current user's first
 * unnotified reminder at or after now plus min minutes. setNotifyBroadcast turns the reminder's
 * date and time into a timestamp and sets a wake-up alarm that broadcasts the reminder, or cancels
 * the alarm when given null. Scheduling and cancelling build the same action with request code 0,
 * so a new schedule replaces the previous one and cancel matches it.
 */
package com.cn.ww.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.ww.bean.RemindBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.db.DBHelper;
import com.ww.luzhoutong.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmsUtil {
    static final String NOTIFY_TAG = "NotifyBroad";
    
    public static void setNotifyBroadcast(Context context, RemindBean remindBean) {
        Log.d(NOTIFY_TAG, ""+remindBean);
        if(remindBean == null) {
            AlarmsUtil.canelNotifyBroadcast(context);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Calendar c = Calendar.getInstance();
                // A string not matching yyyy-MM-dd HH:mm throws ParseException, which is only
                // logged, so no alarm is set and any earlier alarm stays in place.
                c.setTime(sdf.parse(remindBean.getDate() + " " + remindBean.getTime()));
                c.set(Calendar.MILLISECOND, 0);
                c.set(Calendar.SECOND, 0);
                AlarmsUtil.setNotifyBroadcast(context, remindBean, c.getTimeInMillis());
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d(NOTIFY_TAG, "时间格式化错误", e);
            }
        }
    }
    
    /**
     * Returns null when no user is logged in or no reminder matches; a negative min moves the
     * lower bound into the past.
     */
    public static RemindBean getRemindBean(Context context, int min) {
        RemindBean remindBean = null;
        UserBean userBean = BaseApplication.getInstance().getCurrUser();
        if(userBean == null){
            return remindBean;
        }
    
        Date mDate = new Date(); // 获得当前时间
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(mDate);
        mCalendar.add(Calendar.MINUTE, min);
         
        // Date and time are compared as strings in the query below, which follows time order only
        // because these zero-padded, fixed-width forms sort the same way lexically.
        String date = String.format("%tF", mCalendar.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String time = simpleDateFormat.format(mCalendar.getTime());
        
        // 查询不早于当前（加 min 分钟）、尚未通知的第一条提醒
        DBHelper dbHelper = DBHelper.getInstance().initDBHelper(context);
        StringBuffer sb = new StringBuffer();
        sb.append("member_id = '").append(userBean.getId()).append("'")
            .append(" AND (date > '").append(date).append("'")
            .append(" OR (date = '").append(date).append("'")
            .append(" AND time >= '").append(time).append("'))")
            .append(" AND notify = '0'");
        List<RemindBean> remindBeans = dbHelper.findAllByWhereAesc(RemindBean.class, sb.toString(), "date, time", 0, 1);
        if(remindBeans != null){
            // Keeps the last bean of the returned list, which is the only one when a single row
            // comes back.
            for(RemindBean bean: remindBeans){
                remindBean = bean;
            }
        }
        return remindBean;
    }
    /**
     * 发送广播展示闹钟提示
     */
    private static void setNotifyBroadcast(Context context, RemindBean bean, long time) {
        System.out.println("加入通知广播:" + new Date(time));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("intent.action.broadcast.ACTION_NOTIFY_BROADCAST");
        broadCastIntent.putExtra("data", bean);
        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent, so the new extras replace
        // the old reminder.
        PendingIntent pendingBroadCastIntent = PendingIntent.getBroadcast(context, 0,
                broadCastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingBroadCastIntent);
    }
    /**
     * 取消闹钟的发送
     */
    public static void canelNotifyBroadcast(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("intent.action.broadcast.ACTION_NOTIFY_BROADCAST");
        // Intent matching ignores extras, so this matches the alarm set above without the data
        // extra.
        PendingIntent pendingBroadCastIntent = PendingIntent.getBroadcast(context, 0, broadCastIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        
        alarmManager.cancel(pendingBroadCastIntent);
    }
}

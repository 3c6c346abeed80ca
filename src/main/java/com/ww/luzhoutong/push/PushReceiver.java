/*
 * Receives push broadcasts and acts on the integer "action" extra. For 10001 it acknowledges the
 * message, then parses the payload as JSON. It reads its "type" field: 0 is a video, 1 and 2 are
 * other kinds of message, and each has its own on/off switch in preferences. When this app is in
 * the foreground, the message is shown as a dialog on the top started activity, unless a live or
 * chat screen is on top. Otherwise a system notification is posted that routes back through
 * NotificationReceiver. For 10002 the client id is uploaded to the server.
 */
package com.ww.luzhoutong.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.igexin.sdk.PushManager;
import com.ww.luzhoutong.BaseActivity;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.ChatActivity;
import com.ww.luzhoutong.LivePlayActivity;
import com.ww.luzhoutong.LiveRecordActivity;

import java.util.ArrayList;

import myutils.MyTool;

/**
 * 个推推送接收
 *
 */

public class PushReceiver extends BroadcastReceiver {
    /**
     * Reassigned on every onReceive from the "push_set_state" preferences. It holds the per-type
     * switches bool1, bool2 and bool3, which all default to true.
     */
    private SharedPreferences sp;

    private String packageName = "com.ww.luzhoutong";


    /**
     * Returns false when the most recently started activity is a ChatActivity, true otherwise. It
     * reads the last element of the started list, so it needs at least one started activity; an
     * empty list throws.
     */
    public static boolean getAppTopChatActivity() {
        ArrayList<Activity> list = BaseApplication.getInstance().getStartedActivity();
        Activity activity = list.get(list.size() - 1);
        if (activity instanceof ChatActivity) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false when the top started activity is a live play or live record screen, true
     * otherwise. Like the method above, it needs a non-empty started list.
     */
    public static boolean getAppTopLiveActivity() {
        ArrayList<Activity> list = BaseApplication.getInstance().getStartedActivity();
        Activity activity = list.get(list.size() - 1);
        if (activity instanceof LivePlayActivity || activity instanceof LiveRecordActivity) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sp = context.getSharedPreferences("push_set_state", Context.MODE_PRIVATE);
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        Log.e("接受消息", "接受消息");
        Log.e("数子",""+bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // Reports receipt of the message to the push SDK before the payload is handled, so
                // it is acknowledged even if parsing later fails. The boolean result is only
                // logged.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                Log.e("sdsad","第三方回执接口调用" + (result ? "成功" : "失败"));
                // A null payload skips all handling. The message is still acknowledged above, and
                // the case then ends at the break.
                if(payload!=null ) {
                    String data = new String(payload);
                    Log.e("pushJson",data);
                JSONObject jsonObject = JSONObject.parseObject(data);
                int type = jsonObject.getIntValue("type");
                Log.e("GetuiSdkDemo", "receiver payload : " + data);
                // Type 0 is gated by bool3. It copies the payload's video fields into a VideoBean,
                // and the stream address comes from the "rtsp" key.
                if (type == 0) {
                    if(sp.getBoolean("bool3", true)) {
                        VideoBean bean = new VideoBean();
                        String title = jsonObject.getString("title");
                        String  content = jsonObject.getString("content");
                        bean.setId(jsonObject.getString("id"));
                        bean.setType(jsonObject.getIntValue("vedio_type"));
                        bean.setIs_living(jsonObject.getIntValue("is_living"));
                        bean.setReplay_url(jsonObject.getString("replay_url"));
                        bean.setNick(jsonObject.getString("Nick"));
                        bean.setMember_id(jsonObject.getString("member_id"));
                        bean.setHost_id(jsonObject.getString("host_id"));
                        bean.setHostAvatar(jsonObject.getString("HostAvatar"));
                        bean.setImage_path(jsonObject.getString("image_path"));
                        bean.setUrl(jsonObject.getString("rtsp"));
                        // Foreground check. When the app is on top but a live screen is showing,
                        // the message is dropped silently rather than posted as a notification.
                        if (MyTool.isTopApp(context, packageName)) {
                            if (getAppTopLiveActivity()) {
                                ArrayList<Activity> list = BaseApplication
                                        .getInstance().getStartedActivity();
                                // The top started activity is cast to BaseActivity, so every
                                // activity that can be on top here must extend it.
                                BaseActivity activity = (BaseActivity) list.get(list
                                        .size() - 1);
                                // The type is passed as type + 1, the same shifted numbering that
                                // NotificationReceiver uses. A video push therefore shows as 1.
                                activity.showPushDialog(title, content, type + 1,
                                        bean);
                            }
                        } else {
                            // The bean goes with the intent; NotificationReceiver reads it when the
                            // shifted type is 1.
                            Intent intent2 = new Intent(context, NotificationReceiver.class);
                            intent2.putExtra("type", type);
                            intent2.putExtra("bean",bean);
                            MyTool.sendPush(context, intent2, title, content, type);
                        }
                    }
                } else if (type == 1) {
                    if(sp.getBoolean("bool2", true)) {
                        Intent intent2 = new Intent(context, NotificationReceiver.class);
                        intent2.putExtra("type", type);
                        String title = jsonObject.getString("title");
                        String  content = jsonObject.getString("content");
                        if (MyTool.isTopApp(context, packageName)) {
                            if (getAppTopLiveActivity()) {
                                ArrayList<Activity> list = BaseApplication
                                        .getInstance().getStartedActivity();
                                BaseActivity activity = (BaseActivity) list.get(list
                                        .size() - 1);
                                activity.showPushDialog(title, content, type + 1,
                                        null);
                            }
                        } else {
                            MyTool.sendPush(context, intent2, title, content, type);
                        }
                    }
                } else if (type == 2) {
                    if(sp.getBoolean("bool1", true)) {
                        Intent intent2 = new Intent(context, NotificationReceiver.class);
                        intent2.putExtra("type", type);
                        String title = jsonObject.getString("author");
                        String  content = jsonObject.getString("content");
                        Log.e("title -:> ",""+title);
                        Log.e("content -:> ",""+content);
                        if (MyTool.isTopApp(context, packageName)) {
                            if (getAppTopLiveActivity() && getAppTopChatActivity()) {
                                ArrayList<Activity> list = BaseApplication
                                        .getInstance().getStartedActivity();
                                BaseActivity activity = (BaseActivity) list.get(list
                                        .size() - 1);
                                activity.showPushDialog(title, content, type + 1,
                                        null);
                            }
                        } else {
                            MyTool.sendPush(context, intent2, title, content, type);
                        }
                    }
                }
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                final String cid = bundle.getString("clientid");
                // The upload runs only when MyTool.stringNotEmpty(cid) returns true.
                if (MyTool.stringNotEmpty(cid)) {
                    // The anonymous subclass sets params and the completion listener in an
                    // instance initializer, so both are in place before start() is called. Every
                    // callback and save are empty, so the server's response is ignored.
                    new AHttpReqest(context, "http://push.example:8080/member/savePushToken", false) {
                        {
                            params = new AjaxParams();
                            params.put("push", cid);
                            setHttpRequestComplateListener(new HttpRequestCompleteListener() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(Object responseObject) {

                                }

                                @Override
                                public void onFail(int errorCode) {
                                }
                            });
                        }

                        @Override
                        protected void save(JSONObject json) {
                        }
                    }.start();

                }
                break;

            default:
                break;
        }
    }
}

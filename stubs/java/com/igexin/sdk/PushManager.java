// Stand-in for the Getui push SDK's PushManager (the legacy broadcast API). There is no Getui
// service or server here. initialize() does the app-side part of the SDK's start: it reads the app
// id (application meta-data PUSH_APPID); from then on what the Getui service would get reaches the
// app's receiver as the SDK sends it, the broadcast com.igexin.sdk.action.<appid> with the bundle
// keys action (10002 client id: clientid; 10001 pass-through message: payload, taskid, messageid).
// A run stands in for the Getui service with deliverClientId / deliverPayload. Feedback for a
// received message is logged and accepted when it names the task and the message.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class PushManager {

	private static PushManager sInstance;

	private Context context;
	private String appId;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		appId = null;
		try {
			ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appId = info.metaData.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PushManager", "no package " + this.context.getPackageName());
		}
		Log.d("PushManager", "initialize appid=" + appId);
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		if (taskId == null || messageId == null) {
			return false;
		}
		Log.d("PushManager", "feedback task=" + taskId + " message=" + messageId + " action=" + actionId);
		return true;
	}

	/** Stand-in only: the Getui service has given this device a client id. False before initialize(). */
	public boolean deliverClientId(String clientId) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10002);
		bundle.putString("clientid", clientId);
		return deliver(bundle);
	}

	/** Stand-in only: a pass-through message has come for this device. False before initialize(). */
	public boolean deliverPayload(String taskId, String messageId, byte[] payload) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10001);
		bundle.putString("taskid", taskId);
		bundle.putString("messageid", messageId);
		bundle.putByteArray("payload", payload);
		return deliver(bundle);
	}

	private boolean deliver(Bundle bundle) {
		if (context == null || appId == null) {
			return false;
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(context.getPackageName());
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
		return true;
	}
}

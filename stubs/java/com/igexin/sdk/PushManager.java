// Stand-in for the Getui push SDK's PushManager. There is no Getui service here: messages reach
// the app only as broadcasts a run sends to PushReceiver (bundle keys action, payload, taskid,
// messageid, clientid). Feedback for a received message is logged and accepted when it names the
// task and the message.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static PushManager sInstance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		if (taskId == null || messageId == null) {
			return false;
		}
		Log.d("PushManager", "feedback task=" + taskId + " message=" + messageId + " action=" + actionId);
		return true;
	}
}

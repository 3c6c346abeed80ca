/*
 * Routes each message to android.util.Log under the single tag DebugLog, choosing the Log method
 * by level.
 */
package com.cn.ww.util;

import android.util.Log;

/**
 *	类名:DebugLog.java
 *	描述:调试日志 level 0 verbose,1 debug,2 info,3 warn,其他 error
 */
public class DebugLog {

	static final String TAG = "DebugLog";

	public static void debugShowMsg(int level, String msg) {
		switch (level) {
		case 0:
			Log.v(TAG, msg);
			break;
		case 1:
			Log.d(TAG, msg);
			break;
		case 2:
			Log.i(TAG, msg);
			break;
		case 3:
			Log.w(TAG, msg);
			break;
		default:
			Log.e(TAG, msg);
			break;
		}
	}
}

/*
 * Collects messages in a list, logs them all at error level in the order they were added, and
 * empties the list on release; nothing is logged until showErrorMsg runs.
 */
package com.cn.ww.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *	类名:ErrorMessage.java
 *	描述:一次请求的错误信息,失败时输出到日志
 */
public class ErrorMessage {

	static final String TAG = "ErrorMessage";
	private final List<String> msgs = new ArrayList<String>();

	public void addErrorMsg(String msg) {
		msgs.add(msg);
	}

	public void showErrorMsg() {
		for (String msg : msgs) {
			Log.e(TAG, msg);
		}
	}

	public void release() {
		msgs.clear();
	}
}

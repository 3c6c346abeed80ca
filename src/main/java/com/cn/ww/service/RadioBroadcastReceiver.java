/*
 * On each broadcast, queues this object's run on the main looper so that the listener set through
 * setOnUpdateListener is called on the UI thread, while setProgramsBroadcast runs right away on
 * the receiving thread.
 */
package com.cn.ww.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ww.luzhoutong.BaseApplication;

public class RadioBroadcastReceiver extends BroadcastReceiver implements Runnable{
	private OnUpdateListener updateListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.post(this);
		BaseApplication.getInstance().setProgramsBroadcast();
	}

	public void setOnUpdateListener(OnUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	@Override
	public void run() {
		// With no listener set, the posted run does nothing.
		if(updateListener != null){
			updateListener.onUpdate();
		}
	}

	public interface OnUpdateListener {
		public void onUpdate();
	}
	
}

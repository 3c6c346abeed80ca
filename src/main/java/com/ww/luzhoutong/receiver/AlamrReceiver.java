/*
 * When a broadcast carries a RemindBean under the "data" extra, this receiver opens
 * AlamrActionActivity with that bean. It then passes AlarmsUtil.getRemindBean(context, 1) to
 * AlarmsUtil.setNotifyBroadcast.
 */
package com.ww.luzhoutong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.ww.bean.RemindBean;
import com.cn.ww.util.AlarmsUtil;
import com.ww.luzhoutong.AlamrActionActivity;

public class AlamrReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		RemindBean bean = (RemindBean) intent.getSerializableExtra("data");
		if(null!=bean){
			Intent intent1 = new Intent(context,AlamrActionActivity.class);
			// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("data", bean);
			context.startActivity(intent1);
			// This runs only when a bean was present, so an intent without "data" opens nothing
			// and schedules nothing.
			AlarmsUtil.setNotifyBroadcast(context, AlarmsUtil.getRemindBean(context, 1));
		}
	}

}

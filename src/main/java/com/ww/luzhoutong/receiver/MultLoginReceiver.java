/*
 * Shown when a forced re-login broadcast arrives. It puts a non-cancelable dialog on the most
 * recently started activity. The dialog's button starts LoginActivity in a cleared task and
 * finishes that activity.
 */
package com.ww.luzhoutong.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.LoginActivity;
import com.ww.luzhoutong.view.CustomDialog;

import java.util.List;

public class MultLoginReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {

        BaseApplication ba = (BaseApplication) context.getApplicationContext();
        List<Activity> list = ba.getStartedActivity();
        // Takes the last started activity as the dialog host, so the started list must not be
        // empty.
        final Activity _this=list.get(list.size() -1);
        CustomDialog dialog = new CustomDialog(_this);
        dialog.setMessage("请重新登陆");
        // The dialog is non-cancelable, so the user cannot dismiss it without pressing its button.
        dialog.setCancel(false);
        dialog.setListener(new CustomDialog.onClickButtonListener() {
            @Override
            public void onClickButton(int tag) {
                Intent intent = new Intent(_this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the existing back stack, leaving the
                // login screen as the only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                _this.startActivity(intent);
                _this.finish();
            }
        });
        dialog.setTitle("提示");
        dialog.show();
        Log.e("CHATSERVICE", "run there" + list.get(list.size() -1).getClass().getSimpleName());
    }
}

/*
 * Watches connectivity changes to pause and resume the main radio playback. On loss of network, if
 * the radio is not stopped, it calls the first main fragment's play button handler, sets isPlay
 * and shows a toast. On reconnect, if the radio is stopped and isPlay is set, it calls the same
 * handler again. Both branches do nothing when MainActivity.getInstance() is null.
 */
package com.ww.luzhoutong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.cn.ww.service.AudioService;
import com.ww.luzhoutong.MainActivity;
import com.ww.luzhoutong.fragment.MainFragment1;

import myutils.MyTool;

/**
 * 网络状态改变
 */
public class NetworkReceiver extends BroadcastReceiver {
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /*
     * 如果该值为true为没连接之前在播放直播，断网后就将播放停止 为false为该直播没连接之前未播放直播
     *
     */
    public static boolean isPlay = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored, so only connectivity changes reach the logic
        // below.
        if (!intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
            return;
        }
        // 如果相等的话就说明网络状态发生了变化
        NetworkInfo netWorkInfo = getActiveNetwork(context);
        // A null active network is treated as disconnected.
        if (netWorkInfo == null) {
            MyTool.d("断网");
            // 如果是处于直播界面则判断一下是否在播放
            if (MainActivity.getInstance()!=null){
                if (MainActivity.getInstance().audioService.getmRadioStatus() != AudioService.AudioStatus.STOP) {
                    ((MainFragment1)MainActivity.getInstance().mainFragments[0]).btnPlayRadio();
                    isPlay = true;
                    Toast.makeText(context, "您的网络已断开，请检测网连接",Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Log.d("NetworkReceiver", "连网");
            if (MainActivity.getInstance()!=null){
                // On reconnect, a radio that is still running just clears the flag. Only a stopped
                // radio that was playing before the drop is restarted. isPlay is cleared either
                // way, so one drop triggers at most one resume.
                if (MainActivity.getInstance().audioService.getmRadioStatus() != AudioService.AudioStatus.STOP) {
                    isPlay = false;
                }else if (isPlay){

                    ((MainFragment1)MainActivity.getInstance().mainFragments[0]).btnPlayRadio();
                    isPlay = false;
                }
            }
        }
    }

    /**
     * Returns null when the context or connectivity manager is missing, or when no network is
     * active. Callers read each of these cases as disconnected.
     */
    private NetworkInfo getActiveNetwork(Context context){
        NetworkInfo mNetworkInfo = null;
        if (context!=null){
            ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMgr!=null)
                mNetworkInfo = mConnMgr.getActiveNetworkInfo();
        }
        return mNetworkInfo;
    }
}

/*
 * Runs the splash screen and decides where the app goes next. On the very first launch it hands
 * off to the guide screen at once. Otherwise it waits for network: if offline it registers a
 * connectivity receiver and shows a dialog, and once connected connect() starts location and
 * fetches version data. The server reply picks a maintenance dialog, a forced or optional update
 * dialog, or an ad image. startTrance() then forwards to the main or login screen once currTime
 * plus PUASE_TIME has passed, reposting itself through mHandler until that time is reached.
 */
package com.ww.luzhoutong;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.BannerBean;
import com.cn.ww.bean.RadioBean;
import com.cn.ww.bean.VersionBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.util.Constants;
import com.cn.ww.util.Constants.ApiConfig;
import com.cn.ww.util.DialogUtil;
import com.cn.ww.util.Location;
import com.cn.ww.util.Location.UpdateLocationListener;
import com.cn.ww.util.MyLocation;
import com.cn.ww.util.NetworkUtils;
import com.cn.ww.util.PhotoUtils;
import com.cn.ww.util.ToastUtils;
import com.cn.ww.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.luzhoutong.view.CustomDialog;
import com.ww.luzhoutong.view.CustomDialog.onClickButtonListener;

import java.io.File;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements OnClickListener {

    private View btnJump;
    private ImageView imgAd;
    /** 临时显示广告 */
    private ImageView imgAdTemp;
    private Animation mAnimation;

    /**
     * Minimum time in milliseconds that the splash stays up, counted from currTime. It starts at
     * 3000 and showAd raises it to 5000; as a static field that value stays for later instances in
     * the same process.
     */
    private static long PUASE_TIME = 3000;
    private Dialog networkDialog;
    private BroadcastReceiver networkReceiver;
    private Location mLocation;
    private CustomDialog dialog;
    /**
     * Set on the first call to connect() so repeated connectivity broadcasts cannot start location
     * or the version request a second time.
     */
    private boolean isConnnect = false;

    /**
     * Start of the current wait. startTrance measures elapsed time from here, and both showAd and
     * the skip button rewrite it.
     */
    private long currTime = 0l;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "is_first_boot" key reads as true, so a fresh install or cleared data counts
        // as the first run.
        SharedPreferences sp = getSharedPreferences("flash", MODE_PRIVATE);
        // 判断程序是否第一次运行
        if (sp.getBoolean("is_first_boot", true)) {
            startActivity(new Intent(_this, GuidActivity.class));
            Editor editor = sp.edit();
            editor.putBoolean("is_first_boot", false);
            editor.commit();
            // Finishing and returning before setContentView means no splash layout, receiver or
            // request exists on this path, so onDestroy finds both nullable fields still null.
            finish();
            return;
        }

        mAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        setContentView(R.layout.activity_splash);

        // The wait is first counted from creation; showAd later restarts it.
        currTime = System.currentTimeMillis();
        imgAd = (ImageView) findViewById(R.id.img_ad);
        btnJump = findViewById(R.id.btn_jump);
        imgAdTemp = (ImageView) findViewById(R.id.img_ad_temp);
        btnJump.setOnClickListener(this);
        // The tag holds the banner URL set in loadAd(VersionBean, ...); until that runs the tag is
        // null.
        imgAd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                Util.tranceWeb(WelcomeActivity.this, url);
            }
        });
        // Offline at start: connect() is deferred to NetWrokBroadcast, and the dialog's button
        // cancels it and finishes the activity.
        if (!NetworkUtils.isConnected(this)) {
            networkReceiver = new NetWrokBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
            networkDialog = DialogUtil.getNetWorkDialog(this, "当前无网络,请设置网络后再操作", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    networkDialog.cancel();
                    finish();
                }
            });
            networkDialog.show();
        } else {
            connect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_jump:
            mHandler.removeCallbacks(tranceRunnable);

            // Moving currTime back by exactly PUASE_TIME makes the elapsed time equal the pause,
            // so startTrance skips the delay branch. For example, with a 5000 pause it measures
            // 5000, which is not < 5000, so it navigates now.
            currTime = System.currentTimeMillis() - PUASE_TIME;
            startTrance();
            break;
        }
    }

    /**
     * 网络连接
     */
    private void connect() {
        if (!isConnnect) {
            isConnnect = true;
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
            // The listener returns true for every update and keeps nothing; this activity only
            // starts and stops location.
            mLocation = Location.create(this).setUpdateLocationListener(new UpdateLocationListener() {

                @Override
                public boolean updateLocation(MyLocation location) {
                    return true;
                }
            });
            mLocation.startLocation();
            // The version request drives everything that follows, including every route to
            // startTrance.
            loadVersion();

            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * 网络广播
     */
    class NetWrokBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果相等的话就说明网络状态发生了变化
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // Only a change to a connected state calls connect(); isConnnect turns any later
                // broadcast into a no-op.
                if (NetworkUtils.isConnected(context)) {
                    ToastUtils.show(context, "网络状态切换成功,连接服务器");
                    connect();
                }
            }
        }
    }

    /**
     * A null bean goes straight to startTrance. When isWeifu() is false a maintenance dialog ends
     * the process. When versionName differs from app_version by exact string match ("1.0" vs
     * "1.0.0" counts as different), isUpdate() chooses a forced dialog where both buttons exit, or
     * an optional dialog that lets the splash continue. An equal version shows the ad directly.
     */
    private void tranceMainActy(final VersionBean vb) throws NameNotFoundException {
        if (vb != null) {
            String pkName = getPackageName();
            String versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
            final String fwVersion = vb.getApp_version();
            if (!vb.isWeifu()) {
                dialog = new CustomDialog(this);
                dialog.setTitle("提示");
                dialog.setCancel(false);
                dialog.setMessage("服务器维护中...");
                dialog.addButton("确定");
                dialog.setListener(new onClickButtonListener() {
                    @Override
                    public void onClickButton(int tag) {
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
                dialog.show();
            } else {
                if (!versionName.equals(fwVersion)) {
                    if (vb.isUpdate()) {
                        dialog = new CustomDialog(this);
                        dialog.setTitle("提示");
                        dialog.setCancel(false);
                        dialog.setMessage("当前系统有版本更新!");
                        dialog.addButton("取消");
                        dialog.addButton("确定");
                        dialog.setListener(new onClickButtonListener() {
                            @Override
                            public void onClickButton(int tag) {
                                if (tag == 0) {
                                    dialog.dismiss();
                                    finish();
                                    System.exit(0);
                                } else {
                                    dialog.dismiss();
                                    Util.tranceWeb(WelcomeActivity.this, vb.getUrl());
                                    finish();
                                    System.exit(0);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        // sync=true loads the banner into the disk cache while the dialog is up,
                        // without showing it; the button handler then calls loadAd with sync=false
                        // to display it.
                        loadAd(vb, true, true);

                        dialog = new CustomDialog(this);
                        dialog.setTitle("提示");
                        dialog.setCancel(false);
                        dialog.setMessage("当前系统有版本更新!");
                        dialog.addButton("取消");
                        dialog.addButton("确定");
                        dialog.setListener(new onClickButtonListener() {
                            @Override
                            public void onClickButton(int tag) {
                                if (tag == 0) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    Util.tranceWeb(WelcomeActivity.this, vb.getUrl());
                                }
                                loadAd(vb, true, false);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    loadAd(vb, true, false);
                }
            }
        } else {
            startTrance();
        }
    }

    private void loadAd(VersionBean vb, boolean exce, boolean sync) {
        // The banner field is a JSON string parsed into a BannerBean. When it yields null,
        // showAd("") runs at once, which hides the ad and the jump button but still waits 5000 ms.
        BannerBean bannerBean = JSONArray.parseObject(vb.getBanner(), BannerBean.class);
        if (null != bannerBean) {
            imgAd.setTag(bannerBean.getUrl());
            loadAd(bannerBean.getThumb(), exce, sync);
        } else {
            loadAd("", false, false);
        }
    }

    private void startTrance() {
        // Removing pending posts first ensures only one scheduled call can navigate, even when the
        // skip button and a delayed post race.
        mHandler.removeCallbacks(tranceRunnable);
        long time = System.currentTimeMillis() - currTime;
        if (time < PUASE_TIME) {
            // Reposts for the time left. For example, with currTime 1200 ms ago and a pause of
            // 3000, the next check runs in 1800 ms.
            mHandler.postDelayed(tranceRunnable, PUASE_TIME - time);
        } else {
            if (baseApp.isSplash()) {
                Intent toMainActivityIntent = new Intent(this, MainActivity.class);
                toMainActivityIntent.putExtra("fromsplash", "splash");
                startActivity(toMainActivityIntent);
                // 点推送通知启动时 (NotificationReceiver 给的 type、BEAN) 再打开通知的页面
                int type = getIntent().getIntExtra("type", 0);
                if (type > 0) {
                    Intent pushIntent = new Intent(this, type == 1 ? LivePlayActivity.class : InformationActivity.class);
                    pushIntent.putExtra("BEAN", getIntent().getSerializableExtra("BEAN"));
                    startActivity(pushIntent);
                }
            } else {
                startActivity(new Intent(_this, LoginActivity.class));
            }
            finish();
        }
    }

    Runnable tranceRunnable = new Runnable() {

        @Override
        public void run() {
            startTrance();
        }
    };

    /**
     * With ext true the image is loaded into the temp view only to fill the disk cache. Each
     * callback, whether it succeeded, failed or was cancelled, calls showAd when sync is false, so
     * a failed download still lets the splash move on.
     */
    private void loadAd(String banner, boolean ext, boolean sync) {
        if (ext) {
            imgAd.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(banner, imgAdTemp, BaseApplication.getHeadDisplayImageOptions(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    System.out.println("------------ onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    System.out.println("------------ onLoadingFailed");
                    if (!sync) {
                        showAd(banner);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    System.out.println("------------ onLoadingComplete");
                    if (!sync) {
                        showAd(banner);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (!sync) {
                        showAd(banner);
                    }
                }
            });
        } else {
            showAd(banner);
        }
    }

    /**
     * The ad is shown only from the disk-cache file for this URL; an empty URL skips the lookup
     * and shows no ad. The bitmap is decoded with subsampling for a 720x1280 target to limit
     * memory use.
     */
    private void showAd(String banner) {
        File adFile = null;
        if (!TextUtils.isEmpty(banner)) {
            adFile = DiskCacheUtils.findInCache(banner, ImageLoader.getInstance().getDiscCache());
        }
        if (adFile != null) {
            btnJump.setVisibility(View.VISIBLE);
            imgAd.setVisibility(View.VISIBLE);
            imgAd.setAnimation(mAnimation);
            imgAd.setImageBitmap(PhotoUtils.decodeSampledBitmapFromFile(adFile.getAbsolutePath(), 720, 1280));

            // Both branches restart the wait at 5000 ms from now, so the ad, or the blank screen,
            // stays up for the full period unless the jump button is pressed.
            currTime = System.currentTimeMillis();
            PUASE_TIME = 5000;
            startTrance();
        } else {
            imgAd.setVisibility(View.INVISIBLE);
            btnJump.setVisibility(View.GONE);

            currTime = System.currentTimeMillis();
            PUASE_TIME = 5000;
            startTrance();
        }
    }

    /**
     * Requests version data with three retries. save() stores the radios list and the bean through
     * dbHelper and sets Constants.appDownUrl. The completion listener parses the reply again and
     * drives navigation.
     */
    private void loadVersion() {

        new AHttpReqest(_this, "http://api.example:8080/version/checkVersion", true) {

            @Override
            protected void save(final JSONObject json) {
                VersionBean vb = JSONObject.parseObject(json.getString("data"), VersionBean.class);
                if (vb != null) {

                    // An empty app_version is filled from BaseApplication so the stored bean
                    // always holds a version string.
                    if (TextUtils.isEmpty(vb.getApp_version())) {
                        vb.setApp_version(BaseApplication.getInstance().getVersion());
                    }
                    List<RadioBean> radios = vb.getRadios();
                    if (radios != null) {
                        dbHelper.insertExp(RadioBean.class, radios, true);
                    }
                    Constants.appDownUrl = vb.getUrl();
                    dbHelper.save(vb, true);
                }
            }

            {
                // This instance initializer runs during construction, so the retry count and
                // listener are in place before start() is called.
                this.mRetryTimes = 3;
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(int statusCode) {
                        // A failed request still calls startTrance, so the splash never stalls on
                        // the network.
                        startTrance();
                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (null != responseObject) {
                            Log.e("aaaa", responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            // Status 0 is success. A negative status shows the base class error
                            // dialog without navigating. A positive status shows the server
                            // message and continues to startTrance.
                            if (0 == jsonObject.getInteger("status")) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                VersionBean vb = JSONObject.parseObject(json.toString(), VersionBean.class);
                                if (TextUtils.isEmpty(vb.getApp_version())) {
                                    vb.setApp_version(BaseApplication.getInstance().getVersion());
                                }
                                // Stores the chat server address from the reply in the shared
                                // ApiConfig.API_CHAT for use elsewhere.
                                ApiConfig.API_CHAT = json.getString("chat_server");

                                try {
                                    // NameNotFoundException can come only from looking up this
                                    // app's own package info; if it happens the trace is printed
                                    // and nothing navigates.
                                    tranceMainActy(vb);
                                } catch (NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (0 > jsonObject.getInteger("status")) {
                                    WelcomeActivity.this.errorDialog.show();
                                } else {
                                    WelcomeActivity.this.showToast(jsonObject.getString("message"));
                                    startTrance();
                                }
                            }
                        }

                    }

                });
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only when the device was offline at creation, so unregistering
        // without this check could throw.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (mLocation != null) {
            mLocation.stopLocation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the splash with back ends the whole process, not just this activity.
        System.exit(0);
    }

    private Handler mHandler = new Handler();
}

/*
 * Shows one activity's details and its video list. The activity bean from the launching intent
 * fills a header with the date range, summary and banner, and a pull-to-refresh list is filled
 * from the server. initView runs once from onCreate, wires the join button and the refresh
 * listener, then starts a refresh that calls getInfo. getInfo posts the activity id and, on
 * success, decides from the server's current time whether the join button is shown, sets the
 * participant and video counts, and hands the list to the adapter. Results returned with request
 * code LIVEPLAY update a single adapter item by id.
 */
package com.ww.luzhoutong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ActivityInfoBean;
import com.cn.ww.bean.ActivityListBean;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.adapter.ActivityVideoAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ActivityActivity extends TitleActivity {

    private PullToRefreshListView refreshListView;
    private ImageView actionView;
    private TextView personCount;
    private TextView videoCount;
    private ActivityVideoAdapter adapter;
    private boolean flag;
    private ProgressDialog pDialog;
    private HostBean hostBean;
    private String username;
    /**
     * Request code matched in onActivityResult; a result that carries it is forwarded to the
     * adapter.
     */
    public static final int LIVEPLAY = 0xDF;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case (1027090):
                    Toast.makeText(ActivityActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Server timestamp pattern, shared by initView (which reformats start and end times for
     * display) and getInfo (which compares the end time with the server's now).
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // The launching intent must carry the serializable ActivityListBean under "bean"; this one
        // instance is also read later by the join button and the refresh callback.
        final ActivityListBean activityBean = (ActivityListBean) getIntent().getSerializableExtra("bean");
        // The layout is set before any findViewById, because every view looked up below comes from
        // it.
        SetContentView(R.layout.activity_activity);
        setTitleText(activityBean.getTitle());
        final SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy.MM.dd");
        UserBean bean = this.baseApp.getCurrUser();
        // getId is called on the result of getCurrUser, so a current user must exist when this
        // screen opens.
        username = bean.getId();

        actionView = (ImageView) findViewById(R.id.i_want_join);
        // Opens LiveRecordActivity with the current user's host id and this activity's id; getInfo
        // decides whether the button is visible.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_this, LiveRecordActivity.class);
                intent.putExtra("hostID", baseApp.getCurrUser().getHost_id());
                intent.putExtra("activityId", activityBean.getId());
                startActivity(intent);
                flag = false;
            }
        });

        refreshListView = (PullToRefreshListView) findViewById(R.id.content_list_view);
        adapter = new ActivityVideoAdapter(this);
        refreshListView.setAdapter(adapter);

        // Pulling down reloads everything through getInfo; pull-up has an empty handler, so there
        // is no paging.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                getInfo(activityBean);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });

        // The header is inflated on its own and added to the inner ListView, so it scrolls with
        // the videos and takes ListView position 0.
        View v = getLayoutInflater().inflate(R.layout.item_activity_head_layout, null);
        TextView createData = (TextView) v.findViewById(R.id.create_data);
        personCount = (TextView) v.findViewById(R.id.person_count);
        videoCount = (TextView) v.findViewById(R.id.video_count);
        TextView info = (TextView) v.findViewById(R.id.info_text);
        ImageView img = (ImageView) v.findViewById(R.id.img);

        // Both times are parsed with sdf and printed as yyyy.MM.dd joined by "-". If either fails
        // to parse, the exception is only logged and the label keeps its layout text.
        try {
            createData.setText(sdFormat.format(sdf.parse(activityBean.getStart_time())) + "-" + sdFormat.format(sdf.parse(activityBean.getEnd_time())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        info.setText(activityBean.getSummary());
        ImageLoader.getInstance().displayImage(activityBean.getBanner(), img, BaseApplication.getDisplayImageOptions());

        refreshListView.getRefreshableView().addHeaderView(v);
        // setRefreshing shows the refresh state and fires the pull-down listener, which performs
        // the first getInfo load.
        refreshListView.setRefreshing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only LIVEPLAY results are handled. Missing data or a missing id is ignored, and isReplay
        // and isMake default to false when absent.
        switch (requestCode) {
            case LIVEPLAY:
                if (data != null) {
                    String id = data.getStringExtra("id");
                    boolean isReplay = data.getBooleanExtra("isReplay", false);
                    boolean isMake = data.getBooleanExtra("isMake", false);
                    if (id != null) {
                        adapter.refush(id, isReplay, isMake);
                    }
                }
                break;
        }
    }

    /**
     * Loads the activity's counts and video list for the given bean and updates the header, the
     * join button and the adapter.
     */
    public void getInfo(final ActivityListBean activityBean) {
        new AHttpReqest(this, "http://app.example:8080/interactive/getVedioAD", true) {

            {
                params = new AjaxParams();
                params.put("id", activityBean.getId());

                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            // Status 0 means success; a negative status shows the shared
                            // errorDialog, and a positive status shows the server's message as a
                            // toast.
                            if (jsonObject.getInteger("status") == 0) {
                                ActivityInfoBean data = JSONObject.parseObject(jsonObject.getString("data"), ActivityInfoBean.class);
                                // The host id string is converted to an int so it can be tested
                                // with hostId > 0 below.
                                int hostId = Integer.valueOf(ActivityActivity.this.getCurrUser().getHost_id());
                                boolean isOk = false;
                                // The server-supplied now is used here, not the device clock. With
                                // an end time of 18:00:00 and a now of 17:00:00 on the same day,
                                // the difference is 3,600,000 ms, so isOk is true. An equal or
                                // later now gives false, and a parse failure leaves isOk false.
                                try {
                                    long endTime = sdf.parse(activityBean.getEnd_time()).getTime();
                                    long nowTime = sdf.parse(data.getNow()).getTime();
                                    if (endTime - nowTime > 0) {
                                        isOk = true;
                                    }else {
                                        isOk = false;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (isOk && hostId > 0) {
                                    actionView.setVisibility(View.VISIBLE);
                                } else {
                                    actionView.setVisibility(View.INVISIBLE);
                                }
                                personCount.setText(data.getParticipants());
                                videoCount.setText(data.getTotal());
                                adapter.setData(data.getList());

                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                            // The refresh indicator is stopped for every parsed response, whatever
                            // its status.
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // A transport failure shows a network-error toast and also stops the
                        // refresh indicator.
                        Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();
                        refreshListView.onRefreshComplete();
                    }
                });
            }

            @Override
            protected void save(JSONObject json) {

            }
        }.start();
    }
}

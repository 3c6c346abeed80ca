/*
 * Shows a host's page: a header with the host's name and avatar above a pull-to-refresh list of
 * that host's videos from getVedioDetail. The host arrives as a HostBean under the "data" intent
 * extra; initView reads it for the header, and getInfo reads its id for the request. initView ends
 * by entering the refreshing state, which leads into the pull-down listener and so into the first
 * getInfo. Each parsed response or failure then ends the refresh so the indicator stops. onClick
 * maps four slot ids to entries of the list field for VideoPlayer.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.bean.VideoZhuboBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.adapter.VideoZhuboAdapter;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoZhuboActivity extends TitleActivity implements View.OnClickListener {
    private VideoZhuboAdapter adapter;
    private PullToRefreshListView refreshListView;
    /**
     * The host whose videos this screen lists.
     */
    private HostBean hostBean;
    private int row;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        SetContentView(R.layout.activity_video_index);
        setTitleText("视频主页");
        // The launching intent must carry a HostBean under "data"; the header and the request read
        // it without a null check.
        hostBean = (HostBean) getIntent().getSerializableExtra("data");
        refreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        // Created with the activity as context; it is filled only from the success branch of
        // getInfo.
        adapter = new VideoZhuboAdapter(this);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
        refreshListView
                .setOnRefreshListener(
                        new PullToRefreshBase.OnRefreshListener2<ListView>() {
                            @Override
                            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                // A pull down reloads the host's videos, and setData in the
                                // callback replaces the rows.
                                getInfo("0");
                            }

                            @Override
                            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                            }
                        }
                );
        // Inflated with no parent because addHeaderView attaches it to the inner ListView below.
        View headerView = getLayoutInflater().inflate(R.layout.view_zhubo_head_layout, null);
        TextView nameView = (TextView) headerView.findViewById(R.id.image_head_name);
        CircleImageView avatarView = (CircleImageView) headerView.findViewById(R.id.image_head_img);
        nameView.setText(hostBean.getName());
        ImageLoader.getInstance().displayImage(hostBean.getAvatar(), avatarView,
                BaseApplication.getDisplayImageOptions());
        // The header sits on the inner ListView, so it scrolls with the rows and takes position 0
        // in item clicks.
        refreshListView.getRefreshableView().addHeaderView(headerView);
        // Entering the refreshing state fires onPullDownToRefresh and so starts the first load,
        // which is why the header and the listeners are set up before this call.
        refreshListView.setRefreshing();
    }

    public void getInfo(final String row) {
        new AHttpReqest(this, "http://server.example:8080/interactive/getVedioDetail", true) {
            @Override
            protected void save(JSONObject json) {

            }

            {
                params = new AjaxParams();
                // The request sends only the host id.
                params.put("id", hostBean.getId());
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(
                                    responseObject.toString());
                            Log.e("jsonString -:> ", jsonObject.toJSONString());
                            // Status 0 replaces the rows, a negative status shows the error
                            // dialog, and a positive status shows the server's message.
                            if (jsonObject.getInteger("status") == 0) {
                                List<VideoZhuboBean> beans =
                                        JSONObject.parseArray(
                                                jsonObject.getString("data"), VideoZhuboBean.class
                                        );
                                adapter.setData(beans);
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                            // Runs for every parsed response whatever its status, so the refresh
                            // indicator stops in all three branches.
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // A failed request also ends the refresh before the network error toast is
                        // shown.
                        refreshListView.onRefreshComplete();
                        showToast("网络连接错误，请检查网络。");
                    }
                });
            }
        }.start();
    }

    /**
     * The source of the urls that onClick passes to VideoPlayer, indexed by slot.
     */
    List<VideoBean> list = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Ids video_hot1 to video_hot4 select entries 0 to 3 of list, and that entry's url goes to
        // VideoPlayer as the "video" extra.
        switch (v.getId()) {
            case R.id.video_hot1:
                Intent intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", list.get(0).getUrl());
                startActivity(intent);
                break;

            case R.id.video_hot2:
                intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", list.get(1).getUrl());
                startActivity(intent);
                break;

            case R.id.video_hot3:
                intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", list.get(2).getUrl());
                startActivity(intent);
                break;

            case R.id.video_hot4:
                intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", list.get(3).getUrl());
                startActivity(intent);

                break;


        }

    }
}

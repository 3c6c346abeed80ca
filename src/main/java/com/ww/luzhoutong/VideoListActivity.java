/*
 * Loads the live list with one getLiveList request at creation and hands the parsed array to the
 * adapter of the list. initView attaches the adapter and the row click listener before getList
 * fires, so rows are clickable as soon as they arrive. In this response the data field is the
 * array itself, not an object holding arrays.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.adapter.VideoAdapter;

import java.util.List;

/**
 * Full video list from getLiveList, shown in a pull-to-refresh list. Every row opens
 * LivePlayActivity with its video.
 */
public class VideoListActivity extends TitleActivity {
    private VideoAdapter adapter;
    private PullToRefreshListView refreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_video_list_layout);
        setTitleText("视频");
        initView();
    }

    private void initView() {
        // Created empty; its rows come only from the success callback in getList.
        adapter = new VideoAdapter(getApplicationContext());
        refreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        refreshListView.setAdapter(adapter);
        // Replaces the default row highlight of the inner ListView, which getRefreshableView
        // exposes, with the R.color.gone resource.
        refreshListView.getRefreshableView().setSelector(R.color.gone);

        // getItemAtPosition goes through the list's own adapter, so header rows are counted in
        // position and the bean of the tapped row is returned.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row's video goes under "BEAN", as LivePlayActivity reads it.
                startActivity(new Intent(VideoListActivity.this, LivePlayActivity.class)
                        .putExtra("BEAN", (VideoBean) parent.getItemAtPosition(position)));
            }
        });
        // Runs after the adapter and click listener are attached, so the response lands in a list
        // that is ready for it.
        getList();
    }

    private void getList() {
        // params and the listener are set in the instance initializer, which finishes during
        // construction and so before start().
        new AHttpReqest(this, "http://server.example:8080/interactive/getLiveList", true) {
            @Override
            protected void save(JSONObject json) {

            }

            {
                params = new AjaxParams();
                params.put("row", "0");
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(
                                    responseObject.toString());
                            Log.e("jsonObject -:>", jsonObject.toString());
                            // Status 0 parses data as a VideoBean array, a negative status shows
                            // the error dialog, and a positive status shows the server's message.
                            if (jsonObject.getInteger("status") == 0) {
                                List<VideoBean> list = JSONObject.parseArray(
                                        jsonObject.getString("data"), VideoBean.class);
                                Log.e("list Size -:> ", list.size() + "");
                                // setData receives the whole parsed list at once; nothing here
                                // appends further pages.
                                adapter.setData(list);
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }

                        }
                    }

                    @Override
                    public void onFail(int errorCode) {

                    }
                });
            }
        }.start();
    }
}

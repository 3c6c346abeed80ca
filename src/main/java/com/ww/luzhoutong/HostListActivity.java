/*
 * Lists hosts fetched from an address passed in the "URL" extra, in a pull-to-refresh list that
 * can only be pulled from the top. initView attaches the adapter and the refresh listener, then
 * setRefreshing starts the first load. Every refresh calls getHostList, which replaces the adapter
 * data with the parsed "data" array on status 0.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HostBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.adapter.HostListAdapter;

import java.util.List;

public class HostListActivity extends TitleActivity {

    private PullToRefreshListView mPullToRefreshListView;
    private HostListAdapter adapter;
    /**
     * Request address read from the "URL" extra. The response must hold status and a "data" array
     * of HostBean objects.
     */
    private String contentUrl;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentUrl = getIntent().getStringExtra("URL");
		setTitleText("主播列表");
		SetContentView(R.layout.activity_host_list);
		initView();
	}
    
    
	private void initView(){
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pulltorefreshlistview);
		// Only pulling from the start is enabled, so each refresh is a full reload with no paging.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new HostListAdapter(this);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHostList();
			}
		});
		// Fires the refresh listener, which makes the first getHostList call.
		mPullToRefreshListView.setRefreshing();
	}

	
	private void getHostList(){
        // The request is sent to contentUrl and sets no parameters.
        new AHttpReqest(this, contentUrl, true) {

            {
                this.setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                    @Override
                    public void onSuccess(Object responseObject) {

                        if (responseObject != null) {
                            Log.e("API_RADIO_GETHOSTLIST ", responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            // Status 0 replaces the list with the parsed hosts; a negative status
                            // shows errorDialog, and a positive one shows the server's message as
                            // a toast.
                            if (jsonObject.getInteger("status") == 0) {
                                String arrString = jsonObject.getJSONArray("data").toString();
                                List<HostBean> hostData = JSONArray.parseArray(arrString, HostBean.class);
                                adapter.setData(hostData);
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                            // Stops the refresh indicator for every parsed response, whatever its
                            // status.
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // A failure only logs the error code and stops the indicator, so the
                        // previous list stays on screen.
                        Log.e("API_RADIO_GETHOSTLIST", "" + errorCode);
                        mPullToRefreshListView.onRefreshComplete();
                    }

                });
            }

            @Override
            protected void save(JSONObject json) {

            }
        }.start();
	}
}

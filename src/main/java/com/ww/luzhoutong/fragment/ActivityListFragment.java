/*
 * Shows a pull-to-refresh list of ActivityListBean items fetched from the getVedioActivity
 * request, paging by a row offset the server returns. Pulling down calls getInfo with offset "0"
 * and replaces the adapter data; pulling up sends the stored row and appends. The response's
 * pagenation.row is saved as the next offset, and a row of 0 sets isNotMore, after which pull-up
 * requests are refused locally with a toast. The fragment must be attached to a VideoActivity,
 * since onAttach casts to it.
 */
package com.ww.luzhoutong.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ActivityListBean;
import com.cn.ww.bean.PagenationBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.VideoActivity;
import com.ww.luzhoutong.adapter.ActivityAdapter;

import java.util.List;

public class ActivityListFragment extends BaseFragment {
    private Context mContext;
    private PullToRefreshListView refreshListView;
    private ActivityAdapter mAdapter;
    private VideoActivity parentActivity;
    private LayoutInflater mInflater;
    private boolean isNotMore;
    /**
     * Next offset to send on pull-up, copied from pagenation.row of the last good response; 0
     * before any.
     */
    private int row;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails with ClassCastException if the host activity is not a VideoActivity.
        parentActivity = (VideoActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_activity_list, null);
        initView(view);
        return view;
    }

    private void initView(View root) {
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.content_list_view);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new ActivityAdapter(mContext);
        refreshListView.getRefreshableView().setAdapter(mAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfo("0", false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfo("" + row, true);
            }
        });
        // Puts the list in its refreshing state; the library then runs the pull-down callback,
        // which makes the first request.
        refreshListView.setRefreshing();
    }

    @Override
    protected void lazyLoad() {

    }

    public void getInfo(String row, final boolean isUp) {
        // At the end of the data a pull-up stops the spinner and returns without a request;
        // pull-downs always go through.
        if (isNotMore && isUp) {
            refreshListView.onRefreshComplete();
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        new AHttpReqest(getActivity(), "http://api.example:8080/interactive/getVedioActivity", true) {
            {
                params = new AjaxParams();
                // This row is the parameter, not the field, so the offset the caller passed is
                // what the server gets.
                params.put("row", row);
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                PagenationBean page = JSONObject.parseObject(jsonObject.getString("pagenation"), PagenationBean.class);
                                // E.g. a page returning row 10 makes the next pull-up send "10";
                                // row 0 marks the last page.
                                ActivityListFragment.this.row = page.getRow();
                                List<ActivityListBean> beans = JSONObject.parseArray(jsonObject.getString("data"), ActivityListBean.class);
                                if (isUp) {
                                    mAdapter.addData(beans);
                                    if (page.getRow() == 0) isNotMore = true;
                                } else {
                                    // A pull-down clears the end flag, then sets it again if this
                                    // page already reports row 0.
                                    isNotMore = false;
                                    if (page.getRow() == 0) isNotMore = true;
                                    mAdapter.setData(beans);
                                }
                            } else if (jsonObject.getInteger("status") < 0) {
                                // Negative status shows errorDialog; any other non-zero status
                                // shows the server's message.
                                errorDialog.show();
                            } else
                                showToast(jsonObject.getString("message"));
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(int errorCode) {
                        // On failure the list keeps its current data; only the spinner is stopped.
                        Toast.makeText(ActivityListFragment.this.getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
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

/*
 * Shows a pull-to-refresh list of VideoBean items of one type, taken from the "TYPE" argument and
 * fetched page by page from the getVedioByType request. Types "2" and "3" also get a search box as
 * a list header, whose search key passes the trimmed text to the adapter's search. Pull-down sends
 * offset "0" and replaces the data, pull-up sends the stored row and appends. A row of 0 in the
 * response's pagenation marks the last page, and a pull-down whose page has size 0 reveals
 * emptyView.
 */
package com.ww.luzhoutong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.PagenationBean;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.util.DebugLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.adapter.VideoListAdapter;

import java.util.List;

import myutils.MyTool;

public class VideoListFragment extends BaseFragment {
    public final static String TYPE_LIVE = "1";
    public final static String TYPE_REPLEY = "2";
    public final static String TYPE_VIDEO = "3";
    /**
     * Overwritten in onCreateView by the "TYPE" argument and sent with every request as the type
     * parameter.
     */
    private String contentType = TYPE_LIVE;
    private Context mContext;
    private PullToRefreshListView refreshListView;
    private TextView emptyView;
    private VideoListAdapter mAdapter;
    private LayoutInflater mInflater;
    private boolean isNotMore;
    private int row;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_video_list, null);
        // getArguments must not be null here, so the fragment needs a Bundle set before it is
        // shown.
        contentType = getArguments().getString("TYPE");
        initView(view, inflater);
        return view;
    }

    private void initView(View root, LayoutInflater inflater) {
        emptyView = (TextView) root.findViewById(R.id.empty_text);
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.content_grid_view);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only replay and video lists get the search header; live lists have none.
        if (TYPE_VIDEO.equals(contentType) || TYPE_REPLEY.equals(contentType)) {
            View headView = inflater.inflate(R.layout.item_serche_head_layout, null);
            final EditText searchEdit = (EditText) headView.findViewById(R.id.search_edit);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String text = searchEdit.getText().toString().trim();
                    // Accepts the keyboard's search action or an Enter key event; event is null
                    // for plain editor actions, hence the null check.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        MyTool.e(text);
                        // Hands the text to the adapter only; no request is sent.
                        mAdapter.search(text);
                        return true;
                    }
                    return false;
                }
            });
            // Added before setAdapter, the order older ListView versions need for headers to
            // appear.
            refreshListView.getRefreshableView().addHeaderView(headView);
        }
        mAdapter = new VideoListAdapter(mContext);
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
        // The first page loads here directly, with offset "0" in replace mode.
        getInfo("0", false);
    }

    @Override
    protected void lazyLoad() {

    }

    public void getInfo(String row, final boolean isUp) {
        // Once the end is reached, pull-ups stop the spinner and return; pull-downs still go
        // through.
        if (isNotMore && isUp) {
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
            refreshListView.onRefreshComplete();
            return;
        }
        new AHttpReqest(getActivity(), "http://api.example:8080/interactive/getVedioByType", true) {
            {
                params = new AjaxParams();
                params.put("row", row);
                params.put("type", VideoListFragment.this.contentType);
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        // Stopped at once, so a parse error below still leaves the spinner
                        // stopped.
                        refreshListView.onRefreshComplete();
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            MyTool.e(jsonObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                PagenationBean page = JSONObject.parseObject(jsonObject.getString("pagenation"), PagenationBean.class);
                                List<VideoBean> beans = JSONObject.parseArray(jsonObject.getString("data"), VideoBean.class);
                                // E.g. row 20 makes the next pull-up send "20"; row 0 means no
                                // further pages.
                                VideoListFragment.this.row = page.getRow();
                                DebugLog.debugShowMsg(1, beans.toString()+"--------------");
                                if (isUp) {
                                    // A pull-up only ever sets the end flag; clearing it takes a
                                    // pull-down.
                                    if (page.getRow() == 0) isNotMore = true;
                                    mAdapter.addData(beans);
                                } else {
                                    isNotMore = false;
                                    mAdapter.setData(beans);
                                    if (page.getRow() == 0) isNotMore = true;
                                    // Based on pagenation.size, not the length of beans: size 0
                                    // shows the empty text, any other size hides it; pull-ups
                                    // leave it unchanged.
                                    if (page.getSize() == 0) emptyView.setVisibility(View.VISIBLE);
                                    else emptyView.setVisibility(View.GONE);
                                }
                            } else if (jsonObject.getInteger("status") < 0) {
                                // Negative status shows errorDialog; other non-zero status shows
                                // the server's message.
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
                        // On failure the loaded list stays as it was; only the spinner stops.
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

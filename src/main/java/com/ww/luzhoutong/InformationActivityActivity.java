/*
 * Pages through an activity list from the server into a pull-to-refresh list that can be pulled at
 * both ends. A pull-down clears mData and requests row 0; each successful response appends its
 * items and stores the server's pagenation row in _row. The next pull-up sends _row, or, when it
 * is 0, shows a toast and ends the pull after a second without making a request. Tapping an item
 * opens WebActivity with the item's URL.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.InformationActivityBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InformationActivityActivity extends TitleActivity {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private List<InformationActivityBean> mData = new ArrayList<InformationActivityBean>();
	/**
	 * Row offset for the next page, as returned by the last response; it is 0 before any load, and
	 * 0 also means there is nothing more to fetch.
	 */
	private int _row;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_information_activity);
		setTitleText("酒城活动");
		init();
		// Entering the refreshing state fires onPullDownToRefresh, which loads the first page.
		mPullToRefreshListView.setRefreshing(true);
	}

	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing first matters because responses append; without it a reload
						// would repeat the old items under the new ones.
						mData.clear();
						mAdapter.notifyDataSetChanged();
						getData(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (_row == 0) {
							showToast("没有更多了");
							// With no request to wait for, the pull-up indicator is ended after
							// 1000 ms instead of being left running.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							}, 1000);
						} else {
							getData(_row);
						}
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);
	}

	private ViewHolder mHolder;
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and looks up children only for new views; recycled views reuse the holder
			// kept in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_activity_information_activity, null);
				mHolder = new ViewHolder();
				mHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				mHolder.title = (TextView) convertView.findViewById(R.id.text1);
				mHolder.content = (TextView) convertView
						.findViewById(R.id.text2);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			final InformationActivityBean bean = mData.get(position);
			ImageLoader.getInstance().displayImage(bean.getImage(),
					mHolder.image, BaseApplication.getDisplayImageOptions());
			mHolder.title.setText(bean.getTitle());
			mHolder.content.setText(bean.getSummary());
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, WebActivity.class);
					intent.putExtra("TITLE", "活动详情");
					intent.putExtra("URL", bean.getUrl());
					startActivity(intent);
				}
			});
			return convertView;
		}
	};

	private class ViewHolder {
		ImageView image;
		TextView title, content;
	}

	private void getData(int row) {
		new AHttpReqest(InformationActivityActivity.this,
				"http://server.example:8080/msg/getActivityList", false) {

			@Override
			protected void save(JSONObject json) {
			}
			{
				params = new AjaxParams();
				// Example: a pull-up after a response that returned row 20 sends "20" here.
				params.put("row", row + "");

				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (null != responseObject) {
							Log.e("aaaa", responseObject.toString());
							JSONObject response = JSONObject
									.parseObject(responseObject.toString());
							if (response.getInteger("status") == 0) {
								String arrString = response.getJSONArray("data")
										.toString();
								List<InformationActivityBean> list = JSONArray
										.parseArray(
												arrString,
												InformationActivityBean.class);
								// Stores the server's next offset for the following pull-up; it is
								// read from a second parse of the same response text.
								_row = JSONObject
										.parseObject(responseObject.toString())
										.getJSONObject("pagenation")
										.getInteger("row");
								Log.e("row", row + "");
								// Appends the page, so pull-up pages build up in the order they
								// arrive.
								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (response.getInteger("status") < 0) {

								errorDialog.show();
							} else {
								showToast(response.getString("message"));
							}
							// Ends the indicator for every status once a non-null response has
							// been handled.
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
		}.start();
	}
}

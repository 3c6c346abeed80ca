/*
 * Shows a paged list of tourism entries loaded from a server, with pull-down to reload and pull-up
 * to fetch more. Pull-down clears mData and requests row 0. Each successful response appends its
 * items and stores the server's next row in _row, which the next pull-up sends back. A tap on an
 * item opens TourismDescriptActivity with the bean and type 1. The adapter reads mData directly,
 * so every change to it is followed by notifyDataSetChanged.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.TourismBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TourismActivity extends TitleActivity {

	private List<TourismBean> mData = new ArrayList<TourismBean>();
	private ListView mListView;
	private ViewHolder mHolder;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Next row to request, as reported by the server; -1 means no page has been loaded yet, and 0
	 * is treated as no more pages.
	 */
	private int _row = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_information_layout);
		setTitleText("旅游资讯");
		init();
	}

	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// BOTH enables pull-down and pull-up, which land in the two callbacks below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before the request stops a reload from duplicating items; the
						// list shows empty until the first page arrives.
						mData.clear();
						mAdapter.notifyDataSetChanged();
						getData(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: if the last response set _row to 20, pull-up requests row 20;
						// if it set 0, a "no more" toast appears and the indicator closes after
						// 1000 ms without a request. Before any load _row is -1, so pull-up
						// requests row -1.
						if (_row == 0) {
							showToast("没有更多了");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							}, 1000);
						} else
							getData(_row);
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);
		// Starts the list in the refreshing state when the screen opens.
		mPullToRefreshListView.setRefreshing(true);
	}

	/**
	 * Rows reuse views through ViewHolder tags stored on convertView; mHolder is only a scratch
	 * field for the row being bound.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_tourism_layout, null);
				mHolder = new ViewHolder();
				mHolder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				mHolder.textViews = new TextView[] {
						(TextView) convertView.findViewById(R.id.text1),
						(TextView) convertView.findViewById(R.id.text2) };
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			TourismBean tourismBean = mData.get(position);
			ImageLoader.getInstance().displayImage(tourismBean.getPicture(),
					mHolder.imageView,
					BaseApplication.getDisplayImageOptions());
			mHolder.textViews[0].setText(tourismBean.getTitle());
			mHolder.textViews[1].setText(tourismBean.getProfile());
			// The listener is rebound on every getView, so a recycled view always opens the item
			// at its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(TourismActivity.this,
							TourismDescriptActivity.class);
					intent.putExtra("data", mData.get(position));
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			});
			return convertView;
		}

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
	};

	private class ViewHolder {
		ImageView imageView;
		TextView[] textViews;
	}

	/**
	 * Sends row as a string parameter; the request is configured in an instance initializer of an
	 * anonymous AHttpReqest subclass and started immediately.
	 */
	private void getData(final int row) {
		new AHttpReqest(TourismActivity.this,
				"http://api.tourism.example:8080/msg/getTourList", false) {
			{

				params = new AjaxParams();
				params.put("row", row + "");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							// Status 0 is success, a negative status shows errorDialog, and a
							// positive one shows the server's message as a toast; all three then
							// end the refresh indicator.
							if (jsonObject.getInteger("status") == 0) {
								String arrString = jsonObject.getJSONArray(
										"data").toString();
								List<TourismBean> list = JSONArray.parseArray(
										arrString, TourismBean.class);
								// The response is parsed a second time to read pagenation.row,
								// which becomes the row sent on the next pull-up.
								_row = JSONObject.parseObject(
										responseObject.toString()).getJSONObject("pagenation")
										.getInteger("row");
								Log.e("row", row + "");
								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onFail(int errorCode) {
						// A failed request only stops the indicator; mData and _row stay as they
						// were.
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

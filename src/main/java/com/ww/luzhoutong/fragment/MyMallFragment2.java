/*
 * Loads the user's orders page by page into a pull-to-refresh list. Both pull directions call
 * getData: pull down with row 0 to replace the list, pull up with the row the server last returned
 * to append. The field isPrepared and BaseFragment's isVisible gate the first load in lazyLoad,
 * and load only triggers a refresh so the listener does the fetch. The confirm-receipt button
 * round-trips through request code 1 to reload.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.ConfirmReceiptActivity;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders tab (订单) of MyMallActivity: the user's orders from mall/getOrderList, newest first, with
 * time, status, goods and sum. Pull down reloads, pull up loads the next page (param row, from
 * the previous pagenation.row; 0 = no more). A shipped order offers "确认收货", which opens
 * ConfirmReceiptActivity with the order id (extra "data"); the list is reloaded afterwards.
 * Order fields read: id, created, status (unpaid/paid/shipped/received), goods (text, e.g.
 * "泸州老窖 头曲 500ml x1") and total (the sum).
 */
public class MyMallFragment2 extends BaseFragment {
	/**
	 * Set at the end of onCreateView, so lazyLoad never touches the list view before it exists.
	 */
	private boolean isPrepared;
	private PullToRefreshListView mPullToRefreshListView;
	private List<JSONObject> mData = new ArrayList<JSONObject>();
	/**
	 * Paging cursor from the last response's pagenation.row; 0 means no further page, e.g. a reply
	 * with row 20 makes the next pull-up send row=20.
	 */
	private int _row;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh_list, null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefreshlistview);
		// BOTH enables pull down and pull up, which call the two listener methods below.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (_row == 0) {
					showToast("没有更多了");
					// onRefreshComplete is delayed 1000 ms instead of called here, so the header
					// closes a second after the toast.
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
		// mAdapter is a field initializer, so it already exists when onCreateView runs.
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Loads once the view is built and the tab is shown, while the list is still empty.
		if (!isPrepared || !isVisible) {
			return;
		}
		// Only an empty list loads, so returning to the tab does not fetch again.
		if (mData.size() <= 0) {
			load();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ConfirmReceiptActivity gives no result on success, so the list is always reloaded.
		if (requestCode == 1)
			load();
	}

	/** Shows the refresh header; the refresh listener then loads the first page. */
	private void load() {
		mPullToRefreshListView.setRefreshing(true);
	}

	/** row 0 loads the first page in place of the list, any other row appends that page. */
	private void getData(final int row) {
		new AHttpReqest(_this, "http://mall.example:8080/mall/getOrderList", false) {
			@Override
			protected void save(JSONObject json) {
			}

			{
				// The instance initializer sets params and the listener before start() runs the
				// request.
				params = new AjaxParams();
				params.put("row", row + "");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object responseObject) {
						// Status 0 is success, below 0 shows the shared error dialog, above 0
						// shows the server's message.
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							int status = jsonObject.getInteger("status");
							if (status == 0) {
								JSONArray list = jsonObject.getJSONArray("data");
								// Stored before the list is filled, so the next pull-up already
								// uses it.
								_row = jsonObject.getJSONObject("pagenation").getInteger("row");
								// A first-page reply replaces the list inside the callback, so old
								// rows stay shown until new ones arrive.
								if (row == 0)
									mData.clear();
								for (int i = 0; i < list.size(); i++)
									mData.add(list.getJSONObject(i));
								mAdapter.notifyDataSetChanged();
							} else if (status < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
						}
						// Reached on every outcome, including a null response, so the refresh
						// header always closes.
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFail(int errorCode) {
						// A failure keeps the current rows and only ends the refresh.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
		}.start();
	}

	private static String statusText(String status) {
		if ("unpaid".equals(status))
			return "待付款";
		if ("paid".equals(status))
			return "待发货";
		if ("shipped".equals(status))
			return "已发货";
		if ("received".equals(status))
			return "已收货";
		// Unknown status values are shown as received.
		return status;
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused without a holder, so each bind looks up the views again.
			if (convertView == null)
				convertView = _this.getLayoutInflater().inflate(R.layout.item_my_mall_order, null);
			final JSONObject order = mData.get(position);
			((TextView) convertView.findViewById(R.id.order_time)).setText(order.getString("created"));
			((TextView) convertView.findViewById(R.id.order_status)).setText(statusText(order.getString("status")));
			((TextView) convertView.findViewById(R.id.order_goods)).setText(order.getString("goods"));
			((TextView) convertView.findViewById(R.id.order_price)).setText("合计： ¥" + order.getString("total"));
			Button receipt = (Button) convertView.findViewById(R.id.order_receipt);
			// Visibility is set on every bind because a reused row may come from a shipped order.
			receipt.setVisibility("shipped".equals(order.getString("status")) ? View.VISIBLE : View.GONE);
			receipt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, ConfirmReceiptActivity.class);
					intent.putExtra("data", order.getString("id"));
					// Request code 1 is what onActivityResult checks to reload the list.
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Position serves as id.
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
}

/*
 * Lists used cars in a pull-to-refresh list that pages through the server's used-car list. Pulling
 * down requests row "0" and replaces the list. Pulling up requests the row offset that the last
 * response stored in nextRow, and a nextRow of 0 means there is no further page. getData fills
 * mData and notifies mAdapter, which binds each car's first photo, title, year, mileage and price
 * and opens DetailsActivity on tap. A guide image dialog appears once, on the first launch,
 * remembered by a flag in the "flash" preferences.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.PhotosBean;
import com.cn.ww.bean.UsedcarBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.dialog.MainDialog2;
import com.ww.luzhoutong.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class UsedCarActivity extends TitleActivity {

	private List<UsedcarBean> mData = new ArrayList<UsedcarBean>();
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Reassigned on each getView call, so it points only at the row being bound in that call.
	 */
	private ViewHolder mHolder;
	/**
	 * Offset of the next page, taken from pagenation.row of the last successful response. It is 0
	 * before any response and whenever the server reports no more rows.
	 */
	private int nextRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_used_car);
		setTitleText("二手车");
		SharedPreferences sp = getSharedPreferences("flash",
				MODE_PRIVATE);
		boolean firstBoot = sp.getBoolean("is_first_boot_UsedCarActivity", true);

		// The flag is committed before the dialog shows, so the guide is not shown again even if
		// this launch ends with the dialog still open.
		if (firstBoot) {
			SharedPreferences.Editor mEditor = sp.edit();
			mEditor.putBoolean("is_first_boot_UsedCarActivity", false);
			mEditor.commit();

			final MainDialog2 mainDialog2 = new MainDialog2(_this);
			mainDialog2.setImageRsid(R.drawable.guide_esc);
			mainDialog2.show();
		}

		title_right.setVisibility(View.VISIBLE);
		title_right.setImageResource(R.drawable.add_contact);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(UsedCarActivity.this,UsedCarAddActivity.class);
				startActivity(mIntent);
			}
		});
		init();
		// Starts the first load: entering the refreshing state calls the pull-down listener, which
		// requests row "0".
		mPullToRefreshListView.setRefreshing(true);
	}

	private void init() {

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The rows shown stay until the first page arrives and replaces them.
						getData("0");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, after a response with pagenation.row 20, pulling up
						// requests row "20". Once a response returns 0, pulling up only shows the
						// no-more toast.
						if (nextRow != 0) {
							getData(nextRow + "");
						} else {
							showToast("没有更多了");
							// Ending the refresh is posted 1000 ms later rather than called at
							// once, so the indicator stays up for a second alongside the toast.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							}, 1000);
						}
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Requests one page starting at row, with issuer "0". On status 0 it parses data into
	 * UsedcarBean objects, stores the next offset, clears mData only when row is "0", appends the
	 * page and refreshes the adapter. Each branch of the reply, and onFail too, ends the
	 * refreshing state so the list can be pulled again.
	 */
	private void getData(final String row) {

		new AHttpReqest(getApplicationContext(),
				"http://official.example:8080/usedcar/getUsedcarList", false) {

			@Override
			protected void save(JSONObject json) {
			}

			{
				params = new AjaxParams();
				params.put("row", row);
				params.put("issuer", "0");

				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onSuccess(Object responseObject) {

						Log.e("aaaa", responseObject.toString());
						JSONObject jsonObject = JSONObject
								.parseObject(responseObject.toString());
						if (jsonObject.getInteger("status") == 0) {// 获取数据成功
							String arrString = jsonObject.getJSONArray("data")
									.toString();
							List<UsedcarBean> cars = JSONArray.parseArray(
									arrString, UsedcarBean.class);
							nextRow = JSONObject.parseObject(
									responseObject.toString()).getJSONObject(
									"pagenation").getInteger("row");
							// Logs the requested row, not the new nextRow.
							Log.e("row", row + "");
							if ("0".equals(row)) {
								mData.clear();
							}
							// For any row other than "0" the page is appended after earlier pages.
							// Requesting rows 0 and then 20 leaves both pages in order.
							mData.addAll(cars);
							mAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
						} else if (jsonObject.getInteger("status") < 0){
							errorDialog.show();
							mPullToRefreshListView.onRefreshComplete();
						}else {
							showToast(jsonObject.getString("message"));
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onFail(int statusCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
		}.start();
	}

	/**
	 * Reads straight from mData, so any change to mData has to be followed by notifyDataSetChanged
	 * before the list draws again.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Only new rows are inflated and get their five views cached in a ViewHolder tag;
			// recycled rows reuse that tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_activity_used_car, null);
				mHolder = new ViewHolder();
				mHolder.image = (RoundImageView) convertView
						.findViewById(R.id.used_car_list_item_icon);
				mHolder.title = (TextView) convertView
						.findViewById(R.id.used_car_list_item_title);
				mHolder.date = (TextView) convertView
						.findViewById(R.id.used_car_list_item_date);
				mHolder.mileage = (TextView) convertView
						.findViewById(R.id.used_car_list_item_mileage);
				mHolder.price = (TextView) convertView
						.findViewById(R.id.used_car_list_item_price);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			UsedcarBean mBean = mData.get(position);
			// photos is a JSON array string. Only the first photo is shown; an empty array shows the
			// empty-uri image, so a reused row drops the previous car's photo.
			List<PhotosBean> photos = JSONArray.parseArray(mBean.getPhotos(),
					PhotosBean.class);
			if (photos.size() != 0) {
				ImageLoader.getInstance().displayImage(
						photos.get(0).getPhoto(), mHolder.image,
						BaseApplication.getDisplayImageOptions());
			} else {
				ImageLoader.getInstance().displayImage(null, mHolder.image,
						BaseApplication.getDisplayImageOptions());
			}
			mHolder.title.setText(mBean.getTitle());
			// Values are shown as received, with 年, 公里 and 万 suffixes added here.
			mHolder.date.setText(mBean.getRegistration_date() + "年");
			mHolder.mileage.setText(mBean.getMileage() + "公里");
			mHolder.price.setText(mBean.getPrice() + "万");

			// A fresh listener is set on each bind and captures this position, so a recycled row
			// opens the car it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(UsedCarActivity.this,
							DetailsActivity.class);
					mIntent.putExtra("TYPE", DetailsActivity.CAR_TYPE);
					mIntent.putExtra("data", mData.get(position));
					startActivity(mIntent);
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

	/**
	 * Caches a row's views so that binding a recycled row needs no findViewById calls.
	 */
	private class ViewHolder {
		RoundImageView image;
		TextView title;
		TextView date;
		TextView mileage;
		TextView price;
	}

}

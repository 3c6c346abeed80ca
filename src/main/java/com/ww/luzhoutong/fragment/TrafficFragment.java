/*
 * Shows a pull-to-refresh list of traffic reports for one category, fetched page by page with a
 * cursor that the server returns. The refresh paths do not call the server themselves: they reset
 * or keep the cursor `_row` and then ask MainActivity for a location. `getData` then posts the
 * cursor, the category and MainActivity's coordinates, and folds the answer into `mData`, the one
 * list the adapter reads. Each answer, good or failed, ends the refresh, sets
 * MainActivity.locationState back to true and closes the progress dialog.
 */
package com.ww.luzhoutong.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.cn.ww.bean.TrafficBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.MainActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.TrafficActivity;
import com.ww.luzhoutong.TrafficInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class TrafficFragment extends BaseFragment {
	/**
	 * Set only after onCreateView has built the views, so that lazyLoad does nothing while the
	 * list widget is still null.
	 */
	private boolean isPrepared;
	public PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ViewHolder mHolder;
	private LocationClient mLocation;
	/**
	 * Paging cursor sent as "row": 0 means the next answer is the first page, and after each
	 * successful answer it holds the server's pagenation.row value.
	 */
	private int _row;
	private String categoryId;
	ProgressDialog progressDialog;
	/**
	 * Used when the system recreates the fragment; onCreate takes the category id back from the
	 * arguments.
	 */
	public TrafficFragment() {

	}

	/**
	 * The id is kept both in the field and in the arguments bundle, so onCreate can read it back
	 * when the system recreates the fragment.
	 */
	public TrafficFragment(int categoryId) {
		super();
		this.categoryId = categoryId + "";
		Bundle args = new Bundle();
		args.putString("categoryId", this.categoryId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments that carry "categoryId"; the no-argument constructor sets none, so that
		// path depends on arguments being supplied before onCreate.
		categoryId = getArguments().getString("categoryId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refresh_list, null);
		initView(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Starts the refresh only once the views exist, the fragment is marked visible and the
		// list is still empty, so showing the tab again keeps rows already loaded.
		if (isPrepared && isVisible) {
			if (mData.size() <= 0) {
				mPullToRefreshListView.setRefreshing(true);
			}
		}
	}

	/**
	 * The dialog is built once and then reused; clearing the rows and setting the cursor to 0
	 * makes the next answer fill the list from the first page.
	 */
	public void getAllData() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(_this, "", _this.getString(R.string.loading_msg));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		mData.clear();
		mAdapter.notifyDataSetChanged();
		_row = 0;
		MainActivity.getInstance().getLocation(true,false);
	}

	private void initView(View v) {
		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pulltorefreshlistview);
		// BOTH turns on pull-down, which restarts from the first page, and pull-up, which asks for
		// the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from the first page: the cursor goes back to 0 and
						// the first page's answer replaces the rows (see getData).
						_row = 0;
						MainActivity.getInstance().getLocation(true,false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A cursor of 0 after an answer means the server reported no further page,
						// so no request runs, and the pull-up spinner is ended one second later
						// here.
						if (_row == 0) {
							showToast("没有更多了");
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							}, 1000);
						} else {// 获取新的位置坐标
							MainActivity.getInstance().getLocation(true,false);
						}
					}
				});
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper holds.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The single backing list: getAllData clears it, getData clears or appends to it, and the
	 * adapter, the play handler and getPlayString read it by index.
	 */
	private List<TrafficBean> mData = new ArrayList<TrafficBean>();
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder pattern: a holder is built only for a newly inflated row and kept as its tag;
			// the `mHolder` field is overwritten on every call, so it only holds the current row.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_traffic_layout, null);
				mHolder = new ViewHolder();
				mHolder.content = (TextView) convertView
						.findViewById(R.id.traffic_content);
				mHolder.status = (TextView) convertView
						.findViewById(R.id.traffic_status);
				mHolder.time = (TextView) convertView
						.findViewById(R.id.traffic_time);
				mHolder.icon = (ImageView) convertView
						.findViewById(R.id.traffic_img);
				mHolder.playImgae = (ImageView) convertView
						.findViewById(R.id.traffic_play);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			TrafficBean bean = mData.get(position);
			mHolder.content.setText(bean.getContent());
			mHolder.status.setText(bean.getStatus_summary());
			mHolder.time.setText(bean.getCreated());
			// The status string is parsed as an integer and 1, 2 and 3 choose the green, yellow
			// and red icon; any other value sets no icon here.
			switch (Integer.valueOf(bean.getStatus())) {
			case 1:// 绿色
				mHolder.icon.setImageResource(R.drawable.traffic_lv);
				break;
			case 2:// 黄色
				mHolder.icon.setImageResource(R.drawable.traffic_huang);
				break;
			case 3:// 红色
				mHolder.icon.setImageResource(R.drawable.traffic_hong);
				break;

			default:
				break;
			}
			// Play queues this row's text and the text of every row after it, each tagged with its
			// list index; for example, tapping position 2 in a five-row list queues rows 2, 3 and
			// 4 with ids "2", "3" and "4". The host must be a TrafficActivity.
			mHolder.playImgae.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
					for (int i = position; i < mData.size(); i++) {
						SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
						bag.setText(mData.get(i).getContent());
						bag.setUtteranceId(i + "");
						bags.add(bag);
					}
					((TrafficActivity) _this).spack(bags);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, TrafficInfoActivity.class);
					intent.putExtra("BEAN", mData.get(position));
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

		public void setData(List<TrafficBean> list) {
			mData = list;
			notifyDataSetChanged();
		}

	};

	/**
	 * Sends the current cursor (0 for the first page) and reads lon and lat from MainActivity at
	 * the time the call is made. The first page's rows replace the list; later pages are appended.
	 */
	public void getData(final String mile) {
		// Read before the request because the answer overwrites `_row`; with `_row` at 0 the
		// answer replaces the rows, and with `_row` at 20 it is appended.
		final boolean first = _row == 0;
		new AHttpReqest(_this, "http://app.example:8080/traffic/getTrafficList", false) {
			{
				params = new AjaxParams();
				params.put("category_id", categoryId);
				params.put("row", _row + "");
				params.put("lon", MainActivity.getInstance().lon);
				params.put("lat", MainActivity.getInstance().lat);
				params.put("mile", mile);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject
									.toString());

							// Status 0 is success and is the only case that changes rows or the
							// cursor; a negative status shows the inherited errorDialog, and a
							// positive one shows the server's message.
							if (jsonObject.getInteger("status") == 0) {

								String arrString = jsonObject.getJSONArray(
										"data").toString();
								List<TrafficBean> list = JSONArray.parseArray(
										arrString, TrafficBean.class);
								// The response is parsed a second time to read pagenation.row,
								// which becomes the cursor for the next pull-up.
								_row = JSONObject.parseObject(
										responseObject.toString())
										.getJSONObject("pagenation")
										.getInteger("row");
								Log.e("row", _row + "");
								if (first) {
									mData.clear();
								}
								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else {
								if (jsonObject.getInteger("status") < 0) {
									errorDialog.show();
								} else {
									showToast(jsonObject.getString("message"));
								}
							}
							// Every answer ends the refresh and reopens the location gate.
							mPullToRefreshListView.onRefreshComplete();
							MainActivity.getInstance().locationState = true;
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");

					}

					@Override
					public void onFail(int errorCode) {
						// Failure does the same cleanup as an answer but leaves the cursor and
						// rows unchanged, so the next pull-up asks for the same page again.
						mPullToRefreshListView.onRefreshComplete();
						MainActivity.getInstance().locationState = true;
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(mContext, "网络连接错误，请检查网络。", Toast.LENGTH_SHORT).show();
					}
				});

			}

			// Left empty; all handling of the answer is in the listener above.
			@Override
			protected void save(JSONObject json) {

			}

		}.start();

	}

	private class ViewHolder {
		ImageView icon;
		TextView content;
		TextView status;
		TextView time;
		ImageView playImgae;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocation != null && mLocation.isStarted())
			mLocation.stop();
	}

	/**
	 * Builds one speech item per row, tagged with its index; with no rows it returns null rather
	 * than an empty list, so callers must check for null.
	 */
	public List<SpeechSynthesizeBag> getPlayString() {
		if (mData.size() != 0) {
			List<SpeechSynthesizeBag> list = new ArrayList<SpeechSynthesizeBag>();
			for (int i = 0; i < mData.size(); i++) {
				SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
				bag.setText(mData.get(i).getContent());
				bag.setUtteranceId(i + "");
				list.add(bag);
			}

			return list;
		}
		return null;
	}
}

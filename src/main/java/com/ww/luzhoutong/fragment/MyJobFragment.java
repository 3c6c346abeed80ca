/*
 * Shows the user's own job posts in a pull-to-refresh list whose rows swipe open to reveal edit
 * and delete buttons. onCreateView builds the list and calls lazyLoad, which starts a refresh only
 * while mData is empty. Pulling down loads row 0 and pulling up loads from nextRow, both through
 * getData, which fills mData and notifies mAdapter. mAdapter binds each JobBean, and its buttons
 * either call removeJob, which drops the row on success, or open PullInfoActivity for an edit
 * whose result reloads the list. openSwipeItem is shared by the swipe listeners and the scroll
 * listener, so scrolling closes an open row.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.JobBean;
import com.cn.ww.enmu.DragEdge;
import com.cn.ww.enmu.ShowMode;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.DetailsActivity;
import com.ww.luzhoutong.PullInfoActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.view.BaseSwipeAdapter;
import com.ww.luzhoutong.view.ZSwipeItem;
import com.ww.luzhoutong.view.ZSwipeItem.SwipeListener;

import java.util.ArrayList;
import java.util.List;

public class MyJobFragment extends BaseFragment {
	/**
	 * Set once the views exist; lazyLoad does nothing before that, since mPullToRefreshListView
	 * would still be null.
	 */
	private boolean isPrepared;
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Reassigned on every fillValues call to the holder of the row being bound.
	 */
	private ViewHolder mHolder;



	/**
	 * Rows in server order. getData clears it for row "0" and appends other pages, removeJob drops
	 * one index, and the adapter reads it directly.
	 */
	private List<JobBean> mData = new ArrayList<JobBean>();



	/**
	 * Offset for the next page, taken from pagenation.row in the reply; 0 means there are no more
	 * pages, so pull-up shows the no-more toast instead of sending a request.
	 */
	private int nextRow;

	private ListView mListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh_list,
				null);
		init(view);
		isPrepared = true;
		// lazyLoad runs here because isPrepared has just become true; with an empty list it starts
		// the first load.
		lazyLoad();
		return view;
	}

	// An edit that succeeded (resultCode 3) reloads the list.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 3) {
			mPullToRefreshListView.setRefreshing(true);
		}
	}

	private void init(View v) {
		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pulltorefreshlistview);
		// BOTH enables pull-down to reload from row 0 and pull-up to fetch the page at nextRow.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The reply to row "0" replaces mData (see getData), so the rows stay
						// shown while the reload runs and when it fails.
						getData("0");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (nextRow == 0) {
							showToast("没有更多了");
							// With no request to send, nothing else calls onRefreshComplete, so
							// the footer is reset here after a one-second delay.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							}, 1000);

						} else {
							// nextRow is sent as a string, e.g. 20 becomes "20"; only "0" clears
							// mData in getData.
							getData(nextRow + "");
						}
					}
				});

		// The inner ListView carries the adapter and the scroll listener, while the PullToRefresh
		// wrapper handles the pull gestures.
		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// openSwipeItem holds the one row that is swiped open. It is set in onOpen and
				// cleared in onClose. Any touch scroll or fling closes that row; idle leaves it as
				// it is.
				if (openSwipeItem != null) {
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_FLING:

						openSwipeItem.close();
						break;

					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

						openSwipeItem.close();
						break;

					case OnScrollListener.SCROLL_STATE_IDLE:

						break;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Starts a load only once the views exist and only while mData is empty, so a second call
	 * leaves loaded rows alone. setRefreshing(true) shows the header and runs the pull-down
	 * listener, which loads row "0".
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || mData.size() > 0) {
			return;
		}
		mPullToRefreshListView.setRefreshing(true);
	}

	private ZSwipeItem openSwipeItem = null;
	/**
	 * Swipe adapter over mData: generateView inflates item_my_job and fillValues binds a JobBean
	 * to it, while getSwipeLayoutResourceId names the ZSwipeItem inside that layout.
	 */
	private BaseAdapter mAdapter = new BaseSwipeAdapter() {

		// Ids are just positions, so they change when rows are removed or reloaded.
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
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe_item;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {

			return _this.getLayoutInflater().inflate(
					R.layout.item_my_job, parent, false);
		}

		@Override
		public void fillValues(final int position, View convertView) {
			// A null tag marks a freshly inflated view; its children are looked up once and cached
			// as the tag for later binds.
			if (convertView.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.swipeItem = (ZSwipeItem) convertView
						.findViewById(R.id.swipe_item);
				mHolder.text = (TextView) convertView.findViewById(R.id.text);
				mHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
				mHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
				mHolder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
                mHolder.del = (LinearLayout) convertView.findViewById(R.id.delete);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
				Log.e("hei","asdasd");
			}
			final JobBean jobBean = mData.get(position);

			// Mode, edge and closed state are set on every bind, so a recycled row never shows the
			// previous job swiped open.
			mHolder.swipeItem.setShowMode(ShowMode.PullOut);
			mHolder.swipeItem.setDragEdge(DragEdge.Right);
			mHolder.swipeItem.close();

			// Both salaries must be the string "0" for the negotiable label. Otherwise they are
			// joined: "3000" and "5000" give "3000~5000元/月", and "0" with "5000" gives
			// "0~5000元/月".
			if(jobBean.getMin_salary().equals("0")&&jobBean.getMax_salary().equals("0")){
				mHolder.text.setText("面议");
			}else{
				mHolder.text.setText(jobBean.getMin_salary() + "~"
						+ jobBean.getMax_salary() + "元/月");
			}

            // The listener captures the job id and the position at bind time; removeJob removes
            // that index once the server reports status 0.
            mHolder.del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeJob(jobBean.getId() + "", position);
                }
            });

			// The job goes to the editor as the data extra with request code 3; onActivityResult
			// reloads the list when the result code is 3.
			mHolder.edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(),
							PullInfoActivity.class);
					intent.putExtra("data", jobBean);
					startActivityForResult(intent, 3);

				}
			});
			//详情
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra("TYPE", 2);
					intent.putExtra("data", mData.get(position));
					intent.putExtra("type_", jobBean.getType());
					startActivity(intent);

				}
			});

			// Type 0 is labelled as a recruitment post; every other type gets the job-seeking
			// label.
			if (jobBean.getType() == 0) {
				mHolder.text1.setText("【招聘】" + jobBean.getTitle());
			} else {
				mHolder.text1.setText("【求职】" + jobBean.getTitle());
			}
			mHolder.text2.setText(jobBean.getDescription());
			// The only effect of this listener is to keep openSwipeItem pointing at the open row for
			// the scroll listener.
			mHolder.swipeItem.addSwipeListener(new SwipeListener() {

				@Override
				public void onUpdate(ZSwipeItem layout,
									 int leftOffset, int topOffset) {

				}

				@Override
				public void onStartOpen(ZSwipeItem layout) {
				}

				@Override
				public void onStartClose(ZSwipeItem layout) {

				}

				@Override
				public void onOpen(ZSwipeItem layout) {
					openSwipeItem = layout;
				}

				@Override
				public void onHandRelease(ZSwipeItem layout,
										  float xvel, float yvel) {

				}

				@Override
				public void onClose(ZSwipeItem layout) {
					openSwipeItem = null;
				}
			});

		}
	};
	/**
	 * Loads one page starting at offset row. On status 0 it appends the rows (the page at row "0"
	 * replaces them) and stores the next offset. A negative status shows errorDialog, and a
	 * positive one shows the server's message. Every answer ends the refresh; a failure says so.
	 */
	private void getData(final String row) {
		new AHttpReqest(_this, "http://server.example:8080/job/getPersonalJob", false) {
			@Override
			protected void save(JSONObject json) {

			}

			{
				// The instance initializer runs during construction, so params and the listener
				// are set before start() sends the request.
				params = new AjaxParams();
				params.put("row", row);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								String arrString = jsonObject.getJSONArray(
										"data").toString();
								List<JobBean> list = JSONArray.parseArray(
										arrString, JobBean.class);
								// The next offset comes from pagenation.row. For example,
								// {"status":0,"data":[...],"pagenation":{"row":20}} sets nextRow
								// to 20, so the next pull-up sends "20"; a reply with row 0 ends
								// paging.
								nextRow = JSONObject
										.parseObject(responseObject.toString())
										.getJSONObject("pagenation")
										.getInteger("row");
								Log.e("row",row+"");
								// Only the first page clears the old rows, and only after a reply
								// with status 0 has arrived.
								if ("0".equals(row)) {
									mData.clear();
								}
								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
							// Reached for every status, so the header or footer is reset whether
							// rows came back or not.
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onFail(int errorCode) {
						// A failed request ends the refresh and leaves mData as it was.
						mPullToRefreshListView.onRefreshComplete();
						showToast("网络连接错误，请检查网络。");
					}
				});
			}
		}.start();
	}

	/**
	 * Cached views of one row, stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView text,text1,text2;
		LinearLayout edit,del;
		ZSwipeItem swipeItem;
	}
	/**
	 * Deletes the job with this id on the server. On status 0 it shows a success dialog and
	 * removes mData at position, so position must still point at that job. A negative status opens
	 * errorDialog, a positive one shows the server's message, and a failed request shows nothing.
	 */
	private void removeJob(String id,int position){
		new AHttpReqest(getActivity(), "http://server.example:8080/job/removeJob",true) {
			@Override
			protected void save(JSONObject json) {

			}

			{
				params = new AjaxParams();
				params.put("id", id);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {

								hintDialog.setMessage("删除成功");
								hintDialog.show();
								mData.remove(position);
								mAdapter.notifyDataSetChanged();

							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onFail(int errorCode) {

					}
				});
			}
		}.start();
	}
}

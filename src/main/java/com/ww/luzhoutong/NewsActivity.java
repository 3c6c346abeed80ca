/*
 * Shows a paged news feed in a pull-to-refresh list whose rows also offer liking and comment
 * previews. Pulling down clears mData and requests from row 0. Pulling up requests from _row, the
 * cursor the server last returned, and stops when that cursor is 0. getData appends each page and
 * refreshes mAdapter, while doLike toggles one item's like state on the server and mirrors the
 * change locally. Tapping a row opens a detail screen, tapping the comment areas opens
 * NewsReplyActivity for a result, and a returned result reloads the feed from the top.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.CommentBean;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.PhotosBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends TitleActivity {
	/**
	 * Backing list for mAdapter: pages from getData are appended here, and doLike edits entries in
	 * place.
	 */
	private List<NewsBean> mData = new ArrayList<NewsBean>();
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * This is a shared field rather than a local. getView reassigns it on every call before use,
	 * so it only holds meaning within one getView call.
	 */
	private ViewHolder mHolder;
	/**
	 * Paging cursor taken from the last successful response's pagenation.row. Its default of 0
	 * makes a pull-up before any load report that there is nothing more.
	 */
	private int _row;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are looked up once per inflated row and cached in its tag, and recycled rows
			// take them back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_image_news_layout, null);
				mHolder = new ViewHolder();
				mHolder.textViews = new TextView[] {
						(TextView) convertView.findViewById(R.id.text1),
						(TextView) convertView.findViewById(R.id.text2),
						(TextView) convertView.findViewById(R.id.text4),
						(TextView) convertView.findViewById(R.id.text5),
						(TextView) convertView.findViewById(R.id.text6),
						(TextView) convertView.findViewById(R.id.text7),
						(TextView) convertView.findViewById(R.id.text8),
						(TextView) convertView.findViewById(R.id.text9),
						(TextView) convertView.findViewById(R.id.text10) };
				mHolder.imageViews = new ImageView[] {
						(ImageView) convertView.findViewById(R.id.image1),
						(ImageView) convertView.findViewById(R.id.image2),
						(ImageView) convertView.findViewById(R.id.image3),
						(ImageView) convertView.findViewById(R.id.image4) };

				mHolder.circleImageViews = new CircleImageView[] {
						(CircleImageView) convertView
								.findViewById(R.id.circle1),
						(CircleImageView) convertView
								.findViewById(R.id.circle2) };

				mHolder.linear1 = (LinearLayout) convertView
						.findViewById(R.id.linear1);
				mHolder.linear2 = (LinearLayout) convertView
						.findViewById(R.id.linear2);
				mHolder.linear3 = (LinearLayout) convertView
						.findViewById(R.id.linear3);
				mHolder.linear4 = (LinearLayout) convertView
						.findViewById(R.id.linear4);
				mHolder.view = convertView.findViewById(R.id.view);
				mHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			final NewsBean newsBean = mData.get(position);
			// Category 1 rows show a single image in the third image view and open
			// TourismDescriptActivity with type 2. Other categories show the image strip and open
			// ImageInfoActivity.
			if (newsBean.getCategory_id() == 1) {
				mHolder.linear1.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(newsBean.getImg(),
						mHolder.imageViews[2],
						BaseApplication.getDisplayImageOptions());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(_this, TourismDescriptActivity.class);
						intent.putExtra("data", newsBean);
						intent.putExtra("type", 2);
						startActivity(intent);
					}
				});
			} else {
				// Set back to visible because a recycled row may have been a category 1 row with
				// linear1 hidden.
				mHolder.linear1.setVisibility(View.VISIBLE);
				List<PhotosBean> photosBeans = JSONObject.parseArray(
						newsBean.getPics(), PhotosBean.class);

				// Thumbnails load only when pics has at least three entries, and only the first
				// three are used. Otherwise the three show the empty image, so a reused row keeps
				// no pictures of the item it showed before.
				for (int i = 0; i < 3; i++) {
					ImageLoader.getInstance().displayImage(
							photosBeans.size() > 2 ? photosBeans.get(i).getPath() : null,
							mHolder.imageViews[i],
							BaseApplication.getDisplayImageOptions());
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(_this, ImageInfoActivity.class);
						intent.putExtra("data", newsBean);
						startActivity(intent);
					}

				});
			}
			mHolder.textViews[0].setText(newsBean.getTime());
			mHolder.textViews[1].setText(newsBean.getTitle());
			// Concatenating an empty string makes a String; passing the int alone would select the
			// setText overload that takes a resource id.
			mHolder.textViews[2].setText(newsBean.getLike_total() + "");

			// is_like 0 means the user has not liked the item and shows heart; any other value
			// shows heartax.
			if (newsBean.getIs_like() == 0) {
				mHolder.imageViews[3].setImageResource(R.drawable.heart);
			} else {
				mHolder.imageViews[3].setImageResource(R.drawable.heartax);
			}

			mHolder.textViews[3].setText(newsBean.getComment_total() + "");

			// Only the first two comments are previewed. A size of 0 hides the preview block, 1
			// shows the first entry and hides the divider view and the second entry, and 2 shows
			// both. Other sizes match no case and change nothing.
			List<CommentBean> commentBeans = JSONArray.parseArray(
					newsBean.getComment(), CommentBean.class);
			if (commentBeans != null) {
				switch (commentBeans.size()) {
				case 0:
					mHolder.linear2.setVisibility(View.GONE);
					break;
				case 1:
					mHolder.linear2.setVisibility(View.VISIBLE);
					mHolder.view.setVisibility(View.GONE);
					mHolder.relativeLayout.setVisibility(View.GONE);
					ImageLoader.getInstance()
							.displayImage(commentBeans.get(0).getAvatar(),
									mHolder.circleImageViews[0],
									BaseApplication.getHeadDisplayImageOptions());
					mHolder.textViews[4].setText(commentBeans.get(0).getNick());
					mHolder.textViews[5].setText(commentBeans.get(0)
							.getContent());

					break;
				case 2:
					mHolder.linear2.setVisibility(View.VISIBLE);
					mHolder.view.setVisibility(View.VISIBLE);
					mHolder.relativeLayout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance()
							.displayImage(commentBeans.get(0).getAvatar(),
									mHolder.circleImageViews[0],
									BaseApplication.getHeadDisplayImageOptions());
					ImageLoader.getInstance()
							.displayImage(commentBeans.get(1).getAvatar(),
									mHolder.circleImageViews[1],
									BaseApplication.getHeadDisplayImageOptions());
					mHolder.textViews[4].setText(commentBeans.get(0).getNick());
					mHolder.textViews[5].setText(commentBeans.get(0)
							.getContent());
					mHolder.textViews[6].setText(commentBeans.get(1).getNick());
					mHolder.textViews[7].setText(commentBeans.get(1)
							.getContent());
					break;
				}
			}
			
			// The extra label appears only when the total count exceeds the two entries a preview
			// can hold: a total of 5 shows it, while 2 hides it.
			if(newsBean.getComment_total() > 2){
				mHolder.textViews[8].setVisibility(View.VISIBLE);
			}else{
				mHolder.textViews[8].setVisibility(View.GONE);
			}

			// Request code 1 makes onActivityResult run when NewsReplyActivity returns, which
			// reloads the feed.
			mHolder.linear2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, NewsReplyActivity.class);
					intent.putExtra("data", newsBean);
					startActivityForResult(intent, 1);
				}
			});

			mHolder.linear3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the item from mData at click time and picks the endpoint from its
					// current like state: an unliked item calls doNewsLike, a liked one calls
					// removeNewsLike.
					if (mData.get(position).getIs_like() == 0) {
						doLike(position,
								"http://api.example:8080/news/doNewsLike");
					} else {
						doLike(position,
								"http://api.example:8080/news/removeNewsLike");
					}
				}
			});
			
			mHolder.linear4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, NewsReplyActivity.class);
					intent.putExtra("data", newsBean);
					startActivityForResult(intent, 1);
				}
			});

			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_information_layout);
		setTitleText("资讯");
		init();
	}

	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before the request keeps old rows from mixing with the first
						// page, since getData only appends.
						mData.clear();
						mAdapter.notifyDataSetChanged();
						getData(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no cursor left, no request is sent, and the refresh indicator is
						// ended after 1000 ms through a Handler instead of directly.
						if (_row == 0) {
							showToast("没有更多了");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {

									// 告诉UI模块刷新完毕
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
		// Starting a refresh in code runs onPullDownToRefresh, which loads the first page when the
		// screen opens.
		mPullToRefreshListView.setRefreshing(true);
	}

	private class ViewHolder {
		TextView[] textViews;
		ImageView[] imageViews;
		CircleImageView[] circleImageViews;
		LinearLayout linear1;
		LinearLayout linear2;
		LinearLayout linear3;
		LinearLayout linear4;
		View view;
		RelativeLayout relativeLayout;
	}

	/**
	 * Requests one page starting at row. On status 0 it appends the items and stores the next
	 * cursor in _row; otherwise it shows the error dialog or the server message.
	 */
	private void getData(final int row) {

		new AHttpReqest(this, "http://api.example:8080/news/getNewsList", false) {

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

							if (jsonObject.getInteger("status") == 0) {
								String arrString = jsonObject
										.getJSONArray("data").toString();
								List<NewsBean> list;
								list = JSONArray.parseArray(arrString,
										NewsBean.class);
								// Re-parses the same response to read the cursor. A returned row
								// of 10 makes the next pull-up send row=10, and a returned 0 makes
								// the next pull-up stop.
								_row = JSONObject
										.parseObject(responseObject.toString())
										.getJSONObject("pagenation")
										.getInteger("row");

								Log.e("row", row + "");

								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
							// Runs for every non-null response whatever its status, and onFail
							// does the same, so the refresh also ends on errors.
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}

			@Override
			protected void save(JSONObject json) {
			}
		}.start();
	}

	/**
	 * Sends the item's id to api, which is the like or unlike endpoint chosen by the caller. On
	 * status 0 it flips is_like, moves like_total by one and redraws the list.
	 */
	private void doLike(final int index, String api) { // 点赞
		new AHttpReqest(this, api, true) {

			int id;
			// Declared before the initializer block, so it is assigned first and the block can
			// read its id. The success callback later edits this same object.
			final NewsBean newsBean = mData.get(index);
			{
				id = newsBean.getId();
				params = new AjaxParams();
				params.put("id", id + "");

				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {

							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());

							if (jsonObject.getInteger("status") == 0) {
								// Flips the local state to match the server: an unliked item with
								// 5 likes becomes liked with 6, and a liked item with 5 becomes
								// unliked with 4.
								if (newsBean.getIs_like() == 0) {
									newsBean.setIs_like(1);
									newsBean.setLike_total(newsBean
											.getLike_total() + 1);
								} else {
									newsBean.setIs_like(0);
									newsBean.setLike_total(newsBean
											.getLike_total() - 1);
								}

								// Stores the edited bean back at its index before notifying the
								// adapter, so the heart icon and count are redrawn.
								mData.set(index, newsBean);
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
					}

					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}

			@Override
			protected void save(JSONObject json) {
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result triggers a pull-down refresh, which clears the list and reloads from
		// row 0.
		mPullToRefreshListView.setRefreshing(true);
	}
	
}

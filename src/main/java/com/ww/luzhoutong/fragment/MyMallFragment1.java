/*
 * Loads the user's favourite goods page by page and shows them in pairs, with two goods in each
 * list row. Pull-down calls getData(0), which replaces mData, and pull-up calls getData(_row),
 * which appends, until the server reports row 0. The adapter maps row p to mData indices 2p and
 * 2p+1, hides an unused right half, and wires tap, long-press and delete handlers that capture the
 * bean. Delete goes through removeCollection, which drops that bean from mData and redraws.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.GoodsBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.SaleDescActivity;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

/**
 * Favourites tab (收藏) of MyMallActivity: the goods the user starred in SaleDescActivity, from
 * mall/getCollectList (param row, paged by pagenation.row; 0 = no more), two a row. Tapping one
 * opens SaleDescActivity as the sale list does (extras end_time, data), unless its sale has ended.
 * A long press on a goods shows the mask and the delete icon; delete calls
 * mall/removecollectGood id and drops the goods from the list.
 */
public class MyMallFragment1 extends BaseFragment {
	/**
	 * True once init has run; lazyLoad checks it so it never touches views that do not exist yet.
	 */
	private boolean isPrepared;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	
	private List<GoodsBean> mData = new ArrayList<GoodsBean>();
	/**
	 * Offset for the next page, taken from pagenation.row; 0 means the last page has been loaded.
	 */
	private int _row;
	
	/**
	 * Reassigned on every getView call; getView copies it into a final local before the listeners
	 * capture it.
	 */
	private ViewHolder mHolder;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_mall_1, null);
		init(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * Needs both built views and isVisible, and refreshes only while mData is empty.
	 * setRefreshing(true) runs the pull-down listener, which calls getData(0).
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible ) {
			return;
		}
		if (mData.size() <=0) {
			mPullToRefreshListView.setRefreshing(true);
		}

	}

	private void init(View v) {
		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no next page, no request runs, so the footer is reset here after
						// one second.
						if (_row == 0) {
							showToast("没有更多了");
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

	/** row 0 loads the first page in place of the list, any other row appends that page. */
	private void getData(final int row) {
		new AHttpReqest(_this, "http://mall.example:8080/mall/getCollectList", false) {
			@Override
			protected void save(JSONObject json) {
			}

			{
				params = new AjaxParams();
				// The int row is sent as a string, e.g. 0 becomes "0".
				params.put("row", row + "");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							int status = jsonObject.getInteger("status");
							if (status == 0) {
								List<GoodsBean> list = JSONArray.parseArray(
										jsonObject.getJSONArray("data").toString(), GoodsBean.class);
								// For example, pagenation {"row":12} stores 12, so the next
								// pull-up requests row 12; a value of 0 stops further requests.
								_row = jsonObject.getJSONObject("pagenation").getInteger("row");
								// Clearing waits for a status-0 reply, so a failed reload keeps
								// the old goods on screen.
								if (row == 0)
									mData.clear();
								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (status < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
						}
						// Runs for every success callback, a null body included, so the header or
						// footer is reset either way.
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFail(int errorCode) {
						// A failure only ends the refresh; no message is shown and mData is
						// unchanged.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
		}.start();
	}

	/**
	 * Removes bean from the server's favourites. On status 0 it drops the first element of mData
	 * equal to bean, so the removal does not depend on the row's position. A negative status opens
	 * errorDialog, a positive one shows the server's message, and a failed request does nothing.
	 */
	private void removeCollection(final GoodsBean bean) {
		new AHttpReqest(_this, "http://mall.example:8080/mall/removecollectGood", true) {
			@Override
			protected void save(JSONObject json) {
			}

			{
				params = new AjaxParams();
				params.put("id", bean.getId());
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							int status = jsonObject.getInteger("status");
							if (status == 0) {
								mData.remove(bean);
								mAdapter.notifyDataSetChanged();
							} else if (status < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
						}
					}

					@Override
					public void onFail(int errorCode) {
					}
				});
			}
		}.start();
	}

	/**
	 * Each list row shows two goods side by side; getView fills both halves from mData.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view has the views of both halves gathered into two-element arrays, with index
			// 0 for the left half and 1 for the right.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_fragment_my_mall_1, null);
				mHolder = new ViewHolder();
				mHolder.linears = new LinearLayout[] { (LinearLayout) convertView.findViewById(R.id.linear1),
						(LinearLayout) convertView.findViewById(R.id.linear2) };
				mHolder.imageViews = new ImageView[] { (ImageView) convertView.findViewById(R.id.image1),
						(ImageView) convertView.findViewById(R.id.image2) };
				mHolder.imgBackgrounds = new ImageView[] { (ImageView) convertView.findViewById(R.id.mb1),
						(ImageView) convertView.findViewById(R.id.mb2) };
				mHolder.imgDeleteds = new ImageView[] { (ImageView) convertView.findViewById(R.id.shanchu1),
						(ImageView) convertView.findViewById(R.id.shanchu2) };
				mHolder.titles = new TextView[] { (TextView) convertView.findViewById(R.id.title1),
						(TextView) convertView.findViewById(R.id.title2) };
				mHolder.priceNows = new TextView[] { (TextView) convertView.findViewById(R.id.price_now1),
						(TextView) convertView.findViewById(R.id.price_now2) };
				mHolder.prices = new TextView[] { (TextView) convertView.findViewById(R.id.price1),
						(TextView) convertView.findViewById(R.id.price2) };
				// Old prices are drawn struck through. This is set once per inflated view and kept
				// when the view is recycled.
				mHolder.prices[0].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mHolder.prices[1].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The final local holds this row's holder, since mHolder is overwritten when the next
			// row binds and the listeners run later.
			final ViewHolder holder = mHolder;
			for (int i = 0; i < 2; i++) {
				final int index = i;
				// The mask and delete icon are hidden on every bind, so a recycled view does not
				// carry a long-press state over to other goods.
				holder.imgBackgrounds[i].setVisibility(View.INVISIBLE);
				holder.imgDeleteds[i].setVisibility(View.INVISIBLE);
				// With 5 goods, getCount is 3; row 2 maps to indices 4 and 5, and since 5 >= 5 its
				// right half is hidden.
				if (position * 2 + i >= mData.size()) {
					// Only the right half of the last row can be empty.
					holder.linears[i].setVisibility(View.INVISIBLE);
					continue;
				}
				holder.linears[i].setVisibility(View.VISIBLE);
				final GoodsBean bean = mData.get(position * 2 + i);
				ImageLoader.getInstance().displayImage(bean.getImg(), holder.imageViews[i],
						BaseApplication.getDisplayImageOptions());
				holder.titles[i].setText(bean.getName());
				holder.priceNows[i].setText("优惠价：¥" + bean.getNew_price());
				holder.prices[i].setText("¥" + bean.getOld_price());
				holder.linears[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If MyTool.getTime of end_time is above 0, the detail opens; 0 or less
						// shows the ended dialog instead.
						if (MyTool.getTime(bean.getEnd_time()) > 0) {
							Intent intent = new Intent(_this, SaleDescActivity.class);
							intent.putExtra("end_time", bean.getEnd_time());
							intent.putExtra("data", bean);
							startActivity(intent);
						} else {
							hintDialog.setMessage("该活动已结束");
							hintDialog.show();
						}
					}
				});
				holder.linears[i].setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// A long press shows the mask and the delete icon. Tapping delete removes
						// the goods from the favourites; tapping the mask only hides both.
						holder.imgBackgrounds[index].setVisibility(View.VISIBLE);
						holder.imgDeleteds[index].setVisibility(View.VISIBLE);
						// Each long press sets new click listeners that replace those of an
						// earlier press, so they always act on this half's current bean.
						holder.imgDeleteds[index].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.imgBackgrounds[index].setVisibility(View.INVISIBLE);
								holder.imgDeleteds[index].setVisibility(View.INVISIBLE);
								removeCollection(bean);
							}
						});
						holder.imgBackgrounds[index].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.imgBackgrounds[index].setVisibility(View.INVISIBLE);
								holder.imgDeleteds[index].setVisibility(View.INVISIBLE);
							}
						});
						// The long press is consumed, so the tap on the goods does not follow it.
						return true;
					}
				});
			}
			return convertView;
		}

		// Ids are row positions, not goods ids.
		@Override
		public long getItemId(int position) {
			return position;
		}

		// A row's item is its left goods at index 2*position; the right one is reached only
		// through getView.
		@Override
		public Object getItem(int position) {
			return mData.get(position * 2);
		}

		// (size+1)/2 rounds up: 4 goods give 2 rows, 5 give 3, and none give 0.
		@Override
		public int getCount() {
			// Two goods a row.
			return (mData.size() + 1) / 2;
		}
	};
	
	/**
	 * Each array holds the left view at index 0 and the right view at 1, matching position*2+i in
	 * getView.
	 */
	private class ViewHolder {
		LinearLayout[] linears;
		ImageView[] imageViews, imgBackgrounds, imgDeleteds;
		TextView[] titles, priceNows, prices;
	}
}

package com.ww.luzhoutong.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows placeholder strings in a pull-to-refresh list. A pull down fills 20 entries after one
 * second, and a pull up does nothing.
 */
public class MyMallFragment1 extends BaseFragment {
	private boolean isPrepared;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	
	private List<String> mData = new ArrayList<String>();
	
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

	@Override
	protected void lazyLoad() {
		// Needs both the built view and the visible flag. The refresh starts only while the list
		// is empty.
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
						// The 1000 ms delay keeps the refresh header visible before the list is
						// rebuilt as "人物1" through "人物20".
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mData.clear();
								for (int i = 0; i < 20; i++) {
									mData.add("人物" + (i + 1));
								}
								mAdapter.notifyDataSetChanged();
								mPullToRefreshListView.onRefreshComplete();
							}
						}, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);
	}
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder is created only when a new row is inflated and is stored as the row's
			// tag. Later binds read it back from the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_fragment_my_mall_1, null);
				mHolder = new ViewHolder();
				mHolder.imageView1 = (ImageView) convertView
						.findViewById(R.id.image1);
				mHolder.imgBackground1 = (ImageView) convertView
						.findViewById(R.id.mb1);
				mHolder.imgDeleted1 = (ImageView) convertView
						.findViewById(R.id.shanchu1);
				mHolder.title1 = (TextView) convertView.findViewById(R.id.title1);
				mHolder.priceNow1 = (TextView) convertView
						.findViewById(R.id.price_now1);
				mHolder.price1 = (TextView) convertView.findViewById(R.id.price1);

				mHolder.imageView2 = (ImageView) convertView
						.findViewById(R.id.image2);
				mHolder.imgBackground2 = (ImageView) convertView
						.findViewById(R.id.mb2);
				mHolder.imgDeleted2 = (ImageView) convertView
						.findViewById(R.id.shanchu2);
				mHolder.title2 = (TextView) convertView.findViewById(R.id.title2);
				mHolder.priceNow2 = (TextView) convertView
						.findViewById(R.id.price_now2);
				mHolder.price2 = (TextView) convertView.findViewById(R.id.price2);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
		
			mHolder.title1.setText(mData.get(position));
			
			// The holder is attached to the image so the long-click listener can reach this row's
			// overlay views through v.
			mHolder.imageView1.setTag(mHolder);
			mHolder.imageView1.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final ViewHolder holder = (ViewHolder) v.getTag();
					// A long press shows the overlay and the delete icon. Tapping delete removes
					// the position captured at bind time and hides both. Tapping the overlay only
					// hides them.
					holder.imgBackground1.setVisibility(View.VISIBLE);
					holder.imgDeleted1.setVisibility(View.VISIBLE);
					holder.imgDeleted1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mData.remove(position);
							mAdapter.notifyDataSetChanged();
							holder.imgBackground1.setVisibility(View.INVISIBLE);
							holder.imgDeleted1.setVisibility(View.INVISIBLE);
						}
					});  
					holder.imgBackground1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							holder.imgBackground1.setVisibility(View.INVISIBLE);
							holder.imgDeleted1.setVisibility(View.INVISIBLE);
						}
					});
					// Returning false leaves the long click unconsumed, so the context menu
					// registered on the list can still open.
					return false;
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
		ImageView imageView1,imgBackground1,imgDeleted1;
		ImageView imageView2,imgBackground2,imgDeleted2;
		TextView title1,priceNow1,price1;
		TextView title2,priceNow2,price2; 
	}
}

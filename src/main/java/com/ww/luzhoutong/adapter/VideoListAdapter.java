/*
 * Shows video entries two per row, mapping row position p to items 2p and 2p+1 in mData, and opens
 * the matching player when either half is tapped. Entries with type below 2 show counters and an
 * ic_live or ic_re badge and go through checkRTSP; others show a share button and play their url
 * in VideoPlayer. Before any player opens, an AUTOCHANGE broadcast is sent. mData is filled by
 * setData or addData, or narrowed by search, each followed by notifyDataSetChanged.
 */
package com.ww.luzhoutong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.LivePlayActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.VideoPlayer;
import com.ww.luzhoutong.share.ShareActivity;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

public class VideoListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<VideoBean> mData = new ArrayList<VideoBean>();
	/**
	 * Must be an Activity whenever share buttons are tapped, because the share clicks cast it to
	 * Activity for the transition animation.
	 */
	private Context mContext;
	
	public VideoListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public List<VideoBean> getData() {
		return mData;
	}
	/**
	 * Appends the slice data[start, start+pager), clipped to data's size, after clearing when
	 * start is 0. Example: 25 items with start 20 and pager 10 add indices 20 to 24.
	 */
	public void setData(List<VideoBean> data,int start,int pager) {
		if (start == 0) {
			mData.clear();
		}
		int length = data.size();
		for (int i = start; i < start+pager; i++) {
			if (length > i) {
				mData.add(data.get(i));
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps only entries whose title or nick contains key and replaces mData with that result, so
	 * a second search narrows the already filtered list and dropped entries are no longer held by
	 * the adapter. An empty key keeps every entry, since indexOf of an empty string returns 0.
	 */
	public void search(String key){
		List<VideoBean> newList = new ArrayList<VideoBean>();
		for (VideoBean vb : mData) {
			int index1 = vb.getTitle().indexOf(key);
			int index2 = vb.getNick().indexOf(key);
			if (index1 >= 0 || index2 >= 0) {
				newList.add(vb);
			}
		}
		mData = newList;
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the caller's list itself, so addData and search work on that list or replace it.
	 */
	public void setData(List<VideoBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}
	public void addData(List<VideoBean> beans) {
		mData.addAll(beans);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row p shows items 2p and 2p+1; with 5 items, row 2 shows item 4 alone and bean2 stays
		// null.
		final VideoBean bean = mData.get(position*2);
		VideoBean bean2 = null;
		if (position*2+1 < mData.size()) {
			bean2 = mData.get(position*2+1);
		}
		// Final copy so the share and click listeners can capture the second item.
		final VideoBean fBean2 = bean2;
		final Vholder vh;
		if (convertView == null) {
			vh = new Vholder();
			convertView = inflater.inflate(R.layout.item_video_list_double_layout, null);
			vh.img = (ImageView) convertView.findViewById(R.id.video_img);
			vh.type = (ImageView) convertView.findViewById(R.id.video_type);
			vh.title = (TextView) convertView.findViewById(R.id.video_title);
			vh.summary = (TextView) convertView.findViewById(R.id.video_summary);
			vh.browses = (TextView) convertView.findViewById(R.id.video_browses);
			vh.praise = (TextView) convertView.findViewById(R.id.video_live_praise);
			vh.share = convertView.findViewById(R.id.video_share);
			vh.itemLayout = convertView.findViewById(R.id.vide_item1);
			vh.itemLayout2 = convertView.findViewById(R.id.vide_item2);
			vh.img2 = (ImageView) convertView.findViewById(R.id.video_img_it2);
			vh.type2 = (ImageView) convertView.findViewById(R.id.video_type_it2);
			vh.title2 = (TextView) convertView.findViewById(R.id.video_title_it2);
			vh.summary2 = (TextView) convertView.findViewById(R.id.video_summary_it2);
			vh.browses2 = (TextView) convertView.findViewById(R.id.video_browses_it2);
			vh.praise2 = (TextView) convertView.findViewById(R.id.video_live_praise_it2);
			vh.share2 = convertView.findViewById(R.id.video_share_it2);
			convertView.setTag(vh);
		} else {
			vh = (Vholder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(bean.getImage_path(), vh.img, BaseApplication.getDisplayImageOptions());
		vh.title.setText(bean.getTitle());
		vh.summary.setText(bean.getNick());
		// When bean2 is null the second half's views keep their old content; that half is hidden
		// further down.
		if (bean2 != null) {
			ImageLoader.getInstance().displayImage(bean2.getImage_path(), vh.img2,  BaseApplication.getDisplayImageOptions());
			vh. title2.setText(bean2.getTitle());
			vh.summary2.setText(bean2.getNick());
		}
		// The first item's type picks the branch for both halves of the row, and both click
		// handlers test this same value.
		final int type = bean.getType();
		if(type < 2) {
			vh.browses.setVisibility(View.VISIBLE);
			vh.praise.setVisibility(View.VISIBLE);
			vh.browses.setText(MyTool.formatNumber(bean.getBrowses()));
			vh.praise.setText(MyTool.formatNumber(bean.getLive_praise()));
			vh.type.setImageResource(bean.getIs_living() == 1 ? R.drawable.ic_live : R.drawable.ic_re);
			vh.type.setVisibility(View.VISIBLE);
			vh.share.setVisibility(View.GONE);
			
			if (bean2 != null) {
				vh.browses2.setVisibility(View.VISIBLE);
				vh.praise2.setVisibility(View.VISIBLE);
				vh.browses2.setText(MyTool.formatNumber(bean2.getBrowses()));
				vh.praise2.setText(MyTool.formatNumber(bean2.getLive_praise()));
				vh.type2.setImageResource(bean2.getIs_living() == 1 ? R.drawable.ic_live : R.drawable.ic_re);
				vh.type2.setVisibility(View.VISIBLE);
				vh.share2.setVisibility(View.GONE);
			}
		} else {
			vh.browses.setVisibility(View.GONE);
			vh.praise.setVisibility(View.GONE);
			vh.type.setVisibility(View.GONE);
			vh.share.setVisibility(View.VISIBLE);
			vh.share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ShareActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("type", true);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.animation_share_activity_start, 0);
				}
			});
			if (bean2 != null) {
				vh.browses2.setVisibility(View.GONE);
				vh.praise2.setVisibility(View.GONE);
				vh.type2.setVisibility(View.GONE);
				vh.share2.setVisibility(View.VISIBLE);
				vh.share2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ShareActivity.class);
						intent.putExtra("bean", fBean2);
						intent.putExtra("type", true);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.animation_share_activity_start, 0);
					}
				});
			}
		}
		// A live or replay entry goes through checkRTSP; any other entry broadcasts AUTOCHANGE and
		// opens VideoPlayer with its url and title.
		vh.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type < 2) {
					checkRTSP(bean);
				} else {
					mContext.sendBroadcast(new Intent("com.ww.luzhoutong.fragment.AUTOCHANGE"));
					Intent intent = new Intent(mContext, VideoPlayer.class);
					intent.putExtra("video", bean.getUrl());
					intent.putExtra("title", bean.getTitle());
					mContext.startActivity(intent);
				}
			}
		});
		// Hidden first so a recycled row that earlier showed a second item shows no stale half
		// when this row has none; INVISIBLE keeps the space the half takes in the layout.
		vh.itemLayout2.setVisibility(View.INVISIBLE);
		if (bean2 != null) {
			vh.itemLayout2.setVisibility(View.VISIBLE);
			vh.itemLayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (type < 2) {
						checkRTSP(fBean2);
					} else {
						mContext.sendBroadcast(new Intent("com.ww.luzhoutong.fragment.AUTOCHANGE"));
						Intent intent = new Intent(mContext, VideoPlayer.class);
						intent.putExtra("video", fBean2.getUrl());
						intent.putExtra("title", fBean2.getTitle());
						mContext.startActivity(intent);
					}
				}
			});
		}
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
		int size = mData.size();
		// Rounds half up, giving one row per pair plus one for an odd leftover: 4 items give 2
		// rows, and 5 items give round(2.5) = 3.
		return Math.round(size*1.0f/2);
	}
	
	/**
	 * Returns the item count, not the row count, and 0 when mData is null.
	 */
	public int getSize() {
		int size = 0;
		if (mData != null) {
			size = mData.size();
		}
		return size;
	}
	
	class Vholder{
		ImageView img,type,img2,type2;
		TextView title,summary,browses,praise,title2,summary2,browses2,praise2;
		View share,share2;
		View itemLayout,itemLayout2;
	}

	/**
	 * An entry not marked living skips the server check: it broadcasts AUTOCHANGE, counts a browse
	 * with addBrowser and opens LivePlayActivity directly. A living entry is checked with the
	 * server first.
	 */
	private void checkRTSP(final VideoBean bean) {
		if (bean.getIs_living() == 0) {
			mContext.sendBroadcast(new Intent("com.ww.luzhoutong.fragment.AUTOCHANGE"));
			Intent intent = new Intent(mContext, LivePlayActivity.class);
			intent.putExtra("BEAN", bean);
			bean.addBrowser();
			mContext.startActivity(intent);
		} else {
			
			new AHttpReqest(mContext, "http://server.example:8080/interactive/checkRTSP", true) {

				@Override
				protected void save(JSONObject json) {

				}
				
				{
					// The initializer runs before start() is called, so params and the listener
					// are set before the request is sent.
					this.params = new AjaxParams();
					params.put("id", bean.getId());
					setHttpRequestComplateListener(new HttpRequestCompleteListener() {
						
						@Override
						public void onSuccess(Object responseObject) {
							if (responseObject != null) {
								JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
								// Only status 0 opens the player, and a bean marked living is set
								// to is_living 0 when data says the stream is not running. A null
								// response, another status or a failed request opens nothing.
								if (jsonObject.getInteger("status") == 0) {
									boolean isLiveing = jsonObject.getBoolean("data");
									if (bean.getIs_living() == 1 && !isLiveing) {
										bean.setIs_living(0);
									}
									mContext.sendBroadcast(new Intent("com.ww.luzhoutong.fragment.AUTOCHANGE"));
									Intent intent = new Intent(mContext, LivePlayActivity.class);
									intent.putExtra("BEAN", bean);
									mContext.startActivity(intent);
								}
							}
						}
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onFail(int errorCode) {
							
						}
					});
				}
			}.start();
		}
	}
}

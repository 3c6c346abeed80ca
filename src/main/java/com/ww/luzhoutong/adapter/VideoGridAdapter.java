/*
 * Shows video entries as grid cells and opens the matching player when a cell is tapped. Entries
 * with type below 2 show browse and praise counts plus an ic_live or ic_re badge, and taps on them
 * go through checkRTSP, which asks the server whether the stream is running before opening
 * LivePlayActivity. Other entries show a share button instead, and a tap plays their url in
 * VideoPlayer. mData is filled by either setData overload or addData, each calling
 * notifyDataSetChanged so the grid redraws.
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

public class VideoGridAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<VideoBean> mData = new ArrayList<VideoBean>();
	/**
	 * Must be an Activity whenever share buttons are tapped, because the share click casts it to
	 * Activity to set the transition animation.
	 */
	private Context mContext;
	
	public VideoGridAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public List<VideoBean> getData() {
		return mData;
	}
	/**
	 * Appends the slice data[start, start+pager), clipped to data's size; a start of 0 clears the
	 * grid first. Example: with 25 items, start 20 and pager 10 add indices 20 to 24 and skip 25
	 * to 29.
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
	 * Stores the caller's list itself, so later addData calls add to that same list.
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
		final VideoBean bean = mData.get(position);
		final Vholder vh;
		if (convertView == null) {
			vh = new Vholder();
			convertView = inflater.inflate(R.layout.item_video_grid_layout, null);
			vh.img = (ImageView) convertView.findViewById(R.id.video_img);
			vh.type = (ImageView) convertView.findViewById(R.id.video_type);
			vh.title = (TextView) convertView.findViewById(R.id.video_title);
			vh.summary = (TextView) convertView.findViewById(R.id.video_summary);
			vh.browses = (TextView) convertView.findViewById(R.id.video_browses);
			vh.praise = (TextView) convertView.findViewById(R.id.video_live_praise);
			vh.share = convertView.findViewById(R.id.video_share);
			convertView.setTag(vh);
		} else {
			vh = (Vholder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(bean.getImage_path(), vh.img, BaseApplication.getDisplayImageOptions());
		vh.title.setText(bean.getTitle());
		vh.summary.setText(bean.getNick());
		// Held in a final local so the cell click listener reads the type this cell was bound
		// with.
		final int type = bean.getType();
		// Each branch sets the visibility of every counter, badge and share view because a
		// recycled cell may still carry the other branch's state.
		if (type < 2) {
			vh.browses.setVisibility(View.VISIBLE);
			vh.praise.setVisibility(View.VISIBLE);
			vh.browses.setText(MyTool.formatNumber(bean.getBrowses()));
			vh.praise.setText(MyTool.formatNumber(bean.getLive_praise()));
			vh.type.setImageResource(bean.getIs_living() == 1 ? R.drawable.ic_live : R.drawable.ic_re);
			vh.type.setVisibility(View.VISIBLE);
			vh.share.setVisibility(View.GONE);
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
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type < 2) {
					checkRTSP(bean);
				} else {
					Intent intent = new Intent(mContext, VideoPlayer.class);
					intent.putExtra("video", bean.getUrl());
					mContext.startActivity(intent);
				}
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
	
	class Vholder{
		ImageView img,type;
		TextView title,summary,browses,praise;
		View share;
	}

	
	/**
	 * Posts the bean id and opens LivePlayActivity only when the reply has status 0. The boolean
	 * in data tells whether the stream is running; a bean marked live is set to is_living 0 when
	 * it is not, so the player receives the current state. Nothing opens on a null response, a
	 * non-zero status or a failed request.
	 */
	private void checkRTSP(final VideoBean bean) {
		new AHttpReqest(mContext, "http://server.example:8080/interactive/checkRTSP", true) {
			
			@Override
			protected void save(JSONObject json) {
				
			}
			{
				// The instance initializer runs before start() is called on the new object, so
				// params and the listener are in place before the request goes out.
				this.params = new AjaxParams();
				params.put("id", bean.getId());
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								boolean isLiveing = jsonObject.getBoolean("data");
								if (bean.getIs_living() == 1 && !isLiveing) {
									bean.setIs_living(0);
								}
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

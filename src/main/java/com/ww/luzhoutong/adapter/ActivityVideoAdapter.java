/*
 * Binds a list of VideoBean items to rows that show a cover image, title, nick, browse and praise
 * counts, a relative creation time and an HH:MM:SS duration. setData swaps the list and refush
 * bumps counters in place, and each is followed by a redraw. Tapping a row opens LivePlayActivity
 * for result with request code 223. When an item is flagged live (is_living == 1), checkRTSP first
 * asks the server whether the stream is still up, and the player opens only on a status-0 reply.
 */
package com.ww.luzhoutong.adapter;

import android.app.Activity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount works before setData is called; setData keeps the caller's list
	 * rather than a copy.
	 */
	private List<VideoBean> data = new ArrayList<>();
	private Activity mActivity;
	public ActivityVideoAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		mActivity = context;
	}

	public List<VideoBean> getData() {
		return data;
	}

	public void setData(List<VideoBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Walks every item, and for each whose id equals the given id adds one to the browse count
	 * when isRE is true and one to the praise count when isMK is true. A single redraw follows
	 * even when nothing matched.
	 */
	public void refush(String id, boolean isRE, boolean isMK) {
		for (VideoBean videoBean : data) {
			if (id.equals(videoBean.getId())) {
				if (isRE)
					videoBean.setBrowses(videoBean.getBrowses() + 1);
				if (isMK) {
					videoBean
							.setLive_praise(videoBean.getLive_praise() + 1);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoBean bean = data.get(position);
		Holder holder;
		// A recycled view brings its cached Holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_activity_video_list,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_content);
			holder.title = (TextView) convertView.findViewById(R.id.video_title);
			holder.name = (TextView) convertView.findViewById(R.id.video_name);
			holder.person = (TextView) convertView
					.findViewById(R.id.video_person);
			holder.praise = (TextView) convertView
					.findViewById(R.id.video_nike);
			holder.time = (TextView) convertView.findViewById(R.id.video_time);
			holder.duration = (TextView) convertView
					.findViewById(R.id.video_duration);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(bean.getImage_path(), holder.img, BaseApplication.getDisplayImageOptions());

		// The value is split as seconds into hours, minutes and seconds, each padded to two digits
		// when under 10; e.g. 3725 gives 1, 2 and 5 and shows 01:02:05.
		long len = bean.getDuration();
		
		long hh = len / 60 / 60;
		long mm = (len / 60 ) % 60;
		long ss = len % 60;
		String timeStr = (hh > 9 ? hh : ("0" + hh)) + ":" + (mm > 9 ? mm : ("0" + mm) ) + ":" + (ss > 9 ? ss : ("0" + ss));
		holder.duration.setText(timeStr);
		holder.title.setText(bean.getTitle());
		holder.name.setText(bean.getNick());
		holder.person.setText(bean.getBrowses() + "");
		holder.praise.setText(bean.getLive_praise() + "");

		String dataString = getTime(bean.getCreated());

		holder.time.setText(dataString);

		// The listener is set again on every bind so a recycled row acts on the bean at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean.getIs_living() == 1){
					checkRTSP(bean);
				}else {
					Intent intent = new Intent(mActivity, LivePlayActivity.class);
					intent.putExtra("BEAN", bean);
					mActivity.startActivityForResult(intent, 223);
				}
			}
		});

		return convertView;
	}


	/**
	 * Returns an empty string when the text does not parse as yyyy-MM-dd HH:mm:ss. Otherwise the
	 * absolute gap to now picks the label, so a future time counts like a past one: under a minute
	 * shows 1分钟前, then whole minutes, hours or days rounded down, and seven days or more shows the
	 * date alone. E.g. 5,400,000 ms (90 minutes) gives 1小时前.
	 */
	private String getTime(String date){
		String timeStr;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date createDate = null;
		try {
			createDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if(createDate == null)
			return "";

		long createTime = createDate.getTime();
		long currentTime = new Date().getTime();

		long time = Math.abs(currentTime - createTime);

		if(time < 60 * 1000){
			timeStr = "1分钟前";
		} else if(time < 60 * 60 * 1000){
			long minute = time / 1000 / 60;
			timeStr = minute + "分钟前";
		} else if(time < 24 * 60 * 60 * 1000){
			long hour = time / 1000 / 60 / 60;
			timeStr = hour + "小时前";
		} else if(time < 7 * 24 * 60 * 60 * 1000) {
			long day = time / 1000 / 60 / 60 / 24;
			timeStr = day + "天前";
		} else {
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			timeStr = sdFormat.format(createDate);
		}

		return timeStr;
	}


	/**
	 * Posts the item's id, with params and listener filled in the initializer before start is
	 * called. On status 0 the boolean data field says whether the stream is live, and a
	 * live-flagged item that is not gets is_living 0 before the player opens with code 223. A null
	 * reply, another status or onFail start nothing.
	 */
	private void checkRTSP(final VideoBean bean) {
		AHttpReqest request = new AHttpReqest(mActivity, "http://live.example:8080/interactive/checkRTSP", true) {
			{
				params = new AjaxParams();
				params.put("id", bean.getId());

				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject == null) {
							return;
						}
						JSONObject jsonObject = JSONObject.parseObject(responseObject
								.toString());
						int status = jsonObject.getInteger("status");
						if (status == 0) {
							boolean isLiveing = jsonObject.getBoolean("data");
							if(bean.getIs_living() == 1 && !isLiveing){
								bean.setIs_living(0);
							}
							Intent intent = new Intent(mContext, LivePlayActivity.class);
							intent.putExtra("BEAN", bean);
							mActivity.startActivityForResult(intent, 223);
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

			@Override
			protected void save(JSONObject json) {

			}
		};

		request.start();
	}

	class Holder {
		ImageView img;
		TextView title, name, person, praise, time, duration;
	}

}

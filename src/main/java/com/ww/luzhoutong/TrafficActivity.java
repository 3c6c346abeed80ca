/*
 * Shows traffic reports in two tabs of a ViewPager, lets the user pick a search radius from a
 * popup under the title label, and reads the selected tab's reports aloud through the
 * text-to-speech engine held by MainActivity. MainActivity also holds the playback flag. It
 * receives mHandler in initView, so it can post messages here. Message 3 resets the play icon.
 * Message 4 reloads the weather into the title and reloads the selected tab, using the radius read
 * back from the title label. onDestroy clears that handler so no further messages reach this
 * activity.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.cn.ww.bean.WeatherBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.ww.luzhoutong.fragment.TrafficFragment;
import com.ww.luzhoutong.view.TableViewpagerFragment;

import java.util.ArrayList;
import java.util.List;

public class TrafficActivity extends TitleActivity implements View.OnClickListener {
	/**
	 * Owns the pager and tab cursor; its getSelectItem() tells getData, spack and the handler
	 * which of the two fragments is current.
	 */
	private TableViewpagerFragment tableViewpagerFragment;	
	private ImageView playButton;
	private TrafficFragment trafficFragment1;
	private TrafficFragment trafficFragment2;
	/**
	 * Holds the most recent popup. The distance cases dismiss it, and they can only be reached
	 * from its buttons, so it is set whenever they run.
	 */
	PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_traffic_layout);
		// The title label is both the radius selector and stored state. Its text starts at three
		// kilometres, and message 4 maps that text back to a radius value.
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("三公里");
		title_right_text.setOnClickListener(this);
		initView();
	}

	private void initView() {
		playButton = (ImageView) findViewById(R.id.traffic_play);
		// Matches the icon to MainActivity's playback flag, so reopening this screen during
		// playback shows the pause icon.
		if (MainActivity.getInstance().state) {
			playButton.setImageResource(R.drawable.pause);
		}
		findViewById(R.id.traffic_blk).setOnClickListener(this);
		playButton.setOnClickListener(this);
		ViewPager mPager = (ViewPager) findViewById(R.id.viewpager);// 对应的viewpager
		List<Fragment> fragments = new ArrayList<Fragment>();// 存放的每一页的fragment
		
		// Tab index 0 is trafficFragment1 and index 1 is trafficFragment2; getData, spack and the
		// handler rely on this order when they branch on getSelectItem().
		trafficFragment1 = new TrafficFragment(0);
		fragments.add(trafficFragment1);
		
		trafficFragment2 = new TrafficFragment(1);
		fragments.add(trafficFragment2);
		
		ImageView cursor = (ImageView) findViewById(R.id.imageview);// 对应的imageview的ID
		TextView[] textViews = { (TextView) findViewById(R.id.text1),
				(TextView) findViewById(R.id.text2) }; // 存每页对应的textview
		int[] textInt = { Color.rgb(112, 112, 112), Color.rgb(35, 174, 220) }; // 滑动时字体颜色
		tableViewpagerFragment  = new TableViewpagerFragment (mPager, fragments,
				cursor, textViews,
				textInt, null, null, null, this);
		// From here on MainActivity can post messages 3 and 4 to this activity until onDestroy
		// unregisters the handler.
		MainActivity.getInstance().setTrafficHandler(mHandler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_right:
			// Opens the radius popup anchored under the tapped view.
			showPopuWindow(view);
			break;
		case R.id.traffic_blk: // 进入添加路况页面
			startActivity(new Intent(this, AddTrafficActivity.class));
			break;
		case R.id.traffic_play: // 播放
			// A null list makes spack speak the selected tab's play string instead of a given
			// list.
			spack(null);
			break;
		// Each radius choice updates the label, reloads the selected tab and closes the popup. The
		// label text is what a later message 4 turns into the radius passed to the fragment.
		case R.id.traffic_distance_1: // 1公里
			title_right_text.setText("一公里");
			getData();
			if(popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		case R.id.traffic_distance_3: // 3公里
			getData();
			title_right_text.setText("三公里");
			if(popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		case R.id.traffic_distance_6: // 6公里
			getData();
			title_right_text.setText("六公里");
			if(popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		case R.id.traffic_distance_9: // 9公里
			getData();
			title_right_text.setText("九公里");
			if(popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Inflates the radius menu, routes its four buttons to onClick, and shows it 10 px below the
	 * anchor. The background drawable set together with outside-touchable lets a tap outside the
	 * popup dismiss it.
	 */
	private void showPopuWindow(View view){
		View contentView = getLayoutInflater().inflate(R.layout.item_traffic_popu_layout, null);
		contentView.findViewById(R.id.traffic_distance_1).setOnClickListener(this);
		contentView.findViewById(R.id.traffic_distance_3).setOnClickListener(this);
		contentView.findViewById(R.id.traffic_distance_6).setOnClickListener(this);
		contentView.findViewById(R.id.traffic_distance_9).setOnClickListener(this);
		// A new window is built on every tap of the title label.
		popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view,0,10);
	}
	
	/**
	 * Posts the coordinates to the weather service. On status 0 it rewrites the title as city,
	 * low/high temperature and weather: city X, low 12, high 20 and weather W give X市12c/20cW. A
	 * negative status shows errorDialog, and any other status toasts the server's message.
	 */
	private void getWeather(final String lon, final String lat){
		new AHttpReqest(getApplicationContext(),
				"http://official.example:8080/weather/getWeather", false) {
			@Override
			protected void save(JSONObject json) {
			}

			{
				// This instance initializer fills params and the listener while the request object
				// is being built, before start() sends it.
				params = new AjaxParams();
				params.put("lon", lon);
				params.put("lat", lat);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {// 获取数据成功
								String data = JSONObject.parseObject(
										responseObject.toString()).get("data")
										.toString();
								WeatherBean weatherBean = JSONObject
										.parseObject(data, WeatherBean.class);
								StringBuffer sb = new StringBuffer();
								sb.append(weatherBean.getCity());
								sb.append("市");
								sb.append(weatherBean.getTemp_low());
								sb.append("c");
								sb.append("/");
								sb.append(weatherBean.getTemp_high());
								sb.append("c");
								sb.append(weatherBean.getWeather());
								setTitleText(sb.toString());
							} else if (jsonObject.getInteger("status") < 0){
								errorDialog.show();
							}else {
								showToast(jsonObject.getString("message"));
							}
						}
					}
					
					@Override
					public void onStart() {
					}
					@Override
					public void onFail(int statusCode) {
						Toast.makeText(mContext, "网络连接错误，请检查网络。", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Toggles playback. If MainActivity's flag says speech is playing, it stops the engine, clears
	 * the flag and shows the play icon. Otherwise it speaks the given bags when there are any, or
	 * else the play string of the selected tab, and shows the pause icon.
	 */
	public void spack(List<SpeechSynthesizeBag> speechSynthesizeBag) {
		if (MainActivity.getInstance().state) {
			MainActivity.getInstance().tts.stop();
			MainActivity.getInstance().state = false;
			playButton.setImageResource(R.drawable.xbf);
		} else {
			if (speechSynthesizeBag != null && speechSynthesizeBag.size() != 0) {
				MainActivity.getInstance().tts.speak(speechSynthesizeBag);
				playButton.setImageResource(R.drawable.pause);
			} else {
				if (tableViewpagerFragment.getSelectItem() == 0) {
					MainActivity.getInstance().tts.speak(trafficFragment1.getPlayString());
				} else {
					MainActivity.getInstance().tts.speak(trafficFragment2.getPlayString());
				}
				playButton.setImageResource(R.drawable.pause);
			}
		}
	}

	/**
	 * Reloads only the fragment of the tab now selected; the other tab keeps what it has.
	 */
	private void getData(){
		if (tableViewpagerFragment.getSelectItem() == 0) {
			trafficFragment1.getAllData();
		} else {
			trafficFragment2.getAllData();
		}
	}
	/**
	 * Created with the activity on the main thread, so messages from MainActivity are handled on
	 * that thread's looper and can touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				playButton.setImageResource(R.drawable.xbf);
			} else if(msg.what == 4) {
				getWeather(MainActivity.getInstance().lon, MainActivity.getInstance().lat);
				// Maps the label back to a radius. A label outside these five leaves mile null,
				// and that null is passed on to the fragment.
				String mile = null;
				String label = title_right_text.getText().toString();
				if (label.equals("一公里")) {
					mile = "1";
				} else if (label.equals("三公里")) {
					mile = "3";
				} else if (label.equals("六公里")) {
					mile = "6";
				} else if (label.equals("九公里")) {
					mile = "9";
				} else if (label.equals("十二公里")) {
					mile = "12";
				}
				if (tableViewpagerFragment.getSelectItem() == 0) {
					trafficFragment1.getData(mile);
				} else {
					trafficFragment2.getData(mile);
				}
			}
		}
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler so MainActivity stops posting to this destroyed activity's
		// views.
		MainActivity.getInstance().setTrafficHandler(null);
	}
}

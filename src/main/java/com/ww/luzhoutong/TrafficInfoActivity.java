/*
 * Shows one traffic report passed in as the serializable extra "BEAN". The screen fills in its
 * text, category and status summary, shows its images in the layout's image slots, and adds a
 * Baidu map centred on the report's position with live traffic and a marker. onCreate fills the
 * views first and then sets up the map, and both steps read the same bean field. Tapping an image
 * opens ImagePagerActivity at that image, and tapping the detail view opens MapActivity with the
 * bean. The lifecycle overrides pass pause, resume and destroy on to the MapView.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.ww.bean.TrafficBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import myutils.MyTool;

public class TrafficInfoActivity extends TitleActivity {
	private TextView contentText, categoryText, summaryText, timeText, mapText;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private TrafficBean bean;
	private ImageButton mapTextClose;
	private RelativeLayout mapTextLayout;
	private LinearLayout imagesLayout;
	private View imagesDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_traffic_info_layout);
		setTitleText("报路况");
		initView();
		setMap();
	}

	private void initView() {
		imagesLayout = (LinearLayout) findViewById(R.id.linear);
		imagesDivider = findViewById(R.id.view);
		// The bean can be absent. The view filling and setMap check for null, but the detail click
		// below passes whatever is here on to MapActivity.
		bean = (TrafficBean) getIntent().getSerializableExtra("BEAN");
		contentText = (TextView) findViewById(R.id.text1);
		categoryText = (TextView) findViewById(R.id.text2);
		summaryText = (TextView) findViewById(R.id.text3);
		timeText = (TextView) findViewById(R.id.time);
		mapText = (TextView) findViewById(R.id.map_text);
		mapTextLayout = (RelativeLayout) findViewById(R.id.relative);
		mapTextClose = (ImageButton) findViewById(R.id.image_btn);
		mMapView = (MapView) findViewById(R.id.traffic_map);
		mBaiduMap = mMapView.getMap();
		if (bean != null) { // 赋值操作
			contentText.setText(bean.getContent());
			// Category id "0" shows the city label; any other id shows the highway label.
			if (bean.getCategory_id().equals("0")) {
				categoryText.setText("市区路况");
			} else {
				categoryText.setText("高速路况");
			}
			summaryText.setText(bean.getStatus_summary());
			timeText.setText("发布于分钟前");
			mapText.setText(bean.getContent());
			// The close button hides the text overlay shown on top of the map.
			mapTextClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mapTextLayout.setVisibility(View.GONE);
				}
			});
			//显示图片
			final ArrayList<String> imagesData = (ArrayList<String>) bean.getImages();
			// The cast needs getImages() to return an ArrayList. The list is final so the click
			// handlers below can read it after this method returns.
			if (imagesData != null && imagesData.size() != 0) { 
				imagesDivider.setVisibility(View.VISIBLE);
				imagesLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < imagesData.size(); i++) {
					// Each entry is a JSON string whose "image" field holds the URL. Entry i goes
					// into child i of imagesLayout, so the layout needs at least as many ImageView
					// children as there are images.
					String uri = JSONObject.parseObject(imagesData.get(i)).getString("image");
					ImageView imageView = (ImageView) imagesLayout.getChildAt(i);
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance()
					.displayImage(uri, imageView, BaseApplication.getDisplayImageOptions());
					// The tag carries the index for the click handler. The handler passes the
					// URLs of every entry plus that index to ImagePagerActivity.
					imageView.setTag(i);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							Intent intent = new Intent(TrafficInfoActivity.this._this,
									ImagePagerActivity.class);
							String[] uris = new String[imagesData.size()];
							for (int i = 0; i < imagesData.size(); i++) {
								uris[i] = JSONObject.parseObject(imagesData.get(i)).getString("image");
							}
							intent.putExtra("URI", uris);
							intent.putExtra("INDEX", index);
							startActivity(intent);
						}
					});
				}
			}
			
		}
		
		// Set up outside the null check, so this click works even without a bean.
		View detailView = findViewById(R.id.view_);
		detailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(TrafficInfoActivity.this._this,MapActivity.class);
				mIntent.putExtra("data", bean);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Hides the zoom controls and turns on the traffic layer. If there is a bean, it then centres
	 * the map at zoom 15 on the bean's position and places a draggable marker with the map
	 * drawable there.
	 */
	private void setMap() {
		MyTool.hideZoomView(mMapView);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 开启交通图
		mBaiduMap.setTrafficEnabled(true);
		// Without a bean there is no place to centre on or mark.
		if (bean == null) {
			return;
		}
		Log.e("bean.getLon()", bean.getLon());
		Log.e("bean.getLat()", bean.getLat());

		// Lat and lon arrive as strings, and Double.valueOf throws NumberFormatException if either
		// is not a number. LatLng takes latitude first.
		LatLng cenpt = new LatLng(Double.valueOf(bean.getLat()),
				Double.valueOf(bean.getLon()));
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map);
		MarkerOptions ooA = new MarkerOptions().position(cenpt).icon(bdA)
				.zIndex(9).draggable(true);
		Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
	}
}

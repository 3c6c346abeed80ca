/*
 * Shows one traffic item on a Baidu map. It reads the TrafficBean passed in the intent extra
 * "data", centres a normal map with live traffic on the item's position at zoom 15 and puts a
 * marker there; the lifecycle methods pass each pause, resume and destroy on to the MapView.
 */
package com.ww.luzhoutong;

import android.os.Bundle;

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

import myutils.MyTool;

public class MapActivity extends TitleActivity {
	private MapView mMapView = null;
	// 定义BaiduMap的引用
	private BaiduMap mBaiduMap;
	private TrafficBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_map);
		setTitleText("路况详情");
		setMap();
	}

	private void setMap() {
		bean = (TrafficBean) this.getIntent().getSerializableExtra("data");
		mMapView = (MapView) findViewById(R.id.map);
		// 去掉缩放控件
		MyTool.hideZoomView(mMapView);
		mBaiduMap = mMapView.getMap();
		// 显示普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 显示实时路况
		mBaiduMap.setTrafficEnabled(true);
		// LatLng takes latitude first, so the bean's lat comes before its lon.
		LatLng cenpt = new LatLng(Double.valueOf(bean.getLat()), Double.valueOf(bean.getLon()));
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 构建Marker图标
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions ooA = new MarkerOptions().position(cenpt).icon(bdA).zIndex(9).draggable(true);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView receives each pause, resume and destroy after the activity's own handling of
		// that call.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}

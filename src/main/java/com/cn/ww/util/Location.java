package com.cn.ww.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;

/**
 *	类名:Location.java
 *	描述:百度地图定位
 */
public class Location {
	static final String TAG="Location";
	
	private LocationClient mLocClient;
	private UpdateLocationListener mUpdateLocationListener;
	private LocationClientOption option;
	
	static final String LOCATION_NAME = "my_location" ;
	static final String LOCATION_KEY = "location_key" ;
	static final String LOCATION_TIME = "location_time" ;
	
	/**
	 * Static, so the last fix is shared by every instance and outlives each one.
	 */
	private static MyLocation mLocation;
	private Context mContext;
	private ACache mACache;
	
	private Location(Context mContext) {
		super();
		this.mContext = mContext;
		mACache=ACache.get(mContext);
		initLocationClient();
	}
	
	/**
	 * Each call builds a separate LocationClient, but all of them write the same static fix and
	 * cache key.
	 */
	public static Location create(Context mContext) {
		return new Location(mContext);
	}
	
	private void initLocationClient() {
		// 定位SDK
		// 定位初始化
		// 声明LocationClient类
		mLocClient = new LocationClient(mContext);
		// 注册监听函数
		mLocClient.registerLocationListener(new MyLocationListenner());

		option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 坐标系
		option.setCoorType("bd09ll");
		// 60000 ms, so a started client reports about once a minute.
		option.setScanSpan(60000);// 定位时间间隔
		option.setAddrType("all");// 地址信息,设置返回值中包含的地址信息类型
		mLocClient.setLocOption(option);
		
	}
	
	/**
	 * 开始定位
	 * @Title: startLocation 
	 */
	public void startLocation(){
		if (mLocClient != null) {
			mLocClient.start();//开始定位
		}
	}
	
	/**
	 * 监听到定位后停止
	 * @Title: stopLocation 
	 */
	public void stopLocation(){
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();//结束定位
		}
	}

	/**
	 * 监听定位请求
	 * @Title: setUpdateLocationListener 
	 * @param listener
	 */
	public Location setUpdateLocationListener(UpdateLocationListener listener){
		this.mUpdateLocationListener = listener;
		return this;
	}
	
	/**
	 * 定位引擎  接受一个监听者
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			writeTo(location);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * 保存定位结果并通知监听者
	 * @Title: writeTo 
	 * @param location
	 */
	private void writeTo(BDLocation location){
		Location.mLocation=new MyLocation(location);
		Log.d(TAG,"获取地址成功...."+Location.mLocation);
		// Cached before the listener runs, so readToLoaction can return it even after the client
		// is stopped.
		mACache.put(LOCATION_KEY, Location.mLocation);//存入数据
		
		if(mUpdateLocationListener!=null){
			// If the listener returns true, location stops after this fix. If it returns false,
			// updates keep arriving every scan span until stopLocation is called.
			boolean flag=mUpdateLocationListener.updateLocation(Location.mLocation);
			if (flag) {
				stopLocation();// 获取成功就结束
			}
		}
	}
	
	/**
	 * 从历史缓存读取
	 * @Title: readToLoaction 
	 * @return
	 */
	public MyLocation readToLoaction(){
		// Checks the in-memory fix first, then the disk cache, and promotes a cached value into
		// the static field. Returns null when neither holds a location.
		MyLocation location=null;
		if (Location.mLocation!=null) { // 静态优先
			location=Location.mLocation;
		}else {
			MyLocation cached=(MyLocation) mACache.getAsObject(LOCATION_KEY);
			if (cached!=null) {
				Location.mLocation=cached;
			}
			location=Location.mLocation;
		}
		return location;
	}
	
	/**
	 * 设置地图的交通
	 * @Title: setTraffic 
	 * @param bMap
	 * @param isTraffic
	 */
	public static final void setTraffic(BaiduMap bMap,boolean isTraffic){
		bMap.setTrafficEnabled(isTraffic);
	}
	
	/**
	 * 位置的更新监听
	 * 	如果if return true  监听位置到之后 就关闭
	 * 	else false  那么就要让其持续定位 直到活动被销毁或暂停过后关闭
	 * 
	 * @ClassName: UpdateLocationListener 
	 */
	public interface UpdateLocationListener{
		/**
		 * return false 默认继续定位 true 表示 获取到位置后 则关闭
		 * @Title: updateLocation 
		 * @param location
		 * @return
		 */
		public boolean updateLocation(MyLocation location);
	}
}

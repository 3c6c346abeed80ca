/*
 * Holds one LocationClient in a static field. init must run before getInstance, which returns null
 * until then, and each init replaces the stored client.
 */
package com.cn.ww.util;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 *	类名:MyLoaction.java
 *	描述:全局共用的百度定位客户端
 */
public class MyLoaction {

	private static LocationClient locationClient;

	public static void init(Context context) {
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
	}

	public static LocationClient getInstance() {
		return locationClient;
	}
}

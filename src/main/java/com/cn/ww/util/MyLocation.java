/*
 * Copies latitude and longitude out of a BDLocation into a plain Serializable object. The fixed
 * serialVersionUID keeps stored copies readable as long as the fields stay the same.
 */
package com.cn.ww.util;

import com.baidu.location.BDLocation;

import java.io.Serializable;

/**
 *	类名:MyLocation.java
 *	描述:一次定位结果的可缓存副本
 */
public class MyLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public MyLocation(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public String toString() {
		return "MyLocation [latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}

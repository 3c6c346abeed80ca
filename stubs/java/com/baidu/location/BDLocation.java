// Stand-in for the Baidu Location SDK's BDLocation: one position fix. The stand-in's fixes come
// from Android's LocationManager, so the coordinates are the device's own (not converted to bd09ll).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;

	/**
	 * Package-private here, unlike the SDK, whose BDLocation has public constructors.
	 */
	BDLocation(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}

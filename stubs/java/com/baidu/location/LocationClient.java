// Stand-in for the Baidu Location SDK's LocationClient: hands on to Android's LocationManager
// (network provider, and GPS when the option opens it), so a run sets the position there. On start
// it reports the last known position at once if there is one, then each new fix; with a scan span
// below 1000 ms it reports one fix per start, as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private boolean mReported;

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Only openGps and scanSpan are read from the option; other settings the SDK applies, such as
	 * the coordinate type, change nothing here.
	 */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mReported = false;
		List<String> providers = new ArrayList<String>();
		if (mOption.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		android.location.Location last = null;
		for (String provider : providers) {
			// A provider the LocationManager lacks is skipped silently, so with neither provider
			// present start() reports nothing at all.
			if (!mLocationManager.getAllProviders().contains(provider)) {
				continue;
			}
			mLocationManager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 0), 0,
					mAndroidListener, Looper.getMainLooper());
			android.location.Location l = mLocationManager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			final android.location.Location fix = last;
			// Posted, so listeners registered right after start() still get it.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					report(fix);
				}
			});
		}
	}

	public void stop() {
		mStarted = false;
		mLocationManager.removeUpdates(mAndroidListener);
	}

	private void report(android.location.Location location) {
		if (!mStarted || (mReported && mOption.scanSpan < 1000)) {
			return;
		}
		mReported = true;
		BDLocation bdLocation = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private final LocationListener mAndroidListener = new LocationListener() {
		@Override
		public void onLocationChanged(android.location.Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}

// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context that the other
// map stand-ins (BitmapDescriptorFactory) read resources through. No key check, no network.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return sContext;
	}
}

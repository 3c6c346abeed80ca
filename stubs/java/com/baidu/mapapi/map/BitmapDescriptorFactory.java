// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: decodes a drawable resource through
// the context given to SDKInitializer.initialize.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(
				SDKInitializer.getContext().getResources(), resourceId));
	}
}

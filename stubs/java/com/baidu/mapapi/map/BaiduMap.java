// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map type, traffic layer flag, status and
// markers it is given, and has its MapView draw them. No tiles, no network.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private final MapView mMapView;
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mTrafficEnabled;
	private MapStatus mMapStatus = new MapStatus.Builder().build();
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapType(int mapType) {
		mMapType = mapType;
		mMapView.invalidate();
	}

	public int getMapType() {
		return mMapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
		mMapView.invalidate();
	}

	public boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.status;
		mMapView.invalidate();
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	/** Adds a marker and returns it. */
	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		mMapView.invalidate();
		return marker;
	}

	/** The markers added so far, in the order they were added. */
	public List<Marker> getMarkers() {
		return mMarkers;
	}
}

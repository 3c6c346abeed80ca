// Stand-in for the Baidu Map SDK's MapView: a plain view holding one BaiduMap. It draws a blank
// map with the status text (centre, zoom, traffic layer) and the markers placed around the centre
// at the scale of the zoom level, and has zoom controls like the SDK's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap mBaiduMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(1);
			}
		});
		zoom.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(-1);
			}
		});
		addView(zoom, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	private void zoomBy(float delta) {
		// The level is not clamped here, so repeated taps go past any limit; the Baidu SDK keeps
		// zoom within its minimum and maximum levels.
		MapStatus status = mBaiduMap.getMapStatus();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(status.target).zoom(status.zoom + delta).build()));
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	/**
	 * These three do nothing in this stub, unlike the Baidu SDK's MapView, which resumes, pauses
	 * and frees its map rendering in them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(mBaiduMap.isTrafficEnabled() ? Color.rgb(0xE8, 0xF5, 0xE9) : Color.rgb(0xEE, 0xEE, 0xEE));
		MapStatus status = mBaiduMap.getMapStatus();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Pixels per degree at this zoom level (256-pixel world at zoom 0).
		double scale = 256 * Math.pow(2, status.zoom) / 360.0;
		for (Marker marker : mBaiduMap.getMarkers()) {
			LatLng p = marker.getPosition();
			if (p == null) continue;
			float x = cx;
			float y = cy;
			if (status.target != null) {
				x += (float) ((p.longitude - status.target.longitude) * scale);
				y -= (float) ((p.latitude - status.target.latitude) * scale);
			}
			Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
			if (icon != null) {
				canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), mPaint);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(x, y, 10, mPaint);
			}
		}
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(24);
		String text = (status.target == null ? "" : String.format("%.5f, %.5f  ", status.target.latitude, status.target.longitude))
				+ "zoom " + status.zoom + (mBaiduMap.isTrafficEnabled() ? "  路况" : "");
		canvas.drawText(text, 10, 30, mPaint);
	}
}

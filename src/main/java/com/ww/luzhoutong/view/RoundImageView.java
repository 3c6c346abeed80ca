/*
 * Clips the ImageView's own drawing to a rounded rectangle the size of the view, rebuilt on every
 * draw so that it follows size changes.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners (RADIUS_DP), for goods and car pictures in lists.
 */
public class RoundImageView extends ImageView {
	private static final float RADIUS_DP = 6;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius in px; 6 dp at density 3 is 18 px.
		float r = RADIUS_DP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
		// save and restore keep the clip limited to this drawing. The background is drawn before
		// onDraw, so it keeps square corners.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

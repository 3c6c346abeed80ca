/*
 * Clips the drawing of an ImageView to a circle: onDraw builds a centered circle path and clips
 * the canvas to it around the normal draw.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to the largest circle that fits its middle, for avatars. The picture is scaled to
 * fill the circle (centerCrop).
 */
public class CircleImageView extends ImageView {
	/**
	 * Reused and reset on each draw, so no new Path is made per frame.
	 */
	private final Path mPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// The radius is half the shorter side, e.g. a 200 by 120 view gets center (100, 60) and
		// radius 60.
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// restore removes the clip, so it does not outlast this view's draw.
		canvas.restore();
	}
}

/*
 * An ImageView that center-crops its image and passes its width spec as both measure specs, so its
 * height comes from the width it is given.
 */
package com.ww.luzhoutong.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CalcImageView extends ImageView {

	public CalcImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CalcImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalcImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Every constructor calls this, so cropping applies however the view is created.
	 */
	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	// Height follows the width, so the view is always square
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}

/*
 * A RadioButton that converts its padding, compound-drawable bounds and drawable padding through
 * ScreenUtil.getScalePxValue, so all of them follow the same scaling. At creation, init sends the
 * current padding back through the overriding setPadding, which converts it once.
 */
package com.ww.luzhoutong.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cn.ww.util.ScreenUtil;

public class ScaleRadioButton extends RadioButton{

	public ScaleRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScaleRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScaleRadioButton(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Any later setPadding call is scaled as well, so passing in values from getPadding*
		// scales them again.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	/**
	 * Bounds come from each drawable's scaled intrinsic width and height, and setCompoundDrawables
	 * keeps them unchanged. A null drawable is skipped and leaves that side empty.
	 */
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if (left != null) {
			left.setBounds(0, 0, ScreenUtil.getScalePxValue(left.getIntrinsicWidth()), ScreenUtil.getScalePxValue(left.getIntrinsicHeight()));
		}
		if (right != null) {
			right.setBounds(0, 0, ScreenUtil.getScalePxValue(right.getIntrinsicWidth()), ScreenUtil.getScalePxValue(right.getIntrinsicHeight()));
		}
		if (top != null) {
			top.setBounds(0, 0, ScreenUtil.getScalePxValue(top.getIntrinsicWidth()), ScreenUtil.getScalePxValue(top.getIntrinsicHeight()));
		}
		if (bottom != null) {
			bottom.setBounds(0, 0, ScreenUtil.getScalePxValue(bottom.getIntrinsicWidth()), ScreenUtil.getScalePxValue(bottom.getIntrinsicHeight()));
		}
		setCompoundDrawables(left, top, right, bottom);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(ScreenUtil.getScalePxValue(left), 
				ScreenUtil.getScalePxValue(top), 
				ScreenUtil.getScalePxValue(right), 
				ScreenUtil.getScalePxValue(bottom));
	}

	/**
	 * The spacing between the button text and its drawables is converted like the padding.
	 */
	public void setCompoundDrawablePadding(int pad) {
		super.setCompoundDrawablePadding(ScreenUtil.getScalePxValue(pad));
	}
	
}

/*
 * Scales view sizes given in design pixels to the device by one static factor. setScale fixes the
 * factor, and initScale walks a view tree once, multiplying sizes, margins, padding and text size.
 */
package com.cn.ww.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 *	类名:ScreenUtil.java
 *	描述:按屏幕宽度缩放界面,设计稿宽度 720 像素
 *	setScale 之前比例为 1
 */
public class ScreenUtil {

	static final float DESIGN_WIDTH = 720f;
	private static float scale = 1f;

	/**
	 * 按当前屏幕宽度计算缩放比例
	 */
	public static void setScale(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Uses the shorter screen side, so rotation gives the same factor: 1080x1920 gives
		// 1080/720 = 1.5.
		scale = Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
	}

	public static int getScalePxValue(int value) {
		// Truncates, so 15 at 1.5 gives 22.
		return (int) (value * scale);
	}

	/**
	 * 缩放 view 及其子 view 的宽高、边距、内边距和字号
	 */
	public static void initScale(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			// Only fixed sizes scale; MATCH_PARENT and WRAP_CONTENT are negative and stay
			// unchanged.
			if (lp.width > 0) lp.width = getScalePxValue(lp.width);
			if (lp.height > 0) lp.height = getScalePxValue(lp.height);
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins(getScalePxValue(mlp.leftMargin), getScalePxValue(mlp.topMargin),
						getScalePxValue(mlp.rightMargin), getScalePxValue(mlp.bottomMargin));
			}
			view.setLayoutParams(lp);
		}
		view.setPadding(getScalePxValue(view.getPaddingLeft()), getScalePxValue(view.getPaddingTop()),
				getScalePxValue(view.getPaddingRight()), getScalePxValue(view.getPaddingBottom()));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// getTextSize is already in pixels, so the size is set in pixels. Scaling the same
			// tree twice multiplies everything twice.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				initScale(group.getChildAt(i));
			}
		}
	}
}

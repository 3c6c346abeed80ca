/*
 * Shows centred custom-view toasts built from app layouts, in text-only and icon variants. Each
 * show method first cancels the toast kept in the static mToast and then stores its own, so a new
 * message replaces the last one instead of queueing behind it.
 */
package com.cn.ww.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ww.luzhoutong.R;

public class ToastUtils {

	/**
	 * mToast的对象
	 */
	private static Toast mToast;

	/**
	 * Resolves the string resource first, then takes the same path as the text variant.
	 */
	public final static void show(Context cxt, int textRes) {
		show(cxt, cxt.getString(textRes));
	}

	public final static void show(Context cxt, CharSequence text) {
		cancel();
		View layout = View.inflate(cxt, R.layout.toast_info2, null);
		TextView tv = (TextView) layout.findViewById(R.id.msg_text);
		tv.setText(text);
		// The layout and centring match showWithGravity; only the fixed Gravity.CENTER differs.
		Toast toast = new Toast(cxt);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		mToast = toast;
	}

	/**
	 * Same as the text toast, but with a caller-chosen gravity and zero offsets. Named apart from
	 * show(Context, CharSequence, int), which takes a drawable id, so a String text with an id
	 * shows the icon.
	 */
	public final static void showWithGravity(Context cxt, String text, int gravity) {
		cancel();
		View layout = View.inflate(cxt, R.layout.toast_info2, null);
		TextView tv = (TextView) layout.findViewById(R.id.msg_text);
		tv.setText(text);
		Toast toast = new Toast(cxt);
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		mToast = toast;
	}

	/**
	 * @param context
	 * @param text
	 *            提示文字
	 * @param bmpId
	 *            drawable id
	 */
	public final static void show(Context context, CharSequence text, int bmpId) {
		cancel();
		View vi = View.inflate(context, R.layout.toast_info, null);
		ImageView imgView = (ImageView) vi.findViewById(R.id.ico_img);
		TextView resultView = (TextView) vi.findViewById(R.id.msg_text);
		
		Drawable d = null ;
		try {
			// If the id cannot be resolved, for example 0, getDrawable throws, the exception is
			// swallowed and the icon view is hidden so only the text shows.
			d = context.getResources().getDrawable(bmpId);
		} catch (Exception e) {
		}
		if (d == null) {
			imgView.setVisibility(View.GONE);
		} else {
			imgView.setImageDrawable(d);
		}
		
		resultView.setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(1500);
		toast.setView(vi);
		toast.show();
		mToast = toast;
	}
	/**
	 * @param context
	 * @param text
	 *            提示文字
	 * @param bm
	 *            Bitmap
	 */
	public final static void show(Context context, CharSequence text, Bitmap bm) {
		cancel();
		View vi = View.inflate(context, R.layout.toast_info, null);
		// Unlike the drawable variant, this one passes the inflated view to ScreenUtil.initScale
		// and always shows the icon, wrapping the Bitmap with the context's resources.
		ScreenUtil.initScale(vi);
		ImageView imgView = (ImageView) vi.findViewById(R.id.ico_img);
		TextView resultView = (TextView) vi.findViewById(R.id.msg_text);
		Drawable d = new BitmapDrawable(context.getResources(), bm);
		imgView.setImageDrawable(d);
		resultView.setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(1500);
		toast.setView(vi);
		toast.show();
		mToast = toast;
	}

	public final static void cancel() {
		// Only the most recently shown toast is tracked, so this cancels that one; with nothing
		// shown yet it does nothing.
		if (mToast != null) mToast.cancel();
	}

}

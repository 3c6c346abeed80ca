/*
 * Builds two windows from layouts and returns them without showing them; the caller shows them and
 * keeps the reference in order to close them.
 */
package com.cn.ww.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ww.luzhoutong.R;

/**
 *	类名:DialogUtil.java
 *	描述:无网络提示框、选择头像弹窗
 */
public class DialogUtil {

	/**
	 * 无网络提示框,不可取消,按钮执行 listener
	 */
	public static Dialog getNetWorkDialog(Context context, String msg, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context, R.style.util_dialog);
		View view = View.inflate(context, R.layout.dialog_network, null);
		((TextView) view.findViewById(R.id.network_msg)).setText(msg);
		view.findViewById(R.id.network_btn).setOnClickListener(listener);
		dialog.setContentView(view);
		// Back and outside taps do nothing, so the dialog closes only if listener dismisses it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 拍照/相册选择弹窗,点击空白处或取消关闭
	 */
	public static PopupWindow getPhotoDialog(Activity activity, View.OnClickListener camera, View.OnClickListener gallery) {
		View view = View.inflate(activity, R.layout.popup_photo, null);
		// Fills the whole window and is focusable, so it takes key and touch input while shown.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		view.findViewById(R.id.photo_popup_bg).setOnClickListener(dismiss);
		view.findViewById(R.id.photo_cancel).setOnClickListener(dismiss);
		// The camera and gallery listeners do not dismiss the popup; they have to do it
		// themselves.
		view.findViewById(R.id.photo_camera).setOnClickListener(camera);
		view.findViewById(R.id.photo_gallery).setOnClickListener(gallery);
		return popupWindow;
	}
}

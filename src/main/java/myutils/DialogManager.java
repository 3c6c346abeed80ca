/*
 * Shows a progress dialog with the given message at once and returns it. The caller must dismiss
 * it, and outside taps do not close it.
 */
package myutils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框
 */
public class DialogManager {

	/**
	 * 显示一个等待框并返回
	 */
	public static ProgressDialog progressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}

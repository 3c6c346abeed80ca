/*
 * Shows a full-screen dialog holding a single image, by default R.drawable.guide, that closes when
 * the image is tapped. setImageRsid only takes effect on the next show(), because the image
 * resource is applied while show() builds the window. show() does nothing while the dialog is
 * already open.
 */
package com.ww.luzhoutong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.ww.luzhoutong.R;

public class MainDialog2 {
	private Context context;
	private AlertDialog ad;
	private int imgid = R.drawable.guide;

	public MainDialog2(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
	}
	public void setImageRsid(int rsid){
		this.imgid = rsid;
	}
	public void show() {
		if (!ad.isShowing()) {
			ad.show();
			Window window = ad.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// Content is set after show() so that it replaces the dialog's own layout.
			window.setContentView(R.layout.main_diaog2);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView img = (ImageView) window.findViewById(R.id.img);
			img.setImageResource(imgid);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
		}
	}

	public void dismiss() {
		if (ad.isShowing()) {
			ad.dismiss();
		}

	}
}

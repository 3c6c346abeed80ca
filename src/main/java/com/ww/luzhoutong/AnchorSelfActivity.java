/*
 * Interaction screen whose avatar tap opens a bottom sheet built on one reused AlertDialog. show()
 * displays the dialog first and only then fills its window with the dialog_update layout,
 * stretched to full width at the bottom; the cancel text dismisses it.
 */
package com.ww.luzhoutong;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ww.luzhoutong.view.CircleImageView;

public class AnchorSelfActivity extends TitleActivity {
	/**
	 * Created once in init and shown again on each avatar tap.
	 */
	private AlertDialog ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_anchor_self);
		setTitleText("互动");
		init();
		CircleImageView avatar = (CircleImageView) findViewById(R.id.circleImageView1);
		avatar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show();
			}
		});
	}

	private void init() {
		ad = new AlertDialog.Builder(this).create();
	}

	private void show() {
		// The guard stops a second tap from showing it again and re-attaching the layout and
		// listener.
		if (!ad.isShowing()) {
			ad.show();
			Window window = ad.getWindow();
			// 显示在底部
			window.setGravity(Gravity.BOTTOM);
			// 设置dialog显示的view
			window.setContentView(R.layout.dialog_update);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 获取对话框中的控件
			TextView view = (TextView) window
					.findViewById(R.id.textview1);
			TextView view1 = (TextView) window
					.findViewById(R.id.textview2);
			TextView cancel = (TextView) window
					.findViewById(R.id.cancel);
			// 添加按钮事件
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private void dismiss() {
		// dismiss is called only while showing, so the cancel tap does nothing on a closed dialog.
		if (ad.isShowing()) {
			ad.dismiss();
		}
	}
}

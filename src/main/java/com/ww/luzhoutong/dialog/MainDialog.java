/*
 * Shows a full-screen menu dialog anchored to the bottom of the window, whose child buttons
 * animate in and each trigger an action on the hosting MainActivity. show() puts the layout into
 * the dialog window, plays the entry animation and tags every child of the button container with
 * its index. One shared click handler then switches on that tag. Every action ends by dismissing
 * the dialog, as does tapping the small toggle button. The Context passed in must be a
 * MainActivity, because the click handler casts it.
 */
package com.ww.luzhoutong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.ww.luzhoutong.MainActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.VideoActivity;
import com.ww.luzhoutong.fragment.MainFragment1;
import com.ww.luzhoutong.view.MyAnimations;

public class MainDialog {
	private RelativeLayout composerButtonsWrapper;
	private RelativeLayout composerButtonsShowHideButton;
	private Context context;
	private AlertDialog ad;

	public MainDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
	}

	public void show() {
		// The isShowing guard keeps a second call from setting the layout again and attaching a
		// second set of listeners while the dialog is open.
		if (!ad.isShowing()) {
			ad.show();
			Window window = ad.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// The layout is set after show(), once the dialog has built its own content, so this
			// view replaces the standard alert layout.
			window.setContentView(R.layout.main_diaog);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			/** set the animation **/
			MyAnimations.initOffset(context);

			// buttons backgroung
			composerButtonsWrapper = (RelativeLayout) window
					.findViewById(R.id.main_dialog_rela);
			// small floating button
			composerButtonsShowHideButton = (RelativeLayout) window
					.findViewById(R.id.main_dialog_hide);

			// Plays the 300 ms entry animation on the button container.
			MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
			composerButtonsShowHideButton
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});

			// set listener for all floating button
			for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
				// The tag is the child's position. With four children the tags are 0 to 3, and the
				// handler below maps each one to an action; a child at index 4 or later only
				// dismisses the dialog.
				composerButtonsWrapper.getChildAt(i).setTag(i);
				composerButtonsWrapper.getChildAt(i).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								int tag = (Integer) v.getTag();
								MainActivity mActivity = (MainActivity) context;
								if (tag == 0) {
									Intent intent = new Intent(mActivity,VideoActivity.class);
									mActivity.startActivity(intent);
								} else if (tag == 1) {
									// Tag 1 toggles the radio through the first page fragment,
									// which must be a MainFragment1 for the cast to succeed.
									MainFragment1 fragment1 = ((MainFragment1)mActivity.mainFragments[0]);
									fragment1.btnPlayRadio();
								} else if (tag == 2) {
									mActivity.btnOnClick(3);
								}else if(tag == 3){
									// Tag 3 toggles speech: while MainActivity.state is set the
									// text-to-speech output is stopped, otherwise
									// getLocation(false, true) is called.
									if(mActivity.state){
										mActivity.tts.stop();
										Log.e("停止播放", "停止播放");
									}else{
										mActivity.getLocation(false,true);
										Log.e("开始播放", "开始播放");									
									}
								}
								// Goes through the wrapper, so a dialog that is already closed is
								// left alone.
								MainDialog.this.dismiss();
							}
						});
			}
			// rotate the small button 360 degrees
			composerButtonsShowHideButton
					.startAnimation(MyAnimations.getRotateAnimation(0, 360, 200));
		}
	}

	public void dismiss() {
		if (ad.isShowing()) {
			ad.dismiss();
		}

	}
}

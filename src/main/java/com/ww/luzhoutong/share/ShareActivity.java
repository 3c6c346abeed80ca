/*
 * Shows a share panel for one video from the intent and ends itself after any action.
 */
package com.ww.luzhoutong.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.ww.bean.VideoBean;
import com.ww.luzhoutong.BaseActivity;
import com.ww.luzhoutong.R;

/**
 * Share panel that slides up from the bottom for a video (extra "bean", a VideoBean; extra
 * "type" true marks it a video). "分享链接" hands the video's title and address to the apps of
 * the phone that can send text; "取消" or a tap above the panel closes it.
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The bean is read once and captured by the send listener.
		final VideoBean bean = (VideoBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.share_title)).setText(bean.getTitle());
		findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
				// The text carries title and address separated by a space; the subject carries the
				// title alone.
				send.putExtra(Intent.EXTRA_TEXT, bean.getTitle() + " " + bean.getUrl());
				// The chooser lets the user pick any app that handles a plain-text ACTION_SEND.
				startActivity(Intent.createChooser(send, "分享到"));
				// Finishing right after starting the chooser closes the panel, so it is not shown
				// again on return.
				finish();
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.share_cancel).setOnClickListener(close);
		// The same listener closes on cancel and on the area outside the panel.
		findViewById(R.id.share_outside).setOnClickListener(close);
	}
}

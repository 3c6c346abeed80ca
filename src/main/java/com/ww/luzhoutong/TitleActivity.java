/*
 * Provides a base screen with a title bar (back icon, title text, right-side icon, button and
 * text) above a content frame that subclasses fill. Subclasses call super.onCreate first, then
 * SetContentView and setTitleText, because init must already have found the views.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleActivity extends BaseActivity {
	public ImageView title_back;
	public ImageButton image_right_1;
	public TextView title_text;
	public TextView title_right_text;
	public FrameLayout content;
	public ImageView title_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titlebase);
		init();
	}

	private void init() {
		image_right_1 = (ImageButton) findViewById(R.id.image_right_1);
		title_back = (ImageView) FindViewById(R.id.image_back);
		title_right = (ImageView) FindViewById(R.id.image_right);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon always finishes this activity.
				_this.finish();
			}
		});
		title_text = (TextView) FindViewById(R.id.title_text);
		title_right_text = (TextView) FindViewById(R.id.text_right);
		content = (FrameLayout) FindViewById(R.id.mh);

	}

	/**
	 * Clears the frame before adding, so each call replaces the previous content instead of
	 * stacking it.
	 */
	protected void SetContentView(int rsid) {
		content.removeAllViews();
		content.addView(getLayoutInflater().inflate(rsid, null), 0);
	}

	protected void SetContentView(View view) {
		content.removeAllViews();
		content.addView(view, 0);
	}

	protected void setTitleText(String title) {
		title_text.setText(title);
	}

	protected void setLeftButtonInvisable() {
		title_back.setVisibility(View.INVISIBLE);
	}

}

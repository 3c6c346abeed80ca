package com.ww.luzhoutong;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ww.luzhoutong.view.CircleImageView;

/**
 * Live play screen with a comment box, host info and four clickable actions.
 */
public class LivePlayActivity extends TitleActivity implements
		View.OnClickListener {
	private EditText mContentEdit;
	private View mEditHint;
	private CircleImageView hostAvstar;
	private TextView hostName;
	private View send ;
	private View back;
	private View exit;
	private View jubao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_play_layout);
		initView();
	}

	private void initView() {
		mContentEdit = (EditText) findViewById(R.id.video_play_edit);
		// Hint view laid over the comment box, shown only while the box is empty.
		mEditHint = findViewById(R.id.video_play_edit_hint);
		hostAvstar = (CircleImageView)findViewById(R.id.avstar);
		hostName = (TextView) findViewById(R.id.host_name);
		// Cast to TextView but kept as a View, since only click handling is needed.
		send = (TextView) findViewById(R.id.send_action);
		back =  findViewById(R.id.back_img);
		exit =  findViewById(R.id.exit_action);
		jubao =  findViewById(R.id.jb_action);
		back.setOnClickListener(this);
		exit.setOnClickListener(this);
		jubao.setOnClickListener(this);
		send.setOnClickListener(this);
		
		mContentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the box's full text length rather than the change count. Clearing all text
				// shows the hint again, e.g. deleting the last character gives 0.
				int len = mContentEdit.getText().length();
				if (len == 0) {
					mEditHint.setVisibility(View.VISIBLE);
				} else {
					mEditHint.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}

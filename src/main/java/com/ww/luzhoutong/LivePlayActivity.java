package com.ww.luzhoutong;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.cn.ww.bean.VideoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.chat.ChatService;
import com.ww.luzhoutong.view.CircleImageView;

import myutils.MyTool;

/**
 * Live play screen for the video in the "BEAN" extra: host info, its stream (a replay's replay_url
 * when it has one) and a comment box whose comments go to the host's chat room. Without "BEAN" it
 * plays nothing and sends nothing. 举报 has no action.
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
	private ChatService mChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_play_layout);
		initView();
		VideoBean bean = (VideoBean) getIntent().getSerializableExtra("BEAN");
		if (bean != null) {
			ImageLoader.getInstance().displayImage(bean.getHostAvatar(), hostAvstar, BaseApplication.getDisplayImageOptions());
			hostName.setText(bean.getNick());
			VideoView videoView = (VideoView) findViewById(R.id.video_view);
			videoView.setVideoURI(Uri.parse(TextUtils.isEmpty(bean.getReplay_url()) ? bean.getUrl() : bean.getReplay_url()));
			videoView.start();
			// The host's chat room, the one ChatActivity joins for the host (type 1).
			mChat = new ChatService(_this, Integer.parseInt(bean.getHost_id()), null);
		}
	}

	private void initView() {
		mContentEdit = (EditText) findViewById(R.id.video_play_edit);
		// Hint view laid over the comment box, shown only while the box is empty.
		mEditHint = findViewById(R.id.video_play_edit_hint);
		hostAvstar = (CircleImageView)findViewById(R.id.avstar);
		hostName = (TextView) findViewById(R.id.host_name);
		send = findViewById(R.id.send_action);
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
		case R.id.back_img:
		case R.id.exit_action:
			finish();
			break;
		case R.id.send_action:
			String comment = mContentEdit.getText().toString();
			// Sends only when MyTool.stringNotEmpty returns true for the text, as ChatActivity does.
			if (MyTool.stringNotEmpty(comment) && mChat != null) {
				mChat.sendChat(comment, 1, 0);
				mContentEdit.setText("");
			}
			break;
		}
	}

	/**
	 * super.finish() runs first, then the chat connection (if any) is stopped.
	 */
	public void finish() {
		super.finish();
		if (mChat != null) {
			mChat.stop();
		}
	}

}

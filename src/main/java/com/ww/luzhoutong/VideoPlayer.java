/*
 * Opens a video screen under the title bar: reads the address and optional name from the intent,
 * then starts playback at once.
 */
package com.ww.luzhoutong;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放: plays the URL in the "video" extra; the optional "title" extra names it in the title bar.
 */
public class VideoPlayer extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_video_player);
		String title = getIntent().getStringExtra("title");
		setTitleText(title != null ? title : "视频");
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// Attaches on-screen play, pause and seek controls that appear when the video is touched.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video")));
		videoView.start();
	}
}

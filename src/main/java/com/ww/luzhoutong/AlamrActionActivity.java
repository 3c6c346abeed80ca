/*
 * Full-screen alarm screen for a RemindBean passed as the "data" extra. onCreate sets window flags
 * to show over the lock screen and turn the screen on, then switches the ringer to normal while
 * remembering the user's mode. It plays the tip sound with a vibration right away, then inflates
 * and scales the layout. updateUi writes the time and date and schedules run() one second later,
 * which plays the sound and vibration once more. Both buttons back out, and onDestroy cancels the
 * pending callback and vibration and restores the saved ringer mode.
 */
package com.ww.luzhoutong;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cn.ww.bean.RemindBean;
import com.cn.ww.util.ScreenUtil;
import com.cn.ww.util.StringUtils;
import com.cn.ww.util.TimeUtil;

import java.util.Date;

public class AlamrActionActivity extends Activity implements OnClickListener, Runnable {

	private Handler handler = new Handler();
	private TextView textTime;
	private TextView textDate;
	private TextView textNotifyType;
	private TextView textClick;
	private Button btnIknow;
	private TextView textNotifyContent;
	private TextView textNotifyTime;

	private RemindBean bean;

	private WakeLock wakeLock;
	private PowerManager pm;

	private AudioManager mAudioManager;
	/** The user's ringer mode, put back when the alarm screen closes. */
	private int mRingerMode;
	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework requires requestWindowFeature before any content is set, so it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// OR-ing into the existing flags keeps the fullscreen flag set just above.
		params.flags |= (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().setAttributes(params);
		ScreenUtil.setScale(this);
		initSystemService();
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Released in onDestroy only when isHeld() reports it held.
		wakeLock = pm
				.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "mywake");
		// The inflated view is scaled and bound before setContentView, so it appears already
		// filled.
		View lockView = View.inflate(this, R.layout.activity_memo_action, null);
		ScreenUtil.initScale(lockView);
		init(lockView);
		setContentView(lockView);
	}

	private void initSystemService() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mRingerMode = mAudioManager.getRingerMode();
		// Forcing normal mode lets the tip sound play even in silent or vibrate mode; onDestroy
		// puts mRingerMode back.
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		playAudio();
	}

	/**
	 * With repeat index -1, Vibrator reads this as a 500 ms wait, a 500 ms buzz and a 500 ms wait,
	 * played once.
	 */
	private static final long[] sVibratorPattern = { 500l, 500l, 500l };

	private void playAudio() {
		// A player is reused only while it exists; the listeners below null it after completion or
		// error, so the next call creates a fresh one.
		if (mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer.create(this, R.raw.tip);
		}
		mMediaPlayer.setLooping(false);
		// Releasing and nulling here keeps a later playAudio call from starting a released player.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.release();
				mMediaPlayer = null;
			}
		});
		mMediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.stop();
				mp.release();
				mMediaPlayer = null;
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		mMediaPlayer.start();
		mVibrator.vibrate(sVibratorPattern, -1);
	}

	private void init(View v) {
		// The extra must be present; without it the setText calls below dereference null.
		bean = (RemindBean) getIntent().getSerializableExtra("data");
		textTime = (TextView) v.findViewById(R.id.text_time);
		textDate = (TextView) v.findViewById(R.id.text_date);
		textNotifyType = (TextView) v.findViewById(R.id.text_notify_type);
		textClick = (TextView) v.findViewById(R.id.text_click_see);
		textNotifyContent = (TextView) v
				.findViewById(R.id.text_notify_content);
		// Lets long reminder text scroll inside its view.
		textNotifyContent.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		textNotifyTime = (TextView) v.findViewById(R.id.text_notify_time);
		btnIknow = (Button) v.findViewById(R.id.btn_iknow);
		textClick.setOnClickListener(this);
		btnIknow.setOnClickListener(this);

		textNotifyType.setText(bean.getName());
		textNotifyContent.setText(bean.getContent());
		updateUi();
	}

	private void updateUi() {
		long time = System.currentTimeMillis();
		textTime.setText(TimeUtil
				.getTimeByMill(time));
		textDate.setText(TimeUtil.getDateByMill(time) + "  "
				+ TimeUtil.getWeekByMill(time));
		textNotifyTime
				.setText(StringUtils.friendTime(StringUtils.dateFormater
						.get().format(new Date())));
		// Posts this activity's run() once; run() plays audio and does not post again, so the
		// clock text is written only this once.
		handler.postDelayed(this, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback keeps a pending run() from playing the sound after the screen has
		// closed.
		handler.removeCallbacks(this);
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		mVibrator.cancel();
		mAudioManager.setRingerMode(mRingerMode);
	}

	@Override
	public void onClick(View v) {
		// Both the button and the "see" text simply leave the screen, which ends in onDestroy's
		// cleanup.
		switch (v.getId()) {
		case R.id.btn_iknow:
			onBackPressed();
			break;
		case R.id.text_click_see:
			onBackPressed();
			break;
		}
	}

	@Override
	public void run() {
		// The delayed second alert: one more play of the sound and the vibration pattern.
		playAudio();
	}
}

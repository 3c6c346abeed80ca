/*
 * Plays either a live radio stream or a list of news audio items through one shared MediaPlayer,
 * which clients reach through the local binder. Play, pause and stop calls set mRadioStatus or
 * mNewsStatus, and this service's MediaPlayer callbacks (prepared, completion, buffering, seek,
 * error) move those statuses on and report each change to the two listeners. News preparation runs
 * on a single-thread executor, while a background thread posts to a main-thread Handler once a
 * second to move a bound SeekBar and its time labels. Starting one kind of audio stops the other,
 * and phone-state broadcasts pause playback and later resume whatever was interrupted. A
 * Visualizer on the player's audio session forwards FFT data to an UpdateVisual target.
 */
package com.cn.ww.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.audiofx.Visualizer;
import android.media.audiofx.Visualizer.OnDataCaptureListener;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ww.luzhoutong.view.MusicView.UpdateVisual;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The service is its own listener for the player, the visualizer and the SeekBar, so every
 * callback reads and writes the same status fields.
 */
public class AudioService extends Service implements OnBufferingUpdateListener,
		OnPreparedListener, OnCompletionListener, OnSeekBarChangeListener,
		OnErrorListener ,OnSeekCompleteListener,OnDataCaptureListener,UpdateVisual {

	private final String TAG = "AudioService";

	private MediaPlayer mPlayer;

	private SeekBar mSeekBar;

	/**
	 * Message codes for the handler built in onCreate: 0 copies the player position to the
	 * SeekBar, and 1 and 2 refresh the elapsed and total time labels from the SeekBar's progress
	 * and max.
	 */
	private final int HANDLER_SEEKEBAR_WHAT = 0;

	private SeekBarThread thread;

	private TextView currentTimeTextView;

	private TextView totalTimeTextView;

	private final int HANDLER_CURRENTTIMEUI_WHAT = 1; // 更新起点始终的TextView的ui

	private final int HANDLER_TOTALTIMEUI_WHAT = 2; // 更新播放总时间的TextView的ui

	private Handler handler;

	/**
	 * Last known news position in milliseconds, refreshed by the seek bar message and by
	 * pauseNewsAudio.
	 */
	private int currentPlayPostion = 0;

	/**
	 * Stays -1 until playNewsAudio picks an item, and onCompletion only advances to the next item
	 * while it is 0 or more.
	 */
	private int currentNewsPostion = -1;

	private String currentNewsUrl = "";

	/**
	 * Kept so that resumePlayer can restart the same radio stream after a call.
	 */
	private String currentRadioUrl = "";

	/**
	 * Cleared by pauseThread so SeekBarThread parks in wait(), and set again by beginThread before
	 * it notifies.
	 */
	private boolean isThreadRun = false;

	/**
	 * Once set, SeekBarThread leaves its loop the next time it wakes.
	 */
	private boolean isDestoryThread = false;

	/**
	 * False from PlayRunnable's reset until onPrepared, and pauseNewsAudio and resumeNewsAudio
	 * choose their path by it.
	 */
	private boolean isPrepar = false; // 媒体播放是否准备好
	
	private ExecutorService executorService;
	/**
	 * Tasks submitted to executorService, cancelled as a group each time createExecutors runs.
	 */
	private List<Future<?>> mFutures;

	private List<String> mSourceList = new ArrayList<String>();

	private final IBinder binder = new AudioBinder();

	public class AudioBinder extends Binder {

		public AudioService getService() {
			return AudioService.this;
		}

	}

	/**
	 * Radio and news keep separate statuses, and onPrepared checks the radio's PREPAR first to
	 * decide which one the prepared source belongs to.
	 */
	private AudioStatus mRadioStatus;

	private AudioStatus mNewsStatus;

	public enum AudioStatus {
		PLAYING, PAUSE, PREPAR, STOP
	}

	private OnRadioStatusListener mStatusListener;

	private OnRadioStatusListener2 mStatusListener2;

	/**
	 * Making the service its own UpdateVisual target means FFT callbacks have a no-op receiver
	 * until setUpdateVisual installs a real one.
	 */
	public AudioService() {
		mFutures = new ArrayList<Future<?>>();
		mRadioStatus = AudioStatus.STOP;
		mNewsStatus = AudioStatus.STOP;
		updateVisual = this;
		playerType =-1;
	}
	/**
	 * Cancelling first means a news task still queued from an earlier call never runs after a
	 * newer request, and a new executor is made only when there is none or onDestroy has shut it
	 * down.
	 */
	private void createExecutors() {
		cleartFutures(); // 取消上一次未执行完成的任务
		if (executorService == null || executorService.isShutdown()) {
			executorService = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * cancel(true) also interrupts a task that is already running, and the list is emptied so that
	 * futures are never cancelled twice.
	 */
	private void cleartFutures() {
		for (Future<?> future : mFutures) {
			if (future != null && !future.isCancelled()) {
				future.cancel(true);
			}
		}
		mFutures.clear();
		System.out.println("cleartFutures()");
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,
			int samplingRate) {
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft,
			int samplingRate) {
		// Called on the Visualizer's capture rate set in initPlayer, and passes raw FFT bytes to
		// whatever updateVisual currently holds.
		updateVisual.updateVisual(fft);
	}

	private Visualizer mVisualizer;

	@Override
	public void updateVisual(byte[] fft) {
	}
	
	@Override
	public void disable() {
	}
	

	/**
	 * Does nothing until initPlayer has created the visualizer. Turning it off calls disable() on
	 * the target first, and setEnabled is only called when the state really changes.
	 */
	public void setVisual(boolean isopen) {
		if (mVisualizer != null) {
			if (!isopen) {
				updateVisual.disable();
			}
			if (mVisualizer.getEnabled() != isopen) {
				mVisualizer.setEnabled(isopen);
			}
		}
	}

	private UpdateVisual updateVisual ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver and player are set up before the handler exists, and the thread is only
		// created here: beginThread starts it on first use.
		registerReceiver();
		initPlayer();
		thread = new SeekBarThread();

		// Built on the thread running onCreate, which is the main thread, so handleMessage can
		// touch the SeekBar and TextViews posted from SeekBarThread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLER_SEEKEBAR_WHAT:
					if (mPlayer != null) {
						// Example: at 65,000 ms into a 200,000 ms item with max set by onPrepared,
						// the bar shows 65,000 of 200,000.
						currentPlayPostion = mPlayer.getCurrentPosition();
						if (mSeekBar != null) {
							mSeekBar.setProgress(currentPlayPostion);
						}
					}
					break;
				case HANDLER_CURRENTTIMEUI_WHAT:
					if (currentTimeTextView != null) {
						currentTimeTextView.setText(millisToMS(mSeekBar
								.getProgress()));
					}
					break;
				case HANDLER_TOTALTIMEUI_WHAT:
					if (totalTimeTextView != null) {
						totalTimeTextView.setText(millisToMS(mSeekBar.getMax()));
					}
					break;
				}
			}

		};

	}

	@Override
	public IBinder onBind(Intent intent) {
		// A local binder, so only clients in the same process get the service object through
		// getService().
		return binder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			// stop() only runs while playing, and release() frees the native player, so mPlayer is
			// nulled to keep later calls off it.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
			if (executorService!= null) {
				executorService.shutdownNow();
			}
			unregisterReceiver();
			if (thread != null) {
				try {
					// Setting the flag before beginThread lets the woken or newly started thread
					// see it and break out of its loop.
					isDestoryThread = true;
					beginThread();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "onPrepared---> ");
		if (mSeekBar != null) {

			// The SeekBar's max is the media duration in milliseconds, which the total-time label
			// and the buffering math both read.
			mSeekBar.setMax(mp.getDuration());

		}

		handler.sendEmptyMessage(HANDLER_TOTALTIMEUI_WHAT);

		isPrepar = true;

		// Playback starts only if a play call is still waiting in PREPAR; after a pause or stop
		// the prepared player is left idle.
		if (mRadioStatus == AudioStatus.PREPAR) {
			mp.start();
			mRadioStatus = AudioStatus.PLAYING;
			if (mStatusListener != null) {
				// The radio start is reported with the current news position and url, as these
				// fields stand.
				mStatusListener.onRadioStarted(currentNewsPostion,
						currentNewsUrl);
			}
			if (mStatusListener2 != null) {
				mStatusListener2.onRadioStatusChanage(mRadioStatus);
			}
		} else if (mNewsStatus == AudioStatus.PREPAR) {
			mp.start();
			mNewsStatus = AudioStatus.PLAYING;
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
			// Only news playback drives the progress thread; radio leaves it parked.
			beginThread();
			if (mStatusListener != null) {
				mStatusListener.onNewsStarted(currentNewsPostion, currentNewsUrl);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion---> ");

		// Example: with three items, positions 0 and 1 move on to the next item, and position 2
		// falls through to the branch that stops the list.
		if (mSourceList != null
				&& currentNewsPostion < mSourceList.size() - 1
				&& currentNewsPostion >= 0
				&& mNewsStatus == AudioStatus.PLAYING) {
			if (mStatusListener != null) {
				mStatusListener.onNewsCompletion(currentNewsPostion,
						currentNewsUrl);
			}
			// The thread is parked here; playNewsAudio leaves it parked until onPrepared calls
			// beginThread for the next item.
			pauseThread();
			playNewsAudio(null, currentNewsPostion + 1);
		}else if(mNewsStatus == AudioStatus.PLAYING &&
				currentNewsPostion == mSourceList.size() - 1){
			mNewsStatus = AudioStatus.STOP;
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
			if (mStatusListener != null) {
				mStatusListener.onNewsCompletion(currentNewsPostion,
						currentNewsUrl);
			}
		}
		
		
		// A finished radio stream just becomes STOP; it is not restarted here.
		if (mRadioStatus == AudioStatus.PLAYING) {
			mRadioStatus = AudioStatus.STOP;
			if (mStatusListener != null) {
				mStatusListener.onRadioCompletion(currentNewsPostion,
						currentNewsUrl);
			}
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		/**
		 * 百分号的数字代表正在缓冲的百分比
		 */
		Log.d(TAG, "onBufferingUpdate--->   percent:" + percent + "   total:"
				+ mp.getDuration() + "    secendPostion:"
				+ mp.getCurrentPosition());

		if (mSeekBar != null) {
			// Turns a buffered percentage into a SeekBar position; for example a max of 200,000 ms
			// at 30 percent gives 60,000. The product has to fit in an int, which holds for
			// durations up to 21,474,836 ms.
			int secendPostion = mSeekBar.getMax() * percent / 100;
			mSeekBar.setSecondaryProgress(secendPostion);
			if (mStatusListener != null) {
				mStatusListener.onBuffering(percent);
			}
			//只有播放状态为播放中或新闻准备中才进行状态之间的切换
			if (mp.isPlaying() // 播放中
					&& (getmNewStatus() != AudioStatus.PREPAR || (mp.getCurrentPosition() < secendPostion))
					&& (getmNewStatus() != AudioStatus.PLAYING || (mp
							.getCurrentPosition() >= secendPostion))) {
				// While the player runs, reaching the buffered edge turns news PLAYING into
				// PREPAR, and buffered data ahead of the play position turns PREPAR back into
				// PLAYING.
				if (getmNewStatus() ==AudioStatus.PLAYING
						&& mp.getCurrentPosition() >= secendPostion) { // 遇见缓存区
					mNewsStatus = AudioStatus.PREPAR;
					if (mStatusListener != null) {
						mStatusListener.onNewsStatusChanage(mNewsStatus);
					}
				} else if (getmNewStatus()==AudioStatus.PREPAR
						&& mp.getCurrentPosition() < secendPostion) {

					mNewsStatus = AudioStatus.PLAYING;
					if (mStatusListener != null) {
						mStatusListener.onNewsStatusChanage(mNewsStatus);
					}
				}
			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A stopped news item has nothing to seek in, so the thumb snaps back to the start.
		if (mNewsStatus == AudioStatus.STOP) {
			seekBar.setProgress(0);
		} else if (mPlayer != null && (mNewsStatus == AudioStatus.PAUSE || mNewsStatus == AudioStatus.PLAYING || mNewsStatus == AudioStatus.PREPAR)) {
			mPlayer.seekTo(seekBar.getProgress());
			if (mNewsStatus == AudioStatus.PAUSE) {
				resumeNewsAudio();
			}
			// The status is PREPAR until onSeekComplete reports PLAYING, even when resumeNewsAudio
			// has just set PLAYING.
			mNewsStatus = AudioStatus.PREPAR;
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError---> ");

		if (mp != null) {
			mp.release();
		}
		// The released player and its visualizer cannot be used again; the next play makes new
		// ones. A radio that failed while preparing is stopped so that it can be started again.
		mPlayer = null;
		if (mVisualizer != null) {
			mVisualizer.release();
			mVisualizer = null;
		}
		if (mRadioStatus == AudioStatus.PREPAR) {
			mRadioStatus = AudioStatus.STOP;
			if (mStatusListener2 != null) {
				mStatusListener2.onRadioStatusChanage(mRadioStatus);
			}
		}

		// Returning false leaves the error marked as not handled, and MediaPlayer then follows it
		// with a completion callback.
		return false;
	}

	private void initPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 监听音频流播放的缓冲情况
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);

		mPlayer.setOnSeekCompleteListener(this);

		// The visualizer is tied to this player's audio session, so every new player from
		// initPlayer gets a new visualizer too.
		mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
		// Uses the smallest allowed capture size, and asks for FFT data only, at half the maximum
		// capture rate.
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
		mVisualizer.setDataCaptureListener(this,
				Visualizer.getMaxCaptureRate() / 2, false, true);
	}

	/** 播放广播 */
	public void playRadio(String url) {
		System.out.println("radio 播放地址:" + url);
		// An empty or null url is ignored, and the radio status stays as it was.
		if (!TextUtils.isEmpty(url)) {
			currentRadioUrl = url;
			if (mNewsStatus != AudioStatus.STOP) { // 停下新闻播放
				this.stopNewsAudio();
			}
			if (mPlayer == null) {
				initPlayer();
			}
			try {
				// PREPAR is set before prepareAsync so that onPrepared knows to start the radio.
				mRadioStatus = AudioStatus.PREPAR;
				if (mStatusListener != null) {
					mStatusListener.onRadioPreparing(currentNewsPostion, url);
				}
				if (mStatusListener2 != null) {
					mStatusListener2.onRadioStatusChanage(mRadioStatus);
				}
				// reset() returns a used player to its idle state, which setDataSource needs.
				mPlayer.reset();
				mPlayer.setDataSource(url);
				mPlayer.prepareAsync();
				setVisual(true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 广播暂停播放 */
	public void pauseRadio() {
		// Only a playing radio can pause; a radio that is still preparing has to be stopped
		// instead.
		if (mPlayer != null && mRadioStatus == AudioStatus.PLAYING) {
			mPlayer.pause();
			setVisual(false);
			mRadioStatus = AudioStatus.PAUSE;
			if (mStatusListener2 != null) {
				mStatusListener2.onRadioStatusChanage(mRadioStatus);
			}
		}
	}

	/** 停止广播播放 */
	public void stopRadio() {
		if (mPlayer != null
				&& (mRadioStatus == AudioStatus.PLAYING || mRadioStatus == AudioStatus.PREPAR)) {
			// After stop() the player has to be reset and prepared again, which playRadio does.
			mPlayer.stop();
			setVisual(false);
			mRadioStatus = AudioStatus.STOP;
			if (mStatusListener2 != null) {
				mStatusListener2.onRadioStatusChanage(mRadioStatus);
			}
		}
	}

	/**
	 * 播放新闻，list为null时沿用当前列表
	 * */
	public void playNewsAudio(List<String> list, int position) {
		// A null list, or the current list itself, keeps the current list. Otherwise the items are
		// copied into mSourceList.
		if (list != null && list != mSourceList) {
			mSourceList.clear();
			mSourceList.addAll(list);
		}

		// Only the upper bound is checked here, so callers pass a position of 0 or more.
		if (mSourceList != null && position < mSourceList.size()) { // 数据源有在数据范围内继续播放
			
			currentNewsPostion = position;
			currentNewsUrl = mSourceList.get(currentNewsPostion);
		
			// Stopping the radio here keeps one shared player from serving both sources at once.
			if (mRadioStatus != AudioStatus.STOP) { // 停下广播
				stopRadio();
			}
			if (mPlayer == null) {
				initPlayer();
			}
			
			if (mStatusListener != null) {
				mStatusListener.onNewsPreparing(currentNewsPostion,
						currentNewsUrl);
			}
			mNewsStatus = AudioStatus.PREPAR;
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
			
			// The source switch runs on the executor thread, and earlier pending news tasks are
			// cancelled first.
			createExecutors();
			Future<?> future = executorService.submit(new PlayRunnable());
			mFutures.add(future);
			
			
		} else {

			// A position past the end finishes the list: the player is stopped on the executor
			// thread, after any task still running there.
			createExecutors();
			Future<?> future = executorService.submit(new Runnable() {

				@Override
				public void run() {
					if (mPlayer != null &&( mNewsStatus == AudioStatus.PLAYING || mNewsStatus == AudioStatus.PREPAR )) {
						mPlayer.stop();
						mNewsStatus = AudioStatus.STOP;
						pauseThread();
					}
				}
			});
			mFutures.add(future);
			// The STOP status and onNewsPlayEnd are set only when a status listener is registered.
			if (mStatusListener != null) {
				mNewsStatus = AudioStatus.STOP;
				mStatusListener.onNewsPlayEnd();
			}
		}

	}

	/**
	 * Runs on the executor thread, so reset, setDataSource and prepareAsync stay off the caller's
	 * thread; completion is reported later through onPrepared.
	 */
	class PlayRunnable implements Runnable{

		@Override
		public void run() {
			System.out.println("play:"+currentNewsUrl);
			long startTime = System.currentTimeMillis();
			try {
				// isPrepar goes false before the reset so that pause and resume calls wait for
				// onPrepared.
				isPrepar = false;
				mPlayer.reset();
				mPlayer.setDataSource(currentNewsUrl);
				mPlayer.prepareAsync();
			} catch (Exception e) {
				// A failed source switch is only logged, and the news status stays at PREPAR.
				System.out.println("停止::::::");
			}
			long endTime = System.currentTimeMillis();
			System.out.println("播放音频消耗时间:"+(endTime-startTime));
		}

	};
	/**
	 * 新闻暂停播放
	 */
	public void pauseNewsAudio() {

		// A player that is still preparing cannot pause, so it is stopped on the executor thread
		// and the item becomes STOP instead of PAUSE.
		if(!isPrepar){
			createExecutors();
			Future<?> future = executorService.submit(new Runnable() {
				@Override
				public void run() {
					if (mPlayer != null && 
							(mNewsStatus == AudioStatus.PLAYING
							|| mNewsStatus == AudioStatus.PREPAR)) {
						mPlayer.stop();
						mNewsStatus = AudioStatus.STOP;
						pauseThread();
					}
				}
			});
			mFutures.add(future);
			
			if (mStatusListener != null) {
				mNewsStatus = AudioStatus.STOP;
				if (mStatusListener != null) {
					mStatusListener.onNewsStatusChanage(mNewsStatus);
				}
			}
			
			return;
		}
		// A prepared player may still be at PREPAR after a seek or a buffering stall, so pause()
		// is only called if it is actually playing.
		if (mPlayer != null && (mNewsStatus == AudioStatus.PLAYING
				|| mNewsStatus == AudioStatus.PREPAR)) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mNewsStatus = AudioStatus.PAUSE;
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
			// The position is saved here so it survives while the progress thread is parked.
			currentPlayPostion = mPlayer.getCurrentPosition();
			pauseThread();
		}
	

	}

	/**
	 * 新闻继续播放
	 */
	public void resumeNewsAudio() {
		if (mPlayer != null && mNewsStatus == AudioStatus.PAUSE) {
		
			// If preparation is still under way, PREPAR lets onPrepared start the playback
			// instead.
			if (isPrepar) {
				mPlayer.start();
				mNewsStatus = AudioStatus.PLAYING;
			} else {
				mNewsStatus = AudioStatus.PREPAR;
			}
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
			beginThread();
		}

	}

	/**
	 * 新闻停止
	 */
	public void stopNewsAudio() {
		if (mPlayer != null && (mNewsStatus == AudioStatus.PLAYING || mNewsStatus == AudioStatus.PREPAR)) {

			mPlayer.stop();
			mNewsStatus = AudioStatus.STOP;
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
			pauseThread();
		}

	}

	public void setSourceList(List<String> list) {
		// Stores the caller's list itself, so a later playNewsAudio with a different list clears
		// and refills that same object.
		mSourceList = list;
	}

	public List<String> getSourceList() {
		return mSourceList;
	}

	public AudioStatus getmRadioStatus() {
		return mRadioStatus;
	}

	public AudioStatus getmNewStatus() {
		return mNewsStatus;
	}

	public void setRadioStatusListener(OnRadioStatusListener listener) {
		mStatusListener = listener;
	}

	public void setRadioStatusListener2(
			OnRadioStatusListener2 listener) {
		this.mStatusListener2 = listener;
	}

	/**
	 * 新闻音频播放SeekBar
	 */
	public void setSeekBar(SeekBar sb) {
		mSeekBar = sb;
		// Registering the service as the bar's listener is what makes onStopTrackingTouch seek the
		// player; the bar must not be null.
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	/**
	 * 新闻音频播放的已播放时间
	 */
	public void setCurrentTimeTextView(TextView t) {
		this.currentTimeTextView = t;
	}

	public TextView getCurrentTImeTextView() {
		return currentTimeTextView;
	}

	/**
	 * 新闻音频播放的总共时间
	 */
	public void setTotalTimeTextView(TextView t) {
		totalTimeTextView = t;
	}

	public TextView getTotalTimeTextView() {
		return totalTimeTextView;
	}

	/**
	 * Example: 125,000 ms gives s = 125, m = 2, s = 5, so "02:05"; minutes are not folded into
	 * hours, so 3,725,000 ms gives "62:05".
	 */
	private String millisToMS(int millis) {
		int s = millis / 1000;
		int m = s / 60;
		s = s % 60;
		return new StringBuilder(String.format("%02d", m)).append(":")
				.append(String.format("%02d", s)).toString();
	}

	private class SeekBarThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					// The elapsed label is refreshed before sleeping, so it updates once more
					// after the thread has been parked.
					handler.sendEmptyMessage(HANDLER_CURRENTTIMEUI_WHAT);
					sleep(1000);
					// Waits on the thread object itself, the same lock beginThread uses to notify;
					// the flag is tested once, not in a loop.
					synchronized (this) {
						if (!isThreadRun) {
							wait();
						}
					}

					if (isDestoryThread) {
						break;
					}
					handler.sendEmptyMessage(HANDLER_SEEKEBAR_WHAT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The thread can only be started once, so later calls wake it through notify instead.
	 */
	private void beginThread() {
		isThreadRun = true;

		if (thread.isAlive()) {
			synchronized (thread) {
				thread.notify();
			}
		} else {
			thread.start();
		}
	}

	/**
	 * Only clears the flag; the thread parks at its next check, within about one second.
	 */
	private void pauseThread() {
		isThreadRun = false;
	}

	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	public interface OnRadioStatusListener {

		void onRadioPreparing(int position, String url);

		void onRadioStarted(int position, String url);

		void onNewsPreparing(int position, String url);

		void onNewsStarted(int position, String url);

		void onNewsPlayEnd();// 全部新闻播放完成

		void onBuffering(int percent);

		void onRadioCompletion(int position, String url);

		void onNewsCompletion(int position, String url);

		void onNewsStatusChanage(AudioStatus newStatus);
	}

	public interface OnRadioStatusListener2 {
		void onRadioStatusChanage(AudioStatus newStatus);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Ends the PREPAR state that onStopTrackingTouch sets before seeking.
		if (mNewsStatus == AudioStatus.PREPAR) {
			mNewsStatus = AudioStatus.PLAYING;
			if (mStatusListener != null) {
				mStatusListener.onNewsStatusChanage(mNewsStatus);
			}
		}

	}

	CallStatusReceiver callStatusReceiver;

	PhoneStateListener phoneStateListener;

	/**
	 * 注册广播接收者监听电话状态
	 */
	private void registerReceiver() {
		callStatusReceiver = new CallStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Besides call events, this custom action lets another component stop the radio by
		// broadcast.
		intentFilter.addAction("intent.action.CLOSE_RAIDO");
		registerReceiver(callStatusReceiver, intentFilter);
	}

	class CallStatusReceiver extends BroadcastReceiver {

		private static final String TAG = "CallStatusReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The custom close action stops the radio and does not touch news playback.
			if("intent.action.CLOSE_RAIDO".equals(action)){
				stopRadio();
				return;
			}
			if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)){
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);
				// The first phone state broadcast registers the one listener; unregisterReceiver
				// removes it. Ringing pauses playback and idle resumes it.
				if (phoneStateListener != null) {
					return;
				}
				// Ringing pauses through pausePlayer, and going back to idle calls resumePlayer,
				// which restores what was interrupted.
				tm.listen(phoneStateListener = new PhoneStateListener() {
					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
						switch (state) {
						case TelephonyManager.CALL_STATE_IDLE:
							Log.d(TAG, "挂断");
							resumePlayer();
							break;
						case TelephonyManager.CALL_STATE_RINGING:
							Log.d(TAG, "来电");
							pausePlayer();
							break;
						default:
							break;
						}
					}
				}, PhoneStateListener.LISTEN_CALL_STATE);
			}else {
				// The only other registered action is an outgoing call, which pauses playback
				// right away.
				pausePlayer();
			}
		}
	}
	
	private void unregisterReceiver() {
		if(callStatusReceiver != null)
			unregisterReceiver(callStatusReceiver);
		// LISTEN_NONE removes the phone state listener registered by the receiver.
		if(phoneStateListener != null)
			((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	/**
	 * Remembers what pausePlayer interrupted (-1 for nothing), so resumePlayer knows what to
	 * restart.
	 */
	private int playerType = -1; //获取上一次播放类型 0 radio，1 news
	
	private void pausePlayer() {
		// A pause already on record is kept, so repeated call events cannot overwrite it.
		if(playerType != -1)
			return;
		if (mPlayer == null || !mPlayer.isPlaying()) {
			playerType = -1;
			return;
		}
		
		// The radio is checked before news. It is stopped rather than paused, so resumePlayer
		// plays it again from currentRadioUrl.
		AudioStatus audioStatus = getmRadioStatus();
		if (audioStatus == AudioStatus.PREPAR || audioStatus == AudioStatus.PLAYING) {
			playerType = 0;
			stopRadio();
			return;
		}
		audioStatus =getmNewStatus();
		if (audioStatus == AudioStatus.PREPAR || audioStatus == AudioStatus.PLAYING) {
			playerType = 1;
			pauseNewsAudio();
			return;
		}
	}

	private void resumePlayer() {
		// After an error or onDestroy there is no player to resume, so the record is dropped.
		if(mPlayer == null){
			playerType = -1;
			return;
		}
		switch (playerType) {
		case 0:
			playRadio(currentRadioUrl);
			break;
		case 1:
			resumeNewsAudio();
			break;
		}
		// The record is cleared whatever it held, so a later call pause starts fresh.
		playerType = -1;
	}
	/**
	 * @return the updateVisual
	 */
	public UpdateVisual getUpdateVisual() {
		return updateVisual;
	}
	/**
	 * @param updateVisual the updateVisual to set
	 */
	public void setUpdateVisual(UpdateVisual updateVisual) {
		// Null is ignored, so updateVisual never becomes null and onFftDataCapture always has a
		// target.
		if(updateVisual != null)
		this.updateVisual = updateVisual;
	}
	
}

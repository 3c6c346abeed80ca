/*
 * Plays one audio file at a time through a MediaPlayer held in a static field, so every PlayVoice
 * instance shares and replaces the same playback. startPlaying reuses that player after reset or
 * creates one, while stopPlaying releases it and clears the field so the next start builds a fresh
 * player; the query methods return -1 or false while no player exists.
 */
package com.cn.ww.util;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayVoice {
	private static MediaPlayer mPlayer = null;
	private String mVoiceFile = null;
	/**
	 * 播放声音
	 * @Title: startPlaying
	 * @param path
	 * @param listener
	 * @return
	 */
	public boolean startPlaying(String path, MediaPlayer.OnCompletionListener listener) {
		return startPlaying(path, listener, null);
	}

	public boolean startPlaying(String path, MediaPlayer.OnCompletionListener listener,
			MediaPlayer.OnErrorListener errorListener) {
		boolean isStart = true;
		if (mPlayer != null) {
			mPlayer.reset();
		} else {
			mPlayer = new MediaPlayer();
		}

		mPlayer.setOnCompletionListener(listener);
		mPlayer.setLooping(false);
		// A null error listener leaves whatever error listener the shared player already had in
		// place.
		if (errorListener != null) {
			mPlayer.setOnErrorListener(errorListener);
		}
		try {
			// The path is recorded before the file is opened, so getPlayingFilePath returns it
			// even when this attempt fails and false is returned.
			mVoiceFile = path;
			File audioFile = new File(mVoiceFile);
			FileInputStream fin = new FileInputStream(audioFile);
			mPlayer.setDataSource(fin.getFD());
			fin.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			// prepare is synchronous, so a slow or unreadable file blocks or fails here rather
			// than in start.
			mPlayer.prepare();
		} catch (IllegalStateException e) {

			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		mPlayer.start();

		return isStart;

	}


	/**
	 * 停止播放
	 * @Title: stopPlaying
	 */
	public void stopPlaying() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (Exception e) {
			}
			try {
				mPlayer.release();
			} catch (Exception e) {
			}
			mPlayer = null;
		}

	}

	/**
	 * 判断是否在播放
	 * @Title: isPlaying
	 * @return
	 */
	public boolean isPlaying() {
		return (mPlayer == null ? false : mPlayer.isPlaying());
	}

	/**
	 * 获取播放的声音路径
	 * @Title: getPlayingFilePath
	 * @return
	 */
	public String getPlayingFilePath() {
		return mVoiceFile;
	}

	/**
	 * 获取声音的长度
	 * @Title: getDuration
	 * @return
	 */
	public int getDuration() {
		return (mPlayer == null ? -1 : mPlayer.getDuration());
	}

	/**
	 * 获取当前的播放位置
	 * @Title: getCurrentPosition
	 * @return
	 */
	public int getCurrentPosition() {
		return (mPlayer == null ? -1 : mPlayer.getCurrentPosition());
	}

}

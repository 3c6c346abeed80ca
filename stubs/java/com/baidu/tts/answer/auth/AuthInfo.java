// Stand-in for the Baidu TTS SDK's AuthInfo: the result of SpeechSynthesizer.auth.
package com.baidu.tts.answer.auth;

import com.baidu.tts.aop.tts.TtsError;

public class AuthInfo {

	private final TtsError mTtsError;

	/** A null error means success. */
	public AuthInfo(TtsError ttsError) {
		mTtsError = ttsError;
	}

	public boolean isSuccess() {
		return mTtsError == null;
	}

	public TtsError getTtsError() {
		return mTtsError;
	}
}

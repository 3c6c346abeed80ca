// Stand-in for the Baidu TTS SDK's (2.x) SpeechSynthesizer: speaks through Android's
// android.speech.tts.TextToSpeech and reports each utterance to the SpeechSynthesizerListener
// (synthesize start/finish and speech start when the engine starts it, speech finish when done).
// auth() stands for Baidu's licence server, which cannot be had here: it always refuses.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.tts.TtsError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {

	public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
	public static final String PARAM_VOLUME = "vol";
	public static final String PARAM_SPEAKER = "spk";
	public static final String SPEAKER_FEMALE = "0";

	private static SpeechSynthesizer sInstance;

	private Context mContext;
	private final Map<String, String> mParams = new HashMap<String, String>();
	private SpeechSynthesizerListener mListener;
	private TextToSpeech mTts;
	private boolean mReady;
	/** Utterances given before the engine was bound; spoken once it is. */
	private final List<SpeechSynthesizeBag> mPending = new ArrayList<SpeechSynthesizeBag>();

	private SpeechSynthesizer() {
	}

	public static synchronized SpeechSynthesizer getInstance() {
		if (sInstance == null) {
			sInstance = new SpeechSynthesizer();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Only PARAM_VOLUME is ever read, by speak; speaker and model-file values are kept but unused,
	 * unlike the Baidu SDK, which applies them.
	 */
	public int setParam(String key, String value) {
		mParams.put(key, value);
		return 0;
	}

	/**
	 * This and setApiKey ignore their arguments and always return 0; the Baidu SDK keeps the id
	 * and keys for authorisation.
	 */
	public int setAppId(String appId) {
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		return 0;
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		mListener = listener;
	}

	public AuthInfo auth(TtsMode mode) {
		return new AuthInfo(new TtsError("no licence server: " + mode + " not authorised"));
	}

	public int initTts(TtsMode mode) {
		if (mContext == null) {
			return -1;
		}
		mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.SUCCESS) {
					return;
				}
				mReady = true;
				mTts.setLanguage(Locale.CHINA);
				List<SpeechSynthesizeBag> pending = new ArrayList<SpeechSynthesizeBag>(mPending);
				mPending.clear();
				for (SpeechSynthesizeBag bag : pending) {
					speak(bag);
				}
			}
		});
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				if (mListener != null) {
					mListener.onSynthesizeStart(utteranceId);
					mListener.onSynthesizeFinish(utteranceId);
					mListener.onSpeechStart(utteranceId);
				}
			}

			@Override
			public void onDone(String utteranceId) {
				if (mListener != null) {
					// Progress is reported once, at 100, and onSynthesizeDataArrived is never
					// called, unlike the Baidu SDK, which reports audio data and progress as
					// synthesis goes.
					mListener.onSpeechProgressChanged(utteranceId, 100);
					mListener.onSpeechFinish(utteranceId);
				}
			}

			@Override
			public void onError(String utteranceId) {
				if (mListener != null) {
					mListener.onError(utteranceId, new SpeechError(-1, "TextToSpeech error"));
				}
			}
		});
		return 0;
	}

	/** Queues the texts in order; 0 when queued, negative when the engine is not initialised. */
	public int batchSpeak(List<SpeechSynthesizeBag> bags) {
		if (mTts == null) {
			return -1;
		}
		for (SpeechSynthesizeBag bag : bags) {
			speak(bag);
		}
		return 0;
	}

	private void speak(SpeechSynthesizeBag bag) {
		Bundle params = new Bundle();
		String volume = mParams.get(PARAM_VOLUME);
		if (volume != null) {
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(volume) / 9f);
		}
		int result = mTts.speak(bag.getText(), TextToSpeech.QUEUE_ADD, params, bag.getUtteranceId());
		if (result != TextToSpeech.SUCCESS) {
			if (!mReady) {
				mPending.add(bag);
			} else if (mListener != null) {
				mListener.onError(bag.getUtteranceId(), new SpeechError(result, "speak failed"));
			}
		}
	}

	public int stop() {
		mPending.clear();
		if (mTts != null) {
			mTts.stop();
		}
		return 0;
	}

	public void release() {
		stop();
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		mReady = false;
	}
}

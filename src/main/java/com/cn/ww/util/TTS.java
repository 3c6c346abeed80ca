/*
 * Sets up and drives text-to-speech with the Baidu SpeechSynthesizer singleton. The public
 * constructor first copies the speech models, text model and license file from the app assets into
 * a directory on external storage, then points the synthesizer at those copies, sets credentials
 * and volume, and calls initTts only when MIX-mode authorization succeeds, so the two init steps
 * must run in that order. speak and stop also reach into MainActivity's single instance to halt
 * the radio, update the first main fragment and clear its state flag; asset copying goes through
 * that instance too, so it must exist before construction.
 */
package com.cn.ww.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.cn.ww.service.AudioService;
import com.ww.luzhoutong.MainActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.fragment.MainFragment1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TTS {
	
    private static final String LICENSE_FILE_NAME = "temp_license";
    private static final String SAMPLE_DIR_NAME = "baiduTTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private Context context;
    private String mSampleDirPath;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Leaves context and the synthesizer unset; only the Context constructor performs
     * initialisation.
     */
    private TTS ()
    {
    	
    }
    
   
    public TTS(Context context){
    	this.context=context;
    	initialEnv();
		initialTts(); 	
    }
    
	public SpeechSynthesizer getmSpeechSynthesizer() {
		return mSpeechSynthesizer;
	}


	public void setmSpeechSynthesizer(SpeechSynthesizer mSpeechSynthesizer) {
		this.mSpeechSynthesizer = mSpeechSynthesizer;
	}


	/**
     * 初始化引擎
     */
    private void initialTts() {
        // 设置初始化参数
    	mSpeechSynthesizer=SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        // These paths rely on mSampleDirPath set by initialEnv; only the female speech model is
        // configured here, although the male one is copied as well.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + "/"
                + TEXT_MODEL_NAME);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + "/"
                + SPEECH_FEMALE_MODEL_NAME);
        // 请替换为语音开放平台上注册应用得到的App ID (离线授权)
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        // 请替换为语音开放平台注册应用得到的apikey和secretkey (在线授权)
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY",
        		"YOUR_SECRET_KEY");
        // 设置语音合成的音量，0-9
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
       
        // 授权检测接口(只是通过AuthInfo进行检验授权是否成功。)

        AuthInfo authInfo =mSpeechSynthesizer.auth(TtsMode.MIX);

        // On failure the synthesizer is left uninitialised and nothing is reported to the caller.
        if (authInfo.isSuccess()) {
        	mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, SpeechSynthesizer.SPEAKER_FEMALE);
        	mSpeechSynthesizer.initTts(TtsMode.MIX);

        } else {
            String errorMsg = authInfo.getTtsError().getDetailMessage();        
        }
    }
	
    private void initialEnv() {
        // The directory is computed once per instance and created together with any missing
        // parents.
        if (mSampleDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        copyFromAssetsToSdcard(SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
        copyFromAssetsToSdcard(LICENSE_FILE_NAME, mSampleDirPath + "/" + LICENSE_FILE_NAME);
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    /**
     * 释放资源
     */
    public void release() {
    	mSpeechSynthesizer.release();
        return;
    }
	/**
	 * 输出语音的方法
	 * @param speechSynthesizeBagList  要合成的语音数据
	 */
	public void speak(List<SpeechSynthesizeBag> speechSynthesizeBagList){
		//判断电台是否在播放 如果播放 停止电台播放，重置电台图标，关闭内容动画
		if(MainActivity.getInstance().audioService.getmRadioStatus()==AudioService.AudioStatus.PLAYING||MainActivity.getInstance().audioService.getmRadioStatus()==AudioService.AudioStatus.PREPAR){  
			// A radio that is playing or still preparing is stopped first, and the first main
			// fragment's visualizer and play icon are reset so the UI matches.
			MainActivity.getInstance().audioService.stopRadio();
			((MainFragment1)MainActivity.getInstance().mainFragments[0]).mv.setVisualizerDisEnbled();
			((MainFragment1)MainActivity.getInstance().mainFragments[0]).bf.setImageResource(R.drawable.bfd);
		} 
		//中断已有的合成
		mSpeechSynthesizer.stop();
		
		//增加一个合成信息
		int result = mSpeechSynthesizer.batchSpeak(speechSynthesizeBagList);
        // Speech still in progress was cut off by the stop call just above, so each call replaces
        // rather than queues; a negative batchSpeak result is an error code that is only logged.
        if (result < 0) {
        	Log.e("语音出错", "语音出错" + result);
        }
	}
	/**
	   * 关闭语音合成
	   */
	public void stop(){
		
		mSpeechSynthesizer.stop();
		// Besides halting synthesis, clears MainActivity's state flag.
		MainActivity.getInstance().state=false;
	}
	private void copyFromAssetsToSdcard(String source, String dest) {
        File file = new File(dest);
        // Copies only when the destination is missing, so existing files are never overwritten;
        // data moves in 1024-byte chunks until read returns -1, and both streams are closed in
        // finally even after an error.
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = MainActivity.getInstance().getResources().getAssets().open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

		
	
	
	
}

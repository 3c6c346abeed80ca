/*
 * Shows a bar spectrum of an audio session's output inside a LinearLayout. The first startEffect
 * call creates a VisualizerView child 100 dip tall and a Visualizer on the stored session, and
 * later calls only re-enable it. Each FFT capture goes through updateVisualizer, which turns bin
 * pairs into magnitudes and invalidates the view. onDraw then draws each magnitude as a vertical
 * bar mirrored above and below the centre line. stopEffect pauses capture and destroyEffect
 * releases it.
 */
package com.cn.ww.audioeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AudioEffectView extends LinearLayout {
	/**
	 * Strip height in dip. At density 2.0, startEffect turns this into 200 px, so bars are centred
	 * at y = 100.
	 */
	private final float HEIGHT_DIP = 100;
	
	private Visualizer mVisualizer;
	private float vViewHeight = 0;
	private VisualizerView mVisualizerView;
	
	private Equalizer mEqualizer;
	
	/**
	 * The Visualizer reads this only on the first startEffect, so it must be set before that call.
	 */
	private int mAudioSessionId = -1;
	private int mOffset = 5; //此值用于调节曲线幅度
	private boolean isInit = false;
	
	private Context mContext;
	
	/**
	 * 设置 Visualizer 和 Equalizer 使用的 Session
	 */
	public void setAudioSessionId(int audioSessionId)
	{
		mAudioSessionId = audioSessionId;
	}
	
	/**
	 * 停止Visualizer 和 Equalizer
	 */
	public void stopEffect()
	{
		// This only disables capture without releasing it, so a later startEffect can re-enable
		// the same Visualizer.
		if( mVisualizer != null )
			mVisualizer.setEnabled(false);
		if( mEqualizer != null )
			mEqualizer.setEnabled(false);	
	}
	
	/**
	 * 应该播放器销毁或者退出的时候调用
	 */
	public void destroyEffect()
	{
		if( mVisualizer != null )
			mVisualizer.release();
		if( mEqualizer != null )
			mEqualizer.release();	
	}
	
	/**
	 * 判断是否初始化
	 * @return
	 */
	public boolean isInit()
	{
		return isInit;
	}
	
	/**
	 * 开始特效播放
	 */
	public void startEffect()
	{
		// The view and Visualizer are built once, so this branch only switches capture back on.
		if( isInit )
		{
			startEUI();
			mVisualizer.setEnabled(true);
		}
		else
		{
		    vViewHeight = HEIGHT_DIP * getResources().getDisplayMetrics().density;
			
			mVisualizerView = new VisualizerView(mContext);
			mVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT,
			       (int)vViewHeight));
			addView(mVisualizerView);
			
			int maxCR = Visualizer.getMaxCaptureRate();
			mVisualizer = new Visualizer(mAudioSessionId);
			// A 256-byte capture gives 128 bytes of real and imaginary pairs, so tempBytes later
			// holds 129 entries.
			mVisualizer.setCaptureSize(256);
			// The rate is half the maximum, with waveform off and FFT on, so only onFftDataCapture
			// delivers data.
			mVisualizer.setDataCaptureListener(
			        new Visualizer.OnDataCaptureListener() {
			            public void onWaveFormDataCapture(Visualizer visualizer,
			                    byte[] bytes, int samplingRate) {
			            	mVisualizerView.updateVisualizer(bytes);
			            }

			            @Override
			            public void onFftDataCapture(Visualizer visualizer,
			                    byte[] fft, int samplingRate) {
			            	mVisualizerView.updateVisualizer(fft);
			            }
			        }, maxCR / 2, false, true);
			
			startEUI();

			mVisualizer.setEnabled(true);
			isInit = true;
		}
		
	}
	
	private void startEUI()
	{
	}
	
	class VisualizerView extends View {

	    private byte[] mBytes;
	    private float[] mPoints;
	    private Rect mRect = new Rect();

	    private Paint mPaint = new Paint();

	    private int mLines = 48;

	    private float mWidth = 16;
	    

	    private boolean mFirst = true;

	    public VisualizerView(Context context) {
	        super(context);
	        init();
	    }

	    private void init() {
	        mBytes = null;
	        mPaint.setStrokeWidth(mWidth);	        
	        mPaint.setAntiAlias(true);
	        mPaint.setARGB(125, 255, 255, 255);
	    }

	    public void updateVisualizer(byte[] bytes) {
	    	
	        if( mFirst )
	        {
	        	mFirst = false;
	        }
	        byte[] tempBytes = new byte[bytes.length / 2 + 1];
	        
	        // Each bar gets a 24 px slot (16 px stroke times 1.5), so a 1080 px wide view shows 45
	        // bars.
	        mLines = this.getWidth() / (int) (mWidth*1.5) ;
	        int j = 2;
	        // bytes[0] is the DC term. From index 2, each byte pair is the real and imaginary part
	        // of one bin, and hypot gives its magnitude: 3 and 4 give 5.
	        tempBytes[0] = (byte) Math.abs(bytes[0]);
	        for (int i = 1; i < mLines; i++) {
	            tempBytes[i] = (byte) Math.hypot(bytes[j], bytes[j + 1]);
	            j += 2;
	        }

	        mBytes = tempBytes;
	        invalidate();
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        
	        try
	        {
		        if (mBytes != null) {
		            // Each bar uses eight floats, two segments going up and down from the centre.
		            // The array only grows, so it is reused between frames.
		            if (mPoints == null || mPoints.length < mBytes.length * 8) {
		                mPoints = new float[mBytes.length * 8];
		            }
					mRect.set(0, 0, getWidth(), (int)vViewHeight);
		
					int baseX;
					// A bar's x is baseX * i + baseX / 2, the middle of its slot. With baseX 24,
					// bar 2 sits at 60.
					baseX = mRect.width() / mLines;
					int yCenter = (int)vViewHeight/2;
		
		            for (int i = 0; i < mLines; i++)
		            {
		            	// bytes可能为负值,会导致很长的线,则修改为以下算法
		            	if( mBytes[i] < 0 ) mBytes[i] = 127;
		            	// Nonzero magnitudes are raised by mOffset. The change is written back
		            	// into mBytes, not a copy.
		            	if( mBytes[i] != 0 ) mBytes[i] += mOffset; 		            	
		            	
		                mPoints[i * 8] = baseX * i + baseX / 2;
		                mPoints[i * 8 + 1] = yCenter;
		                mPoints[i * 8 + 2] = baseX * i + baseX / 2;
		                mPoints[i * 8 + 3] = yCenter - mBytes[i];
		                mPoints[i * 8 + 4] = baseX * i + baseX / 2;
		                mPoints[i * 8 + 5] = yCenter;
		                mPoints[i * 8 + 6] = baseX * i + baseX / 2;
		                // 对称线也相应的扩大扭曲幅度
		                mPoints[i * 8 + 7] = yCenter + mBytes[i];
		            }
		            canvas.drawLines(mPoints, mPaint);
		        }
	        }
	        catch(Exception e )
	        { 
	        	
	        }
	    }
	}

	public AudioEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AudioEffectView(Context context) {
		super(context);
		mContext = context;
	}

}

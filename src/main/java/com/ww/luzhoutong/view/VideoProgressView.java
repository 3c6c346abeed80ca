/*
 * Flat horizontal bar that draws a white track with a blue filled part covering the fraction per
 * of the width inside the padding. setProgress and setCompletion set that fraction from the
 * progress and max. A touch or drag moves the fill to the finger and reports the matching progress
 * value to the OnProgressMoveListener. setMax has to be called before setProgress, because the
 * fraction divides by max.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoProgressView extends View {

	private int height;
	private int width;
	
	private int progress;
	private int max;
	
	private float per;
	
	private Paint bgPaint=new Paint();
	private Paint progressPaint;
	
	private OnProgressMoveListener listener;
	
	public VideoProgressView(Context context) {
		this(context, null);
	}
	
	public VideoProgressView(Context context,AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.WHITE);
		
		progressPaint=new Paint();
		progressPaint.setColor(0xff23adda);
		progressPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode=MeasureSpec.getMode(widthMeasureSpec);
		if (MeasureSpec.AT_MOST==widthMode) {
			width=200;
		}else{
			width=MeasureSpec.getSize(widthMeasureSpec);
		}
		width+= (getPaddingLeft()+getPaddingRight());
		
		int heightMode=MeasureSpec.getMode(heightMeasureSpec);
		if (MeasureSpec.AT_MOST==heightMode) {
			height=20;
		}else{
			height=MeasureSpec.getSize(heightMeasureSpec);
		}
		height+=(getPaddingTop()+getPaddingBottom());
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		int paddingTop=getPaddingTop();
		int paddingLeft=getPaddingLeft();
		int paddingRight=getPaddingRight();
		int paddingBottom=getPaddingBottom();
		
		canvas.drawRect(paddingLeft, paddingTop, width-paddingRight, height-paddingBottom, bgPaint);
		
		// The fill's right edge is the track width times per, moved right by the left padding.
		// Example: width 200 with 10 pixels of padding on each side and per 0.5 ends at 100.
		canvas.drawRect(paddingLeft, paddingTop, (width-paddingRight-paddingLeft)*per+paddingLeft, height-paddingBottom, progressPaint);
	}
	
	public void setProgress(int pro){
		progress=pro;
		// Example: progress 30 with max 120 gives per 0.25.
		per=progress*1.0f/max;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}
	
	public void setOnProgressMoveListener(OnProgressMoveListener listener){
		this.listener=listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag=super.onTouchEvent(event);
		
		if (event.getAction()==MotionEvent.ACTION_MOVE||event.getAction()==MotionEvent.ACTION_DOWN) {
			float x=event.getX();
			// Measured from the drawn track inside the padding, not clamped to 0..1. Example: width
			// 200, no padding, x 50 gives per 0.25, so with max 400 the listener gets 100. progress
			// itself is left unchanged.
			per=(x-getPaddingLeft())/(width-getPaddingLeft()-getPaddingRight());
			if(listener!=null){
				listener.onProgressMove((int)(per*max));
			}
			invalidate();
			// Returning true on down keeps the following move events coming to this view.
			flag=true;
		}
		
		return flag;
	}
	
	public void setMax(int max){
		this.max=max;
	}
	
	public void setCompletion(){
		progress=max;
		per=1;
		invalidate();
	}

	public interface OnProgressMoveListener{
		public void onProgressMove(int progress);
	}
}

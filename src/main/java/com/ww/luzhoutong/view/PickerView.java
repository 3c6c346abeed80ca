/*
 * Draws a list of strings as a vertical wheel and lets the user drag it. The state is mSelected,
 * the index in the middle, and mMoveLen, the pixel offset of the whole column from its resting
 * place. onDraw places every text from these two values. onTouchEvent shifts mMoveLen and moves
 * mSelected whenever the offset passes half a row, and snapBack animates the leftover offset to 0
 * on release. setData and setSelected reset the offset and redraw.
 */
package com.ww.luzhoutong.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the texts stand in a column with the selected one in the middle, biggest and
 * darkest. Dragging up or down moves the column; on release the text nearest the middle is
 * selected and reported through onSelectListener. The column ends at the first and last text.
 */
public class PickerView extends View {
	/** Rows shown when the height is not fixed by the layout. */
	private static final int ROWS = 5;
	private static final float ROW_DP = 40;
	private static final float MAX_TEXT_SP = 20;
	private static final float MIN_TEXT_SP = 14;

	private List<String> mData = new ArrayList<String>();
	/**
	 * Kept within 0..size-1 by the touch loops, and 0 for an empty list.
	 */
	private int mSelected;
	/** How far the column is dragged away from the selected row, in px (down is positive). */
	private float mMoveLen;
	private float mLastY;
	/**
	 * ROW_DP in px; 40 dp at density 2 gives 80 px per row.
	 */
	private float mRowHeight;
	private Paint mPaint;
	/**
	 * Kept so that a new touch can stop a snap in progress before it takes over mMoveLen.
	 */
	private ValueAnimator mSnap;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRowHeight = ROW_DP * getResources().getDisplayMetrics().density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		// The list is held, not copied, and is read again on every draw.
		mData = data;
		mSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/** Shows the given text in the middle; an unknown text changes nothing. */
	public void setSelected(String text) {
		int i = mData.indexOf(text);
		if (i >= 0) {
			mSelected = i;
			mMoveLen = 0;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Five rows tall when the layout does not fix the height, capped by an AT_MOST limit.
			// At density 2 this is 400 px, or 300 px if the parent allows only 300.
			int rows = (int) (mRowHeight * ROWS);
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(rows, height) : rows;
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		float centerY = getHeight() / 2f;
		// Keeps the division below valid for a height of 0 or 1.
		float half = Math.max(centerY, 1);
		for (int i = 0; i < mData.size(); i++) {
			// Example with height 400 and rows of 80: the text one below the selected one, at
			// rest, sits at y = 280. Then d = 80 / 200 = 0.4, its size is 20 − 6 × 0.4 = 17.6 sp
			// and its alpha is (int)(255 × 0.72) = 183. Texts more than half the height from the
			// centre are skipped.
			float y = centerY + (i - mSelected) * mRowHeight + mMoveLen;
			float d = Math.abs(y - centerY) / half;
			if (d > 1)
				continue;
			mPaint.setTextSize((MAX_TEXT_SP - (MAX_TEXT_SP - MIN_TEXT_SP) * d) * scaled);
			// Dark grey in the middle, fading towards the edges.
			mPaint.setColor(((int) (255 * (1 - 0.7f * d)) << 24) | 0x333333);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting the mean of ascent and descent centres the glyphs on y, instead of
			// putting the baseline there.
			canvas.drawText(mData.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mSnap != null)
				mSnap.cancel();
			mLastY = event.getY();
			// The picker keeps the gesture, a scrolling parent does not take it over.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset grows by each move's delta, with down counted as positive.
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// Example with rows of 80: a drag of 100 px down with mSelected 2 becomes mSelected 1
			// and mMoveLen 20. A drag of exactly one row leaves mMoveLen at 0.
			while (mMoveLen > mRowHeight / 2 && mSelected > 0) {
				mSelected--;
				mMoveLen -= mRowHeight;
			}
			// The mirror case for upward drags. Each loop stops at the first or last index and
			// leaves any remaining offset to the clamp below.
			while (mMoveLen < -mRowHeight / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mMoveLen += mRowHeight;
			}
			// At either end the column goes no further than half a row.
			mMoveLen = Math.max(-mRowHeight / 2, Math.min(mRowHeight / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Starts the slide and reports at once. The listener gets the text by index, so the
			// report does not wait for the animation, and an empty list reports nothing.
			snapBack();
			if (mSelectListener != null && mSelected < mData.size())
				mSelectListener.onSelect(mData.get(mSelected));
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps the gesture with this view;
		// without that, no move events would follow.
		return true;
	}

	/** Slides the selected row back to the middle. */
	private void snapBack() {
		// Slides from whatever offset the drag left, at most half a row, back to 0 in 150 ms,
		// redrawing on every frame.
		mSnap = ValueAnimator.ofFloat(mMoveLen, 0);
		mSnap.setDuration(150);
		mSnap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mMoveLen = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSnap.start();
	}

	public interface onSelectListener {
		/** The text now in the middle, after the user let go. */
		void onSelect(String text);
	}
}

/*
 * Forwards height changes of this LinearLayout to the one listener set by setResize. The first
 * size change, from height 0, is skipped, as are width-only changes, so only later height changes
 * are reported.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout root that reports when its height changes after the first layout, i.e.
 * when the soft keyboard opens or closes (ChatActivity then scrolls the messages to the end).
 */
public class ReSizeLayout extends LinearLayout {
	private ReSizeListener mListener;

	public ReSizeLayout(Context context) {
		super(context);
	}

	public ReSizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResize(ReSizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh != 0 && h != oldh && mListener != null)
			mListener.onReSize();
	}

	public interface ReSizeListener {
		void onReSize();
	}
}

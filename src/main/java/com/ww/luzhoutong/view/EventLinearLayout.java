/*
 * Intercepts every touch from its first event, so children receive none and the layout's own touch
 * handling, including its click listener, gets them all.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that keeps every touch on its children for itself, so a tap anywhere in it, also on
 * a field inside, goes to its own OnClickListener (PullInfoActivity opens the description editor
 * this way instead of typing into the field).
 */
public class EventLinearLayout extends LinearLayout {

	public EventLinearLayout(Context context) {
		super(context);
	}

	public EventLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true already at the down event keeps even a focused child field from seeing
		// the gesture.
		return true;
	}
}

/*
 * Holds static helpers for view animations. initOffset stores the screen height, startAnimationsIn
 * uses it to slide every child of a group up into place with staggered starts, and
 * getRotateAnimation builds a centred rotation that stays at its end angle. initOffset must run
 * before startAnimationsIn; while yOffset is 0 the children simply appear, with no rise.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the floating quick menu (MainDialog): the buttons rise one after another from
 * below the screen into their places, and the small close button turns.
 */
public class MyAnimations {
	/** Start of the rise, in px below each button's place: one screen height (set by initOffset). */
	private static int yOffset;

	public static void initOffset(Context context) {
		yOffset = context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Shows every child of viewgroup rising into place, each 50 ms after the one before. */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View child = viewgroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			// Moves from yOffset px below to the laid-out place, and the overshoot interpolator
			// (tension 1.5) passes the place and comes back. With 4 children, the starts fall at
			// 0, 50, 100 and 150 ms.
			Animation anim = new TranslateAnimation(0, 0, yOffset, 0);
			anim.setDuration(durationMillis);
			anim.setStartOffset(i * 50);
			anim.setInterpolator(new OvershootInterpolator(1.5f));
			child.startAnimation(anim);
		}
	}

	/** Turns a view about its centre from fromDegrees to toDegrees and keeps it there. */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}
}

/*
 * Sizes its two panes in onMeasure, scrolls to the closed position after layout, and decides at
 * each ACTION_DOWN who owns the gesture. On release it animates scrollX to one end, and
 * onScrollChanged turns scroll positions into isOpen and the listener callbacks. mMenuWidth is set
 * only in onMeasure, so toggle and the touch code need a view that has been measured.
 */
package com.ww.luzhoutong;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Side menu container. Its one child is a horizontal LinearLayout holding the menu (child 0) and
 * the content (child 1). The content is as wide as this view, the menu leaves MENU_RIGHT_DP of the
 * content in sight. Closed, the view is scrolled to the menu's width; open, to 0.
 * A drag moves the menu, and on release it snaps open or shut by the half-way point. A tap on the
 * content beside the open menu closes it.
 * While closed, a gesture that starts between placeMinY and placeMaxY (pixels from this view's
 * top) is left to the content, e.g. the home banner that swipes by itself; 0/0 sets no such band.
 */
public class SlidingMenu extends HorizontalScrollView {
	private static final int MENU_RIGHT_DP = 80;
	private static final int ANIM_MS = 250;

	private ViewGroup mMenu;
	private int mMenuWidth;
	private boolean isOpen;
	private boolean once;
	private float placeMinY;
	private float placeMaxY;
	/** The current gesture started inside the place range, so this view leaves it alone. */
	private boolean inPlace;
	/** The current gesture started on the content beside the open menu. */
	private boolean downOnContent;
	private MenuTouchListener mtl;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setMtl(MenuTouchListener mtl) {
		this.mtl = mtl;
	}

	public void setPlaceMinY(float placeMinY) {
		this.placeMinY = placeMinY;
	}

	public void setPlaceMaxY(float placeMaxY) {
		this.placeMaxY = placeMaxY;
	}

	public float getPlaceMaxY() {
		return placeMaxY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		mMenu = (ViewGroup) wrapper.getChildAt(0);
		ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
		// For example, a view 1080 px wide at density 3 gives 80 dp = 240 px, so the menu is 840
		// px.
		mMenuWidth = width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				MENU_RIGHT_DP, getResources().getDisplayMetrics());
		// Widths are set before super.onMeasure so that the wrapper measures its panes at these
		// sizes; the casts need exactly this child layout.
		mMenu.getLayoutParams().width = mMenuWidth;
		content.getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed || !once) {
			// Starts closed, and stays as it was when the size changes.
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
			once = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture at ACTION_DOWN and kept for its later events; the band
			// applies only while the menu is closed.
			inPlace = !isOpen && placeMaxY > placeMinY && ev.getY() >= placeMinY
					&& ev.getY() <= placeMaxY;
			downOnContent = isOpen && ev.getX() > mMenuWidth;
		}
		if (inPlace)
			return false;
		// Intercepting sends the rest of the gesture to onTouchEvent, so the content beside the
		// open menu gets no events from it.
		if (downOnContent)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inPlace)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// A scroll below 1 px means the menu is still fully open.
			if (downOnContent && Math.abs(getScrollX()) < 1) {
				// A tap beside the open menu, nothing dragged.
				downOnContent = false;
				scrollAnimated(mMenuWidth);
				return true;
			}
			downOnContent = false;
			// Snaps by the half-way point: with an 840 px menu, scrollX 500 closes (to 840) and
			// 300 opens (to 0). Returning true skips the scroll view's own fling.
			scrollAnimated(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
			return true;
		case MotionEvent.ACTION_CANCEL:
			downOnContent = false;
			scrollAnimated(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Opens the closed menu, closes the open one. */
	public void toggle() {
		// Goes by isOpen, which is the last end reached, not by the current scroll position.
		scrollAnimated(isOpen ? mMenuWidth : 0);
	}

	private void scrollAnimated(int x) {
		// Animates the scrollX property through setScrollX, so every frame passes through
		// onScrollChanged and the callbacks.
		ObjectAnimator.ofInt(this, "scrollX", x).setDuration(ANIM_MS).start();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// isOpen changes only on reaching an end, and each end fires its callback once; move fires
		// for every position strictly between the ends.
		if (l <= 0 && !isOpen) {
			isOpen = true;
			if (mtl != null)
				mtl.open_ok();
		} else if (l >= mMenuWidth && isOpen) {
			isOpen = false;
			if (mtl != null)
				mtl.close_ok();
		} else if (l > 0 && l < mMenuWidth && mtl != null) {
			mtl.move();
		}
	}

	public interface MenuTouchListener {
		/** The menu moved, neither fully open nor fully shut. */
		void move();

		/** The menu is fully open. */
		void open_ok();

		/** The menu is fully shut again. */
		void close_ok();
	}
}

/*
 * Slides the surface child sideways over the bottom child and keeps a three-state status. Touch
 * goes through onInterceptTouchEvent and onTouchEvent into startGesture, trackVelocity and
 * checkDrag, which share the down point, start left, drag flag and velocity tracker. While
 * dragging, the surface follows the finger through clamp and moveSurfaceTo. On release, settleTo
 * runs a ValueAnimator that also calls moveSurfaceTo, settling the row open or shut. Every move
 * ends in dispatchSwipeEvent, which derives the status from the surface's left edge and tells the
 * listeners, and onLayout puts both children back in line with that edge.
 */
package com.ww.luzhoutong.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.cn.ww.enmu.DragEdge;
import com.cn.ww.enmu.ShowMode;

import java.util.ArrayList;
import java.util.List;

/**
 * List row that swipes open sideways. Its first child is the bottom view (the actions, e.g. edit
 * and delete), its last child the surface (the row itself). A sideways drag moves the surface;
 * on release the row snaps open (bottom view fully shown) or shut, by a fling or else by the
 * half-way point. A vertical drag is left to the list, a tap to the children or the row's own
 * OnClickListener.
 * DragEdge.Left opens by dragging to the right with the bottom view at the left edge; the other
 * edges open to the left with it at the right edge. ShowMode.PullOut pulls the bottom view in
 * beside the surface, ShowMode.LayDown leaves it lying under the surface.
 */
public class ZSwipeItem extends FrameLayout {
	/**
	 * Status values derived from the surface's left edge: 0 is CLOSE, openLeft() is OPEN, and
	 * anything between is MIDDLE.
	 */
	private static final int CLOSE = 0, MIDDLE = 1, OPEN = 2;
	private static final int SETTLE_MS = 200;

	private ShowMode mShowMode = ShowMode.PullOut;
	private DragEdge mDragEdge = DragEdge.Right;
	private List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private int mStatus = CLOSE;

	private int mTouchSlop;
	private int mMinFling;
	private float mDownX, mDownY;
	private int mStartLeft;
	private boolean mDragging;
	private VelocityTracker mVelocity;
	private ValueAnimator mSettle;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		// A fling must be four times the platform minimum to count; slower releases fall to the
		// half-way rule in release.
		mMinFling = vc.getScaledMinimumFlingVelocity() * 4;
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	public void setDragEdge(DragEdge edge) {
		mDragEdge = edge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener l) {
		mListeners.add(l);
	}

	/** Slides the row shut (at once if it is not laid out yet). */
	public void close() {
		// getWidth() is 0 before the first layout, so a row that is not laid out yet jumps shut
		// instead of animating.
		close(getWidth() > 0);
	}

	void close(boolean smooth) {
		// Needs at least two children; with fewer there is no surface and nothing to move.
		if (getSurfaceView() == null)
			return;
		if (smooth) {
			settleTo(0);
		} else {
			if (mSettle != null)
				mSettle.cancel();
			moveSurfaceTo(0);
		}
	}

	private View getSurfaceView() {
		// In a FrameLayout the last child is drawn on top, which is why it serves as the surface.
		return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	/** The surface's left edge when the row is open. */
	private int openLeft() {
		// The open distance is the bottom view's measured width. A width of 120 px gives 120 for
		// DragEdge.Left and −120 otherwise.
		int w = getBottomView().getMeasuredWidth();
		return mDragEdge == DragEdge.Left ? w : -w;
	}

	private int clamp(int left) {
		int open = openLeft();
		// Keeps left between 0 and openLeft(), whichever sign that has. With open at −120, −150
		// becomes −120 and 30 becomes 0.
		return Math.max(Math.min(0, open), Math.min(Math.max(0, open), left));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View surface = getSurfaceView();
		if (surface == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		// The surface keeps its place (open, shut or dragged) through a new layout.
		int left = clamp(surface.getLeft());
		// The surface always spans the row's full width, shifted by left.
		surface.layout(left, 0, left + getWidth(), getHeight());
		layoutBottom(left);
	}

	private void layoutBottom(int surfaceLeft) {
		View bottom = getBottomView();
		int w = bottom.getMeasuredWidth(), h = getHeight();
		if (mDragEdge == DragEdge.Left) {
			// PullOut ties the bottom view to the surface's edge: with DragEdge.Left and width 120
			// it sits at −120 when shut and at 0 when open. LayDown leaves it fixed at the edge,
			// uncovered as the surface moves away.
			int x = mShowMode == ShowMode.PullOut ? surfaceLeft - w : 0;
			bottom.layout(x, 0, x + w, h);
		} else {
			// The right-side mirror. PullOut starts just past the right edge and reaches
			// getWidth() − w when open.
			int x = mShowMode == ShowMode.PullOut ? surfaceLeft + getWidth() : getWidth() - w;
			bottom.layout(x, 0, x + w, h);
		}
	}

	private void moveSurfaceTo(int left) {
		View surface = getSurfaceView();
		// Offsets move both views without a layout pass, and onLayout later keeps the moved
		// position through clamp.
		int dx = left - surface.getLeft();
		if (dx != 0) {
			surface.offsetLeftAndRight(dx);
			if (mShowMode == ShowMode.PullOut)
				getBottomView().offsetLeftAndRight(dx);
			invalidate();
		}
		// Called even when nothing moved, so listeners get onUpdate on every animation frame and
		// every drag event.
		dispatchSwipeEvent();
	}

	private void settleTo(int left) {
		if (mSettle != null)
			mSettle.cancel();
		// Animates from the current left edge, so a settle started mid-drag or mid-settle carries
		// on from there. The previous animator is cancelled first so that two never fight over the
		// surface.
		mSettle = ValueAnimator.ofInt(getSurfaceView().getLeft(), left);
		mSettle.setDuration(SETTLE_MS);
		mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveSurfaceTo((Integer) animation.getAnimatedValue());
			}
		});
		mSettle.start();
	}

	/** Tells the listeners where the surface is and whether the row began or ended opening or closing. */
	private void dispatchSwipeEvent() {
		View surface = getSurfaceView();
		int left = surface.getLeft();
		// With open at −120: left 0 is CLOSE, −120 is OPEN and −60 is MIDDLE.
		int status = left == 0 ? CLOSE : left == openLeft() ? OPEN : MIDDLE;
		if (status != mStatus) {
			// Leaving CLOSE raises onStartOpen, leaving OPEN raises onStartClose, reaching OPEN
			// raises onOpen and reaching CLOSE raises onClose. A jump straight from CLOSE to OPEN
			// raises both onStartOpen and onOpen, while turning back from MIDDLE to OPEN raises
			// only onOpen. Iterating a copy lets a listener add or remove listeners during its
			// call.
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
				if (mStatus == CLOSE)
					l.onStartOpen(this);
				else if (mStatus == OPEN)
					l.onStartClose(this);
				if (status == OPEN)
					l.onOpen(this);
				else if (status == CLOSE)
					l.onClose(this);
			}
			// Updated after the loop, so every listener sees the same old status.
			mStatus = status;
		}
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners))
			l.onUpdate(this, left, surface.getTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without two children the row behaves as a plain FrameLayout.
		if (getSurfaceView() == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			checkDrag(ev);
			break;
		}
		// Once the drag is sideways it is taken from the children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getSurfaceView() == null)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			checkDrag(ev);
			// The surface follows the finger from where it stood at ACTION_DOWN, by the distance
			// moved since the drag began. clamp stops it at shut and at fully open.
			if (mDragging)
				moveSurfaceTo(clamp(mStartLeft + (int) (ev.getX() - mDownX)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				trackVelocity(ev);
				// Pixels per second, the unit that release compares against mMinFling and passes
				// to onHandRelease.
				mVelocity.computeCurrentVelocity(1000);
				release(mVelocity.getXVelocity(), mVelocity.getYVelocity());
				// Recycled here; a new tracker is obtained at the next ACTION_DOWN or move.
				mVelocity.recycle();
				mVelocity = null;
				return true;
			}
			break;
		}
		if (mDragging) {
			// The row's own click is called off once it is dragged.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		// Before a drag, events go on to the plain view handling so the row's OnClickListener
		// still works. Returning true keeps the rest of the gesture here.
		super.onTouchEvent(ev);
		return true;
	}

	private void startGesture(MotionEvent ev) {
		// A new touch stops a running settle, so the finger takes the surface where it is.
		if (mSettle != null)
			mSettle.cancel();
		mDownX = ev.getX();
		mDownY = ev.getY();
		mStartLeft = getSurfaceView().getLeft();
		mDragging = false;
		if (mVelocity != null)
			mVelocity.recycle();
		mVelocity = VelocityTracker.obtain();
		mVelocity.addMovement(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocity == null)
			mVelocity = VelocityTracker.obtain();
		mVelocity.addMovement(ev);
	}

	private void checkDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// A drag starts only after crossing the touch slop and moving more sideways than
		// vertically; otherwise the gesture stays a tap or a list scroll.
		if (!mDragging && dx > mTouchSlop && dx > dy) {
			mDragging = true;
			// Resets the origin to where the slop was crossed, so the surface does not jump by the
			// slop distance when it starts to move.
			mDownX = ev.getX();
			// Stops a scrolling parent such as the list from taking the gesture once the row is
			// being dragged.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void release(float xvel, float yvel) {
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners))
			l.onHandRelease(this, xvel, yvel);
		int open = openLeft();
		int left = getSurfaceView().getLeft();
		boolean toOpen;
		// Example with DragEdge.Right and open at −120: a fast fling left (xvel < 0) opens, since
		// false == false. A slow release at left −70 opens because 70 > 60, while one at −50
		// shuts.
		if (Math.abs(xvel) > mMinFling)
			toOpen = (xvel > 0) == (open > 0);
		else
			toOpen = Math.abs(left) > Math.abs(open) / 2;
		settleTo(toOpen ? open : 0);
	}

	public interface SwipeListener {
		void onStartOpen(ZSwipeItem layout);

		void onOpen(ZSwipeItem layout);

		void onStartClose(ZSwipeItem layout);

		void onClose(ZSwipeItem layout);

		/** The surface moved; leftOffset and topOffset are its new position. */
		void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

		/** The finger let go of a drag, with its speed in px per second. */
		void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
	}
}

/*
 * Runs an image banner in which a ViewPager fills the frame and a row of dot views sits over its
 * bottom centre. setImageResources copies the URLs, rebuilds the pages through the adapter,
 * rebuilds the dots and starts a Handler loop. mCycleRunnable advances the pager and re-posts
 * itself; startImageCycle and pushImageCycle add and remove it, and isCycling tells the drag
 * listener whether to re-post. Page changes reach showDot through onPageSelected, while loading
 * and clicks of each page go to mListener.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Banner: a pager of images with a row of dots at the bottom. While cycling it moves on one image
 * every CYCLE_MS and goes back to the first after the last; a drag by the user restarts the wait.
 * Loading each image is left to the listener (displayImage), as is the click (onImageClick).
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_MS = 3000;

	private ViewPager mPager;
	private LinearLayout mDots;
	/**
	 * Replaced as a whole by setImageResources. The adapter reads its size and entries, so the
	 * pages always match the last list given.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	/**
	 * Read only by the drag listener. The runnable keeps re-posting until its callbacks are
	 * removed.
	 */
	private boolean isCycling;
	/**
	 * Created on the constructing thread, so posted runs go to that thread's looper, which is the
	 * UI thread for a view.
	 */
	private Handler mHandler = new Handler();

	private Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 image there is no other page, yet the loop below keeps re-posting. With
			// 4 images, item 3 gives (3 + 1) % 4 = 0, so the banner wraps to the first.
			if (mImageUrls.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImageUrls.size());
			}
			// Re-posting from inside run keeps the loop alive. Removing it from mHandler is the
			// only way it stops.
			mHandler.postDelayed(this, CYCLE_MS);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 6 dp in px, rounded through dp().
		lp.bottomMargin = dp(6);
		addView(mDots, lp);
		// mAdapter is a field initialiser, and those run before the constructor body, so it is
		// already set here even though it is declared further down.
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The user's drag restarts the wait, so the banner does not jump under the finger.
				if (state == ViewPager.SCROLL_STATE_DRAGGING && isCycling) {
					mHandler.removeCallbacks(mCycleRunnable);
					mHandler.postDelayed(mCycleRunnable, CYCLE_MS);
				}
			}
		});
	}

	/**
	 * Shows these images from the first one on and starts cycling.
	 */
	public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
		mListener = listener;
		// A copy, so later changes to the caller's list do not reach the adapter without a notify.
		mImageUrls = new ArrayList<String>(imageUrls);
		// Together with getItemPosition returning POSITION_NONE, this drops every old page and
		// builds new ones for the new list.
		mAdapter.notifyDataSetChanged();
		mDots.removeAllViews();
		for (int i = 0; i < mImageUrls.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = lp.rightMargin = dp(3);
			mDots.addView(dot, lp);
		}
		// One image needs no dots.
		mDots.setVisibility(mImageUrls.size() > 1 ? View.VISIBLE : View.GONE);
		// Jumps without animation. showDot(0) follows explicitly because onPageSelected does not
		// fire when the pager already stands on item 0.
		mPager.setCurrentItem(0, false);
		showDot(0);
		// Restarts the wait, so the first automatic move comes a full CYCLE_MS after the new
		// images appear.
		startImageCycle();
	}

	/** Starts (or restarts) moving on by itself. */
	public void startImageCycle() {
		isCycling = true;
		// Removing first keeps at most one pending run. Two queued runs would each re-post, and
		// the banner would then move twice per period.
		mHandler.removeCallbacks(mCycleRunnable);
		mHandler.postDelayed(mCycleRunnable, CYCLE_MS);
	}

	/** Pauses the cycling, e.g. while the screen is not shown. */
	public void pushImageCycle() {
		isCycling = false;
		// With isCycling false, a user's drag no longer re-posts the runnable either.
		mHandler.removeCallbacks(mCycleRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so the Handler does not keep posting for a view that has left the window.
		mHandler.removeCallbacks(mCycleRunnable);
		super.onDetachedFromWindow();
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// Builds a new oval for every dot on every call, white for the selected index and a
			// fixed colour for the rest. A position with no dot leaves all dots unselected.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x80808080);
			mDots.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int dp) {
		// Rounds to the nearest px. With density 1.5, dp(7) = (int)(10.5 + 0.5) = 11.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is its own key, as instantiateItem returns the ImageView itself.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// New images replace all pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// position is captured per page. Because a new list rebuilds every page, the captured
			// position always indexes the current list.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onImageClick(position, imageView);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Without a listener the page stays empty, since loading is left entirely to
			// displayImage.
			if (mListener != null)
				mListener.displayImage(mImageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	/**
	 * Loads the images and answers clicks for the banner.
	 */
	public interface ImageCycleViewListener {
		/** Loads imageURL into imageView. */
		void displayImage(String imageURL, ImageView imageView);

		/** The image at position was tapped. */
		void onImageClick(int position, View imageView);
	}
}

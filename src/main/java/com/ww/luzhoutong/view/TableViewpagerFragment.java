/*
 * Links a row of tabs to a ViewPager that pages through the given fragments, with a cursor image
 * that slides under the selected tab. The constructor's order matters. initTextView wires the tab
 * clicks, initImageView sets bmpW from the screen width, and initViewPager attaches the adapter
 * and page listener that read bmpW. In textInt, index 0 is the unselected colour and index 1 the
 * selected one. imgInt[j] holds the same pair of images for tab j. onPageSelected moves the cursor
 * and records the page in currIndexFragment1, which setTitleColor later uses to recolour the tabs.
 */
package com.ww.luzhoutong.view;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TableViewpagerFragment {
	private int currIndexFragment1 = 0;
	private int bmpW; // 动画图片宽度
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private ImageView cursor;
	private TextView[] textViews;
	private LinearLayout[] linearLayouts;
	private FragmentActivity context;
	private int[] textInt;
	private ImageView[] imageViews;
	private int[][] imgInt;
	
	private int selectItem;
	
	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public TableViewpagerFragment(ViewPager viewPager,
			List<Fragment> fragments, ImageView cursor,
			TextView[] textViews,int[] textInt,ImageView[] imageViews,int[][] imgInt,LinearLayout[] linearLayouts, FragmentActivity context) {
		super();
		
		this.linearLayouts=linearLayouts;
		this.viewPager = viewPager;
		this.fragments = fragments;
		this.cursor = cursor;
		this.textViews = textViews;
		this.context = context;
		this.textInt = textInt;
		this.imageViews = imageViews;
		this.imgInt = imgInt;
		initTextView();
		initImageView();
		initViewPager();
	}

	private void initTextView() {
		for (int i = 0; i < textViews.length; i++) {
			// When layouts are given, taps are taken on linearLayouts[i], so that array needs at
			// least as many entries as textViews.
			if (linearLayouts == null)
				textViews[i].setOnClickListener(new MyOnClickListener(i));
			else
				linearLayouts[i].setOnClickListener(new MyOnClickListener(i));
		}
		// Tab 0 starts highlighted, matching the pager's initial setCurrentItem(0).
		textViews[0].setTextColor(textInt[1]);
		if (imageViews != null) {
			imageViews[0].setImageResource(imgInt[0][1]);
		}
	}

	/**
	 * Tapping tab i moves the pager to page i, which then runs onPageSelected to move the cursor.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	private void initViewPager() {

		viewPager.setAdapter(new FragmentPagerAdapter(context
				.getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public long getItemId(int position) {
				return super.getItemId(position);
			}
		});

		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				

			}

			@Override
			public void onPageSelected(int position) {
				selectItem = position;
				// num[j] is the cursor's x offset under tab j. With a 1080-pixel screen and 3
				// tabs, bmpW is 360 and num is {0, 360, 720}, so a move from page 2 to page 1
				// slides from 720 to 360.
				int[] num = new int[textViews.length];
				Animation animation = null;
				for (int j = 0; j < textViews.length; j++) {
					num[j] = bmpW * j + 0;
				}
				if (currIndexFragment1 != position) {
					// Returning to page 0 always starts the slide from num[1], whatever the
					// previous page was.
					if (position == 0) {
						animation = new TranslateAnimation(
								num[position + 1], 0, 0, 0);
					} else {
						animation = new TranslateAnimation(
								num[currIndexFragment1], num[position], 0, 0);
					}
				}
				currIndexFragment1 = position;
				// Fill-after keeps the cursor drawn at its end offset, because a
				// TranslateAnimation does not move the view's layout position.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			
				
				

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Tab colours and images follow currIndexFragment1, which onPageSelected set, and
				// they are refreshed on every scroll-state change.
				setTitleColor(currIndexFragment1);
			}
		});
	}

	private void setTitleColor(int i) {
		for (int j = 0; j < textViews.length; j++) {
			if (j == i) {
				textViews[j].setTextColor(textInt[1]);
			} else {
				textViews[j].setTextColor(textInt[0]);
			}
			if (imageViews != null) {
				if (j == i) {
					imageViews[j].setImageResource(imgInt[j][1]);
				} else {
					imageViews[j].setImageResource(imgInt[j][0]);
				}
			}
		}

	}

	private void initImageView() {

		// The cursor is one tab wide. With a 1080-pixel screen and 4 tabs that is 270 pixels, and
		// bmpW keeps the same value for the offsets.
		ViewGroup.LayoutParams layoutParams = cursor.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		layoutParams.width = (screenW / textViews.length);
		bmpW = (screenW / textViews.length);
		cursor.setLayoutParams(layoutParams);
		Matrix matrix = new Matrix();
		cursor.setImageMatrix(matrix);
	}

}

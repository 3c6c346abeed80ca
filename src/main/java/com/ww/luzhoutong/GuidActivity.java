/*
 * Fills a ViewPager with one full-screen ImageView per drawable in PAGES, creating and removing
 * pages as the pager asks. The start button is shown only while the last page is selected.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * First-run guide, opened by WelcomeActivity instead of the splash on the very first start. It
 * shows the guide pages one after another; the last one has the button "立即体验", which goes on
 * to WelcomeActivity (the version check, then login or the main screen).
 */
public class GuidActivity extends BaseActivity {
	/**
	 * Page order. The start button follows the last entry, so adding a page moves the button to
	 * that page.
	 */
	private static final int[] PAGES = { R.drawable.guid_page1, R.drawable.guid_page2,
			R.drawable.guid_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		final View start = findViewById(R.id.guid_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_this, WelcomeActivity.class));
				// Finished so that Back from WelcomeActivity does not return to the guide.
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guid_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(_this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Fires only on a page change, so until the first swipe the button keeps the
				// visibility set in the layout.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}

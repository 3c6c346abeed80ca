/*
 * Shows a news item's photos in a swipeable pager with its time, its summary and an "n/total"
 * counter, using the NewsBean passed as the "data" extra. The bean's pics string is parsed as a
 * JSON array of PhotosBean, and one ImageView per photo is built up front into the shared list
 * that the pager adapter serves. Left and right arrow images step the pager, and the page-change
 * listener keeps the counter in sync.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.PhotosBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageInfoActivity extends TitleActivity implements View.OnClickListener {

	private TextView mImageCount;
	private TextView mImageDescription;
	private TextView mImageTime;
	private ViewPager mImagePager;
	private NewsBean newsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_image_info_layout);
		setTitleText("资讯");
		// The bean is read before initView because that method fills the views from it.
		newsBean = (NewsBean) getIntent().getExtras().get("data");
		initView();
	}

	private void initView() {
		mImageDescription = (TextView) findViewById(R.id.news_image_decript_text);
		mImageTime = (TextView) findViewById(R.id.news_image_item);
		mImageCount = (TextView) findViewById(R.id.news_image_count_text);
		ImageView imgZuo = (ImageView) findViewById(R.id.news_image_zuo_action);
		ImageView imgYou = (ImageView) findViewById(R.id.news_image_you_action);
		imgYou.setOnClickListener(this);
		imgZuo.setOnClickListener(this);
		mImageTime.setText(newsBean.getTime());
		mImageDescription.setText(newsBean.getSummary());
		// Each parsed entry's path becomes one page; an empty array gives a pager with no pages
		// and a counter reading "1/0".
		List<PhotosBean> photosBeans = JSONObject.parseArray(newsBean.getPics(),PhotosBean.class);
		for (int i = 0; i < photosBeans.size(); i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(photosBeans.get(i).getPath(), img,BaseApplication.getDisplayImageOptions());
			list.add(img);
		}
		mImagePager = (ViewPager) findViewById(R.id.news_image_pager);
		mImagePager.setAdapter(adapter);
		mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so position 2 of five pages reads "3/5".
				mImageCount.setText(new StringBuilder(position + 1 + "").append("/")
								.append(list.size()).toString());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener only runs on page changes, so the counter for the first page is set
		// directly.
		mImageCount.setText("1/" + list.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_image_you_action:
			// Steps one page forward; for example, from position 2 of 5 it moves to position 3.
			int toItem = mImagePager.getCurrentItem() + 1;
			if (toItem > list.size())
				toItem = list.size();
			mImagePager.setCurrentItem(toItem);
			break;
		case R.id.news_image_zuo_action:
			toItem = mImagePager.getCurrentItem() - 1;
			// The backward step stops at the first page instead of going negative.
			if (toItem < 0) {
				toItem = 0;
			}
			mImagePager.setCurrentItem(toItem);
			break;
		}
	}
	/**
	 * All pages are created in initView and kept for the activity's life; the adapter only
	 * attaches and detaches them.
	 */
	List<ImageView> list = new ArrayList<ImageView>();
	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The ImageView itself is returned as the page key, which is why isViewFromObject
			// compares by identity.
			ImageView img = list.get(position);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view from the container leaves it in the list, so it can be added again
			// when the page comes back into range.
			container.removeView(list.get(position));
		}
	};
}

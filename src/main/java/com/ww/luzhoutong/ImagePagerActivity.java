/*
 * Full-screen image pager that opens at a chosen page: the intent's "URI" string array lists the
 * images and "INDEX" picks the first page shown. One inflated ImageView per path is built before
 * the adapter is set, and tapping any image closes the activity.
 */
package com.ww.luzhoutong;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends Activity implements View.OnClickListener{

	private ViewPager viewPager;
	private List<ImageView> mData =new ArrayList<ImageView>();
	private TextView pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_viewpager);
		viewPager =(ViewPager)findViewById(R.id.view_pager);
		pageCount =(TextView)findViewById(R.id.page_count);
		String[] paths = getIntent().getStringArrayExtra("URI");
		// INDEX defaults to 0, the first image, when the extra is absent.
		int index =getIntent().getIntExtra("INDEX", 0);
		for (String path : paths) {
			ImageView imgView =(ImageView)getLayoutInflater().inflate(R.layout.item_image_view, null);
			// Every page shares this activity as its listener, so a tap on any image closes the
			// viewer.
			imgView.setOnClickListener(this);
			if(path.startsWith("http")){
				ImageLoader.getInstance().displayImage(path,imgView,BaseApplication.getDisplayNoDiscImageOptions());
			}else{
				ImageLoader.getInstance().displayImage("file://"+path, imgView);
			}
			mData.add(imgView);
		}
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				String text = new StringBuilder(position+1+"").append("/").append(adapter.getCount()).toString();
				pageCount.setText(text);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The counter is set from INDEX because the listener does not run for the initial page;
		// for INDEX 2 with four paths it reads "3/4".
		pageCount.setText(new StringBuilder(index+1+"").append("/").append(adapter.getCount()).toString());
		// The jump happens after the adapter is attached, so the pager has pages to move to.
		viewPager.setCurrentItem(index);
		
	}
	
	
	
	PagerAdapter adapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img =mData.get(position);
			container.addView(img);
			return img;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views come from the prebuilt list, so removing one only detaches it from the pager
			// and keeps it for reuse.
			ImageView img =mData.get(position);
			container.removeView(img);
		}
	};



	@Override
	public void onClick(View v) {
		finish();
	}
	
}

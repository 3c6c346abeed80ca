/*
 * Shows a details page for a used-car listing or a job post, chosen by the "TYPE" extra, which
 * defaults to car. init binds the shared text views, wires the dial button to the displayed phone
 * number, then fills the views from the "data" extra bean for the selected type. The car branch
 * also sets up a photo pager that scrolls endlessly: it starts near the middle of a huge page
 * count and maps each page onto the photo list with modulo. showPopupWindow opens a drop-down with
 * two toast-only items, and onDestroy dismisses it if it is still showing.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.cn.ww.bean.JobBean;
import com.cn.ww.bean.PhotosBean;
import com.cn.ww.bean.UsedcarBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 详情页面
 */
public class DetailsActivity extends TitleActivity {

	/**
	 * Values of the "TYPE" intent extra that select which branch of init fills the page.
	 */
	public final static int CAR_TYPE = 1;
	public final static int RECRUITMENT_TYPE = 2;
	public final static int QIOUZHI_TYPE = 3;
	private int mType;
	private TextView mName;
	private TextView mTitle;
	private TextView mPhone;
	private TextView mPrice;
	private TextView mTime;
	private TextView mDescript;
	private UsedcarBean carData;
	private JobBean jobData;
	private List<PhotosBean> carPhoto;
	private PopupWindow pWindow;
	private View mCallPhone;
	private ViewPager mImagePager;
	private TextView mImageCount;
	private View mImageSlider;
	private TextView mDescriptTitle;
	private ImageView mDescriptIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_details_car);
		setTitleText("详情");
		init();
	}

	private void init() {
		mType = getIntent().getIntExtra("TYPE", CAR_TYPE);
		mTitle = (TextView) findViewById(R.id.deails_car_title);
		mPrice = (TextView) findViewById(R.id.deails_car_price);
		mTime = (TextView) findViewById(R.id.deails_car_time);
		mDescript = (TextView) findViewById(R.id.deails_car_descript);
		mName = (TextView) findViewById(R.id.deails_car_name);
		mPhone = (TextView) findViewById(R.id.deails_car_phone);
		mImageCount = (TextView) findViewById(R.id.details_car_image_pager_count);
		mDescriptTitle = (TextView) findViewById(R.id.details_descript_title);
		mDescriptIcon = (ImageView) findViewById(R.id.details_descript_title_icon);
		mImageSlider = findViewById(R.id.details_car_image_slider);
		mCallPhone = findViewById(R.id.details_car_call_phone);
		mCallPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number currently shown in mPhone filled
				// in; it does not place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);  
				Uri data = Uri.parse("tel:" + mPhone.getText().toString());  
				intent.setData(data);  
				startActivity(intent);
			}
		});
		switch (mType) {
		case CAR_TYPE:
			carData = (UsedcarBean) getIntent().getExtras().get("data");
			// The photos field is a JSON array string parsed into beans; the slider is hidden when
			// it yields no photos.
			carPhoto = JSONArray.parseArray(carData.getPhotos(), PhotosBean.class);
			mImagePager = (ViewPager) findViewById(R.id.details_car_image_pager);
			mImageSlider.setVisibility(carPhoto.size() == 0 ? View.GONE : View.VISIBLE);
			final ImageAdapter adapter = new ImageAdapter();
			mImagePager.setAdapter(adapter);
			mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {					
					// Maps the virtual page to a 1-based index: with 3 photos, page 10 gives
					// 10%3+1 = 2, shown as "2/3".
					mImageCount.setText((position%adapter.getSize()+1)+"/"+adapter.getSize());
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			// 从中间开始，使图片可以向两边无限滑动，并且停在第一张
			int n = adapter.getSize() == 0 ? 0 : Integer.MAX_VALUE/2 % adapter.getSize();  
			mImagePager.setCurrentItem((Integer.MAX_VALUE/2) - n);
			// Sets the counter before any swipe; with no photos it reads "1/0", but the slider
			// holding it is hidden.
			mImageCount.setText("1/"+adapter.getSize());
			mTitle.setText(carData.getTitle());
			mPrice.setText(carData.getPrice()+"万");
			mTime.setText("发布时间："+carData.getOpen_date());
			mDescript.setText(carData.getDescription());
			mName.setText(carData.getContact());
			mPhone.setText(carData.getMobile());

			break;
		case RECRUITMENT_TYPE:
			// A "type_" value of 0 marks a recruitment post; any other value marks a job-seeking
			// post. This changes the title prefix and the description heading.
			int type = getIntent().getExtras().getInt("type_");
			jobData = (JobBean) getIntent().getExtras().get("data");
			// When both salary bounds are "0", a negotiable-salary label is shown instead of a
			// range.
			if(jobData.getMin_salary().equals("0") && jobData.getMax_salary().equals("0")){
				mPrice.setText("面议");
			}else{
				mPrice.setText(jobData.getMin_salary()+"~"+jobData.getMax_salary()+"元/月");
			}
			
			if(type == 0) {
				mTitle.setText("【招聘】"+jobData.getTitle());
				mDescriptTitle.setText("岗位介绍");
			}else{
				mTitle.setText("【求职】"+jobData.getTitle());
				mDescriptTitle.setText("求职需求");
			}
			mName.setText(jobData.getContact());
			mPhone.setText(jobData.getTel());
			mTime.setText("发布时间：" + jobData.getLast_update());
			mDescript.setText(jobData.getDescription());
			mDescriptIcon.setImageResource(R.drawable.gwjs);
			break;
		case QIOUZHI_TYPE:
			 // This type sets only the description icon and heading; every other text keeps its
			 // layout default.
			 mDescriptIcon.setImageResource(R.drawable.gwjs);
			 mDescriptTitle.setText("求职需求");
			break;

		default:
			break;
		}
	}

    /**
     * Builds a new popup on each call and anchors it below the given view, offset 150 px left and
     * 25 px down. With a background drawable and outside-touchable set, a tap outside dismisses
     * it.
     */
    public void showPopupWindow(View view) {
    	
    	View contentView = getLayoutInflater().inflate(R.layout.view_popup_win_layout,null);
    	
    	View item1 = contentView.findViewById(R.id.popup_win_item1);
    	item1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "收藏", Toast.LENGTH_SHORT).show();
			}
    		
    	});
    	View item2 = contentView.findViewById(R.id.popup_win_item2);
    	item2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "分享", Toast.LENGTH_SHORT).show();
			}
    		
    	});
    	
        // Each call replaces pWindow, so onDestroy can only dismiss the most recently created
        // popup.
        pWindow = new PopupWindow(
        		contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenxtk));
        pWindow.setFocusable(true);
        pWindow.setOutsideTouchable(true);      
        pWindow.showAsDropDown(view,-150,25);
        
        
    }

	class ImageAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			// Reports Integer.MAX_VALUE pages for any non-empty photo list so the pager
			// practically has no end; zero photos gives an empty pager.
			return carPhoto.size() == 0 ? 0 : Integer.MAX_VALUE;
		}
		
		/**
		 * The real photo count. The modulo and counter code use it, unlike getCount.
		 */
		public int getSize() {
			return carPhoto.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			// The pager instantiates pages only when getCount is above 0, so the modulo divisor
			// here is non-zero.
			int i = position % carPhoto.size();
			final ImageView img = new ImageView(getApplicationContext());
			ImageLoader.getInstance().displayImage(carPhoto.get(i).getPhoto (), img, BaseApplication.getDisplayImageOptions());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Tapping any photo opens ImagePagerActivity with every photo URI, in list order,
			// under "URI"; the tapped index is not passed.
			img.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, ImagePagerActivity.class); 
		            String[] uri = new String[carPhoto.size()];
		            for(int i =0;i<uri.length;i++){
		            	uri[i] = carPhoto.get(i).getPhoto ();
		            }
		            intent.putExtra("URI", uri);
					 _this.startActivity(intent);
				}
				
			});
			// The added view itself is returned as the page key; isViewFromObject compares it by
			// identity, and destroyItem removes it.
			container.addView(img);
			return img;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(pWindow != null && pWindow.isShowing()){
			pWindow.dismiss();
		}		
		super.onDestroy();
	}
}

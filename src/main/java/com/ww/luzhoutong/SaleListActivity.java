/*
 * Shows the goods of one sale activity as a two-column list with paging, price sorting, an
 * in-stock filter and a countdown to the sale's end. Each refresh, sort or filter action clears
 * mData, resets the paging cursor _row and calls getData, whose response handler packs the
 * returned goods into pairs and refreshes the adapter. The request counter lets only the latest
 * response fill the list. The countdown fields days to seconds are set once by setTimeTextView and
 * then decremented by TimeCount each second. The cart badge is read from MainFragment3.shopNum on
 * every resume.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.GoodsBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.fragment.MainFragment3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaleListActivity extends TitleActivity{
	private LinearLayout priceUpLayout,priceDownLayout;
	private TextView priceUpText,priceDownText,availableText,resetText,shopText,timeTextView;
	private ImageView priceUpArrow,priceDownArrow;
	private FrameLayout shopFrame;
	private RelativeLayout shopRelative;
	private String activityId;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	// Each list row shows two goods side by side
	private List<GoodsBean[]> mData = new ArrayList<GoodsBean[]>();
	/**
	 * Paging cursor taken from the last response's "pagenation.row" and sent as "row" on the next
	 * pull-up; 0 means no further page is asked for.
	 */
	private int _row;
	/**
	 * Price sort state sent as "price": 0 none, 1 set by the up button, 2 set by the down button.
	 */
	private int _price;
	/**
	 * In-stock filter sent as "available": 1 when the filter text is highlighted, else 0.
	 */
	private int _available;
	/**
	 * Sale end in "yyyy-MM-dd HH:mm:ss" form, used for the countdown and passed on to the detail
	 * screen.
	 */
	private String endTime;
	/**
	 * Countdown parts shared by setTimeTextView, which sets them, and TimeCount, which decrements
	 * them.
	 */
	private long days;
	private long hours;
	private long minutes;
	private long seconds;

	/**
	 * Both extras are read with getExtras(), so the starting Intent must carry a bundle with "id"
	 * and "end_time" before init runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_sale_list);
		setTitleText("Beloved潮牌特惠专场");
		activityId=getIntent().getExtras().getString("id");
		endTime=getIntent().getExtras().getString("end_time");
		init();
	}
	
	private void init(){
		shopFrame = (FrameLayout) findViewById(R.id.framelayout);
		shopRelative=(RelativeLayout)findViewById(R.id.shop_relative);
		shopText = (TextView) findViewById(R.id.shop_text);
		timeTextView = (TextView) findViewById(R.id.time_text);
		priceUpLayout=(LinearLayout)findViewById(R.id.linear1);
		priceDownLayout=(LinearLayout)findViewById(R.id.linear2);
		priceUpText=(TextView)findViewById(R.id.text1);
		priceDownText=(TextView)findViewById(R.id.text2);
		availableText=(TextView)findViewById(R.id.text3);
		resetText=(TextView)findViewById(R.id.text4);
		priceUpArrow=(ImageView)findViewById(R.id.image1);
		priceDownArrow=(ImageView)findViewById(R.id.image2);
		mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pulltorefreshlistview);
		// BOTH enables pull-down to reload from the first page and pull-up to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is emptied before the request so the pairing in getData starts from a
				// blank row list rather than appending.
				mData.clear();
				mAdapter.notifyDataSetChanged();
				_row=0;
				// No progress dialog here, since the pull header already shows that a load is
				// running.
				getData(0,false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When the cursor is 0 there is no next page to ask for, so a toast is shown and
				// the footer's refreshing state is ended one second later.
				if(_row==0){
					showToast("没有更多了");
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
							
						}
						
					}, 1000);
				}else{
					getData(_row,false);
				}
			}
			
		});
		mListView=mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);
		// Shows the list in its refreshing state as it opens; no getData call is made directly in
		// init.
		mPullToRefreshListView.setRefreshing(true);
		ImageView imageView = (ImageView) findViewById(R.id.collection);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(_this,MyMallActivity.class);
				startActivity(intent);
			}
		});
		shopFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(_this,ShoppingCartActivity.class);
				startActivity(intent);
			}
		});
		priceUpLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The up button cycles its state: 1 turns sorting off, 2 switches from down to up
				// and greys the down arrow, and 0 turns up on; blue marks the active control and
				// grey the inactive one.
				if(_price==1){
					priceUpText.setTextColor(Color.parseColor("#717171"));
					priceUpArrow.setImageResource(R.drawable.arrow_up_grey);
					_price=0;
				}else if(_price==2){
					_price=1;
					priceUpText.setTextColor(Color.parseColor("#24afdd"));
					priceUpArrow.setImageResource(R.drawable.arrow_up_blue);
					priceDownText.setTextColor(Color.parseColor("#717171"));
					priceDownArrow.setImageResource(R.drawable.arrow_down_grey);
				}else{
					priceUpText.setTextColor(Color.parseColor("#24afdd"));
					priceUpArrow.setImageResource(R.drawable.arrow_up_blue);
					_price=1;
				}
				// Every filter change discards loaded rows and requests page 0 with a progress
				// dialog, so results sorted or filtered differently are never mixed.
				mData.clear();
				mAdapter.notifyDataSetChanged();
				_row=0;
				getData(0,true);
			}
		});
		priceDownLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the up button: 1 switches to down and greys the up arrow, 2 turns
				// sorting off, and 0 turns down on.
				if(_price==1){
					priceDownText.setTextColor(Color.parseColor("#24afdd"));
					priceDownArrow.setImageResource(R.drawable.arrow_down_blue);
					priceUpText.setTextColor(Color.parseColor("#717171"));
					priceUpArrow.setImageResource(R.drawable.arrow_up_grey);
					_price=2;
				}else if(_price==2){
					_price=0;
					priceDownText.setTextColor(Color.parseColor("#717171"));
					priceDownArrow.setImageResource(R.drawable.arrow_down_grey);
				}else{
					priceDownText.setTextColor(Color.parseColor("#24afdd"));
					priceDownArrow.setImageResource(R.drawable.arrow_down_blue);
					_price=2;
				}
				mData.clear();
				mAdapter.notifyDataSetChanged();
				_row=0;
				getData(0,true);
			}
		});
		availableText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the in-stock filter between 0 and 1 and colours its text to match.
				if(_available==1){
					_available=0;
					availableText.setTextColor(Color.parseColor("#717171"));
				}else{
					_available=1;
					availableText.setTextColor(Color.parseColor("#24afdd"));
				}
				mData.clear();
				mAdapter.notifyDataSetChanged();
				_row=0;
				getData(0,true);
			}
		});
		resetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns both sort and filter state to 0 and greys every control before reloading
				// page 0.
				_available=0;
				_price=0;
				priceUpText.setTextColor(Color.parseColor("#717171"));
				priceUpArrow.setImageResource(R.drawable.arrow_up_grey);
				availableText.setTextColor(Color.parseColor("#717171"));
				priceDownText.setTextColor(Color.parseColor("#717171"));
				priceDownArrow.setImageResource(R.drawable.arrow_down_grey);
				mData.clear();
				mAdapter.notifyDataSetChanged();
				_row=0;
				getData(0,true);
			}
		});
		// Starts the countdown display once the views are bound.
		setTimeTextView();
	}
	
	/** Counts the requests sent; only the answer to the latest one fills the list. */
	private int requests;

	/**
	 * Sends one page request from the given cursor with the current sort and filter; progress
	 * controls whether a progress dialog is shown.
	 */
	private void getData(final int row,final boolean progress){
		// Each call takes a new number; a response whose number no longer matches requests belongs
		// to an older call and is dropped.
		final int request=++requests;
		new AHttpReqest(_this, "http://mall.example:8080/mall/getMallActivity", progress){

			@Override
			protected void save(JSONObject json) {
				
			}
			
			{
				// Set in the instance initializer, so the parameters and listener are in place
				// before start() runs.
				params=new AjaxParams();
				params.put("row", row+"");
				params.put("activity_id", activityId);
				params.put("price",_price+"");
				params.put("available", _available+"");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null && request == requests) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							// Status 0 carries data, a negative status shows the error dialog, and
							// any other status shows the server's message as a toast.
							if (jsonObject.getInteger("status") == 0) {
								String arrString=jsonObject.getJSONArray("data").toString();
								List<GoodsBean> list=JSONArray.parseArray(arrString, GoodsBean.class);
								GoodsBean[] array;
								// The new cursor is stored before the rows are built, so the next
								// pull-up continues from it.
								_row=JSONObject.parseObject(responseObject.toString()).getJSONObject("pagenation").getInteger("row");
								Log.e("row", _row+"");
								// Fill the empty second slot of the last row before adding new rows
								if(mData.size()!=0 && mData.get(mData.size()-1)[1]==null && list.size()>0){
									mData.get(mData.size()-1)[1]=list.get(0);
									// Pairs the rest from index 1. Example: last row [A,null] and
									// list [B,C,D,E] gives [A,B], then i=0 adds [C,D] and i=2 adds
									// [E,null].
									for(int i=0;i<list.size()-1;i++){
										if(i%2==0){
											array=new GoodsBean[2];
											if((i+2)<list.size()){
												array[0]=list.get(i+1);
												array[1]=list.get(i+2);
											}else{
												array[0]=list.get(i+1);
											}
											mData.add(array);
										}
										
									}
								}else{
									// Pairs from index 0. Example: [A,B,C] gives [A,B] at i=0 and
									// [C,null] at i=2, so only the second slot of the last row can
									// be empty.
									for(int i=0;i<list.size();i++){
										if(i%2==0){
											array=new GoodsBean[2];
											if((i+1)<list.size()){
												array[0]=list.get(i);
												array[1]=list.get(i+1);
											}else{
												array[0]=list.get(i);
											}
											mData.add(array);
										}
										
									}
								}
								mAdapter.notifyDataSetChanged();
								// Ends the pull header or footer only after the rows are added, so
								// the list shows the new data as the indicator closes.
								mPullToRefreshListView.onRefreshComplete();
							} else if(jsonObject.getInteger("status")<0){
								mPullToRefreshListView.onRefreshComplete();
								errorDialog.show();
							} else {
								mPullToRefreshListView.onRefreshComplete();
								showToast(jsonObject.getString("message"));
							}
						}
					}
					
					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}
					
					@Override
					public void onFail(int errorCode) {
						// On a failed request the indicator is closed and the list is left as it
						// was.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
			
		}.start();
	}
	/**
	 * One holder field reused by every getView call; it always points at the holder of the row
	 * being bound.
	 */
	private ViewHolder mHolder;
	/**
	 * Binds one row per pair in mData, filling two slots for the pair's goods.
	 */
	private BaseAdapter mAdapter=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_fragment_my_mall_1, null);
				mHolder = new ViewHolder();
				mHolder.imageViews = new ImageView[]{(ImageView) convertView.findViewById(R.id.image1),
						(ImageView) convertView.findViewById(R.id.image2)};
				mHolder.title = new TextView[]{(TextView) convertView.findViewById(R.id.title1),
						(TextView) convertView.findViewById(R.id.title2)};
				mHolder.priceNow = new TextView[]{(TextView) convertView.findViewById(R.id.price_now1),
						(TextView) convertView.findViewById(R.id.price_now2)};
				mHolder.price = new TextView[]{(TextView) convertView.findViewById(R.id.price1),
						(TextView) convertView.findViewById(R.id.price2)};
				// Strike-through paint is set once when the row view is created, so the old price
				// stays crossed out when the view is reused.
				mHolder.price[0].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mHolder.price[1].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mHolder.linears = new LinearLayout[]{(LinearLayout) convertView.findViewById(R.id.linear1),
						(LinearLayout) convertView.findViewById(R.id.linear2)};
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			final GoodsBean[] beans = mData.get(position);
			// A reused row may have had its second slot hidden, so any filled slot makes it
			// visible again, while an empty slot hides it and clears its click listener.
			for(int i=0;i<2;i++){
				if(beans[i]!=null){
					if(mHolder.linears[1].getVisibility()!=View.VISIBLE){
						mHolder.linears[1].setVisibility(View.VISIBLE);
					}
					ImageLoader.getInstance().displayImage(beans[i].getImg(), mHolder.imageViews[i],
							BaseApplication.getDisplayImageOptions());
					mHolder.title[i].setText(beans[i].getName());
					mHolder.priceNow[i].setText("优惠价：¥"+beans[i].getNew_price());
					mHolder.price[i].setText("¥"+beans[i].getOld_price());
					// The slot index is stored as the tag so the click listener reads which of the
					// pair's two goods to open.
					mHolder.linears[i].setTag(i);
					mHolder.linears[i].setOnClickListener(new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							int j=(Integer) v.getTag();
							Intent intent=new Intent(_this, SaleDescActivity.class);
							intent.putExtra("end_time", endTime);
							intent.putExtra("data", beans[j]);
							startActivity(intent);
						}
					});
				}else{
					mHolder.linears[1].setVisibility(View.INVISIBLE);
					mHolder.linears[1].setOnClickListener(null);
				}
			}
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
	};
	private class ViewHolder {
		ImageView[] imageViews;
		TextView[] title, priceNow, price;
		LinearLayout[] linears;
	}
	/**
	 * Splits the time left until endTime into days, hours, minutes and seconds, shows them and
	 * starts a one-second countdown; if the sale has ended it shows the ended text, and a parse
	 * failure leaves the text unchanged.
	 */
	private void setTimeTextView(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		try {
			Date date = df.parse(endTime);
			long timeLeft=date.getTime()-System.currentTimeMillis();
			if(timeLeft>0){
				String str="";
				// Example: 90,061,000 ms left gives 1 day, then 3,661,000 ms gives 1 hour, 61,000
				// ms gives 1 minute and 1,000 ms gives 1 second, shown as 01:01:01:01.
				days=timeLeft/(24*60*60*1000);
				hours=(timeLeft-days*24*60*60*1000)/(60*60*1000);
				minutes=(timeLeft-days*24*60*60*1000-hours*60*60*1000)/(60*1000);
				seconds=(timeLeft-days*24*60*60*1000-hours*60*60*1000-minutes*60*1000)/1000;
				// Values of 9 or less get a leading zero; days above 99 show all their digits.
				if(days>9){
					str=str+days;
				}else{
					str=str+"0"+days;
				}
				if(hours>9){
					str=str+":"+hours;
				}else{
					str=str+":"+"0"+hours;
				}
				if(minutes>9){
					str=str+":"+minutes;
				}else{
					str=str+":"+"0"+minutes;
				}
				if(seconds>9){
					str=str+":"+seconds;
				}else{
					str=str+":"+"0"+seconds;
				}
				timeTextView.setText("剩余"+str);
				// The timer runs for exactly the time left, so its end coincides with the sale's
				// end.
				TimeCount time = new TimeCount(timeLeft, 1000);
				time.start();
			}else{
				timeTextView.setText("已结束");
			}
			
		} catch(Exception e) {
		
		}
	}
	/**
	 * Updates the shared countdown fields each tick rather than deriving them from
	 * millisUntilFinished.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Closes this screen when the sale time runs out.
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Decrements seconds and borrows down the chain: 00:00:00:00 after one tick would wrap
			// seconds to 59, minutes to 59, hours to 23 and lower days.
			seconds--;
			if(seconds<0){
				seconds=59;
				minutes--;
				if(minutes<0){
					minutes=59;
					hours--;
					if(hours<0){
						hours=23;
						days--;
					}
				}
			}
			String str="";
			
			if(days>9){
				str=str+days;
			}else{
				str=str+"0"+days;
			}
			if(hours>9){
				str=str+":"+hours;
			}else{
				str=str+":"+"0"+hours;
			}
			if(minutes>9){
				str=str+":"+minutes;
			}else{
				str=str+":"+"0"+minutes;
			}
			if(seconds>9){
				str=str+":"+seconds;
			}else{
				str=str+":"+"0"+seconds;
			}
			timeTextView.setText("剩余"+str);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		setShopCart();
	}
	/**
	 * Shows the cart badge with the count when MainFragment3.shopNum is nonzero and hides it
	 * otherwise; runs on every resume, so the badge reflects changes made on other screens.
	 */
	private void setShopCart(){
		// The badge is only updated once init has bound the cart views.
		if (shopFrame != null) {
			if (MainFragment3.shopNum != 0) {
				shopText.setText(MainFragment3.shopNum+"");
				if(shopRelative.getVisibility()!=View.VISIBLE){
					shopRelative.setVisibility(View.VISIBLE);
				}
			} else {
				if(shopRelative.getVisibility()!=View.INVISIBLE){
					shopRelative.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}

/*
 * Shows the mall home screen: a pull-to-refresh list of sale activities under a header that holds
 * a rotating banner, the next timed sale with a countdown, and up to four featured goods, plus a
 * cart count badge. A load runs getData, then getActivityList for the first page, whose success
 * posts to mHandler, which rebuilds the header from topData, nextData and topGoodData. Later pages
 * are appended using the row cursor the server returns, kept in _row. Tapping an ended activity,
 * or the sale countdown reaching zero, reloads everything from the start. The cart count and its
 * expiry timer live in static fields that getShopCartData fills and setShopCart shows.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.cn.ww.bean.ActivityBean;
import com.cn.ww.bean.GoodsBean;
import com.cn.ww.bean.HostBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.MyMallActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.SaleDescActivity;
import com.ww.luzhoutong.SaleListActivity;
import com.ww.luzhoutong.ShoppingCartActivity;
import com.ww.luzhoutong.view.ImageCycleView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myutils.MyTool;

public class MainFragment3 extends BaseFragment{
	private boolean isPrepared;
	private FrameLayout shopFrame;
	private RelativeLayout shopRelative;
	private TextView shopText;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Banner image URLs, cleared and rebuilt from topData on every header rebuild.
	 */
	private ArrayList<String> mImageUrl = new ArrayList<String>();
	private ImageCycleView mAdView;
	private BaseAdapter mAdapter;
	private ViewHolder mHolder;
	
	private List<ActivityBean> topData;
	
	/**购物车商品数量**/
	public static int shopNum = 0;
	/**
	 * Milliseconds left on the cart, lowered by shopTimer. Being static, it and the fields below
	 * are shared by every instance of this fragment.
	 */
	public static int shopTime = 0;
	public static CountDownTimer shopTimer;
	/**客服(KeFuDialog)**/
	public static HostBean kefuBean;
	public static String kefuTel;
	
	/**限时抢购数据**/
	private ActivityBean nextData;
	private LinearLayout linear;
	private TextView saleTitle, saleCountdown;
	private ImageView[] imageViews;
	private List<GoodsBean> topGoodData;
	
	private Date startDate;
	/**
	 * Countdown parts. mHandler sets them from the time left until the next sale starts, then
	 * TimeCount steps them down once per second.
	 */
	private long hours;
	private long minutes;
	private long seconds;
	private long days;
	private View xian;
	
	/**
	 * The single countdown that drives saleCountdown. It is replaced on each header rebuild.
	 */
	TimeCount timer;
	
	/**限时抢购**/
	private List<ActivityBean> saleData = new ArrayList<ActivityBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_main_3, null);
		view.setOnClickListener(null);
		init(view);
		// The cart request runs on its own, apart from the home data load.
		getShopCartData();
		lazyLoad();
		return view;
	}
	
	private void init(View view){
		shopFrame = (FrameLayout) view.findViewById(R.id.framelayout);
		shopRelative = (RelativeLayout) view.findViewById(R.id.shop_relative);
		shopText = (TextView) view.findViewById(R.id.shop_text);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.collection);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_this, MyMallActivity.class);
				startActivity(intent);
			}
		});
		shopFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_this, ShoppingCartActivity.class);
				startActivity(intent);
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pulltorefreshlistview);
		// Pulling down reloads from scratch, and pulling up asks for the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
				// Clearing the cursor stops a pull-up from fetching pages until the new first page
				// sets _row again.
				_row = 0;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// _row is 0 after a pull-down, or when the server's last pagination row was 0. In
				// that case no request is sent, only a toast, and the indicator is closed after
				// one second.
				if(_row==0){
					showToast("没有更多了");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
						}
					}, 1000);
				}else{
					getActivityList(_row, false);
				}
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mAdapter = new BaseAdapter() {
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public Object getItem(int position) {
				return saleData.get(position);
			}
			@Override
			public int getCount() {
				return saleData.size();
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Each row is a bare ImageView, 140dp tall and center-cropped. Its holder is kept
				// in the tag so that recycled rows skip creating a view.
				if (convertView == null) {
					ImageView imageView = new ImageView(_this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, MyTool.dip2px(_this, 140)));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					convertView = imageView;
					mHolder = new ViewHolder();
					mHolder.imageView = imageView;
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				ImageLoader.getInstance().displayImage(saleData.get(position).getImg(), 
						mHolder.imageView, BaseApplication.getDisplayImageOptions());
				// The listener is set again on every bind, so a recycled view opens the item at
				// its current position.
				mHolder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An activity counts as running while MyTool.getTime of its end_time is
						// above zero.
						if(MyTool.getTime(saleData.get(position).getEnd_time())>0){
							Intent intent = new Intent(_this, SaleListActivity.class);
							intent.putExtra("id", saleData.get(position).getId());
							intent.putExtra("end_time", saleData.get(position).getEnd_time());
							startActivity(intent);
						}else{
							hintDialog.setMessage("该活动已结束");
							hintDialog.show();
							// An ended activity means the list is stale, so home data and the
							// first page are reloaded.
							getData();
							_row = 0;
						}
						
					}
				});
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		// This starts the first load: the library reports it as a pull-down refresh, which calls
		// getData.
		mPullToRefreshListView.setRefreshing(true);
		
        View headView = _this.getLayoutInflater().inflate(R.layout.item_fragment_main_3_head, null);
        
        mListView.addHeaderView(headView);
        
        mAdView = (ImageCycleView) headView.findViewById(R.id.pager);
        
        xian = headView.findViewById(R.id.xian);
        linear = (LinearLayout) headView.findViewById(R.id.linear);
        saleTitle = (TextView) headView.findViewById(R.id.text1);
        saleCountdown = (TextView) headView.findViewById(R.id.text2);
        // These are the four featured-goods slots; the header loop fills them by index.
        imageViews = new ImageView[]{
        		(ImageView) headView.findViewById(R.id.image1),
        		(ImageView) headView.findViewById(R.id.image2),
        		(ImageView) headView.findViewById(R.id.image3),
        		(ImageView) headView.findViewById(R.id.image4)
        		};
	}
	@Override
	protected void lazyLoad() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Banner cycling runs only while the fragment is resumed. The cart badge is refreshed here
		// as well, since the static count may have changed elsewhere.
		mAdView.startImageCycle();
		setShopCart();
	}
	@Override
	public void onPause() {
		super.onPause();
		mAdView.pushImageCycle();
	}
	
	
	/**
	 * Loads banners (top), the next sale (next) and top goods (top_good), then the first list
	 * page. These fields must be set before getActivityList runs, because the header rebuild it triggers
	 * reads all three.
	 */
	private void getData(){
		new AHttpReqest(_this, "http://mall.example:8080/mall/getMallHome", false){
			{
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if(responseObject!=null){
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							// Status 0 is success. A negative status shows the generic error
							// dialog, and a positive one shows the server's message.
							int status = jsonObject.getInteger("status");
							if(status == 0){
								JSONObject json = jsonObject.getJSONObject("data");
								topData = JSONArray.parseArray(json.getJSONArray("top").toString(), ActivityBean.class);
								nextData = JSONObject.parseObject(json.getJSONObject("next").toString(), ActivityBean.class);
								topGoodData = JSONArray.parseArray(json.getJSONArray("top_good").toString(), GoodsBean.class);
								
								// topBool true makes the first page replace the list and rebuild
								// the header.
								getActivityList(0, true);
							}else if(status<0){
								errorDialog.show();
							}else{
								showToast(jsonObject.getString("message"));
							}
							// The indicator is closed only when a response arrived; a null
							// response leaves it showing.
							mPullToRefreshListView.onRefreshComplete();
						}
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
			@Override
			protected void save(JSONObject json) {}
		}.start();
	}
	
	private int _row;
	private void getActivityList(final int row, final boolean topBool){
		new AHttpReqest(_this, "http://mall.example:8080/mall/getMallActivityList", false){
			{
				params = new AjaxParams();
				// row is the page cursor. 0 asks for the first page.
				params.put("row", row+"");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if(responseObject!=null){
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							int status = jsonObject.getInteger("status");
							if(status == 0){
								String str = jsonObject.getJSONArray("data").toString();
								List<ActivityBean> lists = JSONArray.parseArray(str, ActivityBean.class);
								// The server's pagination row becomes the cursor for the next
								// pull-up.
								_row = JSONObject.parseObject(responseObject.toString()).getJSONObject("pagenation").getInteger("row");
								Log.e("row", row+"");
								// A first-page load clears the old activities before appending, so
								// a refresh does not duplicate rows.
								if(topBool){
									saleData.clear();
									Message msg = Message.obtain();
									msg.what = 4;
				    				// The header is rebuilt through mHandler. Any message triggers
				    				// it; the handler ignores what.
				    				mHandler.sendMessage(msg);
								}
								saleData.addAll(lists);
								// Rows are appended after the clear, so pull-up pages add to the
								// existing list.
								mAdapter.notifyDataSetChanged();
							}else if(status<0){
								errorDialog.show();
							}else{
								showToast(jsonObject.getString("message"));
							}
							mPullToRefreshListView.onRefreshComplete();
						}
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
			@Override
			protected void save(JSONObject json) {}
		}.start();
	}
	
	/**
	 * Rebuilds the whole header: the banner, the next-sale block with its countdown, and the
	 * featured goods.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mImageUrl.clear();
            // Banner order follows topData, so a click position indexes back into the same list.
            for (int i = 0; i < topData.size(); i++) {
				mImageUrl.add(topData.get(i).getImg());
			}
            mAdView.setImageResources(mImageUrl, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void displayImage(String imageURL, ImageView imageView) {
                    ImageLoader.getInstance().displayImage(imageURL, imageView, BaseApplication.getDisplayImageOptions());
                }
                @Override
                public void onImageClick(int postion, View imageView) {
                	// Banner clicks follow the same rule as list rows: open the activity if it is
                	// still running, otherwise report it and reload.
                	if(MyTool.getTime(topData.get(postion).getEnd_time())>0){
                		Intent intent = new Intent(_this, SaleListActivity.class);
                		intent.putExtra("id", topData.get(postion).getId());
                		intent.putExtra("end_time", topData.get(postion).getEnd_time());
						startActivity(intent);
                	}else{
                		hintDialog.setMessage("该活动已结束");
    					hintDialog.show();
    					getData();
    					_row = 0;
                	}
                }
            });
            
            /**限时抢购布局**/
            if(nextData!=null&&MyTool.stringNotEmpty(nextData.getTitle())){
            	if(linear.getVisibility()!=View.VISIBLE){
            		xian.setVisibility(View.VISIBLE);
            		linear.setVisibility(View.VISIBLE);
            	}
            	saleTitle.setText(nextData.getTitle());
    			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			try {
    				startDate = df.parse(nextData.getStart_time());
    				long diff = startDate.getTime() - System.currentTimeMillis();
    				Log.e("diff", diff+"");
    				if(diff>0){
    					// The difference to start_time is split into days, hours, minutes and
    					// seconds. For example, diff = 90061000 ms gives 1 day, 1 hour, 1 minute
    					// and 1 second, shown as 01:01:01:01.
    					days = diff / (1000 * 60 * 60 * 24);
    					hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
    					minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
    					seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * 60 * 1000) / 1000;
    					String str = (days>9?"":"0")+days+":"+(hours>9?"":"0")+hours+":"
    							+(minutes>9?"":"0")+minutes+":"+(seconds>9?"":"0")+seconds;
    					saleCountdown.setText("倒计时 "+str);
    					
    					// Each rebuild starts a new timer, so the old one is cancelled to keep
    					// only one ticking on saleCountdown.
    					if(timer!=null){
    						timer.cancel();
    					}
    					timer = new TimeCount(diff, 1000);
    					timer.start();
    				}else{
    					// A start time already passed shows zeros and starts no timer.
    					saleCountdown.setText("倒计时 00:00:00:00");
    				}
    			} catch (Exception e) {
    			}
            }else{
            	xian.setVisibility(View.GONE);
            	linear.setVisibility(View.GONE);
            }
            
            // Goods fill the header images by index, with room for at most four; unused images are hidden.
            for(int i = 0; i < imageViews.length; i++){
            	if(i >= topGoodData.size()){
            		imageViews[i].setVisibility(View.GONE);
            		continue;
            	}
            	imageViews[i].setVisibility(View.VISIBLE);
            	ImageLoader.getInstance().displayImage(topGoodData.get(i).getImg(), 
            			imageViews[i], BaseApplication.getDisplayImageOptions());
            	// The tag holds the goods this image shows, so a click opens them even after a
            	// refresh has replaced topGoodData but not yet rebuilt the header.
            	imageViews[i].setTag(topGoodData.get(i));
            	imageViews[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	            		// The goods come from the tag, not from topGoodData by index.
	            		GoodsBean bean = (GoodsBean) v.getTag();
	            		if(MyTool.getTime(bean.getEnd_time())>0){
		            		Intent intent = new Intent(_this, SaleDescActivity.class);
		            		intent.putExtra("end_time", bean.getEnd_time());
		            		intent.putExtra("data", bean);
		        			startActivity(intent);
	                	}else{
	                		hintDialog.setMessage("该活动已结束");
	    					hintDialog.show();
	    					getData();
	    					_row = 0;
	                	}
					}
				});
            }
        }
    };
    
    private class ViewHolder {
		ImageView imageView;
	}
	
	public void getShopCartData(){
    	new AHttpReqest(_this, "http://mall.example:8080/mall/getCart", false){
			{
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if(responseObject!=null){
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							int status = jsonObject.getInteger("status");
							if(status == 0){
								JSONObject json = jsonObject.getJSONObject("data");
								String timeString = json.getString("last_time");
								// The cart is read only when last_time is non-empty. Otherwise the
								// static count and timer keep their previous values.
								if(MyTool.stringNotEmpty(timeString)){
									List<GoodsBean> list = JSONArray.parseArray(json.getJSONArray("cart").toString(), GoodsBean.class);
									
									// The count is rebuilt from zero as the sum of goods_num over
									// all cart lines. For example, lines of 2 and 3 give 5.
									shopNum = 0;
									if(list!=null&&list.size()>0){
										for (GoodsBean goodsBean : list) {
											shopNum = shopNum+Integer.valueOf(goodsBean.getGoods_num());
										}
									}
									setShopCart();
									// The time left is obtained from MyTool.getTime with last_time
									// and a 15-minute span (1000*60*15 ms).
									shopTime = (int)MyTool.getTime(timeString, 1000*60*15);
									if(shopTimer!=null){
										shopTimer.cancel();
									}
									// Any earlier cart timer has been cancelled, so only one
									// lowers shopTime.
									shopTimer = new CountDownTimer(shopTime, 1000){
										@Override
										public void onTick(long millisUntilFinished) {
											shopTime = shopTime - 1000;
										}
										@Override
										public void onFinish() {
											// When the cart time runs out, both the time and the
											// count drop to zero; the badge updates on the next
											// setShopCart.
											shopTime = 0;
											shopNum = 0;
										}
									};
									shopTimer.start();
								}
							}
						}
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFail(int errorCode) {
					}
				});
			}
			@Override
			protected void save(JSONObject json) {}
		}.start();
    }
    
    private void setShopCart(){
		// Does nothing until init has found the badge views.
		if(shopFrame!=null){
			if(shopNum!=0){
				shopText.setText(shopNum+"");
				if(shopRelative.getVisibility()!=View.VISIBLE){					
					shopRelative.setVisibility(View.VISIBLE);
				}
			}else{
				// INVISIBLE hides the badge but keeps its layout space.
				if(shopRelative.getVisibility()!=View.INVISIBLE){
					shopRelative.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
    
    /**
     * Ticks once per second until the next sale starts. The displayed time comes from the shared
     * fields, not from millisUntilFinished, so mHandler must set them before start.
     */
    private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			saleCountdown.setText("倒计时 00:00:00:00");
			// At zero the sale has begun, so home data and the first page are reloaded, which
			// rebuilds the header.
			getData();
			_row = 0;
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Counts down like a clock, borrowing from the next unit. For example, 01:00:00:00
			// becomes 00:23:59:59 after one tick.
			seconds--;
			if(seconds<0){
				seconds = 59;
				minutes--;
				if(minutes<0){
					minutes = 59;
					hours--;
					if(hours<0){
						hours = 23;
						days--;
					}
				}
			}
			String str = (days>9?"":"0")+days+":"+(hours>9?"":"0")+hours+":"
					+(minutes>9?"":"0")+minutes+":"+(seconds>9?"":"0")+seconds;
			saleCountdown.setText("倒计时 "+str);
		}
	}

}

/*
 * Shows the detail page of one sale item and lets the user favourite it or add a chosen spec to
 * the cart. onCreate reads the item and the sale end time from the intent, starts a sale
 * countdown, requests the item details and binds the views. The details callback fills the
 * carousel, the spec grid, the labels, the star and the WebView. Cart state is shared with other
 * screens through the static MainFragment3.shopNum, shopTime and shopTimer. This activity mirrors
 * that state in its own cart panel and countdown, in onResume and after each successful add to
 * cart, where a ball flies to the cart icon and, if needed, the panel slides in.
 */
package com.ww.luzhoutong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.GoodsBean;
import com.cn.ww.bean.GoodsDescBean;
import com.cn.ww.bean.PhotosBean;
import com.cn.ww.bean.StandardBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.fragment.MainFragment3;
import com.ww.luzhoutong.view.ImageCycleView;
import com.ww.luzhoutong.view.ImageCycleView.ImageCycleViewListener;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

public class SaleDescActivity extends TitleActivity {
	private ImageCycleView mAdView;
	private List<String> mList = new ArrayList<String>();
	/**
	 * Label slots by index: 0 name, 1 new price, 2 old price (struck through), 3 brand, 4 area, 5
	 * postage.
	 */
	private TextView[] textViews;
	private ImageView image;
	/**
	 * True while the full cart panel (shopFrame1 plus shopLinear with count and countdown) is
	 * showing. It picks the ball's target in addShopCart and decides in setAnim whether
	 * startShopCat must slide the panel in.
	 */
	private boolean shopState;
	private FrameLayout shopFrame1, shopFrame2;
	private RelativeLayout shopRelative1, shopRelative2;
	private LinearLayout shopLinear;
	private TextView shopTextNum,shopTextTime;
	private RelativeLayout shopRelativeClick;
	/**
	 * Local display countdown for the cart time; every code path cancels the old one before
	 * creating a new one, so only one timer edits minutes and seconds.
	 */
	CountDownTimer shopTimer;
	/**
	 * Displayed minutes and seconds, counted down by hand in onTick rather than derived from
	 * millisUntilFinished.
	 */
	private int minutes,seconds;
	private GoodsDescBean mData;
	private ArrayList<String> photos = new ArrayList<String>();
	private List<StandardBean> sData = new ArrayList<StandardBean>();
	/**
	 * Index into sData of the chosen spec, or -1 for none; getView highlights this row and
	 * addShopCart refuses to send while it is negative.
	 */
	private int selectedStandard = -1;
	private GoodsBean goodsData;
	private GridView grid;
	private ImageView buyImg;
	/**
	 * Holds only the holder of the row most recently bound by getView; each row keeps its own
	 * holder in its tag.
	 */
	private ViewHolder mHolder;
	private WebView webView;
	private TextView addCart;
	/**
	 * Renders one cell per spec in sData, so the grid stays empty until the details response fills
	 * sData.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_sale,
						null);
				mHolder = new ViewHolder();
				mHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The selected spec gets white text on the highlighted background; every other cell is
			// reset, because recycled views keep their old styling.
			if(selectedStandard == position){
				mHolder.text.setTextColor(Color.WHITE);
				mHolder.text.setBackgroundResource(R.drawable.fillet_23aedc);
			}else{
				mHolder.text.setTextColor(Color.parseColor("#5f5f5f"));
				mHolder.text.setBackgroundResource(R.drawable.fillet_dadada_fefefe);
			}
			mHolder.text.setText(sData.get(position).getSummary());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return sData.get(position);
		}

		@Override
		public int getCount() {
			return sData.size();
		}
	};

	/**
	 * Restarts the carousel and syncs the cart panel with the shared cart state. With no items the
	 * empty cart icon shows; otherwise the count is shown and a countdown restarts from shopTime.
	 * For example, 125000 ms gives minutes 2 and seconds 5.
	 */
	protected void onResume() {
		super.onResume();
		mAdView.startImageCycle();
		if (MainFragment3.shopNum == 0) {
			shopState = false;
			shopFrame1.setVisibility(View.INVISIBLE);
			shopFrame2.setVisibility(View.VISIBLE);
			shopLinear.setVisibility(View.GONE);
			shopRelative2.setVisibility(View.INVISIBLE);
		} else {
			shopState = true;
			shopFrame1.setVisibility(View.VISIBLE);
			shopFrame2.setVisibility(View.GONE);
			shopLinear.setVisibility(View.VISIBLE);
			shopTextNum.setText(MainFragment3.shopNum + "");
			minutes = MainFragment3.shopTime / 1000 / 60;
			seconds = MainFragment3.shopTime / 1000 - (minutes * 60);
			// Without this cancel, returning to the screen would leave two timers both
			// decrementing the same minutes and seconds fields.
			if(shopTimer != null){
				shopTimer.cancel();
			}
			shopTimer = new CountDownTimer(MainFragment3.shopTime, 1000) {
				public void onTick(long millisUntilFinished) {
					// Each tick removes one second and borrows from minutes when it drops below
					// zero. So 02:00 becomes 01:59, and single digits are zero-padded.
					seconds = seconds - 1;
					if(seconds < 0){
						seconds = 59;
						minutes = minutes - 1;
					}
					String tempMinute = minutes > 9? minutes + "" : "0"+minutes;
					String tempSecond = seconds > 9? seconds + "" : "0"+seconds;
					String time   = tempMinute + ":" + tempSecond;
					shopTextTime.setText(time);
				}

				// When the cart time runs out, the full panel is hidden and the empty cart icon
				// shows again.
				public void onFinish() {
					shopState = false;
					shopFrame1.setVisibility(View.INVISIBLE);
					shopFrame2.setVisibility(View.VISIBLE);
					shopLinear.setVisibility(View.GONE);
				}
			}.start();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Beloved潮牌特惠专场");
		SetContentView(R.layout.activity_sale_desc);
		// The intent must carry extras, with "data" holding the GoodsBean and "end_time" the sale
		// end. Otherwise these lines throw before any view is bound.
		goodsData = (GoodsBean) getIntent().getExtras().get("data");
		long saleTimeLeft =  MyTool.getTime(getIntent().getExtras().getString("end_time"));
		// Only onFinish matters here. When the sale time runs out, every started activity except
		// MainActivity is finished, this page included.
		new CountDownTimer(saleTimeLeft, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				ArrayList<Activity> list = baseApp.getStartedActivity();
				for(Activity a : list){
					if(!(a instanceof MainActivity)){
						a.finish();
					}
				}
			}
		}.start();
		// getData reads goodsData, set just above. The views its callback fills are looked up in
		// init.
		getData();
		init();
	}

	private void init() {
		for (int i = 0; i < 2; i++) {
			mList.add("dd");
		}
		shopFrame1 = (FrameLayout) findViewById(R.id.framelayout1);
		shopFrame2 = (FrameLayout) findViewById(R.id.framelayout2);
		shopRelative2 = (RelativeLayout) findViewById(R.id.shop_relative2);
		shopRelative1 = (RelativeLayout) findViewById(R.id.shop_relative1);
		shopRelativeClick = (RelativeLayout) findViewById(R.id.shop_relative_);
		shopLinear = (LinearLayout) findViewById(R.id.shop_linear);
		shopTextNum = (TextView) findViewById(R.id.shop_text_num);
		shopTextTime = (TextView) findViewById(R.id.shop_time);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		// Returning true after loading the URL in the same view keeps links in the description
		// inside this WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mAdView = (ImageCycleView) findViewById(R.id.pager);
		textViews = new TextView[] { (TextView) findViewById(R.id.text1),
				(TextView) findViewById(R.id.text2),
				(TextView) findViewById(R.id.text3),
				(TextView) findViewById(R.id.text4),
				(TextView) findViewById(R.id.text5),
				(TextView) findViewById(R.id.text6)};
		// The old price is drawn struck through next to the new price.
		textViews[2].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		image = (ImageView) findViewById(R.id.image);
		image.setTag(0);// the star shows star_off until the goods details say otherwise
		// Tapping either cart area opens the shopping cart screen.
		shopRelativeClick.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_this,
						ShoppingCartActivity.class);
				startActivity(intent);
			}
		});
		
		grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(mAdapter);
		addCart = (TextView) findViewById(R.id.add_cart);
		addCart.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				addShopCart(v);
			}
		});
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag mirrors the star: 0 means not favourited, so the tap adds the item; 1
				// removes it. The request callbacks update the tag together with the icon.
				int tag = (Integer) v.getTag();
				if (tag == 0) {
					addCollection();
				} else {
					removeCollection();
				}
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a spec updates both price labels. It then redraws the grid so the
				// highlight moves, and recomputes the grid height so all cells stay visible.
				selectedStandard = position;
				textViews[1].setText("¥"+sData.get(position).getNew_price());
				textViews[2].setText("¥"+sData.get(position).getOld_price());
				mAdapter.notifyDataSetChanged();
				MyTool.setGridViewHeightBasedOnChildren(grid,_this);
			}
		});
	}

	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Adds a new transparent full-screen LinearLayout on top of the window's decor view. The
		// flying ball can then move across the whole screen, above every other view. Each call
		// adds another layer.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(_this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将要执行动画的view 添加到动画层
	 * 
	 * @param vg
	 *            动画运行的层
	 * @param view
	 *            要运行动画的view
	 * @param location
	 *            的view的位置
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The coordinates come from getLocationInWindow. Because the layer fills the decor view,
		// using them as margins puts the view at the same window point as the source.
		int x = location[0];
		int y = location[1];
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Flies v from start_location to end_location in the animation layer, then updates the shared
	 * cart state and the local panel. Both locations are window coordinates {x, y}.
	 */
	private void setAnim(final View v, int[] start_location,
			int[] end_location) {
		/*** 动画层 ****/
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		// Offsets are relative to the start point. For example, start (600,1500) and end (80,1700)
		// give endX -520 and endY 200.
		int endX = 0 - start_location[0] + end_location[0];
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		/**** 区域动画 ****/
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// AnimationSet(false) lets each child keep its own interpolator; the 1000 ms duration
		// applies to both moves.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(1000);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On landing, the ball hides and the cart count goes up. The shared cart timer
				// restarts at 15 minutes minus one second (899000 ms), after the previous shared
				// timer is cancelled.
				v.setVisibility(View.GONE);
				MainFragment3.shopNum++;
				MainFragment3.shopTime = 15 * 60 * 1000 - 1000;

				if (MainFragment3.shopTimer != null) {
					MainFragment3.shopTimer.cancel();
				}
				MainFragment3.shopTimer = new CountDownTimer(
						MainFragment3.shopTime, 1000) {
					// The shared timer lowers shopTime by 1000 on each tick, so onResume on any
					// screen reads the current remaining time. On finish it empties both the time
					// and the count.
					public void onTick(long millisUntilFinished) {
						MainFragment3.shopTime = MainFragment3.shopTime
								- 1000;
					}

					public void onFinish() {
						MainFragment3.shopTime = 0;
						MainFragment3.shopNum = 0;
					}
				}.start();

				if (shopTimer != null) {
					shopTimer.cancel();
				}
				shopTextNum.setText(MainFragment3.shopNum + "");
				// Recomputed from the fresh shopTime. For example, 899000 ms gives minutes 14 and
				// seconds 59, so the first tick shows 14:58.
				minutes = MainFragment3.shopTime / 1000 / 60;
				seconds = MainFragment3.shopTime / 1000 - (minutes * 60);
				shopTimer = new CountDownTimer(MainFragment3.shopTime,
						1000) {
					public void onTick(long millisUntilFinished) {
						seconds = seconds - 1;
						if(seconds < 0){
							seconds = 59;
							minutes = minutes - 1;
						}
						String tempMinute = minutes > 9 ? minutes + "" : "0"
								+ minutes;
						String tempSecond = seconds > 9 ? seconds + "" : "0"
								+ seconds;
						String time = tempMinute + ":" + tempSecond;
						shopTextTime.setText(time);
					}

					public void onFinish() {
						shopState = false;
						shopFrame1.setVisibility(View.INVISIBLE);
						shopFrame2.setVisibility(View.VISIBLE);
						shopLinear.setVisibility(View.GONE);
					}
				}.start();
				// If the panel is already showing, only the button needs re-enabling. Otherwise
				// the target icon appears and startShopCat slides the panel in; it re-enables the
				// button when it finishes.
				if (shopState) {
					addCart.setClickable(true);
				} else {
					shopRelative2.setVisibility(View.VISIBLE);
					startShopCat();
				}
			}
		});
	}

	/**
	 * Slides shopFrame2 sideways for 300 ms, then swaps the visible views so the full cart panel
	 * with count and countdown is showing.
	 */
	private void startShopCat() {
		int[] end_location = new int[2];
		shopFrame2.getLocationInWindow(end_location);
		int[] start_location = new int[2];
		shopFrame1.getLocationInWindow(start_location);

		// The delta between the two frames' window x positions moves shopFrame2 onto where
		// shopFrame1 sits.
		int endX = start_location[0] - end_location[0];

		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationX);
		set.setDuration(300);// 动画的执行时间
		shopFrame2.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				addCart.setClickable(true);
				shopState = true;
				shopFrame1.setVisibility(View.VISIBLE);
				shopFrame2.setVisibility(View.INVISIBLE);
				shopLinear.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Posts the goods id and, on status 0, parses "data" into GoodsDescBean. Its imgs and standard
	 * fields are JSON array strings, parsed separately into photos and specs. A negative status
	 * shows the error dialog, and any other status toasts the server's message. onFail does
	 * nothing, so a failed request leaves the page unfilled.
	 */
	private void getData() {
		new AHttpReqest(_this,"http://mall.example:8080/mall/getGoodDetail",true) {
			protected void save(JSONObject json) {
			}
			{
				// This runs in the instance initializer of the anonymous request, so params and
				// the listener are set before start() is called on it.
				params = new AjaxParams();
				params.put("id", goodsData.getId());
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject json = JSONObject
									.parseObject(responseObject.toString());
							if (json.getInteger("status") == 0) {
								mData = JSONObject.parseObject(json
										.getJSONObject("data").toString(),
										GoodsDescBean.class);
								List<PhotosBean> pData = JSONArray.parseArray(
										mData.getImgs(), PhotosBean.class);
								// The carousel is only given images when at least one photo path
								// was parsed.
								if(pData != null && pData.size() > 0){
									for (PhotosBean photo : pData) {
										photos.add(photo.getPath());
									}
									mAdView.setImageResources(photos,
											new ImageCycleViewListener() {

												@Override
												public void onImageClick(
														int postion,
														View imageView) {
													Intent intent = new Intent(
															_this,
															ImagePagerActivity.class);
													// Clicking any image opens the pager with every
													// photo path, passed as a String array under the
													// extra "URI".
													String[] uri = new String[photos
															.size()];
													for (int i = 0; i < uri.length; i++) {
														uri[i] = photos.get(i);
													}
													intent.putExtra("URI",
															uri);
													_this.startActivity(intent);
												}

												@Override
												public void displayImage(
														String imageURL,
														ImageView imageView) {
													ImageLoader.getInstance()
															.displayImage(
																	imageURL,
																	imageView,BaseApplication.getDisplayImageOptions());
												}
											});
								}
								List<StandardBean> sList = JSONArray.parseArray(
										mData.getStandard(), StandardBean.class);
								if (sList != null) {
									sData.addAll(sList);
								}
								// The first spec is preselected so add to cart works without a
								// tap, and its prices fill the labels below. With no specs the
								// value stays -1, which blocks addShopCart.
								selectedStandard = sData.isEmpty() ? -1 : 0;
								mAdapter.notifyDataSetChanged();
								MyTool.setGridViewHeightBasedOnChildren(grid,_this);
								textViews[0].setText(mData.getName());
								if(sList != null && sList.size() > 0){
									textViews[1].setText("¥"+sList.get(0).getNew_price());
									textViews[2].setText("¥"+sList.get(0).getOld_price());
								}
								textViews[3].setText("品牌："+mData.getBrand_name());
								textViews[4].setText("产地："+mData.getArea());
								// is_collect "1" means already favourited. Setting the tag
								// together with the icon keeps the star's click handler choosing
								// the right request.
								if(mData.getIs_collect().equals("1")){
									image.setTag(1);
									image.setImageResource(R.drawable.star_on);
								}else{
									image.setTag(0);
									image.setImageResource(R.drawable.star_off);
								}
								textViews[5].setText("邮费：¥"+mData.getPostage());
									// The summary field is loaded as a URL, not as inline HTML.
									webView.loadUrl(mData.getSummary());
							} else if (json.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(json.getString("message"));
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
		}.start();
	}

	/**
	 * Pauses the carousel; onResume restarts it.
	 */
	public void onPause() {
		super.onPause();
		mAdView.pushImageCycle();
	}

	/**
	 * Marks the item as favourite. On status 0 it shows the server's data text in the hint dialog
	 * and flips the star to on with tag 1. Error handling matches getData.
	 */
	private void addCollection() {
		new AHttpReqest(_this,"http://mall.example:8080/mall/collectGood",true){
			protected void save(JSONObject json) {
			}
			{
				params = new AjaxParams();
				params.put("id", goodsData.getId());
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject json = JSONObject.parseObject(responseObject.toString());
							if (json.getInteger("status") == 0) {
								hintDialog.setMessage(json.getString("data"));
								hintDialog.show();
								image.setImageResource(R.drawable.star_on);
								image.setTag(1);
							} else if (json.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(json.getString("message"));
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
		}.start();
	}

	/**
	 * The reverse of addCollection: on status 0 the star goes back to off with tag 0, so the next
	 * tap favourites again.
	 */
	private void removeCollection() {
		new AHttpReqest(_this,"http://mall.example:8080/mall/removecollectGood",true){
			protected void save(JSONObject json) {
			}
			{
				params = new AjaxParams();
				params.put("id", goodsData.getId());
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject json = JSONObject.parseObject(responseObject.toString());
							if (json.getInteger("status") == 0) {
								hintDialog.setMessage(json.getString("data"));
								hintDialog.show();
								image.setImageResource(R.drawable.star_off);
								image.setTag(0);
							} else if (json.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(json.getString("message"));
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
		}.start();
	}

	/**
	 * Without a chosen spec it only shows a hint. Otherwise it posts the goods id, the chosen spec
	 * id and quantity 1. On success the button is disabled until the animation chain re-enables
	 * it, which prevents overlapping flights. The ball starts at the tapped button and flies to
	 * shopRelative1 when the panel is showing, otherwise to shopRelative2.
	 */
	private void addShopCart(final View v) {
		if(selectedStandard < 0){
			hintDialog.setMessage("请选择规格");
			hintDialog.show();
		}else{
			new AHttpReqest(_this,"http://mall.example:8080/mall/addCart",true){
				protected void save(JSONObject json) {
				}
				{
					params = new AjaxParams();
					params.put("goods_id", goodsData.getId());
					params.put("standard_id", sData.get(selectedStandard).getId());
					params.put("goods_num", "1");
					setHttpRequestComplateListener(new HttpRequestCompleteListener() {
						@Override
						public void onSuccess(Object responseObject) {
							if (responseObject != null) {
								Log.e("aaaa", responseObject.toString());
								JSONObject json = JSONObject.parseObject(responseObject.toString());
								if (json.getInteger("status") == 0) {
									addCart.setClickable(false);
									if (shopState) {
										int[] start_location = new int[2];
										v.getLocationInWindow(start_location);
										buyImg = new ImageView(_this);
										buyImg.setImageResource(R.drawable.yuan1);
										int[] end_location = new int[2];
										shopRelative1
												.getLocationInWindow(end_location);
										setAnim(buyImg, start_location,
												end_location);
									} else {
										int[] start_location = new int[2];
										v.getLocationInWindow(start_location);
										buyImg = new ImageView(_this);
										buyImg.setImageResource(R.drawable.yuan1);
										int[] end_location = new int[2];
										shopRelative2
												.getLocationInWindow(end_location);
										setAnim(buyImg, start_location,
												end_location);
									}
								} else if (json.getInteger("status") < 0) {
									errorDialog.show();
								} else {
									showToast(json.getString("message"));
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
			}.start();
		}
	}
	
	/**
	 * Caches the cell's TextView so recycled grid cells skip findViewById.
	 */
	private class ViewHolder{
		TextView text;
	}
}

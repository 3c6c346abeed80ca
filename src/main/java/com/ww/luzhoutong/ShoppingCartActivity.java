/*
 * Shows the shopping cart as a list with a footer of totals and coupons, and keeps the item
 * counts, prices and a hold countdown in step with the server. onCreate builds the adapter, and
 * init wires the list and footer. getShopCartData then loads the cart, starts the two countdowns
 * and asks getRebate for coupons. The quantity, delete and coupon actions all end in setPrice,
 * which recomputes the totals from mData and a coupon list and refreshes the rows. Cart counts and
 * time left are also written to static fields of MainFragment3 that other screens share.
 */
package com.ww.luzhoutong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.GoodsBean;
import com.cn.ww.bean.RebateBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.fragment.MainFragment3;
import com.ww.luzhoutong.view.CustomDialog;
import com.ww.luzhoutong.view.RoundImageView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import myutils.MyTool;

public class ShoppingCartActivity extends BaseActivity {
	
	private ListView mListView;
	/**
	 * Replaced as a whole by getShopCartData; the adapter reads this field on every call, so the
	 * new list shows without a new adapter.
	 */
	private List<GoodsBean> mData = new ArrayList<GoodsBean>();
	private ViewHolder mHolder;
	private BaseAdapter mAdapter;
	private TextView shopTextTime;
	/**
	 * The coupons that match the cart, with their is_use ticks; this is the list sent to
	 * CouponActivity and SubmitOrderActivity.
	 */
	private List<RebateBean> mRebate = new ArrayList<RebateBean>();
	private GridLayout gridLayout;
	private TextView rebateText, allText, deletedText;
	
	private CountDownTimer shopTimer;
	private int shopTime;
	/**
	 * Minutes and seconds shown by the cart countdown, seeded from the time left and stepped down
	 * by hand on each tick.
	 */
	private int seconds;
	private int minutes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		
		// Built before init() because init hands it to the list view.
		mAdapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused
				// row takes its holder back from the tag.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_shopping_cart, null);
					mHolder = new ViewHolder();
					mHolder.round = (RoundImageView) convertView.findViewById(R.id.round);
					mHolder.textViews = new TextView[] {
							(TextView) convertView.findViewById(R.id.text1),
							(TextView) convertView.findViewById(R.id.text2),
							(TextView) convertView.findViewById(R.id.text3),
							(TextView) convertView.findViewById(R.id.text4),
							(TextView) convertView.findViewById(R.id.text5) };
					mHolder.imageViews = new ImageView[] {
							(ImageView) convertView.findViewById(R.id.image1),
							(ImageView) convertView.findViewById(R.id.image2),
							(ImageView) convertView.findViewById(R.id.image3) };
					// The third text shows the old price, so it is struck through once when the
					// row is inflated.
					mHolder.textViews[2].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					convertView.setTag(mHolder);
				} else mHolder = (ViewHolder) convertView.getTag();
				
				final GoodsBean bean = mData.get(position);
				if (bean != null) {
					mHolder.textViews[0].setText(bean.getName());
					mHolder.textViews[1].setText("¥" + bean.getNew_price());
					mHolder.textViews[2].setText("¥" + bean.getOld_price());
					mHolder.textViews[3].setText(bean.getSummary());
					mHolder.textViews[4].setText(bean.getGoods_num());
				}
				ImageLoader.getInstance().displayImage(bean.getImg(), mHolder.round, BaseApplication.getDisplayImageOptions());
				// Listeners are set again on every bind because a recycled row may now show
				// another item and position. The minus button acts only while the count is above
				// 1, so it never takes an item below 1.
				mHolder.imageViews[0].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (Integer.valueOf(bean.getGoods_num()) > 1) modifyCartNum(bean.getId(), -1, position);
					}
					
				});
				mHolder.imageViews[1].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						modifyCartNum(bean.getId(), 1, position);
					}
					
				});
				mHolder.imageViews[2].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final CustomDialog customDialog = new CustomDialog(_this);
						customDialog.setTitle("提示");
						customDialog.addButton("取消");
						customDialog.addButton("确定");
						customDialog.setMessage("要删除吗？");
						customDialog.setListener(new CustomDialog.onClickButtonListener() {
							
							@Override
							public void onClickButton(int tag) {
								// Tag 0 is the first button added, the cancel button; any other
								// tag deletes the item.
								if (tag == 0) customDialog.dismiss();
								else removeCart(bean.getId(), position);
							}
						});
						customDialog.show();
					}
					
				});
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

		ImageButton btn_back = (ImageButton) findViewById(R.id.image_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		init();
		getShopCartData();
	}
	
	private void init() {
		shopTextTime = (TextView) findViewById(R.id.title_time);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		// The footer holds the coupon grid, the rebate, total and saved amounts, and the order
		// button.
		View endView = getLayoutInflater().inflate(R.layout.item_shopping_cart_end, null);
		mListView.addFooterView(endView);
		gridLayout = (GridLayout) endView.findViewById(R.id.gridlayout);
		rebateText = (TextView) endView.findViewById(R.id.text1);
		allText = (TextView) endView.findViewById(R.id.text2);
		deletedText = (TextView) endView.findViewById(R.id.text3);
		
		gridLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_this, CouponActivity.class);
				intent.putExtra("mData", (Serializable) mData);
				intent.putExtra("mRebate", (Serializable) mRebate);
				// Request code 3 is matched in onActivityResult, which takes the coupon list back.
				startActivityForResult(intent, 3);
			}
			
		});
		
		Button btn = (Button) endView.findViewById(R.id.button);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_this, SubmitOrderActivity.class);
				// The coupons go along with their ticks (is_use), as they go to CouponActivity.
				intent.putExtra("mRebate", (Serializable) mRebate);
				startActivity(intent);
			}
		});
	}
	
	private void getShopCartData() {
		new AHttpReqest(_this, "http://shop.example:8080/mall/getCart", true) {

			@Override
			protected void save(JSONObject json) {
			}

			{
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onStart() {
					}

					@SuppressWarnings("static-access")
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							// Nothing happens unless status is 0 and last_time is not empty.
							if (jsonObject.getInteger("status") == 0) {
								JSONObject json = jsonObject.getJSONObject("data");
								String timeString = json.getString("last_time");
								if (MyTool.stringNotEmpty(timeString)) {
									mData = JSONArray.parseArray(json.getJSONArray("cart").toString(), GoodsBean.class);
									if (mData != null && mData.size() > 0) {
										// shopNum is rebuilt as the sum of goods_num over the
										// cart, e.g. counts 2 and 3 give 5; an empty cart leaves
										// it as it was.
										MainFragment3.shopNum = 0;
										for (GoodsBean goodsBean : mData) MainFragment3.shopNum += Integer.valueOf(goodsBean.getGoods_num());
									}
									// The result is used as milliseconds, both by the timers and
									// by the minute split below.
									MainFragment3.shopTime = (int) MyTool.getTime(timeString, 15 * 60 * 1000L);
									// The old shared timer is cancelled first so that only one
									// counts shopTime down.
									if (MainFragment3.shopTimer != null) MainFragment3.shopTimer.cancel();
									MainFragment3.shopTimer = new CountDownTimer(MainFragment3.shopTime, 1000) {
										
										@Override
										public void onTick(long millisUntilFinished) {
											MainFragment3.shopTime -= 1000;
										}
										
										@Override
										public void onFinish() {
											MainFragment3.shopTime = 0;
											MainFragment3.shopNum = 0;
										}
									};
									MainFragment3.shopTimer.start();
									if (shopTimer != null) shopTimer.cancel();
									// Splits the time left, e.g. 754000 ms gives minutes 12 and
									// seconds 754 - 720 = 34.
									minutes = MainFragment3.shopTime / 60 / 1000;
									seconds = MainFragment3.shopTime / 1000 - minutes * 60;
									shopTimer = new CountDownTimer(MainFragment3.shopTime, 1000) {
										
										@Override
										public void onTick(long millisUntilFinished) {
											// Seconds drop before the text is drawn, so the first
											// tick after 12:34 shows 12:33, and 12:00 wraps to
											// 11:59.
											seconds--;
											if (seconds < 0) {
												seconds = 59;
												minutes--;
											}
											String str = (minutes > 9 ? "" + minutes : "0" + minutes) + ":" + (seconds > 9 ? "" + seconds : "0" + seconds);
											shopTextTime.setText(str);
										}
										
										@Override
										public void onFinish() {
											// When the hold runs out, every started screen except
											// MainActivity is closed, then this one.
											ArrayList<Activity> activityList = baseApp.getStartedActivity();
											for (Activity activity : activityList) if ( !(activity instanceof MainActivity) ) activity.finish();
											finish();
										}
									};
									shopTimer.start();
									// Totals are drawn at once with the coupons held now, then
									// redrawn when getRebate returns a fresh list.
									setPrice(mRebate);
									getRebate();
								}
							}
						}
					}

					@Override
					public void onFail(int errorCode) {
					}
					
				});
			}
			
		}.start();
	}
	
	private void modifyCartNum(final String id, final int num, final int position) {
		new AHttpReqest(_this, "http://shop.example:8080/mall/modifyCartNum", true) {
			
			@Override
			protected void save(JSONObject json) {
			}

			{
				// The server gets the signed step; the local count changes by one in that
				// direction, and only after status 0.
				params = new AjaxParams();
				params.put("id", id);
				params.put("num", num + "");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								if (num > 0) {
									mData.get(position).setGoods_num((Integer.valueOf(
											mData.get(position).getGoods_num()) + 1) + "");
									MainFragment3.shopNum++;
								}
								else {
									mData.get(position).setGoods_num((Integer.valueOf(
											mData.get(position).getGoods_num()) - 1) + "");
									MainFragment3.shopNum--;
								}
								setPrice(mRebate);
							} else if (jsonObject.getInteger("status") < 0) errorDialog.show();
							else showToast(jsonObject.getString("message"));
						}
					}
					
					@Override
					public void onFail(int errorCode) {
					}
					
				});
			}
			
		}.start();
	}
	
	private void removeCart(final String id, final int position) {
		new AHttpReqest(_this, "http://shop.example:8080/mall/removeCart", true) {
			
			@Override
			protected void save(JSONObject json) {
			}

			{
				params = new AjaxParams();
				params.put("id", id);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								// The item's count is taken from shopNum before removal, since
								// after mData.remove the same position points to the next item.
								MainFragment3.shopNum -= Integer.valueOf(mData.get(position).getGoods_num());
								mData.remove(position);
								setPrice(mRebate);
							}
							else if (jsonObject.getInteger("status") < 0) errorDialog.show();
							else showToast(jsonObject.getString("message"));
						}
					}
					
					@Override
					public void onFail(int errorCode) {
					}
					
				});
			}
			
		}.start();
	}
	
	private void getRebate() {
		new AHttpReqest(_this, "http://shop.example:8080/mall/getRebate", true) {
			
			@Override
			protected void save(JSONObject json) {
			}

			{
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								// The coupons from the data array go through the cart filter in
								// setPrice.
								List<RebateBean> list = JSONArray.parseArray(jsonObject.getJSONArray("data").toString(), RebateBean.class);
								setPrice(list);
							} else if (jsonObject.getInteger("status") < 0) errorDialog.show();
							else showToast(jsonObject.getString("message"));
						}
					}
					
					@Override
					public void onFail(int errorCode) {
					}
					
				});
			}
			
		}.start();
	}
	
	/**
	 * Keyed by rebate id; rebuilt on every call from the list given, so a rebate whose goods have
	 * left the cart drops out.
	 */
	private Map<String, RebateBean> map = new HashMap<String, RebateBean>();
	/**
	 * Sums the cart and the chosen coupons, fills mRebate and writes the footer texts. With a null
	 * or empty list the map and mRebate are left as they were and the rebate counts as 0.
	 */
	private void setPrice(List<RebateBean> list) {
		double rebateNum = 0;
		double allNum = 0, deletedNum = 0;
		// Each line adds (new price + postage) x count to the total and (old - new) x count to the
		// savings, e.g. new 10, postage 2, old 15, count 3 give 36 and 15. The sums go through
		// BigDecimal so string prices are added exactly before each turn back to double.
		for (GoodsBean goodsBean : mData) {
			BigDecimal oldPrice = new BigDecimal(goodsBean.getOld_price());
			BigDecimal allSoFar = BigDecimal.valueOf(allNum);
			BigDecimal newPrice = new BigDecimal(goodsBean.getNew_price());
			BigDecimal deletedSoFar = BigDecimal.valueOf(deletedNum);
			BigDecimal count = new BigDecimal(goodsBean.getGoods_num());
			BigDecimal postage = new BigDecimal(goodsBean.getPostage());
			allNum = newPrice.add(postage).multiply(count).add(allSoFar).doubleValue();
			deletedNum = oldPrice.subtract(newPrice).multiply(count).add(deletedSoFar).doubleValue();
		}
		if (list != null && list.size() > 0) {
			map.clear();
			for (RebateBean rebateBean : list) {
				// An activity_id of "0" applies to the whole cart, so the coupon is kept without
				// checking goods.
				if (rebateBean.getActivity_id().equals("0")) map.put(rebateBean.getId(), rebateBean);
				else {
					for (GoodsBean goodsBean : mData) {
						String str = rebateBean.getActivity_id();
						// Full-width commas are turned into plain ones before the split, so "3，5"
						// gives "3" and "5"; a coupon is kept when any of its ids equals a goods
						// item's activity_id.
						str = str.replace("，", ",");
						String[] strs = str.split(",");
						for (String activityId : strs) {
							if (activityId.equals(goodsBean.getActivity_id())) {
								// Keying by id keeps a coupon once even when several goods match
								// it.
								map.put(rebateBean.getId(), rebateBean);
								break;
							}
						}
					}
				}
			}
			// mRebate is rebuilt from the map, the rebates of the list that match the cart. Only
			// rebates marked is_use count toward rebateNum, but all of them are listed.
			mRebate.clear();
			// HashMap sets no order, so mRebate may list the coupons in another order than the
			// server did.
			Iterator<Entry<String, RebateBean>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, RebateBean> entry = iter.next();
				RebateBean bean = entry.getValue();
				if (bean.getIs_use()) {
					BigDecimal rebatePrice = new BigDecimal(bean.getRebate_price());
					BigDecimal rebateSoFar = BigDecimal.valueOf(rebateNum);
					rebateNum = rebatePrice.add(rebateSoFar).doubleValue();
				}
				mRebate.add(bean);
			}
		}
		// Refreshes the rows too, as counts change or items are removed before this call.
		mAdapter.notifyDataSetChanged();
		BigDecimal all = BigDecimal.valueOf(allNum);
		BigDecimal deleted = BigDecimal.valueOf(deletedNum);
		BigDecimal rebate = BigDecimal.valueOf(rebateNum);
		rebateText.setText("¥" + rebateNum);
		// The total is the cart sum less the rebate and the saving adds the rebate, e.g. 36 - 5 =
		// 31 and 15 + 5 = 20.
		allText.setText("总金额： ¥" + all.subtract(rebate).doubleValue());
		deletedText.setText("已节省： ¥" + deleted.add(rebate).doubleValue());
	}
	
	@Override
	protected void onDestroy() {
		// The hold countdown closes the screens only while the cart is open.
		if (shopTimer != null) shopTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted if data is present; the returned list carries the is_use
		// ticks set in CouponActivity.
		if (requestCode == 3 && data != null) {
			@SuppressWarnings("unchecked")
			List<RebateBean> list = (List<RebateBean>) data.getSerializableExtra("mRebate");
			String str = list.toString();
			setPrice(list);
		}
	}
	
	/**
	 * Holds one row's views: the image, five texts in the order name, new price, old price,
	 * summary, count, and three buttons for minus, plus and delete.
	 */
	private class ViewHolder {
		RoundImageView round;
		TextView[] textViews;
		ImageView[] imageViews;
	}
	
}

/*
 * Lets the user review and toggle a list of coupons passed in by the caller, redeem new ones by
 * code, and then hands the edited list back as the activity result. init reads the goods list and
 * the coupon list from the launching intent, adds a footer holding the code field and button, and
 * binds the adapter to the coupon list. Redeeming posts the code to the server. On status 0,
 * getCoupon filters the returned coupons against the goods' activity ids, refills the shared
 * coupon list in place and refreshes the adapter. Both the title back button and the hardware back
 * key return the list with result code 3.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import myutils.MyTool;

/**
 * 礼券选择
 */
public class CouponActivity extends TitleActivity {
	private ListView mListView;
	private EditText codeEdit ;
	private Button convertButton ;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it is only
	 * meaningful inside that call.
	 */
	private ViewHolder mHolder ;
	/**
	 * The coupon list received from the caller. The adapter reads it, row clicks flip its is_use
	 * flags, getCoupon refills it, and it is returned as the result.
	 */
	private List<RebateBean> mRebate ;
	private List<GoodsBean> mData ;
	private ShoppingCartActivity mShoppingCartActivity ;
	
	private class ViewHolder{
		TextView priceText,summaryText ;
		GridLayout grid ;
		ImageView image ;
	}
	
    /**
     * Binds one row per entry of mRebate; the footer added in init is not counted by getCount.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_coupon, null);
				mHolder = new ViewHolder();
				mHolder.priceText = (TextView) convertView.findViewById(R.id.text1);
				mHolder.summaryText = (TextView) convertView.findViewById(R.id.text2);
				mHolder.grid = (GridLayout) convertView.findViewById(R.id.gridlayout);
				mHolder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			RebateBean bean = mRebate.get(position);
			if(bean != null){
				mHolder.priceText.setText("¥ "+bean.getRebate_price());
				mHolder.summaryText.setText("¥ "+bean.getSummary());
				
				// A selected coupon shows the check image on a blue background. An unselected one
				// hides the image with INVISIBLE, so its space is kept, and uses a green
				// background.
				if (bean.getIs_use()) {
					mHolder.image.setVisibility(View.VISIBLE);
					mHolder.grid.setBackgroundColor(Color.parseColor("#5AA4E9"));
				}else{
					mHolder.image.setVisibility(View.INVISIBLE);
					mHolder.grid.setBackgroundColor(Color.parseColor("#8BCE4D"));
				}
				
				// A new listener is attached on every bind so it captures the current position. A
				// click toggles that coupon's is_use flag and redraws the list, which runs the
				// branch above again to update the colours.
				mHolder.grid.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mRebate.get(position).getIs_use()) {
							mRebate.get(position).setIs_use(false);
						}else{
							mRebate.get(position).setIs_use(true);
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mRebate.get(position);
		}
		
		@Override
		public int getCount() {
			return mRebate.size();
		}
	};
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_coupon);
		setTitleText("礼券选择");
		init();
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                // The caller reads the possibly edited list under the "mRebate" key with result
                // code 3; the cast needs the list object to be Serializable.
                intent.putExtra("mRebate", (Serializable)mRebate);
                setResult(3, intent);
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void init() {
		// Both lists come from the launching intent under "mData" and "mRebate". mRebate must not
		// be null, because getCount calls size() on it as soon as the adapter is set.
		mData = (List<GoodsBean>) getIntent().getSerializableExtra("mData");
		mRebate = (List<RebateBean>) getIntent().getSerializableExtra("mRebate");
		mListView = (ListView) findViewById(R.id.listview);
		View endView = getLayoutInflater().inflate(R.layout.item_coupon_end, null);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		mListView.addFooterView(endView);	
		codeEdit = (EditText) endView.findViewById(R.id.edit);
	    convertButton = (Button) endView.findViewById(R.id.button);
		mListView.setAdapter(mAdapter);
		
		convertButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = codeEdit.getText().toString();
				// MyTool.stringNotEmpty 返回 true 时才提交兑换码，返回 false 时弹出"请输入兑换码"。
				if(MyTool.stringNotEmpty(code)){
					convertRebate(code);
				}else{
					hintDialog.setMessage("请输入兑换码");
					hintDialog.show();
				}
			}
		});
	}

	
	private void convertRebate(String code){
		new AHttpReqest(_this, "http://server.example:8080/mall/convertRebate",true) {
			{
				params = new AjaxParams();
				params.put("rebate_code", code);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						// 请求成功数据返回
						if (null != responseObject) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							// Status 0 carries a data array of coupons. A negative status shows
							// the shared error dialog, and any positive status shows the server's
							// message as a toast.
							if (jsonObject.getInteger("status") == 0) {
								List<RebateBean> list =  JSONArray.parseArray(jsonObject
										.getJSONArray("data").toString(), RebateBean.class);
								getCoupon(list);
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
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
			protected void save(JSONObject json) {

			}
		}.start();
	}
	
	
	/**
	 * 从兑换到的礼券中筛选出适用于当前商品的礼券
	 */
	private void getCoupon(List<RebateBean> list){
	    
		 // A null or empty result leaves mRebate untouched, but the list is still refreshed below.
		 if(list != null && list.size()> 0 ){
	
		   // Keyed by coupon id, so a coupon that matches several goods, or appears twice, is kept
		   // once. HashMap iteration order means the rebuilt list need not follow the server's
		   // order.
		   Map<String, RebateBean> map = new HashMap<String, RebateBean>();
		   for (RebateBean rebateBean : list) {
		   	    // An activity id of "0" marks a coupon that is kept without checking any goods.
		   	    if(rebateBean.getActivity_id().equals("0")){
		   	    	 map.put(rebateBean.getId(), rebateBean);
		   	    }else{
				  for(GoodsBean goodsBean :mData){
				    	// The activity id field can hold several ids separated by ASCII or
				    	// full-width commas, and full-width ones are normalised first. Example:
				    	// "3，7" becomes ["3","7"], so a goods item whose activity id is "7"
				    	// matches.
				    	String[] strs = rebateBean.getActivity_id().replace("，", ",").split(",");
				    	for(String activityId : strs){
				    		if(activityId.equals(goodsBean.getActivity_id())){
				    			map.put(rebateBean.getId(), rebateBean);
				    			// This break only leaves the id loop; the remaining goods are
				    			// still checked, and a repeat put with the same id simply
				    			// overwrites.
				    			break;
				    		}
				    	}
				    }
		   	    }
			 }
		    
		    // Coupons held before, together with their is_use selections, are dropped; the list
		    // then holds only the filtered redeemed coupons.
		    mRebate.clear();
		    Iterator<Map.Entry<String, RebateBean>> iter = map.entrySet().iterator();
	        while (iter.hasNext()) {    
	            Map.Entry<String, RebateBean> entry = iter.next();
	            RebateBean bean = entry.getValue();
	            mRebate.add(bean);
	          } 
		}
		   
		mAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the coupon list with code 3, the same as the title back button.
		// False is returned for every key, including back after finish() has been called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
            intent.putExtra("mRebate", (Serializable)mRebate);
            setResult(3, intent);
			finish();
		}
		return false;
	}
}

/*
 * Keeps three pieces of state: mData (the cart goods, refilled by each getCart response), address
 * (null while the user has none) and mRebate (the coupon list from the intent). onCreate builds
 * the list and shows a first total, then starts the cart and address requests together. Each
 * response updates only its own views, and the cart response also recomputes the total. Returning
 * from the address screen re-runs getAddress, and submitting needs both a non-empty mData and an
 * address, which the submit button checks first.
 */
package com.ww.luzhoutong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.AddressBean;
import com.cn.ww.bean.GoodsBean;
import com.cn.ww.bean.RebateBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.fragment.MainFragment3;
import com.ww.luzhoutong.view.CustomDialog;
import com.ww.luzhoutong.view.RoundImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

/**
 * Check-out, opened from the cart's footer button. It shows the goods in the cart (mall/getCart),
 * the delivery address (the default one from mall/getAddress, else the first; none → a tap adds
 * one) and the sum Σ(new_price + postage) × goods_num less the coupons ticked in the cart (is_use),
 * which the cart hands on under "mRebate". "提交订单" posts mall/submitOrder with address_id and the
 * ticked coupons' ids (rebate_id, comma-separated); the server makes the order from the cart, which
 * is then empty. The new order is unpaid and is listed under 我的商城 → 订单.
 */
public class SubmitOrderActivity extends TitleActivity {
	/**
	 * The adapter reads this list directly, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<GoodsBean> mData = new ArrayList<GoodsBean>();
	/**
	 * Read by setPrice and submitOrder. Only entries with getIs_use true count, and the list
	 * itself is never changed here.
	 */
	private List<RebateBean> mRebate;
	/**
	 * Null means no address. It blocks submitting, and it lets the address row open
	 * AddressDescActivity.
	 */
	private AddressBean address;
	private TextView addressName, addressText, totalText;
	private BaseAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any view is built, since setPrice below already iterates it.
		mRebate = (List<RebateBean>) getIntent().getSerializableExtra("mRebate");
		SetContentView(R.layout.activity_submit_order);
		setTitleText("提交订单");
		addressName = (TextView) findViewById(R.id.order_address_name);
		addressText = (TextView) findViewById(R.id.order_address_text);
		totalText = (TextView) findViewById(R.id.order_total);
		findViewById(R.id.order_address).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only when there is none: AddressDescActivity adds an address when given no extras.
				if (address == null)
					startActivityForResult(new Intent(_this, AddressDescActivity.class), 1);
			}
		});
		findViewById(R.id.order_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order, so an empty cart is reported before a missing
				// address.
				if (mData.isEmpty()) {
					hintDialog.setMessage("购物车是空的");
					hintDialog.show();
				} else if (address == null) {
					hintDialog.setMessage("请添加收货地址");
					hintDialog.show();
				} else {
					submitOrder();
				}
			}
		});
		mAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused. Every field is set on each call, so no text or image from a
				// previous row stays behind.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.item_submit_order, null);
				GoodsBean bean = mData.get(position);
				ImageLoader.getInstance().displayImage(bean.getImg(),
						(RoundImageView) convertView.findViewById(R.id.round),
						BaseApplication.getDisplayImageOptions());
				((TextView) convertView.findViewById(R.id.text1)).setText(bean.getName());
				((TextView) convertView.findViewById(R.id.text2)).setText(bean.getSummary());
				((TextView) convertView.findViewById(R.id.text3)).setText("¥" + bean.getNew_price()
						+ "  邮费 ¥" + bean.getPostage());
				((TextView) convertView.findViewById(R.id.text4)).setText("x" + bean.getGoods_num());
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
		((ListView) findViewById(R.id.order_list)).setAdapter(mAdapter);
		// The first total is computed while mData is still empty; the getCart response recomputes
		// it with the goods.
		setPrice();
		getCart();
		getAddress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers a re-fetch, so backing out of AddressDescActivity also reloads
		// the addresses.
		if (requestCode == 1)
			getAddress();
	}

	/** Sum of the goods with postage less the ticked coupons, as the cart sums them. */
	private void setPrice() {
		// For example, one line with new_price 19.9, postage 5 and goods_num 2 adds (19.9 + 5) × 2
		// = 49.8, and a ticked coupon of 10 leaves 39.8. Postage is charged per unit.
		BigDecimal all = new BigDecimal(0);
		for (GoodsBean bean : mData) {
			all = all.add(new BigDecimal(bean.getNew_price()).add(new BigDecimal(bean.getPostage()))
					.multiply(new BigDecimal(bean.getGoods_num())));
		}
		for (RebateBean bean : mRebate) {
			if (bean.getIs_use())
				all = all.subtract(new BigDecimal(bean.getRebate_price()));
		}
		// The display goes through doubleValue, so 39.80 shows as 39.8.
		totalText.setText("合计： ¥" + all.doubleValue());
	}

	private void showAddress() {
		if (address == null) {
			addressName.setText("请添加收货地址");
			addressText.setText("");
		} else {
			addressName.setText(address.getName() + "  " + address.getMobile());
			// Street and extension are joined with no separator.
			addressText.setText(address.getAddress() + address.getAddress_ext());
		}
	}

	private void getCart() {
		new AHttpReqest(_this, "http://mall.example:8080/mall/getCart", true) {
			@Override
			protected void save(JSONObject json) {
			}

			{
				// Registered in the instance initializer, so the listener is in place before
				// start() runs.
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject == null)
							return;
						JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
						// Status 0 is success. A negative status shows errorDialog, and a positive
						// one shows the server's message; onFail does nothing.
						if (jsonObject.getInteger("status") == 0) {
							JSONObject json = jsonObject.getJSONObject("data");
							// Cleared first, so each response replaces the list rather than adding
							// to it.
							mData.clear();
							// As in the cart: an empty last_time means there is no cart.
							if (MyTool.stringNotEmpty(json.getString("last_time")))
								mData.addAll(JSONArray.parseArray(json.getJSONArray("cart").toString(),
										GoodsBean.class));
							mAdapter.notifyDataSetChanged();
							setPrice();
						} else if (jsonObject.getInteger("status") < 0) {
							errorDialog.show();
						} else {
							showToast(jsonObject.getString("message"));
						}
					}

					@Override
					public void onFail(int errorCode) {
					}
				});
			}
		}.start();
	}

	private void getAddress() {
		new AHttpReqest(_this, "http://mall.example:8080/mall/getAddress", false) {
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
						if (responseObject == null)
							return;
						JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
						if (jsonObject.getInteger("status") == 0) {
							List<AddressBean> list = JSONArray.parseArray(
									jsonObject.getJSONArray("data").toString(), AddressBean.class);
							// Starts with the first address, then any address with is_default "1"
							// replaces it. With several defaults the last one wins, and an empty
							// list leaves address null.
							address = list.isEmpty() ? null : list.get(0);
							for (AddressBean bean : list)
								if ("1".equals(bean.getIs_default()))
									address = bean;
							// Called for an empty list too, so the prompt text replaces any old
							// address.
							showAddress();
						} else if (jsonObject.getInteger("status") < 0) {
							errorDialog.show();
						} else {
							showToast(jsonObject.getString("message"));
						}
					}

					@Override
					public void onFail(int errorCode) {
					}
				});
			}
		}.start();
	}

	private void submitOrder() {
		new AHttpReqest(_this, "http://mall.example:8080/mall/submitOrder", true) {
			@Override
			protected void save(JSONObject json) {
			}

			{
				// Built inside the initializer, after the click handler has already checked that
				// address is not null.
				params = new AjaxParams();
				params.put("address_id", address.getId());
				List<String> ids = new ArrayList<String>();
				for (RebateBean bean : mRebate) {
					if (bean.getIs_use())
						ids.add(bean.getId());
				}
				// Ticked ids 3 and 7 are sent as 3,7; with none ticked an empty string is sent.
				params.put("rebate_id", TextUtils.join(",", ids));
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject == null)
							return;
						JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
						if (jsonObject.getInteger("status") == 0) {
							// The cart is now empty, so its hold is over.
							MainFragment3.shopNum = 0;
							MainFragment3.shopTime = 0;
							// shopTimer is a static that may be null, so it is checked before
							// cancel.
							if (MainFragment3.shopTimer != null)
								MainFragment3.shopTimer.cancel();
							CustomDialog dialog = new CustomDialog(_this);
							dialog.setTitle("提示");
							// Not cancelable, so the button is the only way out and its navigation
							// always runs.
							dialog.setCancel(false);
							dialog.setMessage("订单提交成功，可在我的商城的订单中查看");
							dialog.setListener(new CustomDialog.onClickButtonListener() {
								@Override
								public void onClickButton(int tag) {
									// The cart under this screen is out of date: it goes too.
									for (Activity activity : new ArrayList<Activity>(baseApp.getStartedActivity()))
										if (activity instanceof ShoppingCartActivity)
											activity.finish();
									// The loop above iterates a copy of the started-activity list,
									// so finishing activities cannot disturb the iteration. This
									// screen then closes after opening the mall screen, so Back
									// does not return to it.
									startActivity(new Intent(_this, MyMallActivity.class));
									finish();
								}
							});
							dialog.show();
						} else if (jsonObject.getInteger("status") < 0) {
							errorDialog.show();
						} else {
							showToast(jsonObject.getString("message"));
						}
					}

					@Override
					public void onFail(int errorCode) {
						// Only this request tells the user about a network failure; getCart and
						// getAddress fail silently.
						showToast("网络连接错误，请检查网络。");
					}
				});
			}
		}.start();
	}
}

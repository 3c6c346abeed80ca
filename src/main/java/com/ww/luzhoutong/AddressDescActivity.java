/*
 * Shows one address as a form: when the intent carries extras it edits the AddressBean under
 * "data" and offers deletion, otherwise it creates a new address. onCreate fills the form and
 * wires the save, default-toggle and region-picker clicks. It also calls getChinaAddress, which
 * refreshes the local province, city and district tables when the server reports them stale. Save
 * copies the four inputs into fields, then addData or modifyData sends them with is_default. Every
 * request reports success through a non-cancelable dialog whose button sets a result code (1 add,
 * 2 modify, 3 delete) and closes the screen.
 */
package com.ww.luzhoutong;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.AddressBean;
import com.cn.ww.bean.CitiesBean;
import com.cn.ww.bean.DistrictsBean;
import com.cn.ww.bean.ProvincesBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.ww.luzhoutong.dialog.SelectAddressDialog;
import com.ww.luzhoutong.view.CustomDialog;

import java.util.List;

import myutils.MyTool;

public class AddressDescActivity extends TitleActivity {

	private SharedPreferences sp;
	/**
	 * Server stamp of the last region-table sync, read once in onCreate and sent unchanged; it is
	 * empty when nothing has been stored yet.
	 */
	private String last_update;

	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText addressExtEdit;
	private Button saveButton; // 保存
	private ImageView defaultImage;// 设为默认地址
	private LinearLayout addressLayout;
	private TextView addressText;
	/**
	 * Snapshot of the form, taken by the save click; the request initializers in addData and
	 * modifyData read these fields, not the views.
	 */
	private String name;
	private String mobile;
	private String address;
	private String address_ext;
	/**
	 * Set only in edit mode; modifyData and deletedData dereference it, and both are reachable
	 * only from listeners wired in that branch.
	 */
	private AddressBean mData;
	/**
	 * Kept as the string "0" or "1" because it is put into the request parameters as is.
	 */
	private String is_default = "0";
	private static final String CHINA_ADDRESS = "china_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_address_desc);
		sp = getSharedPreferences(CHINA_ADDRESS, MODE_PRIVATE);
		last_update = sp.getString("last_update", "");
		nameEdit = (EditText) findViewById(R.id.edit1);
		mobileEdit = (EditText) findViewById(R.id.edit2);
		addressExtEdit = (EditText) findViewById(R.id.edit3);
		saveButton = (Button) findViewById(R.id.button);
		addressLayout = (LinearLayout) findViewById(R.id.linear);
		addressText = (TextView) findViewById(R.id.text);
		defaultImage = (ImageView) findViewById(R.id.image);
		// The presence of extras decides the mode; the save click repeats the same test to choose
		// modify or add.
		if (getIntent().getExtras() != null) {
			setTitleText("编辑地址");
			mData = (AddressBean) getIntent().getExtras().get("data");
			nameEdit.setText(mData.getName());
			mobileEdit.setText(mData.getMobile());
			addressExtEdit.setText(mData.getAddress_ext());
			addressText.setText(mData.getAddress());
			// Any stored value ending in "0" counts as not default. For example "0" leaves the
			// plain icon, while "1" sets is_default to "1" and shows the filled icon, so the
			// toggle starts in step with the data.
			if (mData.getIs_default().endsWith("0")) {
				is_default = "0";
			} else {
				is_default = "1";
				defaultImage.setImageResource(R.drawable.btn_round01);
			}
			title_right.setVisibility(View.VISIBLE);
			title_right.setImageResource(R.drawable.sc);
			title_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deletedData();
				}
			});
		} else {
			setTitleText("新增地址");
		}
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copied into fields because the anonymous request subclass built next reads them
				// when it is created.
				name = nameEdit.getText().toString();
				mobile = mobileEdit.getText().toString();
				address = addressText.getText().toString();
				address_ext = addressExtEdit.getText().toString();
				// All four values must be non-empty; address is the text the region dialog leaves
				// in addressText, so it is empty until a region is picked.
				if (MyTool.stringNotEmpty(name) && MyTool.stringNotEmpty(mobile)
						&& MyTool.stringNotEmpty(address)
						&& MyTool.stringNotEmpty(address_ext)) {
					if (getIntent().getExtras() != null) {
						modifyData();
					} else {
						addData();
					}
				} else {
					hintDialog.setMessage("您还有未填项");
					hintDialog.show();
				}
			}
		});
		// Flips the icon and is_default together, so what is shown always matches what will be
		// sent.
		defaultImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_default.equals("0")) {
					defaultImage.setImageResource(R.drawable.btn_round01);
					is_default = "1";
				} else {
					defaultImage.setImageResource(R.drawable.btn_round02);
					is_default = "0";
				}
			}
		});
		// Runs on every open, in both modes, so the region tables are synced before the picker is
		// likely to be used.
		getChinaAddress();
		addressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives addressText, the same view whose text the save handler reads
				// as address.
				SelectAddressDialog dialog = new SelectAddressDialog(_this, addressText);
				dialog.show();
			}
		});
	}

	// 新增
	private void addData() {
		// The instance initializer of this anonymous AHttpReqest builds params and attaches the
		// listener before start() runs, so the values captured at click time are the ones sent.
		new AHttpReqest(this, "http://api.mall.example:8080/mall/addAddress", true) {
			{
				params = new AjaxParams();
				params.put("name", name);
				params.put("mobile", mobile);
				params.put("address", address);
				params.put("address_ext", address_ext);
				params.put("is_default", is_default);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							// Status 0 means success. A negative status shows the shared
							// errorDialog, and a positive one shows the server's message as a
							// toast.
							if (jsonObject.getInteger("status") == 0) {
								CustomDialog customDialog = new CustomDialog(
										_this);
								customDialog.setTitle("提示");
								customDialog.setCancel(false);
								customDialog.setMessage("添加地址成功");
								customDialog
										.setListener(new CustomDialog.onClickButtonListener() {
											@Override
											public void onClickButton(int tag) {
												// Result code 1 tells the caller an address was
												// added; modify uses 2 and delete uses 3.
												setResult(1);
												finish();
											}
										});
								customDialog.show();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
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
					}
				});
			}

			@Override
			protected void save(JSONObject json) {

			}
		}.start();
	}

	// 修改
	private void modifyData() {
		// Sends the same fields as addData plus the id of the address being edited, taken from
		// mData.
		new AHttpReqest(this, "http://api.mall.example:8080/mall/modifyAddress", true) {
			{
				params = new AjaxParams();
				params = new AjaxParams();
				params.put("name", name);
				params.put("mobile", mobile);
				params.put("address", address);
				params.put("address_ext", address_ext);
				params.put("id", mData.getId());
				params.put("is_default", is_default);
				Log.e("is_default", "is_default");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								CustomDialog customDialog = new CustomDialog(
										_this);
								customDialog.setTitle("提示");
								customDialog.setCancel(false);
								customDialog.setMessage("修改地址成功");
								customDialog
										.setListener(new CustomDialog.onClickButtonListener() {
											@Override
											public void onClickButton(int tag) {
												setResult(2);
												finish();
											}
										});
								customDialog.show();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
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
					}
				});
			}

			@Override
			protected void save(JSONObject json) {

			}
		}.start();
	}

	// 删除
	private void deletedData() {
		// Only the id is sent; this runs only from the title-bar button shown in edit mode.
		new AHttpReqest(this, "http://api.mall.example:8080/mall/delAddress", true) {
			{
				params = new AjaxParams();
				params.put("id", mData.getId());
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								CustomDialog customDialog = new CustomDialog(
										_this);
								customDialog.setTitle("提示");
								customDialog.setCancel(false);
								customDialog.setMessage("删除地址成功");
								customDialog
										.setListener(new CustomDialog.onClickButtonListener() {
											@Override
											public void onClickButton(int tag) {
												setResult(3);
												finish();
											}
										});
								customDialog.show();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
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
					}
				});
			}

			@Override
			protected void save(JSONObject json) {

			}
		}.start();
	}

	// 获取中国地址信息
	private void getChinaAddress() {
		new AHttpReqest(this, "http://api.mall.example:8080/mall/getChinaAddress", false) {
			{
				params = new AjaxParams();
				// The stored stamp lets the server decide whether the client's region tables are
				// current.
				params.put("last_update", last_update);
				Log.e("122", last_update);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								JSONObject json = jsonObject
										.getJSONObject("data");
								// When need_update is true, all three tables are parsed from the
								// response and written. When it is false, nothing local changes.
								if (json.getBoolean("need_update")) {
									String arrString = json
											.getString("tb_provinces");
									Log.e("arrString", arrString);
									List<ProvincesBean> list1 = JSONArray
											.parseArray(arrString,
													ProvincesBean.class);
									List<CitiesBean> list2 = JSONArray
											.parseArray(
													json.getString("tb_cities"),
													CitiesBean.class);
									List<DistrictsBean> list3 = JSONArray
											.parseArray(
													json.getString("tb_districts"),
													DistrictsBean.class);
									dbHelper.insertExp(ProvincesBean.class,
											list1, true);
									dbHelper.insertExp(CitiesBean.class, list2,
											true);
									dbHelper.insertExp(DistrictsBean.class,
											list3, true);

									// The new stamp is saved only after the three inserts, so if
									// one of them throws the old stamp stays and the next open
									// asks for the data again.
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("last_update", json
											.getString("last_update"));
									// commit writes synchronously, so the stamp is on disk before
									// the callback returns.
									editor.commit();
								}
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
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
					}
				});
			}

			@Override
			protected void save(JSONObject json) {

			}
		}.start();
	}
}

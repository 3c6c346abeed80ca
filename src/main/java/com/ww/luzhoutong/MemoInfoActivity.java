/*
 * Edits a single reminder, in add mode when the launching intent has no extras and in edit mode
 * when it carries a RemindBean under "data". The date and time fields start at the current moment
 * or at the bean's values, and the DateTimePickViewDialog writes its choices into those two text
 * views. The type is chosen in MemoTypeActivity and comes back through request code 2. The save
 * button checks the fields, then calls saveRemind or modifyRemind. On status 0 the code
 * reschedules the notification and, once the user confirms the dialog, returns result 2 and
 * finishes.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RemindBean;
import com.cn.ww.bean.RemindTypeBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.ModifyRemindRequest;
import com.cn.ww.http.request.SaveRemindRequest;
import com.cn.ww.util.AlarmsUtil;
import com.ww.luzhoutong.view.CustomDialog;
import com.ww.luzhoutong.view.DateTimePickViewDialog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import myutils.MyTool;

public class MemoInfoActivity extends TitleActivity {
	private EditText mContentEdit;
	private LinearLayout pickdate;
	private DateTimePickViewDialog dialog;
	private TextView dateText, timeText;
	private TextView mType;
	/**
	 * Non-null only in edit mode.
	 */
	private RemindBean remindBean;
	/**
	 * Set only by the type picker result, so it stays null until the user picks a type.
	 */
	private RemindTypeBean remindTypeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_memo_info_layout);
		setTitleText("备忘提醒");
		title_right_text.setText("保存");
		title_right_text.setVisibility(View.VISIBLE);
		initView();
	}

	private void initView() {
		mContentEdit = (EditText) findViewById(R.id.memo_info_content_edit);
		dateText = (TextView) findViewById(R.id.text1);
		timeText = (TextView) findViewById(R.id.text2);
		mType = (TextView) findViewById(R.id.memo_info_txtype_text);

		pickdate = (LinearLayout) FindViewById(R.id.memo_info_txtime);

		pickdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is assigned at the end of initView, before any click can reach this
				// handler.
				dialog.show();
			}

		});
		findViewById(R.id.memo_info_txtime);
		//点击事件
		View txt_type = findViewById(R.id.memo_info_txtype);
		txt_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_this, MemoTypeActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		// Defaults for add mode, in the formats yyyy-MM-dd and HH:mm that the save requests send.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		dateText.setText(dateFormat.format(new Date()));
		timeText.setText(timeFormat.format(new Date()));
		// The moment the picker opens at: now by default, replaced below by the stored reminder in
		// edit mode.
		Calendar calendar = Calendar.getInstance();
		if (getIntent().getExtras() != null) {
			remindBean = (RemindBean) getIntent().getExtras().get("data");
			mContentEdit.setText(remindBean.getContent());
			dateText.setText(remindBean.getDate());
			timeText.setText(remindBean.getTime());
			// Date and time are joined with a space so the "yyyy-MM-dd HH:mm" pattern parses them
			// into one instant.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(remindBean.getDate() + " " + remindBean.getTime(), new ParsePosition(0)));
			mType.setText(remindBean.getName());
			title_right_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Edit mode does not require a picked type because modifyRemind falls back to
					// the bean's category.
					if (MyTool.stringNotEmpty(mContentEdit.getText().toString()) && MyTool.stringNotEmpty(dateText.getText().toString())
							&& MyTool.stringNotEmpty(timeText.getText().toString()))
						modifyRemind();
					else {
						hintDialog.setMessage("您还有选项没有填写");
						hintDialog.show();
					}
				}
			});
		} else {
			title_right_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Add mode requires a picked type because saveRemind reads its id and name.
					if (MyTool.stringNotEmpty(mContentEdit.getText().toString()) && MyTool.stringNotEmpty(dateText.getText().toString())
							&& MyTool.stringNotEmpty(timeText.getText().toString()) && remindTypeBean != null)
						saveRemind();
					else {
						hintDialog.setMessage("您还有选项没有填写");
						hintDialog.show();
					}

				}
			});
		}
		// The dialog gets both text views, so the save requests read whatever the picker last
		// wrote.
		dialog = new DateTimePickViewDialog(_this, dateText, timeText, "选择时间", calendar, "-");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("arg0 ","" + requestCode);
		// Only the type picker's reply is handled; a cancelled picker returns null data and leaves
		// the type unchanged.
		if (requestCode == 2) {
			if (data != null && data.getExtras().get("data") != null) {
				remindTypeBean = (RemindTypeBean) data.getExtras().get("data");
				Log.e("123", "" + remindTypeBean.getName());
				mType.setText(remindTypeBean.getName());
			}
		}
	}

	// 修改备忘录
	// 网络请求
	// 重要提醒修改
	private void modifyRemind() {
		new ModifyRemindRequest(this) {
			{
				// 参数对象
				String categoty_id;
				// A newly picked type takes priority over the category the reminder already had.
				if (remindTypeBean!=null){
					categoty_id = remindTypeBean.getId();
				}else {
					categoty_id = remindBean.getCategory_id();
				}
				// The last argument is the shown type label, which is either the picked type's
				// name or the bean's original name.
				post(remindBean.getId(), categoty_id, dateText.getText().toString(), timeText.getText().toString(),
						mContentEdit.getText().toString(), mType.getText().toString());
				// 监听回调
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								// Reschedules the notification so it reflects the edited reminder.
								AlarmsUtil.setNotifyBroadcast(MemoInfoActivity.this, AlarmsUtil.getRemindBean(MemoInfoActivity.this, 0));
								CustomDialog customDialog = new CustomDialog(_this);
								customDialog.setTitle("提示");
								customDialog.setCancel(false);
								customDialog.setMessage("修改成功");
								customDialog.setListener(new CustomDialog.onClickButtonListener() {
									@Override
									public void onClickButton(int tag) {
										// MemoActivity reloads on any result, so the code 2 only
										// marks a normal return.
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

					// Failures are silent and the screen stays open for another attempt.
					@Override
					public void onFail(int errorCode) {
					}
				});
			}
		}.start();
	}
	// 保存备忘录
	// 网络请求
	// 重要提醒添加
	private void saveRemind() {
		new SaveRemindRequest(this, true) {
			{
				// 参数对象
				post(getCurrUser().getId(), remindTypeBean.getId(), dateText.getText().toString(), timeText.getText().toString(),
						mContentEdit.getText().toString(), remindTypeBean.getName());
				// 监听回调
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								AlarmsUtil.setNotifyBroadcast(MemoInfoActivity.this, AlarmsUtil.getRemindBean(MemoInfoActivity.this, 0));
								CustomDialog customDialog = new CustomDialog(_this);
								customDialog.setTitle("提示");
								customDialog.setCancel(false);
								customDialog.setMessage("新增成功");
								customDialog.setListener(new CustomDialog.onClickButtonListener() {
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
					public void onFail(int errorCode) {
					}
				});
			}
		}.start();
	}
}

/*
 * Lets the user set or change a six-digit payment password. getState asks the server whether one
 * exists and, through mhandler, picks the flow: setting starts at step 1 (new, then repeat),
 * changing starts at step 0 (old, new, repeat). Each time the edit box reaches six characters the
 * watcher stores it for the current step, advances step and clears the box, while six TextViews
 * show one indicator per typed character. Matching entries are hashed and sent by setPw or
 * modifyPw; success shows a dialog that closes the screen, and a rejected attempt restarts the
 * flow.
 */
package com.ww.luzhoutong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.util.MD5Utils;
import com.ww.luzhoutong.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

public class PayPasswordActivity extends TitleActivity {
	TextView text;

	/**
	 * Receives the flow choice from getState's callback and sets type, step and the prompt
	 * together; setPw and modifyPw also send 0 or 1 here to restart their flow after a rejection.
	 */
	Handler mhandler;
	/**
	 * 0 for setting a first password, 1 for changing one, -1 until getState answers; every value
	 * other than 0 follows the change flow in the watcher.
	 */
	private int type = -1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_pay_password_setting);
		setTitleText("支付密码设置");
		
		mhandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0://没密码
						type = 0;
						step = 1;
						text.setText("请输入新的支付密码");
						break;
					case 1://修改密码
						type = 1;
						step = 0;
						text.setText("请输入旧的支付密码");
						break;
						
				}
				
			};
		};
		
		init();
		
		getState();
	}
	
	/**
	 * Status 0 with data true means a password exists and selects the change flow (message 1),
	 * false selects the set flow (message 0); a negative status shows errorDialog, a positive one
	 * shows the server message in hintDialog.
	 */
	void getState(){
		new AHttpReqest(_this, "http://api.example:8080/member/getpayPWStatu", true) {

			{
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jo = JSONObject.parseObject(responseObject.toString());
							if (jo.getInteger("status") == 0) {
								if(jo.getBooleanValue("data")){//修改密码
									mhandler.sendEmptyMessage(1);
								}else{
									mhandler.sendEmptyMessage(0);
								}
							} else if(jo.getInteger("status") < 0){
								errorDialog.show();
							}else{
								hintDialog.setMessage(jo.getString("message"));
								hintDialog.show();
							}
						}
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
	
	private void init() {
		text = (TextView) FindViewById(R.id.text);
		
		final EditText editText = (EditText) findViewById(R.id.edit);
		final TextView[] textViews = new TextView[]{
				(TextView) findViewById(R.id.text1),
				(TextView) findViewById(R.id.text2),
				(TextView) findViewById(R.id.text3),
				(TextView) findViewById(R.id.text4),
				(TextView) findViewById(R.id.text5),
				(TextView) findViewById(R.id.text6),
				};

		// Focus goes to the edit box so typing reaches it; long-click is off and
		// onCreateActionMode returns false, so no select, copy or paste menu can open.
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setLongClickable(false);
		editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {

			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: with "123" typed, indicators 0 to 2 are visible and 3 to 5 invisible.
				String str = editText.getText().toString();
				for (int i = 0; i < textViews.length; i++) {
					if(i<str.length()){
						textViews[i].setVisibility(View.VISIBLE);
					}else{
						textViews[i].setVisibility(View.INVISIBLE);
					}
				}
				
				// Only a full six characters advances the flow. Clearing the box at the end fires
				// this watcher again with empty text, which hides all indicators and does nothing
				// else since the length is 0.
				if(str.length()==6){
					if(type==0){
						switch (step) {
							case 1:
								newPassword =editText.getText().toString();
								step = 2;
								text.setText("请再次输入支付密码");
								break;
							case 2:
								repeatPassword = editText.getText().toString();
								if(newPassword.equals(repeatPassword)){
									setPw(newPassword);
								}else{
									hintDialog.setMessage("2次输入的密码不一致，请重新输入");
									hintDialog.show();
									text.setText("请输入新的支付密码");
									step = 1;
								}
								break;
						}
					}else{
						switch (step) {
							case 0:
								oldPassword = editText.getText().toString();
								step = 1;
								text.setText("请输入新的支付密码");
								break;
							case 1:
								newPassword =editText.getText().toString();
								step = 2;
								text.setText("请再次输入新的支付密码");
								break;
							case 2:
								repeatPassword = editText.getText().toString();
								// On mismatch only the new password is asked again (step 1);
								// oldPassword is kept from the earlier step.
								if(newPassword.equals(repeatPassword)){
									modifyPw(oldPassword,newPassword);
								}else{
									hintDialog.setMessage("2次输入的密码不一致，请重新输入");
									hintDialog.show();
									text.setText("请输入新的支付密码");
									step = 1;
								}
								break;
						}
					}
					editText.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Opens the keyboard half a second after init, from the Timer's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 500);
	}
	private String newPassword,repeatPassword,oldPassword;
	private int step = 0;//0旧密码 1新密码 2再次输入新密码
	
	/**
	 * Sends the new password, passed through MD5Utils.encodeByMD5, for an account with none.
	 * Status 0 shows a non-cancelable dialog whose button closes the screen; a positive status
	 * restarts the set flow via message 0 and shows the server message.
	 */
	void setPw(final String newPassword){
		new AHttpReqest(_this, "http://api.example:8080/member/payPassword", true) {

			{ 
				params = new AjaxParams();
				params.put("pay_password", MD5Utils.encodeByMD5(newPassword));
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jo = JSONObject.parseObject(responseObject.toString());
							if (jo.getInteger("status") == 0) {
								CustomDialog customDialog = new CustomDialog(PayPasswordActivity.this._this);
								customDialog.setTitle("提示");
								customDialog.setCancel(false);
								customDialog.setMessage(jo.getString("message"));
								customDialog.setListener(new CustomDialog.onClickButtonListener() {
									public void onClickButton(int tag) {
										PayPasswordActivity.this.finish();//关闭页面
									}
								});
								customDialog.show();
							} else if(jo.getInteger("status") < 0){
								errorDialog.show();
							}else{
								mhandler.sendEmptyMessage(0);
								hintDialog.setMessage(jo.getString("message"));
								hintDialog.show();
							}
						}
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
	 * Works like setPw but also sends the old password's hash; a positive status restarts from the
	 * old-password step via message 1.
	 */
	void modifyPw(final String oldPassword,final String newPassword) {
		new AHttpReqest(_this, "http://api.example:8080/member/resetPayPassword", true) {

			{
				params = new AjaxParams();
				params.put("old_pay_password", MD5Utils.encodeByMD5(oldPassword));
				params.put("pay_password", MD5Utils.encodeByMD5(newPassword));
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jo = JSONObject.parseObject(responseObject.toString());
							if (jo.getInteger("status") == 0) {
								CustomDialog customDialog = new CustomDialog(PayPasswordActivity.this._this);
								customDialog.setTitle("提示");
								customDialog.setCancel(false);
								customDialog.setMessage(jo.getString("message"));
								customDialog.setListener(new CustomDialog.onClickButtonListener() {
									public void onClickButton(int tag) {
										PayPasswordActivity.this.finish();//关闭页面
									}
								});
								customDialog.show();
							} else if(jo.getInteger("status") < 0){
								errorDialog.show();
							}else{
								mhandler.sendEmptyMessage(1);
								hintDialog.setMessage(jo.getString("message"));
								hintDialog.show();
							}
						}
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

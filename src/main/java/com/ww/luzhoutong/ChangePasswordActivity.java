/*
 * Change-password screen: the save text in the title bar checks the three fields, then posts the
 * old password and both new entries, each MD5-hashed, to the member service. The reply's status
 * decides the outcome. A status of 0 shows a success dialog that closes the screen, a negative
 * value opens the inherited re-login dialog, and any other value shows the server's message as a
 * toast. Validation failures reuse the inherited hint dialog.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.util.MD5Utils;
import com.ww.luzhoutong.view.CustomDialog;

import myutils.MyTool;

public class ChangePasswordActivity extends TitleActivity{
	private EditText oldPasswordEdit,newPasswordEdit,repeatPasswordEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_change_password);
		setTitleText("修改密码");
		title_right_text.setText("保存");
		title_right_text.setVisibility(View.VISIBLE);
		oldPasswordEdit = (EditText)findViewById(R.id.edit1);
		newPasswordEdit = (EditText)findViewById(R.id.edit2);
		repeatPasswordEdit = (EditText)findViewById(R.id.edit3);
		title_right_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = oldPasswordEdit.getText().toString();
				
				String newPWD = newPasswordEdit.getText().toString();
				
				String rePWD = repeatPasswordEdit.getText().toString();
				
				// Each field must pass MyTool.checkPassword before the two new entries are
				// compared; any failing field gives the generic check-your-input hint.
				if(MyTool.checkPassword(password)
						&&MyTool.checkPassword(newPWD)
						&&MyTool.checkPassword(rePWD)){
					// A plain String.equals, so case and spaces count.
					if(newPWD.equals(rePWD)){
						changePassword(password, newPWD, rePWD);
					}else{
						hintDialog.setMessage("新密码设置不一致，请重新输入");
						hintDialog.show();
					}
				}else{
					hintDialog.setMessage("请检查您的输入");
					hintDialog.show();
				}
			}
		});
	}
	
	private void changePassword(String password, String newPWD, String rePWD) {
		new AHttpReqest(ChangePasswordActivity.this, "http://api.example:8080/member/changePasswd", true) {

			{
				params = new AjaxParams();
				// All three values are hashed on the device, so only hashes are sent; rePWD is
				// sent too, even though the match was already checked.
				params.put("passwd",MD5Utils.encodeByMD5(password));
				params.put("newPWD", MD5Utils.encodeByMD5(newPWD));
				params.put("rePWD",  MD5Utils.encodeByMD5(rePWD));
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						// A null response is ignored and nothing is shown.
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							// Status 0 is success, and a negative status is treated as a lost
							// session, so errorDialog sends the user back to login with the task
							// cleared.
							if(jsonObject.getInteger("status")== 0){
								CustomDialog customDialog = new CustomDialog(_this);
								customDialog.setTitle("提示");
								// Not cancellable, so the screen closes only through the dialog;
								// any button finishes it.
								customDialog.setCancel(false);
								customDialog.setMessage("修改成功！");
								customDialog.setListener(new CustomDialog.onClickButtonListener() {
									
									@Override
									public void onClickButton(int tag) {
										ChangePasswordActivity.this.finish();
									}
								});
								customDialog.show();
							}else if (jsonObject.getInteger("status") < 0) {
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

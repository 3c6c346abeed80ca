/*
 * Collects free-text feedback and posts it to the server. A text watcher keeps the send button
 * grey and unclickable, and a hint view visible, while the box is empty. A click checks the text
 * again with MyTool.stringNotEmpty before submitFeedback sends it with a fixed contact value. A
 * zero status shows a non-cancelable thanks dialog that closes the screen; other statuses go to
 * the shared error dialog or a toast.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.ww.luzhoutong.view.CustomDialog;

import myutils.MyTool;

public class AdviceActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_advice);
		setTitleText("建议反馈");
		init();
	}

	private void init() {
		final EditText editText = (EditText) findViewById(R.id.edit);
		final TextView textView = (TextView) findViewById(R.id.text);
		final Button button = (Button) findViewById(R.id.btn);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole current text from the field, so the decision rests on the full
				// content after each change.
				String str = editText.getText().toString();
				if (str.length() == 0) {
					textView.setVisibility(View.VISIBLE);
					button.setBackgroundResource(R.drawable.hui);
					// Disabling clicks as well as greying the background means an empty box cannot
					// be submitted by tapping.
					button.setClickable(false);
				} else {
					textView.setVisibility(View.INVISIBLE);
					button.setBackgroundResource(R.drawable.selector_23aedc_1795cf);
					button.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				// This second check keeps submitFeedback from running with empty content even if
				// the click arrives.
				if (MyTool.stringNotEmpty(content)) {
					submitFeedback(content);
				} else {
					hintDialog.setMessage("请输入建议");
					hintDialog.show();
				}
			}
		});
	}

	// 提交反馈
	private void submitFeedback(final String content) {
		// content is final so the request's instance initializer can capture it.
		new AHttpReqest(this, "http://api.mall.example:8080/feedback/submitFeedback", false) {
			{
				params = new AjaxParams();
				params.put("content", content);
				// The contact value is a constant; the user never enters one.
				params.put("contact", "contact@mail.example");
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
								customDialog.setTitle("提交成功");
								customDialog.setCancel(false);
								customDialog.setMessage("感谢您的意见！");
								customDialog
										.setListener(new CustomDialog.onClickButtonListener() {
											@Override
											public void onClickButton(int tag) {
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
}

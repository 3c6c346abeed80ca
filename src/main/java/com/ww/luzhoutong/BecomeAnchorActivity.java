/*
 * Application form for becoming a live host. The launching intent supplies the agreement url, a
 * banner image and a summary, and the user enters a contact and a mobile number. Submitting
 * requires both fields to be non-empty and isSure to be true; isSure flips on each tap of the
 * agreement row, and the agreement page opens when it turns on. applyHost posts the two values
 * and, on status 0, shows the server's text in a non-cancellable dialog whose button closes the
 * screen.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.view.CustomDialog;

import myutils.MyTool;

public class BecomeAnchorActivity extends TitleActivity{
	
	private EditText contactEdit, mobileEdit;
	private LinearLayout agreementRow;
	private ImageView agreementTick;
	/**
	 * Agreement page address, read from the "agmt" extra and opened when the agreement row is
	 * ticked.
	 */
	private String url;
	/**
	 * True while the agreement tick is set. It starts false, so the row must be tapped once before
	 * applyHost can run.
	 */
	private boolean isSure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_become_anchor);
		setTitleText("申请直播");
		// The extras bundle is read directly for the agmt, img and summary keys.
		if(getIntent() != null){
			url = getIntent().getExtras().getString("agmt");
			String img = getIntent().getExtras().getString("img");
			String summary =getIntent().getExtras().getString("summary");
			ImageLoader.getInstance().displayImage(img,
					(ImageView) findViewById(R.id.image),
					BaseApplication.getDisplayImageOptions());
			TextView textView = (TextView)findViewById(R.id.text);
			textView.setText(summary);
		}
		contactEdit = (EditText)findViewById(R.id.edit1);
		mobileEdit = (EditText)findViewById(R.id.edit2);
		
		Button applyButton = (Button)findViewById(R.id.button);
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String contact = contactEdit.getText().toString();
				String mobile = mobileEdit.getText().toString();
				// The same hint is shown whether a field is empty or the agreement is not ticked.
				if(MyTool.stringNotEmpty(contact) && MyTool.stringNotEmpty(mobile)){
					if(isSure){
						applyHost(contact, mobile);
					}else {
						hintDialog.setMessage("您还有内容没有填写");
						hintDialog.show();
					}
				}else {
					hintDialog.setMessage("您还有内容没有填写");
					hintDialog.show();
				}
				
			}
		});
		Button videoButton = (Button)findViewById(R.id.button1);
		videoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens VideoActivity without extras; this does not affect the form state.
				Intent intent = new Intent(_this, VideoActivity.class);
				startActivity(intent);
			}
		});
		
		agreementRow = (LinearLayout)findViewById(R.id.linear1);
		agreementTick = (ImageView)findViewById(R.id.image1);
		agreementRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap toggles isSure. Turning it on opens WebViewActivity on the agreement
				// url and shows the gouax image; turning it off only restores gou. Consent is
				// recorded when the page is opened.
				if (isSure) {
					isSure = false;
					agreementTick.setImageResource(R.drawable.gou);
				}else {
					Intent detailIntent = new Intent(_this, WebViewActivity.class);
					detailIntent.putExtra("title", getString(R.string.register_procotol_title));
					detailIntent.putExtra("url", url);
					startActivity(detailIntent);
					isSure = true;
					agreementTick.setImageResource(R.drawable.gouax);
				}
			}
		});
	

	}
	
	/**
	 * Sends contact and mobile to the ApplyHost endpoint. onFail is empty, so a network failure
	 * leaves the screen unchanged and gives no message.
	 */
	private void applyHost(String contact, String mobile){
		
        new AHttpReqest(_this, "http://app.example:8080/interactive/ApplyHost", true) {
        	
            {		                
                this.params = new AjaxParams();
                this.params.put("contact", contact);
                this.params.put("mobile", mobile);
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                   

					@Override
                    public void onSuccess(Object responseObject) {

                        if (responseObject != null) {
                            
                        	Log.e("aaaa",responseObject.toString());

                            JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseObject.toString());

                            // Status 0 shows the server's data text, and the dialog button
                            // finishes this screen. A negative status shows errorDialog, and a
                            // positive one shows the server's message in hintDialog.
                            if (jsonObject.getInteger("status") == 0) {
                            	
                            	CustomDialog customDialog = new CustomDialog(_this);
                            	customDialog.setTitle("提示");
                            	customDialog.setCancel(false);
                            	customDialog.setMessage(jsonObject.getString("data"));
                            	customDialog.setListener(new com.ww.luzhoutong.view.CustomDialog.onClickButtonListener() {
									
									@Override
									public void onClickButton(int tag) {
										
										finish();
									}
								});
                            	customDialog.show();
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                hintDialog.setMessage(jsonObject.getString("message"));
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

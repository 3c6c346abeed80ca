/*
 * Base screen that every subclass gets. On creation it builds two shared dialogs: one forces a
 * fresh login by clearing the task, and the other is a plain hint that any button dismisses. It
 * also caches the application object. Each resumed screen registers with the application's
 * activity list and unregisters on destroy, so the list holds screens that have been resumed and
 * not yet destroyed. User lookups and saves go to the application, and the toast and push-dialog
 * helpers use the same context.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.VideoBean;
import com.ww.luzhoutong.view.CustomDialog;

public class BaseActivity extends FragmentActivity {
	public FragmentActivity _this;
	public CustomDialog hintDialog;
	public CustomDialog errorDialog;
	public BaseApplication baseApp;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_this = this;
		errorDialog = new CustomDialog(_this);
		errorDialog.setMessage("请重新登陆");
		// Not cancellable, so the user can leave it only through its button, which leads to login.
		errorDialog.setCancel(false);
		errorDialog.setListener(new CustomDialog.onClickButtonListener() {
			@Override
			public void onClickButton(int tag) {
				Intent intent = new Intent(_this, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK drops every activity in the task, so the login
				// screen becomes the only one and Back cannot return to a screen of the old
				// session.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				_this.finish();
			}
		});
		errorDialog.setTitle("提示");
		hintDialog = new CustomDialog(_this);// 初始化
		hintDialog.setListener(new CustomDialog.onClickButtonListener() { // 设置按钮的点击监听器
					@Override
					public void onClickButton(int tag) {
						// Every tag falls to default, so any button simply closes the hint.
						switch (tag) {
						default:
							hintDialog.dismiss();
							break;
						}
					}
				});
		hintDialog.setTitle("提示");
		baseApp = (BaseApplication)getApplication();
	}

	@Override
	protected void onResume() {
		// onResume runs each time the screen returns to the foreground; the application's contains
		// check keeps this from adding duplicates.
		baseApp.addStartedActivity(_this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		baseApp.removeActivity(_this);
		super.onDestroy();
	}
	
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T FindViewById(int rsid){
		return (T)findViewById(rsid);
	}
	protected String getText(TextView tv){
		return tv != null?tv.getText().toString():null;
	}
	
	public UserBean getCurrUser(){
		return baseApp.getCurrUser();
	}
	public void saveUser(UserBean user) {
		baseApp.saveUser(user);
	}
	public void Toast(String Str) {
		Toast.makeText(_this, Str, Toast.LENGTH_SHORT).show();
	}
	
	
	public void showToast(String text) {
		// One Toast is reused, so rapid calls replace the visible text instead of queueing a row
		// of toasts.
		if(mToast == null)
			mToast = Toast.makeText(_this, text, Toast.LENGTH_SHORT);
		else{
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	public void cancelToast(){
		if(mToast != null)
			mToast.cancel();
	}

	/**
	 * 前台收到推送时显示; type 与 NotificationReceiver 的一致: 1 直播(bean), 2、3 消息
	 */
	public void showPushDialog(String title, String content, final int type, final VideoBean bean) {
		CustomDialog pushDialog = new CustomDialog(_this);
		pushDialog.setTitle(title);
		pushDialog.setMessage(content);
		pushDialog.addButton("取消");
		pushDialog.addButton("查看");
		pushDialog.setListener(new CustomDialog.onClickButtonListener() {
			@Override
			public void onClickButton(int tag) {
				// Only tag 1 opens a screen. Type 1 goes to live playback and any other type goes
				// to the information screen, each receiving the bean under "BEAN".
				if (tag == 1) {
					Intent intent = new Intent(_this, type == 1 ? LivePlayActivity.class : InformationActivity.class);
					intent.putExtra("BEAN", bean);
					startActivity(intent);
				}
			}
		});
		pushDialog.show();
	}
}

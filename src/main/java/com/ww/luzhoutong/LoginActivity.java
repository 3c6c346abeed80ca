/*
 * Shows the login screen, checks the phone number and password locally, then sends a login
 * request. When that request returns a result, a reminder-list request runs, and only its result
 * schedules the notify broadcast, opens MainActivity and finishes. Registration comes back through
 * request code 1 and joins the same reminder step. A failed reminder load calls saveUser(null) and
 * broadcasts intent.action.LOGIN_CHANGE. Back presses share a static flag, so two presses within
 * two seconds end the process.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.request.HttpRequestListerImpl;
import com.cn.ww.http.request.LoginRequest;
import com.cn.ww.http.request.RemindListRequest;
import com.cn.ww.util.AlarmsUtil;
import com.cn.ww.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends TitleActivity implements View.OnClickListener {
	private EditText phoneEdit, passwordEdit; // 账号密码
	private TextView registerText, forgotPasswordText; // 立即注册，忘记密码
	private Button loginButton; // 登陆
	/**
	 * Static, so every instance shares it; true only during the two seconds after the first back
	 * press.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetContentView(R.layout.activity_login);
		this.setTitleText("泸州通");
		this.setLeftButtonInvisable();
		init();
	}

	/**
	 * Must run after the layout is set in onCreate, since it looks up the views and makes this
	 * activity their click listener.
	 */
	void init() {
		phoneEdit = (EditText) this.FindViewById(R.id.zh);
		passwordEdit = (EditText) this.FindViewById(R.id.mm);
		registerText = (TextView) this.FindViewById(R.id.ljzc);
		forgotPasswordText = (TextView) this.FindViewById(R.id.wjmm);
		loginButton = (Button) this.FindViewById(R.id.dl);
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click, but only the register and forgot-password cases use it; the
		// use_type extra sends 1 or 2 to RegisterActivity.
		Intent intent = new Intent(_this, RegisterActivity.class);
		switch (v.getId()) {
		case R.id.ljzc:
			intent.putExtra("use_type", "1");
			// Request code 1 is what onActivityResult checks before loading reminders.
			startActivityForResult(intent, 1);
			break;
		case R.id.wjmm:
			intent.putExtra("use_type", "2");
			startActivity(intent);
			break;
		case R.id.dl:
			onLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 用户登录操作
	 */
	private void onLogin() {
		String account = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		// Checks run in order and stop at the first failure, so only one toast shows; both fields
		// are trimmed first, so spaces alone count as empty.
		if (TextUtils.isEmpty(account)) {
			Toast("手机号码不能为空");
			return;
		} else if (!StringUtils.validatePhone(account)) {
			Toast("手机号输入错误，请重新输入");
			return;
		} else if (TextUtils.isEmpty(password)) {
			Toast("请输入密码");
			return;
		} else if (!checkoutPass(password)) {
			Toast("密码输入错误，请重新输入");
			return;
		}

		LoginRequest requestLogin = new LoginRequest(this);
		requestLogin.post(account, password);
		// The listener is set before start, so the login result leads on to loadRemindList.
		requestLogin.setHttpRequestComplateListener(new HttpRequestListerImpl(
				this) {
			@Override
			public void onResut(JSONObject json) {
				loadRemindList();
			}
		});
		requestLogin.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功时用户已保存, 同登录一样接着加载提醒
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadRemindList();
		}
	}

	private void loginSuccess() {
		this.Toast("登录成功");
		this.startActivity(new Intent(_this, MainActivity.class));
		baseApp.setSplash(true);
		this.finish();
	}

	/**
	 * 登录成功,接着加载提醒
	 */
	private void loadRemindList() {
		RemindListRequest remindListRequest = new RemindListRequest(this);
		remindListRequest
				.setHttpRequestComplateListener(new HttpRequestListerImpl(this) {
					@Override
					public void onResut(JSONObject json) {
						// Schedules the notify broadcast from the reminder at index 0 before
						// moving to the main screen.
						AlarmsUtil.setNotifyBroadcast(_this, AlarmsUtil.getRemindBean(_this, 0));
						loginSuccess();
					}

					@Override
					public void onFail(int errorCode) {
						super.onFail(errorCode);
						LoginActivity.this.saveUser(null);
						LoginActivity.this.sendBroadcast(new Intent(
								"intent.action.LOGIN_CHANGE"));
					}
				});
		remindListRequest.start();
	}

	/**
	 * Accepts lengths 6 to 18 inclusive: a 5-character password gives false, an 18-character one
	 * gives true.
	 */
	protected static boolean checkoutPass(String pass) {
		if (TextUtils.isEmpty(pass) || pass.length() < 6 || pass.length() > 18)
			return false;
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		// Returns false for every key, back included.
		return false;
	}

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast("再按一次退出程序");
			Timer tExit = new Timer();
			// After 2000 ms the timer clears the flag, so a later press starts a new window
			// instead of exiting.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Second press within the window: finish this activity, then end the process with
			// System.exit.
			finish();
			System.exit(0);
		}
	}
}

/*
 * Lets the signed-in user edit nickname and sex and save them, or log out. The screen is filled
 * from the app's current user; a stored sex of "1" shows as 男 and any other value as 女. Logging
 * out clears the saved user, broadcasts intent.action.LOGIN_CHANGE, resets the splash flag and
 * opens LoginActivity in a fresh task before this screen finishes.
 */
package com.ww.luzhoutong.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.cn.ww.http.request.HttpRequestListerImpl;
import com.cn.ww.http.request.ModifyProfileRequest;
import com.ww.luzhoutong.LoginActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.TitleActivity;
import com.ww.luzhoutong.view.SexPickViewDialog;

public class PersonalInformationActivity extends TitleActivity implements
		View.OnClickListener {
	private Button logoutButton;
	TextView sexText, nicknameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_personal_information);
		setTitleText("个人信息");
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setOnClickListener(this);
		title_right_text.setText("保存");
		initActivity();
	}

	private void initActivity() {
		logoutButton = FindViewById(R.id.tc);
		sexText = FindViewById(R.id.xb);
		nicknameText = FindViewById(R.id.nc);
		sexText.setOnClickListener(this);
		UserBean user = baseApp.getCurrUser();
		nicknameText.setText(user.getNick());
		sexText.setText(user.getSex().equals("1") ? "男" : "女");

		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_right:
			saveProfile();
			break;
		case R.id.tc:
			saveUser(null);
			sendBroadcast(new Intent("intent.action.LOGIN_CHANGE"));
			baseApp.setSplash(false);
			Intent intent = new Intent(_this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK drops every existing activity in the task, so Back
			// cannot return to signed-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.xb:
			new SexPickViewDialog(_this, sexText, "选择性别").show();
			break;
		default:
			break;
		}
	}

	private void saveProfile() {
		final UserBean user = getCurrUser();
		String nickname = getText(nicknameText).trim();
		// The nickname is trimmed first, so a name made only of spaces is rejected before any
		// request is built.
		if (TextUtils.isEmpty(nickname)) {
			Toast("请填写昵称");
		} else {
			// Maps the shown text back to the stored code the same way initActivity displays it:
			// "男" becomes "1" and anything else "0".
			String sex = "男".equals(getText(sexText)) ? "1" : "0";
			ModifyProfileRequest request = new ModifyProfileRequest(this);
			// Name, mail and signature are sent unchanged from the current user; only nickname and
			// sex come from the screen.
			request.post(user.getName(), nickname, user.getMail(), sex,
					user.getSinature());
			request.setHttpRequestComplateListener(new HttpRequestListerImpl(
					this) {
				@Override
				public void onResut(JSONObject json) {
					baseApp.getCurrUser();
					finish();
					Toast("修改成功");
				}
			});
			request.start();
		}
	}
}

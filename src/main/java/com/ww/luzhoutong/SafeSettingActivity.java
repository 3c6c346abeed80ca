/*
 * Security settings screen with two rows: the first opens PayPasswordActivity and the second opens
 * ChangePasswordActivity.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class SafeSettingActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_safe_setting);
		setTitleText("安全设置");
		// Both rows come from the layout, and each click starts its activity without extras.
		LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
		LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_this, PayPasswordActivity.class));
			}
		});
		linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_this, ChangePasswordActivity.class));
			}
		});
	}

}

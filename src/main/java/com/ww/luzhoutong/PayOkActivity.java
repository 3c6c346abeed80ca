/*
 * Shows the payment-success screen with its title and has no logic of its own.
 */
package com.ww.luzhoutong;

import android.os.Bundle;

public class PayOkActivity extends TitleActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_pay_ok);
		setTitleText("支付成功");
	};
}

/*
 * Shows the about screen and writes the installed package's versionName, after "v" and spaces,
 * into the text view; if the package manager cannot find the package, the text stays as the layout
 * set it and the stack trace is printed.
 */
package com.ww.luzhoutong.personal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ww.luzhoutong.R;
import com.ww.luzhoutong.TitleActivity;

public class AboutActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("关于我们");
		SetContentView(R.layout.activity_about);
		String pkName = this.getPackageName();
		try {
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			TextView text = (TextView) findViewById(R.id.text);
			text.setText("v    " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Shows the InformationActivityBean passed in the "data" extra: its image is loaded through
 * ImageLoader with the app's display options, and its title and content fill the two text views.
 * The bean is read once in onCreate, and the screen does nothing else.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ww.bean.InformationActivityBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationActivityDetailActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_information_activity_detail);
		setTitleText("活动详情");
		InformationActivityBean bean = (InformationActivityBean) getIntent()
				.getExtras().get("data");
		ImageView image = (ImageView) this.findViewById(R.id.image);
		TextView text1 = (TextView) this.findViewById(R.id.text1);
		TextView text2 = (TextView) this.findViewById(R.id.text2);
		ImageLoader.getInstance().displayImage(bean.getImage(), image,
				BaseApplication.getDisplayImageOptions());
		text1.setText(bean.getTitle());
		text2.setText(bean.getContent());
	}
}

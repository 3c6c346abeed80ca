/*
 * Builds a two-tab screen: MyMallFragment1 and MyMallFragment2 go into a ViewPager.
 * TableViewpagerFragment receives them together with the cursor image and, for each tab, its
 * icons, label, text colors and tap area.
 */
package com.ww.luzhoutong;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ww.luzhoutong.fragment.MyMallFragment1;
import com.ww.luzhoutong.fragment.MyMallFragment2;
import com.ww.luzhoutong.view.TableViewpagerFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMallActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_my_mall);
		setTitleText("我的商城");
		initViewPager();
	}

	// 初始化viewpager
	private void initViewPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MyMallFragment1());
		fragments.add(new MyMallFragment2());
		ImageView cursor = (ImageView) findViewById(R.id.imageview);
		// view数组
		ImageView[] imageViews = { (ImageView) findViewById(R.id.img1),
				(ImageView) findViewById(R.id.img2) };
		// Every array here lists tab 1 then tab 2, in the same order as fragments. Each imgInt row
		// pairs two drawables for its tab.
		int[][] imgInt = { { R.drawable.favs, R.drawable.favsax },
				{ R.drawable.dingdan, R.drawable.dingdanax }, };
		TextView[] textViews = { (TextView) findViewById(R.id.text1),
				(TextView) findViewById(R.id.text2) };
		// Two label colors, a grey and a blue, handed to TableViewpagerFragment along with
		// textViews.
		int[] textInt = { Color.rgb(112, 112, 112), Color.rgb(35, 174, 220) };
		LinearLayout[] linearLayouts = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.lin1),
				(LinearLayout) findViewById(R.id.lin2) };

		// The constructed object is not stored in any field. Everything it is given is passed to
		// its constructor here, including this activity.
		new TableViewpagerFragment(viewPager, fragments, cursor, textViews,
				textInt, imageViews, imgInt, linearLayouts, this);

	}

}

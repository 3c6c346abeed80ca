/*
 * Hosts two fragments in one container and switches between them with two tab bars. Both are added
 * once and after that only shown or hidden, so each keeps its state while hidden. `index` records
 * the visible one, so a click on the tab already showing does nothing. A switch also turns the
 * active label blue, the other grey, and shows the indicator image only under the active tab.
 */
package com.ww.luzhoutong.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ww.luzhoutong.R;
import com.ww.luzhoutong.TitleActivity;
import com.ww.luzhoutong.fragment.MyJobFragment;
import com.ww.luzhoutong.fragment.MyUsedCarFragment;

import java.util.ArrayList;
import java.util.List;

public class MyInfoActivity extends TitleActivity {

	ImageView tabImage1, tabImage2;
	List<Fragment> fragments;
	/**
	 * Starts at 0 to match the first fragment that initViewPager shows; the tab handler updates it
	 * along with each show/hide.
	 */
	private int index = 0;
	TextView tabText1, tabText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_my_info);
		setTitleText("我的资讯");
		initViewPager();
	}

	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new MyUsedCarFragment());
		fragments.add(new MyJobFragment());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Fragments the manager restored after a recreation are removed, so only these two are shown.
		if (fm.getFragments() != null) {
			for (Fragment fragment : fm.getFragments()) {
				if (fragment != null) transaction.remove(fragment);
			}
		}
		// Both fragments go into the same container, and hiding the second in the same transaction
		// leaves only the first visible.
		transaction.add(R.id.content, fragments.get(0));
		transaction.add(R.id.content, fragments.get(1));
		transaction.show(fragments.get(0)).hide(fragments.get(1));
		transaction.commit();

		tabText1 = (TextView) findViewById(R.id.text1);
		tabText2 = (TextView) findViewById(R.id.text2);
		tabImage1 = (ImageView) findViewById(R.id.imageview1);
		tabImage2 = (ImageView) findViewById(R.id.imageview2);

		// Both tab bars share one listener, which tells them apart by view id.
		LinearLayout[] linearLayouts = { (LinearLayout) findViewById(R.id.lin1),
				(LinearLayout) findViewById(R.id.lin2) };
		linearLayouts[0].setOnClickListener(tabClickListener);
		linearLayouts[1].setOnClickListener(tabClickListener);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin1:
				if (index != 0) {
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					transaction.show(fragments.get(0)).hide(fragments.get(1));
					index = 0;
					transaction.commit();
					// Blue marks the active tab and grey the inactive one, matching the indicator
					// image shown under the active tab.
					tabText1.setTextColor(Color.rgb(35, 174, 220));
					tabText2.setTextColor(Color.rgb(112, 112, 112));
					tabImage1.setVisibility(View.VISIBLE);
					tabImage2.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.lin2:
				if (index != 1) {
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					transaction.show(fragments.get(1)).hide(fragments.get(0));
					index = 1;
					transaction.commit();
					tabText2.setTextColor(Color.rgb(35, 174, 220));
					tabText1.setTextColor(Color.rgb(112, 112, 112));
					tabImage2.setVisibility(View.VISIBLE);
					tabImage1.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

}

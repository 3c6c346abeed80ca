/*
 * Hosts a ViewPager with a single page, MainFragment4Fragment1, served by a FragmentPagerAdapter.
 * The pager is set up when the view is created, and the adapter returns pages from a fixed list
 * built at that time.
 */
package com.ww.luzhoutong.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

public class MainFragment4 extends BaseFragment{
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_main_4, null);
		view.setOnClickListener(null);
		initViewPager(view);
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
	}
	
	/**
	 * Pages are registered with this fragment's child manager, so a recreated view gets its pages
	 * again.
	 */
	private void initViewPager(View v) {
	    ViewPager vp = (ViewPager) v.findViewById(R.id.viewpager);
	    // A new list holding a new page instance is built on every onCreateView.
	    final List<Fragment> fragments = new ArrayList<Fragment>();
	    fragments.add(new MainFragment4Fragment1());
	        // 创建颜色列表
	    int[] colors = {Color.rgb(112, 112, 112), Color.rgb(35, 174, 220)};
	    
	    vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
			@Override
			public long getItemId(int position) {
				// The id is the position, so FragmentPagerAdapter reuses a page already attached
				// under that id and calls getItem only when none exists.
				return super.getItemId(position);
			}
		});
	    
	    // 把ViewPager设置为默认选中Tab1
	    vp.setCurrentItem(0);
	}
	
}

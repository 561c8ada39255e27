package com.zalmevik.client.ui.fridge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager数据适配器: one page per fragment of the given list, in list order. The pages are the
 * list's own instances, so callers can refresh them through their references.
 */
public class MainFragPagerAdapter extends FragmentPagerAdapter {

	/**
	 * 要显示的Fragment
	 */
	private List<Fragment> mFragmentList;

	public MainFragPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only while it holds no fragment for it; after
		// that it reuses the one it holds.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}

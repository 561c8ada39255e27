/*
 * Hands a fixed list of prebuilt views to a ViewPager. The page key is the view itself, which is
 * why isViewFromObject compares by identity.
 */
package com.zalmevik.client.ui.fridge.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager数据适配器: one page per view of the given list, in list order.
 */
public class AddFoodPagerAdapter extends PagerAdapter {

	private Context context;

	/**
	 * 要分页显示的View
	 */
	private List<View> mViewList;

	public AddFoodPagerAdapter(Context context, List<View> viewList) {
		this.context = context;
		this.mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList == null ? 0 : mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// The same view object is reused each time its page is shown, so it is detached from any
		// earlier parent first; a view that still has a parent cannot be added again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * A page-change listener that also binds to a ViewPager, optionally at a starting position,
 * refreshes on data changes and accepts another listener.
 */
package com.zalmevik.client.utils.xx;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);
    
    public void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}

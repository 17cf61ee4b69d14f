/*
 * Declares an indicator bound to a ViewPager by setViewPager that follows its page changes and can
 * pass those events on to another listener.
 */
package com.calnedex.util;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);
	public void setViewPager(ViewPager view, int initialItem);
	public void notifyDataSetChanged();
	public void setCurrentItem(int item);
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}

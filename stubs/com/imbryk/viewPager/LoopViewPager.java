/*
 * Stand-in for the LoopViewPager library (com.imbryk.viewPager), which is not served here.
 * A ViewPager that loops over its adapter's pages: the adapter is wrapped in a
 * LoopPagerAdapterWrapper that repeats the pages many times and the pager starts in the middle.
 * The adapter receives the looping positions; toRealPosition maps them back onto its pages.
 */
package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps a looping position onto 0..count-1, e.g. 9 of 7 pages is 2 and -1 is 6.
	 */
	public static int toRealPosition(int position, int count) {
		return ((position % count) + count) % count;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		LoopPagerAdapterWrapper wrapper = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
		super.setAdapter(wrapper);
		if (wrapper != null) {
			super.setCurrentItem(wrapper.getCount() / 2, false);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(toLoopPosition(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(toLoopPosition(item), smoothScroll);
	}

	/**
	 * The nearest looping position of page toRealPosition(item), so a page number and a looping
	 * position both land on the right page.
	 */
	private int toLoopPosition(int item) {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return item;
		}
		int count = ((LoopPagerAdapterWrapper) adapter).getRealAdapter().getCount();
		int current = getCurrentItem();
		int delta = toRealPosition(item - current, count);
		if (delta > count / 2) {
			delta -= count;
		}
		return current + delta;
	}
}

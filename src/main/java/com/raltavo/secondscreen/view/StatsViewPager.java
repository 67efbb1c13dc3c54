package com.raltavo.secondscreen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the Virtual Arena stats pages.
 */
public class StatsViewPager extends ViewPager {

	public StatsViewPager(Context context) {
		super(context);
	}

	public StatsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

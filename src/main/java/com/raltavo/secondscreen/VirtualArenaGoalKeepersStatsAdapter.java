/*
 * Pager adapter with a single page, the goalkeepers' gate stat fragment, nested in the parent
 * fragment through its child fragment manager.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class VirtualArenaGoalKeepersStatsAdapter extends FragmentPagerAdapter {
	/**
	 * One page: the goalkeepers' gate stats.
	 */
	private static final int GOALKEEPERS_STATS_PAGES_COUNT = 1;

	private Context mContext;

	public VirtualArenaGoalKeepersStatsAdapter(Fragment parent) {
		super(parent.getChildFragmentManager());
		// Read once at construction; getActivity gives null if the parent is not attached to an
		// activity yet.
		mContext = parent.getActivity();
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment with no arguments is made for every position.
		return Fragment.instantiate(mContext,
				VirtualArenaGoalKeepersGateStatViewFragment.class.getName());
	}

	@Override
	public int getCount() {
		return GOALKEEPERS_STATS_PAGES_COUNT;
	}

}

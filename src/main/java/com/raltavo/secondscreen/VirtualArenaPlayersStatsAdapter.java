/*
 * Supplies the six player-comparison pages to a ViewPager through the parent fragment's child
 * fragment manager: defense, construction, finishing, disciplinary, physical and intensity, in
 * that order. Each page is created by class name with Fragment.instantiate.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class VirtualArenaPlayersStatsAdapter extends FragmentPagerAdapter {
	/**
	 * This must match the number of switch cases below. A position with no case makes getItem
	 * return null.
	 */
	private static final int TEAM_STATS_PAGES_COUNT = 6;

	private Context mContext;

	public VirtualArenaPlayersStatsAdapter(Fragment parent) {
		// The child manager ties the pages to the parent fragment, so the stat pages see it as
		// their parent fragment.
		super(parent.getChildFragmentManager());
		mContext = parent.getActivity();
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0 to 5.
		Fragment f = null;
		switch (position) {
		case 0:
			f = Fragment.instantiate(mContext,
					VirtualArenaPlayersDefenseStatViewFragment.class.getName());
			break;
		case 1:
			f = Fragment
					.instantiate(
							mContext,
							VirtualArenaPlayersConstructionStatViewFragment.class
									.getName());
			break;
		case 2:
			f = Fragment
					.instantiate(
							mContext,
							VirtualArenaPlayersFinishingStatViewFragment.class
									.getName());
			break;
		case 3:
			f = Fragment
					.instantiate(
							mContext,
							VirtualArenaPlayersDisciplinaryStatViewFragment.class
									.getName());
			break;
		case 4:
			f = Fragment
					.instantiate(
							mContext,
							VirtualArenaPlayersPhysicalStatViewFragment.class
									.getName());
			break;
		case 5:
			f = Fragment.instantiate(mContext,
					VirtualArenaPlayersIntensityStatViewFragment.class.getName());
			break;		
		}
		return f;
	}

	@Override
	public int getCount() {
		return TEAM_STATS_PAGES_COUNT;
	}

}

/*
 * Supplies the five team stat pages to a pager nested in a fragment, creating each page class by
 * name through Fragment.instantiate.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class VirtualArenaTeamStatsAdapter extends FragmentPagerAdapter
{
	private static final int TEAM_STATS_PAGES_COUNT = 5;

	private Context mContext;

	/**
	 * Pages go through the host's child fragment manager because they live inside another
	 * fragment; the activity is kept as the context for instantiate.
	 */
	public VirtualArenaTeamStatsAdapter(Fragment fragment)
	{
		super(fragment.getChildFragmentManager());
		mContext = fragment.getActivity();
	}

	@Override
	public Fragment getItem(int index)
	{
		Fragment fragment = null;
		String className = null;

		// Page order is 0 defence, 1 construction, 2 finishing, 3 discipline, 4 physical; any
		// other index leaves className null and returns null.
		switch(index)
		{
			case 0:
			{
				className = VirtualArenaTeamDefenseStatFragment.class.getName();
				break;
			}
			case 1:
			{
				className = VirtualArenaTeamConstructionStatFragment.class.getName();
				break;
			}
			case 2:
			{
				className = VirtualArenaTeamFinishingStatFragment.class.getName();
				break;
			}
			case 3:
			{
				className = VirtualArenaTeamDisciplineStatFragment.class.getName();
				break;
			}
			case 4:
			{
				className = VirtualArenaTeamPhysicalStatFragment.class.getName();
				break;
			}
			default:
				break;
		}

		if(className!=null)
		{
			// Pages are created without an arguments bundle.
			fragment = Fragment.instantiate(mContext, className);
		}

		return fragment;
	}

	@Override
	public int getCount()
	{
		return TEAM_STATS_PAGES_COUNT;
	}
}

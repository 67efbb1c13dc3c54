/*
 * Supplies the three pages of the team screen, which are calendar, ranking and squad, to a looping
 * view pager. Both getItem and getPageTitle first map the pager position onto a real index with
 * LoopViewPager.toRealPosition, so each page's fragment and title always agree.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.imbryk.viewPager.LoopViewPager;

public class TeamPagerAdapter extends FragmentPagerAdapter {
	private final Context mContext;

	public TeamPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
	}

	@Override
	public int getCount() {
		// Fixed page count. Index 0 is the calendar and 1 the ranking, and every other real index
		// falls through to the squad page.
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		int realPosition = LoopViewPager.toRealPosition(position, getCount());
		// Pages get an empty argument bundle; the calendar and ranking fragments read their
		// parameters from the activity's intent.
		Bundle args = new Bundle();

		if (realPosition == 0) {
			return Fragment.instantiate(mContext, TeamCalendarPageFragment.class.getName(), args);
		} else if (realPosition == 1) {
			return Fragment.instantiate(mContext, TeamRankingPageFragment.class.getName(), args);
		} else {
			return Fragment.instantiate(mContext, TeamSquadPageFragment.class.getName(), args);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		int realPosition = LoopViewPager.toRealPosition(position, getCount());
		if (realPosition == 0) {
			return mContext.getString(R.string.kTeamMatches);
		} else if (realPosition == 1) {
			return mContext.getString(R.string.kTeamRanking);
		} else {
			return mContext.getString(R.string.kTeamSquad);
		}
	}
}

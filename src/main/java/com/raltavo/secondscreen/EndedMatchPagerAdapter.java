/*
 * Supplies the seven pages of the finished-match pager and their titles. Each pager position is
 * mapped to a real index with LoopViewPager.toRealPosition before the fragment or title is chosen.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.imbryk.viewPager.LoopViewPager;

public class EndedMatchPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Shared by getItem and getPageTitle, so the videos fragment and its title stay at the same
	 * index.
	 */
	public static final int PAGE_VIDEOS = 5;

	private Context mContext;

	public EndedMatchPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args;
		// Each page gets a fresh empty Bundle; EndedMatchPageFragment reads its ids from the
		// activity intent rather than from these arguments.
		switch (LoopViewPager.toRealPosition(position, getCount())) {
		case 0:
			args = new Bundle();
			return Fragment.instantiate(mContext, EndedMatchPageFragment.class.getName(), args);
		case 1:
			args = new Bundle();
			return Fragment.instantiate(mContext, TeamsPageFragmentVertical.class.getName(), args);
		case 2:
			args = new Bundle();
			return Fragment.instantiate(mContext, StatisticsPageFragment.class.getName(), args);
		case 3:
			args = new Bundle();
			return Fragment.instantiate(mContext, PhysicStatisticsPageFragment.class.getName(), args);
		case 4:
			args = new Bundle();
			return Fragment.instantiate(mContext, BestPlayersPageFragment.class.getName(), args);
		case PAGE_VIDEOS:
			args = new Bundle();
			return Fragment.instantiate(mContext, VideosPageFragment.class.getName(), args);
		// Only real index 6 reaches default, giving the pre-match page; getPageTitle uses the same
		// fallback.
		default:
			args = new Bundle();
			return Fragment.instantiate(mContext, PreviousPageFragment.class.getName(), args);
		}
	}

	@Override
	public int getCount() {
		// Must equal the cases above plus the default: indexes 0 to 5, then 6.
		return 7;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (LoopViewPager.toRealPosition(position, getCount())) {
		case 0:
			return mContext.getString(R.string.kPAFullTime);
		case 1:
			return mContext.getString(R.string.kPALineup);
		case 2:
			return mContext.getString(R.string.kPAStatistics);
		case 3:
			return mContext.getString(R.string.kIPhoneMatchPhysicalHeader);
		case 4:
			return mContext.getString(R.string.kIPhoneMatchBestPlayersHeader);
		case PAGE_VIDEOS:
			return mContext.getString(R.string.kHOVVideos);
		default:
			return mContext.getString(R.string.kPAPreMatch);
		}
	}
}

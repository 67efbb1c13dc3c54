/*
 * Supplies one IndexPlayersFragment page per competition in the filtered list, building it through
 * Fragment.instantiate with that competition's season and competition ids as arguments. Each
 * fragment it creates is also recorded by page position, so getFragment can hand back the page for
 * a position after the pager has asked for it.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.raltavo.secondscreen.data.Competition;

import java.util.ArrayList;

public class IndexPlayersCompetitionsAdapter extends FragmentPagerAdapter {
	private ArrayList<Competition> mFilteredCompetitions;
	private Context mContext;
	/**
	 * Fragments created by getItem, keyed by page position; a position not yet built gives null
	 * from getFragment.
	 */
	SparseArray<Fragment> fragments;

	public IndexPlayersCompetitionsAdapter(FragmentActivity activity, ArrayList<Competition> filteredCompetitions) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mFilteredCompetitions = filteredCompetitions;
		fragments = new SparseArray<Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		Competition competition = mFilteredCompetitions.get(position);
		Bundle args = new Bundle();
		args.putInt(mContext.getString(R.string.ARG_SEASON), competition.getSeasonId());
		args.putInt(mContext.getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
		
		Fragment competitionFragment = Fragment.instantiate(mContext, IndexPlayersFragment.class.getName(), args);
		fragments.put(position, competitionFragment);
		return competitionFragment;
	}

	@Override
	public int getCount() {
		return mFilteredCompetitions.size();
	}
	
	public Fragment getFragment(int position){
		return fragments.get(position);
	}
}

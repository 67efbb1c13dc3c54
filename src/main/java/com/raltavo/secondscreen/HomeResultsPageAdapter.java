/*
 * Supplies one HomeResultsPageFragment per competition from SecondScreenDataModel, capped at
 * NUM_PAGES pages. getItem builds each page's arguments from the competition at that position,
 * tells the OnFragmentInstantiateListener about the new fragment, and keeps it for getFragment.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.raltavo.secondscreen.data.Competition;

public class HomeResultsPageAdapter extends FragmentPagerAdapter {
	
	public interface OnFragmentInstantiateListener {
		
		public void onFragmentInstantiate(int position, Fragment fragment);
		
	}
	
	private FragmentActivity mContext;
	
	private static final int NUM_PAGES = 2;
	

	private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	
	private OnFragmentInstantiateListener mListener; 

	public HomeResultsPageAdapter(FragmentActivity activity, FragmentManager fm, OnFragmentInstantiateListener listener) {
	
		super(fm);
		
		mContext = activity;
		mListener = listener;
		
	}
	
	@Override
	public int getCount() {
		
		// A null competitions list gives no pages; otherwise there are at most two. Three
		// competitions give 2 pages and one gives 1.
		return SecondScreenDataModel.getInstance().getCompetitionsArrayList() == null ? 0 : 
			Math.min(SecondScreenDataModel.getInstance().getCompetitionsArrayList().size(), NUM_PAGES);
	}

	@Override
	public Fragment getItem(int position) {
		
		// The page arguments ask for the competition's current match day. The keys are string
		// resources, so the page must read them through the same resources.
		Competition competition = SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(position);
		Bundle args = new Bundle();
		args.putInt(mContext.getString(R.string.ARG_SEASON), competition.getSeasonId());
		args.putInt(mContext.getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
		args.putBoolean(mContext.getString(R.string.ARG_CURRENT_MATCH_DAY), true);

		Fragment fragment = Fragment.instantiate(mContext, HomeResultsPageFragment.class.getName(), args);
		
		// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
		// the position, so the listener and mFragments see only newly created fragments.
		if (mListener != null) {
			mListener.onFragmentInstantiate(position, fragment);
		}
		
		mFragments.put(position, fragment);
		
		return fragment;

	}

	public Fragment getFragment(int position) {
		return mFragments.get(position);
	}
	
}

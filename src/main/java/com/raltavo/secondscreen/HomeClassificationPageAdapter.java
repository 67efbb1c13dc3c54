/*
 * Supplies a pager with one classification page per competition in the shared data model, capped
 * at two pages. getItem builds each page from the competition at the same index, passing its
 * season and competition ids as arguments. It reports the page to the optional listener and
 * records it by position, so getFragment can look it up later. getFragment only knows pages that
 * getItem has created in this adapter instance and returns null for any other position.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.raltavo.secondscreen.data.Competition;

public class HomeClassificationPageAdapter extends FragmentPagerAdapter {
    /**
     * Upper bound on the page count, whatever the number of competitions.
     */
    private static final int NUM_PAGES = 2;
    private FragmentActivity mContext;
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    private OnFragmentInstantiateListener mListener;

    public HomeClassificationPageAdapter(FragmentActivity context, FragmentManager fm, OnFragmentInstantiateListener listener) {
        super(fm);
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        if (SecondScreenDataModel.getInstance().getCompetitionsArrayList() == null) {
            return 0;
        }
        // With five competitions this gives 2 pages, with one it gives 1, and a null list gives 0
        // pages.
        return Math.min(SecondScreenDataModel.getInstance().getCompetitionsArrayList().size(), NUM_PAGES);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is below getCount, so the index always falls inside the competitions list.
        Competition competition = SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(position);
        Bundle args = new Bundle();
        args.putInt(mContext.getString(R.string.ARG_SEASON), competition.getSeasonId());
        args.putInt(mContext.getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
        Fragment f = Fragment.instantiate(mContext, HomeClassificationPageFragment.class.getName(), args);
        if (mListener != null) {
            mListener.onFragmentInstantiate(position, f);
        }
        // Re-creating a page at the same position replaces the earlier entry, so getFragment
        // returns the latest instance.
        mFragments.put(position, f);
        return f;
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    /**
     * Lets the owner reach each page as soon as it is created, before the pager shows it.
     */
    public interface OnFragmentInstantiateListener {
        void onFragmentInstantiate(int position, Fragment fragment);
    }
}

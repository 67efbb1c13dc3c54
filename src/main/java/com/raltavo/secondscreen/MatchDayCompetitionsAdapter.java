/*
 * Supplies one CompetitionFragment per competition, in the order of the shared model list, to a
 * pager. Each fragment is created on first request with its season and competition id as
 * arguments, then cached by position. Later calls, including the activity's loops over all pages,
 * get the same instance. The count is 0 when the model has no list.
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

public class MatchDayCompetitionsAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public MatchDayCompetitionsAdapter(final FragmentActivity fragmentActivity) {
        super(fragmentActivity.getSupportFragmentManager());
        mContext = fragmentActivity;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = mFragments.get(position);
        // A cache miss builds the page from the model entry at the same index, so the page order
        // matches the model list.
        if (fragment == null) {
            ArrayList<Competition> competitions = SecondScreenDataModel.getInstance().getCompetitionsArrayList();
            Competition competition = competitions.get(position);

            Bundle args = new Bundle();
            args.putInt(mContext.getString(R.string.ARG_SEASON), competition.getSeasonId());
            args.putInt(mContext.getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
            fragment = Fragment.instantiate(mContext, CompetitionFragment.class.getName(), args);
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return SecondScreenDataModel.getInstance().getCompetitionsArrayList() != null ? SecondScreenDataModel.getInstance().getCompetitionsArrayList().size() : 0;
    }
}

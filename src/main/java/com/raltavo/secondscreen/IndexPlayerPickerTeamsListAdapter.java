/*
 * Pager adapter with one page per competition in the data model. getItem builds a teams-list
 * fragment for the competition at index i and gives it that competition's season and competition
 * ids as arguments. getCount reads the live list size, so pages track the model's competition list
 * and its order.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltavo.secondscreen.data.Competition;

public class IndexPlayerPickerTeamsListAdapter extends FragmentPagerAdapter
{
    private final Context mContext;

    public IndexPlayerPickerTeamsListAdapter(FragmentActivity activity){
        super(activity.getSupportFragmentManager());
        mContext = activity;
    }

    @Override
    public Fragment getItem(int i)
    {
        // i must be below getCount, which the pager keeps by only asking for pages it counted.
        Competition competition = SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(i);

        Bundle parameters = new Bundle();
        //add additional info
        parameters.putInt(mContext.getString(R.string.ARG_SEASON), competition.getSeasonId());
        parameters.putInt(mContext.getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
        return Fragment.instantiate(mContext, IndexPlayerPickerTeamsListFragment.class.getName(), parameters);
    }

    @Override
    public int getCount()
    {
        return SecondScreenDataModel.getInstance().getCompetitionsArrayList().size();
    }
}

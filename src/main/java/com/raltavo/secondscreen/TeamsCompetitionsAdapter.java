/*
 * Builds a fixed two-page pager of team lists. Page 0 gets one competition and every other
 * position gets a second one, each looked up by an integer resource id in the shared data model's
 * competition map. Each page is a TeamsCompetitionsFragment whose arguments carry that
 * competition's season and competition ids.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltavo.secondscreen.data.Competition;

/**
 * Implements the pager adapter that creates a page of teams per competition.
 */
public class TeamsCompetitionsAdapter extends FragmentPagerAdapter {

	/**
	 * The active context
	 */
	private final Context mContext;

	/**
	 * @param activity
	 *            The hosting activity
	 */
	public TeamsCompetitionsAdapter(final FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.mContext = activity;
	}

	@Override
	public Fragment getItem(final int position) {

		Competition competition;

		// getCount returns 2, so positions are 0 or 1, and the else branch always means page 1.
		if (position == 0)
			competition = SecondScreenDataModel.getInstance().getCompetitionsSparseArray().get(this.mContext.getResources().getInteger(R.integer.competition_liga_bbva));
		else
			competition = SecondScreenDataModel.getInstance().getCompetitionsSparseArray().get(this.mContext.getResources().getInteger(R.integer.competition_liga_adelante));

		final Bundle args = new Bundle();

		// These keys must match the ones TeamsCompetitionsFragment reads back in onCreateView.
		args.putInt(this.mContext.getString(R.string.ARG_SEASON), competition.getSeasonId());
		args.putInt(this.mContext.getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
		return Fragment.instantiate(this.mContext, TeamsCompetitionsFragment.class.getName(), args);
	}

	@Override
	public int getCount() {
		return 2;
	}
}

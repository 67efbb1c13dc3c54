/*
 * Shows a team's standing rows for one selected match day: a total row, a home row and an away row
 * where data exists. onCreateView reads season, competition and team id from the TeamActivity
 * intent and keeps or resets the selected match day. It also sets up the classification adapter
 * and has the activity initialise the match day picker with a ChangedMatchDay listener. Rows are
 * redrawn through updateRanking, both from a ServicesUpdateReceived callback when team standings
 * arrive and directly when a new match day is picked. onDestroyView unregisters the callback.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.TeamStandings;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.MatchDaySelectorButton;
import com.raltavo.secondscreen.view.MatchDaySelectorPicker;

import java.util.ArrayList;
import java.util.List;

public class TeamRankingPageFragment extends Fragment {

	private TeamStandings mTeamStandings;
	private MatchDayClassificationAdapter mAdapter;
	/**
	 * These fields are static, so the selected match day and its keys outlive a recreated fragment
	 * and are shared by every instance in the process.
	 */
	private static Integer mCompetition = null;
	private static Integer mMatchDay = null;
	private static Integer mSeason = null;
	private static Integer mTeamId = null;
	private ServicesUpdateReceived mServicesUpdateReceived;
	private static final int NOT_FOUND = -1;

	public TeamRankingPageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_team_ranking_page, null);

		TeamActivity activity = (TeamActivity) getActivity();
		Intent i = activity.getIntent();

		int season = i.getIntExtra(getString(R.string.ARG_SEASON), NOT_FOUND);
		int competition = i.getIntExtra(getString(R.string.ARG_COMPETITION), NOT_FOUND);
		int teamId = i.getIntExtra(getString(R.string.ARG_TEAM_ID), NOT_FOUND);

		// The null check on mMatchDay comes first so the Integer fields are never unboxed before
		// they are set. The match day is recomputed only on first use, or when season, competition
		// or team change.
		if (mMatchDay == null || season != mSeason || competition != mCompetition || teamId != mTeamId) {
			int matchDay = SecondScreenDataModel.getInstance().getCurrentStandingsMatchDay(season, competition);
			// If the current standings match day is 0, the selected day falls back to 1.
			mMatchDay = matchDay != 0 ? matchDay : 1;
			mCompetition = competition;
			mSeason = season;
			mTeamId = teamId;
		}

		ListView lv = (ListView) v.findViewById(R.id.classification_list);
		mAdapter = new MatchDayClassificationAdapter(getActivity(), R.layout.list_item_team_ranking, mCompetition);

		lv.setAdapter(mAdapter);

		MatchDaySelectorButton mdsb = (MatchDaySelectorButton) v.findViewById(R.id.match_day_selector_button);

		// Passes the data model's current standings match day twice alongside the selected day;
		// later picks reach ChangedMatchDay.
		activity.initializeMatchDayPicker(mSeason, mCompetition, mMatchDay, false, SecondScreenDataModel.getInstance()
				.getCurrentStandingsMatchDay(mSeason, mCompetition), new ChangedMatchDay(), mdsb, SecondScreenDataModel.getInstance()
				.getCurrentStandingsMatchDay(mSeason, mCompetition), true);

		mServicesUpdateReceived = new ServicesUpdateReceived(v);
		activity.addOnServicesUpdateReceived(mServicesUpdateReceived);

		// Passes the picker placeholder view from this layout to the activity.
		activity.setPlaceHolder(v.findViewById(R.id.matchday_picker_placeholder));

		return (v);
	}

	@Override
	public void onDestroyView() {
		TeamActivity activity = (TeamActivity) getActivity();
		activity.removeOnServicesUpdateReceived(mServicesUpdateReceived);
		// Cleared so the fragment no longer holds the callback, or the view it keeps, once the
		// view is gone.
		mServicesUpdateReceived = null;

		super.onDestroyView();
	}

	private void updateRanking(View v) {
		boolean standings = false;
		// Standings are looked up again on every call, so a new match day or freshly received data
		// is picked up.
		mTeamStandings = SecondScreenDataModel.getInstance().getTeamStandings(mSeason, mCompetition, mTeamId);

		if (mTeamStandings != null) {
			List<StandingPosition> standingsList = new ArrayList<StandingPosition>();

			SparseArray<StandingPosition> totalStandings = mTeamStandings.getTotalStandings();
			SparseArray<StandingPosition> homeStandings = mTeamStandings.getHomeStandings();
			SparseArray<StandingPosition> visitorStandings = mTeamStandings.getAwayStandings();

			// Rows are added in the order total, home, away, and each only if its table has an
			// entry for mMatchDay. For example, if only the home table has day 7, the list holds
			// one row.
			if (totalStandings != null && totalStandings.size() > 0) {
				StandingPosition stp = totalStandings.get(mMatchDay);
				if (stp != null) {
					standingsList.add(stp);
					standings = true;
				}
			}

			if (homeStandings != null && homeStandings.size() > 0) {
				StandingPosition stpv = homeStandings.get(mMatchDay);
				if (stpv != null) {
					standingsList.add(stpv);
					standings = true;
				}
			}

			if (visitorStandings != null && visitorStandings.size() > 0) {
				StandingPosition stpv = visitorStandings.get(mMatchDay);
				if (stpv != null) {
					standingsList.add(stpv);
					standings = true;
				}
			}

			// Runs even when the list is empty, which clears old rows; it is skipped when the data
			// model has no standings for this team.
			mAdapter.setData(standingsList, null);
		}

		// If no row was found, or there are no standings at all, the not-available message
		// replaces the classification.
		if (standings) {
			v.findViewById(R.id.standings_not_available).setVisibility(View.GONE);
			v.findViewById(R.id.classification).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.standings_not_available).setVisibility(View.VISIBLE);
			v.findViewById(R.id.classification).setVisibility(View.GONE);
		}
	}

	private class ServicesUpdateReceived implements TeamActivity.OnServicesUpdateReceived {

		private final View mView;

		public ServicesUpdateReceived(View view) {
			mView = view;
		}

		@Override
		public void onTeamSquadReceived() {
		}

		@Override
		public void onTeamStandingsReceived() {
			// updateRanking needs this view to toggle the message and classification children.
			if (mView != null) {
				updateRanking(mView);
			}
		}

		@Override
		public void onTeamCalendarReceived() {
		}
	}

	private class ChangedMatchDay implements MatchDaySelectorPicker.OnChangeMatchDayListener {

		@Override
		public void onChangeMatchDay(MatchDay matchDay) {
			if (matchDay != null) {
				// Stored in the static field so a recreated fragment for the same team keeps this
				// day.
				mMatchDay = matchDay.getMatchDay();

				// Google Analytics event
				final TeamActivity activity = (TeamActivity) getActivity();
				// The event label is competition and match day joined by a dash, e.g. 23-7.
				Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),
						String.format("%s-Ranking-MatchDay", activity.getAnalyticsKey()),
						String.format("%d-%d", mCompetition, mMatchDay));

				// Skips the redraw when the fragment currently has no view.
				if (getView() != null) {
					updateRanking(getView());
				}
			}
		}
	}
}

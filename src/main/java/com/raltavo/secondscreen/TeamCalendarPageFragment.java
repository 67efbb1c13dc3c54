/*
 * Shows a team's game calendar in a list and, once calendar data arrives, scrolls the list to the
 * adapter's current match. On view creation it reads competition, match day, season and team id
 * from the hosting TeamActivity's intent. It then builds a MatchDayResultsAdapter and registers a
 * ServicesUpdateReceived callback with the activity, which onDestroyView unregisters. When the
 * activity reports the team calendar, the callback wraps the data model's calendar in a list view
 * model, hands it to the adapter and scrolls. Tapping a match row may open the match screen for
 * that game.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavo.secondscreen.data.TeamUnifiedCalendar;
import com.raltavo.secondscreen.data.view.MatchDayResultsGameListViewModel;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class TeamCalendarPageFragment extends Fragment {

	private static final int NOT_FOUND = -1;
	/**
	 * Scroll position and top offset are stored per competition id. Lookups return NOT_FOUND for a
	 * position and 0 for a top when nothing is stored.
	 */
	private SparseIntArray mLastPosition = new SparseIntArray();
	private SparseIntArray mLastTop = new SparseIntArray();
	private MatchDayResultsAdapter mAdapter;
	private int mCompetition;
	private int mMatchDay;
	private int mSeason;
	private int mTeamId;
	/**
	 * Cleared by the first scroll that picks the current match, so later calls to
	 * scrollToLastMatch leave the list where the user put it.
	 */
	private boolean mScrollToLastMatch = true;
	private ServicesUpdateReceived mServicesUpdateReceived;

	public TeamCalendarPageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root itself is cast to ListView below, so fragment_results_teams must have
		// a ListView at its root.
		View v = inflater.inflate(R.layout.fragment_results_teams, null);

		TeamActivity activity = (TeamActivity) getActivity();
		Intent intent = activity.getIntent();

		// Each extra that is absent from the intent falls back to -1.
		mCompetition = intent.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mMatchDay = intent.getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);
		mSeason = intent.getIntExtra(getString(R.string.ARG_SEASON), -1);
		mTeamId = intent.getIntExtra(getString(R.string.ARG_TEAM_ID), -1);

		ListView lv = (ListView) v;
		mAdapter = new MatchDayResultsAdapter((TeamActivity) getActivity(), true, true);
		lv.setOnItemClickListener(new MatchClickListener());
		lv.setAdapter(mAdapter);

		mServicesUpdateReceived = new ServicesUpdateReceived(v);
		activity.addOnServicesUpdateReceived(mServicesUpdateReceived);

		return (v);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// getView is null when no view was created, so scrolling runs only when a view exists.
		View view = getView();
		if (view != null) {
			scrollToLastMatch(view);
			scrollToLastMatch(view);
		}
	}

	@Override
	public void onDestroyView() {
		((TeamActivity) getActivity()).removeOnServicesUpdateReceived(mServicesUpdateReceived);
		super.onDestroyView();
	}

	private int getLastPosition(final int competition) {
		return mLastPosition.get(competition, NOT_FOUND);
	}

	private void setLastPosition(final int competition, int lastPosition) {
		// append adds the key, or overwrites the entry if this competition already has one.
		mLastPosition.append(competition, lastPosition);
	}

	private int getLastTop(final int competition) {
		return mLastTop.get(competition, 0);
	}

	private void setLastTop(final int competition, int lastTop) {
		mLastTop.append(competition, lastTop);
	}

	private void scrollToLastMatch(View v) {
		if (mScrollToLastMatch) {
			int position = getLastPosition(mCompetition);
			int top = getLastTop(mCompetition);

			// A position is chosen only once the adapter has rows. With an empty adapter the
			// position stays NOT_FOUND and the flag stays set, so the call made after the calendar
			// arrives can still compute it.
			if (position == NOT_FOUND && mAdapter.getCount() > 0) {
				mScrollToLastMatch = false;

				// Asks the adapter for the row of the current match and caches it under the
				// competition, so later lookups return it.
				position = mAdapter.getCurrentMatchItem(true);
				setLastPosition(mCompetition, position);
			}

			ListView lv = (ListView) v.findViewById(R.id.matches_list);
			lv.setSelectionFromTop(position, top);
		}
	}

	private class MatchClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			MatchDayResultsAdapter.MatchDayResultsViewModel game = (MatchDayResultsAdapter.MatchDayResultsViewModel) mAdapter.getItem(position);
			// Only rows of view type 1 that are match view models can open a match; any other row
			// ignores the tap.
			if (game instanceof MatchDayResultsAdapter.MatchDayResultsMatchViewModel) {
				MatchDayResultsAdapter.MatchDayResultsMatchViewModel match = (MatchDayResultsAdapter.MatchDayResultsMatchViewModel) mAdapter.getItem(position);

				if (mAdapter.getItemViewType(position) == 1) {
					// A match opens only if all of these hold: its competition id is 23 or 102, it
					// is pre-lineup, live or full time, the data model marks its competition as
					// main, and its result type is not "Postponed".
					if ((match.getCompetition() == 23 || match.getCompetition() == 102)
							&& (match.isPreLineup() || match.isLive() || match.isFullTime())
							&& SecondScreenDataModel.getInstance().getCompetitionsSparseArray()
									.get(match.getCompetition()).isMainCompetition() && !match.getResultType().equals("Postponed")) {

						// Google Analytics event
						TeamActivity activity = ((TeamActivity) getActivity());
						// The event label joins team, competition, match day and game id with
						// dashes, e.g. team 5, competition 23, day 10, game 1234 gives
						// 5-23-10-1234.
						Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),
								String.format("%s-Match", activity.getAnalyticsKey()),
								String.format("%d-%d-%d-%d", mTeamId, match.getCompetition(), match.getMatchDay(), match.getGameId()));

						((PrimaryActivity) getActivity()).launchMatchActivity(match.getSeason(), match.getCompetition(),
								match.getMatchDay(), match.getGameId());
					}
				}
			}
		}
	}

	private class ServicesUpdateReceived implements TeamActivity.OnServicesUpdateReceived {

		private final View mView;

		public ServicesUpdateReceived(final View v) {
			mView = v;
		}

		@Override
		public void onTeamSquadReceived() {
		}

		@Override
		public void onTeamStandingsReceived() {
		}

		@Override
		public void onTeamCalendarReceived() {
			if (mView != null) {
				// Reads the calendar for the current season and team; a null result leaves the
				// list as it was.
				final TeamUnifiedCalendar teamCalendar = SecondScreenDataModel.getInstance().getTeamUnifiedCalendar(mSeason, mTeamId);
				if (teamCalendar != null) {
					MatchDayResultsAdapter.MatchDayResultsListViewModel listViewModel = new MatchDayResultsGameListViewModel(getActivity(),
							teamCalendar.getGameCalendar());

					mAdapter.setData(listViewModel);
					// Scrolling comes after setData so the adapter has rows from which to pick the
					// current match.
					scrollToLastMatch(mView);
				}
			}
		}
	}
}

/*
 * Lists match rows built from a team's standings and opens the match screen when a playable match
 * row is tapped. onCreateView reads competition, match day, season and team id from the
 * TeamActivity intent. It then sets up a MatchDayResultsAdapter and registers a
 * ServicesUpdateReceived callback, which onDestroyView unregisters. The adapter is filled only
 * when the activity reports the team squad, using the data model's standings for the current
 * season, competition and team.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavo.secondscreen.data.TeamStandings;
import com.raltavo.secondscreen.data.view.MatchDayResultsMatchStatsListViewModel;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class TeamResultsPageFragment extends Fragment {

	private MatchDayResultsAdapter mAdapter;
	private int mCompetition;
	private int mMatchDay;
	private int mSeason;
	private int mTeamId;
	private ServicesUpdateReceived mServicesUpdateReceived;

	public TeamResultsPageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_results_teams, null);

		TeamActivity activity = (TeamActivity) getActivity();
		Intent i = activity.getIntent();

		// Each extra that is absent from the intent falls back to -1.
		mCompetition = i.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mMatchDay = i.getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);
		mSeason = i.getIntExtra(getString(R.string.ARG_SEASON), -1);
		mTeamId = i.getIntExtra(getString(R.string.ARG_TEAM_ID), -1);

		ListView lv = (ListView) v.findViewById(R.id.matches_list);
		mAdapter = new MatchDayResultsAdapter((TeamActivity) getActivity(), false);
		lv.setOnItemClickListener(new MatchClickListener());
		lv.setAdapter(mAdapter);

		mServicesUpdateReceived = new ServicesUpdateReceived(v);
		activity.addOnServicesUpdateReceived(mServicesUpdateReceived);

		return (v);
	}

	@Override
	public void onDestroyView() {
		((TeamActivity) getActivity()).removeOnServicesUpdateReceived(mServicesUpdateReceived);
		super.onDestroyView();
	}

	private class MatchClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// View type 1 marks a match row; checking it first is what lets the cast to
			// MatchDayResultsMatchViewModel succeed.
			if (mAdapter.getItemViewType(position) == 1) {
				MatchDayResultsAdapter.MatchDayResultsMatchViewModel viewModel = (MatchDayResultsAdapter.MatchDayResultsMatchViewModel) mAdapter.getItem(position);
				// Only pre-lineup, live or full-time matches open the match screen; other match
				// rows ignore the tap.
				if (viewModel.isPreLineup() || viewModel.isLive() || viewModel.isFullTime()) {
					((PrimaryActivity) getActivity()).launchMatchActivity(viewModel.getSeason(), viewModel.getCompetition(),
							viewModel.getMatchDay(), viewModel.getGameId());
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
		public void onTeamStandingsReceived() {

		}

		@Override
		public void onTeamCalendarReceived() {
		}

		@Override
		public void onTeamSquadReceived() {
			if (mView != null) {
				// A null standings result leaves the adapter as it was.
				final TeamStandings teamStandings = SecondScreenDataModel.getInstance().getTeamStandings(mSeason, mCompetition, mTeamId);
				if(teamStandings != null) {
					MatchDayResultsAdapter.MatchDayResultsListViewModel listViewModel = new MatchDayResultsMatchStatsListViewModel(getActivity(), teamStandings, mTeamId);
					mAdapter.setData(listViewModel);
				}
			}
		}
	}
}

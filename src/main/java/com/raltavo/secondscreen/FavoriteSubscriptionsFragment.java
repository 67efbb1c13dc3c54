/*
 * Lists the user's favorite teams, copying the SecondScreenDataModel's SparseArray into a plain
 * list for a FavoriteSubscriptionsTeamsListAdapter shown in an AdapterLinearLayout. A
 * not-available view takes the list's place when it is empty. As a
 * FavoriteTeamsFragment.FavoriteTeamListener, the fragment rebuilds the list on each update.
 * Tapping a team logs an analytics event and opens SettingsTeamNotificationsActivity with the
 * team's competition and id, plus the competition name when it is known.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.AdapterLinearLayout;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSubscriptionsFragment extends Fragment implements FavoriteTeamsFragment.FavoriteTeamListener {
	public static final String DEBUG_TAG = FavoriteSubscriptionsFragment.class.getSimpleName();

	private FavoriteSubscriptionsTeamsListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_header_list, null);

		// Set list title
		((TextView) view.findViewById(R.id.title)).setText(R.string.kMyFavoriteTeamsHeader);

		// Get favorite teams list
		SparseArray<TeamFavorite> teamsSparse = SecondScreenDataModel.getInstance().getFavoriteTeams();

		// A null favorites array is treated as empty, so the adapter still gets a list and the
		// not-available view shows.
		int teamsSize = 0;
		if (teamsSparse == null) {
			Log.i(DEBUG_TAG, "Null favorite teams");
		} else {
			teamsSize = teamsSparse.size();
		}

		List<TeamFavorite> teamsList = new ArrayList<TeamFavorite>();
		for (int i = 0; i < teamsSize; i++) {
			// valueAt walks the SparseArray in ascending key order, so the rows follow that order.
			teamsList.add(teamsSparse.valueAt(i));
		}

		// Create and set adapter
		mAdapter = new FavoriteSubscriptionsTeamsListAdapter(getActivity(), teamsList, new FavoriteClickListener());

		AdapterLinearLayout list = (AdapterLinearLayout) view.findViewById(R.id.list);
		list.setAdapter(mAdapter);

		// Only the empty case is set here; otherwise the list and placeholder keep their layout
		// visibility.
		if (mAdapter.getCount() == 0) {
			list.setVisibility(View.GONE);
			view.findViewById(R.id.list_not_available).setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onFavoriteTeamsUpdated(boolean success, int caller) {
		View view = getView();
		if (view != null) {
			// Reloads from the data model on every update and toggles both views in either
			// direction, unlike onCreateView.
			SparseArray<TeamFavorite> teams = SecondScreenDataModel.getInstance().getFavoriteTeams();
			int teamsSize = teams == null ? 0 : teams.size();

			ArrayList<TeamFavorite> teamsList = new ArrayList<TeamFavorite>(teamsSize);
			for (int i = 0; i < teamsSize; i++) {
				teamsList.add(teams.valueAt(i));
			}

			// setData copies these items into the adapter's own list and refreshes the rows.
			mAdapter.setData(teamsList);

			if (mAdapter.getCount() == 0) {
				view.findViewById(R.id.list).setVisibility(View.GONE);
				view.findViewById(R.id.list_not_available).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.list).setVisibility(View.VISIBLE);
				view.findViewById(R.id.list_not_available).setVisibility(View.GONE);
			}
		}
	}

	private class FavoriteClickListener implements FavoriteSubscriptionsTeamsListAdapter.OnFavoriteClickListener {
		@Override
		public void onFavoriteTeamClick(FavoriteSubscriptionsTeamsListAdapter adapter, int groupPos, int childPos) {
			Log.i(DEBUG_TAG, "FavoriteClickListener.onFavoriteTeamClick()");

			// The analytics label is the team id alone; for example, team 87 gives "87".
			PrimaryActivity activity = (PrimaryActivity) getActivity();

			// Send analytics event
			Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),
					String.format("%s-Favorite-Notifications", activity.getAnalyticsKey()),
					String.format("%d", childPos));

			Intent intent = new Intent(getActivity(), SettingsTeamNotificationsActivity.class);

			// The row position finds the TeamFavorite for its competition id, while the team id
			// extra comes straight from childPos.
			TeamFavorite team = (TeamFavorite) mAdapter.getItem(groupPos);
			intent.putExtra(getString(R.string.ARG_COMPETITION), team.getCompetitionId());
			intent.putExtra(getString(R.string.ARG_TEAM_ID), childPos);

			SparseArray<Competition> competitionArray = SecondScreenDataModel.getInstance()
					.getCompetitionsSparseArray();
			Competition competition = competitionArray.get(team.getCompetitionId());
			// The competition name extra is added only when the competition id is found in the
			// sparse array; otherwise it is left out.
			if (competition != null) {
				intent.putExtra(getString(R.string.ARG_COMPETITION_NAME), competition.getName());
			}

			startActivity(intent);

			// Applies the horizontal slide animations to the transition just started, so it must
			// follow startActivity.
			getActivity().overridePendingTransition(R.anim.activity_anim_horizontal_1,
					R.anim.activity_anim_horizontal_2);
		}
	}
}

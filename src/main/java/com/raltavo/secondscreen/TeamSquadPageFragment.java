package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltavo.secondscreen.data.TeamSquad;

/**
 * Fragment that displays a team's lineup page
 */
public class TeamSquadPageFragment extends Fragment {

	/**
	 * Value used when an intent extra is missing
	 */
	private static final int NOT_FOUND = -1;

	/**
	 * The requested team's squad
	 */
	private TeamSquad mTeamSquad;

	/**
	 * The ListView's adapter
	 */
	private TeamSquadListAdapter mAdapter;

	/**
	 * The competition's ID
	 */
	private int mCompetition;

	/**
	 * The match day
	 */
	private int mMatchDay;

	/**
	 * The season year ID
	 */
	private int mSeason;

	/**
	 * The team's ID
	 */
	private int mTeamId;

	/**
	 * The listener registered with the hosting activity
	 */
	private ServicesUpdateReceived mServicesUpdateReceived;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.fragment_team_squad_page, null);
		final TeamActivity activity = (TeamActivity) getActivity();
		// Reads the extras from the hosting activity's intent, not from fragment arguments. The
		// host must be a TeamActivity.
		final Intent intent = activity.getIntent();

		// Any missing extra becomes -1.
		this.mCompetition = intent.getIntExtra(this.getString(R.string.ARG_COMPETITION), NOT_FOUND);
		this.mMatchDay = intent.getIntExtra(this.getString(R.string.ARG_MATCH_DAY), NOT_FOUND);
		this.mSeason = intent.getIntExtra(this.getString(R.string.ARG_SEASON), NOT_FOUND);
		this.mTeamId = intent.getIntExtra(this.getString(R.string.ARG_TEAM_ID), NOT_FOUND);

		final ListView listView = (ListView) view.findViewById(R.id.team_lineup_list);

		// Creates the list's adapter
		this.mAdapter = new TeamSquadListAdapter(activity);

		// Sets the adapter
		listView.setAdapter(this.mAdapter);

		// A new listener holding this view is registered each time the view is created, and
		// unregistered when the view is destroyed.
		this.mServicesUpdateReceived = new ServicesUpdateReceived(view);
		activity.addOnServicesUpdateReceived(this.mServicesUpdateReceived);

		return view;
	}

	@Override
	public void onDestroyView() {

		((TeamActivity) this.getActivity()).removeOnServicesUpdateReceived(this.mServicesUpdateReceived);
		super.onDestroyView();
	}

	/**
	 * Class that listens to the team data updates of the hosting activity
	 */
	private class ServicesUpdateReceived implements TeamActivity.OnServicesUpdateReceived {

		/**
		 * The attached view
		 */
		private final View mView;

		/**
		 * Creates a new ServicesUpdateReceived instance that will handle the loaded services
		 * 
		 * @param view
		 *            The attached view
		 */
		public ServicesUpdateReceived(final View view) {

			this.mView = view;
		}

		@Override
		public void onTeamSquadReceived() {

			// Looks the squad up by season, competition and team on every update.
			if (this.mView != null) {
				// Get data from the model
				TeamSquadPageFragment.this.mTeamSquad = SecondScreenDataModel.getInstance().getTeamSquad(TeamSquadPageFragment.this.mSeason,
						TeamSquadPageFragment.this.mCompetition, TeamSquadPageFragment.this.mTeamId);
				// Checks if data exist
				if (TeamSquadPageFragment.this.mTeamSquad != null && TeamSquadPageFragment.this.mTeamSquad.getPlayerSquadList() != null && TeamSquadPageFragment.this.mTeamSquad.getPlayerSquadList().size() > 0) {
					// Loads the data
					TeamSquadPageFragment.this.mAdapter.setData(mTeamSquad);
					// Squad data exists, so the list is shown. Players without a shirt number are
					// filtered by the adapter, so the list can still be empty.
					this.mView.findViewById(R.id.no_data).setVisibility(View.GONE);
					this.mView.findViewById(R.id.team_lineup_list).setVisibility(View.VISIBLE);
				} else {
					// A null squad, a null list or an empty list shows the no-data view.
					this.mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
					this.mView.findViewById(R.id.team_lineup_list).setVisibility(View.GONE);
				}
			}

		}

		/**
		 * This page ignores standings and calendar updates.
		 */
		@Override
		public void onTeamStandingsReceived() {}

		@Override
		public void onTeamCalendarReceived() {}
	}
}

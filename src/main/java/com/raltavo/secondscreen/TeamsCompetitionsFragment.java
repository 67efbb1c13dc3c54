/*
 * Shows one competition's logo and the list of its teams, taking the season and competition ids
 * from its fragment arguments and the teams from the shared data model. A tap on a row sends an
 * analytics event and then asks the hosting activity to open that team's page with the stored
 * season, competition and team ids. The host must be a PrimaryActivity, since the click handler
 * casts it to one.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.List;

/**
 * Class that has the basic information of a competition and
 * links to the list with all the team pages.
 */
public class TeamsCompetitionsFragment extends Fragment {

	/**
	 * The competition season
	 */
	private int mSeason;

	/**
	 * The competition id
	 */
	private int mCompetition;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A missing key makes Bundle.getInt return 0 instead of failing.
		mSeason = getArguments().getInt(getString(R.string.ARG_SEASON));
		mCompetition = getArguments().getInt(getString(R.string.ARG_COMPETITION));
		final SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
		// If the model returns null, the list adapter reports zero rows rather than failing.
		final List<Team> teamsList = ssdm.getTeamsList(mCompetition);

		final View view = inflater.inflate(R.layout.fragment_teams_competition, null);

		final SecondScreenImageLoader loader = new SecondScreenImageLoader(this.getString(R.string.image_sufix));
		final AsyncImageView competitionImageView = (AsyncImageView) view.findViewById(R.id.team_competition_logo);

		loader.loadCompetition(competitionImageView, mCompetition, SecondScreenImageLoader.ImageQuality.MediumQuality);
		final ListView teamList = (ListView) view.findViewById(R.id.team_competition_list);
		// Creates the list's adapter
		final ListAdapter adapter = new TeamsCompetitionsListAdapter(this.getActivity(), teamsList);
		
		teamList.setOnItemClickListener(new TeamItemClickListener());
		teamList.setAdapter(adapter);

		return view;
	}

	@Override
	public void onViewStateRestored(final Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Class that will handle the clicks on each teamList row
	 */
	private class TeamItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

			// This cast holds only because onCreateView sets a TeamsCompetitionsListAdapter on
			// this list.
			final TeamsCompetitionsListAdapter adapter = (TeamsCompetitionsListAdapter) parent.getAdapter();
			final Team team = (Team) adapter.getItem(position);
			final PrimaryActivity activity = (PrimaryActivity) TeamsCompetitionsFragment.this.getActivity();
			
			// The event strings are built from the host's key and the ids. For example, with key
			// "TM", competition 3 and team 17, they are "TM-Team" and "3-17".
			Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(), String.format("%s-Team", activity.getAnalyticsKey()),
					String.format("%d-%d", TeamsCompetitionsFragment.this.mCompetition, team.getTeamId()));

			// The event is sent before the team page opens, so each tap is recorded even if
			// opening the page then fails.
			activity.openTeam(TeamsCompetitionsFragment.this.mSeason, TeamsCompetitionsFragment.this.mCompetition, team.getTeamId());
		}
	}
}

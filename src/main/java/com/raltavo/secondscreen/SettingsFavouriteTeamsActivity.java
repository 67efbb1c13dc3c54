/*
 * Shows the favourite teams list next to the team pickers of the first two competitions in the
 * data model. Each competition is passed to its picker as fragment arguments. A picker reports a
 * change through onFavoriteTeamsUpdated, and the activity hands it to the list fragment held in
 * mFavoriteTeamsList. When the activity is recreated, the fragments come back from the fragment
 * manager and only that reference is looked up again.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.view.SecondaryActivity;

import java.util.List;

/**
 * Favourite teams picker of the settings: the favourite teams list and the teams of the first two
 * competitions, without accept and cancel. Each change of a team fragment is forwarded to the list.
 */
public class SettingsFavouriteTeamsActivity extends SecondaryActivity implements
		FavoriteTeamsFragment.FavoriteTeamListener {

	private static final String ANALYTICS_CATEGORY = "Settings";
	private static final String ANALYTICS_KEY = "CFG";
	/**
	 * The fragment in favorite_teams_container, seen only through its listener interface; it
	 * receives every forwarded update.
	 */
	private FavoriteTeamsFragment.FavoriteTeamListener mFavoriteTeamsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_favourite_teams);
		setTitle(R.string.kMMMisEquipos);
		// After recreation the fragment manager has already restored all three fragments. Adding
		// them again would stack duplicates, so only the list reference is fetched again.
		if (savedInstanceState != null) {
			mFavoriteTeamsList = (FavoriteTeamsFragment.FavoriteTeamListener) getSupportFragmentManager()
					.findFragmentById(R.id.favorite_teams_container);
			return;
		}

		List<Competition> competitionsList = SecondScreenDataModel.getInstance().getCompetitionsArrayList();
		FavoriteSubscriptionsFragment subscriptionsFragment = new FavoriteSubscriptionsFragment();
		mFavoriteTeamsList = subscriptionsFragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.favorite_teams_container, subscriptionsFragment);
		// Indexes 0 and 1 are taken as they are, so the competitions list must hold at least two
		// entries or get throws.
		ft.add(R.id.bbva_teams_container, createFavoriteTeamsFragment(competitionsList.get(0)));
		ft.add(R.id.adelante_teams_container, createFavoriteTeamsFragment(competitionsList.get(1)));
		ft.commit();
	}

	private FavoriteTeamsFragment createFavoriteTeamsFragment(Competition competition) {
		FavoriteTeamsFragment teamsFragment = new FavoriteTeamsFragment();
		Bundle extras = new Bundle();
		// The argument keys are string resources, so the team fragment has to read them with the
		// same resource names.
		extras.putString(getString(R.string.ARG_COMPETITION_NAME), competition.getName());
		extras.putInt(getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
		extras.putInt(getString(R.string.ARG_SEASON), competition.getSeasonId());
		teamsFragment.setArguments(extras);
		return teamsFragment;
	}

	@Override
	public void onFavoriteTeamsUpdated(boolean added, int favoritesCount) {
		// Passed on unchanged; this activity keeps no count of its own.
		mFavoriteTeamsList.onFavoriteTeamsUpdated(added, favoritesCount);
	}

	@Override
	public String getAnalyticsCategory() {
		return ANALYTICS_CATEGORY;
	}

	@Override
	public String getAnalyticsKey() {
		return ANALYTICS_KEY;
	}
}

/*
 * Shows the favourite-team picker reached after a first login: a subscriptions fragment plus one
 * team fragment for each of the first two competitions in the data model. Team fragments report
 * changes through onFavoriteTeamsUpdated, which forwards them to the subscriptions fragment and
 * scrolls the page. When the accept/cancel extra is set, both buttons set RESULT_OK and close the
 * screen for the caller using REQ_CODE_FAVORITE_TEAMS.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ScrollView;

import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.SecondaryActivity;

import java.util.List;

public class LoginFavouriteTeamsActivity extends
		SecondaryActivity implements FavoriteTeamsFragment.FavoriteTeamListener {

	private static final String ANALYTICS_CATEGORY = "Settings";
	private static final String ANALYTICS_KEY = "CFG";
	/**
	 * LoginActivity starts this screen with this code and matches it in onActivityResult.
	 */
	public static final int REQ_CODE_FAVORITE_TEAMS = 20004;
	/**
	 * Receives forwarded favourite updates; after recreation it is looked up from the fragment
	 * manager, because the freshly built subscriptions fragment is never attached then.
	 */
	private FavoriteTeamsFragment.FavoriteTeamListener mFavoriteTeamsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_favorites);
		
		setTitle(R.string.kFavoritesTitle);
		hideTitleBar();
		
		SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
		// The list must hold at least two competitions, or get(1) below throws.
		List<Competition> competitionsList = ssdm.getCompetitionsArrayList();
		Bundle extras = this.getIntent().getExtras();

		// Create the Fragments
		FavoriteTeamsFragment bbvaTeamsFragment = createFavoriteTeamsFragment(competitionsList
				.get(0));
		FavoriteTeamsFragment adelanteTeamsFragment = createFavoriteTeamsFragment(competitionsList
				.get(1));
		
		FavoriteSubscriptionsFragment subscriptionsFragment = new FavoriteSubscriptionsFragment();
		mFavoriteTeamsList = subscriptionsFragment;
		subscriptionsFragment.setArguments(extras);
		// Fragments are added only on first creation; after recreation the fragment manager
		// restores the earlier ones.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.favorite_teams_container, subscriptionsFragment);
			ft.add(R.id.bbva_teams_container, bbvaTeamsFragment);
			ft.add(R.id.adelante_teams_container, adelanteTeamsFragment);
			ft.commit();
		} else {
			mFavoriteTeamsList = (FavoriteTeamsFragment.FavoriteTeamListener) getSupportFragmentManager()
					.findFragmentById(R.id.favorite_teams_container);
		}
		
		boolean showAcceptCancel = this.getIntent().getBooleanExtra(
				getString(R.string.ARG_ACCEPT_CANCEL), false);
		View acceptButton = findViewById(R.id.accept_button);
		View cancelButton = findViewById(R.id.cancel_button);
		
		if (showAcceptCancel) {
			FavoriteTeamsResultListener onClickListener = new FavoriteTeamsResultListener();
			acceptButton.setOnClickListener(onClickListener);
			cancelButton.setOnClickListener(onClickListener);
			acceptButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			acceptButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Creates a {@code FavoriteTeamsFragment} based on a {@code Competition}.
	 * @param competition
	 * @return {@code FavoriteTeamsFragment} FavoriteTeamsFragment created
	 */
	private FavoriteTeamsFragment createFavoriteTeamsFragment(Competition competition) {
		FavoriteTeamsFragment teamsFragment = new FavoriteTeamsFragment();
		Bundle extras = new Bundle();
		// The competition name, competition id and season id are passed under keys taken from
		// string resources.
		extras.putString(getString(R.string.ARG_COMPETITION_NAME), competition.getName());
		extras.putInt(getString(R.string.ARG_COMPETITION), competition.getCompetitionId());
		extras.putInt(getString(R.string.ARG_SEASON), competition.getSeasonId());
		teamsFragment.setArguments(extras);
		
		return teamsFragment;
	}
	
	@Override
	public String getAnalyticsCategory() {
		return ANALYTICS_CATEGORY;
	}
	
	@Override
	public String getAnalyticsKey() {
		return ANALYTICS_KEY;
	}
	
	private class FavoriteTeamsResultListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Accept and cancel share this listener, so both report RESULT_OK.
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			onBackPressed();
		}

	}

	@Override
	public void onFavoriteTeamsUpdated(boolean added, int favoritesCount) {
		this.mFavoriteTeamsList.onFavoriteTeamsUpdated(added, favoritesCount);
		ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
		// Scrolls 60dp down when a favourite is added and at least two exist, and 60dp up when one
		// is removed and some remain; e.g. going from 1 to 2 scrolls down, from 1 to 0 does not
		// scroll.
		if (added && favoritesCount > 1) {
			scroll.scrollBy(0, (int) SystemUtils.dpToPixel(60,
					LoginFavouriteTeamsActivity.this));
		}
		if (!added && favoritesCount > 0) {
			scroll.scrollBy(0, -(int) SystemUtils.dpToPixel(60,
					LoginFavouriteTeamsActivity.this));
		}
	}

}

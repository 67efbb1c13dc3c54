/*
 * Horizontal lineup page: it gives the base page the horizontal layout, tab styles and child
 * fragment classes, and adds a share button that passes both teams' short names to
 * ShareHelper.shareLineups when a game state exists.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.utils.ShareHelper;

/**
 * Horizontal variant of teams player page
 * 
 * 
 */
public class TeamsPageFragmentHorizontal extends TeamsPageFragment {

	public TeamsPageFragmentHorizontal() {
		super();
	}

	@Override
	protected String getFragmentClassName(String tabId) {
		// Maps each tab id to its horizontal child fragment class; an unknown tab id gives an
		// empty class name.
		return tabId.equals(STARTING_11_TAB) ? Starting11HorizontalFragment.class.getName() : tabId.equals(ON_THE_PITCH_TAB) ? OnThePitchHorizontalFragment.class.getName() : tabId
				.equals(SUBSTITUTES_TAB) ? SubstitutesHorizontalFragment.class.getName() : "";
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Wired after the base class has built the view; the horizontal layout must contain
		// button_share.
		view.findViewById(R.id.button_share).setOnClickListener(new ShareButtonClickListener());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_teams_page_horizontal;
	}

	@Override
	protected int getTabNotCheckedStyle() {
		return R.style.HorizontalLineUpTabNotChecked;
	}

	@Override
	protected int getTabCheckedStyle() {
		return R.style.HorizontalLineUpTabChecked;
	}

	private class ShareButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SecondScreenDataModel secondScreenDataModel = SecondScreenDataModel.getInstance();
			GameState gameState = secondScreenDataModel.getGameState(mSeason, mCompetition, mMatchId);
			// Without a game state for this match the click does nothing.
			if (gameState != null) {
				ShareHelper.shareLineups(getActivity(), gameState.getHome().getName().getShortName(), gameState.getAway().getName().getShortName());
			}
		}
	}
}

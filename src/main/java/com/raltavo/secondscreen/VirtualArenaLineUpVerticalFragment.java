/*
 * Draws a match's line-up on the vertical field, with each team's short name and formation above
 * it. Season, competition and match id come from the activity's intent and key a game-state lookup
 * in the shared data model. The view is filled once on creation and again each time the virtual
 * arena activity reports a new game state, through a listener registered in onCreateView and
 * removed in onDestroyView.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavo.secondscreen.data.GameState;

public class VirtualArenaLineUpVerticalFragment extends FieldVerticalFragment {

	/**
	 * Kept in a field so the very same instance can be removed in onDestroyView.
	 */
	private VirtualArenaActivity.OnServicesUpdateReceived mOnServicesUpdate = new VirtualArenaActivity.OnServicesUpdateReceived() {

		@Override
		public void onGameStateReceived() {
			View view = VirtualArenaLineUpVerticalFragment.this.getView();
			// A callback that arrives after the view is gone changes nothing.
			if(view != null){
				updateInfoContent(view);
				updateTeams(view);
			}
		}

		@Override
		public void onTeamsMatchStatsReceived() {

		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_virtual_arena_lineup_field, null);
		
		// These set fields inherited from FieldVerticalFragment, with -1 for a missing extra, and
		// they must be in place before the update calls below read them.
		mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		updateInfoContent(view);
		updateTeams(view);
		
		VirtualArenaActivity va = (VirtualArenaActivity) getActivity();
		va.addOnServicesUpdateReceived(mOnServicesUpdate);
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		VirtualArenaActivity va = (VirtualArenaActivity) getActivity();
		va.removeOnServicesUpdateReceived(mOnServicesUpdate);
		
		super.onDestroyView();
	}
	
	private void updateTeams(View view) {
		GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
		// Without a game state, the team labels keep whatever text the layout already holds.
		if(gameState != null) {
			((TextView)view.findViewById(R.id.home_team)).setText(gameState.getHome().getName().getShortName() + " " + SecondScreenLib.getFormationString(getActivity(), gameState.getHome().getFormationUsed()));
			((TextView)view.findViewById(R.id.away_team)).setText(gameState.getAway().getName().getShortName() + " " + SecondScreenLib.getFormationString(getActivity(), gameState.getAway().getFormationUsed()));
		}
	}
	
	@Override
	protected void updateInfoContent(View view) {
		updateField(view, true);
	}
}

/*
 * Shows the substitutes of one match in a list. The match id, season and competition come from the
 * hosting activity's intent, and each is -1 when absent. The game state is loaded from
 * SecondScreenDataModel into a SubstitutesAdapter. The adapter is filled again whenever the host,
 * MatchActivity or VirtualArenaActivity, reports a new game state. Tapping a player row passes
 * that player and its team to the listener set through setPlayerSelectionListener.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavo.secondscreen.data.GameState;

/**
* UI Fragment to hold team substitutes data information.
*/
public class SubstitutesVerticalFragment extends Fragment {
	protected int mMatchId;
	protected int mSeason;
	protected int mCompetition;
	private SubstitutesAdapter mAdapter;
	private OnPlayerClickListener mPlayersClickListener = new OnPlayerClickListener();
	/**
	 * Optional; while it is null, taps on list rows do nothing.
	 */
	private FieldFragment.PlayerSelectionListener mSelectionListener;

	
	public SubstitutesVerticalFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the parent container's layout params are not applied to the inflated
		// view.
		View view = inflater.inflate(R.layout.fragment_substitutes_vertical, null);
		mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);

		mAdapter = new SubstitutesAdapter(getActivity());
		ListView substitutesList = (ListView)view.findViewById(R.id.substitutes_list);
		substitutesList.setOnItemClickListener(mPlayersClickListener);
		substitutesList.setAdapter(mAdapter);

		// First fill from whatever the data model already holds; later refills come through
		// ServicesUpdateReceived.
		GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
		mAdapter.setData(gameState);

		// Only these two host types register for updates; under any other activity the list keeps
		// this first snapshot.
		Activity activity = getActivity();
		if (activity instanceof MatchActivity)
			((MatchActivity)activity).addOnServicesUpdateReceived(new ServicesUpdateReceived());
		else if (activity instanceof VirtualArenaActivity)
			((VirtualArenaActivity)activity).addOnServicesUpdateReceived(new ServicesUpdateReceived());
		
		return view;
	}
	
	public void setPlayerSelectionListener(FieldFragment.PlayerSelectionListener listener) {
		mSelectionListener = listener;
	}
	
	/**
	 * One listener type serves both hosts; only game-state updates affect the list, so the other
	 * callbacks are empty.
	 */
	private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived, VirtualArenaActivity.OnServicesUpdateReceived {
		@Override
		public void onGameStateReceived() {
			GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
			mAdapter.setData(gameState);
		}
		@Override
		public void onTopFiveReceived() { }
		@Override
		public void onPregameStatsReceived() { }
		@Override
		public void onTeamsMatchStatsReceived() { }
	}

	private class OnPlayerClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// View type 1 marks a player row in the substitutes list
			if ((mSelectionListener != null) && (mAdapter.getItemViewType(position) == 1)) {
				SubstitutesAdapter.Sub player = (SubstitutesAdapter.Sub)mAdapter.getItem(position);
				GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
				
				// The tapped player's team id is matched against home and away; if neither
				// matches, nothing is sent. The player passed on is getSubOld when it is set,
				// otherwise getSubCurrent.
				int selectedTeamId = player.getTeam().getTeamId();
				if (gameState.getHome().getTeamId() == selectedTeamId)
					mSelectionListener.onPlayerSelected(gameState.getHome(), player.getSubOld() != null ? player.getSubOld() : player.getSubCurrent());
				else if (gameState.getAway().getTeamId() == selectedTeamId)
					mSelectionListener.onPlayerSelected(gameState.getAway(), player.getSubOld() != null ? player.getSubOld() : player.getSubCurrent());
			}
		}
	}
}

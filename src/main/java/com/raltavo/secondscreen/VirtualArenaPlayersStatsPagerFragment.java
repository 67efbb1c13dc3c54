/*
 * Hosts the player stats ViewPager. While creating its view, it reads season, competition and
 * match ids from the activity's launch intent, falling back to -1 when an extra is missing. When
 * attached, it keeps its parent fragment as the PlayerProvider if the parent implements it. It
 * also declares the two callback interfaces that the stat pages implement for player selection and
 * stats refresh.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VirtualArenaPlayersStatsPagerFragment extends VirtualArenaStatsPagerFragment {
	private static final String DEBUG_TAG = VirtualArenaPlayersStatsPagerFragment.class.getSimpleName();
	protected int mSeason;
	protected int mCompetitionId;
	protected int mGameId;
	private PlayerProvider mPlayerProvider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ids are read before super.onCreateView, so they are set before the base pager builds
		// its pages.
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON),-1);
        mCompetitionId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION),-1);
        mGameId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID),-1);
        
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null && parentFragment instanceof PlayerProvider) {
			// When the parent is not a PlayerProvider, only an error is logged and the field stays
			// null.
			mPlayerProvider = (PlayerProvider) parentFragment;
		} else {
			Log.e(DEBUG_TAG,
					String.valueOf(VirtualArenaPlayersStatsPagerFragment.class)
							+ " must have a player provider in order to show stats");
		}
		super.onAttach(activity);
	}

	// /////////////////////////////////////
	// // PLAYER SELECTION - STATS LISTENER ////
	// /////////////////////////////////////
	public interface PlayerSelectionListener {
		/**
		 * playerPosition is the selection slot, which the pages read as 0 or 1, and playerId is
		 * the chosen player.
		 */
		public void onPlayerSelected(int playerPosition, int playerId);
	}
	
	public interface PlayerStatsUpdateListener {
		/**
		 * Called with no payload, so listeners read the latest stats from the data model
		 * themselves.
		 */
		public void onStatsUpdated();
	}
	
	@Override
	protected FragmentPagerAdapter getAdapter() {
		// Reuses the existing adapter when there is one, and otherwise builds a fresh one bound to
		// this fragment.
		return (mAdapter!=null)?mAdapter:new VirtualArenaPlayersStatsAdapter(this);
	}
	
	@Override
	protected String getStatsInfoFilename() {

		// Names the help page shown for player stats.
		return "info_stats_player.html";
	}
}

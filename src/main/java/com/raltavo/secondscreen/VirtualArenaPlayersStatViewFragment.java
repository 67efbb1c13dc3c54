/*
 * Base for every player-comparison stat page. Once attached, it finds a PlayerProvider two
 * fragment levels up, which supplies the two selected players. When the user picks a player,
 * onPlayerSelected asks the server for that player's match stats, and a successful response
 * triggers updateContentView. While resumed, the page also registers as a stats-update listener on
 * a VirtualArenaStatsFragment grandparent, and each onStatsUpdated call redraws it. Every redraw
 * animates only when the page's user-visible hint is set.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;

abstract public class VirtualArenaPlayersStatViewFragment extends VirtualArenaStatsViewFragment implements VirtualArenaPlayersStatsPagerFragment.PlayerSelectionListener, VirtualArenaPlayersStatsPagerFragment.PlayerStatsUpdateListener{
	private static final String DEBUG_TAG = VirtualArenaPlayersStatViewFragment.class.getSimpleName();
	/**
	 * Set only in onAttach; subclasses check it for null before reading the selected players.
	 */
	protected PlayerProvider mPlayerProvider;

	@Override
	public void onResume() {
		((VirtualArenaActivity) getActivity()).removeOnServicesUpdateReceived(mOnServicesUpdate);
		// This assumes the fragment is nested inside a parent fragment, because
		// getParentFragment() is dereferenced directly.
		Fragment parentFragment = getParentFragment().getParentFragment();
		if(parentFragment != null && parentFragment instanceof VirtualArenaStatsFragment)
			((VirtualArenaStatsFragment) parentFragment).addPlayerStatsUpdateListener(this);
		
		super.onResume();
	}

	@Override
	public void onPause() {
		// Mirrors onResume, so the grandparent only calls pages that are resumed.
		Fragment parentFragment = getParentFragment().getParentFragment();
		if(parentFragment != null && parentFragment instanceof VirtualArenaStatsFragment)
			((VirtualArenaStatsFragment) parentFragment).removePlayerStatsUpdateListener(this);
		super.onPause();
	}
	
	@Override
	public void onAttach(Activity activity) {
		Fragment parentFragment = getParentFragment();
		Fragment grandPaFragment = parentFragment.getParentFragment();
		// Registration happens once per attach, and the provider then calls onPlayerSelected
		// whenever either slot changes.
		if (grandPaFragment != null && grandPaFragment instanceof PlayerProvider) {
			mPlayerProvider = (PlayerProvider) grandPaFragment;
			mPlayerProvider.addPlayerSelectionListener(this);

		}else{
			Log.e(DEBUG_TAG,
					String.valueOf(VirtualArenaPlayersStatViewFragment.class)
							+ " must have a player provider in order to show stats");
		}
		super.onAttach(activity);
	}

	// *******************************//
	// **** PLAYER PROVIDER LISTENER ****//
	// *******************************//
	@Override
	public void onPlayerSelected(int playerPosition, int playerId) {
		Log.d(DEBUG_TAG, "Player selected[" + playerPosition
				+ "]: " + playerId);
		// The response only reports success. The stats themselves are read from
		// SecondScreenDataModel when the view updates.
		SecondScreenServerInterface.getInstance().getPlayerMatchStats(getActivity(),
				mSeason, mCompetitionId, mGameId, playerId,
				new OnPlayerMatchStatsReceived());
	}
	
	// *******************************//
	// ***** PLAYER STATS LISTENER *****//
	// *******************************//
	@Override
	public void onStatsUpdated() {
		Log.v(getClass().getSimpleName(), "onStatsUpdated");
		// Using the visibility hint as the animate flag means pages the user is not looking at
		// refresh their values without running animations.
		updateContentView(getUserVisibleHint());
		
	}
	
	// *******************************//
	// *** BROKER RESPONSE LISTENER ***//
	// *******************************//
	private class OnPlayerMatchStatsReceived implements
			NotifyResponseReceived {

		@Override
		public void responseReceived(boolean success, Throwable throwable,
				Object objectResponse) {
			// On failure only a log line is written, and the view keeps its previous content.
			if (success) {
				Log.d(DEBUG_TAG, "responseReceived.success");
				updateContentView(getUserVisibleHint());
			} else {
				Log.d(DEBUG_TAG, "responseReceived.error");
			}
		}
		
	}
	
}

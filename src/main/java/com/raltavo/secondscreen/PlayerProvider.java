/*
 * Supplies the selected player and goalkeeper for a match and registers PlayerSelectionListener
 * callbacks.
 */
package com.raltavo.secondscreen;

import com.raltavo.secondscreen.data.PlayerLineup;

public interface PlayerProvider {
	
	public PlayerLineup getSelectedPlayer(int matchId);
	
	public PlayerLineup getSelectedGoalKeeper(int matchId);
	
	public void addPlayerSelectionListener(VirtualArenaPlayersStatsPagerFragment.PlayerSelectionListener listener);
}

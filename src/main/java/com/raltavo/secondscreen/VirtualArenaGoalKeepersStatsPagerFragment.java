/*
 * Goalkeeper version of the stats pager: it supplies the goalkeeper stats adapter and the player
 * stats info page name.
 */
package com.raltavo.secondscreen;

import android.support.v4.app.FragmentPagerAdapter;

public class VirtualArenaGoalKeepersStatsPagerFragment extends VirtualArenaStatsPagerFragment {

	@Override
	protected FragmentPagerAdapter getAdapter() {
		return new VirtualArenaGoalKeepersStatsAdapter(this);
	}

	@Override
	protected String getStatsInfoFilename() {
		return "info_stats_player.html";
	}

}

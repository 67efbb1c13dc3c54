/*
 * Gives the shared stats pager the team stats adapter and info_stats_team.html as its stats info
 * file.
 */
package com.raltavo.secondscreen;

import android.support.v4.app.FragmentPagerAdapter;

public class VirtualArenaTeamStatsPagerFragment extends VirtualArenaStatsPagerFragment
{		
	@Override
	protected FragmentPagerAdapter getAdapter()
	{
		return new VirtualArenaTeamStatsAdapter(this);
	}

	@Override
	protected String getStatsInfoFilename()
	{
		return "info_stats_team.html";
	}
}

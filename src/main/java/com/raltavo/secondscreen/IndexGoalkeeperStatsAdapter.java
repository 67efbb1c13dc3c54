/*
 * Shows two comparator rows for goalkeepers, goalkeeper events and team points, each with both
 * players' rank position and total.
 */
package com.raltavo.secondscreen;

import android.content.Context;

public class IndexGoalkeeperStatsAdapter extends IndexBaseStatsAdapter {

	public IndexGoalkeeperStatsAdapter(Context c) {
		super(c);
	}

	@Override
	public int getCount() {
		// Both rows appear as soon as either player is present, and none appear when both are
		// missing.
		return mIndexPlayers[0] == null && mIndexPlayers[1] == null ? 0 : 2;
	}

	@Override
	protected void updateView(int index, ViewHolder holder) {

		Context context = mInflater.getContext();
		
		// -1 marks a missing side, so drawIndexStat leaves that side's texts empty.
		int homePos = -1, awayPos = -1, homeTotal = -1, awayTotal = -1;
		String title = "";
		
		switch (index) {
		
			case 0:
			{
				if (mIndexPlayers[0] != null) {
					homePos = mIndexPlayers[0].getGkEventsPos().intValue();
					homeTotal = mIndexPlayers[0].getGkEvents().intValue();
				}
				
				if (mIndexPlayers[1] != null) {
					awayPos = mIndexPlayers[1].getGkEventsPos().intValue();
					awayTotal = mIndexPlayers[1].getGkEvents().intValue();
				}
				
				title = context.getString(R.string.kIndiceStatGKEvents);
				break;
			}
			
			case 1:
			{
				if (mIndexPlayers[0] != null) {
					homePos = mIndexPlayers[0].getTeamPointsPos().intValue();
					homeTotal = mIndexPlayers[0].getTeamPoints().intValue();
				}
				
				if (mIndexPlayers[1] != null) {
					awayPos = mIndexPlayers[1].getTeamPointsPos().intValue();
					awayTotal = mIndexPlayers[1].getTeamPoints().intValue();
				}

				title = context.getString(R.string.kIndiceStatTeamPoints);
				break;
			}
		
		}
		
		drawIndexStat(title, homePos, awayPos, homeTotal, awayTotal, holder);
		
	}
	
}

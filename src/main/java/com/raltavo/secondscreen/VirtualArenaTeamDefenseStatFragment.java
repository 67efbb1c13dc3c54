/*
 * Shows the defence page: interceptions, tackles, clearances, shots conceded inside and outside
 * the box and penalties faced, each drawn as a home versus away row by the inherited updateStat
 * from SecondScreenDataModel stats for this game.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.TeamsMatchStats;

public class VirtualArenaTeamDefenseStatFragment extends VirtualArenaStatsViewFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Sets the inherited mForceAnimation flag; the other team stat pages here never set it.
		mForceAnimation = true;
		// Replaces the base class view with the defence layout, inflated without a parent.
		view = inflater.inflate(R.layout.fragment_virtual_arena_team_defense_stat, null);
		return view;
	}

	@Override
	protected void updateContentView(boolean playAnimations)
	{
		// Stats are fetched before the view check, so the lookup runs even when there is no view
		// to fill.
		TeamsMatchStats teamStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetitionId, mGameId);
		View view = getView();

		if(view!=null)
		{
			if(teamStats!=null)
			{
				View interceptacionesLayout = view.findViewById(R.id.intercaptaciones_layout);
				updateStat(interceptacionesLayout, R.string.kAVDEEInterceptaciones, teamStats.getHome().getInterception(), teamStats.getAway().getInterception(), true, playAnimations);

				View tacklesDoneLayout = view.findViewById(R.id.tackles_done_layout);
				// The fourth updateStat argument is false for tackles, tackles won, shots conceded
				// and penalties and true for interceptions and clearances; it is passed through
				// unchanged.
				updateStat(tacklesDoneLayout, R.string.kAVDEETacklesHechos, teamStats.getHome().getTotalTackle(), teamStats.getAway().getTotalTackle(), false, playAnimations);

				View tacklesWonLayout = view.findViewById(R.id.tackles_won_layout);
				// Tackle success percentages are doubles truncated to int, e.g. 72.8 becomes 72.
				updateStat(tacklesWonLayout, R.string.kAVDEETacklesGanados, (int)teamStats.getHome().getTacklesWonPer(), (int)teamStats.getAway().getTacklesWonPer(), false, playAnimations);

				View despejesLayout = view.findViewById(R.id.despejes_layout);
				updateStat(despejesLayout, R.string.kAVDEEDespejes, teamStats.getHome().getTotalClearance(), teamStats.getAway().getTotalClearance(), true, playAnimations);

				View shotsInsideBoxLayout = view.findViewById(R.id.remates_area_layot);
				updateStat(shotsInsideBoxLayout, R.string.kAVDEERematesDentroArea, teamStats.getHome().getAttemptsConcededIbox(), teamStats.getAway().getAttemptsConcededIbox(), false, playAnimations);

				View shotsOutsideBoxLayout = view.findViewById(R.id.remates_lejanos_layout);
				updateStat(shotsOutsideBoxLayout, R.string.kAVDEERematesFueraAreaDef, teamStats.getHome().getAttemptsConcededObox(), teamStats.getAway().getAttemptsConcededObox(), false, playAnimations);

				View penaltisLayout = view.findViewById(R.id.penaltis_layout);
				updateStat(penaltisLayout, R.string.kAVDEEPenaltis, teamStats.getHome().getPenaltyFaced(), teamStats.getAway().getPenaltyFaced(), false, playAnimations);
			}
		}
	}
}

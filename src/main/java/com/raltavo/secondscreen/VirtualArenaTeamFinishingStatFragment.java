/*
 * Shows the finishing page: goals, total shots, shots on target, shots from outside the box,
 * conversion and accuracy percentages and blocked shots, each drawn as a home versus away row by
 * the inherited updateStat from SecondScreenDataModel stats for this game.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.TeamsMatchStats;

public class VirtualArenaTeamFinishingStatFragment extends VirtualArenaStatsViewFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The base class view is discarded in favour of the finishing layout, inflated without a
		// parent.
		view = inflater.inflate(R.layout.fragment_virtual_arena_team_finishing_stat, null);
		return view;
	}

	@Override
	protected void updateContentView(boolean playAnimations)
	{
		TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetitionId, mGameId);
		View view = getView();

		// Nothing is redrawn if stats have not arrived or the view is gone, so earlier values stay
		// on screen.
		if(teamMatchStats!=null && view!=null)
		{
			View goalsLayout = view.findViewById(R.id.goals_layout);
			updateStat(goalsLayout, R.string.kAVDEEGoles, teamMatchStats.getHome().getGoals(), teamMatchStats.getAway().getGoals(), true, playAnimations);

			View shotsLayout = view.findViewById(R.id.remates_layout);
			updateStat(shotsLayout, R.string.kAVDEERematesTotales, teamMatchStats.getHome().getTotalScoringAtt(), teamMatchStats.getAway().getTotalScoringAtt(), true, playAnimations);

			View shotsOnTargetLayout = view.findViewById(R.id.remates_a_puerta_layout);
			updateStat(shotsOnTargetLayout, R.string.kAVDEERematesPuerta, teamMatchStats.getHome().getOntargetScoringAtt(), teamMatchStats.getAway().getOntargetScoringAtt(), true, playAnimations);

			View rematesLejanosLayout = view.findViewById(R.id.remates_fuera_del_area_layout);
			// Outside-box attempts here come from getAttObox, unlike the conceded figures used on
			// the defence page.
			updateStat(rematesLejanosLayout, R.string.kAVDEERematesFueraAreaFin, teamMatchStats.getHome().getAttObox(), teamMatchStats.getAway().getAttObox(), true, playAnimations);

			View efectividadRematesLayout = view.findViewById(R.id.efectividad_remates_layout);
			// Conversion and accuracy percentages are doubles truncated toward zero before
			// display: 33.3 shows as 33.
			updateStat(efectividadRematesLayout, R.string.kAVDEEEfectividadRemates, (int)teamMatchStats.getHome().getGoalConvPer(), (int)teamMatchStats.getAway().getGoalConvPer(), true, playAnimations);

			View precisionRematesLayout = view.findViewById(R.id.precision_remates_layout);
			updateStat(precisionRematesLayout, R.string.kAVDEEPrecisionRemates, (int)teamMatchStats.getHome().getShootAccurPer(), (int)teamMatchStats.getAway().getShootAccurPer(), true, playAnimations);

			View rematesBloqueadosLayout = view.findViewById(R.id.remates_bloqueados_layout);
			updateStat(rematesBloqueadosLayout, R.string.kAVDEERematesBloqueados, teamMatchStats.getHome().getBlockedScoringAtt(), teamMatchStats.getAway().getBlockedScoringAtt(), true, playAnimations);
		}
	}
}

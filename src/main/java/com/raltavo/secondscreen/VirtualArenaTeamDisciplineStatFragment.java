/*
 * Shows the discipline page with fouls committed, yellow cards and red cards for home and away,
 * each row drawn by the inherited updateStat from the stats held in SecondScreenDataModel.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.TeamsMatchStats;

public class VirtualArenaTeamDisciplineStatFragment extends VirtualArenaStatsViewFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Discards the base class view and returns this page's layout, inflated without a parent.
		view = inflater.inflate(R.layout.fragment_virtual_arena_team_discipline_stat, null);
		return view;
	}

	@Override
	protected void updateContentView(boolean playAnimations)
	{
		TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetitionId, mGameId);
		View disciplinaLayout = getView();

		// Both stats and view must exist; otherwise the page keeps what it last showed.
		if(teamMatchStats!=null && disciplinaLayout!=null)
		{
			View faltasLayout = disciplinaLayout.findViewById(R.id.faltas_layout);
			// Fouls committed come from getFkFoulLost; all three rows pass integer counts as they
			// are.
			updateStat(faltasLayout, R.string.kAVDEEFaltasCometidas, teamMatchStats.getHome().getFkFoulLost(), teamMatchStats.getAway().getFkFoulLost(), true, playAnimations);

			View tarjetasAmarillasLayout = disciplinaLayout.findViewById(R.id.tarjetas_amarillas_layout);
			updateStat(tarjetasAmarillasLayout, R.string.kAVDEETarjetasAmarillas, teamMatchStats.getHome().getTotalYelCard(), teamMatchStats.getAway().getTotalYelCard(), true, playAnimations);

			View tarjetasRojasLayout = disciplinaLayout.findViewById(R.id.tarjetas_rojas_layout);
			updateStat(tarjetasRojasLayout, R.string.kAVDEETarjetasRojas, teamMatchStats.getHome().getTotalRedCard(), teamMatchStats.getAway().getTotalRedCard(), true, playAnimations);
		}
	}
}

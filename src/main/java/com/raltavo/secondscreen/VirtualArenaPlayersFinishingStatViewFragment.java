/*
 * Shows two selected players side by side across seven finishing statistics: goals, total
 * attempts, on-target attempts, attempts from outside the box, shot efficiency, shot accuracy and
 * blocked attempts. The inherited refresh hook reads both players' match stats from the shared
 * data model, keyed by season, competition, game and player id, and passes each pair of values to
 * updateStat. Nothing is drawn until both players' stats are available.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.PlayerMatchStat;

public class VirtualArenaPlayersFinishingStatViewFragment extends
		VirtualArenaPlayersStatViewFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The super call still runs its setup, but its returned view is discarded and this
		// fragment's own layout is used instead.
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with a null parent means the root's layout params come from the container the
		// fragment manager attaches it to.
		View v = inflater.inflate(
				R.layout.fragment_virtual_arena_players_finishing_stat, null);
		return v;
	}

	@Override
	protected void updateContentView(boolean animate) {
		View v = getView();
		// getView() is null before onCreateView or after the view is destroyed, and the provider
		// is null when onAttach found no PlayerProvider grandparent.
		if (v != null && mPlayerProvider != null) {
			// Slots 0 and 1 of the provider are the left and right players; every stat row keeps
			// that order.
			PlayerMatchStat player1 = SecondScreenDataModel.getInstance()
					.getPlayerMatchStats(mSeason, mCompetitionId, mGameId,
							mPlayerProvider.getSelectedPlayer(0).getId());
			PlayerMatchStat player2 = SecondScreenDataModel.getInstance()
					.getPlayerMatchStats(mSeason, mCompetitionId, mGameId,
							mPlayerProvider.getSelectedPlayer(1).getId());
			// If either player's stats are not loaded yet, nothing is updated and the earlier
			// values stay on screen.
			if (player1 != null && player2 != null) {
				
				updateStat(v.findViewById(R.id.goals_layout),
						R.string.kAVDEEGoles, 
						player1.getTotalGoals(),
						player2.getTotalGoals(),
						true,
						animate);
				
				updateStat(v.findViewById(R.id.remates_layout),
						R.string.kAVDEERematesTotales,
						player1.getTotalAttempts(),
						player2.getTotalAttempts(), 
						true,
						animate);
				
				updateStat(v.findViewById(R.id.remates_a_puerta_layout),
						R.string.kAVDEERematesPuerta, 
						player1.getOnTargetScoringAttempts(),
						player2.getOnTargetScoringAttempts(),
						true,
						animate);
				
				updateStat(v.findViewById(R.id.remates_fuera_del_area_layout),
						R.string.kAVDEERematesFueraAreaFin,
						player1.getAttOutbox(), 
						player2.getAttOutbox(),
						true,
						animate);

				// The percentages are truncated, not rounded, before display, so 66.9 is shown as
				// 66.
				updateStat(v.findViewById(R.id.efectividad_remates_layout),
						R.string.kAVDEEEfectividadRemates,
						(int)player1.getShotEfficiencePer(),
						(int)player2.getShotEfficiencePer(), 
						true,
						animate);
				
				updateStat(v.findViewById(R.id.precision_remates_layout),
						R.string.kAVDEEPrecisionRemates, 
						(int)player1.getShotAccuracyPer(),
						(int)player2.getShotAccuracyPer(), 
						true,
						animate);

				updateStat(v.findViewById(R.id.remates_bloqueados_layout),
						R.string.kAVDEERematesBloqueados, 
						player1.getBlockedScoringAtt(),
						player2.getBlockedScoringAtt(), 
						true,
						animate);
				
			}			
		}
	}

}

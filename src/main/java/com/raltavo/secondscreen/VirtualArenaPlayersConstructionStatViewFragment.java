/*
 * Fills a side-by-side comparison of aerial, passing, cross and assist numbers for the two players
 * the player provider has selected. onCreateView lets the base class do its setup, then returns
 * this fragment's own layout. updateContentView fetches each player's match stats from the data
 * model by season, competition, game and player id. It then calls updateStat once per row, using 0
 * for a player who has no stats.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.PlayerMatchStat;

public class VirtualArenaPlayersConstructionStatViewFragment extends VirtualArenaPlayersStatViewFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is discarded; only its setup side effects matter here, and the returned
        // view is the construction layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_virtual_arena_players_construction_stat, null);
    }

    @Override
    protected void updateContentView(boolean animate) {
        // getView is null before the view exists or after it is destroyed, and with no provider
        // there are no players to compare; either way nothing is updated.
        View view = getView();
        if (view != null) {
            if (mPlayerProvider != null) {
                // Both selected players, index 0 and index 1, must exist. A null selection throws
                // here before any row is drawn.
                PlayerMatchStat playerA = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedPlayer(0).getId());
                PlayerMatchStat playerB = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedPlayer(1).getId());
                updateStat(view.findViewById(R.id.duelos_aereos_layout), R.string.kAVDEEDuelosAereos, (playerA != null) ? playerA.getTotalAerial() : 0, (playerB != null) ? playerB.getTotalAerial() : 0, true, animate);
                // The int cast drops any fractional part of a percentage, so a value of 66.7 is
                // shown as 66.
                updateStat(view.findViewById(R.id.duelos_aereos_ganados_layout), R.string.kAVDEEDuelosAereosGanados, (int)((playerA != null) ? playerA.getAerialWonPer() : 0), (int)((playerB != null) ? playerB.getAerialWonPer() : 0), true, animate);

                updateStat(view.findViewById(R.id.pases_totales_layout), R.string.kAVDEEPasesTotales, (playerA != null) ? playerA.getTotalPass() : 0, (playerB != null) ? playerB.getTotalPass() : 0, true, animate);
                updateStat(view.findViewById(R.id.pases_en_largo_layout), R.string.kAVDEEPasesCompletados, (int)((playerA != null) ? playerA.getAccuratePassPer() : 0), (int)((playerB != null) ? playerB.getAccuratePassPer() : 0), true, animate);
                updateStat(view.findViewById(R.id.pases_completados_layout), R.string.kAVDEEPasesLargo, (playerA != null) ? playerA.getTotalLongPass() : 0, (playerB != null) ? playerB.getTotalLongPass() : 0, true, animate);

                updateStat(view.findViewById(R.id.centros_layout), R.string.kAVDEECentros, (playerA != null) ? playerA.getTotalCross() : 0, (playerB != null) ? playerB.getTotalCross() : 0, true, animate);
                updateStat(view.findViewById(R.id.centros_completados_layout), R.string.kAVDEECentrosCompletados, (int)((playerA != null) ? playerA.getAccurateCrossPer() : 0), (int)((playerB != null) ? playerB.getAccurateCrossPer() : 0), true, animate);

                updateStat(view.findViewById(R.id.asistencias_layout), R.string.kAVDEJAsistencias, (playerA != null) ? playerA.getAssist() : 0, (playerB != null) ? playerB.getAssist() : 0, true, animate);
                updateStat(view.findViewById(R.id.asistencias_de_gol_layout), R.string.kAVDEJAsistenciasGol, (playerA != null) ? playerA.getGoalAssist() : 0, (playerB != null) ? playerB.getGoalAssist() : 0, true, animate);
            }
        }
    }
}

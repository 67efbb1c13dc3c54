/*
 * Fills a side-by-side comparison of fouls, yellow cards and red cards for the two selected
 * players. Stats come from the data model by season, competition, game and player id. The three
 * rows are only written when both players have stats.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.PlayerMatchStat;

public class VirtualArenaPlayersDisciplinaryStatViewFragment extends VirtualArenaPlayersStatViewFragment {

    private final static String DEBUG_TAG = VirtualArenaPlayersDisciplinaryStatViewFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_virtual_arena_players_discipline_stat, null);
    }

    @Override
    protected void updateContentView(boolean animate) {
        View view = getView();
        if (view != null) {
            if (mPlayerProvider != null) {
                PlayerMatchStat playerA = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedPlayer(0).getId());
                PlayerMatchStat playerB = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedPlayer(1).getId());
                // Unlike the other stat fragments, there is no fallback to 0 here. If either
                // player has no stats, all three rows keep whatever they showed before.
                if (playerA != null && playerB != null) {
                    updateStat(view.findViewById(R.id.faltas_layout), R.string.kAVDEEFaltasCometidas, playerA.getTotalFaults(), playerB.getTotalFaults(), true, animate);

                    updateStat(view.findViewById(R.id.tarjetas_amarillas_layout), R.string.kAVDEETarjetasAmarillas, playerA.getTotalYelCard(), playerB.getTotalYelCard(), true, animate);
                    updateStat(view.findViewById(R.id.tarjetas_rojas_layout), R.string.kAVDEETarjetasRojas, playerA.getTotalRedCard(), playerB.getTotalRedCard(), true, animate);
                }
            }
        }
    }
}

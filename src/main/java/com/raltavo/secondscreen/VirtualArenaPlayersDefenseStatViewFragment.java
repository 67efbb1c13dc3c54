/*
 * Fills a side-by-side comparison of defensive numbers for the two selected players:
 * interceptions, tackles, clearances, shots in and outside the box, and penalties. Stats are
 * fetched per player from the data model by season, competition, game and player id. A player
 * without stats shows 0 in every row. The fragment also turns on forced animation for its base
 * class.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.PlayerMatchStat;

public class VirtualArenaPlayersDefenseStatViewFragment extends VirtualArenaPlayersStatViewFragment {
    private final static String DEBUG_TAG = VirtualArenaPlayersDefenseStatViewFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Set after the base setup returns, so this value is the one in place when the view is
        // created.
        mForceAnimation = true;
        return inflater.inflate(R.layout.fragment_virtual_arena_players_defense_stat, null);
    }

    @Override
    protected void updateContentView(boolean animate) {
        View view = getView();
        if (view != null) {
            if (mPlayerProvider != null) {
                // Both selections, index 0 and index 1, must be non-null, or the id lookup throws
                // before any row is drawn.
                PlayerMatchStat playerA = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedPlayer(0).getId());
                PlayerMatchStat playerB = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedPlayer(1).getId());
                updateStat(view.findViewById(R.id.intercaptaciones_layout), R.string.kAVDEEInterceptaciones, (playerA != null) ? playerA.getInterceptions() : 0, (playerB != null) ? playerB.getInterceptions() : 0, true, animate);

                // Rows differ in the fifth updateStat argument. It is true only for the
                // interceptions and clearances rows and false for the other five.
                updateStat(view.findViewById(R.id.tackles_done_layout), R.string.kAVDEETacklesHechos, (playerA != null) ? playerA.getTotalTackle() : 0, (playerB != null) ? playerB.getTotalTackle() : 0, false, animate);
                // The int cast drops any fractional part of the tackles-won value.
                updateStat(view.findViewById(R.id.tackles_won_layout), R.string.kAVDEETacklesGanados, (int)((playerA != null) ? playerA.getTaclkesWon() : 0), (int)((playerB != null) ? playerB.getTaclkesWon() : 0), false, animate);

                updateStat(view.findViewById(R.id.despejes_layout), R.string.kAVDEEDespejes, (playerA != null) ? playerA.getTotalClearance() : 0, (playerB != null) ? playerB.getTotalClearance() : 0, true, animate);

                updateStat(view.findViewById(R.id.remates_area_layot), R.string.kAVDEERematesDentroArea, (playerA != null) ? playerA.getAttInbox() : 0, (playerB != null) ? playerB.getAttInbox() : 0, false, animate);
                updateStat(view.findViewById(R.id.remates_lejanos_layout), R.string.kAVDEERematesFueraAreaDef, (playerA != null) ? playerA.getAttOutbox() : 0, (playerB != null) ? playerB.getAttOutbox() : 0, false, animate);

                updateStat(view.findViewById(R.id.penaltis_layout), R.string.kAVDEEPenaltis, (playerA != null) ? playerA.getPenaltyFaced() : 0, (playerB != null) ? playerB.getPenaltyFaced() : 0, false, animate);
            }
        }
    }
}

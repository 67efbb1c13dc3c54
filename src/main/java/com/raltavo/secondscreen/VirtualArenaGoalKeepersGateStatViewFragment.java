/*
 * Shows a side-by-side comparison of goalkeeping stats for the two goalkeepers selected by the
 * player provider. It builds on the players stat fragment: the parent's onCreateView still runs,
 * but its returned view is discarded in favour of this fragment's goalkeeper layout, and the
 * inherited force-animation flag is set. updateContentView reads each keeper's match stats from
 * the shared data model and fills five stat rows through the inherited updateStat.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.PlayerMatchStat;

public class VirtualArenaGoalKeepersGateStatViewFragment extends VirtualArenaPlayersStatViewFragment {
	private static final String DEBUG_TAG = VirtualArenaGoalKeepersGateStatViewFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mForceAnimation = true;

		return inflater.inflate(R.layout.fragment_virtual_arena_goalkeepers_gate_stat, null);
	}

	@Override
	protected void updateContentView(final boolean playAnimations) {
		View view = getView();
		// Nothing is drawn until the view exists and a player provider has been set.
		if (view != null && mPlayerProvider != null) {
			// Indices 0 and 1 are the two compared keepers; p1 supplies the first value and p2 the
			// second in every row.
			PlayerMatchStat p1 = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedGoalKeeper(0).getId());
			PlayerMatchStat p2 = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId, mGameId, mPlayerProvider.getSelectedGoalKeeper(1).getId());
			// If either keeper has no stats, every row is left as it was.
			if (p1 != null && p2 != null) {
				int penal1 = p1.getPenaltyFaced();
				int penal2 = p2.getPenaltyFaced();
				updateStat(view.findViewById(R.id.penaltis_recibidos_layout), R.string.kAVDPCPenaltyFaced, penal1, penal2, true, playAnimations);
				
				int encaj1 = p1.getGoalsConceded();
				int encaj2 = p2.getGoalsConceded();
				updateStat(view.findViewById(R.id.goles_encajados_layout), R.string.kAVDPCGoalsConceded, encaj1, encaj2, true, playAnimations);
				
				double saves1 = p1.getSaves();
				double saves2 = p2.getSaves();
				// The saves are held as doubles and cast to int, so any fraction is dropped, e.g.
				// 3.7 shows as 3.
				updateStat(view.findViewById(R.id.paradas_layout), R.string.kAVDPCSaves, (int) saves1, (int) saves2, true, playAnimations);

				int savedInBox1 = p1.getSavedIbox();
				int savedInBox2 = p2.getSavedIbox();
				updateStat(view.findViewById(R.id.dentro_area_layout), R.string.kAVDPCSavedIbox, savedInBox1, savedInBox2, true, playAnimations);
				
				int savedSetPiece1 = p1.getSavedSetpiece();
				int savedSetPiece2 = p2.getSavedSetpiece();
				updateStat(view.findViewById(R.id.falta_directa_layout), R.string.kAVDPCSavedSetpiece, savedSetPiece1, savedSetPiece2, true, playAnimations);
			}
		}
	}

}

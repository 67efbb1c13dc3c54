/*
 * Compares two selected players' intensity: minutes spent close to the ball, and a multicolour arc
 * for each player split into sprinting, running, jogging and standing-plus-walking percentages.
 * updateContentView fetches both players' stats from the shared data model. It always updates the
 * minutes row, but it starts the arcs only when animate is true. The percentage labels under each
 * arc are not set directly. The arc's listener writes them on each onUpdate, so they follow the
 * animation as it moves.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavo.secondscreen.data.PlayerMatchStat;
import com.raltavo.secondscreen.view.ArcMulticolorProgressBar;

public class VirtualArenaPlayersIntensityStatViewFragment extends
		VirtualArenaPlayersStatViewFragment {
	private static final String DEBUG_TAG = VirtualArenaPlayersIntensityStatViewFragment.class
			.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(
				R.layout.fragment_virtual_arena_players_intensity_stat, null);
		return v;
	}

	@Override
	protected void updateContentView(boolean animate) {
		View v = getView();
		if (v != null && mPlayerProvider != null) {
			PlayerMatchStat player1 = SecondScreenDataModel.getInstance()
					.getPlayerMatchStats(mSeason, mCompetitionId, mGameId,
							mPlayerProvider.getSelectedPlayer(0).getId());
			PlayerMatchStat player2 = SecondScreenDataModel.getInstance()
					.getPlayerMatchStats(mSeason, mCompetitionId, mGameId,
							mPlayerProvider.getSelectedPlayer(1).getId());
			if (player1 != null && player2 != null) {

				// The data model stores these times in seconds; they are converted to whole
				// minutes for the row.
				int player1TimeCloseToBall = player1.getTimeCloseToBall();
				int player2TimeCloseToBall = player2.getTimeCloseToBall();
				
				// The apostrophe suffix marks the value as minutes, so 754 seconds is shown as
				// 12'.
				updateStat(v.findViewById(R.id.minutes_close_ball_layout),
						R.string.kAVDEJPosesionBalon,
						secondsToMinutes(player1TimeCloseToBall),
						secondsToMinutes(player2TimeCloseToBall),
						"'",
						true, 
						animate);
				
				// When animate is false the arcs and their percentage labels keep their last
				// state, so a page that is not visible does not run the animation.
				if (animate)
					updateIntensityCharts(v,player1,player2);
			}
		}
	}

	private void updateIntensityCharts(View v, PlayerMatchStat player1,
			PlayerMatchStat player2) {

		final ArcMulticolorProgressBar progBar1 = (ArcMulticolorProgressBar) v
				.findViewById(R.id.progressBar1);
		// The arc takes four segments, and the fourth adds standing to walking, so a player with
		// 20 standing and 15 walking gets a 35 segment.
		progBar1.setProgress(
				player1.getSprintingPer(),
				player1.getRunningPer(), 
				player1.getJoggingPer(),
				player1.getStangingPer() + player1.getWalkingPer(),
				new ArcMulticolorProgressBar.MultiProgressListener() {
					@Override
					public void onUpdate(float sprintingPer,
							float runningPer, float joggingPer,
							float standingPer) {
						// getView() is looked up when the callback fires rather than captured, so
						// the labels are found in the fragment's view at that moment.
						updateIntensiyText(getView(), sprintingPer,
								runningPer, joggingPer,
								standingPer);
					}
				});
		final ArcMulticolorProgressBar progBar2 = (ArcMulticolorProgressBar) v
				.findViewById(R.id.progressBar2);
		progBar2.setProgress(
				player2.getSprintingPer(),
				player2.getRunningPer(), 
				player2.getJoggingPer(),
				player2.getStangingPer() + player2.getWalkingPer(),
				new ArcMulticolorProgressBar.MultiProgressListener() {
					@Override
					public void onUpdate(float sprintingPer,
							float runningPer, float joggingPer,
							float standingPer) {
						updateIntensiyText2(getView(), sprintingPer,
								runningPer, joggingPer,
								standingPer);
					}
				});
	}

	/**
	 * Writes the four animated values under player 1's arc, using the layout ids that end in _1.
	 */
	private void updateIntensiyText(View v, double sprintingPer,
			double runningPer, double joggingPer, double standingPer) {
		TextView text1_1 = (TextView) v
				.findViewById(R.id.sprinting_per_layout_1);
		text1_1.setText(getPercentageText(sprintingPer));

		TextView text2_1 = (TextView) v
				.findViewById(R.id.running_per_layout_1);
		text2_1.setText(getPercentageText(runningPer));

		TextView text3_1 = (TextView) v.findViewById(R.id.jogging_per_layout_1);
		text3_1.setText(getPercentageText(joggingPer));

		TextView text4_1 = (TextView) v
				.findViewById(R.id.standing_per_layout_1);
		text4_1.setText(getPercentageText(standingPer));
	}

	/**
	 * Same as updateIntensiyText, but for player 2's labels, whose ids end in _2.
	 */
	private void updateIntensiyText2(View v, double sprintingPer,
			double runningPer, double joggingPer, double standingPer) {
		TextView t1_2 = (TextView) v.findViewById(R.id.sprinting_per_layout_2);
		t1_2.setText(getPercentageText(sprintingPer));

		TextView t2_2 = (TextView) v.findViewById(R.id.running_per_layout_2);
		t2_2.setText(getPercentageText(runningPer));

		TextView t3_2 = (TextView) v.findViewById(R.id.jogging_per_layout_2);
		t3_2.setText(getPercentageText(joggingPer));

		TextView t4_2 = (TextView) v.findViewById(R.id.standing_per_layout_2);
		t4_2.setText(getPercentageText(standingPer));
	}
	
	/**
	 * Integer division drops the remainder, so 119 seconds becomes 1 minute and anything under 60
	 * shows as 0.
	 */
	private int secondsToMinutes(int totalSeconds) {
		return totalSeconds/60;
	}

	private String getPercentageText(double percentage) {
		// The cast truncates toward zero, so 12.9 becomes "12%".
		return ((int) percentage) + "%";
	}

}

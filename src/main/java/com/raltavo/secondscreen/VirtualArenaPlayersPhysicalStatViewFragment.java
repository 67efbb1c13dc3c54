/*
 * Shows two selected players' physical data: a heat map image for each, distance covered and top
 * speed, each drawn as a pair of inverse circular progress bars against a fixed scale. On each
 * refresh both players' stats come from the shared data model. The heat maps load every time, but
 * the two progress pairs are drawn only when animate is true. Each progress pair relabels its
 * title through UnitsHelper and sets a background drawable sized to the same scale as the maximum
 * passed to SecondScreenStatsHelper.drawStatMaxValue.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.PlayerMatchStat;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecondScreenStatsHelper;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.view.CircleInverseProgressBar;

public class VirtualArenaPlayersPhysicalStatViewFragment extends
		VirtualArenaPlayersStatViewFragment {

	/**
	 * Upper bound of the distance scale, paired with the background drawable whose name ends in
	 * _14. The distance is divided by 1000 before it is compared with this bound.
	 */
	public static final int MAX_DISTANCE_COVERED = 14;
	/**
	 * Upper bound of the top-speed scale, matching the background drawable whose name ends in _36.
	 */
	private static final int MAX_MAX_VELOCITY = 36;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(
				R.layout.fragment_virtual_arena_players_physical_stat, null);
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
				
				// Heat maps refresh on every update, whatever the animate flag, so images stay
				// current even on a page that is not visible.
				updateHeatMaps(v, player1, player2);
				
				if (animate) {
					updateDistanceCoveredProgress(v, player1, player2);
					updateVelocityMax(v, player1, player2);
				}
			}
		}
	}

	private void updateHeatMaps(View v, PlayerMatchStat player1,
			PlayerMatchStat player2) {
		// One loader, built with the image suffix string, serves both heat maps.
		SecondScreenImageLoader imgLoader = new SecondScreenImageLoader(
				getString(R.string.image_sufix));

		AsyncImageView heatMap1 = (AsyncImageView) v
				.findViewById(R.id.player1_physics_heat_map);
		updateHeatMap(imgLoader, heatMap1, player1);

		AsyncImageView heatMap2 = (AsyncImageView) v
				.findViewById(R.id.player2_physics_heat_map);
		updateHeatMap(imgLoader, heatMap2, player2);

	}

	private void updateDistanceCoveredProgress(View v,
			PlayerMatchStat player1, PlayerMatchStat player2) {
		// Extracts the raw distances and hands off to the overload that does the drawing.
		updateDistanceCoveredProgress(v, player1.getDistance(), player2.getDistance());
	}
	
	private void updateDistanceCoveredProgress(View v,
			double player1Distance, double player2Distance) {
		TextView player_distanceCovered = (TextView)v.findViewById(R.id.player_distanceCovered);
		// The label text comes from UnitsHelper with the view's context, so the caption can follow
		// the unit setting it reads.
		player_distanceCovered.setText(UnitsHelper.getDistanceCovered(v.getContext()));
		
		View distance_progressbar = v.findViewById(R.id.distance_progressbar);
		View distance_background = distance_progressbar.findViewById(R.id.progressBarBackground);
		// The background must match MAX_DISTANCE_COVERED; changing one without the other would
		// misalign the drawn scale.
		distance_background.setBackgroundResource(R.drawable.virtual_arena_double_inverse_progressbar_14_background);
		
		Activity activity = getActivity();		
		// Each distance is divided by 1000 before unit conversion, for example 11500 becomes 11.5,
		// and is then scaled against the maximum of 14.
		SecondScreenStatsHelper.drawStatMaxValue(
				VirtualArenaPlayersPhysicalStatViewFragment.MAX_DISTANCE_COVERED,
				UnitsHelper.getDistance(activity, player1Distance / 1000), 
				UnitsHelper.getDistance(activity, player2Distance / 1000), 
				(TextView)distance_progressbar.findViewById(R.id.progressBar1Text), 
				(TextView)distance_progressbar.findViewById(R.id.progressBar2Text), 
				new ProgressBar(v.getContext()), 
				(CircleInverseProgressBar)distance_progressbar.findViewById(R.id.circleProgressBar1),
				(CircleInverseProgressBar)distance_progressbar.findViewById(R.id.circleProgressBar2));
	}
	
	private void updateVelocityMax(View v, PlayerMatchStat player1,
			PlayerMatchStat player2) {
		// Passes each player's top speed to the drawing overload.
		updateVelocityMax(v, player1.getVelMax(), player2.getVelMax());
	}
	
	private void updateVelocityMax(View v,
			double player1MaxSpeed, double player2MaxSpeed) {
		TextView player_maxSpeed = ((TextView)v.findViewById(R.id.player_maxSpeed));
		player_maxSpeed.setText(UnitsHelper.getMaxSpeed(v.getContext(), false));		
		
		View velMax_progressbar = v.findViewById(R.id.velMax_progressbar);
		View velMax_background = velMax_progressbar.findViewById(R.id.progressBarBackground);
		// The _36 background pairs with MAX_MAX_VELOCITY, and the two must change together.
		velMax_background.setBackgroundResource(R.drawable.virtual_arena_double_inverse_progressbar_36_background);
		
		Activity activity = getActivity();		
		// Unlike distance, speed goes to UnitsHelper.getSpeed with no division first.
		SecondScreenStatsHelper.drawStatMaxValue(
				VirtualArenaPlayersPhysicalStatViewFragment.MAX_MAX_VELOCITY,
				UnitsHelper.getSpeed(activity, player1MaxSpeed),  
				UnitsHelper.getSpeed(activity, player2MaxSpeed), 
				(TextView)velMax_progressbar.findViewById(R.id.progressBar1Text), 
				(TextView)velMax_progressbar.findViewById(R.id.progressBar2Text), 
				new ProgressBar(v.getContext()), 
				(CircleInverseProgressBar)velMax_progressbar.findViewById(R.id.circleProgressBar1),
				(CircleInverseProgressBar)velMax_progressbar.findViewById(R.id.circleProgressBar2));
	}

	private void updateHeatMap(SecondScreenImageLoader imgLoader,
			AsyncImageView heatMapView, PlayerMatchStat pStats) {

		// The image is found from the match coordinates plus the player's heatmap value from the
		// stats record.
		imgLoader.loadMatchPlayerHeatMap(heatMapView, mSeason, mCompetitionId,
				mGameId, pStats.getHeatmap());
	}

}

/*
 * Shows the physical page: both teams' heat maps with short team names, distance covered against a
 * fixed maximum, and a possession gauge. updateContentView reads team stats and game state from
 * SecondScreenDataModel; heat maps and names refresh on every call, while distance and possession
 * are redrawn only when playAnimations is true. Without game state the name labels are hidden but
 * the maps still load.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.TeamStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecondScreenStatsHelper;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.view.CircleInverseProgressBar;

public class VirtualArenaTeamPhysicalStatFragment extends VirtualArenaStatsViewFragment
{
	/**
	 * Top offset in dp of the possession level marker before the home share is added.
	 */
	public static final int LEVEL_TOP_OFFSET_DP   = 30;
	/**
	 * Span in dp the marker moves over; 50 percent possession places it 25 dp below the offset.
	 */
	public static final int PROGRESSBAR_HEIGHT    = 50;
	/**
	 * Fixed maximum passed to SecondScreenStatsHelper.drawStatMaxValue with the scaled distances.
	 */
	public static final int MAX_DISTANCE_COVERED  = 140;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_virtual_arena_team_physics_stat, null);
		return view;
	}

	@Override
	protected void updateContentView(boolean playAnimations)
	{
		View view = getView();

		if(view!=null)
		{
			TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetitionId, mGameId);
			GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetitionId, mGameId);

			if(teamMatchStats!=null)
			{
				// A new loader is built on each refresh from the image_sufix string and shared by
				// both heat maps.
				SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
				
				//HEAT MAPS
				AsyncImageView homeHeatMap = (AsyncImageView)view.findViewById(R.id.team_physics_heat_map_home);
				updateHeatMap(imageLoader, homeHeatMap, teamMatchStats.getHome());
				
				AsyncImageView awayHeatMap = (AsyncImageView)view.findViewById(R.id.team_physics_heat_map_away);
				updateHeatMap(imageLoader, awayHeatMap, teamMatchStats.getAway());
				
				TextView homeHeatMapName = (TextView)view.findViewById(R.id.team_physics_heat_map_home_name);
				TextView awayHeatMapName = (TextView)view.findViewById(R.id.team_physics_heat_map_away_name);
				
				// Game state can be missing while team stats exist, so the names are hidden rather
				// than left stale.
				if(gameState!=null)
				{
					homeHeatMapName.setText(gameState.getHome().getName().getShortenedName());
					awayHeatMapName.setText(gameState.getAway().getName().getShortenedName());
					
					homeHeatMapName.setVisibility(View.VISIBLE);
					awayHeatMapName.setVisibility(View.VISIBLE);
				}
				else
				{
					homeHeatMapName.setVisibility(View.GONE);
					awayHeatMapName.setVisibility(View.GONE);
				}
				
				// When false, only heat maps and names update; distance and possession keep their
				// previous state.
				if(playAnimations)
				{
					// DISTANCE COVERED PROGRESS BAR.
					updateDistanceCoveredProgress(view, teamMatchStats);
	
					// POSSESION PROGRESS BAR.
					updatePossessionProgress(view, teamMatchStats);
				}
			}
		}
	}

	/**
	 * Divides each team's raw distance by 1000 before UnitsHelper.getDistance, so 112000 becomes
	 * 112.0. The ProgressBar passed to the helper is created here on the view's context and is not
	 * part of the layout.
	 */
	private void updateDistanceCoveredProgress(View view, TeamsMatchStats teamMatchStats)
	{
		ProgressBar progressBar = new ProgressBar(view.getContext());
		
		SecondScreenStatsHelper.drawStatMaxValue(MAX_DISTANCE_COVERED,
				UnitsHelper.getDistance(getActivity(), teamMatchStats.getHome().getDistance()/1000.0F),
				UnitsHelper.getDistance(getActivity(), teamMatchStats.getAway().getDistance()/1000.0F),
				(TextView)view.findViewById(R.id.progressBar1Text),
				(TextView)view.findViewById(R.id.progressBar2Text),
				progressBar,
				(CircleInverseProgressBar)view.findViewById(R.id.circleProgressBar1),
				(CircleInverseProgressBar)view.findViewById(R.id.circleProgressBar2));
		
	}
	
	private void updateHeatMap(SecondScreenImageLoader imageLoader, AsyncImageView heatMap, TeamStats teamStats)
	{
		// The image is selected by season, competition, game and the heatmap value from the team's
		// stats.
		imageLoader.loadMatchTeamHeatMap(heatMap, mSeason, mCompetitionId, mGameId, teamStats.getHeatmap());
	}
	
	/**
	 * Same gauge steps as the construction page with this page's constants: at 40 percent home
	 * possession the top margin is 30 dp + 20 dp - 1 dp, each term converted and truncated
	 * separately, and secondary progress is 38 under a primary of 40.
	 */
	private void updatePossessionProgress(View view, TeamsMatchStats teamMatchStats)
	{
		View levelView = view.findViewById(R.id.team_physics_possession_progress_level);
		ViewGroup.MarginLayoutParams levelViewMarginLayoutParams = (ViewGroup.MarginLayoutParams)levelView.getLayoutParams();
		double progress = teamMatchStats.getHome().getPossessionPercentage();
		int top = (int)SystemUtils.dpToPixel(LEVEL_TOP_OFFSET_DP, view.getContext());
		levelViewMarginLayoutParams.topMargin = top+(int)SystemUtils.dpToPixel(PROGRESSBAR_HEIGHT*(float)progress/100.0F, view.getContext())-(int)SystemUtils.dpToPixel(1, view.getContext());
		levelView.setLayoutParams(levelViewMarginLayoutParams);

		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.team_physics_possession_progress_bar);
		progressBar.setSecondaryProgress((int)progress-2);
		progressBar.setProgress((int)progress);

		// HOME POSSESION PROGRESS TEXT.
		TextView home = (TextView)view.findViewById(R.id.team_physics_possession_home);
		home.setText(Integer.toString((int)teamMatchStats.getHome().getPossessionPercentage()));

		// AWAY POSSESION PROGRESS TEXT.
		TextView away = (TextView)view.findViewById(R.id.team_physics_possession_away);
		away.setText(Integer.toString((int)teamMatchStats.getAway().getPossessionPercentage()));
	}
}

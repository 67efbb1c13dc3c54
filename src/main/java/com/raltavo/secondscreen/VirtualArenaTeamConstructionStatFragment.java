/*
 * Fills the team construction page with aerial duel, passing and crossing figures for home and
 * away, read from SecondScreenDataModel for the base class's season, competition and game.
 * updateContentView looks up each row's layout by id and passes the pair to the inherited
 * updateStat, then redraws the possession gauge. Percentage values are doubles cast to int, so
 * 66.9 shows as 66.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.SystemUtils;

public class VirtualArenaTeamConstructionStatFragment extends VirtualArenaStatsViewFragment
{
	/**
	 * Top offset in dp of the possession level marker before the home share is added.
	 */
	public static final int LEVEL_TOP_OFFSET_DP = 15;
	/**
	 * Span in dp that the level marker moves over, scaled by the home possession share.
	 */
	public static final int PROGRESSBAR_HEIGHT  = 28;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The base class view is discarded and this page's layout is inflated without a parent
		// instead.
		view = inflater.inflate(R.layout.fragment_virtual_arena_team_construction_stat, null);
		return view;
	}

	@Override
	protected void updateContentView(boolean playAnimations)
	{
		View view = getView();
		// getView is null before onCreateView returns and after the view is destroyed, so updates
		// then are skipped; missing stats also leave the page as it was.
		if(view!=null)
		{
			TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetitionId, mGameId);
			if(teamMatchStats!=null)
			{
				View duelosAereosLayout = view.findViewById(R.id.duelos_aereos_layout);
				updateStat(duelosAereosLayout, R.string.kAVDEEDuelosAereos, teamMatchStats.getHome().getAerial(), teamMatchStats.getAway().getAerial(), true, playAnimations);

				View duelosAereosWonLayout = view.findViewById(R.id.duelos_aereos_ganados_layout);
				updateStat(duelosAereosWonLayout, R.string.kAVDEEDuelosAereosGanados, (int)teamMatchStats.getHome().getAerialWonPer(), (int)teamMatchStats.getAway().getAerialWonPer(), true, playAnimations);

				View totalPassesLayout = view.findViewById(R.id.pases_totales_layout);
				updateStat(totalPassesLayout, R.string.kAVDEEPasesTotales, teamMatchStats.getHome().getTotalPass(), teamMatchStats.getAway().getTotalPass(), true, playAnimations);

				View longPassLayout = view.findViewById(R.id.pases_en_largo_layout);
				updateStat(longPassLayout, R.string.kAVDEEPasesCompletados, (int)teamMatchStats.getHome().getAccuratePassPer(), (int)teamMatchStats.getAway().getAccuratePassPer(), true, playAnimations);

				View completedPassLayout = view.findViewById(R.id.pases_completados_layout);
				updateStat(completedPassLayout, R.string.kAVDEEPasesLargo, teamMatchStats.getHome().getTotalLongBalls(), teamMatchStats.getAway().getTotalLongBalls(), true, playAnimations);

				View crossesLayout = view.findViewById(R.id.centros_layout);
				updateStat(crossesLayout, R.string.kAVDEECentros, teamMatchStats.getHome().getTotalCross(), teamMatchStats.getAway().getTotalCross(), true, playAnimations);

				View completedCrossesLayout = view.findViewById(R.id.centros_completados_layout);
				updateStat(completedCrossesLayout, R.string.kAVDEECentrosCompletados, (int)teamMatchStats.getHome().getAccurateCrossPer(), (int)teamMatchStats.getAway().getAccurateCrossPer(), true, playAnimations);

				updatePossessionProgress(view, teamMatchStats);
			}
		}
	}

	/**
	 * Marker top margin is LEVEL_TOP_OFFSET_DP plus PROGRESSBAR_HEIGHT times the home share, minus
	 * 1 dp, each term passed through SystemUtils.dpToPixel and truncated separately: at 60 percent
	 * that is 15 dp + 16.8 dp - 1 dp.
	 */
	private void updatePossessionProgress(View view, TeamsMatchStats teamMatchStats)
	{
		View levelView = view.findViewById(R.id.team_construction_possession_progress_level);
		ViewGroup.MarginLayoutParams levelViewMarginLayoutParams = (ViewGroup.MarginLayoutParams)levelView.getLayoutParams();
		double progress = teamMatchStats.getHome().getPossessionPercentage();
		int top = (int)SystemUtils.dpToPixel(LEVEL_TOP_OFFSET_DP, view.getContext());
		levelViewMarginLayoutParams.topMargin = top+(int)SystemUtils.dpToPixel(PROGRESSBAR_HEIGHT*(float)progress/100.0F, view.getContext())-(int)SystemUtils.dpToPixel(1, view.getContext());
		// The params must be set back for the new margin to reach the layout.
		levelView.setLayoutParams(levelViewMarginLayoutParams);

		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.team_construction_possession_progress_bar);	
		// Secondary progress sits two points under the primary, e.g. 58 under 60.
		progressBar.setSecondaryProgress((int)progress-2);
		progressBar.setProgress((int)progress);

		// HOME POSSESSION PROGRESS TEXT.
		TextView home = (TextView)view.findViewById(R.id.team_construction_possession_home);
		// Only the home share drives the bar; the away number is shown as its own value.
		home.setText(Integer.toString((int)teamMatchStats.getHome().getPossessionPercentage()));

		// AWAY POSSESSION PROGRESS TEXT.
		TextView away = (TextView)view.findViewById(R.id.team_construction_possession_away);
		away.setText(Integer.toString((int)teamMatchStats.getAway().getPossessionPercentage()));
	}
}

/*
 * Shows, for one match, each team's last five results and up to two earlier meetings between the
 * two teams. onCreateView reads the match, season and competition ids from the activity's intent
 * and looks up pregame stats in the shared SecondScreenDataModel. If stats are present it fills
 * the rows; otherwise it shows the "not available" panels. It then registers a listener with
 * MatchActivity, whose onPregameStatsReceived repeats the same fill once stats arrive, using the
 * ids stored in the fields. Row views are found by resource names built at run time, so layout ids
 * must follow the numbered patterns used here.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavo.secondscreen.data.MatchPregameStats;
import com.raltavo.secondscreen.data.MatchStats;
import com.raltavo.secondscreen.data.Venue;
import com.raltavo.secondscreen.utils.DateHelper;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.MatchDayResultView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class PreviousPageFragment extends Fragment 
{
	/**
	 * Set from intent extras in onCreateView, or NONE (-1) when an extra is missing; the listener
	 * reuses mSeason, mCompetition and mMatchId to query the data model again.
	 */
	private int mMatchId, mSeason, mCompetition, mMatchDay;
	/**
	 * Built from a string resource with Locale.US, so the formatted meeting date does not follow
	 * the device locale.
	 */
	private SimpleDateFormat mMatchDayDateFormat;
	private static final int NONE = -1;

	/**
	 * Orders matches by game date, oldest first; fillLastMatches applies it reversed so the newest
	 * meeting comes first.
	 */
	private Comparator<MatchStats> mStatsComparator = new Comparator<MatchStats>() 
	{			
		@Override
		public int compare(MatchStats lhs, MatchStats rhs) 
		{
			return lhs.getGameDate().compareTo(rhs.getGameDate());
		}
	};

	public PreviousPageFragment() 
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_previous_page, null);
		mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), NONE);
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), NONE);
		mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), NONE);
		mMatchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), NONE);
		
		mMatchDayDateFormat = new SimpleDateFormat(getString(R.string.DATE_FORMAT_SLASH), Locale.US);
		
		// Both section headers contain a child with the id title, so each lookup starts from its
		// own container to reach the right header.
		TextView lastGamesTextView = (TextView) ((RelativeLayout) view.findViewById(R.id.last_games)).findViewById(R.id.title);
		lastGamesTextView.setText(getResources().getString(R.string.kPAMatchLastGames));

		TextView lastMatchesTextView = (TextView) ((RelativeLayout) view.findViewById(R.id.last_matches)).findViewById(R.id.title);
		lastMatchesTextView.setText(getResources().getString(R.string.kPAMatchLastMeetings));

		// Registered with the activity only after the first fill, so a later stats update redraws
		// a view that is already populated.
		ServicesUpdateReceived servicesUpdateReceived = this.new ServicesUpdateReceived();
		
		// Null when stats for this season, competition and match are not loaded yet; the else
		// branch then shows both "not available" panels until the listener refills them.
		MatchPregameStats pregameStats = SecondScreenDataModel.getInstance().getPregameStats(mSeason, mCompetition, mMatchId);
		
		if (pregameStats != null)
		{
			// Both teams need at least one past game; if either list is empty, the whole
			// last-games panel is hidden, even when the other team has games.
			if (pregameStats.getHomeTeam().getLastGames().size() > 0 && pregameStats.getAwayTeam().getLastGames().size() > 0)
			{
				// Partidos de los dos equipos. Se pueden mostrar
				fillLastResultsHome(view, pregameStats.getHomeTeam().getLastGames(), pregameStats.getHomeTeam().getTeam().getTeamId());
				fillLastResultsAway(view, pregameStats.getAwayTeam().getLastGames(), pregameStats.getAwayTeam().getTeam().getTeamId());
			}
			else
			{
				// No hay partidos jugados aun
				View lastGamesLayout = view.findViewById(R.id.last_games_layout);
				View noLastGamesNoLayout = view.findViewById(R.id.games_not_available);
				noLastGamesNoLayout.setVisibility(View.VISIBLE);
				lastGamesLayout.setVisibility(View.GONE);
			}
			
			// Head-to-head meetings are filled whenever stats exist, whichever branch the
			// last-games check took.
			fillLastMatches(view, pregameStats.getTeamsGames());
		}
		else
		{
			// No hay partidos jugados aun
			View noMatchesNoLayout = view.findViewById(R.id.matches_not_available);
			noMatchesNoLayout.setVisibility(View.VISIBLE);
			
			View lastGamesLayout = view.findViewById(R.id.last_games_layout);
			View noLastGamesNoLayout = view.findViewById(R.id.games_not_available);
			noLastGamesNoLayout.setVisibility(View.VISIBLE);
			lastGamesLayout.setVisibility(View.GONE);
		}

		((MatchActivity)getActivity()).addOnServicesUpdateReceived(servicesUpdateReceived);

		return view;
	}

	private void fillLastResultsHome(View view, ArrayList<MatchStats> lastGames, int teamId) 
	{
		// The "home" prefix selects ids such as home_last_1 and home_last_result_1; the away
		// variant uses "away".
		fillLastResults(view, lastGames, teamId, "home");
	}

	private void fillLastResultsAway(View view, ArrayList<MatchStats> lastGames, int teamId) 
	{
		fillLastResults(view, lastGames, teamId, "away");
	}

	/**
	 * Fills five fixed rows per side, indexed 1 to 5 in the ids. Entries past the fifth are
	 * ignored, and rows past the list size are hidden. For example, with three games rows 1 to 3
	 * are shown and rows 4 and 5 are set to GONE.
	 */
	private void fillLastResults(View view, ArrayList<MatchStats> lastGames, int teamId, String side) 
	{
		for (int i = 0; i < 5; ++i)
		{
			TextView lastResultTextView = getTextView(view, side + "_last_" + (i + 1));
			TextView lastResultHomeTeamTextView = getTextView(view, side + "_last_home_team_" + (i + 1));
			TextView lastResultAwayTeamTextView = getTextView(view, side + "_last_away_team_" + (i + 1));
			TextView lastResultResultTextView = getTextView(view,side + "_last_result_" + (i + 1));

			// Visibility is set in both branches because a refill from the listener may reuse rows
			// that an earlier fill showed or hid.
			if (i < lastGames.size())
			{
				lastResultHomeTeamTextView.setVisibility(View.VISIBLE);
				lastResultAwayTeamTextView.setVisibility(View.VISIBLE);
				lastResultResultTextView.setVisibility(View.VISIBLE);
				lastResultTextView.setVisibility(View.VISIBLE);
				MatchStats lastGame = lastGames.get(i);

				updateLastResultTextView(lastResultTextView, lastResultHomeTeamTextView, lastResultResultTextView, lastResultAwayTeamTextView, lastGame, teamId);
			}
			else
			{
				lastResultHomeTeamTextView.setVisibility(View.GONE);
				lastResultAwayTeamTextView.setVisibility(View.GONE);
				lastResultResultTextView.setVisibility(View.GONE);
				lastResultTextView.setVisibility(View.GONE);
			}
		}
	}

	private TextView getTextView(View view, String str) 
	{
		// Resolves the id by its resource name, so every name built by the callers must exist in
		// the inflated layout.
		int found = getResources().getIdentifier(str, "id", getActivity().getPackageName());
		TextView lastResultTextView = (TextView) view.findViewById(found);
		return lastResultTextView;
	}

	/**
	 * Writes the score as "home - away" and both shortened names, then sets the badge text and
	 * background to win, loss or draw from the point of view of teamId.
	 */
	private void updateLastResultTextView(TextView lastResultTextView,
			TextView lastResultHomeTeamTextView,
			TextView lastResultResultTextView,
			TextView lastResultAwayTeamTextView,
			MatchStats lastGame,
			int teamId) 
	{
		lastResultResultTextView.setText(lastGame.getHomeTeamScore() +  " - " + lastGame.getAwayTeamScore());
		lastResultHomeTeamTextView.setText(lastGame.getHomeTeam().getShortenedName());
		lastResultAwayTeamTextView.setText(lastGame.getAwayTeam().getShortenedName());
		
		// The team counts as home only when its id matches the home side; otherwise it is treated
		// as the away side. For example, if teamId played away and the score was 1 - 2, home is
		// less than away, so the badge shows a win.
		if (lastGame.getHomeTeam().getTeamId() == teamId)
		{
			// Hemos jugado en casa
			if (lastGame.getHomeTeamScore() > lastGame.getAwayTeamScore())
			{
				lastResultTextView.setBackgroundResource(R.drawable.ico_racha_g);
				lastResultTextView.setText(getString(R.string.kPAWon));
			}
			else if (lastGame.getHomeTeamScore() < lastGame.getAwayTeamScore())
			{
				lastResultTextView.setBackgroundResource(R.drawable.ico_racha_p);
				lastResultTextView.setText(getString(R.string.kPALost));
			}
			else
			{
				lastResultTextView.setBackgroundResource(R.drawable.ico_racha_e);
				lastResultTextView.setText(getString(R.string.kPADraw));
			}
		}
		else
		{
			// Hemos jugado fuera
			if (lastGame.getHomeTeamScore() < lastGame.getAwayTeamScore())
			{
				lastResultTextView.setBackgroundResource(R.drawable.ico_racha_g);
				lastResultTextView.setText(getString(R.string.kPAWon));
			}
			else if (lastGame.getHomeTeamScore() > lastGame.getAwayTeamScore())
			{
				lastResultTextView.setBackgroundResource(R.drawable.ico_racha_p);
				lastResultTextView.setText(getString(R.string.kPALost));
			}
			else
			{
				lastResultTextView.setBackgroundResource(R.drawable.ico_racha_e);
				lastResultTextView.setText(getString(R.string.kPADraw));
			}
		}
	}

	private void fillLastMatches(View view, ArrayList<MatchStats> teamsGames) 
	{
		SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
		int numMeetings = 0;
		
		// Sorts the model's own list in place, newest first.
		Collections.sort(teamsGames, Collections.reverseOrder(mStatsComparator));

		// Stops once two meetings have been shown or the list is exhausted.
		for (int i = 0 ; i < teamsGames.size() && numMeetings < 2; ++i)
		{
			MatchStats oldMatch = teamsGames.get(i);
			
			// Skips the current match and any game dated now or later. For example, with meetings
			// a year ago, last month and next week, the two past ones fill rows 1 and 2.
			if (oldMatch.getGameId() != mMatchId && oldMatch.getGameDate().compareTo(new Date()) < 0)
			{
				// Un partido anterior
				++numMeetings;
				// numMeetings is incremented before the lookup, so the first accepted game fills
				// last_match_day_1, last_date_1 and last_1.
				int lastMatchDayView = getResources().getIdentifier("last_match_day_" + numMeetings, "id",	getActivity().getPackageName());
				int lastMatchDateView = getResources().getIdentifier("last_date_" + numMeetings, "id", getActivity().getPackageName());
				int lastLastView = getResources().getIdentifier("last_" + numMeetings, "id", getActivity().getPackageName());

				MatchDayResultView lastMatchDayResultView = (MatchDayResultView) view.findViewById(lastMatchDayView);
				TextView lastDateTextView = (TextView) view.findViewById(lastMatchDateView);

				View lastMatchView = view.findViewById(lastLastView);
				// A meeting row is made visible only when a game fills it.
				lastMatchView.setVisibility(View.VISIBLE);
				
				lastDateTextView.setText(mMatchDayDateFormat.format(DateHelper.computeTime(getActivity(), oldMatch.getGameDate())));
				lastMatchDayResultView.setHomeTeamName(oldMatch.getHomeTeam().getShortName());
				lastMatchDayResultView.setAwayTeamName(oldMatch.getAwayTeam().getShortName());
				lastMatchDayResultView.setHomeTeamCrest(imageLoader, oldMatch.getHomeTeam().getTeamId());
				lastMatchDayResultView.setAwayTeamCrest(imageLoader, oldMatch.getAwayTeam().getTeamId());
				lastMatchDayResultView.setHomeTeamScore(oldMatch.getHomeTeamScore());
				lastMatchDayResultView.setAwayTeamScore(oldMatch.getAwayTeamScore());
				// Turns off the extra widgets of the shared result view so the row shows only the
				// teams, crests, scores and date.
				lastMatchDayResultView.showWithoutPreMatch(false);
				lastMatchDayResultView.showVirtualArenaButton(false);
				lastMatchDayResultView.showWatchFreeButton(false);
				lastMatchDayResultView.showMic(false);
				lastMatchDayResultView.showVenueWeather(Venue.UNDEFINED, false);
				
				// The separator is hidden under the second meeting, or under a meeting taken from
				// the last entry of the list.
				if (numMeetings == 2 || (i + 1) == teamsGames.size())
				{
					lastMatchDayResultView.showSeparator(false);
				}

				lastMatchDayResultView.showDash(true);
				lastMatchDayResultView.showTVChannels(null);
			}
		}

		// Set in both branches because a refill may find meetings that an earlier call did not.
		if (numMeetings == 0)
		{
			// No hay partidos registrados
			View noMatchesNoLayout = view.findViewById(R.id.matches_not_available);
			noMatchesNoLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			View noMatchesNoLayout = view.findViewById(R.id.matches_not_available);
			noMatchesNoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only onPregameStatsReceived acts; the other callbacks from MatchActivity are ignored here.
	 */
	private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived 
	{

		@Override
		public void onGameStateReceived() 
		{

		}

		@Override
		public void onTopFiveReceived() 
		{

		}

		@Override
		public void onPregameStatsReceived() 
		{
			// getView returns null when the fragment has no view yet or its view was destroyed,
			// and then there is nothing to update.
			View view = PreviousPageFragment.this.getView();

			if (view != null)
			{
				MatchPregameStats pregameStats = SecondScreenDataModel.getInstance().getPregameStats(mSeason, mCompetition, mMatchId);
				
				if (pregameStats != null)
				{
					// Unlike onCreateView, this branch also shows the last-games layout again,
					// because an earlier pass may have hidden it.
					if (pregameStats.getHomeTeam().getLastGames().size() > 0 && pregameStats.getAwayTeam().getLastGames().size() > 0)
					{
						// Partidos de los dos equipos. Se pueden mostrar
						View lastGamesLayout = view.findViewById(R.id.last_games_layout);
						View noLastGamesNoLayout = view.findViewById(R.id.games_not_available);
						noLastGamesNoLayout.setVisibility(View.GONE);
						lastGamesLayout.setVisibility(View.VISIBLE);

						fillLastResultsHome(view, pregameStats.getHomeTeam().getLastGames(), pregameStats.getHomeTeam().getTeam().getTeamId());
						fillLastResultsAway(view, pregameStats.getAwayTeam().getLastGames(), pregameStats.getAwayTeam().getTeam().getTeamId());
					}
					else
					{
						// No hay partidos jugados aun
						View lastGamesLayout = view.findViewById(R.id.last_games_layout);
						View noLastGamesNoLayout = view.findViewById(R.id.games_not_available);
						noLastGamesNoLayout.setVisibility(View.VISIBLE);
						lastGamesLayout.setVisibility(View.GONE);
					}
					
					fillLastMatches(view, pregameStats.getTeamsGames());
				}
				else
				{
					// No hay partidos jugados aun
					View noMatchesNoLayout = view.findViewById(R.id.matches_not_available);
					noMatchesNoLayout.setVisibility(View.VISIBLE);
					
					View lastGamesLayout = view.findViewById(R.id.last_games_layout);
					View noLastGamesNoLayout = view.findViewById(R.id.games_not_available);
					noLastGamesNoLayout.setVisibility(View.VISIBLE);
					lastGamesLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onTeamsMatchStatsReceived() 
		{

		}

	}
}

/*
 * Presents a Game as a finished result inside the team stats list, with fixed answers in place of
 * live data. The period is always FullTime, the status flags report full time and neither
 * pre-match nor live, and the names, scorers, hour and match time are empty strings. Scores, ids,
 * rights, channels, match type and result type still come from the game.
 */
package com.raltavo.secondscreen.data.view;

import android.content.Context;

import com.raltavo.secondscreen.MatchDayResultsAdapter;
import com.raltavo.secondscreen.data.Game;

import java.util.Date;

public class MatchDayResultsMatchStatsViewModel extends BaseMatchDayResultsViewModel implements MatchDayResultsAdapter.MatchDayResultsMatchViewModel {

    private final Game mGame;

    /**
     * Keeps a reference to the game, and every getter reads it on demand, so later changes to that
     * game show through.
     */
    public MatchDayResultsMatchStatsViewModel(Game game, int type) {
        super(type);
        this.mGame = game;
    }

    /**
     * Uses Date.toString on the raw date, ignoring the context and any format.
     */
    @Override
    public String getFormattedMatchDate(Context c) {
        return mGame.getGameDate().toString();
    }

    @Override
    public Date getRawMatchDate() {
        return mGame.getGameDate();
    }

    @Override
    public int getCompetition() {
        return mGame.getCompetition();
    }

    @Override
    public int getSeason() {
        return mGame.getSeason();
    }

    @Override
    public int getMatchDay() {
        return mGame.getMatchDay();
    }

    @Override
    public int getGameId() {
        return mGame.getGameId();
    }

    /**
     * Team names are blank here, so a row shows only the score and id for each side.
     */
    @Override
    public String getHomeTeamName() {
        return "";
    }

    @Override
    public String getHomeTeamScorers(Context context) {
        return "";
    }

    /**
     * Unlike the live row, this prints the score whatever the period, so a score of 0 shows as
     * "0".
     */
    @Override
    public String getHomeTeamScore() {
        return String.valueOf(mGame.getHomeTeam().getScore());
    }

    /**
     * Returns the plain score as the aggregate, so a home score of 2 reports an aggregate of 2.
     */
    @Override
    public int getHomeTeamAggregateScore() {
        return mGame.getHomeTeam().getScore();
    }

    @Override
    public int getHomeTeamId() {
        return mGame.getHomeTeam().getTeamId();
    }

    @Override
    public String getAwayTeamName() {
        return "";
    }

    @Override
    public String getAwayTeamScorers(Context context) {
        return "";
    }

    @Override
    public String getAwayTeamScore() {
        return String.valueOf(mGame.getAwayTeam().getScore());
    }

    @Override
    public int getAwayTeamAggregateScore() {
        return mGame.getAwayTeam().getScore();
    }

    @Override
    public int getAwayTeamId() {
        return mGame.getAwayTeam().getTeamId();
    }

    @Override
    public String getPeriod() {
        return "FullTime";
    }

    /* Always 99, the same default used for a game without a venue */
    @Override
    public int getWeather() {
        return 99;
    }

    @Override
    public boolean isPreLineup() {
        return false;
    }

    @Override
    public boolean isPreMatch() {
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isFullTime() {
        return true;
    }

    /**
     * Postponement comes from the result type, even though getPeriod and isFullTime report a
     * finished game.
     */
    @Override
    public boolean isPosponed() {
        return mGame.getResultType().equals("Postponed");
    }

    @Override
    public String getMatchHour(Context c) {
        return "";
    }

    @Override
    public boolean getTBC() {
        return false;
    }

    /**
     * Empty, like the names and the hour, so rows built from this class show no minute counter.
     */
    @Override
    public String getMatchTime(Context context) {
        return "";
    }

    @Override
    public boolean isPremiumFreeAccess() {
        return mGame.isPremiumFreeAccess();
    }

    @Override
    public String getMatchType() {
        return mGame.getMatchType();
    }

    @Override
    public boolean getRightsAvailable() {
        return mGame.getRightsAvailable();
    }

    @Override
    public String[] getTVChannels() {
        return mGame.getTVChannels();
    }

    @Override
    public String getResultType() {
        return mGame.getResultType();
    }
}

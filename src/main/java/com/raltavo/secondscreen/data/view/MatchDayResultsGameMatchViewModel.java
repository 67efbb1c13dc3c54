/*
 * Adapts one Game into a result row for the match-day adapter, deriving display strings and status
 * flags from the game's period text. Scores stay blank until the game leaves its pre-match
 * periods. Scorer text is built per team from its goals and players. Times pass through
 * DateHelper.computeTime before they are formatted with the shared hour format.
 */
package com.raltavo.secondscreen.data.view;

import android.content.Context;

import com.raltavo.secondscreen.MatchDayResultsAdapter;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.Goal;
import com.raltavo.secondscreen.data.Player;
import com.raltavo.secondscreen.data.TeamLive;
import com.raltavo.secondscreen.data.Venue;
import com.raltavo.secondscreen.utils.DateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchDayResultsGameMatchViewModel extends BaseMatchDayResultsViewModel implements MatchDayResultsAdapter.MatchDayResultsMatchViewModel {

    private final Game mGame;
    private final String mHour;
    private SimpleDateFormat mMatchHourFormat;

    public MatchDayResultsGameMatchViewModel(Game game, SimpleDateFormat matchHourFormat, int type) {
        super(type);
        // The hour text is formatted from the raw game date, without the computeTime step that
        // getMatchHour applies.
        this.mHour = matchHourFormat.format(game.getGameDate());
        this.mGame = game;
        this.mMatchHourFormat = matchHourFormat;
    }

    @Override
    public String getFormattedMatchDate(Context context) {
        return mMatchHourFormat.format(DateHelper.computeTime(context, mGame.getGameDate()));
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

    @Override
    public String getHomeTeamName() {
        return mGame.getHomeTeam().getShortName();
    }

    @Override
    public String getHomeTeamScorers(Context context) {
        return getGoalsString(context, mGame.getHomeTeam());
    }

    @Override
    public String getHomeTeamScore() {
        // Returns an empty string rather than 0 while isPreMatch is true, so a game that has not
        // started shows no score.
        String score = "";
        if (!isPreMatch()) {
            score = String.valueOf(mGame.getHomeTeam().getScore());
        }
        return score;
    }

    @Override
    public int getHomeTeamAggregateScore() {
        return mGame.getHomeTeam().getAggregateScore();
    }

    @Override
    public int getHomeTeamId() {
        return mGame.getHomeTeam().getTeamId();
    }

    @Override
    public String getAwayTeamName() {
        return mGame.getAwayTeam().getShortName();
    }

    @Override
    public String getAwayTeamScorers(Context context) {
        return getGoalsString(context, mGame.getAwayTeam());
    }

    @Override
    public String getAwayTeamScore() {
        String score = "";
        if (!isPreMatch()) {
            score = String.valueOf(mGame.getAwayTeam().getScore());
        }
        return score;
    }

    @Override
    public int getAwayTeamAggregateScore() {
        return mGame.getAwayTeam().getAggregateScore();
    }

    @Override
    public int getAwayTeamId() {
        return mGame.getAwayTeam().getTeamId();
    }

    @Override
    public String getPeriod() {
        return mGame.getPeriod();
    }

    /**
     * Falls back to Venue.UNDEFINED when the game has no venue.
     */
    @Override
    public int getWeather() {
        final Venue venue = mGame.getVenue();
        int weather = Venue.UNDEFINED;
        if (venue != null) {
            weather = venue.getWeather();
        }
        return weather;
    }

    @Override
    public boolean isPreLineup() {
        return mGame.getPeriod().equals("PreLineup");
    }

    @Override
    public boolean isPreMatch() {
        // Pre-match covers PreMatch, PreLineup, Pending and Postponed; the period must be
        // non-null, or equals throws.
        return (mGame.getPeriod().equals("PreMatch") || mGame.getPeriod().equals("PreLineup") || mGame.getPeriod().equals("Pending") || mGame.getPeriod().equals("Postponed"));
    }

    @Override
    public boolean isLive() {
        // Live means any period other than Abandoned, Postponed, Pending, PreLineup and FullTime,
        // so unknown period strings also count as live.
        return (!(mGame.getPeriod().equals("Abandoned") || mGame.getPeriod().equals("Postponed") || mGame.getPeriod().equals("Pending") || mGame.getPeriod().equals("PreLineup") || mGame.getPeriod().equals("FullTime")));
    }

    @Override
    public boolean isFullTime() {
        return getPeriod().equals("FullTime");
    }

    @Override
    public String getMatchHour(Context context) {
        Date d = DateHelper.computeTime(context, mGame.getGameDate());
        return mMatchHourFormat.format(d);
    }

    @Override
    public boolean getTBC() {
        return mGame.getTbc();
    }

    /**
     * Extra-time periods show the minutes past the half's regulation mark after a resource prefix.
     * In ExtraFirstHalf a match time of 47 gives the fourty_five_min_plus text then "2'", and in
     * ExtraSecondHalf 93 gives the ninety_min_plus text then "3'". Any other period gives the
     * plain minute, such as "60'".
     */
    @Override
    public String getMatchTime(Context context) {
        return mGame.getPeriod().equals("ExtraFirstHalf") ? context.getString(R.string.fourty_five_min_plus) + "" + (mGame.getMatchTime() - 45) + "'" : mGame.getPeriod().equals("ExtraSecondHalf") ? context.getString(R.string.ninety_min_plus) + "" + (mGame.getMatchTime() - 90) + "'" : mGame.getMatchTime() + "'";
    }

    /**
     * Builds one line per goal: the minute, an apostrophe and a space, then an own-goal or penalty
     * label in brackets when the type matches, then the scorer's display name fetched from the
     * team's players by goal.getPlayerId(). Lines are joined with newlines and none follows the
     * last. For example, goals at 23 and 67, the second a penalty, give "23' A" and "67' (label)
     * B" on two lines. A null goal list yields an empty string.
     */
    private String getGoalsString(Context context, TeamLive team) {
        final StringBuilder goals = new StringBuilder();
        if (team.getGoals() != null) {
            for (final Goal goal : team.getGoals()) {
                goals.append(goal.getTime());
                goals.append("' ");
                if (goal.getType().equals("Own")) {
                    goals.append(String.format("(%s) ", context.getString(R.string.kPAOwnGoal)));
                } else if (goal.getType().equals("Penalty")) {
                    goals.append(String.format("(%s) ", context.getString(R.string.kPAPenaltyGoal)));
                }
                goals.append(team.getPlayers().get(goal.getPlayerId()).getDisplayName());
                if (!(team.getGoals().indexOf(goal) == (team.getGoals().size() - 1))) {
                    goals.append("\n");
                }

            }
        }
        return goals.toString();
    }

    @Override
    public boolean isPremiumFreeAccess() {
        return mGame.isPremiumFreeAccess();
    }

    /**
     * Reads the result type, not the period, so it can disagree with isPreMatch.
     */
    @Override
    public boolean isPosponed() {
        return mGame.getResultType().equals("Postponed");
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

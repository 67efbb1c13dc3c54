/*
 * Header row used by the team stats list. Its text puts the matchday number before the formatted
 * game date, and it takes the date and matchday from a Game rather than from a bare date.
 */
package com.raltavo.secondscreen.data.view;

import android.content.Context;

import com.raltavo.secondscreen.MatchDayResultsAdapter;
import com.raltavo.secondscreen.data.Game;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MatchDayResultsMatchDayDateHeaderViewModel extends BaseMatchDayResultsViewModel implements MatchDayResultsAdapter.MatchDayResultsHeaderViewModel {

    private final String mDate;
    private final int mMatchDay;
    private Date mRawDate;
    private SimpleDateFormat mDateFormat;
    private int mSeason;
    private int mCompetition;

    public MatchDayResultsMatchDayDateHeaderViewModel(Game game, SimpleDateFormat dayFormat, int matchdayValue, int type, int season, int competition) {
        super(type);
        // The stored text uses the game's own matchday, while getFormattedMatchDate uses
        // matchdayValue, so callers must pass the same number for the two to agree. Matchday 12
        // gives "12 " followed by the formatted date.
        this.mDate = String.format("%d %s", game.getMatchDay(), dayFormat.format(game.getGameDate()));
        this.mMatchDay = matchdayValue;
        this.mRawDate = game.getGameDate();
        this.mDateFormat = dayFormat;
        this.mSeason = season;
        this.mCompetition = competition;
    }

    @Override
    public String getMatchDate() {
        return mDate;
    }

    @Override
    public int getMatchDay() {
        return mMatchDay;
    }

    @Override
    public Date getRawMatchDate() {
        return mRawDate;
    }

    /**
     * Formats in US locale and skips DateHelper, so the context goes unused.
     */
    @Override
    public String getFormattedMatchDate(Context c) {
        return String.format(Locale.US, "%d %s", mMatchDay, mDateFormat.format(mRawDate));
    }

    @Override
    public int getSeason() {
        return mSeason;
    }

    @Override
    public int getCompetition() {
        return mCompetition;
    }
}

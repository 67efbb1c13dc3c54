/*
 * Header row for one calendar day in the results list. It keeps the raw date, the format, and the
 * matchday, season and competition of the game that opened the day, and it formats the date text
 * once at construction.
 */
package com.raltavo.secondscreen.data.view;

import android.content.Context;

import com.raltavo.secondscreen.MatchDayResultsAdapter;
import com.raltavo.secondscreen.utils.DateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchDayResultsDateHeaderViewModel extends BaseMatchDayResultsViewModel implements MatchDayResultsAdapter.MatchDayResultsHeaderViewModel {

    private final String mDate;
    private final int mMatchDay;
    private Date mRawDate;
    private SimpleDateFormat mDayFormat;
    private int mSeason;
    private int mCompetition;

    /**
     * Calls format on the given format straight away, so dayFormat and rawDate must both be
     * non-null.
     */
    public MatchDayResultsDateHeaderViewModel(Date rawDate, SimpleDateFormat dayFormat, int matchdayValue, int type, int season, int competition) {
        super(type);
        this.mDate = dayFormat.format(rawDate);
        this.mMatchDay = matchdayValue;
        this.mRawDate = rawDate;
        this.mDayFormat = dayFormat;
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
     * Unlike getMatchDate, this runs the raw date through DateHelper.computeTime with the context
     * before formatting, so the two strings may differ.
     */
    @Override
    public String getFormattedMatchDate(Context c) {
        return mDayFormat.format(DateHelper.computeTime(c, mRawDate));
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

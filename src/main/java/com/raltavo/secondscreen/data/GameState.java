/*
 * Carries one snapshot of a match from a server response: timing, availability flags, venue, match
 * data, official, both sides' TeamData and the event list. Besides the accessors,
 * getRemainingTimeFromNow combines the match date, the server's clock at response time and the
 * local receive time to estimate the countdown, and getTeam picks a side by index.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;
import java.util.Date;

public class GameState {

    private int mId;
    private Date mDate;
    /**
     * Server clock at response time; subtracting it from mDate keeps the countdown base
     * independent of the device clock.
     */
    private Date mResponseServerDate;
    /**
     * Compared with System.currentTimeMillis in getRemainingTimeFromNow, so it must use the same
     * epoch-millisecond base.
     */
    private long mResponseTimestamp;
    private boolean mTrackingAvailable;
    private String mTrackingAvailableType;
    private boolean mRightsAvailable;
    private Detail mDetail;
    private Venue mVenue;
    private MatchData mMatchData;
    private MatchOfficial mMatchOfficial;
    private TeamData mHome;
    private TeamData mAway;
    private ArrayList<Event> mEvents;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Date getResponseServerDate() {
        return mResponseServerDate;
    }

    public void setResponseServerDate(Date responseServerDate) {
        mResponseServerDate = responseServerDate;
    }

    public long getResponseTimestamp() {
        return mResponseTimestamp;
    }

    public void setResponseTimestamp(long responseTimestamp) {
        mResponseTimestamp = responseTimestamp;
    }

    public boolean isTrackingAvailable() {
        return mTrackingAvailable;
    }

    public void setTrackingAvailable(boolean trackingAvailable) {
        mTrackingAvailable = trackingAvailable;
    }

    public String getTrackingAvailableType() {
        return mTrackingAvailableType;
    }

    public void setTrackingAvailableType(String trackingAvailableType) {
        mTrackingAvailableType = trackingAvailableType;
    }
	
    public boolean isRightsAvailable() {
		return mRightsAvailable;
	}

	public void setRightsAvailable(boolean rightsAvailable) {
		mRightsAvailable = rightsAvailable;
	}

	public Detail getDetail() {
		return mDetail;
	}

	public void setDetail(Detail detail) {
		mDetail = detail;
	}

	public Venue getVenue() {
        return mVenue;
    }

    public void setVenue(Venue venue) {
        mVenue = venue;
    }

    public MatchData getMatchData() {
        return mMatchData;
    }

    public void setMatchData(MatchData matchData) {
        mMatchData = matchData;
    }

    public MatchOfficial getMatchOfficial() {
        return mMatchOfficial;
    }

    public void setMatchOfficial(MatchOfficial matchOfficial) {
        mMatchOfficial = matchOfficial;
    }

	public TeamData getHome() {
		return mHome;
	}

	public void setHome(TeamData home) {
		mHome = home;
	}

	public TeamData getAway() {
		return mAway;
	}

	public void setAway(TeamData away) {
		mAway = away;
	}

	public ArrayList<Event> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<Event> events) {
        mEvents = events;
    }

    /**
     * Result is in milliseconds and goes negative once the match date has passed. Example: mDate
     * 600000 ms after the server date and the response received 60000 ms ago gives 600000 +
     * (-60000) = 540000. Requires mDate and mResponseServerDate to be set.
     */
    public double getRemainingTimeFromNow() {
        /* Remaining Time to Match Start */
        double remainingTime = mDate.getTime() - mResponseServerDate.getTime();

        /* Subtract the time elapsed since the response was received */
        return remainingTime + (mResponseTimestamp - System.currentTimeMillis());
    }

    /**
     * Index 0 selects home; any other value, not just 1, selects away.
     */
    public TeamData getTeam(int matchSide) {
		return (matchSide == 0) ? mHome : mAway;
	}
}

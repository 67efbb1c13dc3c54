/*
 * An Event subtype carrying a text message with its time value and the home and away scores stored
 * with it; getTime overrides Event's version to return the value given to setTime, which is 0
 * until set.
 */
package com.raltavo.secondscreen.data;

public class InfoEvent extends Event {

    private int mTime;
    private String mMessage;
    private int mHomeScore;
    private int mAwayScore;

	public void setTime(int time) {
		mTime = time;
	}

    @Override
    public int getTime() {
        return mTime;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public int getHomeScore() {
        return mHomeScore;
    }

    public void setHomeScore(int homeScore) {
        mHomeScore = homeScore;
    }

    public int getAwayScore() {
        return mAwayScore;
    }

    public void setAwayScore(int awayScore) {
        mAwayScore = awayScore;
    }
}

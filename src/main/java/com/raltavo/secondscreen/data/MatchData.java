/*
 * Holds a match's live status: the period string, result type, current match time and the two
 * extra-time values. isPreLineup compares the period against Game.PRE_LINEUP, so this class shares
 * Game's period vocabulary.
 */
package com.raltavo.secondscreen.data;

public class MatchData {

    private String mPeriod;
    private String mResultType;
	private int mMatchTime;
	/**
	 * Both extra-time values read 0 until their setters run.
	 */
	private int mExtraTimeFirst;
	private int mExtraTimeSecond;

    public String getPeriod() {
        return mPeriod;
    }

    public void setPeriod(String period) {
        mPeriod = period;
    }

    public String getResultType() {
        return mResultType;
    }

    public void setResultType(String resultType) {
        mResultType = resultType;
    }
	
	public int getMatchTime() {
		return mMatchTime;
	}
	
	public void setMatchTime(int matchTime) {
		mMatchTime = matchTime;
	}	
	
	public int getExtraTimeFirst() {
		return mExtraTimeFirst;
	}

	public void setExtraTimeFirst(int extraTimeFirst) {
		mExtraTimeFirst = extraTimeFirst;
	}

	public int getExtraTimeSecond() {
		return mExtraTimeSecond;
	}

	public void setExtraTimeSecond(int extraTimeSecond) {
		mExtraTimeSecond = extraTimeSecond;
	}
	
	/**
	 * Throws NullPointerException when no period has been set; only the exact PRE_LINEUP text
	 * returns true.
	 */
	public boolean isPreLineup() {
		return mPeriod.equals(Game.PRE_LINEUP);
	}
}

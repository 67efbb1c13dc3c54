/*
 * Describes one matchday by its number and start and end dates, and defines the round-type ints
 * that Game.getRoundTypeName switches on to choose a label.
 */
package com.raltavo.secondscreen.data;

import java.util.Date;

public class MatchDay {

    /**
     * Game.getRoundTypeName has no case for 0, so ROUNDTYPE_NONE receives the default matchday
     * label there.
     */
    public static final int ROUNDTYPE_NONE = 0;

    public static final int ROUNDTYPE_FINAL = 1;
    public static final int ROUNDTYPE_QUALIFIER_ROUND = 2;
    public static final int ROUNDTYPE_QUARTERFINALS = 3;
    public static final int ROUNDTYPE_SEMIFINALS = 4;
    public static final int ROUNDTYPE_ROUND = 5;
    public static final int ROUNDTYPE_3RDAND4THPLACE = 6;
    public static final int ROUNDTYPE_PLAYOFFS = 7;
    public static final int ROUNDTYPE_ROUNDOF16 = 8;
    public static final int ROUNDTYPE_ROUNDOF32 = 9;

    private int mMatchDay;
    private Date mStart;
    private Date mEnd;

    /**
     * Leaves mMatchDay at 0 and both dates null until the setters run.
     */
    public MatchDay() {
    }

    public MatchDay(int day) {
        // Calls Object's no-argument constructor; only the day number is set, so mStart and mEnd
        // stay null.
        super();
        mMatchDay = day;
    }

    public int getMatchDay() {
        return mMatchDay;
    }

    public void setMatchDay(int day) {
        mMatchDay = day;
    }

    public Date getStart() {
        return mStart;
    }

    public void setStart(Date start) {
        mStart = start;
    }

    public Date getEnd() {
        return mEnd;
    }

    public void setEnd(Date end) {
        mEnd = end;
    }
}

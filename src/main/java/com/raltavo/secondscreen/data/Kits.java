/*
 * Pairs two int kit values, one for outfield players and one for the goalkeeper, each with its own
 * Date timestamp, so either kit can be updated and stamped without touching the other.
 */
package com.raltavo.secondscreen.data;

import java.util.Date;

public class Kits {

    private int mOutfieldPlayer;
    private int mGoalkeeper;
    /**
     * Dates are stored and returned by reference; a caller mutating the Date passed in or returned
     * changes this object's timestamp too.
     */
    private Date mTimestampOutfieldPlayer;
    private Date mTimestampGoalkeeper;

    public int getOutfieldPlayer() {
        return mOutfieldPlayer;
    }

    public void setOutfieldPlayer(int outfieldPlayer) {
        mOutfieldPlayer = outfieldPlayer;
    }

    public int getGoalkeeper() {
        return mGoalkeeper;
    }

    public void setGoalkeeper(int goalkeeper) {
        mGoalkeeper = goalkeeper;
    }

    public Date getTimestampOutfieldPlayer() {
        return mTimestampOutfieldPlayer;
    }

    public void setTimestampOutfieldPlayer(Date timestampOutfieldPlayer) {
        mTimestampOutfieldPlayer = timestampOutfieldPlayer;
    }

    public Date getTimestampGoalkeeper() {
        return mTimestampGoalkeeper;
    }

    public void setTimestampGoalkeeper(Date timestampGoalkeeper) {
        mTimestampGoalkeeper = timestampGoalkeeper;
    }
}

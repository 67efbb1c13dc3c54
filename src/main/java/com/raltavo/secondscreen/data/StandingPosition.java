/*
 * Represents one row of a table, either a team's record or a group header, and orders rows by
 * group name through compareTo. The played, won, drawn and lost counts, the goals and the points
 * are stored as given. Nothing here derives the points or checks that the counts add up.
 */
package com.raltavo.secondscreen.data;

public class StandingPosition implements Comparable<StandingPosition> {
    /**
     * When true, the row stands for a group header rather than a team entry; it defaults to false
     * and only setAsGroupHeader changes it.
     */
    private boolean mIsGroupHeader = false;

    private int mPosition;
    /**
     * Holds a Team object despite its name; getTeam and setTeamName read and write it. mTeamId is
     * set separately, so nothing keeps the two in step.
     */
    private Team mTeamName;
    private int mTeamId;
    private String mGroup;

    private int mPlayedGames;
    private int mWonGames;
    private int mDrawGames;
    private int mLostGames;
    private int mForGoals;
    private int mAgainstGoals;
    private int mPoints;
    private int mStartDayPosition;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public Team getTeam() {
        return mTeamName;
    }

    public void setTeamName(Team teamName) {
        this.mTeamName = teamName;
    }

    public void setTeamId(int teamId) {
        this.mTeamId = teamId;
    }

    public int getTeamId() {
        return mTeamId;
    }

    public int getPlayedGames() {
        return mPlayedGames;
    }

    public void setPlayedGames(int playedGames) {
        this.mPlayedGames = playedGames;
    }

    public int getWonGames() {
        return mWonGames;
    }

    public void setWonGames(int wonGames) {
        this.mWonGames = wonGames;
    }

    public int getDrawGames() {
        return mDrawGames;
    }

    public void setDrawGames(int drawGames) {
        this.mDrawGames = drawGames;
    }

    public int getLostGames() {
        return mLostGames;
    }

    public void setLostGames(int lostGames) {
        this.mLostGames = lostGames;
    }

    public int getForGoals() {
        return mForGoals;
    }

    public void setForGoals(int forGoals) {
        this.mForGoals = forGoals;
    }

    public int getAgainstGoals() {
        return mAgainstGoals;
    }

    public void setAgainstGoals(int againstGoals) {
        this.mAgainstGoals = againstGoals;
    }

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int points) {
        this.mPoints = points;
    }

    public int getStartDayPosition() {
        return mStartDayPosition;
    }

    public void setStartDayPosition(int startDayPosition) {
        this.mStartDayPosition = startDayPosition;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        this.mGroup = group;
    }

    public boolean isGroupHeader() {
        return mIsGroupHeader;
    }

    public void setAsGroupHeader(boolean header) {
        mIsGroupHeader = header;
    }

    /**
     * Orders rows by String.compareTo on the group alone, so "A" sorts before "B" and rows of the
     * same group compare equal. A stable sort such as Collections.sort keeps their earlier order,
     * so a header must already precede its teams. A null group on either side throws.
     */
    @Override
    public int compareTo(StandingPosition another) {
        return mGroup.compareTo(another.mGroup);
    }
}

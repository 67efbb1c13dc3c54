/*
 * An Event subtype recording a goal: scorer id and display name, the time value, the goal kind and
 * the home and away scores stored with it. getTime overrides Event's version to return the value
 * stored through setTime.
 */
package com.raltavo.secondscreen.data;

public class Goal extends Event {

    /**
     * Values meant for mType; setType does not check them, so any string can be stored.
     */
    public static final String GOAL_GOAL = "Goal";
    public static final String GOAL_OWN = "Own";
    public static final String GOAL_PENALTY = "Penalty";

    private int mPlayerId;
    private int mTime;
    private String mType;
    private String mPlayerDisplayName;
    private int mHomeScore;
    private int mAwayScore;

    public int getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(int playerId) {
        mPlayerId = playerId;
    }

    @Override
    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPlayerDisplayName() {
        return mPlayerDisplayName;
    }

    public void setPlayerDisplayName(String playerDisplayName) {
        mPlayerDisplayName = playerDisplayName;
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

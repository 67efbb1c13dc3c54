/*
 * Pairs a season id and a team id, fixed at construction in that order, with a list of Game
 * objects supplied later through setGameCalendar.
 */
package com.raltavo.secondscreen.data;

import java.util.List;

public class TeamUnifiedCalendar {
    private final int mSeasonId;
    private final int mTeamId;

    private List<Game> mGameCalendar;

    public TeamUnifiedCalendar(int season, int team) {
        this.mSeasonId = season;
        this.mTeamId = team;
    }

    public List<Game> getGameCalendar() {
        return mGameCalendar;
    }

    public void setGameCalendar(List<Game> gameCalendar) {
        this.mGameCalendar = gameCalendar;
    }

}

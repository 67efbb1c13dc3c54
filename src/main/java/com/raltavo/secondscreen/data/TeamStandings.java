/*
 * Holds one team's standings data: three int ids fixed at construction, plus an evolution list and
 * four int-keyed SparseArray tables filled in afterwards through setters. Each getter hands back
 * the exact object its setter received, so callers share it and can change it.
 */
package com.raltavo.secondscreen.data;

import android.util.SparseArray;

import java.util.List;

public class TeamStandings {
    private final int mCompetitionId;
    private final int mSeasonId;
    private final int mTeamId;
    /**
     * Each of these fields stays null until its setter is called, because no default collections
     * are created.
     */
    private List<StandingEvolution> mEvolution;
    private SparseArray<StandingPosition> mHomeStandings;
    private SparseArray<StandingPosition> mAwayStandings;
    private SparseArray<StandingPosition> mTotalStandings;
    private SparseArray<Game> mGameStandings;

    /**
     * Parameters arrive as season, competition, team, which is not the field order; all three are
     * int, so a call with two of them swapped still compiles.
     */
    public TeamStandings(int season, int competition, int team) {
        this.mCompetitionId = competition;
        this.mSeasonId = season;
        this.mTeamId = team;
    }

    public List<StandingEvolution> getEvolution() {
        return mEvolution;
    }

    public void setEvolution(List<StandingEvolution> mEvolution) {
        this.mEvolution = mEvolution;
    }

    public SparseArray<StandingPosition> getHomeStandings() {
        return mHomeStandings;
    }

    public void setHomeStandings(SparseArray<StandingPosition> mHomeStandings) {
        this.mHomeStandings = mHomeStandings;
    }

    public SparseArray<StandingPosition> getAwayStandings() {
        return mAwayStandings;
    }

    public void setAwayStandings(SparseArray<StandingPosition> mAwayStandings) {
        this.mAwayStandings = mAwayStandings;
    }

    public SparseArray<StandingPosition> getTotalStandings() {
        return mTotalStandings;
    }

    public void setTotalStandings(SparseArray<StandingPosition> mTotalStandings) {
        this.mTotalStandings = mTotalStandings;
    }

    public SparseArray<Game> getGameStandings() {
        return mGameStandings;
    }

    public void setGameStandings(SparseArray<Game> mGameStandings) {
        this.mGameStandings = mGameStandings;
    }
}

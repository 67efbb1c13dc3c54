/*
 * Groups two TeamStats objects under home and away slots; both start null and are set
 * independently.
 */
package com.raltavo.secondscreen.data;

public class TeamsMatchStats {
    private TeamStats mHome;
    private TeamStats mAway;

    public TeamStats getHome() {
        return mHome;
    }

    public void setHome(TeamStats mHome) {
        this.mHome = mHome;
    }

    public TeamStats getAway() {
        return mAway;
    }

    public void setAway(TeamStats mAway) {
        this.mAway = mAway;
    }
}

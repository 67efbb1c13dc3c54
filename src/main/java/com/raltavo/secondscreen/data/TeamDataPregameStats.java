/*
 * Gathers pre-match context for one side: the team, a list of recent match stats, three standings
 * snapshots, a standings evolution list and three sets of miscellaneous team statistics. All
 * fields are independent and set one by one, so a partly filled instance holds null wherever a
 * setter was not called.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;

public class TeamDataPregameStats {
	private String mSide;
	private Team mTeam;
	private ArrayList<MatchStats> mLastGames;
	/**
	 * Home, away and total standings are stored separately, and none is computed from the others.
	 */
	private StandingPosition mHomeStandings;
	private StandingPosition mAwayStandings;
	private StandingPosition mTotalStandings;
	private ArrayList<StandingEvolution> mEvolution;
	/**
	 * The season, home and away stat blocks follow the same split as the standings; each is a
	 * separate TeamMiscStats that may be null.
	 */
	private TeamMiscStats mStatsSeason;
	private TeamMiscStats mStatsHome;
	private TeamMiscStats mStatsAway;
	
	public String getSide() {
		return mSide;
	}

	public void setSide(String side) {
		mSide = side;
	}

	public Team getTeam() {
		return mTeam;
	}

	public void setTeam(Team team) {
		mTeam = team;
	}

	public ArrayList<MatchStats> getLastGames() {
		return mLastGames;
	}

	public void setLastGames(ArrayList<MatchStats> lastGames) {
		mLastGames = lastGames;
	}

	public StandingPosition getHomeStandings() {
		return mHomeStandings;
	}

	public void setHomeStandings(StandingPosition homeStandings) {
		mHomeStandings = homeStandings;
	}

	public StandingPosition getAwayStandings() {
		return mAwayStandings;
	}

	public void setAwayStandings(StandingPosition awayStandings) {
		mAwayStandings = awayStandings;
	}

	public StandingPosition getTotalStandings() {
		return mTotalStandings;
	}

	public void setTotalStandings(StandingPosition totalStandings) {
		mTotalStandings = totalStandings;
	}

	public ArrayList<StandingEvolution> getEvolution() {
		return mEvolution;
	}

	public void setEvolution(ArrayList<StandingEvolution> evolution) {
		mEvolution = evolution;
	}

	public TeamMiscStats getStatsSeason() {
		return mStatsSeason;
	}

	public void setStatsSeason(TeamMiscStats statsSeason) {
		mStatsSeason = statsSeason;
	}

	public TeamMiscStats getStatsHome() {
		return mStatsHome;
	}

	public void setStatsHome(TeamMiscStats statsHome) {
		mStatsHome = statsHome;
	}

	public TeamMiscStats getStatsAway() {
		return mStatsAway;
	}

	public void setStatsAway(TeamMiscStats statsAway) {
		mStatsAway = statsAway;
	}

}

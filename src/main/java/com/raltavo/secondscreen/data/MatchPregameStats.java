/*
 * Holds the pregame data for one match: pregame stats for the home and away teams and a list of
 * MatchStats games. All of it is kept by reference, with no checks.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;

public class MatchPregameStats {
	private TeamDataPregameStats mHomeTeam;
	private TeamDataPregameStats mAwayTeam;
	private ArrayList<MatchStats> mTeamsGames;

	public TeamDataPregameStats getHomeTeam() {
		return mHomeTeam;
	}
	public void setHomeTeam(TeamDataPregameStats homeTeam) {
		this.mHomeTeam = homeTeam;
	}
	public TeamDataPregameStats getAwayTeam() {
		return mAwayTeam;
	}
	public void setAwayTeam(TeamDataPregameStats awayTeam) {
		this.mAwayTeam = awayTeam;
	}
	public ArrayList<MatchStats> getTeamsGames() {
		return mTeamsGames;
	}
	public void setTeamsGames(ArrayList<MatchStats> teamsGames) {
		this.mTeamsGames = teamsGames;
	}	
}

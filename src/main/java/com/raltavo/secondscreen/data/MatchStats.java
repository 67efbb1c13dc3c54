/*
 * Plain record of one game: its ids, matchday, date, the two Team objects and their scores, each
 * read and written through unchecked accessors.
 */
package com.raltavo.secondscreen.data;

import java.util.Date;

public class MatchStats {
	/**
	 * The int ids, matchday and scores default to 0 until set, so 0 cannot be told apart from an
	 * unset value.
	 */
	private int mGameId;
	private int mMatchday;
	private int mCompetitionId;
	private int mSeasonId;
	/**
	 * The Date is stored and returned as the same instance, so changing the object from
	 * getGameDate changes this record too.
	 */
	private Date mGameDate;
	private Team mHomeTeam;
	private int mHomeTeamScore;
	private Team mAwayTeam;
	private int mAwayTeamScore;
	
	public int getGameId() {
		return mGameId;
	}
	public void setGameId(int gameId) {
		this.mGameId = gameId;
	}
	public int getMatchday() {
		return mMatchday;
	}
	public void setMatchday(int matchday) {
		this.mMatchday = matchday;
	}
	public int getCompetitionId() {
		return mCompetitionId;
	}
	public void setCompetitionId(int competitionId) {
		this.mCompetitionId = competitionId;
	}
	public int getSeasonId() {
		return mSeasonId;
	}
	public void setSeasonId(int seasonId) {
		this.mSeasonId = seasonId;
	}
	public Date getGameDate() {
		return mGameDate;
	}
	public void setGameDate(Date gameDate) {
		this.mGameDate = gameDate;
	}
	public Team getHomeTeam() {
		return mHomeTeam;
	}
	public void setHomeTeam(Team homeTeam) {
		this.mHomeTeam = homeTeam;
	}
	public int getHomeTeamScore() {
		return mHomeTeamScore;
	}
	public void setHomeTeamScore(int homeTeamScore) {
		this.mHomeTeamScore = homeTeamScore;
	}
	public Team getAwayTeam() {
		return mAwayTeam;
	}
	public void setAwayTeam(Team awayTeam) {
		this.mAwayTeam = awayTeam;
	}
	public int getAwayTeamScore() {
		return mAwayTeamScore;
	}
	public void setAwayTeamScore(int awayTeamScore) {
		this.mAwayTeamScore = awayTeamScore;
	}
	
	
}

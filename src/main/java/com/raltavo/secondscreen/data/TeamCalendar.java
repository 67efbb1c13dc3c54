/*
 * Ties a replaceable game list to fixed season, competition and team ids.
 */
package com.raltavo.secondscreen.data;

import java.util.List;

public class TeamCalendar {
	private final int mCompetitionId;
	private final int mSeasonId;
	private final int mTeamId;
	private List<Game> mGameCalendar;
	
	/**
	 * Note the order: season first, then competition, then team. mGameCalendar stays null until it
	 * is set.
	 */
	public TeamCalendar(int seasonId, int competitionId, int teamId) {		
		mCompetitionId = competitionId;
		mSeasonId = seasonId;
		mTeamId = teamId;
	}

	public List<Game> getGameCalendar() {
		return mGameCalendar;
	}

	public void setGameCalendar(List<Game> gameCalendar) {
		mGameCalendar = gameCalendar;
	}
}

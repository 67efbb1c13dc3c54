/*
 * Abstract base for match events holding team side, team id and period; each subclass supplies
 * getTime from its own field.
 */
package com.raltavo.secondscreen.data;

@SuppressWarnings("serial")
public abstract class Event {
	
	/**
	 * Two named team-side values; setTeamSide accepts any string.
	 */
	public static final String TEAM_HOME = "Home";
	public static final String TEAM_AWAY = "Away";

	private String mTeamSide;
	private int mTeamId;
	private String mPeriod;
	

	public String getTeamSide() {
		return mTeamSide;
	}
	public void setTeamSide(String teamSide) {
		mTeamSide = teamSide;
	}
	public abstract int getTime();
	
	public int getTeamId() {
		return mTeamId;
	}
	public void setTeamId(int teamId) {
		mTeamId = teamId;
	}
	public String getPeriod() {
		return mPeriod;
	}
	public void setPeriod(String period) {
		mPeriod = period;
	}
	
}

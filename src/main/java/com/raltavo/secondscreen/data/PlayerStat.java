/*
 * One player's value for a single metric, keyed by player id and team id.
 */
package com.raltavo.secondscreen.data;

public class PlayerStat {
	private int mPlayerId;
	private int mTeamId;
	/**
	 * The boxed Double may be null; unboxing a null getValue result into a double throws
	 * NullPointerException.
	 */
	private Double mValue;
	
	public int getPlayerId() {
		return mPlayerId;
	}
	public void setPlayerId(int playerId) {
		this.mPlayerId = playerId;
	}
	public int getTeamId() {
		return mTeamId;
	}
	public void setTeamId(int teamId) {
		this.mTeamId = teamId;
	}
	public Double getValue() {
		return mValue;
	}
	public void setValue(Double value) {
		this.mValue = value;
	}	
}

/*
 * Plain holder of a team id and two separate name strings, shortName and shortenedName, with
 * unchecked getters and setters.
 */
package com.raltavo.secondscreen.data;

public class Team {
	private int mTeamId;
	private String mShortName;
	private String mShortenedName;

	public int getTeamId() {
		return mTeamId;
	}

	public void setTeamId(int teamId) {
		mTeamId = teamId;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		mShortName = shortName;
	}

	public String getShortenedName() {
		return mShortenedName;
	}

	public void setShortenedName(String shortenedName) {
		mShortenedName = shortenedName;
	}
}

/*
 * Adds lineup details to PlayerEx: a status, skin and formation place, with helpers that turn the
 * status and the place into numbers.
 */
package com.raltavo.secondscreen.data;

public class PlayerLineup extends PlayerEx {
	private static final String START = "Start";
	private String mStatus;
	private String mSkin;
	private String mFormationPlace;

	public String getStatus() {
		return mStatus;
	}
	public void setStatus(String status) {
		this.mStatus = status;
	}
	public String getSkin() {
		return mSkin;
	}
	public void setSkin(String skin) {
		this.mSkin = skin;
	}
	public String getFormationPlace() {
		return mFormationPlace;
	}
	public void setFormationPlace(String formationPlace) {
		this.mFormationPlace = formationPlace;
	}
	public int getSquadNumber() {
		return mShirtNumber;
	}
	/**
	 * Parses mFormationPlace, so "7" gives 7. Null, empty or non-numeric text makes parseInt throw
	 * NumberFormatException, which is caught and leaves 0.
	 */
	public int getFormationPosition() {
		int result = 0;
		try {
			result = Integer.parseInt(mFormationPlace);
		} catch (NumberFormatException e) {
			
		}
		
		return result;
	}
	/**
	 * "Start" in any case gives 0 and every other status gives 1; mStatus must not be null.
	 */
	public int getNumStatus() {
		if (mStatus.equalsIgnoreCase(START))
			return 0;
		else
			return 1;
	}
}

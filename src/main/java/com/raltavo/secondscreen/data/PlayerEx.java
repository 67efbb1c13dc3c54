/*
 * Extends Player with a position, shirt number and photo, and turns the position text into a
 * number through getNumPosition.
 */
package com.raltavo.secondscreen.data;

public class PlayerEx extends Player {
	public static final String DEFENDER = "Defender";
	public static final String MIDFIELDER = "Midfielder";
	public static final String STRIKER = "Striker";
	public static final String GOALKEEPER = "Goalkeeper";
	protected String mPosition;
	protected int mShirtNumber;
	private String mPhoto;

	public String getPosition() {
		return mPosition;
	}
	public void setPosition(String position) {
		this.mPosition = position;
	}
	public int getShirtNumber() {
		return mShirtNumber;
	}
	public void setShirtNumber(int shirtNumber) {
		this.mShirtNumber = shirtNumber;
	}
	public String getPhoto() {
		return mPhoto;
	}
	public void setPhoto(String photo) {
		this.mPhoto = photo;
	}
	/**
	 * Compares case-insensitively against the four constants: Goalkeeper gives 0, Defender 1,
	 * Midfielder 2, Striker 3 and any other text 4, so "defender" gives 1 and "Winger" gives 4.
	 * mPosition must be set first, because equalsIgnoreCase on null throws.
	 */
	public int getNumPosition() {
		if (mPosition.equalsIgnoreCase(DEFENDER))
			return 1;
		else if (mPosition.equalsIgnoreCase(MIDFIELDER))
			return 2;
		else if (mPosition.equalsIgnoreCase(STRIKER))
			return 3;
		else if (mPosition.equalsIgnoreCase(GOALKEEPER))
			return 0;
		else
			return 4;
	}	
}

/*
 * Models one player change within a match's events and resolves chains of such changes. Position
 * codes map to display labels through a static switch. findLastSubstitution walks the given list
 * and uses the private helper to follow each substitute who was later replaced in turn.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;
import java.util.List;

public class Substitution extends Event {
	public static final int GOALKEEPER = 1;
	public static final int DEFENDER = 2;
	public static final int MIDFIELDER = 3;
	public static final int STRIKER = 4;

	private String mReason;
	private int mSubOff;
	private int mSubOn;
	private int mSubstitutePosition;
	private int mTime;
	private String mSubOffDisplayName;
	private String mSubOnDisplayName;

	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		mReason = reason;
	}

	public int getSubOff() {
		return mSubOff;
	}

	public void setSubOff(int subOff) {
		mSubOff = subOff;
	}

	public int getSubOn() {
		return mSubOn;
	}

	public void setSubOn(int subOn) {
		mSubOn = subOn;
	}

	public int getSubstitutePosition() {
		return mSubstitutePosition;
	}

	public void setSubstitutePosition(int substitutePosition) {
		mSubstitutePosition = substitutePosition;
	}

	/**
	 * Any code outside 1 to 4, including 0 for a position never set, falls through the switch and
	 * yields null.
	 */
	public static String getSubstitutePositionString(int posInt) {
		String posString = null;
		switch (posInt) {
		case GOALKEEPER:
			posString = "Goalkeeper";
			break;
		case DEFENDER:
			posString = "Defender";
			break;
		case MIDFIELDER:
			posString = "Midfielder";
			break;
		case STRIKER:
			posString = "Striker";
			break;
		}
		return posString;
	}

	@Override
	public int getTime() {
		return mTime;
	}

	public void setTime(int time) {
		mTime = time;
	}

	public String getSubOffDisplayName() {
		return mSubOffDisplayName;
	}

	public void setSubOffDisplayName(String subOffDisplayName) {
		mSubOffDisplayName = subOffDisplayName;
	}

	public String getSubOnDisplayName() {
		return mSubOnDisplayName;
	}

	public void setSubOnDisplayName(String subOnDisplayName) {
		mSubOnDisplayName = subOnDisplayName;
	}
	
	/**
	 * Starts from the first substitution that took this player off, then keeps following whoever
	 * came on until no later change replaces them. Example: if 7 goes off for 12 and then 12 goes
	 * off for 15, the result is the 12-for-15 substitution. A player who was never taken off gives
	 * null.
	 */
	public static Substitution findLastSubstitution(ArrayList<Substitution> arraySubstitutions, PlayerLineup player) {
		Substitution newSubstitution = null;
		for (Substitution substitution : arraySubstitutions) {
			if (substitution.getSubOff() == player.getId()) {
				newSubstitution = substitution;
				break;
			}
		}
		Substitution selected = newSubstitution;
		while (newSubstitution != null) {
			selected = newSubstitution;
			newSubstitution = findSubstitutionOfASubstitute(arraySubstitutions, selected);
		}
		return selected;
	}
	
	/**
	 * Linear scan that returns the first substitution whose outgoing id matches the incoming id of
	 * current, or null if there is none.
	 */
	private static Substitution findSubstitutionOfASubstitute(List<Substitution> substitutions, Substitution current) {
		for (Substitution s : substitutions) { 
			if (s.getSubOff() == current.getSubOn()) {
				return s;
			}
		}
		return null;
	}
	
}

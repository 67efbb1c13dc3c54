package com.raltavo.secondscreen.data;

import com.raltavo.secondscreen.utils.StringUtils;

/**
 * A person of a match: id and names. PlayerEx, PlayerLineup and PlayerSquad add their details.
 */
public class Player {
	private int mId;
	private String mFirstName;
	private String mLastName;
	private String mKnown;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getKnown() {
		return mKnown;
	}

	public void setKnown(String known) {
		mKnown = known;
	}

	/**
	 * The known name when there is one, else first and last name.
	 */
	public String getDisplayName() {
		if (!StringUtils.isNullOrEmpty(mKnown)) {
			return mKnown;
		}
		return StringUtils.isNullOrEmpty(mFirstName) ? mLastName : mFirstName + " " + mLastName;
	}
}

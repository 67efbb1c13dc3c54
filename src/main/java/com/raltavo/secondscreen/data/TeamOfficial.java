package com.raltavo.secondscreen.data;

/**
 * A team's official (coach, assistant ...), of the given type.
 */
public class TeamOfficial extends Player {
	private String mType;

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}
}

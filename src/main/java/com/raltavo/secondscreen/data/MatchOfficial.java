package com.raltavo.secondscreen.data;

import java.util.Date;

/**
 * The referee of a match, with the skin and kit the Virtual Arena draws.
 */
public class MatchOfficial extends Player {
	private String mSkin;
	private int mKit;
	private Date mTimestamp;

	public String getSkin() {
		return mSkin;
	}

	public void setSkin(String skin) {
		mSkin = skin;
	}

	public int getKit() {
		return mKit;
	}

	public void setKit(int kit) {
		mKit = kit;
	}

	public Date getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(Date timestamp) {
		mTimestamp = timestamp;
	}
}

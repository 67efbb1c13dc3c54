package com.raltavo.secondscreen.data;

/**
 * A team's crest in three sizes (image paths under the static server).
 */
public class Logo {
	private String mBig;
	private String mMedium;
	private String mSmall;

	public String getBig() {
		return mBig;
	}

	public void setBig(String big) {
		mBig = big;
	}

	public String getMedium() {
		return mMedium;
	}

	public void setMedium(String medium) {
		mMedium = medium;
	}

	public String getSmall() {
		return mSmall;
	}

	public void setSmall(String small) {
		mSmall = small;
	}
}

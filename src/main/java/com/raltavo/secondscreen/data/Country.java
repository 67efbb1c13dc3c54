/*
 * Plain holder for a country's numeric id and name, filled through its setters and holding no
 * logic.
 */
package com.raltavo.secondscreen.data;

/**
 * A country of the platform's country list.
 */
public class Country {
	private int mCountryId;
	private String mCountryName;

	public int getCountryId() {
		return mCountryId;
	}

	public void setCountryId(int countryId) {
		mCountryId = countryId;
	}

	public String getCountryName() {
		return mCountryName;
	}

	public void setCountryName(String countryName) {
		mCountryName = countryName;
	}
}

/*
 * Extends the player hierarchy with squad data: nationality, country, weight, height, birth and
 * join dates. The only logic is getAge, which counts whole years from the birth date up to a
 * Calendar given by the caller.
 */
package com.raltavo.secondscreen.data;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * A player of a team's squad, with his personal data.
 */
public class PlayerSquad extends PlayerEx {
	private String mFirstNationality;
	private String mCountry;
	private int mWeight;
	private int mHeight;
	private Date mBirthDate;
	private Date mJoinDate;

	public String getFirstNationality() {
		return mFirstNationality;
	}

	public void setFirstNationality(String firstNationality) {
		mFirstNationality = firstNationality;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public int getWeight() {
		return mWeight;
	}

	public void setWeight(int weight) {
		mWeight = weight;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public Date getBirthDate() {
		return mBirthDate;
	}

	public void setBirthDate(Date birthDate) {
		mBirthDate = birthDate;
	}

	public Date getJoinDate() {
		return mJoinDate;
	}

	public void setJoinDate(Date joinDate) {
		mJoinDate = joinDate;
	}

	/**
	 * Whole years from the birth date to now.
	 */
	public int getAge(Calendar now, Context c) {
		// The birth Calendar uses the device's default time zone, while now carries whatever zone
		// the caller set. A null birth date makes setTime throw.
		Calendar birth = Calendar.getInstance();
		birth.setTime(mBirthDate);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is taken off if this year's birthday has not come yet. Example: born 20 May
		// 1990 and now 10 May 2015 gives 2015 − 1990 = 25; the months are equal and day 10 is
		// before day 20, so the age is 24.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}

/*
 * Plain holder for another league app: numeric app id and season id, name, icon and its list of
 * links. All values are stored as given.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;

/**
 * Another app of the league, with its icon and the links to open or install it.
 */
public class OtherLfpApp {
	private int mAppId;
	private String mName;
	private String mIcon;
	private int mSeasonId;
	/**
	 * The setter stores the list reference and the getter returns that same reference, so changes
	 * made through either one show in this object.
	 */
	private ArrayList<OtherLfpAppUrl> mUrls;

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public int getSeasonId() {
		return mSeasonId;
	}

	public void setSeasonId(int seasonId) {
		mSeasonId = seasonId;
	}

	public ArrayList<OtherLfpAppUrl> getUrls() {
		return mUrls;
	}

	public void setUrls(ArrayList<OtherLfpAppUrl> urls) {
		mUrls = urls;
	}
}

/*
 * Describes a radio broadcast tied to a match: station, program, language, icons and a list of
 * per-platform stream URLs. getUrl picks the Android stream. isAvailable checks the current time
 * against the stream date, with a pre-roll window before it and a post-roll window after it.
 * mStreamDate and the roll minutes must therefore be set before that call.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Radio {

	public static final int STREAM_MATCH_PRE_N_POST_TIME = 15;
	public static final int STREAM_MATCH_HALF_TIME = 2;
	public static final int STREAM_MATCH_FULL_TIME = 90;

	/**
	 * One stream address for a named platform, with a suggested delay stored as given.
	 */
	public static class RadioURL {

		private static class Platforms {
			public static String iPhoneOS = "iPhone OS";
			public static String Android = "Android";
		}

		private String mPlatform;
		private String mUrl;
		private int mSuggestedDelay;

		public RadioURL(String platform, String url, int suggDelay) {
			mPlatform = platform;
			mUrl = url;
			mSuggestedDelay = suggDelay;
		}

		public String getPlatform() {
			return mPlatform;
		}

		public void setPlatform(String platform) {
			this.mPlatform = platform;
		}
		public String getUrl() {
			return mUrl;
		}
		public void setUrl(String url) {
			this.mUrl = url;
		}
		public int getSuggestedDelay() {
			return mSuggestedDelay;
		}
		public void setSuggestedDelay(int suggestedDelay) {
			this.mSuggestedDelay = suggestedDelay;
		}
	}

	private int mId;
	private String mLanguage;
	private String mStationName;
	private String mProgramName;
	private Date mStreamDate;
	private int mPreRollMinutes;
	private int mPostRollMinutes;
	private String mIconMenu;
	private String mIconVa;
	private String mIconPlayer;
	private int mMatchId;

	private List<Radio.RadioURL> mUrls;

	/**
	 * Copies the given URLs into a fresh ArrayList, so later changes to the caller's list do not
	 * reach this radio; a null list makes addAll throw.
	 */
	public Radio(int id, String lan, String station, String program, int preRollMinutes, int postRollMinutes, List<RadioURL> urls, String menuIcon, String vaIcon, String vaPlayer, int matchId) {
		mId = id;
		mLanguage = lan;
		mStationName = station;
		mProgramName = program;
		mPreRollMinutes = preRollMinutes;
		mPostRollMinutes = postRollMinutes;
		mUrls = new ArrayList<RadioURL>();
		mUrls.addAll(urls);
		mIconMenu = menuIcon;
		mIconVa = vaIcon;
		mIconPlayer = vaPlayer;
		mMatchId = matchId;
	}

	/**
	 * Starts with an empty URL list so that addUrl and getUrl work before any setter runs.
	 */
	public Radio(){
		mUrls = new ArrayList<RadioURL>();
	}

	public void addUrl(RadioURL url) {
		mUrls.add(url);
	}
	public String getLanguage() {
		return mLanguage;
	}
	public void setLanguage(String language) {
		this.mLanguage = language;
	}
	public String getStationName() {
		return mStationName;
	}
	public void setStationName(String stationName) {
		this.mStationName = stationName;
	}
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public String getProgramName() {
		return mProgramName;
	}
	public void setProgramName(String programName) {
		this.mProgramName = programName;
	}
	public int getPreRollMinutes() {
		return mPreRollMinutes;
	}
	public void setPreRollMinutes(int preRollMinutes) {
		this.mPreRollMinutes = preRollMinutes;
	}
	public int getPostRollMinutes() {
		return mPostRollMinutes;
	}
	public void setPostRollMinutes(int postRollMinutes) {
		this.mPostRollMinutes = postRollMinutes;
	}

	public List<RadioURL> getUrls() {
		return mUrls;
	}

	/**
	 * Stores the given list itself and does not copy it, unlike the full constructor.
	 */
	public void setUrls(ArrayList<RadioURL> urls) {
		this.mUrls = urls;
	}

	public String getIconMenu() {
		return mIconMenu;
	}

	public void setIconMenu(String iconMenu) {
		this.mIconMenu = iconMenu;
	}

	public String getIconVa() {
		return mIconVa;
	}

	public void setIconVa(String iconVa) {
		this.mIconVa = iconVa;
	}

	public String getIconPlayer() {
		return mIconPlayer;
	}

	public void setIconPlayer(String iconPlayer) {
		this.mIconPlayer = iconPlayer;
	}

	public int getMatchId() {
		return mMatchId;
	}

	public void setMatchId(int matchId) {
		this.mMatchId = matchId;
	}

	public Date getStreamDate() {
		return mStreamDate;
	}

	public void setStreamDate(Date streamDate) {
		this.mStreamDate = streamDate;
	}

	/**
	 * Scans in list order and returns the URL of the first entry whose platform equals the Android
	 * constant, or null when none matches; an entry with a null platform throws.
	 */
	public String getUrl() {
		String url = null;
		for (RadioURL tmp : this.mUrls)
			if (tmp.getPlatform().equals(RadioURL.Platforms.Android)) {
				url = tmp.getUrl();
				break;
			}
		return url;
	}

	public boolean isAvailable() {
		boolean result = false;
		Calendar calendar = Calendar.getInstance();
		// Sums the zone and daylight offsets in milliseconds; the current instant is shifted back
		// by that sum before the comparison.
		long time = calendar.get(Calendar.ZONE_OFFSET)
				+ calendar.get(Calendar.DST_OFFSET);
		Date currDate = new Date(calendar.getTimeInMillis() - time);
		// Gives the seconds until the stream date: positive before it, zero or negative from then
		// on. Integer division truncates, so 1999 ms counts as 1 second.
		long timeDiff = (mStreamDate.getTime() - currDate.getTime())/1000;

		if (timeDiff > 0) {
			// With 15 pre-roll minutes, a stream 900 seconds away qualifies and one 901 seconds
			// away does not.
			if (timeDiff <= mPreRollMinutes * 60)
				result = true;
		}
		else {
			// From the start onward, 15 post-roll minutes give a limit of 900 + 6540 = 7440
			// seconds, and 7440 itself is already excluded.
			timeDiff = Math.abs(timeDiff);
			// 6540 seconds = 109 minutes after the stream start, plus the post roll
			if (timeDiff < mPostRollMinutes * 60 + 6540)
				result = true;
		}
		return result;
	}
}

/*
 * Stores a favorited team with its competition and season context and eight push-notification
 * flags. Both constructors start from setDefaultNotifications, which enables only goal and
 * match-reminder pushes. disableAllNotifications clears all eight, and two equivalent checks
 * report whether any flag is set. Adding a flag means updating all four of these methods together.
 */
package com.raltavo.secondscreen.data;

public class TeamFavorite{
	private int mTeamId;
	private String mName;
	private int mCompetitionId;
	private int mSeasonId;
	private boolean mPushGoal;
	private boolean mPushLineupAvailable;
	private boolean mPushMatchEnded;
	private boolean mPushMatchFirsthalfEnded;
	private boolean mPushMatchReminder;
	private boolean mPushMatchSecondhalfStarted;
	private boolean mPushMatchStarted;
	private boolean mPushRedcard;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * A fresh favorite therefore reports at least one notification as enabled.
	 */
	public TeamFavorite(){
		setDefaultNotifications();
	}
	
	/**
	 * Calls this() first so the defaults are applied before the fields below. Competition and
	 * season are set to 0, which int fields already hold, so this only makes the value explicit.
	 */
	public TeamFavorite(int teamId, String name) {
		this();
		mCompetitionId = 0;
		mSeasonId = 0;
		mTeamId = teamId;
		mName = name;
	}

	public int getTeamId() {
		return mTeamId;
	}

	public void setTeamId(int teamId) {
		mTeamId = teamId;
	}

	public int getCompetitionId() {
		return mCompetitionId;
	}

	public void setCompetitionId(int competitionId) {
		mCompetitionId = competitionId;
	}

	public int getSeasonId() {
		return mSeasonId;
	}

	public void setSeasonId(int seasonId) {
		mSeasonId = seasonId;
	}

	/**
	 * Reads the flags through the getters, so a subclass that overrides one of them changes this
	 * result; hasAnyNotificationEnabled reads the fields directly.
	 */
	public boolean isAnyNotificationEnabled() {
		return ((isPushLineupAvailable()) ||
			(isPushGoal()) ||
			(isPushMatchEnded()) ||
			(isPushMatchSecondhalfStarted()) || 
			(isPushMatchStarted()) ||
			(isPushMatchFirsthalfEnded()) ||
			(isPushMatchReminder()) ||
			(isPushRedcard())
		);
	}
	
	/**
	 * After this call, both any-enabled checks return false.
	 */
	public void disableAllNotifications() {
		mPushGoal = false;
		mPushLineupAvailable = false;
		mPushMatchEnded = false;
		mPushMatchFirsthalfEnded = false;
		mPushMatchReminder = false;
		mPushMatchSecondhalfStarted = false;
		mPushMatchStarted = false;
		mPushRedcard = false;
	}

	/**
	 * Overwrites every flag, so calling it later also undoes custom choices: goal and reminder
	 * become true and the other six become false.
	 */
	public void setDefaultNotifications() {
		mPushGoal = true;
		mPushLineupAvailable = false;
		mPushMatchEnded = false;
		mPushMatchFirsthalfEnded = false;
		mPushMatchReminder = true;
		mPushMatchSecondhalfStarted = false;
		mPushMatchStarted = false;
		mPushRedcard = false;
	}
	
	public boolean isPushGoal() {
		return mPushGoal;
	}

	public void setPushGoal(boolean pushGoal) {
		mPushGoal = pushGoal;
	}

	public boolean isPushLineupAvailable() {
		return mPushLineupAvailable;
	}

	public void setPushLineupAvailable(boolean pushLineupAvailable) {
		mPushLineupAvailable = pushLineupAvailable;
	}

	public boolean isPushMatchEnded() {
		return mPushMatchEnded;
	}

	public void setPushMatchEnded(boolean pushMatchEnded) {
		mPushMatchEnded = pushMatchEnded;
	}

	public boolean isPushMatchFirsthalfEnded() {
		return mPushMatchFirsthalfEnded;
	}

	public void setPushMatchFirsthalfEnded(boolean pushMatchFirsthalfEnded) {
		mPushMatchFirsthalfEnded = pushMatchFirsthalfEnded;
	}

	public boolean isPushMatchReminder() {
		return mPushMatchReminder;
	}

	public void setPushMatchReminder(boolean pushMatchReminder) {
		mPushMatchReminder = pushMatchReminder;
	}

	public boolean isPushMatchSecondhalfStarted() {
		return mPushMatchSecondhalfStarted;
	}

	public void setPushMatchSecondhalfStarted(boolean pushMatchSecondhalfStarted) {
		mPushMatchSecondhalfStarted = pushMatchSecondhalfStarted;
	}

	public boolean isPushMatchStarted() {
		return mPushMatchStarted;
	}

	public void setPushMatchStarted(boolean pushMatchStarted) {
		mPushMatchStarted = pushMatchStarted;
	}

	public boolean isPushRedcard() {
		return mPushRedcard;
	}

	public void setPushRedcard(boolean pushRedcard) {
		mPushRedcard = pushRedcard;
	}

	/**
	 * Gives the same answer as isAnyNotificationEnabled for this class, computed from the raw
	 * fields in a different order.
	 */
	public boolean hasAnyNotificationEnabled() {
		return mPushGoal || mPushLineupAvailable || 
			mPushMatchEnded || mPushMatchFirsthalfEnded || 
			mPushMatchReminder || mPushMatchSecondhalfStarted || 
			mPushMatchStarted || mPushRedcard;
	}
}

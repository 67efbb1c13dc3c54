/*
 * Stores app settings, credentials, identifiers and visit counters in one private
 * SharedPreferences file whose name comes from a string resource. Every setter opens an editor,
 * writes one or two keys and calls commit, which writes on the calling thread. Every getter reads
 * a single key and falls back to a fixed default when the key is absent. Nothing is cached in the
 * instance itself, so each getter reflects the file's current content. Enums are saved by ordinal,
 * and the stored app version code links setInstallationId with isFirstExecutionAfterUpdate.
 */
package com.raltavo.secondscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.raltavo.secondscreen.R;

public class UserPreferences {
	// persistent flags
	public final static String INSTALLATION_ID = "installation_id";
	/**
	 * These strings are the keys in the preferences file; renaming one leaves values saved under
	 * the old name unread.
	 */
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String DEVICE_TOKEN = "device_token";
	public static final String PIWIK_VISITOR_ID = "piwik_visitor_id";
	public static final String PIWIK_FIRST_VISIT = "piwik_first_visit";
	public static final String PIWIK_PREVIOUS_VISIT = "piwik_previous_visit";
	public static final String PIWIK_CURRENT_VISIT = "piwik_current_visit";
	public static final String PIWIK_VISIT_COUNT = "piwik_visit_count";
	public static final String OBJECT_ID = "object_id";
	public static final String USER_ID = "user_id";
	// persistent flags
	public final static String AUTOMATIC_LOGIN = "automatic_login";
	public final static String UNIT_SYSTEM = "unit_system";
	public final static String TIME_ZONE = "time_zone";
	public final static String REFRESH_TOKEN = "refreshToken";
	public final static String FIRST_EXECUTION = "first_execution";
	public final static String FIRST_LOGIN_EXECUTION = "first_login_execution";
	public final static String LAST_VERSION_CODE = "last_version_code";
	// preferences handler
	private final Context mContext;
	/**
	 * Opened once in the constructor with MODE_PRIVATE; every method checks it for null before
	 * use.
	 */
	private final SharedPreferences mPreferences;

	/**
	 * Persisted by ordinal, so reordering or inserting constants changes the meaning of values
	 * already saved.
	 */
	public enum UnitSystem {
		MetricUnitSystem, ImperialUnitSystem, UndefinedUnitSystem
	}

	/**
	 * Also persisted by ordinal, so the same ordering constraint as UnitSystem applies.
	 */
	public enum TimeZone {
		LocalTimeZone, StadiumTimeZone, UndefinedTimeZone
	}

	public UserPreferences(final Context context) {
		mContext = context;
		final String preferences = mContext
				.getString(R.string.SP_USER_PREFERENCES);
		mPreferences = mContext.getSharedPreferences(preferences,
				Context.MODE_PRIVATE);
	}

	/**
	 * Besides the id, records the current version code, so right after this call
	 * isFirstExecutionAfterUpdate returns false until the app version changes; if the package
	 * lookup fails, neither value is written.
	 */
	public void setInstallationId(final String deviceId) {
		if (mPreferences != null) {
			try {
				final PackageInfo pinfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				final int versionCode = pinfo.versionCode;
				final Editor editor = mPreferences.edit();
				editor.putInt(LAST_VERSION_CODE, versionCode);
				editor.putString(INSTALLATION_ID, deviceId);
				editor.commit();
			} catch (final NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public String getInstallationId() {
		String result = null;
		if (mPreferences != null) {
			result = mPreferences.getString(INSTALLATION_ID, null);
		}
		return result;
	}

	/**
	 * Defaults to true until setFirstExecution(false) is saved, so a fresh install reports a first
	 * run.
	 */
	public boolean isFirstExecution() {
		boolean result = true;
		if (mPreferences != null) {
			// read persistent value
			result = mPreferences.getBoolean(FIRST_EXECUTION, true);
		}
		return result;
	}

	public void setFirstExecution(boolean firstExecution) {
		if (mPreferences != null) {
			Editor edit = mPreferences.edit();
			edit.putBoolean(FIRST_EXECUTION, firstExecution);
			edit.commit();
		}
	}

	/**
	 * Stores the new code as soon as it sees a difference, so each version change yields true
	 * once; e.g. stored 0 (never written) and current 12 gives true and saves 12, and the next
	 * call gives false.
	 */
	public boolean isFirstExecutionAfterUpdate() {
		boolean result = false;
		if (mPreferences != null) {
			try {
				final PackageInfo pinfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				final int versionCode = pinfo.versionCode;
				final int lastVersion = mPreferences.getInt(LAST_VERSION_CODE,
						0);
				if (versionCode != lastVersion) {
					Editor editor = mPreferences.edit();
					editor.putInt(LAST_VERSION_CODE, versionCode);
					editor.commit();
					result = true;
				}
			} catch (final NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean isFirstLoginExecution() {
		boolean result = true;
		if (mPreferences != null) {
			// read persistent value
			result = mPreferences.getBoolean(FIRST_LOGIN_EXECUTION, true);
		}
		return result;
	}

	public void setFirstLoginExecution(boolean firstLoginExecution) {
		if (mPreferences != null) {
			Editor edit = mPreferences.edit();
			edit.putBoolean(FIRST_LOGIN_EXECUTION, firstLoginExecution);
			edit.commit();
		}
	}

	/**
	 * With no stored value this reports MetricUnitSystem; UndefinedUnitSystem only comes back when
	 * the preferences object is null, and a stored int outside the enum's range would make the
	 * array lookup throw.
	 */
	public UnitSystem getUnitSystem() {
		UnitSystem result = UnitSystem.UndefinedUnitSystem;
		if (mPreferences != null) {
			// read persistent value
			result = UnitSystem.values()[mPreferences.getInt(UNIT_SYSTEM,
					UnitSystem.MetricUnitSystem.ordinal())];
		}
		return result;
	}

	public void setUnitSystem(UnitSystem unitSystem) {
		if (mPreferences != null) {
			Editor edit = mPreferences.edit();
			edit.putInt(UNIT_SYSTEM, unitSystem.ordinal());
			edit.commit();
		}
	}

	/**
	 * Defaults to LocalTimeZone when nothing has been stored.
	 */
	public TimeZone getTimeZone() {
		TimeZone result = TimeZone.UndefinedTimeZone;
		if (mPreferences != null) {
			// read persistent value
			result = TimeZone.values()[mPreferences.getInt(TIME_ZONE,
					TimeZone.LocalTimeZone.ordinal())];
		}
		return result;
	}

	public void setTimeZone(TimeZone timeZone) {
		if (mPreferences != null) {
			Editor edit = mPreferences.edit();
			edit.putInt(TIME_ZONE, timeZone.ordinal());
			edit.commit();
		}
	}

	/**
	 * Automatic login counts as checked until the user turns it off.
	 */
	public boolean isAutomaticLoginChecked() {
		boolean result = true;
		if (mPreferences != null) {
			result = mPreferences.getBoolean(AUTOMATIC_LOGIN, true);
		}
		return result;
	}

	public void setAutomaticLoginChecked(boolean isChecked) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putBoolean(AUTOMATIC_LOGIN, isChecked);
			edit.commit();
		}
	}

	public String getRefreshToken() {
		String result = null;
		if (mPreferences != null) {
			result = mPreferences.getString(REFRESH_TOKEN, null);
		}
		return result;
	}

	/**
	 * A null token removes the key, so getRefreshToken returns null again.
	 */
	public void setRefreshToken(String token) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			if (token == null) {
				edit.remove(REFRESH_TOKEN);
			} else {
				edit.putString(REFRESH_TOKEN, token);
			}
			edit.commit();
		}
	}

	/**
	 * Stores the value as given; under the SharedPreferences contract, a null string is treated
	 * like removing the key.
	 */
	public void setEmail(final String email) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putString(EMAIL, email);
			edit.commit();
		}
	}

	public String getEmail() {
		String result = null;
		if (mPreferences != null) {
			result = mPreferences.getString(EMAIL, null);
		}
		return result;
	}

	/**
	 * Kept as a plain string in the same private file as the other values.
	 */
	public void setPassword(final String password) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putString(PASSWORD, password);
			edit.commit();
		}
	}

	public String getPassword() {
		String result = null;
		if (mPreferences != null) {
			result = mPreferences.getString(PASSWORD, null);
		}
		return result;
	}

	public void setDeviceToken(final String token) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putString(DEVICE_TOKEN, token);
			edit.commit();
		}
	}

	public String getDeviceToken() {
		String result = null;
		if (mPreferences != null) {
			result = mPreferences.getString(DEVICE_TOKEN, null);
		}
		return result;
	}

	public void setVisitorId(String token) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putString(PIWIK_VISITOR_ID, token);
			edit.commit();
		}
	}

	public String getVisitorId() {
		String result = null;
		if (mPreferences != null) {
			result = mPreferences.getString(PIWIK_VISITOR_ID, null);
		}
		return result;
	}

	public void setFirstVisitTimeStamp(long token) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putLong(PIWIK_FIRST_VISIT, token);
			edit.commit();
		}
	}

	/**
	 * All three visit timestamps and the visit count read as 0 when never stored.
	 */
	public long getFirstVisitTimeStamp() {
		long result = 0;
		if (mPreferences != null) {
			result = mPreferences.getLong(PIWIK_FIRST_VISIT, 0);
		}
		return result;
	}

	public void setPreviousVisitTimestamp(long token) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putLong(PIWIK_PREVIOUS_VISIT, token);
			edit.commit();
		}
	}

	public long getPreviousVisitTimestamp() {
		long result = 0;
		if (mPreferences != null) {
			result = mPreferences.getLong(PIWIK_PREVIOUS_VISIT, 0);
		}
		return result;
	}

	public void setCurrentVisitTimestamp(long token) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putLong(PIWIK_CURRENT_VISIT, token);
			edit.commit();
		}
	}

	public long getCurrentVisitTimestamp() {
		long result = 0;
		if (mPreferences != null) {
			result = mPreferences.getLong(PIWIK_CURRENT_VISIT, 0);
		}
		return result;
	}

	public void setTotalNumberOfVisits(int numVisits) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			edit.putInt(PIWIK_VISIT_COUNT, numVisits);
			edit.commit();
		}
	}

	public int getTotalNumberOfVisits() {
		int result = 0;
		if (mPreferences != null) {
			result = mPreferences.getInt(PIWIK_VISIT_COUNT, 0);
		}
		return result;
	}

	/**
	 * A stored 0 and an absent key both read back as null, so 0 cannot serve as a real user id.
	 */
	public Long getUserId() {
		Long result = null;
		if (mPreferences != null) {
			result = mPreferences.getLong(USER_ID, 0L);
			// if undefined
			if (result == 0) {
				// result is null
				result = null;
			}
		}
		return result;
	}

	/**
	 * Null removes the key; any other value, including 0, is written, though 0 then reads back as
	 * null.
	 */
	public void setUserId(Long userId) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			if (userId == null) {
				edit.remove(USER_ID);
			} else {
				edit.putLong(USER_ID, userId);
			}
			edit.commit();
		}
	}

	public String getObjectId() {
		String result = null;
		if (mPreferences != null) {
			result = mPreferences.getString(OBJECT_ID, null);
		}
		return result;
	}

	/**
	 * Null removes the key; otherwise the string is stored as given.
	 */
	public void setObjectId(String value) {
		if (mPreferences != null) {
			final Editor edit = mPreferences.edit();
			if (value == null) {
				edit.remove(OBJECT_ID);
			} else {
				edit.putString(OBJECT_ID, value);
			}
			edit.commit();
		}
	}
}

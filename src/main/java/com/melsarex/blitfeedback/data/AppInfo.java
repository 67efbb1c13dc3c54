/*
 * Holds details of the reporting app, set and read through plain accessors, and turns them into
 * one JSON object with snake_case keys in toJson. The permission list is kept by reference, so
 * changes made through getPermissions show in the next toJson.
 */
package com.melsarex.blitfeedback.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the details of the app that sends a report. toJson turns them into one JSON object.
 */
public class AppInfo {
	private String mName;
	private String mPackage;
	private int mVersionCode;
	private String mVersionName;
	private int mSdkVersion;
	/**
	 * Starts as an empty list, so toJson sends an empty "permissions" array until
	 * setPermissions(null) drops the key.
	 */
	private ArrayList<String> mPermissions = new ArrayList<String>();

	public String getName() {
		return mName;
	}

	public void setName(String value) {
		mName = value;
	}

	public String getPackage() {
		return mPackage;
	}

	public void setPackage(String value) {
		mPackage = value;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int value) {
		mVersionCode = value;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String value) {
		mVersionName = value;
	}

	public int getSdkVersion() {
		return mSdkVersion;
	}

	public void setSdkVersion(int value) {
		mSdkVersion = value;
	}

	public ArrayList<String> getPermissions() {
		return mPermissions;
	}

	public void setPermissions(ArrayList<String> value) {
		mPermissions = value;
	}

	/**
	 * Returns null when any put fails. Unset text fields are left out, as in SystemInfo.
	 */
	public JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("name", mName);
			json.put("package_name", mPackage);
			// Int fields are always written, as 0 when never set.
			json.put("version_code", mVersionCode);
			json.put("version_name", mVersionName);
			json.put("sdk_version", mSdkVersion);
			if (mPermissions != null) {
				// Built from the list's contents at the moment toJson runs.
				json.put("permissions", new JSONArray(mPermissions));
			}
		} catch (JSONException e) {
			json = null;
		}

		return json;
	}
}

package com.melsarex.blitfeedback.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app running on the device when a report is made: its label and its process (package) name.
 */
public class RunningApp {
	private String mName;
	private String mPackage;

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

	/**
	 * Returns null when a put fails. A name that could not be found is left out.
	 */
	public JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("name", mName);
			json.put("package_name", mPackage);
		} catch (JSONException e) {
			json = null;
		}

		return json;
	}
}

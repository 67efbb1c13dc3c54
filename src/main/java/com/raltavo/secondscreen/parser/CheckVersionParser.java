/*
 * Parses a version check and records the result on the parser itself: parseResponse returns this,
 * and callers then read getUpdateType() and getLatestVersion(). The latest version starts as the
 * current version passed to the constructor and the update type as unknown. Both hold those
 * defaults until a successful parse replaces them. A failed check throws CheckVersionException,
 * whose getCode() turns the server code into a string resource id for display.
 */
package com.raltavo.secondscreen.parser;

import android.util.Log;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.utils.VersionUpdateType;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionParser extends JsonObjectRequestParserTimeUpdate {

	private static final String TAG = CheckVersionParser.class.getSimpleName();
	private String mLatestVersion;
	/**
	 * This is instance state, so a reused parser keeps the values from its last successful parse.
	 */
	private VersionUpdateType mUpdateType = VersionUpdateType.VersionUpdateUnknown;

	public CheckVersionParser(String currentVersion) {
		this.mLatestVersion = currentVersion;
	}

	public static class CheckVersionException extends RuntimeException {
		private static final long serialVersionUID = -5476534354083488953L;
		private final String mMessage;
		private final String mCode;

		public CheckVersionException(String message, String code) {
			mMessage = message;
			mCode = code;
		}

		@Override
		public String getMessage() {
			return mMessage;
		}

		/**
		 * Returns an Android string resource id, not the server code: "1" and "2" map to their own
		 * messages, and any other number maps to the generic unexpected-error text.
		 */
		public int getCode() {
			int errorCode = Integer.parseInt(mCode);
			int error;
			switch (errorCode) {
			case 1:
				error = R.string.kURErr1;
				break;
			case 2:
				error = R.string.kUpdateError2;
				break;
			default:
				error = R.string.kMessageUnexpectedError;
				break;
			}
			return error;
		}
	}

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		Log.d(TAG, "response: " + response.toString());
		try {
			boolean success = (response.getInt("success") != 0);
			// A success flag with null data is also treated as a failure, so "error" and
			// "error_description" must both be present or the JSONException becomes a
			// PlatformErrorException.
			if (!success || response.isNull("data")) {
				String code = response.getString("error");
				String message = response.getString("error_description");
				throw new CheckVersionException(message, code);
			}

			JSONObject data = response.getJSONObject("data");
			try {
				// An update value that fromString rejects with IllegalArgumentException falls back
				// to unknown instead of failing the parse.
				mUpdateType = VersionUpdateType.fromString(data.getString("update"));
			} catch (IllegalArgumentException e) {
				mUpdateType = VersionUpdateType.VersionUpdateUnknown;
			}
			mLatestVersion = data.getString("latest_version");
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}

	@Override
	public Object failed(int statusCode, Header[] headers, Throwable error,
			JSONObject json) {
		Integer integer = null;

		try {
			integer = Integer.decode(json.getString("error"));
		} catch (JSONException e) {
		} catch (NumberFormatException e) {
		}

		return integer;
	}
	
	public VersionUpdateType getUpdateType() {
		return mUpdateType;
	}
	
	public String getLatestVersion() {
		return mLatestVersion;
	}
}

/*
 * Reports a password-change result: success returns an empty map, while a zero "success" throws
 * ChangePasswordException carrying the server's numeric error code. failed() extracts the same
 * code as an Integer, or null.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordParser extends JsonObjectRequestParserTimeUpdate {
	
	/**
	 * An inner, non-static class, so it can only be created through a ChangePasswordParser
	 * instance, as parseResponse does.
	 */
	public class ChangePasswordException extends RuntimeException {
		private static final long serialVersionUID = -118621440814303769L;
		int mErrorCode = 0;
		ChangePasswordException(int errorCode) {
			mErrorCode = errorCode;
		}
		public int getErrorCode() {
			return mErrorCode;
		}
	}

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			boolean success = (response.getInt("success") != 0);
			if (!success) {
				// This exception is not a JSONException, so it escapes the catch below unchanged;
				// only a missing "error" field turns into a PlatformErrorException.
				throw new ChangePasswordException(response.getInt("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
		
		// The result is never filled, so callers get an empty map as the success signal.
		return result;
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
}

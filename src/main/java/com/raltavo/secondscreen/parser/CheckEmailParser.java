/*
 * Asks whether an email is registered. A non-zero "success" returns the Boolean from "data", a
 * zero one throws CheckEmailException with the server's error code, and malformed JSON becomes a
 * PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailParser extends JsonObjectRequestParserTimeUpdate {
	
	public class CheckEmailException extends RuntimeException {
		private static final long serialVersionUID = 3158931369712583027L;
		int mErrorCode = 0;
		CheckEmailException(int errorCode) {
			mErrorCode = errorCode;
		}
		public int getErrorCode() {
			return mErrorCode;
		}
	}

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		boolean isEmailRegistered;
		try {
			boolean success = (response.getInt("success") != 0);
			if (!success) {
				throw new CheckEmailException(response.getInt("error"));
			}
			// "data" must be a JSON boolean or the string true or false; anything else fails the
			// parse.
			isEmailRegistered = response.getBoolean("data");
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
		
		return isEmailRegistered;
	}
}

/*
 * Checks a password-reset response. On success it returns an empty map, and on failure it throws
 * ResetPasswordException carrying the server error code. Unreadable JSON becomes
 * PlatformErrorException. failed reads an error code from an error response body.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordParser extends JsonObjectRequestParserTimeUpdate {

public class ResetPasswordException extends RuntimeException {
		private static final long serialVersionUID = 3663034123957158460L;
		
		int mErrorCode = 0;
		
		ResetPasswordException(int error) {
			super();
			mErrorCode = error;
		}
		
		public int getErrorCode() {
			return mErrorCode;
		}
		
	}
	
	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		// Nothing is put into this map, so on success the caller receives an empty HashMap.
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {

			boolean success = response.getInt("success") != 0 ? true : false;
			if (!success) {
				throw new ResetPasswordException(response.getInt("error"));
			}
			
			return result;

		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException platformErrorException = new PlatformErrorException();
			platformErrorException.initCause(e);
			throw platformErrorException;
		} 
	}
	
	@Override
	public Object failed(int statusCode, Header[] headers, Throwable error,
			JSONObject json) {
		Integer errorCode = null;
		
		try {
			// Returns null when "error" is missing or not a number. Integer.decode also reads hex,
			// so "0x10" gives 16.
			errorCode = Integer.decode(json.getString("error"));
		} catch (JSONException e) {
		} catch(NumberFormatException e) {}
		
		return errorCode;
	}
}

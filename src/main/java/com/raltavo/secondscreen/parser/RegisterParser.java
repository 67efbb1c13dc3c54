/*
 * Turns a registration or login response into a map of token and account fields, or signals
 * failure. parseResponse throws RegisterException with the server error code when success is 0.
 * Otherwise it copies whichever optional keys of "data" are present under camel-case names,
 * turning the two 0/1 flags into Booleans. failed extracts the error code from an error response
 * body.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends JsonObjectRequestParserTimeUpdate {

	/**
	 * This is a non-static inner exception, so it can only be created from a RegisterParser
	 * instance. parseResponse does not catch it, so it reaches the caller.
	 */
	public class RegisterException extends RuntimeException {
		private static final long serialVersionUID = 4798780364410788334L;
		
		int mErrorCode = 0;
		
		RegisterException(int error) {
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
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {

			boolean success = response.getInt("success") != 0 ? true : false;
			if (!success) {
				throw new RegisterException(response.getInt("error"));
			}
			
			JSONObject data = response.getJSONObject("data");
			
			// Absent keys are simply missing from the map, so a caller gets null from get. Keys
			// that are present must have the right type or the parse fails.
			if (data.has("access_token")) {
				result.put("accessToken", data.getString("access_token"));
			}
			
			if (data.has("expires_in")) {
				result.put("expiresIn", data.getInt("expires_in"));
			}
			
			if (data.has("token_type")) {
				result.put("tokenType", data.getString("token_type"));
			}
			
			if (data.has("refresh_token")) {
				result.put("refreshToken", data.getString("refresh_token"));
			}
			
			if (data.has("object_id")) {
				result.put("objectId", data.getString("object_id"));
			}
			
			if (data.has("user_id")) {
				result.put("userId", data.getString("user_id"));
			}
			
			if (data.has("first_logged")) {
				// Any nonzero value counts as true: 2 gives true and 0 gives false.
				result.put("firstLogged", data.getInt("first_logged") != 0 ? true : false);
			}
			
			if (data.has("accept_conditions")) {
				result.put("acceptConditions", data.getInt("accept_conditions") != 0 ? true : false);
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
			// Integer.decode also accepts hex and octal forms, so "0x1A" gives 26 and "010" gives
			// 8. A missing key or non-numeric text leaves the result null.
			errorCode = Integer.decode(json.getString("error"));
		} catch (JSONException e) {
		} catch(NumberFormatException e) {}
		
		return errorCode;
	}
}

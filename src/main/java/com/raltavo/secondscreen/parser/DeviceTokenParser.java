/*
 * Extracts the device token string from "data.device_token" on success; otherwise the error code
 * from failed() decides between TokenExpiredException and PlatformErrorException. It mirrors the
 * anonymous token parser but returns the token and reads the error with getInt rather than
 * decoding a string.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.utils.TokenExpiredException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			if (response.getInt("success") == 1
					|| response.getInt("error") == 0) {
				// On success, a missing data or device_token throws a JSONException, which is
				// reported as a PlatformErrorException.
				String deviceToken = response.getJSONObject("data").getString(
						"device_token");
				return deviceToken;
			} else {
				Integer error = (Integer) failed(statusCode, headers, null, response);
				// 999 marks an expired token (see failed())
				if (error == 999) {
					throw new TokenExpiredException();
				} else {
					throw new PlatformErrorException();
				}
			}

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
			// getInt accepts a number or a numeric string; a missing or non-numeric value leaves
			// the result null.
			integer = json.getInt("error");
			// server error 2 is reported as an expired token
			if (integer == 2) {
				integer = 999;
			}
		} catch (JSONException e) {
		} catch (NumberFormatException e) {
		}

		return integer;
	}
}

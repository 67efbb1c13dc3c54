/*
 * Reports the outcome of a resend-activation request through its return value alone: null when
 * success is nonzero, otherwise the server's integer error code. A caller therefore tests for null
 * rather than catching an exception, and unreadable JSON becomes PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResendActivationMailParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {

			boolean success = response.getInt("success") != 0 ? true : false;
			if (!success) {
				return response.getInt("error");
			}
			
			return null;

		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		} 
	}
}

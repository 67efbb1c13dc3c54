/*
 * Confirms a purchase registration by returning null only when "success" is exactly 1. Any other
 * value throws SetPurchaseNotSuccessException, which this method does not catch.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.utils.SetPurchaseNotSuccessException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPurchaseParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {

			// Unlike the != 0 checks in the other parsers, a value of 2 counts as failure here.
			boolean success = response.getInt("success") == 1;
			if (! success) {
				throw new SetPurchaseNotSuccessException();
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

/*
 * Extracts the country ISO code string from a geo-IP lookup response by reading "country" and then
 * its "iso_code". If either is missing, the JSONException is wrapped in a PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGeoIpParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		
		try {
			
			JSONObject countryJSON = response.getJSONObject("country");
			return countryJSON.getString("iso_code");
			
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException platformErrorException = new PlatformErrorException();
			platformErrorException.initCause(e);
			throw platformErrorException;
		}
		
	}
	


}

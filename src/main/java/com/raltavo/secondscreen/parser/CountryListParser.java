/*
 * Turns the "data" array into a SparseArray of Country objects keyed by country id, each holding
 * the id and name. Any missing or mistyped field fails the whole list with a
 * PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Country;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			SparseArray<Country> countryList = new SparseArray<Country>();
			JSONArray countryListJson = response.getJSONArray("data");
			for (int i = 0; i < countryListJson.length(); i++) {
				JSONObject countryJson = countryListJson.getJSONObject(i);
				Country country = new Country();
				country.setCountryId(countryJson.getInt("country_id"));
				country.setCountryName(countryJson.getString("country_name"));
				// The key is read again from the JSON, so it equals the id stored in the country;
				// a duplicate id keeps the later entry.
				countryList.append(countryJson.getInt("country_id"), country);
			}

			return countryList;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
}

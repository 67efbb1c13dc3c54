/*
 * Maps each entry of the "matchday" array to a MatchDay built by ParserHelpers.parseMatchDay.
 * Entries are keyed in a SparseArray by match day number, and a repeated number replaces the
 * earlier entry.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.MatchDay;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDayListParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int code, Header[] responseHeaders,	JSONObject response) {
		try {
			SparseArray<MatchDay> matchDayDateList = new SparseArray<MatchDay>();
			JSONArray matchDaysJson = response.getJSONArray("matchday");
			for(int i = 0; i < matchDaysJson.length(); ++i){
				JSONObject curMatchDay = matchDaysJson.getJSONObject(i);
				MatchDay matchDay = ParserHelpers.parseMatchDay(curMatchDay.getInt("matchday"), curMatchDay);
				matchDayDateList.append(matchDay.getMatchDay(), matchDay);
			}
			return matchDayDateList;
		} catch (Exception e) {
			// Every exception, including those thrown by the helper, becomes a
			// PlatformErrorException carrying the original cause.
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}

}

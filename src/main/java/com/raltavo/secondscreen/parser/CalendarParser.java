/*
 * Builds a SparseArray of games keyed by game id from the "fixture" array, with each element
 * parsed by ParserHelpers. Unlike the matchday parser, it sets no season or competition on the
 * games.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Game;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
		try {
			SparseArray<Game> games = new SparseArray<Game>();
			JSONArray gamesJson = response.getJSONArray("fixture");
			for (int i=0; i < gamesJson.length(); i++) {
				JSONObject gameJson = gamesJson.getJSONObject(i);
				Game game = ParserHelpers.parseGame(gameJson);
				// A repeated game id replaces the earlier game.
				games.append(game.getGameId(), game);
			}
			return games;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
}

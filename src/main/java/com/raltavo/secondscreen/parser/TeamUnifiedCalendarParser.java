/*
 * Builds one date-ordered game list for a team across every competition in a season. parseResponse
 * reads season and team from "soccer_document", then flattens each competition's "fixture" array
 * into a single list. Each game is stamped with its competition id and the season before the list
 * is sorted by game date. JSON errors are rethrown as PlatformErrorException with the original as
 * cause.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.TeamUnifiedCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamUnifiedCalendarParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
		try {
			// Extract metadata from the document
			JSONObject documentJson = response.getJSONObject("soccer_document");
			int seasonId = documentJson.getInt("season_id");		
			int teamId = documentJson.getInt("team_id");
			TeamUnifiedCalendar teamCalendar = new TeamUnifiedCalendar(seasonId, teamId);
			
			JSONArray competitionsFixturesListJson = response.getJSONArray("fixtures");
			List<Game> gameCalendarList = new ArrayList<Game>();
			
			for (int j = 0, len = competitionsFixturesListJson.length(); j < len; ++j) {
				JSONObject competitionJson = competitionsFixturesListJson.getJSONObject(j);
				JSONArray competitionFixtureJson = competitionJson.getJSONArray("fixture");
				
				// The id is read once per competition entry so that each game still carries its
				// competition after fixtures from all competitions are merged into one list.
				int competitionId = competitionJson.getInt("competition_id");
			
				for (int i = 0; i < competitionFixtureJson.length(); ++i) {
					JSONObject gameCalendarJson = competitionFixtureJson.getJSONObject(i);
					Game game = ParserHelpers.parseGameUnifiedCalendar(gameCalendarJson);
					gameCalendarList.add(game);
					game.setCompetition(competitionId);
					game.setSeason(seasonId);
				}
			}
			
			// Sorts ascending by game date. Collections.sort is stable, so games with equal dates
			// keep the order in which their competitions and fixtures appeared in the response.
			Collections.sort(gameCalendarList, new Comparator<Game>() {

				@Override
				public int compare(Game lhs, Game rhs) {
					
					return lhs.getGameDate().compareTo(rhs.getGameDate());
				}});
			
			teamCalendar.setGameCalendar(gameCalendarList);
			return teamCalendar;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}

}

/*
 * Builds a TeamCalendar for one team from two parts of the response. "soccer_document" supplies
 * the competition, season and team ids. "fixture" holds entries that ParserHelpers turns into Game
 * objects, kept in array order. Each game is then stamped with the document's competition and
 * season, and any missing key becomes PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.TeamCalendar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamCalendarParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {

		try {

			JSONObject document = response.getJSONObject("soccer_document");

			final int competitionId = document.getInt("competition_id");
			final int seasonId = document.getInt("season_id");
			final int teamId = document.getInt("team_id");

			TeamCalendar teamCalendar = new TeamCalendar(seasonId, competitionId, teamId);

			JSONArray fixtureJson = response.getJSONArray("fixture");
			List<Game> gameCalendarList = new ArrayList<Game>();
			for(int i=0;i<fixtureJson.length();i++){
				
				JSONObject gameJSON = fixtureJson.getJSONObject(i);
				Game game = ParserHelpers.parseGame(gameJSON);

				gameCalendarList.add(game);
				
				// The game is already in the list, but the list holds the same object, so fields
				// set after adding still appear in the calendar.
				game.setCompetition(competitionId);
				game.setSeason(seasonId);
			}
			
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

/*
 * Builds the app Setup from the setup response: an optional settings block that can switch the
 * radios section, plus the list of competitions. Only competitions whose season id equals
 * SettingsManager.FORCE_SEASON are parsed. Each of those gets its flags, its type and a list of
 * standings colour bands. JSON errors become PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.graphics.Color;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.SettingsManager;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.Setup;
import com.raltavo.secondscreen.data.StandingsPositionColour;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		
		Competition comp;
		
		try {

		Setup setup = new Setup();

		ArrayList<Competition> competitions = new ArrayList<Competition>();
		// Both the block and the flag inside it are optional; when either is absent or null, the
		// Setup keeps whatever value it starts with.
		if(response.has("settings") && !response.isNull("settings")){
			JSONObject settings = response.getJSONObject("settings");
			if(settings.has("show_section_radios") && !settings.isNull("show_section_radios")){
				setup.setShowSectionRadios(settings.getInt("show_section_radios"));
			}
		}
		
		JSONArray competitionsList = response
				.getJSONArray("competitions");
		
			for (int i = 0; i < competitionsList.length(); i++) {
				JSONObject competitionObj = competitionsList.getJSONObject(i);
				// An entry with another season id is skipped before its other fields are read, so
				// malformed data in it cannot fail the parse.
				if(competitionObj.getInt("season_id") == SettingsManager.FORCE_SEASON){
					comp = new Competition();

					int competitionId = competitionObj.getInt("competition_id");
					String name = competitionObj.getString("name");
					int seasonId = competitionObj.getInt("season_id");
					// These 0/1 integers become booleans, with any nonzero value counting as true.
					boolean virtualArena = competitionObj.getInt("virtual_arena") == 0 ? false
							: true;
					boolean index = competitionObj.getInt("has_index") == 0 ? false
							: true;
					String competitionType = competitionObj
							.getString("competition_type");
					boolean mainCompetition = competitionObj
							.getInt("main_competition") == 0 ? false : true;

					ArrayList<StandingsPositionColour> standings = new ArrayList<StandingsPositionColour>();
					JSONArray standingsArray = competitionObj
							.getJSONArray("standings");
					// Each band covers the table positions from "from" to "to" with one colour.
					for (int j = 0; j < standingsArray.length(); j++) {
						StandingsPositionColour standingsColor = new StandingsPositionColour();

						JSONObject standingsObject = standingsArray
								.getJSONObject(j);

						standingsColor.setFrom(standingsObject.getInt("from"));
						standingsColor.setTo(standingsObject.getInt("to"));
						// Color.parseColor accepts forms such as "#RRGGBB" and throws
						// IllegalArgumentException for anything it cannot read. That exception is
						// not a JSONException, so it leaves this method without being wrapped.
						standingsColor.setColour(Color
								.parseColor(standingsObject.getString("colour")));

						standings.add(standingsColor);
					}

	
					comp.setCompetitionId(competitionId);
					comp.setName(name);
					comp.setSeasonId(seasonId);
					comp.setVirtualArena(virtualArena);
					comp.setIndex(index);
					comp.setCompetitionType(competitionType);
					comp.setMainCompetition(mainCompetition);
					comp.setStandings(standings);
					
					competitions.add(comp);
					
				}else{
					continue;
				}
			}
		
			// If no competition matches the season, the list is empty rather than null.
			setup.setCompetitions(competitions);
			
			return setup;

		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
}

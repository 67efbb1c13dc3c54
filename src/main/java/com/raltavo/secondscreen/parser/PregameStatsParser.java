/*
 * Builds a MatchPregameStats from two arrays, each entry parsed by ParserHelpers. Entries of
 * "team_data" are split into home and away by their side. Entries of "teams_games" each become a
 * MatchStats, kept in response order. JSON errors become PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.MatchPregameStats;
import com.raltavo.secondscreen.data.MatchStats;
import com.raltavo.secondscreen.data.TeamDataPregameStats;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PregameStatsParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {

			MatchPregameStats matchPregameStats = new MatchPregameStats();
			
			JSONArray teamsData = response.getJSONArray("team_data");

			for(int i=0;i<teamsData.length();i++){
				TeamDataPregameStats teamDataPregameStats = ParserHelpers.parseTeamDataPregameStats(teamsData.getJSONObject(i));
				// Only the exact string "Home" selects the home slot; any other side, including
				// "home" in lower case, goes to away. If two entries share a side the later one
				// overwrites the earlier, and with an empty array neither team is set.
				if(teamDataPregameStats.getSide().equals("Home")){
					matchPregameStats.setHomeTeam(teamDataPregameStats);
				}else{
					matchPregameStats.setAwayTeam(teamDataPregameStats);
				}
			}
			
			JSONArray teamsGamesJSON = response.getJSONArray("teams_games");
			ArrayList<MatchStats> teamsGames = new ArrayList<MatchStats>();
			
			for(int i=0;i<teamsGamesJSON.length();i++){
				JSONObject teamsGameJSON = teamsGamesJSON.getJSONObject(i);
				MatchStats matchStats = ParserHelpers.parseMatchStats(teamsGameJSON);
				teamsGames.add(matchStats);
			}
			
			// An empty "teams_games" array gives an empty list, not null.
			matchPregameStats.setTeamsGames(teamsGames);
			
			return matchPregameStats;

		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
	
}

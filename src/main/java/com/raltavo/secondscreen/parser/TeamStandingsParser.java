/*
 * Turns a team-standings JSON response into a TeamStandings object for one team, competition and
 * season. parseResponse first reads the ids from "soccer_document" and copies the "evolution"
 * array into a list of matchday/position pairs. It then walks the "standings" object, whose keys
 * are matchday numbers, and fills four SparseArrays that share those keys: home, away and total
 * positions, plus the game. Any JSONException aborts the whole parse and is rethrown as
 * PlatformErrorException with the original as its cause.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.StandingEvolution;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.TeamStandings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamStandingsParser extends JsonObjectRequestParserTimeUpdate{

	@Override
	public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
		try {
			
			// Extract metadata from the document
			JSONObject documentJson = response.getJSONObject("soccer_document");
			int competitionId = documentJson.getInt("competition_id");
			int seasonId = documentJson.getInt("season_id");
			int teamId = documentJson.getInt("team_id");
			
			TeamStandings teamStandings = new TeamStandings(seasonId, competitionId, teamId);
						
			//parse evolution
			List<StandingEvolution> evolutionList = new ArrayList<StandingEvolution>();
			JSONArray evolutionJson = response.getJSONArray("evolution");
			// Entries are kept in the array order of the response; nothing here sorts them by
			// matchday.
			for (int i = 0; i  < evolutionJson.length(); ++i) {
				JSONObject evolutionDataJson = evolutionJson.getJSONObject(i);
				StandingEvolution evolution = new StandingEvolution();
				evolution.setMatchday(evolutionDataJson.getInt("matchday"));
				evolution.setPos(evolutionDataJson.getInt("pos"));
				evolutionList.add(evolution);
			}
			teamStandings.setEvolution(evolutionList);			
			
			// parse standings
			SparseArray<StandingPosition> homeStandingPositionList = new SparseArray<StandingPosition>();
			SparseArray<StandingPosition> awayStandingPositionList = new SparseArray<StandingPosition>();
			SparseArray<StandingPosition> totalStandingPositionList = new SparseArray<StandingPosition>();
			SparseArray<Game> gameStandingsList = new SparseArray<Game>();
			
			JSONObject standingsJson = response.getJSONObject("standings");
			Iterator<?> it = standingsJson.keys();
			// Each key must be a decimal integer; otherwise Integer.parseInt throws
			// NumberFormatException, which the JSONException handler below does not catch.
			// SparseArray.append falls back to an ordered insert when a key is not larger than the
			// last one. So keys read in any order still end up sorted by matchday, and a repeated
			// matchday replaces the earlier entry.
			while (it.hasNext()) {
				String matchDayIdString = (String) it.next();
				int matchDayId = Integer.parseInt(matchDayIdString);
				JSONObject matchDayStandingJson = standingsJson.getJSONObject(matchDayIdString);
				StandingPosition homeTeamStandings = ParserHelpers.parseStandingPosition(matchDayStandingJson.getJSONObject("home"));
				homeStandingPositionList.append(matchDayId, homeTeamStandings);
				StandingPosition awayTeamStandings = ParserHelpers.parseStandingPosition(matchDayStandingJson.getJSONObject("away"));
				awayStandingPositionList.append(matchDayId, awayTeamStandings);
				StandingPosition totalTeamStandings = ParserHelpers.parseStandingPosition(matchDayStandingJson.getJSONObject("total"));
				totalStandingPositionList.append(matchDayId, totalTeamStandings);
				Game game = ParserHelpers.parseGame(matchDayStandingJson.getJSONObject("game"));
				gameStandingsList.append(matchDayId, game);
				
				// The game is already stored in the array, so setting competition and season after
				// the append still reaches the stored entry. These ids come from the document
				// header, not from the per-matchday entry.
				game.setCompetition(competitionId);
				game.setSeason(seasonId);
			}
			
			teamStandings.setHomeStandings(homeStandingPositionList);
			teamStandings.setAwayStandings(awayStandingPositionList);
			teamStandings.setTotalStandings(totalStandingPositionList);
			teamStandings.setGameStandings(gameStandingsList);
			
			return teamStandings;
			
		} catch (JSONException e) {
			e.printStackTrace();
			// initCause keeps the JSONException reachable through getCause. Callers only see
			// PlatformErrorException, which must be unchecked because parseResponse declares no
			// checked exceptions.
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}

}

/*
 * Groups the live games of a response into a two-level SparseArray, keyed first by season id and
 * then by competition id. Each leaf holds that competition's games in server order. Games are
 * built by ParserHelpers.parseGame and then tagged with the season and competition of the entry
 * they came from.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Game;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveParser extends JsonObjectRequestParserTimeUpdate{

	@Override
	public Object parseResponse(int code, Header[] responseHeaders, JSONObject response) {
		
		try{
			SparseArray<SparseArray<ArrayList<Game>>> competitions = new SparseArray<SparseArray<ArrayList<Game>>>();
			JSONArray competitionsJson = response.getJSONArray("competitions");
			for(int i = 0; i < competitionsJson.length(); ++i){
				JSONObject competition = competitionsJson.getJSONObject(i);
				int seasonId = competition.getInt("season_id");
				int competitionId = competition.getInt("competition_id");
				// Entries sharing a season reuse one inner array. If a competition id repeats
				// within a season, append falls back to a put and the later game list replaces the
				// earlier one.
				SparseArray<ArrayList<Game>> liveGamesCompetition = competitions.get(seasonId);
				if(liveGamesCompetition == null){
					liveGamesCompetition = new SparseArray<ArrayList<Game>>();
					competitions.append(seasonId, liveGamesCompetition);
				}
				
				ArrayList<Game> gameList = new ArrayList<Game>();
				JSONArray gameListJson = competition.getJSONArray("game_list");
				for(int j = 0; j < gameListJson.length(); ++j){
					JSONObject gameJson = gameListJson.getJSONObject(j);
					Game game = ParserHelpers.parseGame(gameJson);
					game.setSeason(seasonId);
					game.setCompetition(competitionId);
					gameList.add(game);
				}
				liveGamesCompetition.append(competitionId, gameList);
			}
			return competitions;
		} catch (Exception e) {
			// Any exception, not only JSONException, is rethrown as PlatformErrorException with
			// the original as its cause.
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}

	}



}

/*
 * Flattens a season's matchday listing into one SparseArray keyed by the OBJECT_ constants. It
 * holds matchdays by number, games both as an ordered list and by game id, plus the season and
 * competition ids. Each matchday's games are parsed through ParserHelpers and stamped with the
 * season and competition read once from "soccer_document", so every game carries them. Callers
 * must cast each slot to the type stored under that key. Any failure, not just a JSON error,
 * becomes a PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.MatchDay;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllMatchDaysListParser extends JsonObjectRequestParserTimeUpdate {

	/**
	 * Slot keys into the result, each with a fixed value type: a matchday SparseArray, a game
	 * list, a game SparseArray, then the competition and season ids as Integers.
	 */
	public static final int OBJECT_MATCH_DAYS_LIST = 0;
	public static final int OBJECT_GAMES_LIST = 1;
	public static final int OBJECT_GAMES_SPARSE_ARRAY = 2;
	public static final int OBJECT_COMPETITION_ID = 3;
	public static final int OBJECT_SEASON_ID = 4;

	private static final String DEBUG_TAG = AllMatchDaysListParser.class.getSimpleName();

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			SparseArray<Object> matchDaysResult = new SparseArray<Object>();
			JSONObject soccerDocumentJson = response.getJSONObject("soccer_document");
			int seasonId = soccerDocumentJson.getInt("season_id");
			int competitionId = soccerDocumentJson.getInt("competition_id");
			JSONArray matchDaysListJsonArray = response.getJSONArray("matchdays");
			SparseArray<MatchDay> matchDaysList = new SparseArray<MatchDay>();
			SparseArray<Game> games = new SparseArray<Game>();
			ArrayList<Game> gamesList = new ArrayList<Game>();

			for (int i = 0; i < matchDaysListJsonArray.length(); i++) {
				JSONObject currMatchDay = matchDaysListJsonArray.getJSONObject(i);
				JSONObject curMatchDayData = currMatchDay.getJSONObject("matchday_data");
				MatchDay matchDay = ParserHelpers.parseMatchDay(currMatchDay.getInt("matchday"),
						curMatchDayData);

				// SparseArray.append is cheapest for ascending keys, and for a matchday number
				// already present it replaces the earlier entry.
				matchDaysList.append(matchDay.getMatchDay(), matchDay);

				JSONArray gameListJsonObject = curMatchDayData.getJSONArray("game_list");

				for(int j = 0; j < gameListJsonObject.length(); j++) {
					JSONObject gameJsonObject = gameListJsonObject.getJSONObject(j);
					Game game = ParserHelpers.parseGame(gameJsonObject);
					game.setSeason(seasonId);
					game.setCompetition(competitionId);
					// A game id seen twice keeps only the later game in the sparse array, while
					// gamesList keeps both, so the two collections can differ in size.
					games.append(game.getGameId(), game);
					gamesList.add(game);
				}
			}

			matchDaysResult.put(OBJECT_MATCH_DAYS_LIST, matchDaysList);
			matchDaysResult.put(OBJECT_GAMES_LIST, gamesList);
			matchDaysResult.put(OBJECT_GAMES_SPARSE_ARRAY, games);
			matchDaysResult.put(OBJECT_SEASON_ID, seasonId);
			matchDaysResult.put(OBJECT_COMPETITION_ID, competitionId);
			return matchDaysResult;
		} catch (Exception e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
}

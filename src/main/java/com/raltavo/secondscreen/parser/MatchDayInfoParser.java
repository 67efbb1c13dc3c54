/*
 * Builds one map from a match day response with four entries: the standings list, a MatchDay
 * holding start and end dates, the games keyed by game id, and the same games as a list sorted by
 * date. Each game comes from ParserHelpers.parseGame and is tagged with the season, competition
 * and match day from "soccer_document", so the map and the list share the same Game objects. JSON
 * errors and unreadable dates both surface as PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.data.StandingPosition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDayInfoParser extends JsonObjectRequestParserTimeUpdate {

	/**
	 * Comparator to compare the dates of two {@link Game}
	 *
	 */
	public static class GameDateComparator implements Comparator<Game> {

		@Override
		public int compare(Game lhs, Game rhs) {
			return lhs.getGameDate().compareTo(rhs.getGameDate());
		}
	}

	@Override
	public Object parseResponse(int code, Header[] responseHeaders, JSONObject response) {
		try {
			// Both formats are applied to the server string with " GMT" appended, so the time is
			// read as GMT. sdf1 accepts values ending in a literal Z and sdf2 those without it,
			// which is why each date is tried with sdf1 first and with sdf2 only after a
			// ParseException.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z' z", Locale.US);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.US);
			
			ArrayList<StandingPosition> standings = new ArrayList<StandingPosition>();
			JSONArray standingsJsonObject = response.getJSONArray("standings");
			for(int i = 0; i < standingsJsonObject.length(); ++i){
				JSONObject standingPositionJsonObject = standingsJsonObject.getJSONObject(i);
				standings.add(ParserHelpers.parseStandingPosition(standingPositionJsonObject));
			}
			
			JSONObject matchDayJsonObject = response.getJSONObject("matchday_data");
			MatchDay matchDay = new MatchDay();
			try{
				matchDay.setStart(sdf1.parse(matchDayJsonObject.getString("start_date")+" GMT"));
			}catch(ParseException pe){
				try {
					matchDay.setStart(sdf2.parse(matchDayJsonObject.getString("start_date")+" GMT"));
				} catch (ParseException e) {
					// When neither format matches, the ParseException is wrapped in a
					// PlatformErrorException. The outer catch handles only JSONException, so this
					// throw passes straight out of the method.
					PlatformErrorException pe2 = new PlatformErrorException();
					pe2.initCause(e);
					throw pe2;
				}
			}
			
			try{
				matchDay.setEnd(sdf1.parse(matchDayJsonObject.getString("end_date")+" GMT"));
			}catch(ParseException pe){
				try {
					matchDay.setEnd(sdf2.parse(matchDayJsonObject.getString("end_date")+" GMT"));
				} catch (ParseException e) {
					PlatformErrorException pe2 = new PlatformErrorException();
					pe2.initCause(e);
					throw pe2;
				}
			}
			
			JSONObject sdJsonObject = response.getJSONObject("soccer_document");
			int season = sdJsonObject.getInt("season_id");
			int competition = sdJsonObject.getInt("competition_id");
			int matchDayId = sdJsonObject.getInt("matchday");
			
			SparseArray<Game> games = new SparseArray<Game>();
			ArrayList<Game> gamesList = new ArrayList<Game>();
			JSONArray gameListJsonObject = matchDayJsonObject.getJSONArray("game_list");
			for(int i = 0; i < gameListJsonObject.length(); ++i){
				JSONObject gameJsonObject = gameListJsonObject.getJSONObject(i);
				Game game = ParserHelpers.parseGame(gameJsonObject);	
				game.setSeason(season);
				game.setCompetition(competition);
				game.setMatchDay(matchDayId);
				// append replaces an earlier game with the same id in this map, while gamesList
				// keeps both.
				games.append(game.getGameId(), game);
				gamesList.add(game);
			}
			
			// Only gamesList is sorted. Collections.sort is stable, so games with equal dates keep
			// their server order.
			Collections.sort(gamesList, new GameDateComparator());
			
			HashMap<String, Object> result = new HashMap<String, Object>();
			
			result.put("standings", standings);
			result.put("matchDay", matchDay);
			result.put("games", games);
			result.put("gamesList", gamesList);
			
			return result;
		} catch (JSONException je) {
			je.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(je);
			throw pe;
		}

	}

}

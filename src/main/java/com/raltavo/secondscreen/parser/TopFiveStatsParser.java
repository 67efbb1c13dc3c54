/*
 * Reads a match's top-five player rankings for eight statistics into MatchTopFiveStats.
 * parseResponse takes each statistic's object from "top5_data" and hands it to parseTopFive.
 * parseTopFive reads the five ranked entries through parsePlayer into a list of PlayerStat holding
 * player id, team id and value. Any missing statistic, rank or field throws JSONException, which
 * is reported as PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.MatchTopFiveStats;
import com.raltavo.secondscreen.data.PlayerStat;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TopFiveStatsParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
		try {
			
			MatchTopFiveStats topFive = new MatchTopFiveStats();
			
			JSONObject topFiveJson = response.getJSONObject("top5_data");
			
			topFive.setAccuratePass(parseTopFive(topFiveJson.getJSONObject("accurate_pass")));
			topFive.setTotalScoringAtt(parseTopFive(topFiveJson.getJSONObject("total_scoring_att")));
			topFive.setTotalAttAssist(parseTopFive(topFiveJson.getJSONObject("total_att_assist")));
			topFive.setAerialWon(parseTopFive(topFiveJson.getJSONObject("aerial_won")));
			topFive.setWonTackle(parseTopFive(topFiveJson.getJSONObject("won_tackle")));
			topFive.setDistance(parseTopFive(topFiveJson.getJSONObject("distance")));
			topFive.setCloseToBall(parseTopFive(topFiveJson.getJSONObject("close_to_ball")));
			topFive.setSpeed(parseTopFive(topFiveJson.getJSONObject("speed")));
		
			return topFive;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
		
	}
	
	/**
	 * The five rank keys are read explicitly in order, so index 0 of the result is "1st" and index
	 * 4 is "5th". The list always has exactly five entries; a ranking with fewer ranks fails
	 * rather than returning a shorter list.
	 */
	private ArrayList<PlayerStat> parseTopFive(JSONObject topFiveJson) throws JSONException {
		ArrayList<PlayerStat> topFive = new ArrayList<>();
		
		JSONObject topPlayerJson = topFiveJson.getJSONObject("1st");
		topFive.add(parsePlayer(topPlayerJson));
		
		topPlayerJson = topFiveJson.getJSONObject("2nd");
		topFive.add(parsePlayer(topPlayerJson));
		
		topPlayerJson = topFiveJson.getJSONObject("3rd");
		topFive.add(parsePlayer(topPlayerJson));
		
		topPlayerJson = topFiveJson.getJSONObject("4th");
		topFive.add(parsePlayer(topPlayerJson));
		
		topPlayerJson = topFiveJson.getJSONObject("5th");
		topFive.add(parsePlayer(topPlayerJson));

		return topFive;
	}
	
	private PlayerStat parsePlayer(JSONObject playerJson) throws JSONException {
		PlayerStat player = new PlayerStat();
		
		player.setPlayerId(playerJson.getInt("player_id"));
		player.setTeamId(playerJson.getInt("team_id"));
		// getDouble also accepts integer JSON values, so this one field holds each statistic's
		// value whether the response gives it as a whole number or a fraction.
		player.setValue(playerJson.getDouble("value"));
		
		return player;
	}

}

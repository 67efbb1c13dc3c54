/*
 * Parses per-team match statistics into a TeamsMatchStats holding a home and an away TeamStats.
 * For each object in "team_data", parseResponse copies a fixed set of counters and percentages
 * through getInt and getDouble. It also reads a ball-possession series, which parseBallPossession
 * turns into a SparseArray keyed by a number cut from each key. Every field is required: one
 * missing or non-numeric value throws JSONException, and the whole response fails as
 * PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.TeamStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsMatchStatsParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
		
		try {
			
			TeamsMatchStats teams = new TeamsMatchStats();
			
			// Parse the array of teams
			JSONArray teamDataJson = response.getJSONArray("team_data");
			// Each team object is placed by its side rather than by its position, so the array
			// order of home and away in the response does not matter.
			for (int i = 0; i < teamDataJson.length(); ++i) {
				JSONObject teamStatsJson = teamDataJson.getJSONObject(i);
				TeamStats teamStats = new TeamStats();
				
				teamStats.setSide(teamStatsJson.getString("side"));
				teamStats.setTeamId(teamStatsJson.getInt("team_id"));
				teamStats.setAttemptsConcededObox(teamStatsJson.getInt("attempts_conceded_obox"));
				teamStats.setAttemptsConcededIbox(teamStatsJson.getInt("attempts_conceded_ibox"));
				teamStats.setPenaltyFaced(teamStatsJson.getInt("penalty_faced"));
				teamStats.setTotalTackle(teamStatsJson.getInt("total_tackle"));
				teamStats.setTacklesWonPer(teamStatsJson.getDouble("tackles_won_per"));
				teamStats.setInterception(teamStatsJson.getInt("interception"));
				teamStats.setTotalClearance(teamStatsJson.getInt("total_clearance"));
				teamStats.setTotalPass(teamStatsJson.getInt("total_pass"));
				teamStats.setAccuratePassPer(teamStatsJson.getDouble("accurate_pass_per"));
				teamStats.setTotalLongBalls(teamStatsJson.getInt("total_long_balls"));
				teamStats.setTotalCross(teamStatsJson.getInt("total_cross"));
				teamStats.setAccurateCrossPer(teamStatsJson.getDouble("accurate_cross_per"));
				teamStats.setPossessionPercentage(teamStatsJson.getDouble("possession_percentage"));
				teamStats.setAerial(teamStatsJson.getInt("aerial"));
				teamStats.setAerialWonPer(teamStatsJson.getDouble("aerial_won_per"));
				teamStats.setGoals(teamStatsJson.getInt("goals"));
				teamStats.setTotalScoringAtt(teamStatsJson.getInt("total_scoring_att"));
				teamStats.setOntargetScoringAtt(teamStatsJson.getInt("ontarget_scoring_att"));
				teamStats.setBlockedScoringAtt(teamStatsJson.getInt("blocked_scoring_att"));
				teamStats.setAttObox(teamStatsJson.getInt("att_obox"));
				teamStats.setGoalConvPer(teamStatsJson.getDouble("goal_conv_per"));
				teamStats.setShootAccurPer(teamStatsJson.getDouble("shoot_accur_per"));
				teamStats.setFkFoulLost(teamStatsJson.getInt("fk_foul_lost"));
				teamStats.setTotalYelCard(teamStatsJson.getInt("total_yel_card"));
				teamStats.setTotalRedCard(teamStatsJson.getInt("total_red_card"));
				teamStats.setDistance(teamStatsJson.getInt("distance"));
				teamStats.setHeatmap(teamStatsJson.getString("heatmap"));
				
				teamStats.setBallPossession(parseBallPossession(teamStatsJson.getJSONObject("ball_possession")));
				
				// Add the teams to the main dto
				if (teamStats.getSide().equals("Home")) {
					teams.setHome(teamStats);
				} else {
					teams.setAway(teamStats);
				}
			}
	
			return teams;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
	
	/**
	 * Builds a SparseArray from an object whose keys carry a number after a four-character prefix.
	 * Because append falls back to an ordered insert, the result is sorted by that number whatever
	 * order keys() returns, and a repeated number keeps the last value.
	 */
	private SparseArray<Double> parseBallPossession(JSONObject ballPossessionJson) throws NumberFormatException, JSONException {
		SparseArray<Double> ballPossession = new SparseArray<Double>();		
		Iterator<?> it = ballPossessionJson.keys();
		 while (it.hasNext()) {
			 String key = (String)it.next();
			 // substring(4) drops the first four characters, so a key whose remaining characters
			 // are "45" maps to 45. A key of four characters or fewer, or one with a non-digit
			 // tail, throws an exception that the JSONException handler in parseResponse does not
			 // convert.
			 int min = Integer.parseInt(key.substring(4));
			 ballPossession.append(min, ballPossessionJson.getDouble(key));
		 }
		
		return ballPossession;
	}

}

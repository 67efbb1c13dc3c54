/*
 * Maps the "player_data" object of a player-match response onto one PlayerMatchStat, one setter
 * per JSON key, reading counts as ints, percentages, speed and distance as doubles, and the heat
 * map as a string. Every key is required, because a missing value or one that cannot be read as
 * the requested type makes the getter throw. The broad catch then turns any such failure into a
 * PlatformErrorException carrying the original cause, so the caller never gets a half-filled
 * object.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.PlayerMatchStat;

import org.apache.http.Header;
import org.json.JSONObject;

public class PlayerMatchStatsParser extends JsonObjectRequestParserTimeUpdate {

	private static final String DEBUG_TAG = PlayerMatchStatsParser.class
			.getSimpleName();
	
	public static final int OBJECT_MATCH_DAYS_LIST = 0;
	public static final int OBJECT_GAMES_LIST = 1;
	public static final int OBJECT_GAMES_SPARSE_ARRAY = 2;
	public static final int OBJECT_COMPETITION_ID = 3;
	public static final int OBJECT_SEASON_ID = 4;

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {

			PlayerMatchStat stats = new PlayerMatchStat();
			
			// Only this nested object is read; other top-level keys of the response are ignored.
			JSONObject playerData = response.getJSONObject("player_data");
			stats.setPenaltyFaced(playerData.getInt("penalty_faced"));
			stats.setTotalTackle(playerData.getInt("total_tackle"));
			stats.setTacklesWonPer(playerData.getDouble("tackles_won_per"));
			stats.setInterceptions(playerData.getInt("interception"));
			stats.setTotalClearance(playerData.getInt("total_clearance"));
			// Several JSON keys differ from the setter names, so this mapping, not the names,
			// decides which server value lands in which field.
			stats.setAttemptsInbox(playerData.getInt("attemps_conceded"));
			stats.setAttemptsOutbox(playerData.getInt("att_obox"));
			stats.setAssist(playerData.getInt("total_att_assist"));
			stats.setAssistGoal(playerData.getInt("goal_assist"));
			stats.setTotalPass(playerData.getInt("total_pass"));
			stats.setTotalLongPass(playerData.getInt("total_long_balls"));
			stats.setSucessPass(playerData.getDouble("accurate_pass_per"));
			stats.setTotalCross(playerData.getInt("total_cross"));
			stats.setSuccessCross(playerData.getDouble("accurate_cross_per"));
			stats.setTotalAerial(playerData.getInt("aerial"));
			stats.setAerialWonPer(playerData.getDouble("aerial_won_per"));
			stats.setTotalGoals(playerData.getInt("goals"));
			stats.setTotalAttempts(playerData.getInt("total_scoring_att"));
			stats.setOnTargetScoringAttempts(playerData.getInt("ontarget_scoring_att"));
			stats.setShotEfficiencePer(playerData.getDouble("goal_conv_per"));
			stats.setBlockedScoringAtt(playerData.getInt("blocked_scoring_att"));
			stats.setShotAccuracyPer(playerData.getDouble("shoot_accur_per"));
			stats.setTotalFoults(playerData.getInt("fouls"));
			stats.setTotalYellowCards(playerData.getInt("yellow_card"));
			stats.setTotalRedCards(playerData.getInt("second_yellow"));
			stats.setVelocityMax(playerData.getDouble("vmax"));
			stats.setDistance(playerData.getDouble("distance"));
			// The heat map is stored as the raw string from the server; nothing here decodes it.
			stats.setHeatMap(playerData.getString("heatmap"));
			stats.setTimeCloseToBall(playerData.getInt("time_close"));
			stats.setSprintingPer(playerData.getDouble("sprinting_per"));
			stats.setStandingPer(playerData.getDouble("standing_per"));
			stats.setJoggingPer(playerData.getDouble("jogging_per"));
			stats.setRunningPer(playerData.getDouble("running_per"));
			stats.setWalkingPer(playerData.getDouble("walking_per"));
			stats.setGoalsConceded(playerData.getInt("goals_conceded"));
			stats.setSaves(playerData.getInt("saves"));
			stats.setSavesIbox(playerData.getInt("saved_ibox"));
			stats.setSavedSetpiece(playerData.getInt("saved_setpiece"));
			
			return stats;

		} catch (Exception e) {
			e.printStackTrace();
			// Because the catch is on Exception rather than only JSONException, a runtime failure
			// thrown by a setter is converted as well. initCause keeps the original exception and
			// its stack trace attached.
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
}

package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.utils.VersionUpdateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests, through SecondScreenServerInterface against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenServerInterfaceTest {
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private final SecondScreenDataModel model = SecondScreenDataModel.getInstance();
	private Context context;
	private LeagueData data;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		data = new LeagueData().league();
	}

	@After
	public void stop() {
		data.stop();
	}

	@Test
	public void splashSyncFillsTheModel() throws Exception {
		assertTrue(call(r -> api.loadServerTime(context, r)).success);
		assertTrue(Math.abs(api.getServerTime() - System.currentTimeMillis()) < 2000);
		assertTrue(call(r -> api.sendCheckVersion(context, "1.5", "Android", r)).success);
		assertEquals(VersionUpdateType.VersionUpdateRecommended, model.getVersionUpdateType());
		assertEquals("2.0", model.getLatestVersion());

		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertEquals(1, model.getCompetitionsArrayList().size());
		assertEquals(0xFF00FF00, model.getCompetitionsSparseArray().get(COMP).getStandingPositionColours().get(0).getColour());
		assertEquals(SecondScreenDataModel.SHOW_RADIOS_INSIDE_VA_ONLY, model.getShowSectionRadios());

		Result matchDays = call(r -> {
			api.getAllMatchDaysList(context, SEASON, COMP, r);
			assertTrue(api.isAllMatchDaysRequestPending(SEASON, COMP));
		});
		assertTrue(matchDays.success);
		assertFalse(api.isAllMatchDaysRequestPending(SEASON, COMP));
		assertEquals(MD, model.getMatchDayDate(SEASON, COMP, false).get(MD).getMatchDay());
		assertEquals(2, model.getAllGamesList(SEASON, COMP).size());

		assertTrue(call(r -> api.sendLive(context, r)).success);
		assertEquals("SecondHalf", model.getAllLiveGames(context).get(0).getPeriod());
		assertTrue(call(r -> api.sendTeams(context, r)).success);
		assertEquals("Away", model.getTeamsList(COMP).get(1).getShortName());
		assertTrue(call(r -> api.sendCurrentMatchDay(context, r)).success);
		assertEquals(MD, model.getCurrentMatchDay(SEASON, COMP));
		assertEquals(4, model.getCurrentStandingsMatchDay(SEASON, COMP));
		assertTrue(call(r -> api.getOtherLfpApps(context, r)).success);
		assertEquals("http://store/?id=com.quiz", model.getOtherLftApps().get(0).getUrls().get(0).getUrlStore());
	}

	@Test
	public void matchDayAndMatchData() throws Exception {
		data.put("gamestate" + SC + "/" + GAME, gameState(GAME))
				.put("pregamestats" + SC + "/" + GAME, "{'team_data':[" + pregameTeam("Home", HOME) + "," + pregameTeam("Away", AWAY) + "],'teams_games':[" + matchStats(90) + "]}")
				.put("teamsmatchstats" + SC + "/" + GAME, "{'team_data':[{" + numbers("team_id attempts_conceded_obox"
						+ " attempts_conceded_ibox penalty_faced total_tackle tackles_won_per interception total_clearance total_pass accurate_pass_per total_long_balls total_cross"
						+ " accurate_cross_per possession_percentage aerial aerial_won_per goals total_scoring_att ontarget_scoring_att blocked_scoring_att att_obox goal_conv_per"
						+ " shoot_accur_per fk_foul_lost total_yel_card total_red_card distance") + "'side':'Away','heatmap':'h','ball_possession':{'poss15':40.5}}]}")
				.put("topfivestats" + SC + "/" + GAME, "{'top5_data':{" + topFive() + "}}")
				.put("playermatchstats" + SC + "/" + GAME + "/" + PLAYER, "{'player_data':{" + numbers("penalty_faced total_tackle tackles_won_per interception total_clearance"
						+ " attemps_conceded att_obox total_att_assist goal_assist total_pass total_long_balls accurate_pass_per total_cross accurate_cross_per aerial aerial_won_per goals"
						+ " total_scoring_att ontarget_scoring_att goal_conv_per blocked_scoring_att shoot_accur_per fouls yellow_card second_yellow vmax distance time_close sprinting_per"
						+ " standing_per jogging_per running_per walking_per goals_conceded saves saved_ibox saved_setpiece") + "'heatmap':'hm'}}");

		assertTrue(call(r -> api.sendMatchDayInfo(context, SEASON, COMP, MD, r)).success);
		assertEquals(7, model.getMatchDayStandings(SEASON, COMP, MD).get(0).getPoints());
		assertEquals(GAME, model.getMatchDayList(SEASON, COMP, MD).get(0).getGameId());
		assertNotNull(model.getMatchDay(SEASON, COMP, MD).get(GAME + 1));

		assertTrue(call(r -> api.sendGameState(context, SEASON, COMP, GAME, r)).success);
		GameState state = model.getGameState(SEASON, COMP, GAME);
		assertTrue(Math.abs(state.getResponseServerDate().getTime() - System.currentTimeMillis()) < 2000);
		assertEquals("HomeNine", state.getHome().getPlayerLineup().get(0).getDisplayName());
		assertEquals("Ref", state.getMatchOfficial().getFirstName());
		assertEquals("Manager", state.getHome().getTeamOfficial().get(0).getType());

		assertTrue(call(r -> api.sendPregameStats(context, SEASON, COMP, GAME, r)).success);
		assertEquals(2, model.getPregameStats(SEASON, COMP, GAME).getAwayTeam().getTeam().getTeamId());
		assertTrue(call(r -> api.sendTeamsMatchStats(context, SEASON, COMP, GAME, r)).success);
		assertEquals(40.5, model.getTeamsMatchStats(SEASON, COMP, GAME).getAway().getBallPossession().get(15), 0);
		assertTrue(call(r -> api.sendTopFiveStats(context, SEASON, COMP, GAME, r)).success);
		assertEquals(5, model.getTopFive(SEASON, COMP, GAME).getSpeed().size());
		assertTrue(call(r -> api.getPlayerMatchStats(context, SEASON, COMP, GAME, PLAYER, r)).success);
		assertEquals("hm", model.getPlayerMatchStats(SEASON, COMP, GAME, PLAYER).getHeatmap());
		// What the data folder lacks is a 404.
		assertFalse(call(r -> api.sendGameState(context, SEASON, COMP, GAME + 1, r)).success);
	}

	private static String pregameTeam(String side, int team) {
		String standings = "'home':" + standing(team, 1, 3) + ",'away':" + standing(team, 2, 3) + ",'total':" + standing(team, 1, 6);
		return "{'side':'" + side + "','team_id':" + team + ",'name':" + name(side) + ",'last_games':[" + matchStats(80) + "],"
				+ "'standings':{" + standings + ",'evolution':[{'matchday':1,'pos':3}]},'stats':{'season':" + miscStats() + "}}";
	}

	private static String topFive() {
		StringBuilder top = new StringBuilder();
		for (String stat : "accurate_pass total_scoring_att total_att_assist aerial_won won_tackle distance close_to_ball speed".split(" ")) {
			top.append(top.length() > 0 ? "," : "").append("'").append(stat).append("':{");
			for (String place : "1st 2nd 3rd 4th 5th".split(" ")) {
				top.append(place.equals("1st") ? "" : ",").append("'").append(place).append("':{'player_id':1,'team_id':1,'value':2}");
			}
			top.append("}");
		}
		return top.toString();
	}
}

/*
 * Sends SecondScreenServerInterface requests to fresh LeagueData per test and checks what each
 * reply writes into the shared SecondScreenDataModel. LeagueData.call turns a callback request
 * into a Result holding success, error and data, so each step finishes before the next begins.
 * When replies are counted directly, TestHttp.await polls the condition instead. Tests cover the
 * splash sync, concurrent requests, match and team data, the account lifecycle and its error
 * codes, and purchases. They also cover retries after an expired token, a 403 caused by a stale
 * server clock, and a 304 answered from the cache. Server state is changed through data.put and
 * data.server, and entries in its request log such as "GET /setup 200" show what was sent.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.fenlenex.TestHttp;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.parser.RegisterParser;
import com.raltavo.secondscreen.parser.ResetPasswordParser;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.utils.billing.GetItemsNotifyResponse;

import org.robolectric.RuntimeEnvironment;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.utils.VersionUpdateType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests, through SecondScreenServerInterface against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenServerInterfaceTest {
	/**
	 * Only the LeagueData is rebuilt in start(), so model contents can carry over from one test to
	 * the next.
	 */
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private final SecondScreenDataModel model = SecondScreenDataModel.getInstance();
	private Context context;
	/**
	 * Built per test with league(); the statically imported ids such as COMP, SEASON, MD and GAME
	 * are the keys the tests query with.
	 */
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
		// The stored server time must be within two seconds of the local clock.
		assertTrue(call(r -> api.loadServerTime(context, r)).success);
		assertTrue(Math.abs(api.getServerTime() - System.currentTimeMillis()) < 2000);
		// Reporting version 1.5 yields a recommended update with 2.0 as the latest version.
		assertTrue(call(r -> api.sendCheckVersion(context, "1.5", "Android", r)).success);
		assertEquals(VersionUpdateType.VersionUpdateRecommended, model.getVersionUpdateType());
		assertEquals("2.0", model.getLatestVersion());

		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertEquals(1, model.getCompetitionsArrayList().size());
		assertEquals(0xFF00FF00, model.getCompetitionsSparseArray().get(COMP).getStandingPositionColours().get(0).getColour());
		assertEquals(SecondScreenDataModel.SHOW_RADIOS_INSIDE_VA_ONLY, model.getShowSectionRadios());

		// The pending check runs inside the lambda right after sending and before any reply, so
		// the flag must be set when the request goes out and cleared once the reply is handled.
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
		// Standings follow their own matchday, 4 here, separately from the current matchday MD.
		assertEquals(4, model.getCurrentStandingsMatchDay(SEASON, COMP));
		assertTrue(call(r -> api.getOtherLfpApps(context, r)).success);
		assertEquals("http://store/?id=com.quiz", model.getOtherLftApps().get(0).getUrls().get(0).getUrlStore());
	}

	@Test
	public void theSplashRequestsSentAtOnceAllSucceed() throws Exception {
		List<Boolean> replies = new ArrayList<>();
		NotifyResponseReceived reply = (success, error, info) -> replies.add(success);
		// Each round sends four batches of five requests, 20 replies per round, and waits for
		// round * 20 replies before the next round; after 100 rounds all 2000 must report success,
		// including the two overlapping matchday requests in every batch.
		for (int round = 1; round <= 100; round++) {
			for (int start = 0; start < 4; start++) {
				api.getAllMatchDaysList(context, SEASON, COMP, reply);
				api.getAllMatchDaysList(context, SEASON, COMP, reply);
				api.sendLive(context, reply);
				api.sendTeams(context, reply);
				api.sendCurrentMatchDay(context, reply);
			}
			int sent = round * 20;
			assertTrue(TestHttp.await(() -> replies.size() == sent));
		}
		assertFalse(replies.contains(false));
	}

	@Test
	public void overlappingMatchDayRequestsStayPendingUntilTheLastReply() throws Exception {
		List<Boolean> pending = new ArrayList<>();
		// Each reply records whether a matchday request for the same season and competition is
		// still pending at that moment.
		NotifyResponseReceived reply = (success, error, info) -> pending.add(api.isAllMatchDaysRequestPending(SEASON, COMP));
		api.getAllMatchDaysList(context, SEASON, COMP, reply);
		api.getAllMatchDaysList(context, SEASON, COMP, reply);
		assertTrue(TestHttp.await(() -> pending.size() == 2));
		// The first reply must see the other request still open (true) and only the last must see
		// none (false), so one reply cannot clear the pending state early.
		assertEquals(Arrays.asList(true, false), pending);
	}

	@Test
	public void matchDayAndMatchData() throws Exception {
		// match(GAME) adds that game's data, and the put adds a player stats reply whose fields
		// come from numbers(...) over the listed names, plus the heatmap "hm" checked below.
		data.match(GAME)
				.put("playermatchstats" + SC + "/" + GAME + "/" + PLAYER, "{'player_data':{" + numbers("penalty_faced total_tackle tackles_won_per interception total_clearance"
						+ " attemps_conceded att_obox total_att_assist goal_assist total_pass total_long_balls accurate_pass_per total_cross accurate_cross_per aerial aerial_won_per goals"
						+ " total_scoring_att ontarget_scoring_att goal_conv_per blocked_scoring_att shoot_accur_per fouls yellow_card second_yellow vmax distance time_close sprinting_per"
						+ " standing_per jogging_per running_per walking_per goals_conceded saves saved_ibox saved_setpiece") + "'heatmap':'hm'}}");

		assertTrue(call(r -> api.sendMatchDayInfo(context, SEASON, COMP, MD, r)).success);
		assertEquals(7, model.getMatchDayStandings(SEASON, COMP, MD).get(0).getPoints());
		assertEquals(GAME, model.getMatchDayList(SEASON, COMP, MD).get(0).getGameId());
		// GAME + 1 is a second game in the same matchday.
		assertNotNull(model.getMatchDay(SEASON, COMP, MD).get(GAME + 1));

		assertTrue(call(r -> api.sendGameState(context, SEASON, COMP, GAME, r)).success);
		GameState state = model.getGameState(SEASON, COMP, GAME);
		// The game state's server date must be within two seconds of the local clock.
		assertTrue(Math.abs(state.getResponseServerDate().getTime() - System.currentTimeMillis()) < 2000);
		assertEquals("HomeNine", state.getHome().getPlayerLineup().get(0).getDisplayName());
		assertEquals("Ref", state.getMatchOfficial().getFirstName());
		assertEquals("Manager", state.getHome().getTeamOfficial().get(0).getType());

		assertTrue(call(r -> api.sendPregameStats(context, SEASON, COMP, GAME, r)).success);
		assertEquals(2, model.getPregameStats(SEASON, COMP, GAME).getAwayTeam().getTeam().getTeamId());
		assertTrue(call(r -> api.sendTeamsMatchStats(context, SEASON, COMP, GAME, r)).success);
		// The away possession entry at key 15 must be exactly 40.5.
		assertEquals(40.5, model.getTeamsMatchStats(SEASON, COMP, GAME).getAway().getBallPossession().get(15), 0);
		assertTrue(call(r -> api.sendTopFiveStats(context, SEASON, COMP, GAME, r)).success);
		assertEquals(5, model.getTopFive(SEASON, COMP, GAME).getSpeed().size());
		assertTrue(call(r -> api.getPlayerMatchStats(context, SEASON, COMP, GAME, PLAYER, r)).success);
		assertEquals("hm", model.getPlayerMatchStats(SEASON, COMP, GAME, PLAYER).getHeatmap());
		// What the data folder lacks is a 404.
		assertFalse(call(r -> api.sendGameState(context, SEASON, COMP, GAME + 1, r)).success);
	}

	@Test
	public void teamDataNewsRadiosAdsAndIndex() throws Exception {
		// One squad player whose height of 180 is read back after sendTeamSquad.
		String squadPlayer = "{'id':" + PLAYER + ",'position':'Striker','shirt_number':9,'first':'Leo','last':'Gol','known':'','photo':'p.png','first_nationality':'ES',"
				+ "'country':'Spain','weight':70,'height':180,'birth_date':'1990-01-01T00:00:00','join_date':'2012-07-01T00:00:00'}";
		// One index reply is reused four ways: 87 points aggregated, 9 by matchday, and the known
		// names Keeper and Cat for the goalkeeper lists, so each final assertion shows which
		// request filled which list.
		String index = "{'players':[{'id':" + PLAYER + ",'known':'Nine','team_id':" + HOME + ",'points':87,'categories':{'shots':5}}]}";
		// The calendar lists GAME + 1, moved to a later day, before GAME, yet the calendar's first
		// game must be GAME, so the reply's order is not what the model keeps.
		data.put("teamsquad" + SC + "/" + HOME, "{'soccer_document':{'team_id':" + HOME + "},'players_data':[" + squadPlayer + "],'venue':{'name':'Stadium'}}")
				.put("teamstandings" + SC + "/" + HOME, "{'soccer_document':{'competition_id':" + COMP + ",'season_id':" + SEASON + ",'team_id':" + HOME + "},"
						+ "'evolution':[{'matchday':1,'pos':2}],'standings':{'" + MD + "':{'home':" + standing(HOME, 1, 3) + ",'away':" + standing(HOME, 2, 1)
						+ ",'total':" + standing(HOME, 1, 4) + ",'game':" + game(GAME, "FullTime", 2, 1) + "}}}")
				.put("teamunifiedcalendar/" + SEASON + "/" + HOME, "{'soccer_document':{'season_id':" + SEASON + ",'team_id':" + HOME + "},'fixtures':[{'competition_id':" + COMP
						+ ",'fixture':[" + game(GAME + 1, "PreMatch", 0, 0).replace("2015-09-20", "2015-10-04") + "," + game(GAME, "FullTime", 2, 1) + "]}]}")
				.put("newslist", "{'data':[{'Link':'l','Picture':'p','PhotoHigh':'ph','Date':'d','Title':'Derby won','Description':'x','Content':'c'}]}")
				.put("radioslist", "{'success':1,'data':[{'game_id':" + GAME + ",'game_date':'2015-09-20T18:30:00','competition_id':" + COMP + ",'season_id':" + SEASON
						+ ",'matchday':" + MD + ",'radio_streams':[{'radiostream_id':3,'language':'es','station_name':'Radio 1','program_name':'Live','pre_roll_minutes':5,"
						+ "'post_roll_minutes':5,'icons':{'icon_menu':'a','icon_va':'b','icon_player':'c'},'urls':[{'platform':'Android','url':'http://r','suggested_delay':2}]}]}]}")
				.put("ads", "{'data':{'ads':{'beauty_cam':'b','billboards':[{'dynamic':'d','dynamic_goal':'g','exposition_time':5,'static':'s'}],'bug':'u','central_billboard':'c',"
						+ "'screen_boards':{'right':'r','central':'c','left':'l'},'splash':'splash.png','stats':['s'],'virtual_field':[{'exposition_time':5,'virtual':'v'}]}}}")
				.put("indexplayers" + SC, index).put("indexplayers" + SC + "/" + MD, index.replace("87", "9"))
				.put("indexgoalkeepers" + SC, index.replace("Nine", "Keeper")).put("indexgoalkeepers" + SC + "/" + MD, index.replace("Nine", "Cat"));

		assertTrue(call(r -> api.sendTeamSquad(context, SEASON, COMP, HOME, r)).success);
		assertEquals(180, model.getTeamSquad(SEASON, COMP, HOME).getPlayerSquadIndexed().get(PLAYER).getHeight());
		assertTrue(call(r -> api.sendTeamStandings(context, SEASON, COMP, HOME, r)).success);
		assertEquals(4, model.getTeamStandings(SEASON, COMP, HOME).getTotalStandings().get(MD).getPoints());
		assertTrue(call(r -> api.sendTeamUnifiedCalendar(context, SEASON, HOME, r)).success);
		assertEquals(GAME, model.getTeamUnifiedCalendar(SEASON, HOME).getGameCalendar().get(0).getGameId());
		assertTrue(call(r -> api.sendNews(context, r)).success);
		assertEquals("Derby won", model.getNewsList().get(0).getTitle());
		assertTrue(call(r -> api.sendRadioStreams(context, r)).success);
		assertEquals("Radio 1", model.getRadioStreams().get(0).getStationName());
		assertTrue(call(r -> api.sendAds(context, r)).success);
		assertEquals("splash.png", model.getAds().getSplash());
		assertTrue(call(r -> api.sendIndexPlayersAggregated(context, r, SEASON, COMP)).success);
		assertTrue(call(r -> api.sendIndexPlayersByMatchDay(context, r, SEASON, COMP, MD)).success);
		assertTrue(call(r -> api.sendIndexGoalkeepersAggregated(context, r, SEASON, COMP)).success);
		assertTrue(call(r -> api.sendIndexGoalkeepersByMatchDay(context, r, SEASON, COMP, MD)).success);
		assertEquals(87L, (long) model.getIndexPlayersAggregated(COMP).get(0).getPoints());
		assertEquals(9L, (long) model.getIndexPlayersByMatchDay(COMP, MD).get(0).getPoints());
		assertEquals("Keeper", model.getIndexGoalkeepersAggregated(COMP).get(0).getKnown());
		assertEquals("Cat", model.getIndexGoalkeepersByMatchDay(COMP, MD).get(0).getKnown());
	}

	@Test
	public void accountLifecycle() throws Exception {
		assertTrue(call(r -> api.registerUser(context, "fan@league.test", "secret1", true, false, false, r)).success);
		Result checked = new Result();
		// sendCheckEmail hands the found flag to its own callback, which is captured in
		// checked.data apart from the request's result.
		assertTrue(call(r -> api.sendCheckEmail(context, "fan@league.test", found -> checked.data = found, r)).success);
		assertEquals(true, checked.data);
		assertTrue(call(r -> api.resendActivationMail(context, r, "fan@league.test")).success);
		assertTrue(call(r -> api.resetPassword(context, "fan@league.test", r)).success);

		assertTrue(call(r -> api.loginWithUser(context, "fan@league.test", "secret1", r)).success);
		assertTrue(model.isLogged());
		// The first login after registration counts as a first login; the refresh login below
		// clears that flag.
		assertTrue(model.isFirstLogin());
		assertNotNull(model.getDeviceToken(context));
		assertEquals(0, model.getFavoriteTeams().size());

		SparseArray<TeamFavorite> favourites = new SparseArray<>();
		TeamFavorite team = new TeamFavorite();
		team.setTeamId(HOME);
		team.setName("Home");
		team.setPushGoal(true);
		favourites.put(HOME, team);
		assertTrue(call(r -> api.sendUpdateFavoriteTeams(context, favourites, r)).success);
		// The favourite is sent without a competition id, and the one read back carries COMP, so
		// the id is filled in from the server's reply.
		assertEquals(COMP, model.getFavoriteTeams().get(HOME).getCompetitionId());

		assertTrue(call(r -> api.changePassword(context, "fan@league.test", "secret2", r)).success);
		String refresh = model.getRefreshToken();
		assertTrue(call(r -> api.automaticLoginRefresh(context, refresh, r)).success);
		assertFalse(model.isFirstLogin());
		// After changePassword and the refresh login, the stored password is the new one.
		assertEquals("secret2", new UserPreferences(context).getPassword());
		assertTrue(call(r -> api.updateAcceptConditions(context, r)).success);
		assertTrue(model.isAcceptConditions());
		// The favourites are the user's, on the server.
		model.setFavoriteTeams(null);
		assertTrue(call(r -> api.loginWithUser(context, "fan@league.test", "secret2", r)).success);
		assertTrue(model.getFavoriteTeams().get(HOME).isPushGoal());

		assertTrue(call(r -> api.logout(context, model.getDeviceToken(context), r)).success);
		// After logout, a request that needs the session fails.
		assertFalse(call(r -> api.updateAcceptConditions(context, r)).success);
		// registerAnonymousDeviceToken takes no callback, so the test waits on the server log
		// instead.
		api.registerAnonymousDeviceToken(context);
		assertTrue(TestHttp.await(() -> data.server.getLog().contains("POST /anonymousdevicetoken 200")));
	}

	@Test
	public void accountRules() throws Exception {
		assertTrue(call(r -> api.registerUser(context, "fan@league.test", "secret1", true, false, false, r)).success);
		Result taken = call(r -> api.registerUser(context, "fan@league.test", "other", true, false, false, r));
		// A taken email gives RegisterException code 3.
		assertEquals(3, ((RegisterParser.RegisterException) taken.error).getErrorCode());
		// Failed logins report a code in data: 1 for a wrong password and 3 for an unknown user; a
		// refresh token the server never issued fails with null data.
		assertEquals(1, call(r -> api.loginWithUser(context, "fan@league.test", "wrong", r)).data);
		assertEquals(3, call(r -> api.loginWithUser(context, "nobody@league.test", "secret1", r)).data);
		Result refresh = call(r -> api.automaticLoginRefresh(context, "not-issued", r));
		assertFalse(refresh.success);
		assertNull(refresh.data);
		assertEquals(3, ((ResetPasswordParser.ResetPasswordException) call(r -> api.resetPassword(context, "nobody@league.test", r)).error).getErrorCode());
		// For an unknown user, reset password gives ResetPasswordException code 3 and resending
		// the activation mail gives data 1.
		assertEquals(1, call(r -> api.resendActivationMail(context, r, "nobody@league.test")).data);
	}

	@Test
	public void purchaseIsUnpaidUntilSetPurchaseOrTheTestMarksIt() throws Exception {
		logInWithItems();
		// logInWithItems makes item 7 the store item, and it starts out unpaid.
		assertEquals(7, model.getStoreItem().getItemId());
		assertFalse(model.isFullSeasonItemPurchasedByUser());

		// A receipt with a different productId is refused; the matching receipt is accepted, but
		// the model marks the purchase only after sendGetItems reloads the items.
		assertFalse(call(r -> api.sendSetPurchase(context, 7, "{'productId':'other'}", r)).success);
		assertTrue(call(r -> api.sendSetPurchase(context, 7, "{'productId':'" + SettingsManager.FULL_SEASON_STORE_ID + "'}", r)).success);
		assertTrue(call(r -> api.sendGetItems(context, r)).success);
		assertTrue(model.isFullSeasonItemPurchasedByUser());
		// Clearing the purchase on the server and reloading the items unmarks it, so the model
		// follows the server's record.
		data.server.setPurchased("fan@league.test", 7, false);
		assertTrue(call(r -> api.sendGetItems(context, r)).success);
		assertFalse(model.isFullSeasonItemPurchasedByUser());
	}

	/**
	 * Puts the single full-season item into the items reply, then registers and logs in;
	 * registration's outcome is not checked, only the login's.
	 */
	private void logInWithItems() throws Exception {
		data.put("items", "{'items':[{'item_id':7,'google_play_id':'" + SettingsManager.FULL_SEASON_STORE_ID + "','name':'Season','available':1,"
				+ "'purchase_period_start':'2015-08-01 00:00:00','purchase_period_end':'2016-06-30 00:00:00'}]}");
		call(r -> api.registerUser(context, "fan@league.test", "secret1", true, false, false, r));
		assertTrue(call(r -> api.loginWithUser(context, "fan@league.test", "secret1", r)).success);
	}

	@Test
	public void expiredTokenLogsInAgainWithTheRefreshTokenAndRetries() throws Exception {
		logInWithItems();
		// All access tokens are expired on the server before getitems is sent.
		data.server.expireAccessTokens();
		boolean[] finished = {false};
		api.sendGetItems(context, new GetItemsNotifyResponse(context, () -> finished[0] = true));
		assertTrue(TestHttp.await(() -> finished[0]));
		List<String> log = data.server.getLog();
		// Expected log tail: the first getitems, a fresh login followed by its device token and
		// favourite teams requests, then getitems twice more, all before the callback fires.
		assertEquals(Arrays.asList("GET /getitems 200", "POST /login 200", "POST /devicetoken 200", "GET /favoriteteams 200", "GET /getitems 200",
				"GET /getitems 200"), log.subList(log.size() - 6, log.size()));
		assertEquals(7, model.getStoreItem().getItemId());
	}

	@Test
	public void forbiddenIsRetriedAfterReloadingServerTimeAndNotModifiedIsAnsweredFromCache() throws Exception {
		// Setting the stored server time far back gets setup a 403; the test expects server time
		// to be reloaded and onRetry to resend setup once.
		api.updateServerTime("Thu, 01 Jan 2015 00:00:00 GMT");
		final int[] retries = {0};
		// The handler forwards each reply to the Result, and onRetry counts and resends setup with
		// the same handler, so retries[0] equals the number of resends.
		Result setup = call(r -> api.sendSetup(context, new SecurizedNotifyResponseReceived(context, "Setup") {
			@Override
			public boolean requestResponseReceived(boolean ok, Throwable error, Object info) {
				r.responseReceived(ok, error, info);
				return true;
			}

			@Override
			public void onRetry() {
				retries[0]++;
				api.sendSetup(context, this);
			}

			@Override
			public boolean noMoreRetries() {
				return true;
			}
		}));
		assertTrue(setup.success);
		assertEquals(1, retries[0]);
		assertTrue(data.server.getLog().containsAll(Arrays.asList("GET /setup 403", "GET /servertime 200", "GET /setup 200")));

		// With competitions cleared, setup gets a 304, yet the competitions come back, filled from
		// the earlier cached reply.
		model.setCompetitions(new ArrayList<>());
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertEquals("GET /setup 304", data.server.getLog().get(data.server.getLog().size() - 1));
		assertEquals(COMP, model.getCompetitionsArrayList().get(0).getCompetitionId());
	}
}

/*
 * Unit tests of the app's JSON reply parsers, fed replies written inline with single quotes that
 * `parse()` turns into double quotes, with HTTP status 200 and no headers. `thrown()` runs a
 * parser and returns the RuntimeException it raises, failing the test when there is none. The
 * tests cover how server error codes become exceptions, return values or string resources. They
 * also cover what refused or incomplete replies yield, how game dates in both forms are read as
 * UTC, how goal scores and match-day fallbacks are derived, and that concurrent match-day parsing
 * keeps each result's own dates.
 */
package com.raltavo.secondscreen.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenlenex.extendedandroidasynchttp.JsonRequestParser;
import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.LeagueData;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.CompetitionMatchDay;
import com.raltavo.secondscreen.data.Event;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.Goal;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.data.Setup;
import com.raltavo.secondscreen.utils.SetPurchaseNotSuccessException;
import com.raltavo.secondscreen.utils.TokenExpiredException;
import com.raltavo.secondscreen.utils.VersionUpdateType;

import android.util.SparseArray;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers' rules and error paths, on replies written here (' for "). */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Every ' becomes ", so a reply written here cannot contain an apostrophe inside a value.
	 */
	private static Object parse(JsonRequestParser parser, String json) throws Exception {
		return parser.parse(200, new Header[0], new JSONObject(json.replace('\'', '"')));
	}

	/**
	 * Only RuntimeExceptions are caught; a checked exception from `parse` ends the test as an
	 * error instead.
	 */
	private static Throwable thrown(JsonRequestParser parser, String json) throws Exception {
		try {
			parse(parser, json);
		} catch (RuntimeException e) {
			return e;
		}
		fail("no exception");
		// Unreachable, since `fail` throws, but the method must return on every path.
		return null;
	}

	@Test
	public void loginReadsTokensAndMapsErrors() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object> session = (Map<String, Object>) parse(new LoginParser(false),
				"{'success':1,'access_token':'a','expires_in':60,'token_type':'Bearer','refresh_token':'r','first_logged':1,'territory_id':null}");
		assertEquals("a", session.get("accessToken"));
		assertEquals(false, session.get("firstLogged"));
		assertEquals(true, session.get("acceptConditions"));
		assertNull(session.get("territoryId"));
		// A refused login becomes a LoginException carrying the server's error code, here 4.
		assertEquals(4, ((LoginParser.LoginException) thrown(new LoginParser(false), "{'success':0,'error':4}")).getErrorCode());
		// A successful reply missing its other fields becomes a PlatformErrorException instead.
		assertTrue(thrown(new LoginParser(false), "{'success':1,'access_token':'a'}") instanceof PlatformErrorException);
		JSONObject error = new JSONObject("{\"error\":\"5\"}");
		// `failed()` reads the string error "5" on a 401 as the number 5; with true passed to the
		// constructor, the same body on a 400 gives null.
		assertEquals(5, new LoginParser(false).failed(401, new Header[0], null, error));
		assertNull(new LoginParser(true).failed(400, new Header[0], null, error));
	}

	@Test
	public void accountParsersReportServerErrors() throws Exception {
		assertEquals(40, ((RegisterParser.RegisterException) thrown(new RegisterParser(), "{'success':0,'error':40}")).getErrorCode());
		assertEquals(3, ((ResetPasswordParser.ResetPasswordException) thrown(new ResetPasswordParser(), "{'success':0,'error':3}")).getErrorCode());
		assertEquals(1, ((ChangePasswordParser.ChangePasswordException) thrown(new ChangePasswordParser(), "{'success':0,'error':1}")).getErrorCode());
		// This parser returns the error code as its value rather than throwing.
		assertEquals(2, parse(new ResendActivationMailParser(), "{'success':0,'error':2}"));
		assertEquals(false, parse(new CheckEmailParser(), "{'success':1,'data':false}"));
		// A refused purchase gets its own exception type.
		assertTrue(thrown(new SetPurchaseParser(), "{'success':0,'error':3}") instanceof SetPurchaseNotSuccessException);
	}

	@Test
	public void expiredTokenIsTokenExpiredAndOtherCodesFail() throws Exception {
		// Error 2 means an expired token. Four parsers raise TokenExpiredException for it, while
		// GetItemsParser returns 999 and returns other codes, such as 7, unchanged.
		String expired = "{'success':0,'error':2}";
		assertTrue(thrown(new GetFavoriteTeamsParser(), expired) instanceof TokenExpiredException);
		assertTrue(thrown(new DeviceTokenParser(), expired) instanceof TokenExpiredException);
		assertTrue(thrown(new AnonymousDeviceTokenParser(), expired) instanceof TokenExpiredException);
		assertTrue(thrown(new GetChannelParser(), expired) instanceof TokenExpiredException);
		assertEquals(999, parse(new GetItemsParser(), expired));
		assertTrue(thrown(new GetFavoriteTeamsParser(), "{'success':0,'error':7}") instanceof PlatformErrorException);
		assertEquals(7, parse(new GetItemsParser(), "{'success':0,'error':7}"));
	}

	@Test
	public void versionCheckMapsUpdatesAndErrors() throws Exception {
		// `parse` returns the parser itself, with the update type and latest version filled in.
		CheckVersionParser parser = (CheckVersionParser) parse(new CheckVersionParser("1.0"), "{'success':1,'data':{'update':'mandatory','latest_version':'3.0'}}");
		assertEquals(VersionUpdateType.VersionUpdateMandatory, parser.getUpdateType());
		assertEquals("3.0", parser.getLatestVersion());
		// An update value it does not know, such as "soon", becomes VersionUpdateUnknown.
		assertEquals(VersionUpdateType.VersionUpdateUnknown, ((CheckVersionParser) parse(new CheckVersionParser("1.0"),
				"{'success':1,'data':{'update':'soon','latest_version':'3.0'}}")).getUpdateType());
		String error = "{'success':0,'error':'%s','error_description':'no'}";
		// Error "1" maps to kURErr1 and "2" to kUpdateError2; any other code, e.g. "9", falls back
		// to kMessageUnexpectedError.
		assertEquals(R.string.kURErr1, ((CheckVersionParser.CheckVersionException) thrown(new CheckVersionParser("1"), String.format(error, 1))).getCode());
		assertEquals(R.string.kUpdateError2, ((CheckVersionParser.CheckVersionException) thrown(new CheckVersionParser("1"), String.format(error, 2))).getCode());
		assertEquals(R.string.kMessageUnexpectedError, ((CheckVersionParser.CheckVersionException) thrown(new CheckVersionParser("1"), String.format(error, 9))).getCode());
	}

	@Test
	public void listsOfRefusedRepliesAreEmptyAndSetupKeepsItsSeason() throws Exception {
		// Refused replies give empty lists, even when data is null or absent.
		assertEquals(0, ((List<?>) parse(new OtherLfpAppsParser(null), "{'success':0,'error':1,'data':null}")).size());
		assertEquals(0, ((List<?>) parse(new RadiosListParser(null), "{'success':0,'error':1}")).size());
		// A reply holding only a 1999 competition entry yields no competitions, and the missing
		// radios flag stays null rather than false.
		Setup setup = (Setup) parse(new SetupParser(), "{'competitions':[{'season_id':1999,'competition_id':1}]}");
		assertEquals(0, setup.getCompetitions().size());
		assertNull(setup.getShowSectionRadios());
		assertTrue(thrown(new SetupParser(), "{'settings':null}") instanceof PlatformErrorException);
		// A news item with only a Link field is rejected.
		assertTrue(thrown(new NewsListParser(), "{'data':[{'Link':'l'}]}") instanceof PlatformErrorException);
	}

	@Test
	public void gamesReadBothDateFormsAndDefaults() throws Exception {
		Game game = ParserHelpers.parseGame(new JSONObject(LeagueData.game(1, "FullTime", 2, 1).replace('\'', '"')));
		// 2015-09-20T18:30:00Z is 1442707200000 ms for midnight UTC plus 18.5 h (66600000 ms),
		// giving 1442773800000.
		assertEquals(1442773800000L, game.getGameDate().getTime());
		// A missing round and aggregate score both default to -1.
		assertEquals(-1, game.getRound());
		assertEquals(2, game.getHomeTeam().getScore());
		assertEquals(-1, game.getHomeTeam().getAggregateScore());
		// Without the Z, the same time is still read as UTC; a missing `rights_available` reads as
		// false.
		Game noZ = ParserHelpers.parseGame(new JSONObject(LeagueData.game(1, "FullTime", 2, 1).replace("18:30:00Z", "18:30:00").replace(",'rights_available':1", "").replace('\'', '"')));
		assertEquals(game.getGameDate(), noZ.getGameDate());
		assertFalse(noZ.getRightsAvailable());
		try {
			// A day/month/year date is rejected with PlatformErrorException, thrown straight from
			// `parseGame`.
			ParserHelpers.parseGame(new JSONObject(LeagueData.game(1, "FullTime", 2, 1).replace("2015-09-20T", "20/09/2015 ").replace('\'', '"')));
			fail();
		} catch (PlatformErrorException expected) {
		}
		assertTrue(thrown(new GameStateParser(), LeagueData.gameState(1).replace("2015-09-20T", "x")) instanceof PlatformErrorException);
	}

	@Test
	public void extraTimeGoalsCountAfterTheSecondHalfOnes() throws Exception {
		// Turns the period into extra time and adds two goals: one in the second half at minute 60
		// and one in the first half of extra time at minute 95.
		GameState state = (GameState) parse(new GameStateParser(), LeagueData.gameState(1).replace("'period':'SecondHalf','result_type'", "'period':'ExtraSecondHalf','result_type'")
				.replace("'type':'Goal'}]", "'type':'Goal'},{'period':'SecondHalf','player_id':10,'time':60,'type':'Goal'},{'period':'ExtraFirstHalf','player_id':10,'time':95,'type':'Goal'}]"));
		// Stays -1 if no goal at minute 60 is found, so the assertion also proves the added goal
		// was parsed.
		int secondHalfScore = -1;
		for (Event event : state.getEvents()) {
			if (event instanceof Goal && ((Goal) event).getTime() == 60) {
				secondHalfScore = ((Goal) event).getHomeScore();
			}
		}
		// The running home score at minute 60 is 2, so the goal at minute 95 is not counted before
		// it.
		assertEquals(2, secondHalfScore);
	}

	@Test
	public void currentMatchDayFallsBackForStandingsAndIndex() throws Exception {
		@SuppressWarnings("unchecked")
		SparseArray<SparseArray<CompetitionMatchDay>> seasons = (SparseArray<SparseArray<CompetitionMatchDay>>) parse(new CurrentMatchDayParser(),
				"{'competitions':[{'competition_id':23,'season_id':2015,'matchday':8,'standings_matchday':0,'status':'PreMatchday'},"
						+ "{'competition_id':24,'season_id':2015,'matchday':8,'standings_matchday':7,'status':'Matchday'}]}");
		// Competition 23 has `standings_matchday` 0 and reads matchday 8 for both standings and
		// index; competition 24 takes its index from `standings_matchday` 7 instead.
		assertEquals(8, seasons.get(2015).get(23).getStandingsMatchDay());
		assertEquals(8, seasons.get(2015).get(23).getIndexMatchDay());
		assertEquals(7, seasons.get(2015).get(24).getIndexMatchDay());
	}

	@Test
	public void matchDaysParsedOnSeveralThreadsAtOnceKeepTheirOwnDates() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<MatchDay>> parses = new ArrayList<Future<MatchDay>>();
		// Four hundred parses on four threads, with days cycling from 1 to 28, so many different
		// dates are in flight at once.
		for (int i = 0; i < 400; i++) {
			String start = String.format("2015-08-%02dT16:00:00Z", i % 28 + 1);
			String end = String.format("2016-05-%02dT22:00:00", i % 28 + 1);
			parses.add(pool.submit(() -> ParserHelpers.parseMatchDay(1, new JSONObject("{'start_date':'" + start + "','end_date':'" + end + "'}"))));
		}
		for (int i = 0; i < 400; i++) {
			MatchDay matchDay = parses.get(i).get();
			// Each result is checked against its own input. Shared state between concurrent parses
			// that mixed dates would show here, and the end date, written without Z, must come out
			// as UTC.
			assertEquals(Instant.parse(String.format("2015-08-%02dT16:00:00Z", i % 28 + 1)).toEpochMilli(), matchDay.getStart().getTime());
			assertEquals(Instant.parse(String.format("2016-05-%02dT22:00:00Z", i % 28 + 1)).toEpochMilli(), matchDay.getEnd().getTime());
		}
		pool.shutdown();
	}
}

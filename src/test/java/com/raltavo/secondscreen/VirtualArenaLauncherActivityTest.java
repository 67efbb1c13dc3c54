/*
 * Robolectric tests of the live matches screen, run against the local test server that LeagueData
 * builds and stops around each test. Each test starts from a successful setup fetch and live
 * fetch, with the splash marked done and the user logged out. `login()` signs a user in, and
 * `tapLiveGame()` opens the screen and taps its only row. The tests cover three cases: a paid,
 * logged-in user reaching VirtualArenaActivity; the three places a tap stops short (rights dialog,
 * purchase popup, login screen); and pausing and resuming the screen without adding extra live
 * polls.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.PlayBillingService;
import com.fenlenex.TestHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;

/** The live matches screen: its list from sendLive, and a row through VirtualArenaClickListener's checks to the arena. */
@RunWith(RobolectricTestRunner.class)
public class VirtualArenaLauncherActivityTest {
	/**
	 * One shared server interface; every request in these tests goes through it with the
	 * application context.
	 */
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private final Context context = RuntimeEnvironment.getApplication();
	private LeagueData data;

	@Before
	public void start() throws Exception {
		// The league data with GAME as its match; `stop()` must run after each test so the next
		// test's server starts fresh.
		data = new LeagueData().league().match(GAME);
		// Setup has to succeed before the live list is fetched, because the screen reads both from
		// the data model.
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.sendLive(context, r)).success);
		// Fixes the model's state so every test begins past the splash and logged out, whatever an
		// earlier test left behind.
		SecondScreenDataModel.getInstance().setSplashDone(true);
		SecondScreenDataModel.getInstance().setLoggedOut(context);
	}

	@After
	public void stop() {
		data.stop();
	}

	private void login() throws Exception {
		// The register result is not checked; only the login that follows has to succeed.
		call(r -> api.registerUser(context, "fan@league.test", "secret1", true, false, false, r));
		assertTrue(call(r -> api.loginWithUser(context, "fan@league.test", "secret1", r)).success);
	}

	/** Opens the screen, waits for the live list and taps its first row; returns the screen. */
	private VirtualArenaLauncherActivity tapLiveGame() throws Exception {
		VirtualArenaLauncherActivity launcher = Robolectric.setupActivity(VirtualArenaLauncherActivity.class);
		ListView list = (ListView) launcher.findViewById(R.id.live_matches_list);
		// Waits for all three conditions: exactly one adapter row, its child view laid out
		// (`performItemClick` needs that view), and a loaded price, which the purchase popup later
		// shows.
		assertTrue(TestHttp.await(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1 && launcher.getPrice() != null));
		// Position 0 and id 0 are the single live game.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return launcher;
	}

	@Test
	public void paidLoggedInUserTapsALiveGameAndReachesTheArena() throws Exception {
		login();
		// A completed full-season purchase is what lets the paid path pass the payment check.
		new PlayBillingService(context).completePurchase(SettingsManager.FULL_SEASON_STORE_ID);
		VirtualArenaLauncherActivity launcher = tapLiveGame();
		// The arena starts only after the row's checks finish asynchronously, so this polls until
		// an activity is queued.
		assertTrue(TestHttp.await(() -> shadowOf(launcher).peekNextStartedActivity() != null));
		Intent arena = shadowOf(launcher).getNextStartedActivity();
		assertEquals(VirtualArenaActivity.class.getName(), arena.getComponent().getClassName());
		assertEquals(GAME, arena.getIntExtra(context.getString(R.string.ARG_MATCH_ID), 0));
		// By the time the arena starts, the model holds GAME's state under SEASON and COMP.
		assertEquals(GAME, SecondScreenDataModel.getInstance().getGameState(SEASON, COMP, GAME).getId());
	}

	@Test
	public void withoutRightsThenUnpaidThenLoggedOutTheRowStopsShort() throws Exception {
		// Serves the same game, in its second half at 1-0, with `rights_available` switched from 1
		// to 0 so the first check fails.
		data.put("live", "{'competitions':[{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'game_list':["
				+ game(GAME, "SecondHalf", 1, 0).replace("'rights_available':1", "'rights_available':0") + "]}]}");
		assertTrue(call(r -> api.sendLive(context, r)).success);
		VirtualArenaLauncherActivity launcher = tapLiveGame();
		AlertDialog rights = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.kVANoRightsExplanation), shadowOf(rights).getMessage());
		// The dialog's positive button sends the user to the match screen once the main looper has
		// run.
		rights.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MatchActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// Resets the data so the next live fetch returns the game with rights again, letting the
		// tap reach the payment check.
		data.league();
		assertTrue(call(r -> api.sendLive(context, r)).success);
		tapLiveGame();
		// The popup's buy button shows the price with a decimal comma and the euro sign: "2,99 €".
		assertEquals(context.getString(R.string.kInAppsBuy) + " 2,99 \u20ac",
				((android.widget.Button) ShadowDialog.getLatestDialog().findViewById(R.id.button_purchase_popup)).getText().toString());

		new PlayBillingService(context).completePurchase(SettingsManager.FULL_SEASON_STORE_ID);
		launcher = tapLiveGame();
		// Paid but logged out, the tap stops at the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// No game state was requested at any of the three stops.
		assertTrue(data.server.getLog().stream().noneMatch(line -> line.contains("gamestate")));
	}

	/**
	 * Counts log lines containing "/live " with the trailing space, so longer paths that only
	 * begin with /live are not counted.
	 */
	private long lives() {
		return data.server.getLog().stream().filter(line -> line.contains("/live ")).count();
	}

	@Test
	public void leavingAndComingBackKeepsOnePollOfTheLiveList() throws Exception {
		// the last fetch was just now: each resume waits out the rest of the minute
		ReflectionHelpers.setStaticField(VirtualArenaLauncherFragment.class, "sLiveLastUpdate", new Date().getTime());
		// `setup()` creates, starts and resumes the screen, so the first fetch falls inside the
		// minute set above.
		ActivityController<VirtualArenaLauncherActivity> controller = Robolectric.buildActivity(VirtualArenaLauncherActivity.class).setup();
		for (int i = 0; i < 3; i++) {
			controller.pause().resume();
		}
		controller.pause();
		long before = lives();
		// Idling past the minute while paused would fire any poll still scheduled. The real-time
		// sleep gives a request already sent time to reach the server log before the count is
		// compared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Thread.sleep(1000);
		assertEquals(before, lives());
		// back again: the screen, its list and the drawer's list each fetch once
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Polls because the three fetches complete on background threads.
		assertTrue(TestHttp.await(() -> lives() == before + 3));
	}
}

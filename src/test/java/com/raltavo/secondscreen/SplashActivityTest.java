/*
 * Checks how SplashActivity routes once it has loaded the version check, setup, live games and
 * current match day from a LeagueData backend: to Welcome, Home, MatchDay, Login or the screen a
 * push names, or to an update dialog. setUp builds fresh backend data for each test and resets the
 * SecondScreenDataModel singleton's splash flag and login, and tearDown stops the backend. A test
 * that runs the splash a second time first sets the splash flag back to false on the singleton.
 * firstScreen and next advance the main looper until the splash starts an activity or shows its
 * own dialog.
 */
package com.raltavo.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.utils.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The splash's sync against the stand-in backend, then its routing. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Both competition ids appear in the setup list and in their own match-day paths, but only
	 * LIGA is marked main_competition and given a live game and a match-day status.
	 */
	private static final int LIGA = 23, ADELANTE = 102, SEASON = LeagueData.SEASON;
	private LeagueData mData;
	private UserPreferences mPreferences;

	@Before
	public void setUp() throws Exception {
		mData = league();
		mPreferences = new UserPreferences(RuntimeEnvironment.getApplication());
		// The data model is a process-wide singleton, so without these two calls a splash flag or
		// login left by an earlier test would carry over.
		SecondScreenDataModel.getInstance().setSplashDone(false);
		SecondScreenDataModel.getInstance().setLoggedOut(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Each test builds its own backend in setUp, so this stops the one that test started.
		mData.stop();
	}

	/** The stand-in backend with what the splash syncs: the two divisions, the first (the default route)
	 * with a match live, its match day not in progress. */
	public static LeagueData league() throws Exception {
		LeagueData data = new LeagueData().league();
		// Latest and minimum versions are equal here, so the other tests see no update dialog; the
		// update test raises them.
		data.put("checkversion/Android", "{'latest_version':'1.0','minimum_version':'1.0'}");
		String competitions = "";
		for (int competition : new int[] {LIGA, ADELANTE}) {
			// Each entry starts with a comma, so for the two ids the string reads
			// ",{..LIGA..},{..ADELANTE..}" and substring(1) below drops the leading comma to make
			// a valid JSON list.
			competitions += ",{'season_id':" + SEASON + ",'competition_id':" + competition + ",'name':'Division " + competition + "','virtual_arena':1,"
					+ "'has_index':1,'competition_type':'League','main_competition':" + (competition == LIGA ? 1 : 0) + ",'standings':[]}";
			// Every competition gets an empty match-day list.
			data.put("allmatchdayslist/" + SEASON + "/" + competition, "{'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + competition + "},'matchdays':[]}");
		}
		data.put("setup", "{'settings':{'show_section_radios':1},'competitions':[" + competitions.substring(1) + "]}");
		// Only LIGA has a live game, in its second half.
		data.put("live", "{'competitions':[{'season_id':" + SEASON + ",'competition_id':" + LIGA + ",'game_list':["
				+ LeagueData.game(LeagueData.GAME, "SecondHalf", 1, 0) + "]}]}");
		// PostMatchday is the default, under which a later run goes Home; the routing test
		// switches it to Matchday to reach MatchDayActivity.
		matchDayStatus(data, "PostMatchday");
		return data;
	}

	private static void matchDayStatus(LeagueData data, String status) throws Exception {
		// Match day 5 is the same number the push test puts in ARG_MATCH_DAY.
		data.put("currentmatchday", "{'competitions':[{'competition_id':" + LIGA + ",'season_id':" + SEASON + ",'matchday':5,'status':'" + status + "'}]}");
	}

	/** Runs the splash (started with the extras) until it starts a screen or shows a dialog; returns that screen's intent. */
	public static Intent firstScreen(Intent extras) throws InterruptedException {
		return next(Robolectric.buildActivity(SplashActivity.class, extras).setup().get());
	}

	private static Intent next(SplashActivity splash) throws InterruptedException {
		// TestHttp.await keeps polling this condition; each pass moves the looper clock on by 250
		// ms so posted work and timeouts run while the backend replies.
		TestHttp.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// a dialog of this splash (not one a previous test's late request left)
			return shadowOf(splash).peekNextStartedActivity() != null || dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == splash;
		});
		// getNextStartedActivity consumes the intent and gives null when the splash stopped at a
		// dialog, which is what the update test asserts.
		return shadowOf(splash).getNextStartedActivity();
	}

	public static Intent firstScreen() throws InterruptedException {
		return firstScreen(null);
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		// Only the target class is compared; extras are checked separately by the tests that care.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void firstRunGoesToWelcome() throws Exception {
		assertScreen(WelcomeActivity.class, firstScreen());
	}

	@Test
	public void laterRunsGoHomeOrToTheLiveMatchDay() throws Exception {
		// With first execution cleared the splash skips Welcome.
		mPreferences.setFirstExecution(false);
		assertScreen(HomeActivity.class, firstScreen());

		SecondScreenDataModel.getInstance().setSplashDone(false);
		// Only the match-day status changes between the two runs, so it alone decides Home versus
		// MatchDay.
		matchDayStatus(mData, "Matchday");
		assertScreen(MatchDayActivity.class, firstScreen());
	}

	@Test
	public void storedLoginThatFailsOrLacksTheTermsGoesToLogin() throws Exception {
		mPreferences.setFirstExecution(false);
		mPreferences.setAutomaticLoginChecked(true);
		// The refresh token and credentials belong to no account on the backend, so the automatic
		// login fails.
		mPreferences.setRefreshToken("stale");
		mPreferences.setEmail("fan@example.org");
		mPreferences.setPassword("secret");
		Intent login = firstScreen();
		assertScreen(LoginActivity.class, login);
		// The default of true means this passes only if the extra is present and false.
		assertEquals(false, login.getBooleanExtra("ARG_SHOW_NOT_ACCEPTED_TERMS_POPUP", true));

		// The account exists but has not accepted the terms.
		LeagueData.call(done -> SecondScreenServerInterface.getInstance().registerUser(RuntimeEnvironment.getApplication(),
				"fan@example.org", "secret", false, false, false, done));
		SecondScreenDataModel.getInstance().setSplashDone(false);
		login = firstScreen();
		assertScreen(LoginActivity.class, login);
		// Here the default is false, so the true must come from the extra itself.
		assertEquals(true, login.getBooleanExtra("ARG_SHOW_NOT_ACCEPTED_TERMS_POPUP", false));
	}

	@Test
	public void pushExtrasOpenTheScreenTheyName() throws Exception {
		mPreferences.setFirstExecution(false);
		// The push carries LIGA, match day 5 and match id 7; the splash must pass the id on to
		// MatchActivity.
		Intent push = new Intent().putExtra("ARG_GCM_TAG", "kLineupAvailable").putExtra("ARG_SEASON", SEASON)
				.putExtra("ARG_COMPETITION", LIGA).putExtra("ARG_MATCH_DAY", 5).putExtra("ARG_MATCH_ID", 7);
		Intent match = firstScreen(push);
		assertScreen(MatchActivity.class, match);
		assertEquals(7, match.getIntExtra("ARG_MATCH_ID", 0));

		// A generic push opens Home, which shows its message.
		SecondScreenDataModel.getInstance().setSplashDone(false);
		push = new Intent().putExtra("ARG_GCM_TAG", "kGenericPush").putExtra("ARG_GCM_MESSAGE", "Tickets on sale");
		Intent home = firstScreen(push);
		assertScreen(HomeActivity.class, home);
		// Building Home from the splash's own intent proves the message extra was passed through
		// to the dialog.
		Robolectric.buildActivity(HomeActivity.class, home).setup();
		assertEquals("Tickets on sale", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void recommendedUpdateLetsTheUserGoOnAndMandatoryBlocks() throws Exception {
		// A latest version above the minimum gives the recommended dialog, and next returns null
		// because the splash stopped at it.
		mData.put("checkversion/Android", "{'latest_version':'2.0','minimum_version':'1.0'}");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(next(splash));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kUpdateRecommendedMessage), shadowOf(dialog).getMessage());
		// The negative button lets the user go on; first execution is still set, so the splash
		// then starts Welcome.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertScreen(WelcomeActivity.class, next(splash));

		// Raising the minimum makes the update mandatory.
		mData.put("checkversion/Android", "{'latest_version':'3.0','minimum_version':'2.0'}");
		SecondScreenDataModel.getInstance().setSplashDone(false);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// next cannot be used here because it stops at the first dialog; this loop gives 40 × 250
		// ms = 10 s of looper time and about 2 s of real time for requests, so a start after the
		// dialog would be caught.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
		}
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kUpdateMandatoryMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}

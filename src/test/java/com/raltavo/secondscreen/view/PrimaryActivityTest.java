/*
 * Drives HomeActivity, opened as the splash's first screen, against league data set up by
 * SplashActivityTest. Before each test, setUp clears first execution, the splash flag and the
 * login, checks that the first screen is Home, and sets the activity up. After each test, tearDown
 * takes the activity down and stops the data. The open helper runs the side menu, whose open state
 * is read as the sidebar_margin width. The tests follow the intents started by menu entries, the
 * LIVE drawer, Back and a radio station.
 */
package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.HomeActivity;
import com.raltavo.secondscreen.IndexPlayersActivity;
import com.raltavo.secondscreen.KillerActivity;
import com.raltavo.secondscreen.LeagueData;
import com.raltavo.secondscreen.LoginActivity;
import com.raltavo.secondscreen.MatchDayActivity;
import com.raltavo.secondscreen.PurchasesActivity;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SecondScreenServerInterface;
import com.raltavo.secondscreen.media.RadioPlayerActivity;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.SettingsActivity;
import com.raltavo.secondscreen.SplashActivityTest;
import com.raltavo.secondscreen.TeamsCompetitionsActivity;
import com.raltavo.secondscreen.TermsAndConditionsActivity;
import com.raltavo.secondscreen.VirtualArenaLauncherActivity;
import com.raltavo.secondscreen.WelcomeActivity;
import com.raltavo.secondscreen.utils.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The frame around the first screen the splash opens (Home): side menu, LIVE drawer and Back. */
@RunWith(RobolectricTestRunner.class)
public class PrimaryActivityTest {
	/**
	 * Serves the league data. Tests add responses with put, and tearDown stops it.
	 */
	private LeagueData mData;
	private ActivityController<HomeActivity> mController;
	private HomeActivity mHome;

	@Before
	public void setUp() throws Exception {
		mData = SplashActivityTest.league();
		new UserPreferences(RuntimeEnvironment.getApplication()).setFirstExecution(false);
		// Resets shared singleton state an earlier test may have changed. The radios test relies
		// on starting logged out.
		SecondScreenDataModel.getInstance().setSplashDone(false);
		SecondScreenDataModel.getInstance().setLoggedOut(RuntimeEnvironment.getApplication());
		Intent home = SplashActivityTest.firstScreen();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// setup() runs create, start, postCreate and resume and makes the activity visible, so its
		// views can be clicked.
		mController = Robolectric.buildActivity(HomeActivity.class, home).setup();
		mHome = mController.get();
	}

	@After
	public void tearDown() {
		// The activity is taken down in lifecycle order before the data is stopped.
		mController.pause().stop().destroy();
		mData.stop();
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * This width is 256 while the menu is open and 0 once it is closed.
	 */
	private int menuWidth() {
		return mHome.findViewById(R.id.sidebar_margin).getLayoutParams().width;
	}

	/** Opens the side menu, taps the entry and returns the class of the screen it starts. */
	private String open(int entry) {
		mHome.findViewById(R.id.menu).performClick();
		idle(400);
		assertEquals(256, menuWidth());
		mHome.findViewById(entry).performClick();
		idle(400);
		assertEquals(0, menuWidth());
		// getNextStartedActivity consumes the intent, so each open call sees only what its own
		// entry started. null means the entry started nothing, as Home's own entry does.
		Intent started = shadowOf(mHome).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void sideMenuEntriesOpenTheirScreens() {
		assertEquals(null, open(R.id.home_menu_option));
		assertEquals(VirtualArenaLauncherActivity.class.getName(), open(R.id.live_matches_menu_option));
		assertEquals(MatchDayActivity.class.getName(), open(R.id.match_day_menu_option));
		assertEquals(TeamsCompetitionsActivity.class.getName(), open(R.id.teams_menu_option));
		assertEquals(IndexPlayersActivity.class.getName(), open(R.id.index_players_menu_option));
		assertEquals(SettingsActivity.class.getName(), open(R.id.settings_menu_option));
		assertEquals(PurchasesActivity.class.getName(), open(R.id.purchases_menu_option));
		assertEquals(WelcomeActivity.class.getName(), open(R.id.help_menu_option));
		assertEquals(TermsAndConditionsActivity.class.getName(), open(R.id.terms_and_conditions_menu_option));
		assertEquals(LoginActivity.class.getName(), open(R.id.login_menu_option));
		// The other apps of the sync fill the menu's grid.
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.otherLfpAppsList).getVisibility());
	}

	@Test
	public void liveButtonOpensTheDrawerAndBackClosesDrawerMenuThenGoesHome() throws Exception {
		// A match is live on the stand-in, so the live poll lights the LIVE button.
		assertTrue(TestHttp.await(() -> mHome.findViewById(R.id.direct).isEnabled()));
		View drawer = mHome.findViewById(R.id.live_drawer);
		// Tapping the enabled LIVE button shows the drawer, and the first Back only closes the
		// drawer.
		mHome.findViewById(R.id.direct).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		mHome.onBackPressed();
		assertEquals(View.GONE, drawer.getVisibility());

		mHome.findViewById(R.id.menu).performClick();
		idle(400);
		// With the menu open, Back closes it. The 400 ms idle lets the width reach 0.
		mHome.onBackPressed();
		idle(400);
		assertEquals(0, menuWidth());

		// A screen the menu opened goes Home.
		mHome.findViewById(R.id.menu).performClick();
		idle(400);
		mHome.findViewById(R.id.teams_menu_option).performClick();
		idle(400);
		// The intent the teams entry started is turned into a real activity, so that activity's
		// own Back can be checked.
		TeamsCompetitionsActivity teams = Robolectric.buildActivity(TeamsCompetitionsActivity.class, shadowOf(mHome).getNextStartedActivity()).setup().get();
		teams.onBackPressed();
		Intent home = shadowOf(teams).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// in a new task, so that clearing the task takes the screens below with it
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Home with screens below it ends the app through KillerActivity.
		shadowOf(mHome).setIsTaskRoot(false);
		// Once Home is not the task root, Back finishes it and starts KillerActivity, which is
		// already finishing right after create.
		mHome.onBackPressed();
		assertTrue(mHome.isFinishing());
		Intent killer = shadowOf(mHome).getNextStartedActivity();
		assertEquals(KillerActivity.class.getName(), killer.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(KillerActivity.class, killer).create().get().isFinishing());
	}

	@Test
	public void radiosOfTheLoggedInUserAreListedAndOpenThePlayer() throws Exception {
		LinearLayout radios = (LinearLayout) mHome.findViewById(R.id.radioChannelsContainer);
		assertEquals(View.VISIBLE, radios.getVisibility());
		// Logged out, no station is listed.
		assertEquals(1, radios.getChildCount());
		assertEquals(null, radios.getChildAt(0).findViewById(R.id.radioItem));

		// The response holds one game with one station and an Android url. Its game, competition
		// and season ids are taken from LeagueData constants.
		mData.put("radioslist", "{'success':1,'data':[{'game_id':" + LeagueData.GAME + ",'game_date':'2015-09-20T18:30:00','competition_id':" + LeagueData.COMP + ",'season_id':"
				+ LeagueData.SEASON + ",'matchday':5,'radio_streams':[{'radiostream_id':3,'language':'es','station_name':'Radio 1','program_name':'Live',"
				+ "'pre_roll_minutes':5,'post_roll_minutes':5,'icons':{'icon_menu':'a','icon_va':'b','icon_player':'c'},"
				+ "'urls':[{'platform':'Android','url':'http://127.0.0.1/r','suggested_delay':2}]}]}]}");
		// The user is registered and then logged in, each through LeagueData.call with its done
		// callback.
		LeagueData.call(done -> SecondScreenServerInterface.getInstance().registerUser(mHome, "fan@example.org", "secret", true, false, false, done));
		LeagueData.call(done -> SecondScreenServerInterface.getInstance().loginWithUser(mHome, "fan@example.org", "secret", done));
		// The next live poll also asks for the logged-in user's radios.
		mController.pause().resume();
		// Each check idles the looper 60 s so the poll can run, until the first child holds a
		// radioItem view.
		assertTrue(TestHttp.await(() -> { idle(60000); return radios.getChildAt(0).findViewById(R.id.radioItem) != null; }));
		radios.getChildAt(0).findViewById(R.id.radioItem).performClick();
		Intent player = shadowOf(mHome).getNextStartedActivity();
		assertEquals(RadioPlayerActivity.class.getName(), player.getComponent().getClassName());
		// ARG_RADIO_ID is 0, not the radiostream_id 3 sent in the response.
		assertEquals(0, player.getSerializableExtra("ARG_RADIO_ID"));
	}
}

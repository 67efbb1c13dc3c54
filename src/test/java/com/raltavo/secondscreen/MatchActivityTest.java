/*
 * Runs MatchActivity against a LeagueData server and checks the header fields, which pager adapter
 * each match period selects, and that polling stops once the activity is paused. @Before fetches
 * setup and teams; open then writes the match documents and a matchdayinfo that holds only the new
 * game, builds the activity and waits until its loading view hides. The server's request log,
 * counted by path prefix, shows how many polls ran.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.fenlenex.TestHttp;
import com.imbryk.viewPager.LoopPagerAdapterWrapper;
import com.imbryk.viewPager.LoopViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** MatchActivity: its header and its pager by period, from the stand-in backend, polled while resumed. */
@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private LeagueData data;
	/**
	 * Incremented before use in open, so each open within a test uses a new id, starting at GAME +
	 * 1.
	 */
	private int mGame = GAME;

	@Before
	public void start() throws Exception {
		data = new LeagueData().league();
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.sendTeams(context, r)).success);
		SecondScreenDataModel.getInstance().setSplashDone(true);
	}

	@After
	public void stop() {
		data.stop();
	}

	/** The extras a result row sends for game ID. */
	static Intent intent(int id) {
		// Static so that MatchPagesTest opens the screen with the same extras.
		Context context = RuntimeEnvironment.getApplication();
		return new Intent(context, MatchActivity.class).putExtra(context.getString(R.string.ARG_SEASON), SEASON)
				.putExtra(context.getString(R.string.ARG_COMPETITION), COMP).putExtra(context.getString(R.string.ARG_MATCH_DAY), MD)
				.putExtra(context.getString(R.string.ARG_MATCH_ID), id);
	}

	/** Starts the screen on a game (a new one each time) in PERIOD at minute TIME and waits for its first poll. */
	private ActivityController<MatchActivity> open(String period, int time) throws Exception {
		int id = ++mGame;
		data.match(id);
		// Puts time in place of the fixed minute 90 and adds weather 4 to the venue; both
		// replacements rely on the exact text that LeagueData.game writes.
		String game = game(id, period, 2, 1).replace("'match_time':90", "'match_time':" + time).replace("'venue':{'id':7,'name':'Stadium'}", "'venue':{'id':7,'name':'Stadium','weather':4}");
		// The regex adds start_day_position 3 before the home standing's closing brace, next to
		// its position 1.
		data.put("matchdayinfo" + SC + "/" + MD, "{'standings':[" + standing(HOME, 1, 7).replaceAll("}$", ",'start_day_position':3}") + "," + standing(AWAY, 2, 4)
				+ "],'matchday_data':{'start_date':'2015-09-19T16:00:00Z','end_date':'2015-09-21T22:00:00','game_list':[" + game + "]},"
				+ "'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'matchday':" + MD + "}}");
		ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, intent(id)).setup();
		// Advancing the main looper by 200 ms lets the activity's posted work run before waiting
		// for the request callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(TestHttp.await(() -> !controller.get().isLoadingShowing()));
		return controller;
	}

	private static String text(MatchActivity activity, int id) {
		TextView view = activity.findViewById(id);
		// Returns null for a view that is not visible, so assertNull checks that a field is
		// hidden, not that it is empty.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static PagerAdapter pages(MatchActivity activity) {
		return ((LoopPagerAdapterWrapper) ((LoopViewPager) activity.findViewById(R.id.game_info_pager)).getAdapter()).getRealAdapter();
	}

	private static int page(MatchActivity activity) {
		// Maps the loop pager's wrapped position back to a real index, using the real adapter's
		// page count.
		return LoopViewPager.toRealPosition(((LoopViewPager) activity.findViewById(R.id.game_info_pager)).getCurrentItem(), pages(activity).getCount());
	}

	private long requests(String path) {
		// Counts log lines that start with GET and the path, so "/gamestate" matches every season,
		// competition and game under it.
		return data.server.getLog().stream().filter(line -> line.startsWith("GET " + path)).count();
	}

	@Test
	public void playingMatchShowsItsHeaderAndPagesAndPollsUntilPaused() throws Exception {
		ActivityController<MatchActivity> controller = open("SecondHalf", 75);
		MatchActivity activity = controller.get();
		assertEquals("Home", text(activity, R.id.home_team_name));
		assertEquals("1", text(activity, R.id.home_team_rank));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_team_trend).getVisibility());
		assertEquals("2", text(activity, R.id.home_score));
		assertEquals("1", text(activity, R.id.away_score));
		assertEquals("75'", text(activity, R.id.match_status));
		assertEquals("TV", text(activity, R.id.tv_channels));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.weather).getVisibility());
		assertTrue(pages(activity) instanceof PlayingMatchPagerAdapter);
		// The first poll requests each of these endpoints exactly once.
		for (String path : new String[] {"/matchdayinfo", "/gamestate", "/pregamestats", "/teamsmatchstats", "/topfivestats"}) {
			assertEquals(path, 1, requests(path));
		}

		// The next poll a minute after the last; none once paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Waits for the second topfivestats request and for the loader to hide, so the second
		// round has finished before the pause.
		assertTrue(TestHttp.await(() -> requests("/topfivestats") == 2 && !activity.isLoadingShowing()));
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		// The sleep lets any request still in flight complete, and idle then runs its callbacks
		// before the count is taken.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Still 2 after 180 simulated seconds, so no poll started while the activity was paused.
		assertEquals(2, requests("/gamestate"));
	}

	@Test
	public void periodChoosesThePagesAndTheHeader() throws Exception {
		// Before kick-off: three pages, opening on the lineups; the kick-off time instead of the score.
		MatchActivity activity = open("PreMatch", 0).get();
		assertTrue(pages(activity) instanceof PreMatchMatchPagerAdapter);
		assertEquals(3, pages(activity).getCount());
		assertEquals(PreMatchMatchPagerAdapter.PAGE_LINEUPS, page(activity));
		assertNull(text(activity, R.id.home_score));
		assertNotNull(text(activity, R.id.start_time));
		// Lineups not yet known: the pre-match page stays first.
		activity = open("PreLineup", 0).get();
		assertTrue(pages(activity) instanceof PreMatchMatchPagerAdapter);
		// With PreLineup the pager opens on index 0 instead of PAGE_LINEUPS.
		assertEquals(0, page(activity));
		// Half time: the playing pages, its label in white.
		activity = open("HalfTime", 45).get();
		// Half time switches to the seven playing pages.
		assertEquals(7, pages(activity).getCount());
		assertEquals(context.getString(R.string.kPAIPhoneHalfTime), text(activity, R.id.match_status));
		// Added time is shown after 90.
		assertEquals("90'+3'", text(open("ExtraSecondHalf", 93).get(), R.id.match_status));
		// Ended without highlights: the ended pages, on the first; the score without a minute.
		activity = open("FullTime", 90).get();
		assertTrue(pages(activity) instanceof EndedMatchPagerAdapter);
		assertEquals(0, page(activity));
		// A null status means the minute label is hidden once the match has ended.
		assertNull(text(activity, R.id.match_status));
		assertEquals("2", text(activity, R.id.home_score));
		// Without the match's keys the screen closes.
		Intent noMatchDay = intent(GAME);
		// Removing only the matchday extra is enough for the activity to finish during create.
		noMatchDay.removeExtra(context.getString(R.string.ARG_MATCH_DAY));
		assertTrue(Robolectric.buildActivity(MatchActivity.class, noMatchDay).create().get().isFinishing());
	}
}

/*
 * Robolectric tests that drive the home cards, the match day screen, the teams and team screens
 * and the other-apps icon against JSON served from a LeagueData instance. The @Before method adds
 * a cup to the league with homeLeague, loads each feed through SecondScreenServerInterface and
 * marks the splash done, so every test starts from a filled SecondScreenDataModel; @After stops
 * the data. Static helpers build JSON (homeLeague, day, standing) and work the UI (tap, row, find,
 * click, open), idling the main looper so posted work runs. Tests that change data afterwards
 * either send the feed again or wait for a screen to ask again.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.fenlenex.TestHttp;

import com.raltavo.secondscreen.view.CardsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The home cards, match day, teams and news screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	/**
	 * Shared singleton; each request made through it in start must report success before any
	 * screen is built.
	 */
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private Context context;
	private LeagueData data;

	@Before
	public void start() throws Exception {
		// homeLeague must run before the requests below, since each request reads an entry it
		// puts.
		context = RuntimeEnvironment.getApplication();
		data = new LeagueData().league();
		homeLeague(data);
		assertTrue(call(r -> api.loadServerTime(context, r)).success);
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.getAllMatchDaysList(context, SEASON, COMP, r)).success);
		assertTrue(call(r -> api.getAllMatchDaysList(context, SEASON, CUP, r)).success);
		assertTrue(call(r -> api.sendLive(context, r)).success);
		assertTrue(call(r -> api.sendTeams(context, r)).success);
		assertTrue(call(r -> api.sendCurrentMatchDay(context, r)).success);
		// Set last, once the model is filled; IndexPlayersTest shows that a screen built while
		// this is false finishes on back.
		SecondScreenDataModel.getInstance().setSplashDone(true);
	}

	/**
	 * Competition id of the cup that homeLeague adds next to LeagueData's COMP in setup, teams and
	 * current match day.
	 */
	static final int CUP = 25;

	/**
	 * Builds a cup standings row: LeagueData.standing with 10 - position as its third argument,
	 * then a 'group' key inserted before 'position'. standing(HOME, 1, "B") is
	 * LeagueData.standing(HOME, 1, 9) with 'group':'B'. The replace only works if the row contains
	 * 'position' in single quotes.
	 */
	static String standing(int team, int position, String group) {
		return LeagueData.standing(team, position, 10 - position).replace("'position'", "'group':'" + group + "','position'");
	}

	/** Adds to LeagueData's league a second competition (a cup played in groups) and what the home cards read. */
	static void homeLeague(LeagueData data) throws Exception {
		// The cup's only game is GAME + 5, a 2-2 full-time game moved from match day MD to 1 and
		// put in group A; cupDay wraps it as the cup's only match day, shared by the cup's match
		// day list and match day info below.
		String cup = "/" + SEASON + "/" + CUP, cupGame = game(GAME + 5, "FullTime", 2, 2).replace("'matchday':" + MD, "'matchday':1")
				.replace("'group':''", "'group':'A','round_type':5"), cupDay = "{'start_date':'2015-09-15T16:00:00Z','end_date':'2015-09-16T22:00:00','game_list':[" + cupGame + "]}";
		// The league is main, has virtual_arena 1 and one coloured standings range; the cup is not
		// main, has no virtual arena and no ranges.
		data.put("setup", "{'competitions':[{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'name':'League','virtual_arena':1,'has_index':1,"
				+ "'competition_type':'League','main_competition':1,'standings':[{'from':1,'to':1,'colour':'#00FF00'}]},"
				+ "{'season_id':" + SEASON + ",'competition_id':" + CUP + ",'name':'Cup','virtual_arena':0,'has_index':1,'competition_type':'Cup','main_competition':0,'standings':[]}]}");
		// The league's current match day is MD, but its standings and index point at match day 4,
		// so the standings and index cards read the entries for 4; all of the cup's values are 1.
		data.put("currentmatchday", "{'competitions':[{'competition_id':" + COMP + ",'season_id':" + SEASON + ",'matchday':" + MD + ",'standings_matchday':4,'index_matchday':4,'status':'Matchday'},"
				+ "{'competition_id':" + CUP + ",'season_id':" + SEASON + ",'matchday':1,'standings_matchday':1,'index_matchday':1,'status':'Matchday'}]}");
		// The cup lists a third team, id 3, that the league lacks.
		data.put("teams", "{'data':[{'competition_id':" + COMP + ",'teams':[{'team_id':" + HOME + ",'team_name':'Home'},{'team_id':" + AWAY + ",'team_name':'Away'}]},"
				+ "{'competition_id':" + CUP + ",'teams':[{'team_id':" + HOME + ",'team_name':'Home'},{'team_id':" + AWAY + ",'team_name':'Away'},{'team_id':3,'team_name':'Third'}]}]}");
		// League standings for match day 4 rank Home, Away and team 3 first to third.
		data.put("matchdayinfo" + SC + "/4", "{'standings':[" + LeagueData.standing(HOME, 1, 7) + "," + LeagueData.standing(AWAY, 2, 4) + "," + LeagueData.standing(3, 3, 1)
				+ "],'matchday_data':" + day(4, 10, "FullTime") + ",'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'matchday':4}}");
		// League match days 4 and 5: ten full-time games, then eight pre-match games with game
		// GAME, second half at 1-0, put first. That single live game is what home header 0 shows
		// as 1 - 0 and the live card counts.
		data.put("allmatchdayslist" + SC, "{'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + COMP + "},'matchdays':[{'matchday':4,'matchday_data':" + day(4, 10, "FullTime")
				+ "},{'matchday':5,'matchday_data':" + day(MD, 8, "PreMatch")
				.replace("'game_list':[", "'game_list':[" + game(GAME, "SecondHalf", 1, 0) + ",") + "}]}");
		data.put("allmatchdayslist" + cup, "{'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + CUP + "},'matchdays':[{'matchday':1,'matchday_data':" + cupDay + "}]}");
		// Group B holds only Home and group A holds Away and team 3, which gives the five-row
		// group list asserted in matchDayScreen: header A, two teams, header B, one team.
		data.put("matchdayinfo" + cup + "/1", "{'standings':[" + standing(HOME, 1, "B") + "," + standing(AWAY, 1, "A") + "," + standing(3, 2, "A")
				+ "],'matchday_data':" + cupDay + ",'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + CUP + ",'matchday':1}}");
		// One index player with 612 points for league match day 4; the cup's index for match day 1
		// is empty.
		String player = "{'id':" + PLAYER + ",'first':'Leo','last':'Gol','known':'Leo','shirt_number':9,'photo':'p.png','team_id':" + HOME + ",'name':" + name("Home")
				+ ",'general_position':'Forward','index_pos':1,'points':612}";
		data.put("indexplayers" + SC + "/4", "{'players':[" + player + "]}");
		data.put("indexplayers" + cup + "/1", "{'players':[]}");
		// A single news item, shown on the news card and opened as index 0.
		data.put("newslist", "{'data':[{'Link':'http://news/1','Picture':'n.png','PhotoHigh':'N.png','Date':'20/09/2015','Title':'Derby won','Description':'Home beat Away','Content':'<p>Goal</p>'}]}");
	}

	/** Match day MD of N games (ids from 200 + 20 * MD, on 2015-09-(3 * MD + 5)) in PERIOD. */
	static String day(int md, int n, String period) {
		// With md 4 and n 10 the games get ids 280 to 289, day 20 in each game becomes day 17, and
		// the match day runs from day 17 to day 18. Rewriting 'matchday' from MD to md depends on
		// game() writing MD there.
		StringBuilder games = new StringBuilder();
		for (int i = 0; i < n; i++) {
			games.append(i > 0 ? "," : "").append(game(200 + 20 * md + i, period, 0, 0).replace("'matchday':" + MD, "'matchday':" + md).replace("09-20", "09-" + (3 * md + 5)));
		}
		return "{'start_date':'2015-09-" + (3 * md + 5) + "T16:00:00Z','end_date':'2015-09-" + (3 * md + 6) + "T22:00:00','game_list':[" + games + "]}";
	}

	@After
	public void stop() {
		data.stop();
	}

	static void idle(long ms) {
		// Runs main-looper tasks due within ms of simulated time; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void tap(View v) {
		// A down and an up at (5, 5), 50 ms apart, then half a second of looper time for the click
		// and anything it posts.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(500);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View row(View root, int listId, int position) {
		ListView list = (ListView) root.findViewById(listId);
		// The adapter builds the row with no view to reuse, so it reflects the current data even
		// when the row is not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the first row of the list whose view ID shows TEXT. */
	static int find(View root, int listId, int id, String text) {
		// There is no upper bound on the loop, so TEXT must be on some row; rows without the view
		// are skipped.
		for (int i = 0; ; i++) {
			View view = row(root, listId, i).findViewById(id);
			if (view != null && text.equals(((TextView) view).getText().toString())) {
				return i;
			}
		}
	}

	static void click(View root, int listId, int position) {
		ListView list = (ListView) root.findViewById(listId);
		// The position is passed as both position and id.
		list.performItemClick(row(root, listId, position), position, position);
	}

	/** Opens (tap on its header) card N of the home screen and returns its page view. */
	static View open(HomeActivity home, View[] headers, int card) throws Exception {
		tap(headers[card]);
		// Polls until the fragment tagged CardsView-Card-N has a view. Then ten rounds of 50 ms
		// real sleep and 10 ms looper time let results posted from other threads arrive and run.
		TestHttp.await(() -> home.getSupportFragmentManager().findFragmentByTag("CardsView-Card-" + card).getView() != null);
		for (int i = 0; i < 10; i++) { Thread.sleep(50); idle(10); }
		return home.getSupportFragmentManager().findFragmentByTag("CardsView-Card-" + card).getView();
	}

	@Test
	public void homeCardsOpenTheirPagesAndRows() throws Exception {
		// Cards 0 to 5 are the first six children of the CardsView: live, results, standings,
		// index, news and promotions, as the pages opened below show.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		CardsView cards = (CardsView) home.findViewById(R.id.cards_view);
		View[] headers = new View[6];
		for (int card = 0; card < 6; card++) {
			headers[card] = cards.getChildAt(card);
		}
		// Header 0 shows the live game's home initials and its 1-0 score; header 1 shows the
		// league's current match day.
		assertEquals("HOM", text(headers[0], R.id.card_header_match_home));
		assertEquals("1 - 0", text(headers[0], R.id.card_header_match_result));
		assertEquals(String.valueOf(MD), text(headers[1], R.id.card_header_match_day));

		View live = open(home, headers, 0);
		assertEquals(1, ((ListView) live.findViewById(R.id.live_matches_list)).getCount());
		// The live row's virtual arena button takes the click, since the league has virtual_arena
		// 1; collapse closes the card before the next one opens.
		assertTrue(row(live, R.id.live_matches_list, 0).findViewById(R.id.virtual_arena_button_layout).performClick());
		home.collapse();
		idle(500);
		assertTrue(home.isCollapsed());

		View results = open(home, headers, 1);
		// The goto button shows while the results pager is on the league page; row 1 holds GAME,
		// and clicking it starts MatchActivity for that id.
		assertEquals(View.VISIBLE, headers[1].findViewById(R.id.card_header_goto).getVisibility());
		View resultsPage = ((ViewPager) results.findViewById(R.id.competitions)).getChildAt(0);
		assertEquals("1", text(row(resultsPage, R.id.matches_list, 1), R.id.home_score));
		click(resultsPage, R.id.matches_list, 1);
		Intent match = shadowOf(home).getNextStartedActivity();
		assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
		assertEquals(GAME, match.getIntExtra(home.getString(R.string.ARG_MATCH_ID), 0));
		((ViewPager) results.findViewById(R.id.competitions)).setCurrentItem(1, false);
		// The results pager was just moved to the cup page, so once the card collapses the goto
		// button is gone.
		home.collapse();
		idle(500);
		assertEquals(View.GONE, headers[1].findViewById(R.id.card_header_goto).getVisibility());

		View standings = open(home, headers, 2);
		View standingsPage = ((ViewPager) standings.findViewById(R.id.clasificaiton)).getChildAt(0);
		// The leader is also named above the list.
		assertEquals("Home", text(standingsPage, R.id.first_team_name));
		assertEquals("Away", text(row(standingsPage, R.id.first_list, 0), R.id.team_name_right));
		// three teams: halves of two and one, the second row's right half stays empty
		assertEquals(2, ((ListView) standingsPage.findViewById(R.id.first_list)).getCount());
		assertEquals(View.INVISIBLE, row(standingsPage, R.id.first_list, 1).findViewById(R.id.team_right).getVisibility());
		home.collapse();
		idle(500);

		View index = open(home, headers, 3);
		View indexPage = ((ViewPager) index.findViewById(R.id.pager)).getChildAt(0);
		// The index card follows index_matchday 4, so its title and its 612-point player both come
		// from match day 4.
		assertEquals("Match day 4", text(indexPage, R.id.home_index_match_day));
		assertEquals("612", text(row(indexPage, R.id.players_list, 0), R.id.player_points));
		home.collapse();
		idle(500);

		View news = open(home, headers, 4);
		assertEquals("Derby won", text(row(news, R.id.list_view, 0), R.id.text_title));
		// Clicking news row 0 starts NewsDetailActivity with index 0; building that activity from
		// the intent must not finish it.
		click(news, R.id.list_view, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(0, detail.getIntExtra(home.getString(R.string.ARG_NEWS_INDEX), -1));
		assertFalse(Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get().isFinishing());
		home.collapse();
		idle(500);

		View promotions = open(home, headers, 5);
		// The promotions page's video button starts FullscreenVideoActivity.
		promotions.findViewById(R.id.video_button).performClick();
		assertEquals(FullscreenVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// the goto buttons open the match day screen on the card's page and match day, the standings one on its standings tab
		headers[1].findViewById(R.id.card_header_goto).performClick();
		// Card 1's pager was left on the cup, so its goto opens the match day screen on page 1 at
		// cup match day 1.
		MatchDayActivity cupDay = Robolectric.buildActivity(MatchDayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		idle(1500);
		assertEquals(1, ((ViewPager) cupDay.findViewById(R.id.competitions)).getCurrentItem());
		assertEquals("1", text(cupDay.findViewById(R.id.match_day_selector_button), R.id.matchday_number));
		headers[2].findViewById(R.id.card_header_goto).performClick();
		// Card 2's goto opens the league page with its standings list showing.
		MatchDayActivity standingsDay = Robolectric.buildActivity(MatchDayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		idle(1500);
		View league = ((ViewPager) standingsDay.findViewById(R.id.competitions)).getChildAt(0);
		assertNotNull(league.findViewById(R.id.classification_list));
		league.findViewById(R.id.results_button).performClick();
		// Switching to results shows 4, the league's standings match day, not the current match
		// day MD.
		assertEquals("4", text(standingsDay.findViewById(R.id.match_day_selector_button), R.id.matchday_number));
		// The index card's goto starts IndexPlayersActivity.
		headers[3].findViewById(R.id.card_header_goto).performClick();
		assertEquals(IndexPlayersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void matchDayScreen() throws Exception {
		MatchDayActivity activity = Robolectric.buildActivity(MatchDayActivity.class).setup().get();
		idle(1500);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.competitions);
		// Two competitions give two children in pager_layout.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.pager_layout)).getChildCount());
		View league = pager.getChildAt(0);
		// The live game is the row whose status reads 90'; its channel field reads TV, and the row
		// above it is match day 5's header.
		int live = find(league, R.id.matches_list, R.id.match_status, "90'");
		assertEquals("TV", text(row(league, R.id.matches_list, live), R.id.tv_channels));
		assertEquals("Match day 5", text(row(league, R.id.matches_list, live - 1), R.id.title2));
		click(league, R.id.matches_list, live);
		assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getIntExtra(activity.getString(R.string.ARG_MATCH_ID), 0));

		// the cup plays groups: its standings tab shows a header row before each group's teams
		View cup = pager.getChildAt(1);
		// After the cup page switches to standings, the test polls until the list holds its five
		// rows.
		cup.findViewById(R.id.classification_button).performClick();
		assertTrue(TestHttp.await(() -> ((ListView) pager.getChildAt(1).findViewById(R.id.group_classification_list)).getCount() == 5));
		ListView groups = (ListView) pager.getChildAt(1).findViewById(R.id.group_classification_list);
		assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.group_classification).getVisibility());
		assertEquals("Group A", text(groups.getAdapter().getView(0, null, groups), R.id.group_name));
		assertEquals("Group B", text(groups.getAdapter().getView(3, null, groups), R.id.group_name));
		// the other competition page follows to the standings tab
		assertTrue(((android.widget.ToggleButton) league.findViewById(R.id.classification_button)).isChecked());
	}

	@Test
	public void matchDayPickerAndListFollowEachOther() throws Exception {
		MatchDayActivity activity = Robolectric.buildActivity(MatchDayActivity.class).setup().get();
		idle(1500);
		ListView list = (ListView) ((ViewPager) activity.findViewById(R.id.competitions)).getChildAt(0).findViewById(R.id.matches_list);
		View button = activity.findViewById(R.id.match_day_selector_button);
		// The list opens on the current match day 5, with row 13 first visible.
		assertEquals("5", text(button, R.id.matchday_number));
		assertEquals(13, list.getFirstVisiblePosition());
		// picking match day 4 scrolls the list to its first row
		button.findViewById(R.id.matchday_button).performClick();
		idle(500);
		ListView days = (ListView) activity.findViewById(R.id.matchday_picker).findViewById(R.id.matchday_selector_list);
		// getChildAt takes an index among visible children, so subtracting the first visible
		// position reaches the picker's adapter position 1, match day 4.
		days.getChildAt(1 - days.getFirstVisiblePosition()).findViewById(R.id.match_day_name).performClick();
		idle(500);
		assertEquals("4", text(button, R.id.matchday_number));
		assertEquals(1, list.getFirstVisiblePosition());
		// five drags of 280 px take the list down to match day 5, and the picker follows
		for (int drag = 0; drag < 5; drag++) {
			// Each drag is a down at y 320, fifteen moves up to y 20 in 20 px steps 50 ms apart,
			// and an up 500 ms after the last move, followed by 100 ms of looper time.
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 320, 0));
			for (int y = 300; y >= 20; y -= 20) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 20, 0));
			idle(100);
		}
		// The list must end past row 10 and the picker must read 5 again.
		assertTrue(list.getFirstVisiblePosition() > 10);
		assertEquals("5", text(button, R.id.matchday_number));
	}

	@Test
	public void otherAppIconLaunchesTheInstalledAppElseItsStorePage() throws Exception {
		// Loaded before the screen is built, so the other-apps row has an icon as child 0.
		assertTrue(call(r -> api.getOtherLfpApps(context, r)).success);
		MatchDayActivity activity = Robolectric.buildActivity(MatchDayActivity.class).setup().get();
		View icon = ((ViewGroup) activity.findViewById(R.id.otherLfpAppsList)).getChildAt(0);
		// No package can launch com.quiz yet, so the click opens its store page as an ACTION_VIEW
		// intent.
		icon.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://store/?id=com.quiz", store.getDataString());
		ComponentName quiz = new ComponentName("com.quiz", "com.quiz.Main");
		// Registering an activity with a MAIN/LAUNCHER filter for com.quiz makes the package
		// manager report it as launchable, so the same click now starts that component.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(quiz);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(quiz, launcher);
		icon.performClick();
		assertEquals(quiz, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void teamsAndTeamScreens() throws Exception {
		// These screens get the competition ids held in resources rather than COMP; setup and
		// teams are replaced and sent again so the model holds them.
		int liga = context.getResources().getInteger(R.integer.competition_liga_bbva), adelante = context.getResources().getInteger(R.integer.competition_liga_adelante);
		data.put("setup", "{'competitions':[{'season_id':" + SEASON + ",'competition_id':" + liga + ",'name':'Liga','virtual_arena':1,'has_index':1,'competition_type':'League','main_competition':1,'standings':[]},"
				+ "{'season_id':" + SEASON + ",'competition_id':" + adelante + ",'name':'Adelante','virtual_arena':0,'has_index':0,'competition_type':'League','main_competition':0,'standings':[]}]}");
		data.put("teams", "{'data':[{'competition_id':" + liga + ",'teams':[{'team_id':" + HOME + ",'team_name':'Home'}]},{'competition_id':" + adelante + ",'teams':[{'team_id':3,'team_name':'Third'}]}]}");
		String doc = "'soccer_document':{'competition_id':" + liga + ",'season_id':" + SEASON + ",'team_id':" + HOME + "}";
		// Home's standings at match day 4, the same row for home, away and total, plus the 2-0
		// game GAME - 1.
		data.put("teamstandings" + "/" + SEASON + "/" + liga + "/" + HOME, "{" + doc + ",'evolution':[{'matchday':4,'pos':1}],'standings':{'4':{'home':" + LeagueData.standing(HOME, 1, 7)
				+ ",'away':" + LeagueData.standing(HOME, 1, 7) + ",'total':" + LeagueData.standing(HOME, 1, 7) + ",'game':" + game(GAME - 1, "FullTime", 2, 0).replace("'matchday':" + MD, "'matchday':4") + "}}}");
		// The calendar's only fixture is the live game GAME.
		data.put("teamunifiedcalendar/" + SEASON + "/" + HOME, "{" + doc + ",'fixtures':[{'competition_id':" + liga + ",'fixture':[" + game(GAME, "SecondHalf", 1, 0) + "]}]}");
		String squadFile = "teamsquad" + "/" + SEASON + "/" + liga + "/" + HOME, squadJson = "{" + doc + ",'venue':{'name':'Home Park'},'players_data':[{'id':" + PLAYER + ",'position':'4','shirt_number':9,'first':'Leo','last':'Gol','known':'Leo',"
				+ "'photo':'p.png','first_nationality':'ES','country':'Spain','weight':70,'height':180,'birth_date':'1990-01-01T00:00:00','join_date':'2010-07-01T00:00:00'}]}";
		data.put(squadFile, squadJson);
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.sendTeams(context, r)).success);
		TeamsCompetitionsActivity teams = Robolectric.buildActivity(TeamsCompetitionsActivity.class).setup().get();
		idle(100);
		View page = ((ViewPager) teams.findViewById(R.id.competitions)).getChildAt(0);
		click(page, R.id.team_competition_list, 0);
		Intent intent = shadowOf(teams).getNextStartedActivity();
		TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
		// The squad arrives asynchronously, so the venue text is polled until it reads Home Park.
		assertTrue(TestHttp.await(() -> text(team.findViewById(R.id.content), R.id.team_venue).equals("Home Park")));
		ViewGroup pages = (ViewGroup) team.findViewById(R.id.team_info_pager);
		View calendar = pages.findViewById(R.id.matches_list);
		// The calendar list is found inside the pager, and its parent is used as root; row 1 holds
		// GAME with home score 1.
		assertEquals("1", text(row((View) calendar.getParent(), R.id.matches_list, 1), R.id.home_score));
		click((View) calendar.getParent(), R.id.matches_list, 1);
		Intent match = shadowOf(team).getNextStartedActivity();
		assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
		// Each pair is a string resource id and the int extra that key must carry, with -1 if it
		// is absent.
		for (Object[] extra : new Object[][] {{R.string.ARG_SEASON, SEASON}, {R.string.ARG_COMPETITION, liga}, {R.string.ARG_MATCH_DAY, MD}, {R.string.ARG_MATCH_ID, GAME}}) {
			assertEquals(extra[1], match.getIntExtra(team.getString((Integer) extra[0]), -1));
		}
		// Row 0 is a position header, so row 1 is the squad's only player.
		View squad = row(pages, R.id.team_lineup_list, 1);
		assertEquals("9", text(squad, R.id.player_number));
		// The player was born at the very start of 1990, so on any day the age is the current year
		// minus 1990.
		assertEquals(String.valueOf(java.time.LocalDate.now().getYear() - 1990), text(squad, R.id.player_age));
		// a minute later the page asks the stand-in again and shows what changed
		data.put(squadFile, squadJson.replace("Home Park", "New Park"));
		// 59 s of looper time is not yet enough; one more second completes the minute, and the
		// page fetches the changed squad.
		idle(59000);
		assertEquals("Home Park", text(team.findViewById(R.id.content), R.id.team_venue));
		idle(1000);
		assertTrue(TestHttp.await(() -> text(team.findViewById(R.id.content), R.id.team_venue).equals("New Park")));
	}

	@Test
	public void teamSquadListsAPlayerWithoutAPosition() throws Exception {
		// Away's standings and calendar are empty, so only the squad fills the page.
		String doc = "'soccer_document':{'competition_id':" + COMP + ",'season_id':" + SEASON + ",'team_id':" + AWAY + "}";
		data.put("teamstandings" + SC + "/" + AWAY, "{" + doc + ",'evolution':[],'standings':{}}");
		data.put("teamunifiedcalendar/" + SEASON + "/" + AWAY, "{" + doc + ",'fixtures':[]}");
		String player = "{'id':" + PLAYER + ",'position':'4','shirt_number':9,'first':'Leo','last':'Gol','known':'Leo','photo':'p.png','first_nationality':'ES',"
				+ "'country':'Spain','weight':70,'height':180,'birth_date':'1990-01-01T00:00:00','join_date':'2010-07-01T00:00:00'}";
		// The second player is a copy of the first with an empty position.
		data.put("teamsquad" + SC + "/" + AWAY, "{" + doc + ",'venue':{'name':'Away Park'},'players_data':[" + player + "," + player.replace("'position':'4'", "'position':''") + "]}");
		// Built from an explicit intent carrying SEASON, COMP and AWAY rather than from a list
		// click.
		Intent intent = new Intent(context, TeamActivity.class).putExtra(context.getString(R.string.ARG_SEASON), SEASON)
				.putExtra(context.getString(R.string.ARG_COMPETITION), COMP).putExtra(context.getString(R.string.ARG_TEAM_ID), AWAY);
		TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
		ListView squad = (ListView) team.findViewById(R.id.team_info_pager).findViewById(R.id.team_lineup_list);
		assertTrue(TestHttp.await(() -> squad.getAdapter().getCount() == 4)); // a header and a player for each position
	}
}

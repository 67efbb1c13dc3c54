/*
 * Opens MatchActivity on GAME, using league and match documents written in @Before, and inspects
 * the pager's fragments, adapters and purchase banners page by page. Tests either overwrite a
 * document with put before opening, or fetch a game state through sendGameState and feed it
 * straight into an adapter, so each assertion traces back to a value the LeagueData builders
 * write. The purchase test completes a full-season purchase through PlayBillingService and the
 * activity result callback.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.view.CircleProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** MatchActivity's pages, drawn from the stand-in backend's data, and the timeline's rows. */
@RunWith(RobolectricTestRunner.class)
public class MatchPagesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private LeagueData data;

	@Before
	public void start() throws Exception {
		data = new LeagueData().league().match(GAME);
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.sendTeams(context, r)).success);
		SecondScreenDataModel.getInstance().setSplashDone(true);
	}

	@After
	public void stop() {
		data.stop();
	}

	/**
	 * goToPage followed by idle lets the pager create the page; only a fragment whose view has a
	 * parent counts, and if none is found the test fails with an AssertionError.
	 */
	private <T extends Fragment> View page(MatchActivity activity, int page, Class<T> type) {
		activity.goToPage(page);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null && fragment.getView().getParent() != null) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Opens the screen on GAME as a result row does and waits for its first poll. */
	private MatchActivity open() throws Exception {
		MatchActivity activity = Robolectric.buildActivity(MatchActivity.class, MatchActivityTest.intent(GAME)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertTrue(TestHttp.await(() -> !activity.isLoadingShowing()));
		return activity;
	}

	private static String text(View view, int id) {
		// Unlike MatchActivityTest.text, this ignores visibility and reads the text directly.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void bestPlayersShowEachSidesLeaderAsItsShareOfBothBehindThePaywall() throws Exception {
		// The home number 9 leads each top five with 4, the away one is second with 2.
		data.put("topfivestats" + SC + "/" + GAME, "{'top5_data':{" + topFive().replace("'1st':{'player_id':1,'team_id':1,'value':2},'2nd':{'player_id':1,'team_id':1,'value':2}",
				"'1st':{'player_id':10,'team_id':1,'value':4},'2nd':{'player_id':20,'team_id':2,'value':2}") + "}}");
		View page = page(open(), 4, BestPlayersPageFragment.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.live_purchase_layout).getVisibility());
		ListView list = page.findViewById(R.id.best_players_list);
		// The list is expected to show seven rows, although the document holds eight statistics.
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(context.getString(R.string.kAVDTopRematador), text(row, R.id.stat));
		assertEquals("HomeNine 4 AwayNine 2", text(row, R.id.home_name) + " " + text(row, R.id.home_stat) + " " + text(row, R.id.away_name) + " " + text(row, R.id.away_stat));
		CircleProgressBar home = row.findViewById(R.id.home_progress);
		// The circle's maximum is the sum of both leaders, 4 + 2 = 6, and its progress is the home
		// value 4.
		assertEquals(6, home.getMax());
		assertEquals(4, home.getProgress());
	}

	@Test
	public void previousPageShowsEachSidesLastResultsAndTheLastMeeting() throws Exception {
		// Game 80 (2-0 at home) is each side's last game; game 90 (2-0) their last meeting.
		View page = page(open(), 6, PreviousPageFragment.class);
		// matchStats always writes Home 2 Away 0, so the same game shows as a win for the home
		// side and a loss for the away side.
		assertEquals(context.getString(R.string.kPAWon) + " 2 - 0", text(page, R.id.home_last_1) + " " + text(page, R.id.home_last_result_1));
		assertEquals(context.getString(R.string.kPALost), text(page, R.id.away_last_1));
		// Each side has only one last game, so the second slot is gone.
		assertEquals(View.GONE, page.findViewById(R.id.home_last_2).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.last_1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.last_2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.matches_not_available).getVisibility());
		assertEquals("13/09/2015", text(page, R.id.last_date_1));
	}

	@Test
	public void physicalStatisticsShowOnceTheFullSeasonIsBought() throws Exception {
		MatchActivity activity = open();
		View page = page(activity, 3, PhysicStatisticsPageFragment.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.live_purchase_layout).getVisibility());
		page.findViewById(R.id.button_purchase).performClick();
		// Clicking buy starts an IntentSender request; its request code is then fed back with a
		// completed purchase of FULL_SEASON_STORE_ID.
		assertTrue(TestHttp.await(() -> shadowOf(activity).getLastIntentSenderRequest() != null));
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
				new PlayBillingService(activity).completePurchase(SettingsManager.FULL_SEASON_STORE_ID));
		assertTrue(TestHttp.await(() -> page.findViewById(R.id.live_purchase_layout).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, page.findViewById(R.id.scroll).getVisibility());
		// Each side's possession (3 in the data) and its five-minute possession row.
		assertEquals("3", text(page.findViewById(R.id.first_stat), R.id.home_stat));
		assertEquals("15'", text(page.findViewById(R.id.collapsible_pos), R.id.title_stat));
	}

	@Test
	public void endedMatchPagesShowLineupsPaywallAndHighlights() throws Exception {
		String video = "'video_highlights':{'title':'Goals','url':'https://www.youtube.com/watch?v=abc','hash':'h',"
				+ "'thumbnails':{'img_default':'a.jpg','img_mqdefault':'b.jpg','img_hqdefault':'c.jpg','img_sddefault':'d.jpg'}},";
		// The highlights object is inserted right after 'tbc':0, inside the FullTime game's text.
		data.put("matchdayinfo" + SC + "/" + MD, "{'standings':[" + standing(HOME, 1, 7) + "," + standing(AWAY, 2, 4) + "],'matchday_data':{'start_date':'2015-09-19T16:00:00Z',"
				+ "'end_date':'2015-09-21T22:00:00','game_list':[" + game(GAME, "FullTime", 2, 1).replace("'tbc':0,", "'tbc':0," + video) + "]},"
				+ "'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'matchday':" + MD + "}}");
		MatchActivity activity = open();

		// Videos: the highlight's thumbnail opens the video (no YouTube app here: the browser).
		ListView videos = page(activity, 5, VideosPageFragment.class).findViewById(R.id.videos_list);
		View row = videos.getAdapter().getView(0, null, videos);
		assertEquals("Goals", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
		row.findViewById(R.id.video_thumbnail).performClick();
		assertEquals("https://www.youtube.com/watch?v=abc", shadowOf(activity).getNextStartedActivity().getDataString());

		// Statistics: unpaid, the purchase banner shows.
		assertEquals(View.VISIBLE, page(activity, 2, StatisticsPageFragment.class).findViewById(R.id.live_purchase_layout).getVisibility());

		// Lineups: each team's number 9 stands where the native formation data puts place 9 of a 4-4-2, the away side mirrored.
		FrameLayout field = page(activity, 1, TeamsPageFragmentVertical.class).findViewById(R.id.layout_lineup);
		// Children 9 and 20 of the field are expected to be the home and away number 9, as the
		// name checks confirm.
		View home = field.getChildAt(9), away = field.getChildAt(20);
		assertEquals("HomeNine", ((TextView) home.findViewById(R.id.player_name)).getText().toString());
		assertEquals("AwayNine", ((TextView) away.findViewById(R.id.player_name)).getText().toString());
		FrameLayout.LayoutParams h = (FrameLayout.LayoutParams) home.getLayoutParams(), a = (FrameLayout.LayoutParams) away.getLayoutParams();
		// Both players sit below the top edge at different heights, since the away side is
		// mirrored.
		assertTrue(h.topMargin > 0 && a.topMargin > 0 && h.topMargin != a.topMargin);
	}

	@Test
	public void disablingPlayersReachesTheShownHorizontalTab() throws Exception {
		MatchActivity activity = open();
		TeamsPageFragment lineups = new TeamsPageFragmentHorizontal();
		// Adds the horizontal lineup fragment straight into the content view, outside the pager;
		// commitNow attaches it before the next line runs.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lineups).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		View nine = ((FrameLayout) lineups.getView().findViewById(R.id.layout_lineup)).getChildAt(9);
		assertEquals("HomeNine", text(nine, R.id.player_name));
		assertTrue(nine.isEnabled());
		// Disabling must reach child views that already exist, not only ones created later.
		lineups.setPlayersEnabled(false);
		assertFalse(nine.isEnabled());
	}

	@Test
	public void switchingLineupTabsJustBeforeLeavingStillDetachesTheOldTab() throws Exception {
		ActivityController<MatchActivity> screen = Robolectric.buildActivity(MatchActivity.class, MatchActivityTest.intent(GAME)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(TestHttp.await(() -> !screen.get().isLoadingShowing()));
		View page = page(screen.get(), 1, TeamsPageFragmentVertical.class);
		ViewGroup tabs = page.findViewById(R.id.lineup_frame_layout);
		// switched, then left at once: the old tab goes after the state is saved, and is gone on return
		page.findViewById(R.id.starting_11_button).performClick();
		// Right after the click, both the old and the new tab views are in the frame.
		assertEquals(2, tabs.getChildCount());
		// Saving state before stop reproduces leaving immediately after a switch, so the old tab's
		// removal runs after the state is saved.
		screen.pause().saveInstanceState(new Bundle()).stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		screen.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// After returning, only the new tab remains.
		assertEquals(1, tabs.getChildCount());
		// switched, then closed at once
		page.findViewById(R.id.on_the_pitch_button).performClick();
		// This part passes as long as destroying right after a switch throws nothing; no assertion
		// follows it.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void benchPlayerWhoCameOnForAnUnlistedPlayerStillHasItsRow() throws Exception {
		// Adds bench player 21 and a substitution that brings 21 on for player 99, who appears in
		// neither lineup.
		String away = teamData("Away", AWAY, "[]").replace("'formation_place':'9'}]", "'formation_place':'9'},{'id':21,'position':'Substitute','shirt_number':12,"
				+ "'status':'Sub','first':'Bo','last':'Nch','known':'AwayBench','skin':'WHITE','photo':'p.png','formation_place':'0'}]")
				.replace("'substitution':[]", "'substitution':[{'period':'SecondHalf','reason':'Tactical','sub_off':99,'sub_on':21,'substitute_position':9,'time':80}]");
		data.put("gamestate" + SC + "/" + GAME, gameState(GAME).replace(teamData("Away", AWAY, "[]"), away));
		assertTrue(call(r -> api.sendGameState(context, SEASON, COMP, GAME, r)).success);
		GameState state = SecondScreenDataModel.getInstance().getGameState(SEASON, COMP, GAME);
		Activity activity = Robolectric.setupActivity(Activity.class);
		SubstitutesAdapter list = new SubstitutesAdapter(activity);
		list.setData(state);
		// The last row is read, expected to hold the added substitution and its minute.
		View row = list.getView(list.getCount() - 1, null, null);
		assertEquals("AwayBench 80'", text(row, R.id.subs_current) + " " + text(row, R.id.subs_time));
		SubstitutesHorizontalAdapter strip = new SubstitutesHorizontalAdapter(activity);
		strip.setData(state.getAway());
		// The horizontal strip built from the away team alone shows the same minute.
		assertEquals("80'", text(strip.getView(0, null, null), R.id.subs_time));
	}

	@Test
	public void timelineRowsAreNewestFirstWithScoresTimesAndCards() throws Exception {
		// The away data gains an Own goal by home player 10 at 93 and a substitution in which
		// player 20 replaces himself at 80.
		String away = teamData("Away", AWAY, "[{'period':'SecondHalf','player_id':10,'time':93,'type':'Own'}]")
				.replace("'substitution':[]", "'substitution':[{'period':'SecondHalf','reason':'Tactical','sub_off':20,'sub_on':20,'substitute_position':9,'time':80}]");
		// The home goal at 30 becomes a penalty at 47 while keeping its FirstHalf period, which is
		// why it shows as 45' + 2'.
		data.put("gamestate" + SC + "/" + GAME, gameState(GAME).replace(teamData("Away", AWAY, "[]"), away)
				.replace("'time':30,'type':'Goal'", "'time':47,'type':'Penalty'"));
		assertTrue(call(r -> api.sendGameState(context, SEASON, COMP, GAME, r)).success);
		GameState state = SecondScreenDataModel.getInstance().getGameState(SEASON, COMP, GAME);
		TimeLineAdapter adapter = new TimeLineAdapter(context, R.style.TimeLineText);
		adapter.setData(state.getEvents());
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, null);
			// Label rows such as half time and kick-off are read as text; event rows become
			// home|away|top and bottom line visibility|icon side.
			rows[i] = row.findViewById(R.id.label) != null ? ((TextView) row.findViewById(R.id.label)).getText().toString()
					: ((TextView) row.findViewById(R.id.home_event)).getText() + "|" + ((TextView) row.findViewById(R.id.away_event)).getText()
					+ "|" + row.findViewById(R.id.top_line).getVisibility() + row.findViewById(R.id.bottom_line).getVisibility()
					+ "|" + (row.findViewById(R.id.home_icon).getVisibility() == View.VISIBLE ? "home" : "away");
		}
		String own = context.getString(R.string.kPAOwnGoal), penalty = context.getString(R.string.kPAPenaltyGoal);
		// Expected newest first, from 93 down to the kick-off label; the half-time label is
		// formatted with the score at the break, 1 and 0, and the top line is hidden on the first
		// event row and the bottom line on the last.
		assertArrayEquals(new String[] {
				// The home player's own goal counts for the away side; added time after 90.
				"90' + 3'|HomeNine " + own + " (1-1)|" + View.INVISIBLE + View.VISIBLE + "|away",
				"80'|AwayNine\nnull|" + View.VISIBLE + View.VISIBLE + "|away",
				"HomeNine|70'|" + View.VISIBLE + View.VISIBLE + "|home",
				"70'|AwayNine|" + View.VISIBLE + View.INVISIBLE + "|away",
				String.format(context.getString(R.string.kIPhoneTimelineDescanso), 1, 0),
				"HomeNine " + penalty + " (1-0)|45' + 2'|" + View.INVISIBLE + View.INVISIBLE + "|home",
				context.getString(R.string.kIPhoneTimelineInicio) }, rows);
	}
}

/*
 * Robolectric tests for the player index screen: its list and goalkeeper mode, match day reloads,
 * filters, the two-slot comparison panel with its radar and stat bars, the player picker screens,
 * share and info. The @Before method serves season and match-day index JSON through LeagueData,
 * loads setup, teams, current match day and match days, builds IndexPlayersActivity and keeps its
 * first competition page, waiting until both field players are listed. Helpers read the expandable
 * list's groups, inject filter results and press compare toggles in an expanded row. Results from
 * started activities are handed back with receiveResult.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.view.MatchDaySelectorPicker;
import com.raltavo.secondscreen.view.RadarChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The player index screens (list, filters, comparison, picker, share, info) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class IndexPlayersTest {
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private LeagueData data;
	private IndexPlayersActivity activity;
	private IndexPlayersFragment page;

	/** An index entry: rank gives the index and shots rank, 4 - rank the assists rank. */
	static String player(int id, String name, int team, String position, int points, int rank) {
		// Apart from shots (10 × id), the assists rank and the team points rank, every category
		// has fixed values ranked 1. Nine at rank 1 has 90 shots and assists rank 3; Eight at rank
		// 2 has assists rank 2.
		return "{'id':" + id + ",'known':'" + name + "','shirt_number':" + id + ",'photo':'p.png','team_id':" + team + ",'name':" + LeagueData.name(team == HOME ? "Home" : "Away")
				+ ",'general_position':'" + position + "','previous_pos':2,'index_pos':" + rank + ",'played_games':3,'minutes':270,'points':" + points
				+ ",'categories':{'shots':" + (10 * id) + ",'shots_pos':" + rank + ",'assists':20,'assists_pos':" + (4 - rank) + ",'defence':30,'defence_pos':1,'construction':40,"
				+ "'construction_pos':1,'fitness':50,'fitness_pos':1,'quality':60,'quality_pos':1,'negative':-5,'team_points':8,'team_points_pos':" + rank + ",'gk_events':9,'gk_events_pos':1}}";
	}

	@Before
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		data = new LeagueData().league();
		// Season index: Nine (Home, position 6, 87 points) above Eight (Away, position 4, 60
		// points), and one goalkeeper, Keeper of Home. Match day MD has only Eight, with 12
		// points, and no goalkeepers.
		data.put("indexplayers" + SC, "{'players':[" + player(9, "Nine", HOME, "6", 87, 1) + "," + player(8, "Eight", AWAY, "4", 60, 2) + "]}")
				.put("indexgoalkeepers" + SC, "{'players':[" + player(1, "Keeper", HOME, "1", 50, 1) + "]}")
				.put("indexplayers" + SC + "/" + MD, "{'players':[" + player(8, "Eight", AWAY, "4", 12, 1) + "]}")
				.put("indexgoalkeepers" + SC + "/" + MD, "{'players':[]}");
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.sendTeams(context, r)).success);
		assertTrue(call(r -> api.sendCurrentMatchDay(context, r)).success);
		assertTrue(call(r -> api.getAllMatchDaysList(context, SEASON, COMP, r)).success);
		SecondScreenDataModel.getInstance().setSplashDone(true);
		activity = Robolectric.buildActivity(IndexPlayersActivity.class).setup().get();
		// Page 0 is taken from the pager's adapter so the fragment itself can be queried.
		page = (IndexPlayersFragment) ((IndexPlayersCompetitionsAdapter) ((android.support.v4.view.ViewPager) activity.findViewById(R.id.competitions)).getAdapter()).getFragment(0);
		// The list fills asynchronously; two groups means the season players have arrived.
		assertTrue(TestHttp.await(() -> names().size() == 2));
	}

	@After
	public void stop() {
		data.stop();
	}

	private <T extends View> T view(int id) {
		// An unchecked cast to whatever view type the caller assigns; it searches only inside the
		// page's view.
		return (T) page.getView().findViewById(id);
	}

	private IndexPlayerListAdapter adapter() {
		return (IndexPlayerListAdapter) ((ExpandableListView) view(R.id.players_list)).getExpandableListAdapter();
	}

	private List<String> names() {
		// Each group of the expandable list is one IndexPlayer, read in list order, so comparing
		// these names also checks sorting.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter().getGroupCount(); i++) {
			names.add(((IndexPlayer) adapter().getGroup(i)).getDisplayName());
		}
		return names;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Returns what the activity started next, checking its class. */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Sends the filters back as the selector's done button does. */
	private void filter(int[] teams, int[] positions, int[] categories, int[] goalkeeperCategories) {
		// Calls onActivityResult directly with request code 1, skipping the selector screen. Index
		// 0 of each array means no restriction; for teams 1 is Home and 2 is Away, positions index
		// 4 is midfielders, and category 2 is assists, as the tests below show.
		Intent result = new Intent().putExtra("teamFilter", teams).putExtra("positionFilter", positions)
				.putExtra("playerCategoryFilter", categories).putExtra("goalkeeperCategoryFilter", goalkeeperCategories);
		activity.onActivityResult(1, Activity.RESULT_OK, result);
	}

	private IndexPlayersComparatorFragment comparator() {
		// The comparator is a child fragment of the page, found by its container id.
		return (IndexPlayersComparatorFragment) page.getChildFragmentManager().findFragmentById(R.id.index_players_comparator_fragment);
	}

	/** Clicks the First (0) or Second (1) compare toggle in the expanded row of the group. */
	private void compare(int group, int slot) {
		ExpandableListView list = view(R.id.players_list);
		// getRealChildView builds group's child row without reuse; its toggles act on that group's
		// player although the row is not attached.
		View child = adapter().getRealChildView(group, 0, true, null, list);
		child.findViewById(slot == 0 ? R.id.first_selected_button : R.id.second_selected_button).performClick();
	}

	@Test
	public void seasonThenMatchDayReloadsPlayersAndGoalkeepers() throws Exception {
		assertEquals(List.of("Nine", "Eight"), names());
		view(R.id.goalkeepers_button).performClick();
		assertEquals(List.of("Keeper"), names());
		view(R.id.players_button).performClick();

		MatchDaySelectorPicker picker = (MatchDaySelectorPicker) activity.findViewById(R.id.matchday_picker);
		view(R.id.matchday_button).performClick();
		assertTrue(TestHttp.await(picker::isPickerVisible));
		// The picker moves to MD using that match day's entry from the model; the page reloads and
		// lists Eight with the match day's 12 points instead of the season's 60.
		picker.changeMatchDay(SecondScreenDataModel.getInstance().getMatchDayDate(SEASON, COMP, false).get(MD));
		assertTrue(TestHttp.await(() -> page.getMatchDay() == MD));
		assertEquals(List.of("Eight"), names());
		assertEquals(12, ((IndexPlayer) adapter().getGroup(0)).getPoints().intValue());
	}

	@Test
	public void comparatorStaysHiddenUntilCompareIsPressed() {
		// Hidden at the start, although the first slot already holds the top player, as
		// compareSlotRules shows.
		assertEquals(View.GONE, comparator().getView().getVisibility());
		view(R.id.compare_button).performClick();
		assertEquals(View.VISIBLE, comparator().getView().getVisibility());
	}

	@Test
	public void rowShowsRankPointsAndExpandsToCategories() {
		ExpandableListView list = view(R.id.players_list);
		View row = adapter().getGroupView(0, false, null, list);
		// Group row 0 is Nine: rank 1, 87 points, 270 minutes over 3 games, and Home's initials.
		assertEquals("1", text(row, R.id.player_rank_pos));
		assertEquals("Nine", text(row, R.id.player_name));
		assertEquals("87", text(row, R.id.player_points));
		assertEquals("270'", text(row, R.id.played_minutes));
		assertEquals("3", text(row, R.id.played_games));
		assertEquals("HOM", text(row, R.id.team_initials));

		// Clicking the group expands it; child slot 1 shows Nine's shots, 10 × 9 = 90, and slot 2
		// his assists rank, 4 - 1 = 3.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(list.isGroupExpanded(0));
		View child = adapter().getRealChildView(0, 0, true, null, list);
		assertEquals("90", text(child, R.id.category_points_1));
		assertEquals("3", text(child, R.id.category_pos_2));
	}

	@Test
	public void filterSelectorReturnsTeamAndCategory() {
		view(R.id.team_filter_button).performClick();
		// The selector opens as its own activity; team row 2 is Away and category row 2 is
		// assists. Done finishes the selector, and its result is handed to the index activity.
		Intent open = next(activity, IndexPlayersFilterSelectorActivity.class);
		IndexPlayersFilterSelectorActivity selector = Robolectric.buildActivity(IndexPlayersFilterSelectorActivity.class, open).setup().get();
		ListView teams = (ListView) selector.findViewById(R.id.team_filter_list);
		teams.getAdapter().getView(2, null, teams).performClick();
		assertEquals("Away", text(selector.getWindow().getDecorView(), R.id.team_filter_summary));
		selector.findViewById(R.id.category_filter_button).performClick();
		ListView categories = (ListView) selector.findViewById(R.id.category_filter_list);
		categories.getAdapter().getView(2, null, categories).performClick();
		selector.findViewById(R.id.done_button).performClick();
		assertTrue(selector.isFinishing());
		shadowOf(activity).receiveResult(open, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(List.of("Eight"), names());
		assertEquals("Away", text(page.getView(), R.id.team_filter_summary));
		assertEquals(activity.getString(R.string.kIndiceStatAssists), text(page.getView(), R.id.category_filter_summary));
		// With assists as the category, the points column shows Eight's assists, 20.
		assertEquals("20", text(adapter().getGroupView(0, false, null, view(R.id.players_list)), R.id.player_points));
	}

	@Test
	public void filterRules() {
		// all and allTeams select only index 0, meaning no restriction; the arrays have 8
		// positions, 3 teams, 7 categories and 3 goalkeeper categories.
		int[] all = {1, 0, 0, 0, 0, 0, 0, 0}, allTeams = {1, 0, 0}, gk = {1, 0, 0};
		// some teams: only Home
		filter(new int[]{0, 1, 0}, all, new int[]{1, 0, 0, 0, 0, 0, 0}, gk);
		assertEquals(List.of("Nine"), names());
		// assists rank sorts Eight (rank 2) before Nine (rank 3)
		filter(allTeams, all, new int[]{0, 0, 1, 0, 0, 0, 0}, gk);
		assertEquals(List.of("Eight", "Nine"), names());
		// positions: midfielders (4) only; forwards dropped
		filter(allTeams, new int[]{0, 0, 0, 0, 1, 0, 0, 0}, new int[]{1, 0, 0, 0, 0, 0, 0}, gk);
		assertEquals(List.of("Eight"), names());
		// no one left: "no data" message
		filter(new int[]{0, 1, 0}, new int[]{0, 0, 0, 0, 1, 0, 0, 0}, new int[]{1, 0, 0, 0, 0, 0, 0}, gk);
		// Home has no midfielder, so the no-data view replaces the list.
		assertEquals(View.VISIBLE, view(R.id.no_filtered_data).getVisibility());
		assertEquals(View.GONE, view(R.id.players_list).getVisibility());
		// goalkeeper mode ignores the position filter
		view(R.id.goalkeepers_button).performClick();
		filter(allTeams, new int[]{0, 0, 0, 0, 1, 0, 0, 0}, new int[]{1, 0, 0, 0, 0, 0, 0}, gk);
		assertEquals(List.of("Keeper"), names());
	}

	@Test
	public void comparisonShowsBothPlayersRadarAndStats() {
		// Group 1, Eight, goes to the second slot; the first slot already holds Nine.
		compare(1, 1);
		assertTrue(page.isComparatorSelected());
		View panel = comparator().getView();
		assertEquals("Nine", text(panel.findViewById(R.id.index_players_comparator_left_player_info), R.id.index_players_comparator_name));
		assertEquals("Eight", text(panel.findViewById(R.id.index_players_comparator_right_player_info), R.id.index_players_comparator_name));
		RadarChartView radar = (RadarChartView) panel.findViewById(R.id.index_players_comparator_radar_chart);
		// Two field players give six radar vertices; compareSlotRules shows three when only a
		// goalkeeper is compared.
		assertEquals(6, ((RadarChartView.RadarChartDataProvider) ReflectionHelpers.getField(radar, "mDataProvider")).getVerticesCount());
		ListView stats = (ListView) panel.findViewById(R.id.index_players_comparator_stats_list);
		assertEquals(6, stats.getAdapter().getCount());
		View shots = stats.getAdapter().getView(0, null, stats);
		// Shots row: Nine's rank 1 on the left, and Eight's 80 shots on the right with the MCI
		// label.
		assertEquals("1", text(shots, R.id.index_players_comparator_home_stat));
		assertEquals("80 " + activity.getString(R.string.kIphoneIndexMCI), text(shots, R.id.index_players_comparator_away_mci));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
		// With a comparison selected, the share text names both players.
		activity.findViewById(R.id.share).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Player index: Nine vs Eight."));
	}

	@Test
	public void compareSlotRules() {
		// same player picked for the other slot moves there
		compare(0, 1);
		// Nine sat in the first slot from the start, so moving him empties it.
		assertNull(page.getFirstPlayerNameToCompare());
		assertEquals("Nine", page.getSecondPlayerNameToCompare());
		// a goalkeeper against a field player asks first; cancel keeps the field player
		view(R.id.goalkeepers_button).performClick();
		compare(0, 0);
		// The message is kIndiceAlert filled with the field player label, then the goalkeeper
		// label.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.kIndiceAlert, activity.getString(R.string.kIndiceAlertFieldPlayer), activity.getString(R.string.kIndiceAlertGoalKeeper)),
				shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs what the button click posted before the slots are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(page.getFirstPlayerNameToCompare());
		assertEquals("Nine", page.getSecondPlayerNameToCompare());
		// accepted, the goalkeeper takes the slot and the field player leaves
		compare(0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Keeper", page.getFirstPlayerNameToCompare());
		assertNull(page.getSecondPlayerNameToCompare());
		RadarChartView radar = (RadarChartView) comparator().getView().findViewById(R.id.index_players_comparator_radar_chart);
		// With only a goalkeeper compared, the radar has three vertices instead of six.
		assertEquals(3, ((RadarChartView.RadarChartDataProvider) ReflectionHelpers.getField(radar, "mDataProvider")).getVerticesCount());
	}

	@Test
	public void playerMissingInMatchDayStaysUnavailable() throws Exception {
		compare(1, 1);
		// The page shows the season (match day 0) first; the match-day data is then replaced with
		// Eight alone and no goalkeepers before the switch to MD.
		page.onIndexPlayers(0);
		// subList(1, 2) of the season list is its second player, Eight, copied with his season
		// values.
		SecondScreenDataModel.getInstance().setIndexPlayersByMatchDay(COMP, MD, new ArrayList<>(SecondScreenDataModel.getInstance().getIndexPlayersAggregated(COMP).subList(1, 2)));
		SecondScreenDataModel.getInstance().setIndexGoalkeepersByMatchDay(COMP, MD, new ArrayList<>());
		page.onIndexPlayers(MD);
		ListView stats = (ListView) comparator().getView().findViewById(R.id.index_players_comparator_stats_list);
		View shots = stats.getAdapter().getView(0, null, stats);
		// Nine is absent from that match day, so his stat reads '-'; Eight's copied season entry
		// keeps shots rank 2.
		assertEquals("-", text(shots, R.id.index_players_comparator_home_stat));
		assertEquals("2", text(shots, R.id.index_players_comparator_away_stat));
	}

	@Test
	public void barProportions() {
		// Two bare players with only shots set; setData's flags mark which of the two are
		// available.
		IndexPlayer a = new IndexPlayer(), b = new IndexPlayer();
		IndexPlayerStatsAdapter stats = new IndexPlayerStatsAdapter(activity);
		ListView list = new ListView(activity);
		for (IndexPlayer p : new IndexPlayer[]{a, b}) {
			p.setCategoryShotsPos(1L);
			p.setCategoryShots(0L);
		}
		stats.setData(new boolean[]{true, true}, new IndexPlayer[]{a, b});
		// Both players have 0 shots, so the bars split evenly at 50.
		assertEquals(50, ((ProgressBar) stats.getView(0, null, list).findViewById(R.id.index_players_comparator_home_progress)).getProgress());
		a.setCategoryShots(1L);
		b.setCategoryShots(59L);
		View row = stats.getView(0, null, list);
		ProgressBar home = (ProgressBar) row.findViewById(R.id.index_players_comparator_home_progress);
		ProgressBar away = (ProgressBar) row.findViewById(R.id.index_players_comparator_away_progress);
		// Shots of 1 and 59 sum to 60, giving a max of 6000 (100 × 60); away is 59 × 100 = 5900,
		// while home's 1 × 100 shows as 300, one twentieth of the max.
		assertEquals(6000, home.getMax());
		assertEquals(300, home.getProgress());
		assertEquals(5900, away.getProgress());
		stats.setData(new boolean[]{true, false}, new IndexPlayer[]{a, b});
		row = stats.getView(0, null, list);
		// With the second flag false, the bars read 100 and 5.
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.index_players_comparator_home_progress)).getProgress());
		assertEquals(5, ((ProgressBar) row.findViewById(R.id.index_players_comparator_away_progress)).getProgress());
	}

	@Test
	public void pickerBringsThePlayerIntoTheComparison() {
		compare(1, 1);
		// The right player's button opens the team picker for that slot.
		comparator().getView().findViewById(R.id.index_players_comparator_right_player_info).findViewById(R.id.index_players_comparator_player_button).performClick();
		Intent teamsIntent = next(activity, IndexPlayerPickerTeamsListActivity.class);
		IndexPlayerPickerTeamsListActivity teams = Robolectric.buildActivity(IndexPlayerPickerTeamsListActivity.class, teamsIntent).setup().get();
		ListView teamList = (ListView) teams.findViewById(R.id.team_competition_list);
		// Item 0 is Home; a null view is enough for the list's click listener.
		teamList.performItemClick(null, 0, 0);
		Intent playersIntent = next(teams, IndexPlayerPickerTeamPlayersActivity.class);
		IndexPlayerPickerTeamPlayersActivity players = Robolectric.buildActivity(IndexPlayerPickerTeamPlayersActivity.class, playersIntent).setup().get();
		ListView playerList = (ListView) players.findViewById(R.id.team_lineup_list);
		// the Home squad less Nine, who is in the comparison already: a header and Keeper
		assertEquals(2, playerList.getAdapter().getCount());
		// Row 1 is Keeper. Done returns him through both picker screens in turn: from players to
		// teams, which finishes, then from teams to the index activity.
		playerList.performItemClick(null, 1, 0);
		players.findViewById(R.id.done_button).performClick();
		shadowOf(teams).receiveResult(playersIntent, shadowOf(players).getResultCode(), shadowOf(players).getResultIntent());
		assertTrue(teams.isFinishing());
		shadowOf(activity).receiveResult(teamsIntent, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
		// a goalkeeper against the field player Nine: asked first
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting puts Keeper in the slot he was picked for, the second, and removes Nine from
		// the first.
		assertEquals("Keeper", page.getSecondPlayerNameToCompare());
		assertNull(page.getFirstPlayerNameToCompare());
	}

	@Test
	public void pickerPageFromTheCompetitionsAdapterListsItsTeamsAndPassesItsIds() {
		// the adapter's page gets season and competition only in its arguments
		Intent open = new Intent().putExtra(activity.getString(R.string.ARG_SEASON), SEASON).putExtra(activity.getString(R.string.ARG_COMPETITION), COMP);
		IndexPlayerPickerTeamsListActivity teams = Robolectric.buildActivity(IndexPlayerPickerTeamsListActivity.class, open).setup().get();
		// A page fragment from the picker's adapter, attached with commitNow so its view exists
		// straight away.
		android.support.v4.app.Fragment tab = new IndexPlayerPickerTeamsListAdapter(teams).getItem(0);
		teams.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		ListView teamList = (ListView) tab.getView().findViewById(R.id.team_competition_list);
		// Home and Away, the league's two teams.
		assertEquals(2, teamList.getAdapter().getCount());
		teamList.performItemClick(null, 0, 0);
		Intent players = next(teams, IndexPlayerPickerTeamPlayersActivity.class);
		assertEquals(SEASON, players.getIntExtra(activity.getString(R.string.ARG_SEASON), -1));
		assertEquals(COMP, players.getIntExtra(activity.getString(R.string.ARG_COMPETITION), -1));
	}

	@Test
	public void pickerLoadingASquadLeavesTheGoalkeepersAsLoaded() throws Exception {
		// team 3 has no index rows, so its picker loads the squad
		data.put("teamsquad" + SC + "/3", "{'soccer_document':{'team_id':3},'players_data':[],'venue':{'name':'Stadium'}}");
		// Starts the players picker directly for team 3, with -1 as the last two arguments.
		activity.launchPlayerPickerTeamPlayersActivityForResult("Third", SEASON, COMP, 3, -1, -1);
		IndexPlayerPickerTeamPlayersActivity players = Robolectric.buildActivity(IndexPlayerPickerTeamPlayersActivity.class, next(activity, IndexPlayerPickerTeamPlayersActivity.class)).setup().get();
		// Loading is over once the progress view is gone; the empty squad then shows no_data, and
		// the model's goalkeepers stay as they were loaded.
		assertTrue(TestHttp.await(() -> players.findViewById(R.id.primary_loading).getVisibility() == View.GONE));
		assertEquals(1, SecondScreenDataModel.getInstance().getIndexGoalkeepersAggregated(COMP).size()); // Keeper, as loaded
		assertEquals(View.VISIBLE, players.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void backBeforeTheSplashIsDoneLeaves() {
		SecondScreenDataModel.getInstance().setSplashDone(false);
		// Only created, not resumed, with the splash flag false; back then finishes the activity.
		IndexPlayersActivity early = Robolectric.buildActivity(IndexPlayersActivity.class).create().get();
		early.onBackPressed();
		assertTrue(early.isFinishing());
	}

	@Test
	public void shareAndInfo() {
		activity.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// With no comparison selected, the chooser's text contains the competition name, League.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("League"));
		activity.findViewById(R.id.info).performClick();
		IndexInfoActivity info = Robolectric.buildActivity(IndexInfoActivity.class, next(activity, IndexInfoActivity.class)).setup().get();
		// The info screen loads a page whose URL ends in info_index.html.
		assertTrue(shadowOf((android.webkit.WebView) info.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("info_index.html"));
	}
}

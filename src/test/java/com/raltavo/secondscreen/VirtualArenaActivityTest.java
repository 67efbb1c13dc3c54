/*
 * Checks VirtualArenaActivity over a live game served by a LeagueData backend and a LiveFeed
 * socket. open() stores a game state, loads it through SecondScreenServerInterface, binds both
 * services to real service instances, resumes the activity and calls its renderer's
 * onSurfaceCreated. Tests then either call the activity's notify and liveSocket callbacks as the
 * native library would, idling the main looper so the posted UI work runs, or lay the activity out
 * and tap its panels. stop() waits for image loads to end before destroying the activity, then
 * stops the backend and the feed.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.services.NotificationsSocketService;
import com.raltavo.secondscreen.view.StatsViewPager;
import com.raltavo.secondscreen.view.VirtualArenaTrackingStatsPopover;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import livefeed.LiveFeed;

/**
 * The arena over a live game (stand-in backend, native stand-in, feed stand-in): the renderer's
 * surface callback sets it up, then the native library's calls drive the banners, alerts and lineup
 * animation, and the user opens the panels.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualArenaActivityTest {
	/**
	 * open() appends this goalkeeper, id 7, after every lineup list whose last entry has
	 * formation_place 9; the goalkeeper stats test expects id 7 as the first selected keeper.
	 */
	private static final String KEEPER = "{'id':7,'position':'Goalkeeper','shirt_number':1,'status':'Start','first':'Gus','last':'Keep','known':'',"
			+ "'skin':'WHITE','photo':'k.png','formation_place':'1'}";
	LeagueData data;
	private LiveFeed feed;
	private ActivityController<VirtualArenaActivity> controller;

	@Before
	public void start() throws Exception {
		// A fresh backend is built per test, so the images and game data never leak between tests.
		data = new LeagueData().league();
		// the crests, portraits and radio icons that the arena shows
		for (String image : ("images/competitions/small/" + COMP + "_icon_inv,logos/big/1,logos/big/2,logos/medium/1,logos/medium/2,logos/small/1,"
				+ "logos/small/2,radios/icons/menu/png/a,radios/icons/va/png/b").split(",")) {
			// Images are registered under their protected paths with the _mdpi.png suffix the
			// arena asks for.
			data.image("protected/" + image + "_mdpi.png");
		}
		for (String portrait : "1/jpg/k,1/jpg/p,2/jpg/k,2/jpg/p".split(",")) {
			data.image("protected/players/" + portrait + ".png_mdpi.jpg");
		}
		// The feed is opened before the arena, so the arena's feed connection has somewhere to go.
		feed = new LiveFeed();
	}

	@After
	public void stop() throws Exception {
		try {
			// the arena's kit, portrait and crest loads end while it and the backend are up
			Class<?> images = Class.forName("com.fenlenex.imageandroidasynchttp.widget.ImageCache$QueuedRequest");
			TestHttp.await(() -> (int) ReflectionHelpers.getStaticField(images, "mRunningRequests") == 0);
			// The try/finally still stops the backend and closes the feed when the wait or the
			// teardown throws.
			controller.pause().stop().destroy();
		} finally {
			data.stop();
			feed.close();
		}
	}

	/** Opens the arena on the game state as GoToLiveGameStateResponseReceived does, and calls the renderer's surface callback. */
	VirtualArenaActivity open(String gameState) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// String.replace acts on every occurrence, so the keeper is added to each lineup that ends
		// with formation place 9.
		data.put("gamestate" + SC + "/" + GAME, gameState.replace("'formation_place':'9'}]", "'formation_place':'9'}," + KEEPER + "]"));
		// The state must be in the data model before the activity reads it on create.
		assertTrue(call(r -> SecondScreenServerInterface.getInstance().sendGameState(context, SEASON, COMP, GAME, r)).success);
		// Marks the splash as done on the singleton, as it is when the app has gone through
		// SplashActivity.
		SecondScreenDataModel.getInstance().setSplashDone(true);
		Intent intent = new Intent(context, VirtualArenaActivity.class).putExtra(context.getString(R.string.ARG_SEASON), SEASON)
				.putExtra(context.getString(R.string.ARG_COMPETITION), COMP).putExtra(context.getString(R.string.ARG_MATCH_ID), GAME);
		for (Class<? extends Service> service : Arrays.asList(NotificationsSocketService.class, AudioPlayerService.class)) {
			// Each bind intent copies the arena's extras but targets the service class, so
			// bindService from the activity matches it.
			Intent bind = new Intent(intent).setClass(context, service);
			// Registers the binder of a service Robolectric actually created, so the activity's
			// connections receive a working instance.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(context, service), Robolectric.buildService(service, bind).create().get().onBind(bind));
		}
		controller = Robolectric.buildActivity(VirtualArenaActivity.class, intent).create().start().resume();
		VirtualArenaActivity arena = controller.get();
		// The renderer wrapper is read by field name; onSurfaceCreated gets nulls because no GL
		// context exists here.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(arena, "mRendererWrapper");
		renderer.onSurfaceCreated(null, null);
		// The setup done in the surface callback posts work to the main looper, which only runs
		// when idled.
		idle();
		return arena;
	}

	/** The activity runs the native library's calls on its UI thread. */
	static void idle() {
		// Runs the tasks already due without moving the clock; idle(ms) below also moves the clock
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(VirtualArenaActivity arena, int id) {
		return ((TextView) arena.findViewById(id)).getText().toString();
	}

	@Test
	public void tracabActionsShowTheEventBanners() throws Exception {
		VirtualArenaActivity arena = open(gameState(GAME));
		// awaitClient returns the first request line the feed received, proving the arena asked
		// for this game.
		assertEquals("GET /GameRadarView?GameID=" + GAME + " HTTP/1.0", feed.awaitClient(10000));
		// Each action is followed by idle because the activity posts the banner change to its UI
		// thread.
		arena.notifyTracabAction((byte) 5);
		idle();
		assertEquals(View.VISIBLE, arena.findViewById(R.id.notif_goal_layout).getVisibility());
		assertEquals("Goal for Home!", text(arena, R.id.goal_notif_text));
		arena.notifyTracabAction((byte) 10);
		idle();
		assertEquals(View.VISIBLE, arena.findViewById(R.id.notif_event).getVisibility());
		assertEquals("Corner for Home", text(arena, R.id.notif_event_text));
	}

	@Test
	public void bufferingWithoutRightsShowsTheRightsAlert() throws Exception {
		// With rights_available set to 0 the arena has no live tracking for this game.
		VirtualArenaActivity arena = open(gameState(GAME).replace("'rights_available':'1'", "'rights_available':'0'"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // one game-logic poll: no lineup overlay in the second half
		// Buffering first shows the loading screen; its end then shows the rights alert instead of
		// the field.
		arena.liveSocketDidStartBuffering();
		idle();
		assertEquals(View.VISIBLE, arena.findViewById(R.id.loading_screen).getVisibility());
		arena.liveSocketDidEndBuffering();
		idle();
		assertEquals(View.VISIBLE, arena.findViewById(R.id.frame_alert).getVisibility());
		assertEquals("No live tracking for this match", text(arena, R.id.frame_alert_text));
	}

	/** Lays the arena out. The tracking field's layout listener asks for a new pass on each one, so frames wait for the clock. */
	private void layOut() {
		// With the Choreographer paused, frames only run as the looper clock moves, so the layout
		// listener's repeated passes cannot spin forever.
		ShadowChoreographer.setPaused(true);
		controller.visible();
		// 700 ms of clock lets the layout passes and first frames run.
		idle(700);
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the view and lets the panel it opens slide or fade in (a frame each time the clock moves on). */
	private static void tap(View view) {
		// The root is taken before the click so that endFades walks the whole window, including
		// the panel the click opens.
		View root = view.getRootView();
		view.performClick();
		// Ten steps of 100 ms give one second of clock, a frame per step, for slide animations to
		// finish.
		for (int i = 0; i < 10; i++) {
			idle(100);
		}
		endFades(root);
		idle(100);
	}

	/** Runs the views' fades to their end, as their next drawn frames would (nothing draws here). */
	private static void endFades(View view) {
		Animation fade = view.getAnimation();
		if (fade != null) {
			// The first call starts an unstarted fade at the current time; the second, 1000 ms
			// later, runs it past its end so its end listeners fire; a fade longer than a second
			// would not end here.
			fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
			fade.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, new Transformation());
		}
		// Recurses into every child, since fades can sit on any nested view.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			endFades(((ViewGroup) view).getChildAt(i));
		}
	}

	private static String state(VirtualArenaActivity arena) {
		// The enum value's name, such as LAS_SOON.
		return ReflectionHelpers.getField(arena, "mLineupAnimationState").toString();
	}

	private static int visibility(VirtualArenaActivity arena, int id) {
		return arena.findViewById(id).getVisibility();
	}

	@Test
	public void lineupAnimationStepsBeforeKickOffHoldBackTheRightsAlert() throws Exception {
		// PreMatch gives the lineup animation; no rights lets the test check that the animation
		// holds the rights alert back.
		VirtualArenaActivity arena = open(gameState(GAME).replace("'SecondHalf'", "'PreMatch'").replace("'rights_available':'1'", "'rights_available':'0'"));
		// One 250 ms game-logic poll puts the state at LAS_SOON; 10 s later the home team starts
		// entering.
		idle(250);
		assertEquals("LAS_SOON", state(arena));
		idle(10000);
		assertEquals("LAS_ENTERING_HOME", state(arena));
		assertEquals(View.GONE, visibility(arena, R.id.bug_logo));
		// During the animation the end of buffering leaves the rights alert hidden.
		arena.liveSocketDidEndBuffering();
		assertEquals(View.GONE, visibility(arena, R.id.frame_alert));

		// These calls stand for the native library's callbacks, each moving the state one step:
		// home full, visitor entering, visitor full.
		arena.notifyEndLineupAnimationFirstPart();
		assertEquals("LAS_SHOWING_HOME_FULL", state(arena));
		arena.notifyLineupAnimationChangeTeam();
		assertEquals("LAS_ENTERING_VISITOR", state(arena));
		arena.notifyEndLineupAnimationFirstPart();
		assertEquals("LAS_SHOWING_VISITOR_FULL", state(arena));
		arena.notifyEndLineupAnimation();
		// After the animation ends, one poll returns to LAS_SOON and the bug logo comes back.
		idle(250);
		assertEquals("LAS_SOON", state(arena));
		assertEquals(View.VISIBLE, visibility(arena, R.id.bug_logo));
		arena.liveSocketDidEndBuffering();
		// With the animation over, the same buffering end now shows the rights alert.
		assertEquals(View.VISIBLE, visibility(arena, R.id.frame_alert));
		// 15 s later the animation starts again from the home team.
		idle(15000);
		assertEquals("LAS_ENTERING_HOME", state(arena));
	}

	@Test
	public void tappingAPlayerOfTheLineupOpensHisStats() throws Exception {
		VirtualArenaActivity arena = open(gameState(GAME));
		layOut();
		tap(arena.findViewById(R.id.lineup_button));
		// A translation of 0 means the panel has slid fully into view.
		assertEquals(0, arena.findViewById(R.id.lineup_content).getTranslationX(), 0);
		ViewGroup field = arena.findViewById(R.id.lineup_fragment_content).findViewById(R.id.layout_lineup);
		// Child 9 of the lineup field is the home player named HomeNine.
		View nine = field.getChildAt(9);
		assertEquals("HomeNine", ((TextView) nine.findViewById(R.id.player_name)).getText().toString());
		tap(nine);
		assertEquals(0, arena.findViewById(R.id.match_stats_content).getTranslationX(), 0);
		VirtualArenaStatsFragment stats = (VirtualArenaStatsFragment) arena.getSupportFragmentManager().findFragmentById(R.id.match_stats_fragment_content);
		// Tapping the player selects him in the stats panel and switches it to its players tab.
		assertEquals(HOME * 10, stats.getSelectedPlayer(0).getId());
		assertTrue(((ToggleButton) stats.getView().findViewById(R.id.stats_players)).isChecked());
	}

	@Test
	public void matchStatsPanelPagesTeamsPlayersAndGoalkeepersAndSharesThePage() throws Exception {
		for (int player : new int[] {HOME * 10, AWAY * 10, 7}) {
			// numbers() gives each listed field a value; only vmax's is replaced, so the speed
			// check can expect 27.30.
			data.put("playermatchstats" + SC + "/" + GAME + "/" + player, "{'player_data':{" + numbers("penalty_faced total_tackle tackles_won_per interception"
					+ " total_clearance attemps_conceded att_obox total_att_assist goal_assist total_pass total_long_balls accurate_pass_per total_cross accurate_cross_per aerial"
					+ " aerial_won_per goals total_scoring_att ontarget_scoring_att goal_conv_per blocked_scoring_att shoot_accur_per fouls yellow_card second_yellow vmax distance"
					+ " time_close sprinting_per standing_per jogging_per running_per walking_per goals_conceded saves saved_ibox saved_setpiece").replace("'vmax':3", "'vmax':27.3") + "'heatmap':'hm'}}");
		}
		data.match(GAME);
		VirtualArenaActivity arena = open(gameState(GAME));
		layOut();
		tap(arena.findViewById(R.id.stats_button));
		assertEquals(0, arena.findViewById(R.id.match_stats_content).getTranslationX(), 0);
		VirtualArenaStatsFragment stats = (VirtualArenaStatsFragment) arena.getSupportFragmentManager().findFragmentById(R.id.match_stats_fragment_content);
		View panel = stats.getView();
		// The player picker stays hidden while the team tab is shown.
		assertEquals(View.GONE, panel.findViewById(R.id.player_picker_1).getVisibility());
		// The shared text follows the current tab: team name here, player name and keeper name
		// after the next taps.
		assertTrue(shared(arena, panel).contains("Home"));

		tap(panel.findViewById(R.id.stats_players));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.player_picker_1).getVisibility());
		assertTrue(shared(arena, panel).contains("HomeNine"));
		// the physical page: the top speed's text counts up with its arc and ends on the speed
		((StatsViewPager) panel.findViewById(R.id.stats_pager)).setCurrentItem(4);
		idle(700);
		View speed = panel.findViewById(R.id.velMax_progressbar);
		// Nothing draws during the test, so the progress view is drawn once by hand to start its
		// count-up.
		speed.findViewById(R.id.circleProgressBar1).draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		// One second of clock in 100 ms steps lets the count finish at 27.3, shown with two
		// decimals.
		for (int i = 0; i < 10; i++) {
			idle(100);
		}
		assertEquals("27.30", ((TextView) speed.findViewById(R.id.progressBar1Text)).getText().toString());

		tap(panel.findViewById(R.id.stats_goalkeepers));
		// The keeper appended by open() is the first goalkeeper selected.
		assertEquals(7, stats.getSelectedGoalKeeper(0).getId());
		assertTrue(shared(arena, panel).contains("Keep"));
	}

	@Test
	public void beforeTheLineupsAreOutTheStatsPanelOpensOnTheTeams() throws Exception {
		// replaceFirst changes only the game's period; the non-greedy replaceAll empties every
		// player_lineup list, as before lineups are published.
		VirtualArenaActivity arena = open(gameState(GAME).replaceFirst("'SecondHalf'", "'PreLineup'").replaceAll("'player_lineup':\\[.*?\\]", "'player_lineup':[]"));
		layOut();
		tap(arena.findViewById(R.id.stats_button));
		VirtualArenaStatsFragment stats = (VirtualArenaStatsFragment) arena.getSupportFragmentManager().findFragmentById(R.id.match_stats_fragment_content);
		assertTrue(stats.getChildFragmentManager().findFragmentById(R.id.virtual_arena_stats_frame_content) instanceof VirtualArenaTeamStatsPagerFragment);
		// With no lineups, the players and goalkeepers tabs leave the team pager in place.
		tap(arena.findViewById(R.id.stats_players));
		tap(arena.findViewById(R.id.stats_goalkeepers));
		assertTrue(stats.getChildFragmentManager().findFragmentById(R.id.virtual_arena_stats_frame_content) instanceof VirtualArenaTeamStatsPagerFragment);
	}

	/** The text the panel's share button hands to the chooser. */
	private static String shared(VirtualArenaActivity arena, View panel) {
		// The share button starts a chooser; the text is in the send intent the chooser wraps
		// under EXTRA_INTENT.
		panel.findViewById(R.id.button_share).performClick();
		// getNextStartedActivity consumes the chooser intent, so each call reads its own share.
		Intent share = shadowOf(arena).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Sends the touch events to the view at the given points, in order. */
	private static void touch(View view, int action, PointF... points) {
		for (PointF point : points) {
			// Down and event times are both 0 and no meta state is set; only the action and the
			// point matter to the field.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.x, point.y, 0));
		}
	}

	@Test
	public void trackingPanelShowsAPlayersPopoverAndDrawsAColouredPathBetweenTwoPlayers() throws Exception {
		VirtualArenaActivity arena = open(gameState(GAME));
		layOut();
		tap(arena.findViewById(R.id.following_button));
		assertEquals(0, arena.findViewById(R.id.tracking_content).getTranslationX(), 0);
		View field = arena.findViewById(R.id.tracking_view_distances);
		// The field's computed positions are keyed by player id, so a touch can land on a player
		// exactly.
		SparseArray<PointF> positions = ReflectionHelpers.getField(field, "mComputedPlayersPositions");
		PointF home = positions.get(HOME * 10), away = positions.get(AWAY * 10);
		// A tap on the home player opens his popover after 400 ms.
		touch(field, MotionEvent.ACTION_DOWN, home);
		touch(field, MotionEvent.ACTION_UP, home);
		idle(400);
		VirtualArenaTrackingStatsPopover popover = arena.findViewById(R.id.stats_popover);
		assertEquals(View.VISIBLE, popover.getVisibility());
		// The popover shows the shirt number, two spaces and the name in capitals.
		assertEquals("9  HOMENINE", ((TextView) popover.findViewById(R.id.textView_name)).getText().toString());

		touch(field, MotionEvent.ACTION_DOWN, home);
		// Dragging from the home player through a point 80 px right to the away player draws a
		// path between them and turns on the away player's name.
		touch(field, MotionEvent.ACTION_MOVE, new PointF(home.x + 80, home.y), away);
		touch(field, MotionEvent.ACTION_UP, away);
		assertTrue(SecondScreenDataModel.getInstance().getPlayerEnabledStats(SEASON, COMP, GAME, AWAY * 10).mNameEnabled);
		// A touch midway between the two players selects the path, which enables the colour
		// button.
		touch(field, MotionEvent.ACTION_DOWN, new PointF((home.x + away.x) / 2, (home.y + away.y) / 2));
		View colour = arena.findViewById(R.id.tracking_distances_edit_color_button);
		assertTrue(colour.isEnabled());
		colour.performClick();
		idle(100);
		// Picking colour 3 in the dialog recolours the path and disables the button again.
		ShadowDialog.getLatestDialog().findViewById(R.id.va_color_3).performClick();
		idle();
		assertFalse(colour.isEnabled());
		// Only one path exists, so the map's first value is the one just drawn.
		Object path = ((Map<?, ?>) ReflectionHelpers.getField(field, "mPaths")).values().iterator().next();
		assertEquals(arena.getResources().getColor(R.color.va_color_3), (int) ReflectionHelpers.callInstanceMethod(path, "getColor"));
	}

	@Test
	public void settingsInfoLinesAndTimelinePanels() throws Exception {
		VirtualArenaActivity arena = open(gameState(GAME));
		layOut();
		tap(arena.findViewById(R.id.settings_button));
		assertEquals(View.VISIBLE, visibility(arena, R.id.settings_layout));
		// The 5 toggle stores 5 for this game (3 is the default passed in), sets the interval to 5
		// × 60 = 300 s and unchecks the 3 toggle.
		tap(arena.findViewById(R.id.freq_5_toggle));
		assertEquals(5, SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().getStatsFrequencyControl(GAME, 3));
		assertEquals(300, (int) ReflectionHelpers.getField(arena, "mStatsIntervalSeconds"));
		assertFalse(((ToggleButton) arena.findViewById(R.id.freq_3_toggle)).isChecked());
		// A second tap on the settings button closes the panel.
		tap(arena.findViewById(R.id.settings_button));
		assertEquals(View.GONE, visibility(arena, R.id.settings_layout));

		tap(arena.findViewById(R.id.info_button));
		assertEquals(View.VISIBLE, visibility(arena, R.id.info_layout));
		assertTrue(shadowOf((WebView) arena.findViewById(R.id.info_content)).getLastLoadedUrl().endsWith("info_va.html"));
		tap(arena.findViewById(R.id.close_info_button));

		tap(arena.findViewById(R.id.lines_button));
		assertEquals(0, arena.findViewById(R.id.stats_content).getTranslationX(), 0);
		assertEquals(arena.getString(R.string.kIPhoneAVMLTeamLines), text(arena, R.id.stats_title));
		// Clicking the home team turns on both its defence and attack lines in SecondScreenLib.
		arena.findViewById(R.id.frame_content).findViewById(R.id.team_lines_home_team).performClick();
		assertTrue(SecondScreenLib.getShowHomeDeffenseLine() && SecondScreenLib.getShowHomeAttackLine());
		tap(arena.findViewById(R.id.close_data_view));
		tap(arena.findViewById(R.id.timeline_button));
		assertEquals(arena.getString(R.string.kAVTLTitle), text(arena, R.id.stats_title));
		ListView timeline = arena.findViewById(R.id.frame_content).findViewById(R.id.stats_list);
		// The timeline list is filled from the game's events, at least three here.
		assertTrue(timeline.getAdapter().getCount() >= 3);
	}

	@Test
	public void pauseAndResumeUnderADialogAfterTheNotificationsServiceLeft() throws Exception {
		VirtualArenaActivity arena = open(gameState(GAME));
		((ServiceConnection) ReflectionHelpers.getField(arena, "mNotificationSocketServiceConnection")).onServiceDisconnected(null);
		controller.pause().resume();
		String action = arena.getString(R.string.ARG_INTENT_ACTION_VA);
		// Exactly one receiver for the arena's action means resume registered it again without
		// leaving a duplicate.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(action)).count());
	}

	@Test
	public void aRadioFromTheListPlaysInStepWithTheArena() throws Exception {
		// on air now: the list offers a radio from its pre-roll to its post-roll
		data.put("radioslist", "{'success':1,'data':[{'game_id':" + GAME + ",'game_date':'" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())
				+ "','competition_id':" + COMP + ",'season_id':" + SEASON + ",'matchday':" + MD + ",'radio_streams':[{'radiostream_id':3,'language':'es','station_name':'Radio 1',"
				+ "'program_name':'Live','pre_roll_minutes':1440,'post_roll_minutes':1440,'icons':{'icon_menu':'a','icon_va':'b','icon_player':'c'},'urls':[{'platform':'Android','url':'" + SettingsManager.SERVER_BASE_URL
				+ "/protected/radio.m3u','suggested_delay':2}]}]}]}");
		String stream = SettingsManager.SERVER_BASE_URL + "/protected/live.mp3";
		// The playlist sits in the backend's data folder and names the stream with one entry.
		new File(data.folder, "protected").mkdir();
		Files.write(new File(data.folder, "protected/radio.m3u").toPath(), ("#EXTM3U\n#EXTINF:-1,Radio 1\n" + stream + "\n").getBytes());
		// The stream is given a duration of 600000 ms (10 min) and no preparation delay, so it
		// prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The static user offset is reset so the delay reads "0 s" whatever earlier tests left.
		AudioPlayerService.mUserOffset = 0;
		VirtualArenaActivity arena = open(gameState(GAME));
		layOut();
		tap(arena.findViewById(R.id.radio_button));
		assertEquals(View.VISIBLE, visibility(arena, R.id.radio_layout));
		tap(arena.findViewById(R.id.radio_button_list));
		assertEquals(View.VISIBLE, visibility(arena, R.id.radio_list_layout));
		ListView radios = arena.findViewById(R.id.radios_list);
		assertEquals(1, radios.getAdapter().getCount());
		radios.performItemClick(radios.getAdapter().getView(0, null, radios), 0, 0);
		idle(100);
		assertEquals("Radio 1", text(arena, R.id.radio_title));
		assertEquals(View.VISIBLE, visibility(arena, R.id.radio_sync_audio));
		// this$0 is the service that owns the binder the activity holds.
		AudioPlayerService service = ReflectionHelpers.getField(ReflectionHelpers.getField(arena, "mServiceBinder"), "this$0");
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mPlayer"), "mMediaPlayer"));
		// Waits until the service has prepared the stream and left it paused, after which
		// play/pause is enabled.
		assertTrue(TestHttp.await(() -> {
			idle(100);
			return player.getState() == ShadowMediaPlayer.State.PAUSED;
		}));
		assertTrue(arena.findViewById(R.id.radio_button_play_pause).isEnabled());
		assertEquals("0 s", text(arena, R.id.radio_text_delay));
		// Each forward click adds one second to the delay.
		arena.findViewById(R.id.radio_button_forward).performClick();
		assertEquals("+1 s", text(arena, R.id.radio_text_delay));
	}
}

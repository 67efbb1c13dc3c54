package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.services.NotificationsSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import livefeed.LiveFeed;

/**
 * The arena over a live game (stand-in backend, native stand-in, feed stand-in): the renderer's
 * surface callback sets it up, then the native library's calls drive the banners and alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualArenaActivityTest {
	private static final String KEEPER = "{'id':7,'position':'Goalkeeper','shirt_number':1,'status':'Start','first':'Gus','last':'Keep','known':'',"
			+ "'skin':'WHITE','photo':'k.png','formation_place':'1'}";
	private LeagueData data;
	private LiveFeed feed;
	private ActivityController<VirtualArenaActivity> controller;

	@Before
	public void start() throws Exception {
		data = new LeagueData().league();
		feed = new LiveFeed();
	}

	@After
	public void stop() throws Exception {
		try {
			// the arena's kit, portrait and crest loads end while it and the backend are up
			Class<?> images = Class.forName("com.fenlenex.imageandroidasynchttp.widget.ImageCache$QueuedRequest");
			TestHttp.await(() -> (int) ReflectionHelpers.getStaticField(images, "mRunningRequests") == 0);
			controller.pause().stop().destroy();
		} finally {
			data.stop();
			feed.close();
		}
	}

	/** Opens the arena on the game state as GoToLiveGameStateResponseReceived does, and calls the renderer's surface callback. */
	VirtualArenaActivity open(String gameState) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		data.put("gamestate" + SC + "/" + GAME, gameState.replace("'formation_place':'9'}]", "'formation_place':'9'}," + KEEPER + "]"));
		assertTrue(call(r -> SecondScreenServerInterface.getInstance().sendGameState(context, SEASON, COMP, GAME, r)).success);
		SecondScreenDataModel.getInstance().setSplashDone(true);
		Intent intent = new Intent(context, VirtualArenaActivity.class).putExtra(context.getString(R.string.ARG_SEASON), SEASON)
				.putExtra(context.getString(R.string.ARG_COMPETITION), COMP).putExtra(context.getString(R.string.ARG_MATCH_ID), GAME);
		for (Class<? extends Service> service : Arrays.asList(NotificationsSocketService.class, AudioPlayerService.class)) {
			Intent bind = new Intent(intent).setClass(context, service);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(context, service), Robolectric.buildService(service, bind).create().get().onBind(bind));
		}
		controller = Robolectric.buildActivity(VirtualArenaActivity.class, intent).create().start().resume();
		VirtualArenaActivity arena = controller.get();
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(arena, "mRendererWrapper");
		renderer.onSurfaceCreated(null, null);
		idle();
		return arena;
	}

	/** The activity runs the native library's calls on its UI thread. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(VirtualArenaActivity arena, int id) {
		return ((TextView) arena.findViewById(id)).getText().toString();
	}

	@Test
	public void tracabActionsShowTheEventBanners() throws Exception {
		VirtualArenaActivity arena = open(gameState(GAME));
		assertEquals("GET /GameRadarView?GameID=" + GAME + " HTTP/1.0", feed.awaitClient(10000));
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
		VirtualArenaActivity arena = open(gameState(GAME).replace("'rights_available':'1'", "'rights_available':'0'"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // one game-logic poll: no lineup overlay in the second half
		arena.liveSocketDidStartBuffering();
		idle();
		assertEquals(View.VISIBLE, arena.findViewById(R.id.loading_screen).getVisibility());
		arena.liveSocketDidEndBuffering();
		idle();
		assertEquals(View.VISIBLE, arena.findViewById(R.id.frame_alert).getVisibility());
		assertEquals("No live tracking for this match", text(arena, R.id.frame_alert_text));
	}
}

/*
 * Sends GCM RECEIVE broadcasts the way the host delivers a push, then checks the notification
 * text, where tapping it leads and which pushes yield nothing. Each push carries a tag, the
 * fixture's match day and numbered params. The helper idles the main looper and reads every
 * notification posted so far. Taps are replayed by sending the notification's PendingIntent and
 * inspecting started activities or the latest alert dialog. Tests needing league data or an open
 * arena stop those fixtures in finally blocks.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.view.AlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Pushes sent as the host delivers them: the GCM RECEIVE broadcast to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Sends a push with tag and param-1.. as the host does, returns the notifications shown. */
	private List<Notification> push(String tag, String... params) {
		// The action and the package-name category address the broadcast to this app, and
		// match-day is always the fixture's MD.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("tag", tag).putExtra("match-day", "" + MD);
		for (int n = 0; n < params.length; n++) {
			// Params are numbered from 1, so params[0] becomes param-1.
			intent.putExtra("param-" + (n + 1), params[n]);
		}
		context.sendBroadcast(intent);
		// Idling the main looper lets the receiver and anything it posts run before notifications
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The list holds every notification posted so far in the test, not only this push's.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String[] goal(int match) {
		// Nine params; the expected text below shows the teams, score, scorer and minute from the
		// last six.
		return new String[] {"" + match, "" + COMP, "" + SEASON, "Home", "Away", "1", "0", "Striker", "27"};
	}

	private static String text(Notification notification) {
		// Throws if a notification was built without EXTRA_TEXT.
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void matchPushOpensTheSplashOnItsMatch() throws Exception {
		List<Notification> shown = push("kGoal", goal(GAME));
		assertEquals(1, shown.size());
		// Home, Away, 1, 0, Striker and 27 from goal() fill the text as shown.
		assertEquals("Goal! Striker (min 27): Home 1 - 0 Away", text(shown.get(0)));
		shown.get(0).contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
		// Every identifier from the push reaches the splash as an int extra keyed by a string
		// resource; the tag goes as a string.
		assertEquals(SEASON, opened.getIntExtra(context.getString(R.string.ARG_SEASON), 0));
		assertEquals(COMP, opened.getIntExtra(context.getString(R.string.ARG_COMPETITION), 0));
		assertEquals(MD, opened.getIntExtra(context.getString(R.string.ARG_MATCH_DAY), 0));
		assertEquals(GAME, opened.getIntExtra(context.getString(R.string.ARG_MATCH_ID), 0));
		assertEquals("kGoal", opened.getStringExtra(context.getString(R.string.ARG_GCM_TAG)));
	}

	@Test
	public void matchPushDuringTheVirtualArena() throws Exception {
		VirtualArenaActivityTest arena = new VirtualArenaActivityTest(); // its setup: the arena over a live game
		arena.start();
		VirtualArenaActivity current = arena.open(gameState(GAME));
		try {
			assertTrue(push("kGoal", goal(GAME)).isEmpty()); // its own match: the arena shows the goal itself
			List<Notification> shown = push("kGoal", goal(GAME + 1));
			assertEquals(1, shown.size()); // another match: tapped, it asks the arena to switch to it
			// getSavedIntent reads the intent inside the PendingIntent without sending it.
			assertEquals(GAME + 1, shadowOf(shown.get(0).contentIntent).getSavedIntent().getIntExtra(context.getString(R.string.ARG_MATCH_ID), 0));
			shown.get(0).contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
			// Tapping while the arena is open raises a confirmation dialog instead of switching at
			// once.
			assertEquals(context.getString(R.string.kIPhoneAVWarningNotifContent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// yes: the arena opens on the other match, as the root of a new task, and this one closes
			arena.data.put("gamestate" + SC + "/" + (GAME + 1), gameState(GAME + 1));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The switch happens asynchronously, so the test waits on current::isFinishing and
			// requires it to become true.
			assertTrue(TestHttp.await(current::isFinishing));
			Intent next = shadowOf(current).getNextStartedActivity();
			assertEquals(GAME + 1, next.getIntExtra(context.getString(R.string.ARG_MATCH_ID), 0));
			// Masking keeps only the clear-task bit, whatever other flags the intent has.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} finally {
			arena.stop();
		}
	}

	@Test
	public void genericPushReachesTheScreenInFront() throws Exception {
		Robolectric.setupActivity(AlertActivity.class); // any screen in front is an AlertActivity
		// Only the third param becomes the notification text.
		List<Notification> shown = push("kGenericPush", "1", "", "Tickets on sale", "http://127.0.0.1/tickets");
		assertEquals("Tickets on sale", text(shown.get(0)));
		shown.get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The tap is routed to the AlertActivity already in front, which shows the message in a
		// dialog.
		assertEquals("Tickets on sale", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // the app is not opened again
	}

	@Test
	public void genericPushWithNoScreenInFrontOpensHomeOnIt() throws Exception {
		LeagueData data = SplashActivityTest.league();
		try {
			// With the first run marked done and the splash not yet run, the tap has to pass
			// through the splash.
			new UserPreferences(context).setFirstExecution(false);
			SecondScreenDataModel.getInstance().setSplashDone(false);
			push("kGenericPush", "1", "", "Tickets on sale", "").get(0).contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
			// The intent firstScreen returns for the splash opens Home, which then shows the
			// pushed message.
			Robolectric.buildActivity(HomeActivity.class, SplashActivityTest.firstScreen(splash)).setup();
			assertEquals("Tickets on sale", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			data.stop();
		}
	}

	@Test
	public void malformedPushesAreDropped() {
		// An unknown tag, a goal carrying only its match id, and a null tag each post no
		// notification.
		assertTrue(push("kNoSuchTag", goal(GAME)).isEmpty());
		assertTrue(push("kGoal", "" + GAME).isEmpty());
		assertTrue(push(null, goal(GAME)).isEmpty());
	}
}

/*
 * Robolectric tests of RadioPlayerActivity bound to an AudioPlayerService instance the test builds
 * itself. Setup serves a radios list whose Android URL points at an .m3u file written into the
 * test server's folder, registers the stream that file names with ShadowMediaPlayer, and hands the
 * service's binder to any `bindService` call. It also records every player broadcast by its last
 * word. The activity is then started for radio index 0, and setup waits for PREPARED, so each test
 * begins with the stream prepared and waiting. Tests then drive calls, offset buttons, stop and
 * pause, unbinding, the arena's wait, volume and an unopenable stream, checking the player's state
 * and the recorded events.
 */
package com.raltavo.secondscreen.media;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.LeagueData;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.RadioBindedActivity;
import com.raltavo.secondscreen.SecondScreenServerInterface;
import com.raltavo.secondscreen.SettingsManager;
import com.raltavo.secondscreen.services.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The radio: RadioPlayerActivity bound to AudioPlayerService, which plays the stream the radio's .m3u names. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerActivityTest {
	/**
	 * The stream URL on the test server. It is the only entry in the .m3u and the key under which
	 * ShadowMediaPlayer knows the media.
	 */
	private static final String STREAM = SettingsManager.SERVER_BASE_URL + "/protected/live.mp3";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Event names in the order received, such as PREPARING, PREPARED, PLAY, PAUSE, STOP, WAIT or
	 * ERROR.
	 */
	private final List<String> events = new ArrayList<>();
	private LeagueData data;
	private AudioPlayerService service;
	private RadioPlayerActivity activity;

	@Before
	public void start() throws Exception {
		// One radio for GAME with a single Android URL pointing at the .m3u file served below.
		data = new LeagueData().put("radioslist", "{'success':1,'data':[{'game_id':" + GAME + ",'game_date':'2015-09-20T18:30:00','competition_id':" + COMP
				+ ",'season_id':" + SEASON + ",'matchday':" + MD + ",'radio_streams':[{'radiostream_id':3,'language':'es','station_name':'Radio 1','program_name':'Live',"
				+ "'pre_roll_minutes':5,'post_roll_minutes':5,'icons':{'icon_menu':'a','icon_va':'b','icon_player':'c'},"
				+ "'urls':[{'platform':'Android','url':'" + SettingsManager.SERVER_BASE_URL + "/protected/radio.m3u','suggested_delay':2}]}]}]}");
		// The "protected" folder must exist before the playlist can be written into it.
		new File(data.folder, "protected").mkdir();
		Files.write(new File(data.folder, "protected/radio.m3u").toPath(), ("#EXTM3U\n#EXTINF:-1,Radio 1\n" + STREAM + "\n").getBytes());
		assertTrue(call(r -> SecondScreenServerInterface.getInstance().sendRadioStreams(app, r)).success);
		// `MediaInfo(600000, 0)` declares a 600000 ms stream with no preparation delay, so
		// preparing completes as soon as the looper runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The user offset is static and the tests set it to -2000, 13000 or -1000, so it is reset
		// before every test.
		AudioPlayerService.mUserOffset = 0;
		service = Robolectric.buildService(AudioPlayerService.class).create().get();
		// Makes the activity's `bindService` receive this same service's binder, so the test and
		// the activity drive one player.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(new Intent()));
		IntentFilter filter = new IntentFilter();
		// Registers all seven event actions, each as com.raltavo.secondscreen.EVENT_ plus the
		// word.
		for (String event : "PLAY PAUSE STOP ERROR PREPARING PREPARED WAIT".split(" ")) {
			filter.addAction("com.raltavo.secondscreen.EVENT_" + event);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Keeps the text after the last underscore, e.g.
				// "com.raltavo.secondscreen.EVENT_PREPARED" becomes "PREPARED".
				events.add(intent.getAction().substring(intent.getAction().lastIndexOf('_') + 1));
			}
		}, filter);
		// The side menu's radio row starts the player with the radio's index.
		Intent intent = new Intent(app, RadioPlayerActivity.class).putExtra(app.getString(R.string.ARG_RADIO_ID), Integer.valueOf(0));
		// `setup()` creates, starts and resumes the activity, which binds to the service and
		// starts the radio.
		activity = Robolectric.buildActivity(RadioPlayerActivity.class, intent).setup().get();
		assertTrue(TestHttp.await(() -> events.contains("PREPARED")));
	}

	@After
	public void stop() {
		data.stop();
	}

	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	private ShadowMediaPlayer player() {
		// Reads the service's private player and returns the shadow of its MediaPlayer, so tests
		// can check the real playback state.
		return shadowOf(((AudioPlayer) ReflectionHelpers.getField(service, "mPlayer")).mMediaPlayer);
	}

	@Test
	public void radioPlaysTheM3uStreamAfterTheArenaDelayAndShowsItsNotification() throws Exception {
		// The player was given the URL named inside the .m3u, not the .m3u URL itself.
		assertEquals(DataSource.toDataSource(STREAM), player().getDataSource());
		assertEquals("Radio 1", ((android.widget.TextView) activity.findViewById(R.id.textView_radioTitle)).getText().toString());
		assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton_radio_playPause)).isChecked());
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		// The stream is 13 s ahead of the arena (20 s against 7 s): it waits paused, then plays.
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		// A call while it waits stops it for the whole call; the end of the call prepares it again and it plays after the delay.
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Thirty seconds is longer than the remaining wait, so a stream merely paused would have
		// started; STOPPED shows the call holds it off.
		idle(Duration.ofSeconds(30));
		assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
		assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton_radio_playPause)).isChecked());
		// Only events after this index are searched, because PREPARED from setup is already in the
		// list.
		int stopped = events.size();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(TestHttp.await(() -> events.subList(stopped, events.size()).contains("PREPARED")));
		assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton_radio_playPause)).isChecked());
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		// Fourteen seconds passes the 13 s head start, so the stream now plays.
		idle(Duration.ofSeconds(14));
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		activity.findViewById(R.id.button_radio_stop).performClick();
		idle(Duration.ZERO);
		assertEquals("STOP", events.get(events.size() - 1));
		// Stopping also takes the service out of the foreground.
		assertTrue(shadowOf(service).isForegroundStopped());
		assertFalse(activity.findViewById(R.id.button_radio_stop).isEnabled());
	}

	@Test
	public void backAndForwardShiftTheSyncOffsetOnceTheyStopAndARingingPhoneStopsTheRadio() throws Exception {
		// Lets the stream reach playback before the offset is changed.
		idle(Duration.ofSeconds(14));
		// Three backs (two buttons, one broadcast) and one forward add up to -1 -1 -1 +1 = -2 s.
		activity.findViewById(R.id.button_radio_back).performClick();
		activity.findViewById(R.id.button_radio_back).performClick();
		// The notification's buttons do the same as the screen's: back is one second less, forward one more.
		app.sendBroadcast(new Intent("com.raltavo.secondscreen.ACTION_MINUS"));
		app.sendBroadcast(new Intent("com.raltavo.secondscreen.ACTION_PLUS"));
		// At 1900 ms after the last press the offset is already summed, but no rebuild has started
		// yet.
		idle(Duration.ofMillis(1900));
		assertEquals(-2000, AudioPlayerService.mUserOffset);
		int before = events.size();
		// One rebuild, 2 s after the last press, with the summed offset: 15 s behind the arena.
		idle(Duration.ofMillis(200));
		assertTrue(TestHttp.await(() -> events.subList(before, events.size()).contains("PREPARED")));
		// Exactly one PREPARING: the four presses produce a single rebuild, not one per press.
		assertEquals(1, events.subList(before, events.size()).stream().filter("PREPARING"::equals).count());
		AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) ReflectionHelpers.getField(activity, "mServiceBinder");
		assertEquals(-2000L, (long) binder.getUserDelay());
		// The range allows up to one second to pass between the rebuild and this read.
		assertTrue(binder.getDelay() >= -15000 && binder.getDelay() < -14000);
		// Fifteen seconds behind the arena, the rebuilt stream waits paused.
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());

		// An offset that makes up for the arena's delay plays at once and tells the arena to wait.
		AudioPlayerService.mUserOffset = 12000;
		activity.findViewById(R.id.button_radio_forward).performClick();
		idle(Duration.ofSeconds(2));
		assertTrue(TestHttp.await(() -> events.contains("WAIT")));
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		// A ringing phone stops the radio.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Runs the looper once so the call-state callback is delivered.
		idle(Duration.ZERO);
		assertEquals("STOP", events.get(events.size() - 1));
		assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton_radio_playPause)).isChecked());
	}

	@Test
	public void stopOrPauseWhileTheStreamWaitsForTheArenaAndBackWhileStoppedKeepItOff() throws Exception {
		// Stops the stream while it is still waiting for the arena.
		activity.findViewById(R.id.button_radio_stop).performClick();
		// Back while stopped only shifts the offset.
		activity.findViewById(R.id.button_radio_back).performClick();
		// Fourteen seconds is past when the waiting stream would have started.
		idle(Duration.ofSeconds(14));
		assertEquals("STOP", events.get(events.size() - 1));
		// The player stays in END and the offset moved by exactly the one back press.
		assertEquals(AudioPlayer.State.END, ((AudioPlayer) ReflectionHelpers.getField(service, "mPlayer")).getState());
		assertEquals(-1000, AudioPlayerService.mUserOffset);

		int stopped = events.size();
		// The toggle prepares the stream again; the next press pauses it while it waits, and it
		// stays paused after the wait would have ended.
		activity.findViewById(R.id.toggleButton_radio_playPause).performClick();
		assertTrue(TestHttp.await(() -> events.subList(stopped, events.size()).contains("PREPARED")));
		activity.findViewById(R.id.toggleButton_radio_playPause).performClick();
		idle(Duration.ofSeconds(14));
		assertEquals("PAUSE", events.get(events.size() - 1));
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
	}

	@Test
	public void aDestroyedServiceNeitherResumesNorAnswersCalls() {
		int before = events.size();
		// Unbinds and destroys the service that setup built.
		service.onUnbind(new Intent());
		service.onDestroy();
		idle(Duration.ofSeconds(14));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle(Duration.ZERO);
		// No event at all after destruction: neither the end of the wait nor the ringing phone
		// produces one.
		assertEquals(before, events.size());
	}

	/** The radio screen as a listener of the arena's wait, like VirtualArenaActivity. */
	public static class WaitingRadioActivity extends RadioPlayerActivity implements RadioBindedActivity.VirtualArenaMessagesListener {
		/**
		 * Counts `onVaMustWait` calls received.
		 */
		int waits;

		@Override
		public void onVaMustWait() {
			waits++;
		}
	}

	@Test
	public void theArenasWaitReachesAListenerOnlyWhileItIsBound() {
		Intent intent = new Intent(app, WaitingRadioActivity.class).putExtra(app.getString(R.string.ARG_RADIO_ID), Integer.valueOf(0));
		WaitingRadioActivity waiting = Robolectric.buildActivity(WaitingRadioActivity.class, intent).setup().get();
		// While the activity is bound, one wait broadcast reaches the listener once.
		app.sendBroadcast(new Intent(AudioPlayerService.EVENT_VA_WAIT));
		idle(Duration.ZERO);
		assertEquals(1, waiting.waits);
		((ServiceConnection) ReflectionHelpers.getField(waiting, "mConnection")).onServiceDisconnected(null);
		// After the disconnection, the same broadcast is no longer passed on.
		app.sendBroadcast(new Intent(AudioPlayerService.EVENT_VA_WAIT));
		idle(Duration.ZERO);
		assertEquals(1, waiting.waits);
	}

	@Test
	public void aServiceWithNoRadioYetTakesPauseAndBack() {
		// A second service, never given a radio and separate from the one the activity uses.
		AudioPlayerService fresh = Robolectric.buildService(AudioPlayerService.class).create().get();
		AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) fresh.onBind(new Intent());
		binder.pause();
		// Neither call may fail without a radio. Three seconds covers the offset rebuild delay,
		// and no foreground notification appears.
		binder.goBackward();
		idle(Duration.ofSeconds(3));
		assertNull(shadowOf(fresh).getLastForegroundNotification());
	}

	@Test
	public void theVolumeCallsAndKeysMoveTheVolumeTheirWay() {
		AudioPlayerService.LocalBinder binder = ReflectionHelpers.getField(activity, "mServiceBinder");
		// The second argument is false in both volume calls; `raiseVolume` returns the new level.
		binder.setCurrentVolume(5, false);
		assertEquals(6, binder.raiseVolume(false));
		// The volume-down key goes through the activity to the service, and the seek bar follows
		// the new level.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, binder.getCurrentVolume());
		assertEquals(5, ((SeekBar) activity.findViewById(R.id.seekBar_volume)).getProgress());
	}

	@Test
	public void aStreamThatCannotBeOpenedIsReportedAsAnError() throws Exception {
		// Every later attempt to open the stream now throws an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException("unreachable"));
		// The end of a call prepares the stream again.
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The failed prepare surfaces as an ERROR event.
		assertTrue(TestHttp.await(() -> events.contains("ERROR")));
	}
}

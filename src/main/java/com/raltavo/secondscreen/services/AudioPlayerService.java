/*
 * Plays radio streams from a bound Android service, keeps a foreground notification with back,
 * forward, play/pause and stop buttons matched to playback, and reports changes to the app as
 * broadcasts. Clients pick a stream index with LocalBinder.setStream and then call play.
 * Notification taps arrive through ButtonsBroadcastReceiver, which is registered in onBind and
 * unregistered in onUnbind, and both routes end in doPlay, doPause, goBackward, goForward or
 * doStop. Each new AudioPlayer is built for the chosen Radio. When it is prepared, the measured
 * buffering time plus the user offset is set against a fixed lag, and the audio is either held
 * paused until they line up or started at once with an EVENT_VA_WAIT broadcast. A ringing or
 * off-hook phone stops the stream, and it is prepared again when the phone returns to idle.
 */
package com.raltavo.secondscreen.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.media.AudioPlayer;
import com.raltavo.secondscreen.media.RadioPlayerActivity;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;

import java.util.List;

public class AudioPlayerService extends Service {
	private final static String TAG = AudioPlayerService.class.getSimpleName();

	/**
	 * Prefix shared by every notification action and app event string below.
	 */
	private static final String SERVICE_PREFIX = "com.raltavo.secondscreen";
	/**
	 * Every startForeground call passes this one ID, so each update replaces the existing
	 * notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1486231;

	/**
	 * Actions carried by notification button taps; only ButtonsBroadcastReceiver handles them.
	 */
	private static final String ACTION_PLAY = SERVICE_PREFIX + ".ACTION_PLAY";
	private static final String ACTION_PAUSE = SERVICE_PREFIX + ".ACTION_PAUSE";
	private static final String ACTION_MINUS = SERVICE_PREFIX + ".ACTION_MINUS";
	private static final String ACTION_PLUS = SERVICE_PREFIX + ".ACTION_PLUS";
	private static final String ACTION_STOP = SERVICE_PREFIX + ".ACTION_STOP";

	/**
	 * Events broadcast to the app after state changes; none of them carry extras.
	 */
	public static final String EVENT_PLAY = SERVICE_PREFIX + ".EVENT_PLAY";
	public static final String EVENT_PAUSE = SERVICE_PREFIX + ".EVENT_PAUSE";
	public static final String EVENT_STOP = SERVICE_PREFIX + ".EVENT_STOP";

	public static final String EVENT_SET_VOLUME = SERVICE_PREFIX + ".EVENT_SET_VOLUME";
	/**
	 * All three volume events share one action string, so a receiver registered for any of them
	 * gets every volume change and cannot tell which kind it was.
	 */
	public static final String EVENT_RAISE_VOLUME = SERVICE_PREFIX + ".EVENT_SET_VOLUME";
	public static final String EVENT_LOWER_VOLUME = SERVICE_PREFIX + ".EVENT_SET_VOLUME";

	/**
	 * Sent from onPrepared when the real offset is zero or more, meaning audio starts at once and
	 * the other side has to wait.
	 */
	public static final String EVENT_VA_WAIT = SERVICE_PREFIX + ".EVENT_WAIT";

	public static final String EVENT_PREPARING = SERVICE_PREFIX + ".EVENT_PREPARING";
	public static final String EVENT_PREPARED = SERVICE_PREFIX + ".EVENT_PREPARED";
	public static final String EVENT_ERROR = SERVICE_PREFIX + ".EVENT_ERROR";

	/**
	 * Both delays are in milliseconds; only their difference of 13000 enters the offset math in
	 * getBaseOffset.
	 */
	public static final int DELAY_STREAM = 7000;
	public static final int DELAY_VA = 20000;

	/**
	 * Index into SecondScreenDataModel's radio list, -1 until LocalBinder.setStream sets it; any
	 * index outside the list makes getRadioStream throw.
	 */
	public int mRadioIndex;
	private AudioPlayer mPlayer;
	private LocalBinder mBinder;
	private ButtonsBroadcastReceiver mButtonsReceiver;
	private RemoteViews mPlayerNotificationView;
	private Handler mMainHandler;
	private AudioManager mAudioManager;
	/**
	 * Shared by the preparing and the buffering trackers, so a later startTrackingTime overwrites
	 * an earlier start.
	 */
	private long mStartTime;
	/**
	 * Milliseconds from onPreparing to onPrepared, then overwritten by each rebuffering span;
	 * release() sets it back to 0.
	 */
	private long mBufferingTime;
	/**
	 * Static, so the offset is kept across service instances in the same process; it moves in 1000
	 * ms steps.
	 */
	public static int mUserOffset = 0;

	/**
	 * Posted by onPrepared to resume a stream held for a negative offset; stop, pause and the call
	 * listener remove it so a stopped stream does not start again.
	 */
	private Runnable mResumeStreamRunnable;

	/**
	 * Rebuilds the player for the current index so a changed mUserOffset is applied. A radio never
	 * played, or stopped, is left so and takes the offset on its next play. The checked
	 * StreamNotFoundException cannot leave run(), so it is rethrown wrapped in
	 * PlatformErrorException.
	 */
	private Runnable mPlayDelayedRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPlayer == null || mPlayer.getState() == AudioPlayer.State.STOPPED || mPlayer.getState() == AudioPlayer.State.END)
				return;
			try {
				Radio stream = getRadioStream(mRadioIndex);
				showPlayerNotificationView(ACTION_PLAY, stream);
				release();
				start();
			} catch (StreamNotFoundException e) {
				e.printStackTrace();
				PlatformErrorException pe = new PlatformErrorException();
				pe.initCause(e);
				throw pe;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMainHandler = new Handler();
		mBufferingTime = 0;
		// -1 marks that no stream has been chosen yet.
		mRadioIndex = -1;
		mStartTime = 0;
		mPlayer = null;

		// Created once per service, so the removeCallbacks calls in stop, pause and the call
		// listener match the instance posted in onPrepared.
		mResumeStreamRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// A failure here is only printed, and the stream stays paused.
					doPlay();
				} catch (StreamNotFoundException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The button receiver lives only while bound: it is registered here and unregistered in
		// onUnbind.
		IntentFilter buttonsFilter = new IntentFilter();
		buttonsFilter.addAction(ACTION_PLAY);
		buttonsFilter.addAction(ACTION_PAUSE);
		buttonsFilter.addAction(ACTION_MINUS);
		buttonsFilter.addAction(ACTION_PLUS);
		buttonsFilter.addAction(ACTION_STOP);
		mButtonsReceiver = new ButtonsBroadcastReceiver(this);
		registerReceiver(mButtonsReceiver, buttonsFilter);

		// Each bind gets a new binder, so its radio-changed flag starts false.
		mBinder = new LocalBinder(this);
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		unregisterReceiver(mButtonsReceiver);
		// With the view dropped, the next play builds a new RemoteViews, and a pause before that
		// leaves the notification untouched.
		mPlayerNotificationView = null;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending runnable, both the delayed rebuild and the resume.
		mMainHandler.removeCallbacksAndMessages(null);
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		super.onDestroy();
	}

	/**
	 * The stream is looked up first, so an unset or out-of-range index throws before the
	 * notification or the player changes.
	 */
	private void doPlay() throws StreamNotFoundException {
		Radio stream = getRadioStream(mRadioIndex);

		showPlayerNotificationView(ACTION_PLAY, stream);

		if (mPlayer == null) {
			// A first play builds a player for the current index anyway, so any pending change
			// flag is cleared.
			mBinder.setRadioChanged(false);
			start();
		} else {
			// Numeric player state codes reported by AudioPlayer.getState()
			switch (mPlayer.getState()) {
			// These states are only logged; the play broadcast below is still sent.
			case 7:
				Log.d(TAG, "Play pressed on ERROR state");
				break;

			case 0:
				Log.d(TAG, "Play pressed on IDLE state");
				break;

			case 1:
				Log.d(TAG, "Play pressed on INITIALIZED state");
				break;

			case 3:
				Log.d(TAG, "Play pressed on PREPARED state");
				break;

			case 2:
				// Rebuilds only when a new radio was selected; otherwise the return also skips the
				// EVENT_PLAY broadcast.
				if (mBinder != null && mBinder.hasRadioChanged()) {
					mBinder.setRadioChanged(false);
					start();
				} else
					return;
				break;

			case 5:
				showPlayerNotificationView(ACTION_PLAY, stream);

				// A new radio gets an autostarting player; otherwise the existing player simply
				// resumes.
				if (mBinder != null && mBinder.hasRadioChanged()) {
					mBinder.setRadioChanged(false);
					prepareStream(true);
				} else
					mPlayer.start();
				break;

			case 4:
				// Without a radio change nothing happens to the player, but EVENT_PLAY is still
				// sent.
				if (mBinder != null && mBinder.hasRadioChanged()) {
					mBinder.setRadioChanged(false);
					start();
				}
				break;

			case 9:
				Log.d(TAG, "Play pressed on PLAYBACK_COMPLETED state");
				break;

			case 8:
				Log.d(TAG, "Play pressed on END state");
				// A player in END state is rebuilt from the current index.
				start();
				break;

			case 6:
				start();
				break;

			default:
				Log.d(TAG, "Play pressed on UNKNOWN state");
				break;
			}
		}

		// Reached by every branch except the unchanged case 2.
		sendPlayBroadcast();
	}

	private void sendPlayBroadcast() {
		Intent intent = new Intent(EVENT_PLAY);
		sendBroadcast(intent);
	}

	private void doPause() {
		// No stream is passed, because the pause branch never loads an icon.
		showPlayerNotificationView(ACTION_PAUSE, null);
		pause();
		sendPauseBroadcast();
	}

	private void sendPauseBroadcast() {
		Intent intent = new Intent(EVENT_PAUSE);
		sendBroadcast(intent);
	}

	public void doStop() {
		// The stop branch of showPlayerNotificationView removes the foreground notification before
		// the player stops.
		showPlayerNotificationView(ACTION_STOP, null);
		stop();
		sendStopBroadcast();
	}

	private void sendStopBroadcast() {
		Intent intent = new Intent(EVENT_STOP);
		sendBroadcast(intent);
	}

	private void goBackward() {
		// Each tap moves the offset by one second, and the player is rebuilt two seconds after the
		// last tap.
		mUserOffset -= 1 * 1000;
		resetStartDelayed();
	}

	private void goForward() {
		mUserOffset += 1 * 1000;
		resetStartDelayed();
	}

	public int doGetMaxVolume() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int doGetVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void doSetVolume(int volume, boolean showUI) {
		// Only the upper bound is applied: 20 with a maximum of 15 becomes 15.
		volume = Math.min(volume, doGetMaxVolume());

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, showUI ? AudioManager.FLAG_SHOW_UI : 0);

		sendSetVolumeBroadcast();
	}

	private void sendSetVolumeBroadcast() {
		Intent intent = new Intent(EVENT_SET_VOLUME);
		sendBroadcast(intent);
	}

	public int doRaiseVolume(boolean showUI) {
		// The volume is read back after adjusting, so the result reflects the system's step size
		// and limits.
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
				showUI ? AudioManager.FLAG_SHOW_UI : 0);

		sendRaiseVolumeBroadcast();

		return doGetVolume();
	}

	private void sendRaiseVolumeBroadcast() {
		Intent intent = new Intent(EVENT_SET_VOLUME);
		sendBroadcast(intent);
	}

	public int doLowerVolume(boolean showUI) {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
				showUI ? AudioManager.FLAG_SHOW_UI : 0);

		sendLowerVolumeBroadcast();

		return doGetVolume();
	}

	private void sendLowerVolumeBroadcast() {
		Intent intent = new Intent(EVENT_SET_VOLUME);
		sendBroadcast(intent);
	}

	private void resetStartDelayed() {
		// Removing first makes this a debounce: three taps within two seconds give one rebuild
		// with the offset moved by 3000.
		mMainHandler.removeCallbacks(mPlayDelayedRunnable);
		mMainHandler.postDelayed(mPlayDelayedRunnable, 2 * 1000);
	}

	private void stop() {
		// The pending resume is cancelled first so that a stream held paused does not restart
		// after the stop.
		mMainHandler.removeCallbacks(mResumeStreamRunnable);
		if (mPlayer != null)
			mPlayer.stop();

		// The call watch ends here, so a later call does not prepare the stream again.
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		// release() keeps the mPlayer reference, so a later doPlay goes through the state switch
		// rather than the null branch.
		release();
	}

	private void start() throws StreamNotFoundException {
		// The call watch is registered before the player is built, and the player is built with
		// autostart false; playback begins in onPrepared.
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		prepareStream(false);
	}

	private void pause() {
		// A pending resume is cancelled so the paused stream stays paused.
		mMainHandler.removeCallbacks(mResumeStreamRunnable);
		if (mPlayer != null)
			mPlayer.pause();
	}

	/**
	 * ACTION_PLAY builds or updates the view and posts it, ACTION_PAUSE swaps the images on an
	 * existing view, and ACTION_STOP drops the notification. The stream is used only to load the
	 * station icon.
	 */
	private void showPlayerNotificationView(String action, Radio stream) {
		if (action.equals(ACTION_PLAY)) {
			// While playing, the play/pause button sends ACTION_PAUSE.
			Intent playIntent = new Intent(ACTION_PAUSE);
			// Request code 0 is shared by every button, but intents with different actions do not
			// match, so each action keeps its own PendingIntent.
			PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0, playIntent, 0);

			// The RemoteViews object is reused so that the pause branch can edit the same view.
			if (mPlayerNotificationView == null)
				mPlayerNotificationView = new RemoteViews(getPackageName(),
						R.layout.layout_notification_player);

			mPlayerNotificationView.setOnClickPendingIntent(R.id.radio_button_play_pause, playPendingIntent);

			if (stream != null) {
				// The icon loads asynchronously; the bitmap is set on the shared RemoteViews and
				// appears with the next showOrUpdateNotification call.
				final AsyncImageView asyncImageView = new AsyncImageView(this);
				asyncImageView.setOnImageLoadedListener(new AsyncImageView.OnImageLoadedListener() {
					@Override
					public void onImageLoaded(boolean success) {
						Log.d("Stream", "onImageLoaded");
						Bitmap bitmap = ((BitmapDrawable) asyncImageView.getDrawable()).getBitmap();
						mPlayerNotificationView.setImageViewBitmap(R.id.radio_station_icon, bitmap);
					}
				});

				SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
				imageLoader.loadRadioMenuImage(asyncImageView, stream.getIconMenu());
			}

			mPlayerNotificationView.setImageViewResource(R.id.radio_button_back,
					R.drawable.ico_radio_back_not_pressed);
			bindActionWithView(ACTION_MINUS, R.id.radio_button_back);

			mPlayerNotificationView.setImageViewResource(R.id.radio_button_forward,
					R.drawable.ico_radio_forward_not_pressed);
			bindActionWithView(ACTION_PLUS, R.id.radio_button_forward);

			mPlayerNotificationView.setImageViewResource(R.id.radio_button_play_pause,
					R.drawable.ico_radio_pause_not_pressed);

			mPlayerNotificationView.setImageViewResource(R.id.radio_button_stop,
					R.drawable.ico_radio_stop_not_pressed);
			bindActionWithView(ACTION_STOP, R.id.radio_button_stop);

			showOrUpdateNotification();
		} else if (action.equals(ACTION_PAUSE) && mPlayerNotificationView != null) {
			// Only the images change here. The back, forward and stop click intents bound in the
			// play branch stay attached. With no view, nothing was played since the bind and there
			// is no notification to change.
			mPlayerNotificationView.setImageViewResource(R.id.radio_button_back, R.drawable.ico_radio_back_disabled);

			mPlayerNotificationView.setImageViewResource(R.id.radio_button_forward,
					R.drawable.ico_radio_forward_disabled);

			mPlayerNotificationView.setImageViewResource(R.id.radio_button_play_pause,
					R.drawable.ico_radio_play_not_pressed);
			bindActionWithView(ACTION_PLAY, R.id.radio_button_play_pause);

			mPlayerNotificationView.setImageViewResource(R.id.radio_button_stop, R.drawable.ico_radio_stop_disabled);

			showOrUpdateNotification();
		} else if (action.equals(ACTION_STOP)) {
			// The notification is removed together with the foreground status; stream is not used
			// here.
			stopForeground(true);
		}
	}

	private void showOrUpdateNotification() {
		Intent notificationIntent = new Intent(this, RadioPlayerActivity.class);
		// A tap reopens RadioPlayerActivity for the current index, and these flags reuse an
		// instance already on top instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra(getString(R.string.ARG_RADIO_ID), mRadioIndex);

		// Extras do not count when PendingIntents are matched, so mRadioIndex as the request code
		// keeps each radio's content intent apart.
		Notification notification = new NotificationCompat.Builder(this)
				.setContentIntent(PendingIntent.getActivity(this, mRadioIndex, notificationIntent, 0))

				.setSmallIcon(R.drawable.ic_stat_notify_default)

				.setContent(mPlayerNotificationView).build();

		startForeground(NOTIFICATION_ID, notification);
	}

	private void bindActionWithView(String intentAction, int viewId) {
		Intent intent = new Intent(intentAction);
		// The same request code 0 applies here; the action string alone tells the PendingIntents
		// apart.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		mPlayerNotificationView.setOnClickPendingIntent(viewId, pendingIntent);
	}

	private class ButtonsBroadcastReceiver extends BroadcastReceiver {
		private final AudioPlayerService mPlayerService;

		public ButtonsBroadcastReceiver(AudioPlayerService playerService) {
			mPlayerService = playerService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The checked StreamNotFoundException cannot leave onReceive, so it is wrapped in
			// PlatformErrorException and rethrown.
			try {
				handleIntentAction(intent.getAction());
			} catch (StreamNotFoundException e) {
				e.printStackTrace();
				PlatformErrorException pe = new PlatformErrorException();
				pe.initCause(e);
				throw pe;
			}
		}

		private void handleIntentAction(String action) throws StreamNotFoundException {
			// Null or empty actions are ignored, and so is any action outside the five buttons.
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(ACTION_PLAY))
					mPlayerService.doPlay();
				else if (action.equals(ACTION_PAUSE))
					mPlayerService.doPause();
				else if (action.equals(ACTION_MINUS))
					mPlayerService.goBackward();
				else if (action.equals(ACTION_PLUS))
					mPlayerService.goForward();
				else if (action.equals(ACTION_STOP))
					mPlayerService.doStop();
			}
		}
	}

	/**
	 * Thrown by getRadioStream when the index is unset or outside the radio list.
	 */
	public static class StreamNotFoundException extends Exception {
		private static final long serialVersionUID = -3612352302806625884L;

		public StreamNotFoundException(String message) {
			super(message);
		}
	}

	public int getState() {
		// Reads mPlayer directly, unlike LocalBinder.getState, which returns 0 when there is no
		// player.
		return mPlayer.getState();
	}

	/**
	 * Only resets the buffering time and releases the player; the reference stays set.
	 */
	protected void release() {
		mBufferingTime = 0;
		if (mPlayer != null)
			mPlayer.release();
	}

	private long getBaseOffset() {
		// With a user offset of 0 this is 0 - (20000 - 7000) = -13000 ms.
		return getUserDelay() - (DELAY_VA - DELAY_STREAM);
	}

	private long getRealOffset() {
		// Continuing the example, 4000 ms of buffering gives -13000 + 4000 = -9000.
		return getBaseOffset() + mBufferingTime;
	}

	private long getUserDelay() {
		return mUserOffset;
	}

	private void sendPreparingBroadcast() {
		Intent intent = new Intent(EVENT_PREPARING);
		sendBroadcast(intent);
	}

	private void sendPreparedBroadcast() {
		Intent intent = new Intent(EVENT_PREPARED);
		sendBroadcast(intent);
	}

	private Radio getRadioStream(int index) throws StreamNotFoundException {
		List<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreams();
		// The list is read on every call; -1 and any index at or past its size are rejected.
		if (index > -1 && index < radios.size()) {
			return radios.get(index);
		} else {
			throw new StreamNotFoundException("Stream '" + index + "' does not exist or it is not set");
		}
	}

	/**
	 * Any old player is released before a new one is built for the current index, and autostart is
	 * passed straight to AudioPlayer.
	 */
	public void prepareStream(boolean autostart) throws StreamNotFoundException {
		Radio stream = getRadioStream(mRadioIndex);
		String url = stream.getUrl();

		if (mPlayer != null)
			mPlayer.release();

		mPlayer = new AudioPlayer(getApplication(), url, mPlayerListener, autostart);
	}

	private AudioPlayer.AudioPlayerListener mPlayerListener = new AudioPlayer.AudioPlayerListener() {

		@Override
		public void onPreparing() {
			Log.d(TAG, "mPlayerListener.onPreparing()");
			sendPreparingBroadcast();
			// Starts timing, so onPrepared can measure how long preparing took.
			startTrackingTime();
		}

		@Override
		public void onPrepared() {
			Log.d(TAG, "mPlayerListener.onPrepared()");
			sendPreparedBroadcast();

			// Preparing for 4 s with no user offset gives a real offset of -9000.
			mBufferingTime = stopTrackingTime();
			long realOffset = getRealOffset();

			Log.d(TAG, "Delay_Radio: " + (DELAY_STREAM / 1000) + " seconds");
			Log.d(TAG, "Delay_VA: " + (DELAY_VA / 1000) + " seconds");
			Log.d(TAG, "User_Offset: " + mUserOffset);
			Log.d(TAG, "Buffering_Time: " + (mBufferingTime / 1000) + " seconds");
			Log.d(TAG, "Real_Offset: " + realOffset);

			// A negative offset starts and then pauses the player, and doPlay resumes it after the
			// absolute value: -9000 resumes it 9 s later.
			if (realOffset < 0) {
				Log.d(TAG, "Audio stream buffering and waiting for Virtual Arena");
				mPlayer.start();
				mPlayer.pause();
				mMainHandler.postDelayed(mResumeStreamRunnable, Math.abs(realOffset));
			} else {
				// Zero or more: audio plays at once, and the app is told the other side must wait.
				mPlayer.start();
				notifyVaMustWait();
			}

			try {
				// The notification is refreshed so that it shows the playing controls once
				// preparing ends.
				Radio stream = getRadioStream(mRadioIndex);
				showPlayerNotificationView(ACTION_PLAY, stream);
			} catch (StreamNotFoundException e) {
				e.printStackTrace();
				PlatformErrorException pe = new PlatformErrorException();
				pe.initCause(e);
				throw pe;
			}
		}

		@Override
		public void onError() {
			Log.d(TAG, "mPlayerListener.onError()");
			sendErrorBroadcast();
			// release() resets the buffering time but leaves mPlayer set.
			release();
			Toast.makeText(AudioPlayerService.this, "Audio stream error", Toast.LENGTH_LONG).show();
		}

		private void sendErrorBroadcast() {
			Log.d(TAG, "mPlayerListener.sendErrorBroadcast()");
			Intent intent = new Intent(EVENT_ERROR);
			sendBroadcast(intent);
		}

		@Override
		public void onBufferingEnd() {
			Log.d(TAG, "mPlayerListener.onBufferingEnd()");
			// A rebuffering span replaces the earlier measurement, so LocalBinder.getDelay reports
			// the latest one.
			mBufferingTime = stopTrackingTime();
		}

		@Override
		public void onBufferingStart() {
			Log.d(TAG, "mPlayerListener.onBufferingStart()");
			startTrackingTime();
		}
	};

	protected void notifyVaMustWait() {
		Intent intent = new Intent(EVENT_VA_WAIT);
		sendBroadcast(intent);
	}

	protected void startTrackingTime() {
		mStartTime = getMilliTime();
		Log.v(TAG, "startTrackingDelay()");
	}

	protected long stopTrackingTime() {
		long currentTime = getMilliTime();
		// Elapsed milliseconds since the most recent startTrackingTime call.
		long trackedTime = currentTime - mStartTime;

		Log.v(TAG, "endTrackingDelay()");

		Log.v(TAG, "Tracked time = " + (trackedTime / 1000) + " seconds");

		return trackedTime;
	}

	private long getMilliTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Starts at IDLE, so an IDLE report with no call before it restarts nothing.
	 */
	int mLastPhoneState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * Registered in start() and removed in stop() and onDestroy(). Ringing and off-hook stop
	 * playback (and a pending resume) and record the state.
	 */
	PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			// The player is stopped directly rather than through stop(), so this listener stays
			// registered for the later IDLE report.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				mLastPhoneState = TelephonyManager.CALL_STATE_RINGING;
				mMainHandler.removeCallbacks(mResumeStreamRunnable);
				showPlayerNotificationView(ACTION_STOP, null);
				mPlayer.stop();
				sendStopBroadcast();
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				try {
					Radio stream = getRadioStream(mRadioIndex);
					// Only a return from RINGING or OFFHOOK restarts the stream.
					if (mLastPhoneState != TelephonyManager.CALL_STATE_IDLE) {
						mLastPhoneState = TelephonyManager.CALL_STATE_IDLE;

						showPlayerNotificationView(ACTION_PLAY, stream);

						// Built with autostart false; playback begins and is timed again in
						// onPrepared.
						prepareStream(false);

						sendPlayBroadcast();
					}
				} catch (StreamNotFoundException e) {
					// With no valid stream to restart, the service shows stopped instead.
					showPlayerNotificationView(ACTION_STOP, null);
					sendStopBroadcast();
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				mLastPhoneState = TelephonyManager.CALL_STATE_OFFHOOK;
				mMainHandler.removeCallbacks(mResumeStreamRunnable);
				showPlayerNotificationView(ACTION_STOP, null);
				mPlayer.stop();
				sendStopBroadcast();
			}

			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Binder that lets bound clients control playback, stream selection and volume.
	 */
	public class LocalBinder extends Binder {
		private final AudioPlayerService mPlayerService;
		/**
		 * Set by setStream when the index changes and cleared by doPlay when it acts on the
		 * change.
		 */
		private boolean mRadioChanged;

		public LocalBinder(AudioPlayerService playerService) {
			mPlayerService = playerService;
		}

		public Long getDelay() {
			// Real offset in milliseconds, updated by each buffering measurement.
			return getRealOffset();
		}

		public Long getUserDelay() {
			return AudioPlayerService.this.getUserDelay();
		}

		public int getState() {
			// 0 when no player exists yet.
			return mPlayer != null ? mPlayer.getState() : 0;
		}

		public boolean hasRadioChanged() {
			return mRadioChanged ? true : false;
		}

		public void setRadioChanged(boolean radioChanged) {
			mRadioChanged = radioChanged;
		}

		public void setStream(int stream) {
			// Choosing the current index again leaves the flag unset, so the next play does not
			// rebuild the player.
			if (stream != AudioPlayerService.this.mRadioIndex) {
				AudioPlayerService.this.mRadioIndex = stream;
				mRadioChanged = true;
			}
		}

		public int getCurrentStream() {
			return AudioPlayerService.this.mRadioIndex;
		}

		public int getMaxVolume() {
			return mPlayerService.doGetMaxVolume();
		}

		public int getCurrentVolume() {
			return mPlayerService.doGetVolume();
		}

		public void setCurrentVolume(int volume, boolean showUI) {
			mPlayerService.doSetVolume(volume, showUI);
		}

		public int lowerVolume(boolean showUI) {
			return mPlayerService.doLowerVolume(showUI);
		}

		public int raiseVolume(boolean showUI) {
			return mPlayerService.doRaiseVolume(showUI);
		}

		public void play() throws StreamNotFoundException {
			// Throws when no valid stream index has been set.
			mPlayerService.doPlay();
		}

		public void pause() {
			mPlayerService.doPause();
		}

		public void goBackward() {
			mPlayerService.goBackward();
		}

		public void goForward() {
			mPlayerService.goForward();
		}

		public void stop() {
			mPlayerService.doStop();
		}
	}
}

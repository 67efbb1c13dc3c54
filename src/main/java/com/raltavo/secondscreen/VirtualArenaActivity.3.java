package com.raltavo.secondscreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.melsarex.blitfeedback.FeedbackManager;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.services.NotificationsSocketService;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.LiveSocket;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestManager;
import com.raltavo.secondscreen.view.PrimaryActivity;
import java.util.Locale;

/**
 * Screen that renders the match in OpenGL and keeps it fed from polling, a live socket and a bound
 * notifications service. Everything it starts in onResume is torn down in onPause, so one visit
 * can repeat many times over the activity's life.
 */
public class VirtualArenaActivity extends RadioBindedActivity  implements VirtualArenaAssetLoaderCallback, VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener {

	// Constants --------------------------------------------------------------------------------------------------------------------------------

	private static final String TAG = VirtualArenaActivity.class.getSimpleName();

	// Views ------------------------------------------------------------------------------------------------------------------------------------

	private GLSurfaceView mGLSurfaceView;
	private ProgressDialog mLoadingDialog;

	// Assets -----------------------------------------------------------------------------------------------------------------------------------

	private SoundPool mSoundPool;

	// Managers ---------------------------------------------------------------------------------------------------------------------------------

	private VirtualArenaAssetLoader mAssetLoader;
	private VirtualArenaRequestManager mRequestManager;
	private SecondScreenImageLoader mImageLoader;

	// Handlers ---------------------------------------------------------------------------------------------------------------------------------

	private Handler mGameStatePollingHandler = new Handler();
	private Handler mPlayerStatsPollingHandler = new Handler();
	private Handler mMainHandler = new Handler();
	private Handler mGameLogicPollingHandler = new Handler();
	private Handler mLineupHandler = new Handler();
	
	// Members ----------------------------------------------------------------------------------------------------------------------------------

	private int mGameId;
	private int mSeason;
	private int mCompetitionId;	
	private boolean mVirtualArenaInitialized;
	private NotificationsSocketService.NotificationsSocketBinder mNotificationsSocketBinder;
	private long mLastGameStateRefresh;
	private long mLastPlayerStatsRefresh;
	private boolean mNoMoreRequestsCalled;
	private float mDeviceDensity;
	private int mTapMovementOffsetPx;
	private boolean mSavedOptaGameRunning;
	private boolean mSavedTracabGameRunning;	
	private boolean mClosingVirtualArena;
	private boolean mBackPressed = false;
	private LiveSocket mLiveSocket;
	private boolean mLineup;
	private LineupAnimationState mLineupAnimationState;
			
	// Touch ------------------------------------------------------------------------------------------------------------------------------------

	private TouchMode mMode = TouchMode.ZOOM;
	private float mOldDistance;
	private int mOldX;
	private int mOldY;
	private int mStartX;
	private int mStartY;
	private boolean mInfoHidden = true;

	// Enums ------------------------------------------------------------------------------------------------------------------------------------

	// Touch types
	private enum TouchMode {
		NONE, DRAG, ZOOM, PAN, TAP
	}
	
	// Lineup animation states
	private enum LineupAnimationState {
		LAS_DISABLED,
		LAS_ENTERING_HOME,
		LAS_SHOWING_HOME_FULL,
		LAS_ENTERING_VISITOR,
		LAS_SHOWING_VISITOR_FULL,
		LAS_SOON
	}

	// Methods ----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart - " + Thread.currentThread().getName());
	}
	
	/**
	 * Runs on every resume, not once. It resets the closing, initialized and no-more-requests
	 * flags, shows both loading overlays again, recreates sounds and adds the three pending
	 * requests again.
	 */
	protected void initialize() {

		// VA is not being closed
		mClosingVirtualArena = false;

		// VA is not initialized
		mVirtualArenaInitialized = false;

		// No more requests not called
		mNoMoreRequestsCalled = false;

		// Loading animation duration
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		// A zero duration makes the overlays appear fully opaque at once rather than fading in.
		alpha.setDuration(0);

		// First loading dialog
		View firstLoadingOverlay = findViewById(R.id.first_loading_screen);
		firstLoadingOverlay.startAnimation(alpha);
		firstLoadingOverlay.setVisibility(View.VISIBLE);

		// Loading overlay
		View loadingOverlay = findViewById(R.id.loading_screen);
		loadingOverlay.startAnimation(alpha);
		loadingOverlay.setVisibility(View.VISIBLE);

		// Initialize sounds
		initSounds();

		// Get teams match stats
		requestTeamsMatchStats();

		// Requests radio streams
		requestRadioStreams();

		// Keep device screen on (disable dimming & locking)
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Add requests to the manager and wait for them to be removed
		mRequestManager.addRequest("RequestResources");
		// These names must match the strings later passed to removeRequest exactly; "RequestAds"
		// is removed in adsReceived.
		mRequestManager.addRequest("RequestAds");
		mRequestManager.addRequest("Load OpenGL");

		// attach feedback activity
		FeedbackManager.getInstance().attachActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Check if game was not in splash screen
		if ( ! SecondScreenDataModel.getInstance().getSplashDone()) {
			
			// Splash was not done, launch splash screen
			PrimaryActivity.launchMainActivity(this, SplashActivity.class);

		} else {
		
			Log.d(TAG, "onResume - " + Thread.currentThread().getName());
		
			// Must come before the polling and socket set-up below, because it clears
			// mClosingVirtualArena and recreates the sound pool that onPause released.
			initialize();
	
			mBackPressed = false;
	
			mGLSurfaceView.onResume();

			// Setup game state polling
			mGameStatePollingHandler.postDelayed(new GameStatePollingRunnable(), 5000);
	
			// Setup player stats polling
			mPlayerStatsPollingHandler.postDelayed(new PlayerStatsPollingRunnable(), 1000);
	
			// Setup game logic polling
			mGameLogicPollingHandler.postDelayed(new GameLogicPollingThread(), 250);
	
			// Connect to Socket
			mLiveSocket = new LiveSocket();
			mLiveSocket.setListener(new SocketListener());
			// A flag picks the simulator endpoint over the live host; both get the same game id.
			if (SettingsManager.CONNECT_TO_TRACAB_SIMULATOR) {
				mLiveSocket.connectToHost(SettingsManager.SIMULATOR_TRACAB_IP, SettingsManager.SIMULATOR_TRACAB_PORT, mGameId);
			}
			else {
				mLiveSocket.connectToHost(SettingsManager.LIVE_SOCKET_HOST, SettingsManager.LIVE_SOCKET_PORT, mGameId);
			}
	
			// Connect to NotificationsService
			Intent notificationsSocketIntent = new Intent(this, NotificationsSocketService.class);
			// The service gets competition, season and match id under the same string-resource
			// keys used elsewhere for these arguments.
			notificationsSocketIntent.putExtra(getString(R.string.ARG_COMPETITION), mCompetitionId);
			notificationsSocketIntent.putExtra(getString(R.string.ARG_SEASON), mSeason);
			notificationsSocketIntent.putExtra(getString(R.string.ARG_MATCH_ID), mGameId);
			bindService(notificationsSocketIntent, mNotificationSocketServiceConnection, Context.BIND_AUTO_CREATE);
	
			// Restore game settings
			restoreSettings();
	
			// Register a broadcast receiver for incoming notifications
			registerReceiver(mVirtualArenaNotificationReceiver, new IntentFilter(getString(R.string.ARG_INTENT_ACTION_VA)));
				
		}
	}

	@Override
	protected void onPause() {
		
		Log.d(TAG, "onPause - " + Thread.currentThread().getName());
		
		// The GL view is paused first, before super.onPause and before any other teardown.
		mGLSurfaceView.onPause();
		
		Log.d(TAG, "onPause after mGLSurfaceView.onPause() - " + Thread.currentThread().getName());
		
		super.onPause();
		
		Log.d(TAG, "onPause - " + Thread.currentThread().getName());

		// Remove polling handler callbacks
		mGameStatePollingHandler.removeCallbacksAndMessages(null);
		
		Log.d(TAG, "onPause after mGameStatePollingHandler.removeCallbacksAndMessages(null) - " + Thread.currentThread().getName());
		
		mGameLogicPollingHandler.removeCallbacksAndMessages(null);
		
		Log.d(TAG, "onPause after mGameLogicPollingHandler.removeCallbacksAndMessages(null) - " + Thread.currentThread().getName());
		
		// Disconnect Socket
		mLiveSocket.nonBlockingDisconnectSocket();
		
		Log.d(TAG, "onPause after mLiveSocket.nonBlockingDisconnectSocket() - " + Thread.currentThread().getName());

		// Remove handler callbacks
		mMainHandler.removeCallbacksAndMessages(null);
		
		Log.d(TAG, "onPause after mMainHandler.removeCallbacksAndMessages(null) - " + Thread.currentThread().getName());

		// Disconnect NotificationsService
		mNotificationsSocketBinder.nonBlockingDisconnectSocket();

		Log.d(TAG, "onPause after mNotificationsSocketBinder.nonBlockingDisconnectSocket() - " + Thread.currentThread().getName());
		
		unbindService(mNotificationSocketServiceConnection);

		// Mark the VA as closing
		mClosingVirtualArena = true;

		// Stop music and delete sounds
		mSoundPool.release();
		// Set to null after release so the released pool is not reused; initSounds in initialize
		// builds a new one on the next resume.
		mSoundPool = null;

		Log.d(TAG, "onPause after mSoundPool.release()- " + Thread.currentThread().getName());
		
		// Clear keep screen on
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.d(TAG, "onPause after getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) - " + Thread.currentThread().getName());
		Log.d(TAG, "onPause finished - " + Thread.currentThread().getName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop - " + Thread.currentThread().getName());
		// detach feedback activity
		FeedbackManager.getInstance().detachActivity(this);
		Log.d(TAG, "onStop after FeedbackManager.getInstance().detachActivity(this) - " + Thread.currentThread().getName());
		// Broadcast receiver no longer needed
		unregisterReceiver(mVirtualArenaNotificationReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy - " + Thread.currentThread().getName());
		mAssetLoader = null;
		mRequestManager = null;
		
	}

	@Override
	public void onBackPressed() {
		
		// Back closes the topmost panel first, in this order: info, settings, radio list, then the
		// menu. Only when all are hidden does it leave the screen.
		View settingsLayout = findViewById(R.id.settings_layout);
		View infoLayout = findViewById(R.id.info_layout);
		View radioListLayout = findViewById(R.id.radio_list_layout);
		
		if (infoLayout.getVisibility() == View.VISIBLE) {
			openCloseInfo(R.string.kHomeTitle, "info_va.html");
		} else if (settingsLayout.getVisibility() == View.VISIBLE) {
			openCloseSettings();
		} else if (radioListLayout.getVisibility() == View.VISIBLE) {
			openCloseRadioList();
		} else if(!mInfoHidden) {
			menuOpenClose();
		} else {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(),
					String.format(Locale.US, "%s-Close", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			
			// Go back, to home activity if this is the last one
	        if (SystemUtils.isLastActivity(this)) {
	        	// When this is the last activity, back opens home instead of exiting the app.
	        	launchHomeActivity();
	        } else 
	        {
	        	mBackPressed = true;
	        	super.onBackPressed();
	        }
		}
		
	}
	
	public void launchHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		// Clears the task so home replaces this screen, with no transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);  
        finish();		
	}

	public String getAnalyticsCategory() {
		return "VirtualArena";
	}

	public String getAnalyticsKey() {
		return "VA";
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Finger distance divided by screen density, so pinch speed is the same on all screens.
		// For example, 300 px apart at density 2.0 gives 150.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y) / mDeviceDensity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are consumed but ignored while closing or before the arena is initialized.
		if (!mClosingVirtualArena) {
			if (mVirtualArenaInitialized) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				Log.v("[TrackRenderer][onTouch", "Action: " + event.getAction() + " PointerCount: " + event.getPointerCount());

				// Stop mode
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (mMode == TouchMode.TAP) {
						showHideOptions();
					}

					// After a lift the mode drops to ZOOM, not NONE. A lone finger still down
					// after a pinch then switches straight to PAN on its next move.
					mMode = TouchMode.ZOOM;
					SecondScreenLib.setPinching(false);
					SecondScreenLib.setTouching(false);

				} else {

					// Start mode
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mMode = TouchMode.TAP;
						mStartX = x;
						mStartY = y;
					}

					// Determine mode
					if (event.getPointerCount() == 1) {
						// A tap becomes a pan only after moving more than mTapMovementOffsetPx on
						// both axes. The early return stores the start point without sending a
						// delta, so panning does not jump.
						if (mMode == TouchMode.ZOOM || (mMode == TouchMode.TAP && Math.abs(mStartX - x) > mTapMovementOffsetPx && Math.abs(mStartY - y) > mTapMovementOffsetPx)) {
							mMode = TouchMode.PAN;
							SecondScreenLib.setPinching(false);
							SecondScreenLib.setTouching(true);
							mOldX = x;
							mOldY = y;
							return true;
						}
					} else if (event.getPointerCount() == 2 && (mMode == TouchMode.PAN || mMode == TouchMode.TAP)) {
						mMode = TouchMode.ZOOM;
						SecondScreenLib.setPinching(true);
						SecondScreenLib.setTouching(false);
					}

					// Function
					if (mMode == TouchMode.ZOOM) {

						// This is sent on every zoom move event, not once per gesture.
						Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Zoom", getAnalyticsKey()),
								String.format(Locale.US, "%d", mGameId));

						float newDist = spacing(event);
						// On the event where a finger goes down or up, the distance only resets
						// the baseline and no scale is sent. This stops the zoom jumping. For
						// example, going from 120 to 144 gives a delta of 24, and 1 + 24/240 =
						// 1.1.
						if ((event.getAction() & 0xf) != MotionEvent.ACTION_POINTER_UP
								&& (event.getAction() & 0xf) != MotionEvent.ACTION_POINTER_DOWN) {
							float pinchDeltaScale = newDist - mOldDistance;
							float newDistDevDouble = (float) 240.0;
							pinchDeltaScale = 1 + pinchDeltaScale / newDistDevDouble;
							SecondScreenLib.setGesturePinchDeltaScale(pinchDeltaScale);
							mOldDistance = newDist;
						}

						// After a finger goes down, the baseline is its new spacing. After one
						// lifts, the old baseline is kept.
						if ((event.getAction() & 0xf) != MotionEvent.ACTION_POINTER_UP) {
							mOldDistance = newDist;
						}

					} else if (mMode == TouchMode.PAN) {

						Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Pan", getAnalyticsKey()),
								String.format(Locale.US, "%d", mGameId));

						// Pan deltas are raw screen pixels, with no density scaling, unlike the
						// pinch spacing.
						float panDeltaX = x - mOldX;
						float panDeltaY = y - mOldY;												
						
						SecondScreenLib.addGesturePanDeltaX(panDeltaX);
						SecondScreenLib.addGesturePanDeltaY(panDeltaY);
					}

					mOldX = x;
					mOldY = y;

				}
			}
		}
		return true;
	}
	
	/**
	 * Stamps the refresh time before handing the current state to the lib.
	 */
	private void initialGameState() {
		// Initial game state
		mLastGameStateRefresh = SystemClock.uptimeMillis();
		gameStateReceived();
	}

	/**
	 * Posted on mMainHandler, so a send still pending is dropped by removeCallbacksAndMessages in
	 * onPause.
	 */
	private void requestNewGameState() {
		Log.d(TAG, "Game state requested");
		mMainHandler.post( new Runnable() {
			@Override
			public void run() {
				SecondScreenServerInterface.getInstance().sendGameState(VirtualArenaActivity.this, mSeason, mCompetitionId, mGameId, new GameStateResponseReceived(VirtualArenaActivity.this, mSeason, mCompetitionId, mGameId));
			}
		});
	}

	private void gameStateReceived() {
		Log.d(TAG, "Game state received");
		// Ignored once onPause has marked the screen as closing.
		if (!mClosingVirtualArena) {
			
			// Pass the game state to the lib
			SecondScreenLib.setGameState(getGameState());
			
			// Update lineup teams crests
			mMainHandler.post( new Runnable() {
				@Override
				public void run() {
					GameState gameState = getGameState();
					
					// Load stats crests
					AsyncImageView homeLineupCrestImageView = (AsyncImageView) findViewById(R.id.home_lineup_crest_stats);
					mImageLoader.loadTeamCrest(homeLineupCrestImageView, gameState.getHome().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
					AsyncImageView awayLineupCrestImageView = (AsyncImageView) findViewById(R.id.away_lineup_crest_stats);
					mImageLoader.loadTeamCrest(awayLineupCrestImageView, gameState.getAway().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
					
					// Load lineup crests
					AsyncImageView lineupContentHomeLineupCrestImageView = (AsyncImageView) findViewById(R.id.lineup_away_lineup_crest);
					// Each crest follows its view id: lineup_away_lineup_crest gets the away team
					// and lineup_home_lineup_crest the home team.
					mImageLoader.loadTeamCrest(lineupContentHomeLineupCrestImageView, gameState.getAway().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
					AsyncImageView lineupContentAwayLineupCrestImageView = (AsyncImageView) findViewById(R.id.lineup_home_lineup_crest);
					mImageLoader.loadTeamCrest(lineupContentAwayLineupCrestImageView, gameState.getHome().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
				}
			});

		}
	}
	
	public void updatePlayerStats() {
		// Setting the last refresh time to zero marks the player stats as never refreshed.
		mLastPlayerStatsRefresh = 0;
	}

	private void requestTeamsMatchStats() {
		mMainHandler.post( new Runnable() {
			@Override
			public void run() {
				SecondScreenServerInterface.getInstance().sendTeamsMatchStats(VirtualArenaActivity.this, mSeason, mCompetitionId, mGameId,
						new TeamsMatchStatsResponseReceived(VirtualArenaActivity.this, mSeason, mCompetitionId, mGameId));
			}
		});
	}

	private void requestRadioStreams() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				SecondScreenServerInterface.getInstance().sendRadioStreams(VirtualArenaActivity.this, new RadioStreamsResponseReceived(VirtualArenaActivity.this));
	    	}
		});
	}
	
	/**
	 * Lineup overlay rules. It applies only before kickoff when both formations are set, where 0
	 * means missing. Within 5 minutes (remaining time under 300000 ms) it shows LAS_SOON once for
	 * 10 seconds. mSavedOptaGameRunning latches that it is inside the window, so later polls do
	 * not show it again.
	 */
	private void updateOverlaysButtonsToolbarInGameLogicPolling(GameState gameState) {
		
		// if 5 minutes to start -> show 10 seconds lineup overlay
		// if game started -> hide overlay
		// if formation missing -> hide overlay
		if (!mClosingVirtualArena) {
			
			// Check for game running
			boolean isPreMatch = gameState.getMatchData().getPeriod().equalsIgnoreCase("PreMatch") ? true : false;
			boolean isFormationAvailable = gameState.getHome().getFormationUsed() != 0 && gameState.getAway().getFormationUsed() != 0 ? true : false;
				
			// Add lineup overlay countdown
			if (isPreMatch && isFormationAvailable) {
				
				if (gameState.getRemainingTimeFromNow() < 5 * 60 * 1000) {
					if ( ( ! mVirtualArenaInitialized) || SecondScreenLib.isGameRunning()) {
						// Game started and V.A. initialized or V.A. not initialized
						if (mLineupAnimationState != LineupAnimationState.LAS_DISABLED) {
							// Disable lineup animation
							mLineupAnimationState = LineupAnimationState.LAS_DISABLED;
							updateOverlays(gameState);
						}
					} else {
						// V.A. initialized and game not running yet
						if ( ! mSavedOptaGameRunning) {
							// Show lineup overlay animation for 10 seconds (only once)
							mLineup = false;
							mLineupAnimationState = LineupAnimationState.LAS_SOON;
							updateOverlays(gameState);
							// ResetLineupAnimation ends the LAS_SOON display after 10000 ms.
							mLineupHandler.postDelayed(new ResetLineupAnimation(), 10000);
						}
					}
					mSavedOptaGameRunning = true;
				} else {
					// Set start screen overlay
					mLineup = true;
					// Outside the 5-minute window the start-screen lineup is shown and the latch
					// is cleared, so entering the window again shows LAS_SOON again.
					mLineupAnimationState = LineupAnimationState.LAS_DISABLED;
					mSavedOptaGameRunning = false;
				}
			} else {
				// Disable lineup animation
				if (mLineupAnimationState != LineupAnimationState.LAS_DISABLED) {
					mLineupAnimationState = LineupAnimationState.LAS_DISABLED;
					updateOverlays(gameState);
				}
				mSavedOptaGameRunning = false;
			}
				
			
			// Update overlays when the game starts running
			if ( (! mSavedTracabGameRunning) && mVirtualArenaInitialized && SecondScreenLib.isGameRunning()) {
				// Game started, hide lineup (only once)
				mLineup = false;
				updateOverlays(gameState);
			}
	
			// Save game running state
			if (mVirtualArenaInitialized) {
				// Saved only once initialized, so the change to running is not consumed before the
				// arena can show it.
				mSavedTracabGameRunning = SecondScreenLib.isGameRunning();
			}
		}
	}

	private void setMatchTimeGameLogicPolling(GameState gameState, float matchTime, boolean updateTimeline) {
		if (gameState.getMatchData().getPeriod() != "SecondHalf" && gameState.getMatchData().getPeriod() != "HalfTime"
				&& gameState.getMatchData().getPeriod() == "FullTime") {
		}
	}

	private void requestAds() {
		Log.d(TAG, "Ads requested");
		SecondScreenServerInterface.getInstance().sendAds(this, new AdsResponseReceived(this));
	}
	
	private void adsReceived() {
		Log.d(TAG, "Ads received");
		if (!mClosingVirtualArena) {
			Ads ads = SecondScreenDataModel.getInstance().getAds();
			
			// Load the ads
			mAssetLoader.LoadBug(ads);
			mAssetLoader.LoadBillboardAds(ads);
			mAssetLoader.LoadScreenBoardAds(ads);
			mAssetLoader.LoadCentralbillboardAd(ads);
	
			// Remove ads request
			mRequestManager.removeRequest("RequestAds");
		}
	}
	
	private void showFirstLoadingOverlay() {
		// Dialog and overlay are views, so both changes are posted to the UI thread. The dialog is
		// nulled so a second call does not dismiss it again.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				setOverlayStatus(R.id.first_loading_screen, false);
			}
		});
	}
	
	private class AdsResponseReceived extends SecurizedNotifyResponseReceived {

		public AdsResponseReceived(Context context) {
			super(context, "Ads");
		}

		@Override
		public boolean requestResponseReceived(boolean success, Throwable throwable, Object securityErrorInfo) {
			if (success) {
				adsReceived();
			}
			return false;
		}

		@Override
		public void onRetry() {
			Log.e("AdsResponseReceived", "Ads retry");			
			// The retry reuses this receiver instance.
			SecondScreenServerInterface.getInstance().sendAds(VirtualArenaActivity.this, this);
		}

		@Override
		public boolean noMoreRetries() {
			Log.e("AdsResponseReceived", "Ads retrying ran out of retries");
			return false;
		}
	}
	
	private class TeamsMatchStatsResponseReceived extends SecurizedNotifyResponseReceived {

	    /**
	     * These shadow the activity fields. They hold the ids from when the request was made, so
	     * retries ask for the same match.
	     */
	    private int mSeason;
	    private int mCompetition;
	    private int mMatchId;

		public TeamsMatchStatsResponseReceived(Context context, int season, int competition, int matchId) {
			super(context, "TeamsMatchStats");
	        mSeason = season;
	        mCompetition = competition;
	        mMatchId = matchId;
		}

		@Override
		public boolean requestResponseReceived(boolean success, Throwable throwable, Object securityErrorInfo) {
			if (success) {
				updateMatchStatsListeners();
			}
			return true;
		}

		@Override
		public void onRetry() {
			SecondScreenServerInterface.getInstance().sendTeamsMatchStats(VirtualArenaActivity.this, mSeason, mCompetition, mMatchId, this);
		}

		@Override
		public boolean noMoreRetries() {
			return true;
		}
		
	}
}

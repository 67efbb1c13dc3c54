package com.raltavo.secondscreen;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.melsarex.blitfeedback.FeedbackManager;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.services.NotificationsSocketService;
import com.raltavo.secondscreen.utils.LiveSocket;
import com.raltavo.secondscreen.utils.MultisampleConfigChooser;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the virtual arena on a GLSurfaceView. It receives asset loader and request manager
 * callbacks and virtual arena messages from the radio base activity.
 */
public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback, VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener {


    /**
     * These values equal the STATS_FREQ_ intervals in minutes: 3, 5 and 10.
     */
    public static final int FREQUENCY_TOGGLE_3 = 3;
    public static final int FREQUENCY_TOGGLE_5 = 5;
    public static final int FREQUENCY_TOGGLE_10 = 10;

    private static final String ANALYTICS_CATEGORY = "VirtualArena";
    private static final String ANALYTICS_KEY = "VA";


    private static final String INFO_VA_CONTENT_HTML_FILE = "info_va.html";
    private static final String INFO_VA_TRACKING_CONTENT_HTML_FILE = "info_tracking_va.html";
    private static final String INFO_VA_BLANK_HTML_FILE = "info_blank.html";

    private static final String DISTANCES_TAB = "Distances";
    private static final String LINES_TAB = "Lines";
    private static final String TIMELINE_TAB = "Timeline";

    private static final long FIVE_SECONDS = 5000L;


    private static final String TAG = VirtualArenaActivity.class.getSimpleName();


    /**
     * The id for the sound on competition half first part end.
     * Value = 0.
     */
    private static final int SFX_END_1ST_HALF = 0;
    /**
     * The id for the sound on competition half second part end.
     * Value = 1.
     */
    private static final int SFX_END_2ND_HALF = 1;
    /**
     * The id for the sound on team scoring goal.
     * Value = 2.
     */
    private static final int SFX_GOAL = 2;
    /**
     * The id for the sound on corner, free kick and throw in events.
     * Value = 3.
     */
    private static final int SFX_OUTSIDE_FOUL_CORNER = 3;
    /**
     * The id for the sound on start first or second half event.
     * Value = 4.
     */
    private static final int SFX_START_1ST_AND_2ND_HALF = 4;
    /**
     * The id for the sound on showing statistics box.
     * Value = 5.
     */
    private static final int SFX_STATS_IN = 5;
    /**
     * The id for the sound on hidding statistics box.
     * Value = 6.
     */
    private static final int SFX_STATS_OUT = 6;
    /**
     * Number of sounds played on virtual arena.
     * Value = 7.
     */
    private static final int NUM_SFX = 7;

    /**
     * Show statistics - Interval 3 minutes => the statistics will be shown every 3 minutes.
     */
    private static int STATS_FREQ_3 = 3;
    /**
     * Show statistics - Interval 5 minutes => the statistics will be shown every 5 minutes.
     */
    private static int STATS_FREQ_5 = 5;
    /**
     * Show statistics - Interval 10 minutes => the statistics will be shown every 10 minutes.
     */
    private static int STATS_FREQ_10 = 10;

    /**
     * The number of statistics that will be shown on the field.
     */
    private static final int NUM_STATS = 5;
    /**
     * Tap movement offset, in dp.
     */
    private static final int TAP_MOVEMENT_OFFSET_DP = 5;
    /**
     * Time interval, in milliseconds, that the statistics must be shown on the field.
     */
    private static final int STATS_SHOWING_TIME = 15000;
    /**
     * Camera mode: travelling.
     * Value is 0.
     */
    private static final int CAMERA_MODE_TRAVELLING = 0;
    /**
     * Camera mode: inverse travelling.
     * Value is 1.
     */
    private static final int CAMERA_MODE_TRAVELLING_INVERSE = 1;
    /**
     * Camera mode: first goal.
     * Value is 2.
     */
    private static final int CAMERA_MODE_GOL_1 = 2;
    /**
     * Camera mode: second goal.
     * Value is 3.
     */
    private static final int CAMERA_MODE_GOL_2 = 3;
    /**
     * Camera mode: zenital.
     * Value is 4.
     */
    private static final int CAMERA_MODE_ZENITAL = 4;

    /**
     * No action defined.
     */
    private static final byte ACTION_UNDEFINED = 0;
    /**
     * Ball over a line.
     */
    private static final byte BALL_OVER_LINE = 1;
    /**
     * Referee blew whistle.
     */
    private static final byte REFEREE_BLEW_WHISTLE = 2;
    /**
     * Home team is on offside.
     */
    private static final byte OFFSIDE_HOME = 3;
    /**
     * Away team is on offside.
     */
    private static final byte OFFSIDE_AWAY = 4;
    /**
     * Home goal scored.
     */
    private static final byte HOME_GOAL_SCORED = 5;
    /**
     * Away goal scored.
     */
    private static final byte AWAY_GOAL_SCORED = 6;
    /**
     * Ball locked by operator.
     */
    private static final byte BALL_LOCKED_BY_OPERATOR = 7;
    /**
     * Free kick upcoming.
     */
    private static final byte FREE_KICK_COMING_UP = 8;
    /**
     * Ball over the goal small line.
     */
    private static final byte BALL_OVER_SHORT_LINE = 9;
    /**
     * Home corner upcoming.
     */
    private static final byte CORNER_HOME_COMING_UP = 10;
    /**
     * Away corner upcoming.
     */
    private static final byte CORNER_AWAY_COMING_UP = 11;
    /**
     * Home goalie kick upcoming.
     */
    private static final byte HOME_GOALIE_KICK_COMING_UP = 12;
    /**
     * Away goalie kick upcoming.
     */
    private static final byte AWAY_GOALIE_KICK_COMING_UP = 13;
    /**
     * Home penalty upcoming.
     */
    private static final byte PENALTY_HOME_COMING_UP = 14;
    /**
     * Away penalty upcoming.
     */
    private static final byte PENALTY_AWAY_COMING_UP = 15;
    /**
     * Another player from the home team touched the ball.
     */
    private static final byte NEW_HOME_TEAM_PLAYER_TOUCHED_THE_BALL = 18;
    /**
     * Another player from the away team touched the ball.
     */
    private static final byte NEW_AWAY_TEAM_PLAYER_TOUCHED_THE_BALL = 19;
    /**
     * Home team free kick executed.
     */
    private static final byte HOME_FREE_KICK_EXECUTED = 20;
    /**
     * Away team free kick executed.
     */
    private static final byte AWAY_FREE_KICK_EXECUTED = 21;
    /**
     * Home team indirect free kick executed.
     */
    private static final byte HOME_INDIRECT_FREE_KICK_EXECUTED = 22;
    /**
     * Away team indirect free kick executed.
     */
    private static final byte AWAY_INDIRECT_FREE_KICK_EXECUTED = 23;
    /**
     * Home penalty executed.
     */
    private static final byte PENALTY_KICK_HOME_EXECUTED = 24;
    /**
     * Away penalty executed.
     */
    private static final byte PENALTY_KICK_AWAY_EXECUTED = 25;
    /**
     * Home team throw in executed.
     */
    private static final byte HOME_THROW_IN_EXECUTED = 26;
    /**
     * Away team throw in executed.
     */
    private static final byte AWAY_THROW_IN_EXECUTED = 27;
    /**
     * Home team corner executed.
     */
    private static final byte HOME_CORNER_EXECUTED = 28;
    /**
     * Away team corner executed.
     */
    private static final byte AWAY_CORNER_EXECUTED = 29;
    /**
     * Home goalie kick executed.
     */
    private static final byte HOME_GOALIE_KICK_EXECUTED = 30;
    /**
     * Away goalie kick executed.
     */
    private static final byte AWAY_GOALIE_KICK_EXECUTED = 31;
    /**
     * Kick of for home team executed.
     */
    private static final byte KICK_OFF_HOME_EXECUTED = 32;
    /**
     * Kick of for away team executed.
     */
    private static final byte KICK_OFF_AWAY_EXECUTED = 33;
    /**
     * Drop ball for home team executed.
     */
    private static final byte DROP_BALL_HOME_EXECUTED = 34;
    /**
     * Drop ball for away team executed.
     */
    private static final byte DROP_BALL_AWAY_EXECUTED = 35;
    /**
     * Ball received.
     */
    private static final byte BALL_RECEIVED = 36;
    /**
     * Ball over the side line.
     */
    private static final byte BALL_OVER_SIDE_LINE = 16;

    private SoundPool mSoundPool;
    /**
     * The SFX_ ids run from 0 to 6 without gaps and NUM_SFX is 7. Any new sound needs the next id
     * and a matching increase of NUM_SFX.
     */
    private int mSoundIds[];

    private int mSeason;
    private int mCompetitionId;
    private int mGameId;

    private GLSurfaceView mGLSurfaceView;

    private MultisampleConfigChooser mConfigChooser;

    private boolean mSavedTracabGameRunning;
    private boolean mSavedOptaGameRunning;

    /**
     * Set to true only at the end of onSurfaceCreated, once the library, settings menu and initial
     * game state are set up.
     */
    private boolean mVirtualArenaInitialized;

    /**
     * Stays false until set elsewhere, and the renderer draws nothing while it is false.
     */
    private boolean mNoMoreRequestsCalled = false;

    private VirtualArenaRequestManager mRequestManager;

    private LiveSocket mLiveSocket;


    private int mTapMovementOffsetPx;

    private Bitmap mSwapHomeTeamCrest;
    private Bitmap mSwapAwayTeamCrest;

    /**
     * Selects what the scoreboard clock shows: the match date, a countdown, the running time, a
     * message, or the half-time or full-time label.
     */
    private enum ClockState {
        CLOCK_STATE_MATCH_DATE,
        CLOCK_STATE_COUNTDOWN,
        CLOCK_STATE_REAL_TIME,
        CLOCK_STATE_MESSAGE,
        CLOCK_STATE_HALF_TIME,
        CLOCK_STATE_FULL_TIME,
    }

    private ClockState mClockState;

    private enum ScoreboardState {
        SCOREBOARD_STATE_PRE_MATCH,
        SCOREBOARD_STATE_FULL_TIME,
        SCOREBOARD_STATE_HALF_TIME,
        SCOREBOARD_STATE_PLAYING,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF,
    }

    private enum LineupAnimationState {
        LAS_DISABLED,
        LAS_ENTERING_HOME,
        LAS_SHOWING_HOME_FULL,
        LAS_ENTERING_VISITOR,
        LAS_SHOWING_VISITOR_FULL,
        LAS_SOON
    }

    private SecondScreenImageLoader mImageLoader;
    private VirtualArenaAssetLoader mAssetLoader;

    private ProgressDialog mLoadingDialog;

    private TeamLineupClickListener mHomeTeamLineupClickListener;
    private TeamLineupClickListener mAwayTeamLineupClickListener;

    private boolean mClosingVirtualArena;
    private Fragment mCurrentFragment;
    private boolean mIdle;
    private long mLastGameStateRefresh;
    private long mLastPlayerStatsRefresh;
    private boolean mLineup;
    private LineupAnimationState mLineupAnimationState;
    private VirtualArenaRadiosAdapter mRadiosAdapter;
    protected AudioPlayerService.LocalBinder mStreamServiceBinder;
    private boolean mUpdateScore;

    private HashMap<String, Fragment> mFragmentTabs = new HashMap<>();
    private Handler mGameStatePollingHandler = new Handler();
    private Handler mPlayerStatsPollingHandler = new Handler();
    /**
     * Each Handler created in a field initializer binds to the looper of the thread constructing
     * the activity, so its runnables run on that thread.
     */
    private Handler mMainHandler = new Handler();
    private Handler mGameLogicPollingHandler = new Handler();
    private Handler mLineupHandler = new Handler();
    private boolean mEventSounds = true;
    private boolean mEventNotifications = true;
    private boolean mBackPressed = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "onServiceConnected");
            // The cast fails with ClassCastException if the bound service returns a different
            // binder type.
            mStreamServiceBinder = (AudioPlayerService.LocalBinder) binder;
        }
    };

    // Asks whether to jump to the notified live match.
    private BroadcastReceiver mVirtualArenaNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VirtualArenaActivity.this);
            builder.setTitle(getString(R.string.kIPhoneAVWarningNotifTitle))
                    .setMessage(getString(R.string.kIPhoneAVWarningNotifContent))
                    .setPositiveButton(getString(R.string.kIPhoneAVYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any missing extra falls back to -1, and that value is passed to
                            // sendGameState as it is.
                            final int matchId = intent.getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
                            final int competition = intent.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
                            final int season = intent.getIntExtra(getString(R.string.ARG_SEASON), -1);
                            SecondScreenServerInterface.getInstance().sendGameState(VirtualArenaActivity.this, season, competition, matchId, new NotifyResponseReceived() {
                                @Override
                                public void responseReceived(boolean success, Throwable throwable, Object response) {
                                    new GoToLiveGameStateResponseReceived(VirtualArenaActivity.this, season, competition, matchId, null, true).requestResponseReceived(success, throwable, response);
                                    // The activity finishes once the response is handled, whether
                                    // or not the request succeeded.
                                    finish();
                                }
                            });
                        }
                    })
                    .setNegativeButton(getString(R.string.kIPhoneAVNo), null)
                    .show();
        }
    };


    // Needed to configure the mGLSurfaceView.
    private GLSurfaceView.Renderer mRendererWrapper = new GLSurfaceView.Renderer() {

        long startTime = 0;

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // The library resources are created and the callback is registered before any other
            // SecondScreenLib call on this surface. The phone flag here is only "not a tablet".
            SecondScreenLib.createResources(new SecondScreenLib.SecondScreenInterface(getApplicationContext()), !SystemUtils.isTablet(getApplicationContext()));
            SecondScreenLib.setVirtualArenaCallback(VirtualArenaActivity.this);
            initSettingsMenu();
            setCameraToggleChecked(findViewById(R.id.zenital_toggle));
            initialGameState();

            UserPreferences prefs = new UserPreferences(VirtualArenaActivity.this);
            boolean metricUnits = prefs.getUnitSystem() == UserPreferences.UnitSystem.MetricUnitSystem;
            // Here "phone" also excludes 7-inch tablets, unlike createResources above. The
            // trailing space keeps the label apart from the unit text, giving e.g. the distance
            // label, a space, then the distance units.
            SecondScreenLib.onSurfaceCreated(!SystemUtils.isTablet(VirtualArenaActivity.this) && !SystemUtils.isTablet7(VirtualArenaActivity.this), metricUnits, getString(metricUnits ? R.string.kVAUnitsMetric : R.string.kVAUnitsImperial), getString(R.string.kAVStatsPopupDistanceName) + " ", UnitsHelper.getDistanceUnits(VirtualArenaActivity.this), getString(R.string.kAVStatsPopupSpeedName) + " ", UnitsHelper.getSpeedUnits(VirtualArenaActivity.this));

            // Both flags are set only after the library is fully set up for this surface.
            mLiveSocket.setVirtualArenaInstanced(true);

            mVirtualArenaInitialized = true;

            // onSurfaceCreated runs on the GL thread. Posting to mMainHandler moves the request
            // bookkeeping and asset loading onto the thread that created the activity.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Assumes a game state holding both teams exists by now. getTeam(0),
                    // getTeam(1) and the match official are used without null checks.
                    GameState gameState = getGameState();

                    // Each team gets two kit variants, 'W' and 'B', so two teams give four
                    // requests here and four loads below. Every asset is added to the request
                    // manager before its load call is made.
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(0), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(0), 'B'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(1), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(1), 'B'));

                    mAssetLoader.LoadKit(gameState.getTeam(0), 'W');
                    mAssetLoader.LoadKit(gameState.getTeam(0), 'B');
                    mAssetLoader.LoadKit(gameState.getTeam(1), 'W');
                    mAssetLoader.LoadKit(gameState.getTeam(1), 'B');


                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(0), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(0), 'B'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(1), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(1), 'B'));

                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(0), 'W');
                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(0), 'B');
                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(1), 'W');
                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(1), 'B');

                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetRefereeKitRequestString(gameState.getMatchOfficial()));
                    mAssetLoader.LoadRefereeKit(gameState.getMatchOfficial());

                    // Portraits are loaded for every lineup player of both teams. Unlike kits,
                    // they get no entry in the request manager.
                    for (int i = 0; i < 2; i++) {
                        for (PlayerLineup player : gameState.getTeam(i).getPlayerLineup()) {
                            mAssetLoader.LoadPlayerPortrait(gameState.getTeam(i).getTeamId(), player.getId(), player.getPhoto());
                        }
                    }

                    requestAds();
                }
            });

            // These run on the GL thread right after the post above, so they can run before the
            // posted block has added the kit requests. The keys must match, character for
            // character, the strings they were added under.
            mRequestManager.removeRequest("RequestResources");
            mRequestManager.removeRequest("Load OpenGL");
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.d(TAG, "onDrawFrame SecondScreenLib.onSurfaceChanged(width, height) - " + Thread.currentThread().getName());
            SecondScreenLib.onSurfaceChanged(width, height);
            Log.d(TAG, "onDrawFrame after SecondScreenLib.onSurfaceChanged(width, height) - " + Thread.currentThread().getName());
        }

        public void onDrawFrame(GL10 gl) {

            // Logs native heap use at most about once per 5 seconds. A frame logs only if it lands
            // in the first 10 ms of a 5000 ms window. For example, a timestamp ending in ...5003
            // gives 3 and logs, while one ending in ...5012 gives 12 and does not. Because frames
            // are a few milliseconds apart, some windows pass with no log line.
            long time = System.currentTimeMillis() % 5000;
            if (time < 10) {

                long memory = Debug.getNativeHeapAllocatedSize();
                Log.d("NativeMemory", "NativeHeapAllocatedSize: " + memory);
            }

            // Nothing is drawn until mNoMoreRequestsCalled turns true, and nothing is drawn while
            // the arena is closing. The feedback GL context is updated only on frames that are
            // actually drawn.
            if (!mClosingVirtualArena && mNoMoreRequestsCalled) {
                SecondScreenLib.onDrawFrame();
                FeedbackManager.getInstance().updateGlContext(mGLSurfaceView, gl);
            }
        }
    };


    private boolean mCalledFromPushNotification;


    /**
     * Implemented by views that refresh when new game state or team match stats arrive.
     */
    public interface OnServicesUpdateReceived {
        void onGameStateReceived();

        void onTeamsMatchStatsReceived();
    }


    private ServiceConnection mNotificationSocketServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mNotificationsSocketBinder = (NotificationsSocketService.NotificationsSocketBinder) service;
            // A new listener is installed on every connection, and any socket notification
            // triggers a fresh game state request.
            mNotificationsSocketBinder.setOnNotificationReceived(new NotificationReceived());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect, so code that uses the binder must check for null.
            mNotificationsSocketBinder = null;
        }
    };

    private NotificationsSocketService.NotificationsSocketBinder mNotificationsSocketBinder;

    /**
     * Ignores the notification content and always refetches the whole game state.
     */
    private class NotificationReceived implements NotificationsSocketService.OnNotificationReceivedListener {
        @Override
        public void onNotificationReceived() {
            requestNewGameState();
        }
    }


    private enum TouchMode {
        NONE,
        DRAG,
        ZOOM,
        PAN,
        TAP
    }

    /**
     * Starts in ZOOM rather than NONE.
     */
    private TouchMode mMode = TouchMode.ZOOM;


    private float mOldDistance;
    private int mOldX;
    private int mOldY;
    private int mStartX;
    private int mStartY;


    private float mDeviceDensity;

    /**
     * Null until the first scoreboard state is set.
     */
    private ScoreboardState state = null;
    /**
     * Fixed to Locale.US with a 24-hour pattern, so a kickoff at 9:45 pm shows as 21:45 whatever
     * the device locale.
     */
    private final SimpleDateFormat mClockStateMatchDateFormatter = new SimpleDateFormat("HH:mm", Locale.US);
    private boolean mShowStats = true;
    private boolean mStatsSound = true;
    /**
     * The two stats interval fields must agree, with minutes times 60 equal to seconds: 3 minutes
     * is 180 seconds.
     */
    private int mStatsInterval = 3;
    private int mStatsIntervalSeconds = 180;
    private boolean mStatsShowed = false;
    private boolean mBuffering = false;

    private final Handler mNotificationsHandler = new Handler();
    /**
     * Kept as one instance so a pending dismissal can be cancelled with removeCallbacks, which
     * matches runnables by identity.
     */
    private final Runnable mGoalNotificationDissmiss = new Runnable() {
        @Override
        public void run() {
            hideGoalNotification();
        }
    };
    private final Runnable mEventNotificationDissmiss = new Runnable() {
        @Override
        public void run() {
            hideEventNotification();
        }
    };
    private int mCurrentActionNotification = 0;

    private boolean mTrackingOpen = false;
    private boolean mMatchStatsOpen = false;
    private boolean mLineupOpen = false;
    /**
     * -1 means the width has not been measured yet.
     */
    private int mItemWidth = -1;
    private int mInfoWidth = -1;
    private int mInfoTrackingWidth = -1;
    private int mMatchStatsWidth = -1;
    private int mLineupWidth = -1;
    private int mLineupHeight = -1;
    private boolean mAnimating = false;
    private boolean mInfoHidden = true;

    /**
     * Listeners told when a new game state or new team match stats arrive.
     */
    ArrayList<OnServicesUpdateReceived> mServicesUpdateReceived = new ArrayList<>();

    private FieldFragment.PlayerSelectionListener mLineupPlayerClickListener = new OnLineupPlayerClickListener();

    private Runnable mDismissLabels = new Runnable() {
        @Override
        public void run() {
            dismissLabels();
        }
    };

    private Handler mRadioControlsHandler = new Handler();
    private Runnable mDissmissRadioControls = new Runnable() {
        @Override
        public void run() {
            // Closes the radio controls only if they are showing, so the delayed dismissal never
            // reopens hidden controls.
            if (findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE) {
                openCloseRadioControlsNoAnimatingCheck();
            }
        }
    };

    private boolean mAlwaysShowRadioButton = true;
}

/*
 * Runs a full-screen landscape 3D match view. A GLSurfaceView hands its drawing to
 * SecondScreenLib, and ordinary Android views lay the scoreboard, clock, event and goal banners,
 * timed team statistics, slide-in panels, settings, camera choice and a radio player over it.
 * onResume starts the sounds, server requests, a live socket, a notification service and three
 * Handler polling loops (5 s, 1 s and 250 ms). On the GL thread, onSurfaceCreated then builds the
 * library resources, queues kit, portrait and ad downloads and sets mVirtualArenaInitialized; the
 * loops, touch handling and scoreboard code wait for that flag. Frames are drawn only after
 * NoMoreRequests sets mNoMoreRequestsCalled. onPause or surface destruction sets
 * mClosingVirtualArena, which most callbacks check before they touch the library or the views.
 * Live-feed action bytes arrive through notifyTracabAction, and the lineup-animation callbacks
 * move a LineupAnimationState machine that updateGameMode turns into library game modes.
 */
package com.raltavo.secondscreen;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.Billboard;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.PlayerMatchStat;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.data.TeamStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.services.NotificationsSocketService;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.DateHelper;
import com.raltavo.secondscreen.utils.DialogUtils;
import com.raltavo.secondscreen.utils.LiveSocket;
import com.raltavo.secondscreen.utils.MultisampleConfigChooser;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestManager;
import com.raltavo.secondscreen.utils.VirtualArenaRuntimePreferences;
import com.raltavo.secondscreen.view.CircleAsyncImageView;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Outside code reports back through the four interfaces. The asset loader delivers downloaded kit,
 * portrait, ad and logo bytes, and the request-manager callback NoMoreRequests arrives once
 * nothing is pending. Overridden methods such as liveSocketDidStartBuffering, notifyTracabAction
 * and the lineup-animation notifications carry live-feed events. Radio playback state, the current
 * stream index and the binder come from RadioBindedActivity, whose onRadio* hooks are overridden
 * further down.
 */
public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback, VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener, VirtualArenaCallback {


    public static final int FREQUENCY_TOGGLE_3 = 3;
    public static final int FREQUENCY_TOGGLE_5 = 5;
    public static final int FREQUENCY_TOGGLE_10 = 10;

    private static final String ANALYTICS_CATEGORY = "VirtualArena";
    private static final String ANALYTICS_KEY = "VA";


    /**
     * The same file names are also written as string literals where they are used (onCreate,
     * onBackPressed, openCloseInfo and the info click listeners), so a rename must be made in
     * every literal as well as here.
     */
    private static final String INFO_VA_CONTENT_HTML_FILE = "info_va.html";
    private static final String INFO_VA_TRACKING_CONTENT_HTML_FILE = "info_tracking_va.html";
    private static final String INFO_VA_BLANK_HTML_FILE = "info_blank.html";

    /**
     * Tab tags. TabClickListener instances are built with the literals "Timeline" and "Lines", and
     * getFragmentClassName, getFragmentTitle and getFragmentIcon compare against the same literal
     * strings. Every copy must match for a tab to resolve to its fragment, title and icon.
     */
    private static final String DISTANCES_TAB = "Distances";
    private static final String LINES_TAB = "Lines";
    private static final String TIMELINE_TAB = "Timeline";

    /**
     * Delay before the menu labels fade out. It is shared by setLoadingOverlay,
     * showLabelsDuringFiveSeconds and dismissLabelsInFiveSeconds.
     */
    private static final long FIVE_SECONDS = 5000L;


    /**
     * Log tag. Some log calls below use their own literal tags instead, such as "Stream",
     * "NativeMemory" and "NotifyTracabAction".
     */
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

    /**
     * Rebuilt by initSounds on every onResume, and released and set to null in onPause. Every play
     * call checks it for null, because stats popups and action callbacks can still arrive after
     * the pool has been released.
     */
    private SoundPool mSoundPool;
    /**
     * Sample ids returned by SoundPool.load, indexed by the SFX_* constants. The array is NUM_SFX
     * long, which must stay above the largest index, SFX_STATS_OUT = 6.
     */
    private int mSoundIds[];

    /**
     * Match key read from the launching Intent in onCreate. Each value is -1 when its extra is
     * missing. Data-model lookups, server requests, runtime preferences and analytics labels are
     * all keyed by this triple or by the game id alone.
     */
    private int mSeason;
    private int mCompetitionId;
    private int mGameId;

    /**
     * A MyGlView instance, created in onCreate and added to glview_container. onResume and onPause
     * forward to its onResume and onPause so the GL thread follows the activity lifecycle.
     */
    private GLSurfaceView mGLSurfaceView;

    /**
     * Passed to setEGLConfigChooser before setRenderer, which GLSurfaceView requires.
     */
    private MultisampleConfigChooser mConfigChooser;

    /**
     * Library isGameRunning value from the previous game-logic tick.
     * updateOverlaysButtonsToolbarInGameLogicPolling compares against it so the lineup is hidden
     * only on the tick where the game changes from not running to running. It is updated only
     * after initialization.
     */
    private boolean mSavedTracabGameRunning;
    /**
     * Latch that is true while the last-five-minutes pre-match window is active. Because it is set
     * on the first tick in the window, the 10-second lineup teaser starts once per entry into the
     * window rather than on every 250 ms tick. It is cleared whenever the window conditions stop
     * holding.
     */
    private boolean mSavedOptaGameRunning;

    /**
     * Set to true only at the end of onSurfaceCreated, once the library and initial game state are
     * set up and the settings menu set-up has been handed to the UI thread.
     */
    private boolean mVirtualArenaInitialized;

    /**
     * Gate for onDrawFrame. It stays false until NoMoreRequests runs, so the library draws nothing
     * while the initial requests are still outstanding. initialize resets it on every resume.
     */
    private boolean mNoMoreRequestsCalled = false;

    /**
     * Tracks the labelled requests that must finish before drawing starts. The labels are plain
     * strings, and each removeRequest must use exactly the string that was added.
     */
    private VirtualArenaRequestManager mRequestManager;

    /**
     * Created anew in every onResume and disconnected in onPause. Its isConnected result decides
     * throughout the class whether the score and clock come from the library or from the polled
     * GameState.
     */
    private LiveSocket mLiveSocket;


    /**
     * TAP_MOVEMENT_OFFSET_DP in pixels for this screen, computed once in onCreate. onTouchEvent
     * compares finger movement against it to tell a tap from a pan.
     */
    private int mTapMovementOffsetPx;

    /**
     * For each lineup team, the crest image that is not currently displayed: the grayscale or the
     * coloured version. TeamLineupClickListener.swapTeamCrest exchanges it with the displayed one,
     * so the selected team shows in colour and the other in gray.
     */
    private Bitmap mSwapHomeTeamCrest;
    private Bitmap mSwapAwayTeamCrest;

    /**
     * Selects how updateScoreboardWithGameState formats the time_time label. updateScoreboardClock
     * sets it from the scoreboard state, and the MATCH_DATE branch in
     * updateScoreboardWithGameState can switch it to COUNTDOWN.
     */
    private enum ClockState {
        CLOCK_STATE_MATCH_DATE,
        CLOCK_STATE_COUNTDOWN,
        CLOCK_STATE_REAL_TIME,
        CLOCK_STATE_MESSAGE,
        CLOCK_STATE_HALF_TIME,
        CLOCK_STATE_FULL_TIME,
    }

    /**
     * Null until the first updateScoreboardClock call, so the clock branches in
     * updateScoreboardWithGameState match none of their cases until then.
     */
    private ClockState mClockState;

    /**
     * Result of updateScoreboard's period mapping. The two SHOOT_OUT states mark play past 45 or
     * 90 minutes, which changes the clock to the added-time format.
     */
    private enum ScoreboardState {
        SCOREBOARD_STATE_PRE_MATCH,
        SCOREBOARD_STATE_FULL_TIME,
        SCOREBOARD_STATE_HALF_TIME,
        SCOREBOARD_STATE_PLAYING,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF,
    }

    /**
     * Lineup presentation state. ResetLineupAnimation enters LAS_ENTERING_HOME, and library
     * callbacks then move it through SHOWING_HOME_FULL, ENTERING_VISITOR and SHOWING_VISITOR_FULL,
     * ending at LAS_SOON. LAS_DISABLED and LAS_SOON both mean no presentation is running, which is
     * why several checks accept either.
     */
    private enum LineupAnimationState {
        LAS_DISABLED,
        LAS_ENTERING_HOME,
        LAS_SHOWING_HOME_FULL,
        LAS_ENTERING_VISITOR,
        LAS_SHOWING_VISITOR_FULL,
        LAS_SOON
    }

    /**
     * Loads crests, competition logos and radio images into AsyncImageView widgets; the suffix
     * resource is passed to its constructor.
     */
    private SecondScreenImageLoader mImageLoader;
    /**
     * Downloads kits, goalkeeper kits, referee kits, portraits and ad images, and answers through
     * the asset* callbacks of this class.
     */
    private VirtualArenaAssetLoader mAssetLoader;

    /**
     * Cancelable spinner created in onCreate. showFirstLoadingOverlay dismisses it and sets it to
     * null once the initial requests finish, which is why the cancel handler and
     * showFirstLoadingOverlay both check for null.
     */
    private ProgressDialog mLoadingDialog;

    /**
     * Created lazily by updateScoreboardScore. A non-null value also records that the crest click
     * listener and image-loaded listener are installed and the big crest was requested, so that
     * work happens once per activity instance.
     */
    private TeamLineupClickListener mHomeTeamLineupClickListener;
    private TeamLineupClickListener mAwayTeamLineupClickListener;

    /**
     * Set in onPause and by MyGlView.surfaceDestroyed, and cleared by initialize. The draw call,
     * the asset callbacks, the polling loops and the scoreboard methods check it, so nothing
     * reaches the library while its resources are being deleted.
     */
    private boolean mClosingVirtualArena;
    /**
     * The fragment shown in frame_content by changeTab. It is null before the first tab is opened.
     */
    private Fragment mCurrentFragment;
    /**
     * Set to true only by notifyEndLineupAnimation. After that, updateGameMode picks
     * GAME_MODE_IDLE whenever neither a running lineup presentation nor mLineup takes precedence.
     */
    private boolean mIdle;
    /**
     * SystemClock.uptimeMillis of the last game-state refetch. initialGameState starts it, and
     * GameStatePollingRunnable refetches once more than 60000 ms have passed.
     */
    private long mLastGameStateRefresh;
    /**
     * Uptime of the last player-stats fetch. It starts at 0, and updatePlayerStats sets it back to
     * 0 to force a fetch on the next one-second tick.
     */
    private long mLastPlayerStatsRefresh;
    /**
     * True while the static lineup screen should show. It is set in PreMatch more than five
     * minutes before kickoff, and cleared when the teaser starts, when the game begins running,
     * and when the lineup presentation ends.
     */
    private boolean mLineup;
    private LineupAnimationState mLineupAnimationState;
    /**
     * Backs the radios ListView. It keeps the selected position and the playing flag that the
     * onRadio* hooks update.
     */
    private VirtualArenaRadiosAdapter mRadiosAdapter;
    protected AudioPlayerService.LocalBinder mStreamServiceBinder;
    /**
     * Set by updateScoreboardClock and true only in the playing and added-time states. Only then
     * does updateScoreboardWithGameState rewrite the six score labels.
     */
    private boolean mUpdateScore;

    /**
     * Tab fragments cached by tag, so changeTab reattaches an existing instance instead of
     * creating a new one each time.
     */
    private HashMap<String, Fragment> mFragmentTabs = new HashMap<>();
    /**
     * One Handler per job, so onPause can cancel the polling loops and main-thread posts
     * separately with removeCallbacksAndMessages(null). They are created with the activity, so
     * they post to the main thread.
     */
    private Handler mGameStatePollingHandler = new Handler();
    private Handler mPlayerStatsPollingHandler = new Handler();
    private Handler mMainHandler = new Handler();
    private Handler mGameLogicPollingHandler = new Handler();
    private Handler mLineupHandler = new Handler();
    /**
     * Toggled by the event settings switches and restored from runtime preferences. The action
     * handlers read them to decide whether to play a sound or show a banner.
     */
    private boolean mEventSounds = true;
    private boolean mEventNotifications = true;
    private boolean mBackPressed = false;

    /**
     * Stores the audio player's LocalBinder on connect and logs disconnects.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "onServiceConnected");
            mStreamServiceBinder = (AudioPlayerService.LocalBinder) binder;
        }
    };

    // Asks whether to jump to the notified live match.
    private BroadcastReceiver mVirtualArenaNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The match ids are read from the broadcast Intent only when Yes is pressed. No does
            // nothing and the current match stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(VirtualArenaActivity.this);
            builder.setTitle(getString(R.string.kIPhoneAVWarningNotifTitle))
                    .setMessage(getString(R.string.kIPhoneAVWarningNotifContent))
                    .setPositiveButton(getString(R.string.kIPhoneAVYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Missing extras become -1 and are passed on unchanged.
                            final int matchId = intent.getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
                            final int competition = intent.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
                            final int season = intent.getIntExtra(getString(R.string.ARG_SEASON), -1);
                            // Requests the target game's state first. The outcome, success or
                            // failure, is then handed to GoToLiveGameStateResponseReceived, and
                            // this activity finishes in either case.
                            SecondScreenServerInterface.getInstance().sendGameState(VirtualArenaActivity.this, season, competition, matchId, new NotifyResponseReceived() {
                                @Override
                                public void responseReceived(boolean success, Throwable throwable, Object response) {
                                    new GoToLiveGameStateResponseReceived(VirtualArenaActivity.this, season, competition, matchId, null, true).requestResponseReceived(success, throwable, response);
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

        // Runs on the GL thread each time an EGL surface is created, including after a pause.
        // Order matters here. createResources must come before initialGameState pushes the game
        // state into the library, and mVirtualArenaInitialized is set only after
        // SecondScreenLib.onSurfaceCreated, so the polling loops and touch handling cannot reach
        // the library before it is ready.
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // The second argument is true on devices SystemUtils does not classify as tablets.
            SecondScreenLib.createResources(new SecondScreenLib.SecondScreenInterface(getApplicationContext()), !SystemUtils.isTablet(getApplicationContext()));
            // Registers this activity for the library's callbacks, such as the action byte and
            // lineup-animation notifications handled below.
            SecondScreenLib.setVirtualArenaCallback(VirtualArenaActivity.this);
            // The settings and camera toggles are views, so they are set up on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These are views, so they run on the UI thread. Passing the zenital toggle to
                    // setCameraToggleChecked also sends the default camera mode to the library.
                    initSettingsMenu();
                    setCameraToggleChecked(findViewById(R.id.zenital_toggle));
                }
            });
            // Called here on the GL thread, so the library gets the cached game state on the
            // thread that created its resources. The crest image reloads it triggers are posted to
            // the main handler.
            initialGameState();

            // The unit system chosen in user preferences picks the unit label. The flag passed
            // first is true only on devices that are neither tablets nor 7-inch tablets.
            UserPreferences prefs = new UserPreferences(VirtualArenaActivity.this);
            boolean metricUnits = prefs.getUnitSystem() == UserPreferences.UnitSystem.MetricUnitSystem;
            // The stats popup labels each get a trailing space so the value can follow directly
            // after them.
            SecondScreenLib.onSurfaceCreated(!SystemUtils.isTablet(VirtualArenaActivity.this) && !SystemUtils.isTablet7(VirtualArenaActivity.this), metricUnits, getString(metricUnits ? R.string.kVAUnitsMetric : R.string.kVAUnitsImperial), getString(R.string.kAVStatsPopupDistanceName) + " ", UnitsHelper.getDistanceUnits(VirtualArenaActivity.this), getString(R.string.kAVStatsPopupSpeedName) + " ", UnitsHelper.getSpeedUnits(VirtualArenaActivity.this));

            // Tells the live socket that a library instance now exists.
            mLiveSocket.setVirtualArenaInstanced(true);

            // From here on the polling loops stop merely rescheduling themselves and start
            // updating the scoreboard, overlays and stats.
            mVirtualArenaInitialized = true;

            // Downloads are queued from the main thread. Each addRequest label must later be
            // removed with the identical string, which the loaded and failed callbacks rebuild
            // with the same helper family from ids and the character code.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Fetched from the data model at the moment the runnable runs, not when it was
                    // posted.
                    GameState gameState = getGameState();

                    // Registers one label for each team and each of the character codes 'W' and
                    // 'B': four kit labels here and four goalkeeper labels below.
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(0), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(0), 'B'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(1), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetKitRequestString(gameState.getTeam(1), 'B'));

                    // The matching downloads. Results arrive in assetKitLoaded or
                    // assetKitLoadFailed, and either one removes the label.
                    mAssetLoader.LoadKit(gameState.getTeam(0), 'W');
                    mAssetLoader.LoadKit(gameState.getTeam(0), 'B');
                    mAssetLoader.LoadKit(gameState.getTeam(1), 'W');
                    mAssetLoader.LoadKit(gameState.getTeam(1), 'B');


                    // Goalkeeper labels. assetGoalkeeperKitLoaded removes them using the keeper id
                    // and the code.
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(0), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(0), 'B'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(1), 'W'));
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(gameState.getTeam(1), 'B'));

                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(0), 'W');
                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(0), 'B');
                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(1), 'W');
                    mAssetLoader.LoadGoalkeeperKit(gameState.getTeam(1), 'B');

                    // One referee kit label, built from the match official and removed by either
                    // referee callback.
                    mRequestManager.addRequest(VirtualArenaAssetLoader.GetRefereeKitRequestString(gameState.getMatchOfficial()));
                    mAssetLoader.LoadRefereeKit(gameState.getMatchOfficial());

                    // Portraits for every lineup player of both teams are loaded without an
                    // addRequest. They arrive through assetPlayerPortraitLoaded independently of
                    // the drawing gate.
                    for (int i = 0; i < 2; i++) {
                        for (PlayerLineup player : gameState.getTeam(i).getPlayerLineup()) {
                            mAssetLoader.LoadPlayerPortrait(gameState.getTeam(i).getTeamId(), player.getId(), player.getPhoto());
                        }
                    }

                    // Ads are requested only after all kit labels are registered. Their label,
                    // RequestAds, was added in initialize and is removed in adsReceived.
                    requestAds();
                }
            });

            // These two labels from initialize are removed on the GL thread right after the
            // runnable above is posted, possibly before it runs. RequestAds is still outstanding
            // at this point and can only be removed after that runnable has queued the kit labels
            // and called requestAds.
            mRequestManager.removeRequest("RequestResources");
            mRequestManager.removeRequest("Load OpenGL");
        }

        // Passes the new surface size to the library; it runs after onSurfaceCreated and again on
        // every resize.
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.d(TAG, "onDrawFrame SecondScreenLib.onSurfaceChanged(width, height) - " + Thread.currentThread().getName());
            SecondScreenLib.onSurfaceChanged(width, height);
            Log.d(TAG, "onDrawFrame after SecondScreenLib.onSurfaceChanged(width, height) - " + Thread.currentThread().getName());
        }

        public void onDrawFrame(GL10 gl) {

            // Samples native heap usage only when the wall clock falls in the first 10 ms of a
            // 5-second window. For example, a time of 12003 ms gives 2003 and logs nothing, while
            // 15004 gives 4 and logs. Whether a given window gets a log line depends on when
            // frames land.
            long time = System.currentTimeMillis() % 5000;
            if (time < 10) {

                long memory = Debug.getNativeHeapAllocatedSize();
                Log.d("NativeMemory", "NativeHeapAllocatedSize: " + memory);
            }

            // Draws only after NoMoreRequests and never once closing has started, so no frame
            // touches library resources that surfaceDestroyed is deleting.
            if (!mClosingVirtualArena && mNoMoreRequestsCalled) {
                SecondScreenLib.onDrawFrame();
                // Gives the feedback manager the current GL view and context on each drawn frame.
                FeedbackManager.getInstance().updateGlContext(mGLSurfaceView, gl);
            }
        }
    };


    /**
     * Read from the launch Intent. When true, cancelling the loading dialog opens HomeActivity
     * instead of only finishing.
     */
    private boolean mCalledFromPushNotification;


    /**
     * Implemented by panels that register through addOnServicesUpdateReceived. Each method is
     * called once per successful game-state or team-stats response.
     */
    public interface OnServicesUpdateReceived {
        void onGameStateReceived();

        void onTeamsMatchStatsReceived();
    }


    /**
     * Bound in onResume and unbound in onPause. On connect it installs a NotificationReceived
     * listener, and on disconnect it clears the binder so the null check in onPause skips the
     * socket disconnect.
     */
    private ServiceConnection mNotificationSocketServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mNotificationsSocketBinder = (NotificationsSocketService.NotificationsSocketBinder) service;
            // Every notification from the socket service will lead to a fresh game-state request.
            mNotificationsSocketBinder.setOnNotificationReceived(new NotificationReceived());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mNotificationsSocketBinder = null;
        }
    };

    /**
     * Null until the service connects; onPause checks it before disconnecting.
     */
    private NotificationsSocketService.NotificationsSocketBinder mNotificationsSocketBinder;

    /**
     * Turns each pushed notification into requestNewGameState. The request itself is posted to the
     * main handler, so the listener does not have to run on the UI thread.
     */
    private class NotificationReceived implements NotificationsSocketService.OnNotificationReceivedListener {
        @Override
        public void onNotificationReceived() {
            requestNewGameState();
        }
    }


    /**
     * Gesture state for onTouchEvent, which moves between TAP, PAN and ZOOM.
     */
    private enum TouchMode {
        NONE,
        DRAG,
        ZOOM,
        PAN,
        TAP
    }

    /**
     * Starts as ZOOM and returns to ZOOM after every ACTION_UP. A single-pointer move while in
     * ZOOM becomes PAN, which is how panning resumes when one finger of a pinch is lifted.
     */
    private TouchMode mMode = TouchMode.ZOOM;


    /**
     * Finger spacing in dp at the previous pinch event, used to turn the next spacing into a scale
     * change.
     */
    private float mOldDistance;
    /**
     * Last raw pointer position; each PAN event sends the difference from it.
     */
    private int mOldX;
    private int mOldY;
    /**
     * Raw position of ACTION_DOWN, compared with later positions to decide whether a tap has
     * become a pan.
     */
    private int mStartX;
    private int mStartY;


    /**
     * Screen density, used by spacing to turn pixel distances into dp.
     */
    private float mDeviceDensity;

    /**
     * Last scoreboard state computed by updateScoreboard. updateScoreboardWithGameState,
     * updateScoreboardScore and updateScoreboardClock read it, so the 250 ms clock updates use the
     * state from the most recent updateScoreboard call.
     */
    private ScoreboardState state = null;
    /**
     * Kickoff time in 24-hour HH:mm, shown while more than an hour remains.
     */
    private final SimpleDateFormat mClockStateMatchDateFormatter = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Mirrors the automatic-stats switch; showStats does nothing when it is false.
     */
    private boolean mShowStats = true;
    /**
     * Mirrors the stats sound switch, checked by showStats(View) and hideStats.
     */
    private boolean mStatsSound = true;
    /**
     * Interval in minutes, used by showAppropriateStat, and the same interval in seconds, used by
     * checkIfShowStats. The two must stay in step (3/180, 5/300, 10/600); setStatsFrequency and
     * restoreSettings always set both.
     */
    private int mStatsInterval = 3;
    private int mStatsIntervalSeconds = 180;
    /**
     * Latch for checkIfShowStats. The 250 ms loop sees the same game second several times, and
     * this flag keeps the popup to one show per matching second.
     */
    private boolean mStatsShowed = false;
    /**
     * True between the buffering start and end callbacks. While it is set, game-state responses
     * skip the rights alert, and liveSocketDidEndBuffering shows it instead.
     */
    private boolean mBuffering = false;

    /**
     * Runs the 15-second banner dismissals below.
     */
    private final Handler mNotificationsHandler = new Handler();
    /**
     * Kept as fields so a new goal or event can remove the pending dismissal before posting a
     * fresh one, restarting the 15-second timer.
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
    /**
     * Action code of the most recently shown banner, using the same numbers as the action bytes.
     */
    private int mCurrentActionNotification = 0;

    /**
     * At most one side panel is open at a time. hideData checks these flags in the order tracking,
     * match stats, lineup to pick the panel to slide out, and otherwise slides out the tab panel.
     */
    private boolean mTrackingOpen = false;
    private boolean mMatchStatsOpen = false;
    private boolean mLineupOpen = false;
    /**
     * Pixel distances for slide animations, -1 until set. initMenu sets the item, info and
     * tracking widths. The global layout listener in onCreate then replaces the tracking width
     * with the screen width and sets the match-stats and lineup sizes.
     */
    private int mItemWidth = -1;
    private int mInfoWidth = -1;
    private int mInfoTrackingWidth = -1;
    private int mMatchStatsWidth = -1;
    private int mLineupWidth = -1;
    private int mLineupHeight = -1;
    /**
     * Shared busy flag. Every slide or fade start sets it. It is cleared only by the one animation
     * in a cascade flagged to clear it, or by AnimationFinishedHandler. Menu, panel and overlay
     * handlers ignore taps while it is true.
     */
    private boolean mAnimating = false;
    /**
     * True when no side panel is open. menuOpenClose and onBackPressed use it to choose between
     * closing a panel and toggling the button strip.
     */
    private boolean mInfoHidden = true;

    /**
     * Panels registered for update notifications; updateGameStateListeners and
     * updateMatchStatsListeners iterate it.
     */
    ArrayList<OnServicesUpdateReceived> mServicesUpdateReceived = new ArrayList<>();

    /**
     * Given to the lineup fragment and to any TeamsPageFragment tab, so choosing a player opens
     * that player's stats.
     */
    private FieldFragment.PlayerSelectionListener mLineupPlayerClickListener = new OnLineupPlayerClickListener();

    /**
     * Posted on the GL view after the loading overlay hides and in showLabelsDuringFiveSeconds, so
     * the labels fade out five seconds later.
     */
    private Runnable mDismissLabels = new Runnable() {
        @Override
        public void run() {
            dismissLabels();
        }
    };

    private Handler mRadioControlsHandler = new Handler();
    /**
     * Closes the radio controls only if they are still visible when the delay expires, so a stale
     * post does nothing harmful.
     */
    private Runnable mDissmissRadioControls = new Runnable() {
        @Override
        public void run() {
            if (findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE) {
                openCloseRadioControlsNoAnimatingCheck();
            }
        }
    };

    /**
     * When true, the radio button stays in place while showHideOptions slides the other left-hand
     * buttons away and back.
     */
    private boolean mAlwaysShowRadioButton = true;

    private class VirtualArenaTrackingViewListener implements VirtualArenaTrackingFragment.TrackingViewListener {

        @Override
        public void onInfoButtonClick() {
            // The tracking panel's info button opens the tracking help page in the shared info
            // overlay.
            openCloseInfo(R.string.kTrackingDistancesInfo, "info_tracking_va.html");
        }

    }

    /**
     * Toggles the radio controls. If they end up visible, the 5-second auto-hide is armed.
     */
    private class RadioControlsClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Does nothing while another animation runs, because openCloseRadioControls checks
            // mAnimating.
            openCloseRadioControls();
            View radioContols = VirtualArenaActivity.this.findViewById(R.id.radio_layout);
            if (radioContols.getVisibility() == View.VISIBLE){
                postDelayedButtonsHide();
            }
        }
    }

    /**
     * Used by the list button, the list's close button and the list backdrop. Auto-hide is
     * cancelled while the list is handled and re-armed only if the list ends up closed.
     */
    private class RadioListClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            openCloseRadioList();
            mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
            View radioListContols = VirtualArenaActivity.this.findViewById(R.id.radio_list_layout);
            if (radioListContols.getVisibility() != View.VISIBLE){
                postDelayedButtonsHide();
            }
        }
    }

    /**
     * Stops playback and re-arms the auto-hide, so the controls close five seconds after the last
     * tap.
     */
    private class RadioStopClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            stopRadio();
            postDelayedButtonsHide();
        }
    }

    /**
     * Skips playback forward, then refreshes the delay label so it shows the new offset.
     */
    private class RadioForwardClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            skipRadioForward();
            updateCurrentDelay();
            postDelayedButtonsHide();
        }
    }

    /**
     * The toggle has already flipped when onClick runs, so checked means the user asked to play.
     * If the stream cannot be found, the toggle is flipped back to match.
     */
    private class RadioPlayPauseClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (((ToggleButton)v).isChecked()) {
                try {
                    playRadio();
                } catch (AudioPlayerService.StreamNotFoundException e) {
                    e.printStackTrace();
                    ((ToggleButton) v).setChecked(false);
                }
            } else {
                stopRadio();
            }
            postDelayedButtonsHide();
        }
    }

    /**
     * Skips playback back, then refreshes the delay label in the same way as the forward button.
     */
    private class RadioBackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            skipRadioBack();
            updateCurrentDelay();
            postDelayedButtonsHide();
        }
    }

    /**
     * One listener both opens and closes the overlay. It is also set on the info layout itself, so
     * a tap on the backdrop closes it.
     */
    private class InfoClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Sends the analytics event on every tap, whether the tap opens or closes the overlay.
            Analytics.getInstance().sendEvent(getBaseContext(),
                    VirtualArenaActivity.this.getAnalyticsCategory(),
                    String.format(Locale.US,
                            "%s-Menu-Info",
                            getAnalyticsKey()),
                    String.format(Locale.US, "%d", mGameId));
            openCloseInfo(R.string.kHomeTitle, "info_va.html");
        }
        
    }

    /**
     * Same toggle pattern as the info listener, for the settings overlay, its close button and its
     * backdrop.
     */
    private class SettingsClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Analytics.getInstance().sendEvent(getBaseContext(),
                    VirtualArenaActivity.this.getAnalyticsCategory(),
                    String.format(Locale.US,
                            "%s-Menu-Settings",
                            getAnalyticsKey()),
                    String.format(Locale.US, "%d", mGameId));
            openCloseSettings();
        }

    }

    /**
     * Each camera toggle passes itself to setCameraToggleChecked, which keeps exactly one checked.
     */
    private class CameraToggleClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            setCameraToggleChecked(v);
        }

    }

    /**
     * If the splash screen has not filled the shared data model, the app restarts from
     * SplashActivity in a new task and nothing else is set up. Otherwise the static views,
     * listeners, GL view, renderer and fixed fragments are built here. Loading, polling and
     * connections start later, in onResume.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!SecondScreenDataModel.getInstance().getSplashDone()){
            Log.i(TAG, "onCreate - Empty data model, restarting app...");
            Intent updateIntent = new Intent(this, SplashActivity.class);
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(updateIntent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            // Always show radio button
            mAlwaysShowRadioButton = true;
			Log.d(TAG, "onCreate - " + Thread.currentThread().getName());
	        // About 5 dp in pixels, e.g. 15 px at density 3. This is how far a finger may move on
	        // both axes before a touch stops counting as a tap.
	        mTapMovementOffsetPx = (int) SystemUtils.dpToPixel(TAP_MOVEMENT_OFFSET_DP, this);

	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

	        // Window features must be requested before setContentView, which follows.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);

	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);

	        setContentView(R.layout.activity_virtual_arena);
	        Log.d(TAG, "onCreate - Layout setted");

	        // Cancelling the dialog leaves the match view. It goes to HomeActivity when the
	        // activity was opened from a push or is the task's last activity, and otherwise just
	        // finishes. The null check covers a cancel that arrives after showFirstLoadingOverlay
	        // has already dismissed and cleared the dialog.
	        mLoadingDialog = DialogUtils.createCancelableLoadingDialog(
	                this, 
	                new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        if (mLoadingDialog != null) {
	                            mLoadingDialog.dismiss();
	                            if (mCalledFromPushNotification || 
	                                    SystemUtils.isLastActivity(VirtualArenaActivity.this) ) {
	                                launchHomeActivity();
	                            }
	                            finish();
	                        }
	                    }
	                });

	        // Shown through a post on the content view, so it appears after the view hierarchy is
	        // attached rather than during onCreate.
	        findViewById(android.R.id.content).post(new Runnable() {

	            @Override
	            public void run() {
	                mLoadingDialog.show();
	            }
	        });        
	        Log.d(TAG, "onCreate - Loading showed");

	        // Missing extras default to -1 and are used as they are in every request.
	        mSeason = getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
	        mCompetitionId = getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);        
	        mGameId = getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
	        mCalledFromPushNotification 
	        = getIntent().getBooleanExtra(getString(R.string.ARG_VA_CALLED_FROM_PUSH), false);
	        Log.d(TAG, "Season: " + mSeason);
	        Log.d(TAG, "Competition: " + mCompetitionId);
	        Log.d(TAG, "Game: " + mGameId);

	        // Image loader built with the suffix resource, which it passes along when loading
	        // images.
	        mImageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));

            // Must run after setContentView, since it looks up and offsets the menu views.
            initMenu();

	        Log.d(TAG, "onCreate - Menu initialized");

	        // Stats popup, event banner and goal banner start hidden; their show methods make them
	        // visible later.
	        findViewById(R.id.stats_info).setVisibility(View.GONE);
	        findViewById(R.id.notif_event).setVisibility(View.GONE);
	        findViewById(R.id.notif_goal_layout).setVisibility(View.GONE);

	        /************************
	         * * Camera Settings *
	         ************************/
	        findViewById(R.id.camera_settings_button).setOnClickListener(
	                new CameraSettingsClickListener()
	                );

            // The camera button stays wired up, but it is hidden when the build setting turns the
            // selector off. showHideOptions checks the same setting before animating it.
            if (!SettingsManager.SHOW_VA_CAMERA_SELECTOR) {
                findViewById(R.id.camera_settings_button).setVisibility(View.GONE);
            }

	        findViewById(R.id.close_camera_settings_button).setOnClickListener(
	                new CameraSettingsClickListener()
	                );

	        View cameraSettingsLayout = findViewById(R.id.camera_settings_layout);
	        cameraSettingsLayout.setVisibility(View.GONE);
	        // A tap on the dimmed backdrop also closes the panel. Settings, info and the radio
	        // list below use the same pattern.
	        cameraSettingsLayout.setOnClickListener(new CameraSettingsClickListener());

	        ToggleButton cenital = (ToggleButton) findViewById(R.id.zenital_toggle);
	        ToggleButton goal_right = (ToggleButton) findViewById(R.id.right_goal_toggle);
	        ToggleButton goal_left = (ToggleButton) findViewById(R.id.left_goal_toggle);
	        ToggleButton travelling = (ToggleButton) findViewById(R.id.travelling_toggle);
	        ToggleButton circular = (ToggleButton) findViewById(R.id.inverse_travelling_toggle);

	        // All five camera toggles share the behaviour of setCameraToggleChecked.
	        cenital.setOnClickListener(new CameraToggleClickListener());
	        goal_right.setOnClickListener(new CameraToggleClickListener());
	        goal_left.setOnClickListener(new CameraToggleClickListener());
	        travelling.setOnClickListener(new CameraToggleClickListener());
	        circular.setOnClickListener(new CameraToggleClickListener());

	        /************************
	         * * Settings *
	         ************************/
	        View settingsLayout = findViewById(R.id.settings_layout);
	        settingsLayout.setVisibility(View.GONE);
	        settingsLayout.setOnClickListener(new SettingsClickListener());

	        findViewById(R.id.settings_button).setOnClickListener(
	                new SettingsClickListener()
	                );
	        findViewById(R.id.close_settings_button).setOnClickListener(
	                new SettingsClickListener()
	                );

	        /************************
	         * * Info *
	         ************************/
	        View infoLayout = findViewById(R.id.info_layout);
	        infoLayout.setVisibility(View.GONE);
	        infoLayout.setOnClickListener(new InfoClickListener());


	        findViewById(R.id.info_button).setOnClickListener(
	                new InfoClickListener()
	                );
	        findViewById(R.id.close_info_button).setOnClickListener(
	                new InfoClickListener()
	                );

	        /************************
	         * * Radio List *
	         ************************/
	        View radioListContainer = findViewById(R.id.radio_list_layout);
	        radioListContainer.setVisibility(View.GONE);
	        radioListContainer.setOnClickListener(new RadioListClickListener());


	        findViewById(R.id.close_radio_list_button).setOnClickListener(
	                new RadioListClickListener()
	                );

	        /************************
	         * * Radio Controls *
	         ************************/

	        View radioControlsLayout = findViewById(R.id.radio_layout);            
	        radioControlsLayout.setVisibility(View.GONE);

	        findViewById(R.id.radio_button).setOnClickListener(
	                new RadioControlsClickListener()
	                );


	        findViewById(R.id.radio_button_list).setOnClickListener(
	                new RadioListClickListener()
	                );

	        findViewById(R.id.radio_button_back).setOnClickListener(
	                new RadioBackClickListener()
	                );
	        findViewById(R.id.radio_button_play_pause).setOnClickListener(
	                new RadioPlayPauseClickListener()
	                );
	        findViewById(R.id.radio_button_forward).setOnClickListener(
	                new RadioForwardClickListener()
	                );
	        findViewById(R.id.radio_button_stop).setOnClickListener(
	                new RadioStopClickListener()
	                );

	        // Invisible full-screen catcher made visible while a side panel is open; tapping it
	        // runs hideData.
	        View closeDataView  = findViewById(R.id.close_data_view);
	        closeDataView.setOnClickListener(new HideDataClickListener());
	        closeDataView.setVisibility(View.GONE);

	        // Radio List Population
	        ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();
	        // Tapping a station starts it through RadioListItemClickListener.
	        ListView listView = (ListView) findViewById(R.id.radios_list);
	        listView.setOnItemClickListener(new RadioListItemClickListener());

	        mRadiosAdapter = new VirtualArenaRadiosAdapter(this);
	        listView.setAdapter(mRadiosAdapter);

	        int radioSettings = SecondScreenDataModel.getInstance().getShowSectionRadios();
	        // Radio controls are hidden, and the extra slot shown instead, when there are no
	        // streams or the section setting keeps radios out of the match view.
	        // RadioStreamsResponseReceived repeats this check when fresh radio data arrives.
	        if(radios == null || radios.size()<=0 || radioSettings == SecondScreenDataModel.SHOW_RADIOS_NONE || radioSettings == SecondScreenDataModel.SHOW_RADIOS_INSIDE_MENU_ONLY){
                findViewById(R.id.radio_button_layout_slot).setVisibility(View.GONE);
                findViewById(R.id.radio_layout).setVisibility(View.GONE);
                findViewById(R.id.extra_slot).setVisibility(View.VISIBLE);
	        } else {
                findViewById(R.id.extra_slot).setVisibility(View.GONE);
	            // Highlights the stream the bound player holds, or none when getCurrentStream is
	            // -1.
	            mRadiosAdapter.setSelectedId(getCurrentStream());
	            mRadiosAdapter.setData(radios);
	        }

	        // Both are created before the GL view, because onSurfaceCreated uses them from the GL
	        // thread.
	        mAssetLoader = new VirtualArenaAssetLoader(this, getString(R.string.image_sufix));
	        mRequestManager = new VirtualArenaRequestManager(this);

	        // The subclass is needed for its surfaceDestroyed override, which deletes library
	        // resources on the GL thread before the surface goes away.
	        mGLSurfaceView = new MyGlView(this);
	        Log.d(TAG, "onCreate - Gl Surface created");

	        // OpenGL ES 2.0 context. This and the config chooser must be set before setRenderer.
	        mGLSurfaceView.setEGLContextClientVersion(2);
	        mConfigChooser = new MultisampleConfigChooser();
	        mGLSurfaceView.setEGLConfigChooser(mConfigChooser);

	        // setRenderer starts the GL thread, and onSurfaceCreated runs there once the view is
	        // attached and resumed.
	        mGLSurfaceView.setRenderer(mRendererWrapper);
	        Log.d(TAG, "onCreate - Renderer added");

	        ((FrameLayout) findViewById(R.id.glview_container)).addView(mGLSurfaceView);

	        // Density feeds spacing, so pinch distances are measured in dp.
	        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	        mDeviceDensity = displayMetrics.density;
	        Log.d(TAG, "Device density is " + mDeviceDensity + 
	                " with resolution " + displayMetrics.widthPixels +
	                "x" + displayMetrics.heightPixels);

	        FragmentTransaction ft;

	        // The tracking fragment sits permanently in its panel. Its info button reaches back
	        // through VirtualArenaTrackingViewListener.
	        VirtualArenaTrackingFragment trackingF = 
	                (VirtualArenaTrackingFragment) Fragment.instantiate(this, 
	                        VirtualArenaTrackingFragment.class.getName()
	                        );
	        trackingF.setTrackingViewListener(new VirtualArenaTrackingViewListener());
	        ft = getSupportFragmentManager().beginTransaction();
	        ft.add(R.id.tracking_fragment_content, trackingF);
	        ft.commit();

	        // Match stats fragment. OnLineupPlayerClickListener later finds it by container id to
	        // set a player selection.
	        VirtualArenaStatsFragment matchStatsFragment = 
	                (VirtualArenaStatsFragment) Fragment.instantiate(this, 
	                        VirtualArenaStatsFragment.class.getName());

	        ft = getSupportFragmentManager().beginTransaction();
	        ft.add(R.id.match_stats_fragment_content, matchStatsFragment);
	        ft.commit();

	        // The info WebView starts on a blank page. openCloseInfo loads the real page on open
	        // and the blank page again on close.
	        WebView contentView = (WebView) findViewById(R.id.info_content);
	        String assetPath = SystemUtils.getAssetPath(this, "info_blank.html");
	        contentView.loadUrl(assetPath);

	        // The radio area starts in its no-station layout: only the list button is visible and
	        // enabled until fillRadioInfo fills in a station.
	        findViewById(R.id.radio_text_no_radio_selected).setVisibility(View.VISIBLE);
	        findViewById(R.id.radio_button_list).setVisibility(View.VISIBLE);

	        findViewById(R.id.radio_button_back).setVisibility(View.GONE);
	        findViewById(R.id.radio_button_play_pause).setVisibility(View.GONE);
	        findViewById(R.id.radio_button_forward).setVisibility(View.GONE);
	        findViewById(R.id.radio_button_stop).setVisibility(View.GONE);
	        findViewById(R.id.radio_text_delay).setVisibility(View.GONE);
	        findViewById(R.id.radio_controls_layout).
	        setBackgroundResource(R.drawable.radio_arena_background);

	        findViewById(R.id.radio_sync_audio).setVisibility(View.INVISIBLE);

	        findViewById(R.id.radio_button_list).setEnabled(true);
	        findViewById(R.id.radio_button_back).setEnabled(false);
	        findViewById(R.id.radio_button_play_pause).setEnabled(false);
	        findViewById(R.id.radio_button_forward).setEnabled(false);
	        findViewById(R.id.radio_button_stop).setEnabled(false);

	        // Shows the current user delay even before a station is chosen.
	        updateCurrentDelay();

	        // Panel sizes depend on the real display size, so they are computed once the first
	        // layout pass has finished.
	        closeDataView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	            @SuppressLint("NewApi")
	            @Override
	            public void onGlobalLayout() {
	                // The listener removes itself on its first call so the sizing runs once.
	                // Releases before Jelly Bean only have the older method name.
	                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
	                    closeDataView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                } else {
	                    closeDataView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                }

	                View infoRight = VirtualArenaActivity.this.findViewById(R.id.tracking_content);
	                View matchStats = VirtualArenaActivity.this.findViewById(R.id.match_stats_content);

	                Display display = VirtualArenaActivity.this.getWindowManager().getDefaultDisplay();
	                android.graphics.Point size = new android.graphics.Point();
	                // The full display size in pixels. Tracking uses the full width, and the
	                // lineup starts from the full height before the caps below.
	                display.getSize(size);
	                mLineupWidth = mInfoTrackingWidth = size.x;
	                mLineupHeight = size.y;
	                //If screen is big enough
	                mMatchStatsWidth = (int) (mInfoTrackingWidth 
	                        < SystemUtils.dpToPixel(640.0f, VirtualArenaActivity.this) ? 
	                                mInfoTrackingWidth : 
	                                    SystemUtils.dpToPixel(640.0f, VirtualArenaActivity.this));


	                // Parks the tracking panel one panel-width to the right, fully off screen,
	                // with a zero-duration animator; TrackingInfoClickListener slides it from that
	                // offset back to 0. The match-stats width computed just above is the screen
	                // width capped at 640 dp, e.g. 2560 px at density 2 gives min(2560, 1280) =
	                // 1280.
	                ObjectAnimator objectTrackingAnimatorButton = 
	                        ObjectAnimator.ofFloat(infoRight,
	                                "translationX",
	                                new float[]{0, mInfoTrackingWidth});
	                objectTrackingAnimatorButton.setDuration(0);
	                objectTrackingAnimatorButton.start();

	                // The panel's width is set equal to its offset, so the later slide to 0 brings
	                // it exactly to the right edge.
	                android.view.ViewGroup.LayoutParams lp = infoRight.getLayoutParams();
	                lp.width = mInfoTrackingWidth;
	                infoRight.setLayoutParams(lp);

	                // Parks the match-stats panel the same way, at its capped width.
	                objectTrackingAnimatorButton = 
	                        ObjectAnimator.ofFloat(matchStats,
	                                "translationX", 
	                                new float[]{0, mMatchStatsWidth});
	                objectTrackingAnimatorButton.setDuration(0);
	                objectTrackingAnimatorButton.start();

	                lp = matchStats.getLayoutParams();
	                lp.width = mMatchStatsWidth;
	                matchStats.setLayoutParams(lp);

	                // Caps the lineup at 640 by 365 dp. The layout below takes its width from
	                // mMatchStatsWidth, which has the same 640 dp cap, and its height from this
	                // value.
	                mLineupWidth = (int) Math.min(mLineupWidth, 
	                        SystemUtils.dpToPixel(640.0f, VirtualArenaActivity.this));
	                mLineupHeight = (int) Math.min(mLineupHeight, 
	                        SystemUtils.dpToPixel(365.0f, VirtualArenaActivity.this));

	                View lineupLayout = VirtualArenaActivity.this.findViewById(R.id.lineup_content);

	                // The lineup panel is parked at mMatchStatsWidth, matching the offset
	                // LineupInfoClickListener and hideData animate from and to.
	                objectTrackingAnimatorButton = ObjectAnimator.ofFloat(lineupLayout, "translationX", 
	                        new float[]{0, mMatchStatsWidth});
	                objectTrackingAnimatorButton.setDuration(0);                    
	                objectTrackingAnimatorButton.start();

	                lp = lineupLayout.getLayoutParams();
	                lp.width = mMatchStatsWidth;
	                lp.height = mLineupHeight;
	                lineupLayout.setLayoutParams(lp);

	                // The lineup fragment is added only here, after sizing.
	                // mLineupPlayerClickListener lets a player tap open that player's stats.
	                FragmentTransaction ft = VirtualArenaActivity.this.
	                        getSupportFragmentManager().beginTransaction();
	                TeamsPageFragmentHorizontal lineupF = 
	                        (TeamsPageFragmentHorizontal) Fragment.instantiate(
	                                VirtualArenaActivity.this, 
	                                TeamsPageFragmentHorizontal.class.getName()
	                                );                
	                lineupF.setPlayerSelectionListener(mLineupPlayerClickListener);
	                ft = VirtualArenaActivity.this.getSupportFragmentManager().beginTransaction();
	                ft.add(R.id.lineup_fragment_content, lineupF);
	                ft.commit();
	            }

	        });
        }
	}

	/**
	 * Makes the five camera toggles act as one radio group and sends the matching camera mode to
	 * the library. A view that is none of the four named toggles, including the zenital toggle
	 * itself, selects zenital. onSurfaceCreated relies on this to apply the default camera.
	 */
	private void setCameraToggleChecked(View v){

		ToggleButton cenital = (ToggleButton) findViewById(R.id.zenital_toggle);
		ToggleButton goal_right = (ToggleButton) findViewById(R.id.right_goal_toggle);
		ToggleButton goal_left = (ToggleButton) findViewById(R.id.left_goal_toggle);
		ToggleButton travelling = (ToggleButton) findViewById(R.id.travelling_toggle);
		ToggleButton circular = (ToggleButton) findViewById(R.id.inverse_travelling_toggle);

		// The right-goal toggle maps to CAMERA_MODE_GOL_1 and the left-goal toggle to
		// CAMERA_MODE_GOL_2.
		if (v.getId() == goal_right.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(true);
			goal_left.setChecked(false);
			travelling.setChecked(false);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(CAMERA_MODE_GOL_1);
		} else if (v.getId() == goal_left.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(false);
			goal_left.setChecked(true);
			travelling.setChecked(false);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(CAMERA_MODE_GOL_2);
		} else if (v.getId() == travelling.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(false);
			goal_left.setChecked(false);
			travelling.setChecked(true);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(CAMERA_MODE_TRAVELLING);
		} else if (v.getId() == circular.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(false);
			goal_left.setChecked(false);
			travelling.setChecked(false);
			circular.setChecked(true);
			SecondScreenLib.setCameraMode(CAMERA_MODE_TRAVELLING_INVERSE);
		} else {
			cenital.setChecked(true);
			goal_right.setChecked(false);
			goal_left.setChecked(false);
			travelling.setChecked(false);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(CAMERA_MODE_ZENITAL);
		}
	}

	// Methods ----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart - " + Thread.currentThread().getName());
	}
	
	/**
	 * Called from onResume on every resume. It resets the closing, initialized and draw gates,
	 * shows both loading overlays at once and rebuilds the SoundPool that onPause released. It
	 * then starts the team-stats and radio requests and registers the three request labels that
	 * the GL and ad paths later remove.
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
		// A zero-duration fade-in, so both overlays appear fully opaque immediately.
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
		// The three labels that hold back drawing. onSurfaceCreated removes "RequestResources" and
		// "Load OpenGL", and adsReceived removes "RequestAds".
		mRequestManager.addRequest("RequestAds");
		mRequestManager.addRequest("Load OpenGL");

		// attach feedback activity
		FeedbackManager.getInstance().attachActivity(this);

	}

	/**
	 * Whenever the splash has been done, initialize runs before the loops are posted. The loops
	 * then find the reset flags and keep rescheduling until the new onSurfaceCreated sets
	 * mVirtualArenaInitialized.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Check if game was not in splash screen
		if ( ! SecondScreenDataModel.getInstance().getSplashDone()) {
			
			// Splash was not done, launch splash screen
			PrimaryActivity.launchMainActivity(this, SplashActivity.class);

		} else {
		
			Log.d(TAG, "onResume - " + Thread.currentThread().getName());
		
			initialize();
	
			mBackPressed = false;
	
			// Setup game state polling
			mGameStatePollingHandler.postDelayed(new GameStatePollingRunnable(), 5000);
	
			// Setup player stats polling
			mPlayerStatsPollingHandler.postDelayed(new PlayerStatsPollingRunnable(), 1000);
	
			// Setup game logic polling
			mGameLogicPollingHandler.postDelayed(new GameLogicPollingThread(), 250);
	
			// Connect to Socket
			mLiveSocket = new LiveSocket();
			// A new socket is made on each resume. Its listener is attached before connecting, so
			// status responses from this connection reach SocketListener.
			mLiveSocket.setListener(new SocketListener());
			// The simulator host and port replace the live ones when the build setting asks for
			// them; the game id is sent in either case.
			if (SettingsManager.CONNECT_TO_TRACAB_SIMULATOR) {
				mLiveSocket.connectToHost(SettingsManager.SIMULATOR_TRACAB_IP, SettingsManager.SIMULATOR_TRACAB_PORT, mGameId);
			}
			else {
				mLiveSocket.connectToHost(SettingsManager.LIVE_SOCKET_HOST, SettingsManager.LIVE_SOCKET_PORT, mGameId);
			}

			// Resumes the GL thread. When the EGL surface is created again, onSurfaceCreated
			// repeats the library setup and the asset requests.
			mGLSurfaceView.onResume();
	
			// Connect to NotificationsService
			Intent notificationsSocketIntent = new Intent(this, NotificationsSocketService.class);
			// The notification service receives the match key so it can follow this match.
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
		
		// GLSurfaceView.onPause waits for the GL thread to pause, so onDrawFrame is no longer
		// running when the state it reads is torn down.
		mGLSurfaceView.onPause();
		
		Log.d(TAG, "onPause after mGLSurfaceView.onPause() - " + Thread.currentThread().getName());
		
		super.onPause();
		
		Log.d(TAG, "onPause - " + Thread.currentThread().getName());

		// Remove polling handler callbacks
		mGameStatePollingHandler.removeCallbacksAndMessages(null);
		// Drops pending ticks of the 5 s and 1 s loops; the 250 ms loop is cancelled next.
		// onResume posts all three again.
		mPlayerStatsPollingHandler.removeCallbacksAndMessages(null);
		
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
		if (mNotificationsSocketBinder != null) {
			// The binder is null if the service never connected or has since disconnected.
			mNotificationsSocketBinder.nonBlockingDisconnectSocket();
		}

		Log.d(TAG, "onPause after mNotificationsSocketBinder.nonBlockingDisconnectSocket() - " + Thread.currentThread().getName());
		
		// Matches the bindService call in onResume, just as the unregister that follows matches
		// registerReceiver there.
		unbindService(mNotificationSocketServiceConnection);

		// Broadcast receiver no longer needed
		unregisterReceiver(mVirtualArenaNotificationReceiver);

		// Mark the VA as closing
		mClosingVirtualArena = true;

		// Stop music and delete sounds
		mSoundPool.release();
		// Set to null so the null checks in the play calls skip sounds requested after release;
		// initSounds rebuilds it on resume.
		mSoundPool = null;

		Log.d(TAG, "onPause after mSoundPool.release()- " + Thread.currentThread().getName());
		
		// Clear keep screen on
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.d(TAG, "onPause after getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) - " + Thread.currentThread().getName());
		Log.d(TAG, "onPause finished - " + Thread.currentThread().getName());
	}

	@Override
	protected void onStop() {
		// Detaching here matches attachActivity in initialize.
		super.onStop();
		Log.d(TAG, "onStop - " + Thread.currentThread().getName());
		// detach feedback activity
		FeedbackManager.getInstance().detachActivity(this);
		Log.d(TAG, "onStop after FeedbackManager.getInstance().detachActivity(this) - " + Thread.currentThread().getName());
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
			// The close event is sent only when the activity is actually being left, not when an
			// overlay is closed.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(),
					String.format(Locale.US, "%s-Close", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			
			// Go back, to home activity if this is the last one
	        if (SystemUtils.isLastActivity(this)) {
	        	launchHomeActivity();
	        } else 
	        {
	        	mBackPressed = true;
	        	super.onBackPressed();
	        }
		}
		
	}
	
	/**
	 * Opens HomeActivity as a fresh task with no transition and finishes this activity.
	 */
	public void launchHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);  
        finish();		
	}

	/**
	 * Analytics event names are built from these two values, e.g. "VA-Menu-Info".
	 */
	public String getAnalyticsCategory() {
		return "VirtualArena";
	}

	public String getAnalyticsKey() {
		return "VA";
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// The result is in dp, so a pinch of the same physical size gives the same value on any
		// screen. The event must have at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y) / mDeviceDensity;
	}

	/**
	 * Turns touches into library camera gestures. A touch starts as TAP, becomes PAN once it moves
	 * past the threshold on both axes, and becomes ZOOM when a second finger lands. Lifting while
	 * still in TAP toggles the menu. Nothing happens before initialization or while closing, and
	 * the event is always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!mClosingVirtualArena) {
			if (mVirtualArenaInitialized) {
				// Raw screen coordinates, so the deltas are not affected by view offsets.
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				Log.v("[TrackRenderer][onTouch", "Action: " + event.getAction() + " PointerCount: " + event.getPointerCount());

				// Stop mode
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// A touch that never moved far enough and never gained a second finger counts
					// as a tap.
					if (mMode == TouchMode.TAP) {
						showHideOptions();
					}

					// Every gesture ends back in ZOOM with both library touch flags cleared.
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
						// Both axis offsets must exceed the threshold, so a 40 px horizontal drag
						// with 2 px vertical movement stays a TAP. In ZOOM mode (one finger left
						// after a pinch) any move switches to PAN. The early return skips applying
						// a delta on this first PAN event, which only records the start point.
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

						// An analytics event is sent for every zoom event, not once per gesture;
						// the pan branch below does the same.
						Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Zoom", getAnalyticsKey()),
								String.format(Locale.US, "%d", mGameId));

						// Masking with 0xf drops the pointer index from the action. On ordinary
						// moves the change in spacing becomes a scale factor of 1 + delta / 240
						// dp: fingers going from 100 to 124 dp apart send 1.1, and from 100 to 88
						// dp send 0.95.
						float newDist = spacing(event);
						if ((event.getAction() & 0xf) != MotionEvent.ACTION_POINTER_UP
								&& (event.getAction() & 0xf) != MotionEvent.ACTION_POINTER_DOWN) {
							float pinchDeltaScale = newDist - mOldDistance;
							float newDistDevDouble = (float) 240.0;
							pinchDeltaScale = 1 + pinchDeltaScale / newDistDevDouble;
							SecondScreenLib.setGesturePinchDeltaScale(pinchDeltaScale);
							mOldDistance = newDist;
						}

						// On POINTER_DOWN the spacing is only recorded, so a newly added finger
						// causes no jump. On POINTER_UP nothing is recorded, and the next pinch
						// event measures from the older spacing.
						if ((event.getAction() & 0xf) != MotionEvent.ACTION_POINTER_UP) {
							mOldDistance = newDist;
						}

					} else if (mMode == TouchMode.PAN) {

						Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Pan", getAnalyticsKey()),
								String.format(Locale.US, "%d", mGameId));

						// Raw pixel deltas since the previous event, added to the library's pan,
						// e.g. moving from x 400 to 412 adds 12.
						float panDeltaX = x - mOldX;
						float panDeltaY = y - mOldY;												
						
						SecondScreenLib.addGesturePanDeltaX(panDeltaX);
						SecondScreenLib.addGesturePanDeltaY(panDeltaY);
					}

					// Recorded on every non-UP event, so in TAP mode the next pan delta starts
					// from the most recent position.
					mOldX = x;
					mOldY = y;

				}
			}
		}
		return true;
	}
	
	/**
	 * Starts the 60-second refetch timer from now and pushes the already cached game state into
	 * the library.
	 */
	private void initialGameState() {
		// Initial game state
		mLastGameStateRefresh = SystemClock.uptimeMillis();
		gameStateReceived();
	}

	/**
	 * The server request is posted to the main handler, so if onPause clears that handler before
	 * the post runs, the request is dropped.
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

	/**
	 * Pushes the cached state into the library on the calling thread, then refreshes the four
	 * crest images on the main thread. It does nothing while closing.
	 */
	private void gameStateReceived() {
		Log.d(TAG, "Game state received");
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
					// The stats-panel crests use small images; the crest ids on the lineup panel
					// are paired with the team id passed beside them.
					mImageLoader.loadTeamCrest(homeLineupCrestImageView, gameState.getHome().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
					AsyncImageView awayLineupCrestImageView = (AsyncImageView) findViewById(R.id.away_lineup_crest_stats);
					mImageLoader.loadTeamCrest(awayLineupCrestImageView, gameState.getAway().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
					
					// Load lineup crests
					AsyncImageView lineupContentHomeLineupCrestImageView = (AsyncImageView) findViewById(R.id.lineup_away_lineup_crest);
					mImageLoader.loadTeamCrest(lineupContentHomeLineupCrestImageView, gameState.getAway().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
					AsyncImageView lineupContentAwayLineupCrestImageView = (AsyncImageView) findViewById(R.id.lineup_home_lineup_crest);
					mImageLoader.loadTeamCrest(lineupContentAwayLineupCrestImageView, gameState.getHome().getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
				}
			});

		}
	}
	
	/**
	 * Forces a player-stats fetch on the next one-second tick by making the last refresh look very
	 * old.
	 */
	public void updatePlayerStats() {
		mLastPlayerStatsRefresh = 0;
	}

	/**
	 * Posted, like the other requests, so it runs on the main thread.
	 * TeamsMatchStatsResponseReceived notifies the panels on success.
	 */
	private void requestTeamsMatchStats() {
		mMainHandler.post( new Runnable() {
			@Override
			public void run() {
				SecondScreenServerInterface.getInstance().sendTeamsMatchStats(VirtualArenaActivity.this, mSeason, mCompetitionId, mGameId,
						new TeamsMatchStatsResponseReceived(VirtualArenaActivity.this, mSeason, mCompetitionId, mGameId));
			}
		});
	}

	/**
	 * RadioStreamsResponseReceived refreshes or hides the radio section when the response arrives.
	 */
	private void requestRadioStreams() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				SecondScreenServerInterface.getInstance().sendRadioStreams(VirtualArenaActivity.this, new RadioStreamsResponseReceived(VirtualArenaActivity.this));
	    	}
		});
	}
	
	/**
	 * Drives the pre-match lineup teaser from the 250 ms loop. In PreMatch with both formations
	 * known and kickoff under five minutes away, the first tick starts LAS_SOON and schedules
	 * ResetLineupAnimation in 10 s; later ticks do nothing because mSavedOptaGameRunning is set.
	 * Further from kickoff the static lineup is chosen. Separately, the first tick on which the
	 * library reports a running game hides the lineup.
	 */
	private void updateOverlaysButtonsToolbarInGameLogicPolling(GameState gameState) {
		
		// if 5 minutes to start -> show 10 seconds lineup overlay
		// if game started -> hide overlay
		// if formation missing -> hide overlay
		if (!mClosingVirtualArena) {
			
			// Check for game running
			boolean isPreMatch = gameState.getMatchData().getPeriod().equalsIgnoreCase("PreMatch") ? true : false;
			// A formation value of 0 means that team's formation is not known yet.
			boolean isFormationAvailable = gameState.getHome().getFormationUsed() != 0 && gameState.getAway().getFormationUsed() != 0 ? true : false;
				
			// Add lineup overlay countdown
			if (isPreMatch && isFormationAvailable) {
				
				// For example, 4 minutes 30 seconds left is 270000 ms, which is under 300000.
				if (gameState.getRemainingTimeFromNow() < 5 * 60 * 1000) {
					// Before initialization the library cannot be asked, so the teaser is
					// disabled. Once the game is running it is not needed.
					if ( ( ! mVirtualArenaInitialized) || SecondScreenLib.isGameRunning()) {
						// Game started and V.A. initialized or V.A. not initialized
						if (mLineupAnimationState != LineupAnimationState.LAS_DISABLED) {
							// Disable lineup animation
							mLineupAnimationState = LineupAnimationState.LAS_DISABLED;
							// Overlays are refreshed only on an actual change into LAS_DISABLED,
							// not on every tick.
							updateOverlays(gameState);
						}
					} else {
						// V.A. initialized and game not running yet
						if ( ! mSavedOptaGameRunning) {
							// Show lineup overlay animation for 10 seconds (only once)
							mLineup = false;
							mLineupAnimationState = LineupAnimationState.LAS_SOON;
							updateOverlays(gameState);
							// After 10 s, ResetLineupAnimation starts the full presentation if the
							// conditions still hold.
							mLineupHandler.postDelayed(new ResetLineupAnimation(), 10000);
						}
					}
					mSavedOptaGameRunning = true;
				} else {
					// Set start screen overlay
					mLineup = true;
					// More than five minutes before kickoff: show the static lineup and clear the
					// latch, so the teaser can start once the window is entered.
					mLineupAnimationState = LineupAnimationState.LAS_DISABLED;
					mSavedOptaGameRunning = false;
				}
			} else {
				// Disable lineup animation
				if (mLineupAnimationState != LineupAnimationState.LAS_DISABLED) {
					// Leaving PreMatch, or losing a formation, stops any presentation and clears
					// the latch.
					mLineupAnimationState = LineupAnimationState.LAS_DISABLED;
					updateOverlays(gameState);
				}
				mSavedOptaGameRunning = false;
			}
				
			
			// Update overlays when the game starts running
			if ( (! mSavedTracabGameRunning) && mVirtualArenaInitialized && SecondScreenLib.isGameRunning()) {
				// Game started, hide lineup (only once)
				mLineup = false;
				// The lineup is hidden only on the tick where the game starts running, so a later
				// manual lineup view is not overridden.
				updateOverlays(gameState);
			}
	
			// Save game running state
			if (mVirtualArenaInitialized) {
				mSavedTracabGameRunning = SecondScreenLib.isGameRunning();
			}
		}
	}

	private void setMatchTimeGameLogicPolling(GameState gameState, float matchTime, boolean updateTimeline) {
		if (gameState.getMatchData().getPeriod() != "SecondHalf" && gameState.getMatchData().getPeriod() != "HalfTime"
				&& gameState.getMatchData().getPeriod() == "FullTime") {
		}
	}

	/**
	 * AdsResponseReceived calls adsReceived on success and resends on retry.
	 */
	private void requestAds() {
		Log.d(TAG, "Ads requested");
		SecondScreenServerInterface.getInstance().sendAds(this, new AdsResponseReceived(this));
	}
	
	/**
	 * Hands the ad set to the loader for the bug logo, billboards, screen boards and central
	 * billboard, then removes the RequestAds label. While closing it does nothing, and the label
	 * stays pending.
	 */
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
	
	/**
	 * Called through NoMoreRequests. It dismisses and drops the loading dialog and fades out the
	 * first loading screen on the UI thread.
	 */
	private void showFirstLoadingOverlay() {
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
	
	/**
	 * Ads are handled only on success; failures are otherwise ignored. onRetry resends with this
	 * same handler. Both boolean methods return false here, whereas the other response handlers
	 * return true.
	 */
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
			SecondScreenServerInterface.getInstance().sendAds(VirtualArenaActivity.this, this);
		}

		@Override
		public boolean noMoreRetries() {
			Log.e("AdsResponseReceived", "Ads retrying ran out of retries");
			return false;
		}
	}
	
	/**
	 * Keeps the match key so onRetry can send the identical request again. On success, the
	 * registered panels are told that new team stats are in the data model.
	 */
	private class TeamsMatchStatsResponseReceived extends SecurizedNotifyResponseReceived {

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
    
    /**
     * Ordinals are passed to the library as team indexes, HOME = 0 and AWAY = 1, so the
     * declaration order must not change.
     */
    public enum TeamSide {
        HOME,
        AWAY
    }

    /**
     * Ordinals are the game-mode numbers sent to SecondScreenLib.setGameMode, so reordering
     * changes the modes the library receives.
     */
    private enum GameModeStates {
        GAME_MODE_LINEUP_PRESENTATION,
        GAME_MODE_LINEUP,
        GAME_MODE_IDLE,
        GAME_MODE_MAIN
    }

    /**
     * Can be called from any thread, because the view work is posted to the UI thread. Hiding also
     * schedules the menu labels' fade-out five seconds later.
     */
    private void setLoadingOverlay(final boolean shown) {
        if (shown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOverlayStatus(R.id.loading_screen, true);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOverlayStatus(R.id.loading_screen, false);
                    
                    mGLSurfaceView.postDelayed(mDismissLabels, FIVE_SECONDS);

                }
            });
        }
    }

    /**
     * Shows or hides the dimming overlay and the alert frame together. Both message lines are set
     * every time, so a hidden alert keeps the latest texts.
     */
    private void showAlert(final int messageId, final int messageId2, final boolean shown) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("VirtualArenaShowAlert", "showAlert: " + shown);
                setOverlayStatus(R.id.loading_screen, shown);
                setOverlayStatusNoAnim(R.id.frame_alert, shown);

                TextView frameAlertText = (TextView) findViewById(R.id.frame_alert_text);
                frameAlertText.setText(messageId);
                TextView frameAlertText2 = (TextView) findViewById(R.id.frame_alert_text2);
                frameAlertText2.setText(messageId2);
            }
        });
    }

    /**
     * Changes visibility only when needed, with no animation.
     */
    private void setOverlayStatusNoAnim(final int overlayId, final boolean shown) {
        View drawOverlay = findViewById(overlayId);
        if(shown) {
            if(drawOverlay.getVisibility() != View.VISIBLE) {
                drawOverlay.setVisibility(View.VISIBLE);
            }
        } else if(drawOverlay.getVisibility() == View.VISIBLE) {
            drawOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Fades only on a real change, so repeated calls with the same value do not restart the
     * animation.
     */
    private void setOverlayStatus(final int overlayId, final boolean shown) {
        View drawOverlay = findViewById(overlayId);
        if(shown) {
            if(drawOverlay.getVisibility() != View.VISIBLE) {
                Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                drawOverlay.startAnimation(fadeAnim);
                drawOverlay.setVisibility(View.VISIBLE);
            }
        } else if(drawOverlay.getVisibility() == View.VISIBLE) {
            Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            drawOverlay.startAnimation(fadeAnim);
            drawOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one library game mode and the matching selector and logo visibility, in priority
     * order: a running lineup presentation, then the static lineup, then idle, then no viewing
     * rights, then the main view. Library calls are skipped before initialization, but the views
     * are updated anyway. It runs on every game-logic tick.
     */
    private void updateGameMode() {
        if (!mClosingVirtualArena) {
            ImageView bugLogo = (ImageView) findViewById(R.id.bug_logo);
            GameState gameState = getGameState();
            
            if ((mLineupAnimationState != LineupAnimationState.LAS_DISABLED) && (mLineupAnimationState != LineupAnimationState.LAS_SOON)) {
                
                if(mVirtualArenaInitialized) {
                    // The ordinal of GameModeStates is the value the library receives.
                    SecondScreenLib.setGameMode(GameModeStates.GAME_MODE_LINEUP_PRESENTATION.ordinal());
                }
                // The team selector is shown only in the static lineup mode.
                showTeamLineupSelector(false);
                bugLogo.setVisibility(View.GONE);
                
            } else if (mLineup) {
                if(mVirtualArenaInitialized) {
                    SecondScreenLib.setGameMode(GameModeStates.GAME_MODE_LINEUP.ordinal());
                }
                showTeamLineupSelector(true);
                bugLogo.setVisibility(View.GONE);
                
            } else if (mIdle) {
                if(mVirtualArenaInitialized) {
                    SecondScreenLib.setGameMode(GameModeStates.GAME_MODE_IDLE.ordinal());
                }
                showTeamLineupSelector(false);
                bugLogo.setVisibility(View.VISIBLE);
                
            } else if (!gameState.isRightsAvailable()) {
                // Without viewing rights the library shows the lineup mode, but with no team
                // selector and no logo.
                if(mVirtualArenaInitialized) {
                    SecondScreenLib.setGameMode(GameModeStates.GAME_MODE_LINEUP.ordinal());
                }
                showTeamLineupSelector(false);
                bugLogo.setVisibility(View.GONE);
                
            } else {
                if(mVirtualArenaInitialized) {
                    SecondScreenLib.setGameMode(GameModeStates.GAME_MODE_MAIN.ordinal());
                }
                showTeamLineupSelector(false);
                bugLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hiding clears both selectors and both crests. Showing keeps the away selector only if it was
     * already visible, and shows the home selector when it was visible or when neither was, so
     * home is the default the first time.
     */
    private void showTeamLineupSelector(boolean show) {
        View homeLineupSelector = findViewById(R.id.home_lineup_selector);
        View awayLineupSelector = findViewById(R.id.away_lineup_selector);

        boolean firstTeamSelected = homeLineupSelector.getVisibility() == View.VISIBLE;
        
        if( homeLineupSelector.getVisibility() == View.VISIBLE ||  (homeLineupSelector.getVisibility() == View.GONE && awayLineupSelector.getVisibility() == View.GONE) ) {
            firstTeamSelected = true;
        }
        
        awayLineupSelector.setVisibility( (show && awayLineupSelector.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE );
        homeLineupSelector.setVisibility( (show && firstTeamSelected) ? View.VISIBLE : View.GONE );

        int visibility = show ? View.VISIBLE : View.GONE;

        findViewById(R.id.home_lineup_crest).setVisibility(visibility);
        findViewById(R.id.away_lineup_crest).setVisibility(visibility);

    }

    /**
     * Overlays currently consist only of the scoreboard.
     */
    private void updateOverlays(GameState gameState) {
        updateScoreboard(gameState);
    }

    /**
     * Computes the scoreboard state from the server period, refined by the live socket and the
     * library. For example, HalfTime while the library reports a running game counts as PLAYING,
     * and FirstHalf with valid library data but no running game counts as HALF_TIME. States beyond
     * 45 or 90 minutes then become the added-time states before the score, clock and text are
     * refreshed.
     */
    private void updateScoreboard(GameState gameState) {
        if(!mClosingVirtualArena && mVirtualArenaInitialized) {
            String period = gameState.getMatchData().getPeriod();

            // Both pre-match periods show a dash score and the kickoff clock; PreMatch counts as
            // playing once live data shows a running game.
            if(period.equals("PreLineup")) {
                state = ScoreboardState.SCOREBOARD_STATE_PRE_MATCH;
            } else if(period.equals("PreMatch")) {
                if(mLiveSocket.isConnected() && SecondScreenLib.isGameRunning()){
                    state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
                } else {
                    state = ScoreboardState.SCOREBOARD_STATE_PRE_MATCH;
                }
            } else if (period.equals("FullTime")) {
                state = ScoreboardState.SCOREBOARD_STATE_FULL_TIME;
            } else if (period.equals("HalfTime")) {
                // A server HalfTime is overridden when the live feed already shows the second half
                // running.
                if(mLiveSocket.isConnected() && SecondScreenLib.isGameRunning()){
                    state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
                } else {
                    state = ScoreboardState.SCOREBOARD_STATE_HALF_TIME;
                }
            } else if (period.equals("FirstHalf")) {
                // Without a live connection the server period alone is trusted; any unknown period
                // also counts as playing.
                if(!mLiveSocket.isConnected()) {
                    state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
                } else if( SecondScreenLib.hasValidData() && !SecondScreenLib.isGameRunning() ) {
                    state = ScoreboardState.SCOREBOARD_STATE_HALF_TIME;
                } else {
                    state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
                }
            } else if (period.equals("SecondHalf")) {
                if(!mLiveSocket.isConnected()) {
                    state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
                } else if( SecondScreenLib.hasValidData() && !SecondScreenLib.isGameRunning() ) {
                    state = ScoreboardState.SCOREBOARD_STATE_FULL_TIME;
                } else {
                    state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
                }
            } else {
                 state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
            }

            // Seconds of play: the library clock when live data is running, otherwise the server
            // match time.
            int clockSeconds;
            if(mLiveSocket.isConnected() && SecondScreenLib.hasValidData() && SecondScreenLib.isGameRunning()){
                clockSeconds = SecondScreenLib.getGameTime();
            } else {
                // The server match time is in whole minutes, so this fallback always has :00
                // seconds, e.g. 23 becomes 1380.
                clockSeconds = gameState.getMatchData().getMatchTime() * 60;
            }

            // FirstHalf at 2760 s (46:00) becomes the first-half added-time state. SecondHalf, its
            // extra-time form or ShootOut at 5400 s or later becomes the second-half one.
            if (( period.equals("ExtraFirstHalf") || period.equals("FirstHalf")) && clockSeconds >= 2700) {
                state = ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF;
            }
            if ((period.equals("ExtraSecondHalf") || period.equals("SecondHalf") || period.equals("ShootOut"))  && clockSeconds >= 5400) {
                state = ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF;
            }

            // The order matters: updateScoreboardClock sets mClockState and mUpdateScore, which
            // updateScoreboardWithGameState reads straight after.
            updateScoreboardScore(gameState);
            updateScoreboardClock(gameState);
            updateScoreboardWithGameState(gameState);
        }
    }
     
    /**
     * Formats the clock labels for the current mClockState and, when mUpdateScore is set, rewrites
     * all six score labels. It runs every 250 ms from the game-logic loop and after each
     * updateScoreboard.
     */
    private void updateScoreboardWithGameState(GameState gameState) {
        if( !mClosingVirtualArena && mVirtualArenaInitialized ) {
            // Update clock
            if (mClockState == ClockState.CLOCK_STATE_REAL_TIME) {
                int clockSeconds = 0;
                if(mLiveSocket.isConnected() && SecondScreenLib.hasValidData() && SecondScreenLib.isGameRunning()){
                    clockSeconds = SecondScreenLib.getGameTime();
                } else {
                    clockSeconds = gameState.getMatchData().getMatchTime() * 60; // We do not need seconds
                }

                // Added time after 45 minutes: the main label stays at 45 and the extra label
                // counts from 2700 s. For example, 2835 s shows +2:15 with tracking or +2'
                // without.
                if(state == ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF) {
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    TextView clockExtraText = (TextView) findViewById(R.id.time_extra);
                    if (gameState.isTrackingAvailable()) {
                        clockTimeText.setText("45:00");
                        clockExtraText.setText(String.format(Locale.US, "+%d:%02d", (clockSeconds - 2700)/60,(clockSeconds - 2700)%60));
                    } else {
                        clockTimeText.setText("45'");
                        clockExtraText.setText(String.format(Locale.US, "+%d'", (clockSeconds - 2700)/60));
                    }
                    TextView timeStatsText = (TextView) findViewById(R.id.time_stats);
                    TextView lineupTimeText = (TextView) findViewById(R.id.lineup_time);

                    // The stats and lineup labels use whole minutes: 2835 s is minute 47, shown as
                    // 45' + 2'. At exactly 45 minutes the label stays 45'.
                    if(clockSeconds/60 > 45) {
                        timeStatsText.setText(String.format(Locale.US, "45' + %d'", (clockSeconds - 2700)/60));
                        lineupTimeText.setText(String.format(Locale.US, "45' + %d'", (clockSeconds - 2700)/60));
                    } else {
                        timeStatsText.setText("45'");
                        lineupTimeText.setText("45'");
                    }
                } else if(state == ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF) {
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    TextView clockExtraText = (TextView) findViewById(R.id.time_extra);
                    if (gameState.isTrackingAvailable()) {
                        clockTimeText.setText("90:00");
                        clockExtraText.setText(String.format(Locale.US, "+%d:%02d", (clockSeconds - 5400)/60,(clockSeconds - 5400)%60));
                    } else {
                        clockTimeText.setText("90'");
                        clockExtraText.setText(String.format(Locale.US, "+%d'", (clockSeconds - 5400)/60));
                    }
                    
                    TextView timeStatsText = (TextView) findViewById(R.id.time_stats);
                    TextView lineupTimeText = (TextView) findViewById(R.id.lineup_time);

                    if(clockSeconds/60 > 90) {
                        timeStatsText.setText(String.format(Locale.US, "90' + %d'", (clockSeconds - 5400)/60));
                        lineupTimeText.setText(String.format(Locale.US, "90' + %d'", (clockSeconds - 5400)/60));
                    } else {
                        timeStatsText.setText("90'");
                        lineupTimeText.setText("90'");
                    }
                } else {
                    // Normal play: 754 s shows 12:34 with tracking or 12' without, and the extra
                    // label is cleared.
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    TextView clockExtraText = (TextView) findViewById(R.id.time_extra);
                    if (gameState.isTrackingAvailable()) {
                        clockTimeText.setText(String.format(Locale.US, "%02d:%02d", clockSeconds/60, clockSeconds%60));
                        clockExtraText.setText("");
                    } else {
                        clockTimeText.setText(String.format(Locale.US, "%02d'", clockSeconds/60));
                        clockExtraText.setText("");
                    }
                    
                    TextView timeStatsText = (TextView) findViewById(R.id.time_stats);
                    timeStatsText.setText(String.format(Locale.US, "%02d'", clockSeconds/60));
                    TextView lineupTimeText = (TextView) findViewById(R.id.lineup_time);
                    lineupTimeText.setText(String.format(Locale.US, "%02d'", clockSeconds/60));
                }

            } else if(mClockState == ClockState.CLOCK_STATE_HALF_TIME) {
                // Half and full time freeze the main label. The extra label text was already set
                // by updateScoreboardClock.
                TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                clockTimeText.setText("45:00");
        
            } else if(mClockState == ClockState.CLOCK_STATE_FULL_TIME) {
                TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                clockTimeText.setText("90:00");
        
            } else if (mClockState == ClockState.CLOCK_STATE_MATCH_DATE) {
                // The kickoff time set by updateScoreboardClock stays until kickoff is within 3600
                // s; then the state becomes COUNTDOWN, and the next tick shows the countdown.
                int clockSeconds = (int) (gameState.getRemainingTimeFromNow() / 1000.0);
                if (clockSeconds <= 3600.0) { // One hour
                    mClockState = ClockState.CLOCK_STATE_COUNTDOWN;
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                }
        
            } else if (mClockState == ClockState.CLOCK_STATE_COUNTDOWN) {
                // A negative remaining time (kickoff passed without a running game) shows the soon
                // text. Otherwise the label shows mm:ss, e.g. 754 s remaining gives 12:34.
                int clockSeconds = (int) (gameState.getRemainingTimeFromNow() / 1000.0);
                if (clockSeconds < 0) {
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    clockTimeText.setText(R.string.va_clock_soon);
        
                } else if (clockSeconds <= 3600.0) {
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    clockTimeText.setText(String.format(Locale.US, "%02d:%02d", clockSeconds/60, clockSeconds%60));
                }
            }

            // Update score
            if (mUpdateScore) {
                // Library scores are used only while the socket is connected and the library
                // reports its goals as consistent. Otherwise the polled GameState scores are
                // shown.
                if(mLiveSocket.isConnected()  && SecondScreenLib.areGoalsOk()) {
                    ((TextView) findViewById(R.id.home_score)).setText(String.valueOf(SecondScreenLib.getScore(TeamSide.HOME.ordinal())));
                    ((TextView) findViewById(R.id.away_score)).setText(String.valueOf(SecondScreenLib.getScore(TeamSide.AWAY.ordinal())));
                    ((TextView) findViewById(R.id.home_score_stats)).setText(String.valueOf(SecondScreenLib.getScore(TeamSide.HOME.ordinal())));
                    ((TextView) findViewById(R.id.away_score_stats)).setText(String.valueOf(SecondScreenLib.getScore(TeamSide.AWAY.ordinal())));
                    ((TextView) findViewById(R.id.lineup_home_score)).setText(String.valueOf(SecondScreenLib.getScore(TeamSide.HOME.ordinal())));
                    ((TextView) findViewById(R.id.lineup_away_score)).setText(String.valueOf(SecondScreenLib.getScore(TeamSide.AWAY.ordinal())));
                } else {
                    ((TextView) findViewById(R.id.home_score)).setText(String.valueOf(gameState.getHome().getScore()));
                    ((TextView) findViewById(R.id.away_score)).setText(String.valueOf(gameState.getAway().getScore()));
                    ((TextView) findViewById(R.id.home_score_stats)).setText(String.valueOf(gameState.getHome().getScore()));
                    ((TextView) findViewById(R.id.away_score_stats)).setText(String.valueOf(gameState.getAway().getScore()));
                    ((TextView) findViewById(R.id.lineup_home_score)).setText(String.valueOf(gameState.getHome().getScore()));
                    ((TextView) findViewById(R.id.lineup_away_score)).setText(String.valueOf(gameState.getAway().getScore()));
                }
            }
    
        }
    }
        

    /**
     * Refreshes the competition logo, short team names and scores; pre-match scores show as a
     * dash. The crest click and image-loaded listeners are installed once per team, and the big
     * crest is requested only at that time.
     */
    private void updateScoreboardScore(GameState gameState) {
        if(!mClosingVirtualArena && mVirtualArenaInitialized) {
            AsyncImageView imageView = (AsyncImageView) findViewById(R.id.competition_image);
            imageView.setAnimate(false);
            mImageLoader.loadCompetitionInverse(imageView, mCompetitionId, SecondScreenImageLoader.ImageQuality.SmallQuality);

            TeamData home = gameState.getHome();

            // Updating home team
            int homeScore = 0;
            // Same score source rule as in updateScoreboardWithGameState.
            if(mLiveSocket.isConnected()  && SecondScreenLib.areGoalsOk()){
                homeScore = SecondScreenLib.getScore(TeamSide.HOME.ordinal());
            } else {
                homeScore = home.getScore();
            }
            ((TextView) findViewById(R.id.home_name)).setText(home.getName().getShortenedName());
            ((TextView)findViewById(R.id.home_score)).setText(state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH ? "-" : String.valueOf(homeScore));
            ((TextView)findViewById(R.id.home_score_stats)).setText(state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH ? "-" : String.valueOf(homeScore));

            imageView = (AsyncImageView) findViewById(R.id.home_lineup_crest);

            // The image-loaded listener runs when the crest arrives; it sets the initial selector
            // and prepares the grayscale swap images.
            if (mHomeTeamLineupClickListener == null) {
                mHomeTeamLineupClickListener = new TeamLineupClickListener(true);
                imageView.setOnClickListener(mHomeTeamLineupClickListener);
                imageView.setOnImageLoadedListener(new TeamLineupImageLoadedListener(true));
                mImageLoader.loadTeamCrest(imageView, home.getTeamId(), SecondScreenImageLoader.ImageQuality.BigQuality);
            }

            TeamData away = gameState.getAway();
            int away_score = 0;
            if(mLiveSocket.isConnected()  && SecondScreenLib.areGoalsOk()){
                away_score = SecondScreenLib.getScore(TeamSide.AWAY.ordinal());
            } else {
                away_score = away.getScore();
            }
            ((TextView) findViewById(R.id.away_name)).setText(away.getName().getShortenedName());
            ((TextView)findViewById(R.id.away_score)).setText(state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH ? "-" : String.valueOf(away_score));
            ((TextView)findViewById(R.id.away_score_stats)).setText(state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH ? "-" : String.valueOf(away_score));

            imageView = (AsyncImageView) findViewById(R.id.away_lineup_crest);

            if (mAwayTeamLineupClickListener == null) {
                mAwayTeamLineupClickListener = new TeamLineupClickListener(false);
                imageView.setOnClickListener(mAwayTeamLineupClickListener);
                imageView.setOnImageLoadedListener(new TeamLineupImageLoadedListener(false));
                mImageLoader.loadTeamCrest(imageView, away.getTeamId(), SecondScreenImageLoader.ImageQuality.BigQuality);
            }
        }
    }


    /**
     * Maps the scoreboard state to a clock state, extra-label text and colour, and sets
     * mUpdateScore. Pre-match with at most 3600 s left picks COUNTDOWN, otherwise the kickoff time
     * in HH:mm. The extra label is hidden in pre-match and plain playing, and shown otherwise.
     */
    private void updateScoreboardClock(GameState currentState) {
        if (state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH) {
            mUpdateScore = false;
            double remainingTime = currentState.getRemainingTimeFromNow() / 1000.0;
            // For example, 3000 s remaining gives COUNTDOWN, while 7200 s shows the kickoff time.
            if (remainingTime <= 60 * 60) {
                mClockState = ClockState.CLOCK_STATE_COUNTDOWN;
                TextView textView = (TextView) findViewById(R.id.time_time);
            } else {
                mClockState = ClockState.CLOCK_STATE_MATCH_DATE;
                TextView tvTime = (TextView) findViewById(R.id.time_time);
                // The match date is first passed through DateHelper.computeTime and then formatted
                // as HH:mm.
                tvTime.setText(mClockStateMatchDateFormatter.format(DateHelper.computeTime(this, currentState.getDate())));
            }
        } else if (state == ScoreboardState.SCOREBOARD_STATE_FULL_TIME) {
            mUpdateScore = false;
            mClockState = ClockState.CLOCK_STATE_FULL_TIME;
            TextView extraLabel = (TextView) findViewById(R.id.time_extra);
            extraLabel.setText(R.string.kPAIPhoneFullTime);
            extraLabel.setTextColor(getResources().getColor(R.color.va_half_time_clock));
        } else if (state == ScoreboardState.SCOREBOARD_STATE_HALF_TIME) {
            mUpdateScore = false;
            mClockState = ClockState.CLOCK_STATE_HALF_TIME;
            TextView extraLabel = (TextView) findViewById(R.id.time_extra);
            extraLabel.setText(R.string.kPAIPhoneHalfTime);
            extraLabel.setTextColor(getResources().getColor(R.color.va_half_time_clock));
        } else {
            // Playing and both added-time states show the score and the running clock in the green
            // clock colour.
            mUpdateScore = true;
            mClockState = ClockState.CLOCK_STATE_REAL_TIME;
            TextView extraLabel = (TextView) findViewById(R.id.time_extra);
            extraLabel.setTextColor(getResources().getColor(R.color.va_green_clock));
        }
        // In the added-time states the extra label holds the +m:ss or +m' text set by
        // updateScoreboardWithGameState.
        if (state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH || state == ScoreboardState.SCOREBOARD_STATE_PLAYING) {
            findViewById(R.id.time_extra).setVisibility(View.INVISIBLE);
        } else if (state == ScoreboardState.SCOREBOARD_STATE_FULL_TIME || state == ScoreboardState.SCOREBOARD_STATE_HALF_TIME ||
                state == ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF ||
                state == ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF) {
            findViewById(R.id.time_extra).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called every 250 ms. It shows a popup only when automatic stats are on and checkIfShowStats
     * reports a fresh matching second.
     */
    private void showStats(GameState currentState) {
        if (mShowStats && checkIfShowStats(currentState)) {
            showAppropriateStat(currentState);
        }
    }

    /**
     * Picks which of the NUM_STATS pairs to show from the match minute. The first half counts from
     * minute 5 and the second half from minute 50: minute 11 with a 3-minute interval gives (11 -
     * 5) / 3 % 5 = 2, the possession and distance pair, and minute 65 with 5 gives (65 - 50) / 5 %
     * 5 = 3.
     */
    private void showAppropriateStat(GameState gs) {
        if (!mClosingVirtualArena && mVirtualArenaInitialized) {
            int matchTimeMinutes;

            boolean tracab_data_available = mLiveSocket.isConnected() && SecondScreenLib.hasValidData()
                    && SecondScreenLib.isGameRunning();
            if (tracab_data_available) {
                matchTimeMinutes = SecondScreenLib.getGameTime() / 60;
            } else {
                matchTimeMinutes = gs.getMatchData().getMatchTime();
            }
            String strPeriod = gs.getMatchData().getPeriod();

            int stat; // index of the stat pair to show, 0 to 4
            // Any period other than the first halves is treated as the second half.
            if (strPeriod.equals("FirstHalf") || strPeriod.equals("ExtraFirstHalf")) {
                // Sequence starts at minute 5
                stat = (matchTimeMinutes - 5) / mStatsInterval % NUM_STATS;
            } else {    //Second half
                // Sequence starts at minute 50
                stat = (matchTimeMinutes - 50) / mStatsInterval % NUM_STATS;
            }
            showStatNum(gs, stat);
        }

    }

    /**
     * Fills the popup with one stat pair from the cached team statistics and shows it for
     * STATS_SHOWING_TIME, or until it is tapped. Nothing happens if the stats have not been
     * fetched. Each show posts its own hide runnable, and the click listener removes only the one
     * from this show.
     */
    private void showStatNum(GameState currentState, int statnum) {
        TeamsMatchStats teamsMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetitionId, mGameId);
        
        if (teamsMatchStats != null) {
            
            TeamStats homeStats = teamsMatchStats.getHome();
            TeamStats awayStats = teamsMatchStats.getAway();

            TeamData home = currentState.getHome();
            TeamData away = currentState.getAway();

            ((TextView) findViewById(R.id.stats_home_name)).setText(home.getName().getShortenedName());
            ((TextView) findViewById(R.id.stats_away_name)).setText(away.getName().getShortenedName());

            AsyncImageView homeCrest = (AsyncImageView) findViewById(R.id.stats_home_badge);
            mImageLoader.loadTeamCrest(homeCrest, home.getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);
            AsyncImageView awayCrest = (AsyncImageView) findViewById(R.id.stats_away_badge);
            mImageLoader.loadTeamCrest(awayCrest, away.getTeamId(), SecondScreenImageLoader.ImageQuality.SmallQuality);

            switch (statnum) {
                // Total passes, then pass accuracy rounded to a whole number, e.g. 83.5 shows 84.
                case 0:  //Passes (totales y % de precision)
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEEPasesTotales));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.valueOf(homeStats.getTotalPass()));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.valueOf(awayStats.getTotalPass()));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(getString(R.string.kAVISPeriod0_Stat1));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.format(Locale.US, "%d", Math.round(homeStats.getAccuratePassPer())));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.format(Locale.US, "%d", Math.round(awayStats.getAccuratePassPer())));
                    break;
                // Fouls committed, then red and yellow cards added together, e.g. 1 red and 3
                // yellow shows 4.
                case 1: //Faltas (totales y tarjetas)
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEEFaltasCometidas));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.valueOf(homeStats.getFkFoulLost()));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.valueOf(awayStats.getFkFoulLost()));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(getString(R.string.kAVISPeriod1_Stat1));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.valueOf(homeStats.getTotalRedCard() + homeStats.getTotalYelCard()));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.valueOf(awayStats.getTotalRedCard() + awayStats.getTotalYelCard()));

                    break;
                // Possession rounded, then distance divided by 1000 and rounded, e.g. 105400 shows
                // 105. The label comes from UnitsHelper.
                case 2: // % Posesión y Distancia recorrida
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEEPosesion));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.format(Locale.US, "%d", Math.round(homeStats.getPossessionPercentage())));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.format(Locale.US, "%d", Math.round(awayStats.getPossessionPercentage())));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(UnitsHelper.getDistanceCovered(this));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.valueOf(String.format(Locale.US, "%d", Math.round(homeStats.getDistance() / 1000.0))));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.valueOf(String.format(Locale.US, "%d", Math.round(awayStats.getDistance() / 1000.0))));
                    
                    break;
                // Total shots, then shots on target.
                case 3: // Rematres Totales y a puerta
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEERematesTotales));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.valueOf(homeStats.getTotalScoringAtt()));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.valueOf(awayStats.getTotalScoringAtt()));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(getString(R.string.kAVDEERematesPuerta));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.valueOf(homeStats.getOntargetScoringAtt()));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.valueOf(awayStats.getOntargetScoringAtt()));
                    
                    break;
                // Interceptions, then clearances.
                case 4: // Interceptaciones y despejes
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEEInterceptaciones));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.valueOf(homeStats.getInterception()));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.valueOf(awayStats.getInterception()));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(getString(R.string.kAVDEEDespejes));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.valueOf(homeStats.getTotalClearance()));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.valueOf(awayStats.getTotalClearance()));
                    break;
            }

            final View statsInfo = findViewById(R.id.stats_info);
            // Visibility depends on viewing rights; see showStats(View).
            showStats(statsInfo);
            
            final Runnable statsOutRunnable = new Runnable() {
                public void run() {
                    hideStats(statsInfo);
                }
            };
            
            statsInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    statsInfo.removeCallbacks(statsOutRunnable);
                    hideStats(statsInfo);
                }
            });
            // 15000 ms after this show, hideStats runs unless a tap already removed the runnable.
            statsInfo.postDelayed(statsOutRunnable, STATS_SHOWING_TIME);
        }
    }

    /**
     * Shows the popup only when a game state exists and viewing rights are available, playing the
     * in sound if it is enabled and the pool is alive.
     */
    private void showStats(View statsInfo) {
        GameState game = getGameState();

        if (game != null && game.isRightsAvailable()) {
            statsInfo.setVisibility(View.VISIBLE);
            
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.stats_in);
            statsInfo.startAnimation(animation);
            
            if (mStatsSound && mSoundPool != null) {
                mSoundPool.play(mSoundIds[SFX_STATS_IN], 1, 1, 0, 0, 1);
            }    
        }
    }

    /**
     * Skipped while the activity is finishing. The out sound follows the same checks as the in
     * sound.
     */
    private void hideStats(View statsInfo) {

        if (!this.isFinishing()) {
            statsInfo.setVisibility(View.GONE);
            
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.stats_out);
            statsInfo.startAnimation(animation);
            
            if (mStatsSound && mSoundPool != null) {
                mSoundPool.play(mSoundIds[SFX_STATS_OUT], 1, 1, 0, 0, 1);
            }     
        }
    }

    /**
     * Returns true once per matching game second. Live data must be running, and game time must be
     * at least 300 s in the first half or 3000 s in the second half, at an exact multiple of the
     * interval past that start; with 180 s that means 300, 480, 660 and so on. mStatsShowed blocks
     * repeats within the same second and is reset by the next non-matching second. Other periods
     * return false.
     */
    private boolean checkIfShowStats(GameState currentState) {
        boolean show = false;

        if (!mClosingVirtualArena && mVirtualArenaInitialized
                && mLiveSocket.isConnected()
                && SecondScreenLib.hasValidData()
                && SecondScreenLib.isGameRunning()) {


            // Only the library clock is used here, which is why live data must be running.
            int gameTimeSeconds = SecondScreenLib.getGameTime();
            String strPeriod = currentState.getMatchData().getPeriod();

            if (strPeriod.equals("FirstHalf")) {
                if (gameTimeSeconds < 300) {
                    show = false;
                } else if ((gameTimeSeconds - 300) % mStatsIntervalSeconds == 0) {
                    show = true;
                } else {
                    show = false;
                }
            } else if (strPeriod.equals("SecondHalf")) {
                if (gameTimeSeconds < 3000) {
                    show = false;
                } else if ((gameTimeSeconds - 3000) % mStatsIntervalSeconds == 0) {
                    show = true;
                } else {
                    show = false;
                }
            } else {
                show = false;
            }

            if (show) {
                // A second tick within the same matching second returns false here without
                // touching the latch.
                if (mStatsShowed) { //Se ya se mostró, no aplico
                    return false;
                } else {
                    mStatsShowed = true;
                }
            } else {
                mStatsShowed = false;
            }

            Log.d(TAG, "show: " + show + " mStatsShowed: " + mStatsShowed);
        }

        return show;
    }

    /**
     * Shows the loading overlay while the live feed buffers; mBuffering suspends the rights alert
     * in game-state responses.
     */
    @Override
    public void liveSocketDidStartBuffering() {
        Log.d(TAG, "Live socket did start buffering");
        mBuffering = true;

        setLoadingOverlay(true);
    }

    /**
     * Hides the loading overlay through showAlert, which also raises the rights alert when rights
     * are missing, the static lineup is off and no presentation is running. It then schedules the
     * labels to fade out.
     */
    @Override
    public void liveSocketDidEndBuffering() {
        Log.d(TAG, "Live socket did end buffering");
        mBuffering = false;

        //No rights
        Log.d(TAG, "RightsAvailable: " + getGameState().isRightsAvailable());
        Log.d(TAG, "Lineup: " + !mLineup);
        Log.d(TAG, "Animations: " + (mLineupAnimationState == LineupAnimationState.LAS_DISABLED || mLineupAnimationState == LineupAnimationState.LAS_SOON));

        showAlert(R.string.kAVNRightsUnavailable, R.string.kAVNoRightsNotificationLine2, !getGameState().isRightsAvailable() && !mLineup && (mLineupAnimationState == LineupAnimationState.LAS_DISABLED || mLineupAnimationState == LineupAnimationState.LAS_SOON));

        dismissLabelsInFiveSeconds();
    }

    /**
     * Returns the build setting for radio playback unchanged.
     */
    @Override
    public boolean mustSynchronizeAudio() {
        //Always return values in SettingsManager
        Log.v(TAG, "MustSynchronizeAudio called and returned " + SettingsManager.PLAY_RADIO_STREAM);
        return SettingsManager.PLAY_RADIO_STREAM;
    }

    @Override
    public void didTracabGameStateChange() {
        Log.v(TAG, "DidTracabGameStateChange called");
    }

    @Override
    public void notifyChangeOfAds() {
        Log.v(TAG, "NotifyChangeOfAds called");
    }

    @Override
    public void notifyResume() {
        Log.v(TAG, "NotifyResume called");
    }

    /**
     * parseTracabAction posts the handling to the UI thread, so all the banner and sound handlers
     * below run there.
     */
    @Override
    public void notifyTracabAction(byte action) {
        Log.v(TAG, "NotifyTracabAction called");
        parseTracabAction(action);
    }

    /**
     * Case values match the action byte constants declared at the top of the class. Codes without
     * a case, such as 2, 7 and 17, are ignored.
     */
    private void parseTracabAction(final byte action) {
        runOnUiThread( new Runnable() {
            public void run() {
                switch(action) {
                case 0:
                    tracabNotifyUndefined();
                    break;
                case 1:
                    tracabNotifyBallOverLine();
                    break;
                case 3:
                    tracabNotifyOffsideHome();
                    break;
                case 4:
                    tracabNotifyOffsideAway();
                    break;
                case 5:
                    tracabNotifyHomeGoalScored();
                    break;
                case 6:
                    tracabNotifyAwayGoalScored();
                    break;
                case 8:
                    tracabNotifyFreeKickComingUp();
                    break;
                case 9:
                    tracabNotifyBallOverShortLine();
                    break;
                case 10:
                    tracabNotifyCornerHomeComingUp();
                    break;
                case 11:
                    tracabNotifyCornerAwayComingUp();
                    break;
                case 12:
                    tracabNotifyHomeGoalieKickComingUp();
                    break;
                case 13:
                    tracabNotifyAwayGoalieKickComingUp();
                    break;
                case 14:
                    tracabNotifyPenaltyHomeComingUp();
                    break;
                case 15:
                    tracabNotifyPenaltyAwayComingUp();
                    break;
                case 16:
                    tracabNotifyBallOverSideLine();
                    break;
                case 18:
                    tracabNotifyHomePlayerTouchedBall();
                    break;
                case 19:
                    tracabNotifyAwayPlayerTouchedBall();
                    break;
                case 20:
                    tracabNotifyHomeFreeKickExecuted();
                    break;
                case 21:
                    tracabNotifyAwayFreeKickExecuted();
                    break;
                case 22:
                    tracabNotifyHomeIndirectFreeKickExecuted();
                    break;
                case 23:
                    tracabNotifyAwayIndirectFreeKickExecuted();
                    break;
                case 24:
                    tracabNotifyPenaltyKickHomeExecuted();
                    break;
                case 25:
                    tracabNotifyPenaltyKickAwayExecuted();
                    break;
                case 26:
                    tracabNotifyHomeThrowInExecuted();
                    break;
                case 27:
                    tracabNotifyAwayThrowInExecuted();
                    break;
                case 28:
                    tracabNotifyHomeCornerExecuted();
                    break;
                case 29:
                    tracabNotifyAwayCornerExecuted();
                    break;
                case 30:
                    tracabNotifyHomeGoalieKickExecuted();
                    break;
                case 31:
                    tracabNotifyAwayGoalieKickExecuted();
                    break;
                case 32:
                    tracabNotifyKickOffHomeExecuted();
                    break;
                case 33:
                    tracabNotifyKickOffAwayExecuted();
                    break;
                case 34:
                    tracabNotifyDroppedBallHomeExecuted();
                    break;
                case 35:
                    tracabNotifyDroppedBallAwayExecuted();
                    break;
                case 36:
                    tracabNotifyBallReceived();
                    break;
                }
            }
        });
    }

    /**
     * Shows the shared event banner only when viewing rights are available. The callers schedule
     * its hide.
     */
    private void showEventNotification(int drawable, String text) {
        GameState gameState = getGameState();
        
        if (gameState.isRightsAvailable()) {
            final View notifEvent = findViewById(R.id.notif_event);
            ImageView notifEventIcon = (ImageView) findViewById(R.id.notif_event_icon);
            notifEventIcon.setImageResource(drawable);
            TextView notifEventText = (TextView) findViewById(R.id.notif_event_text);
            notifEventText.setText(text);
            notifEvent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the banner out only if it is showing, so the timed dismissal and the executed-action
     * handlers can both call it safely.
     */
    private void hideEventNotification() {
        final View notifEvent = findViewById(R.id.notif_event);
        if (notifEvent.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            notifEvent.startAnimation(fadeOut);
            notifEvent.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the matching sound only when event sounds are enabled and the pool is still alive; the
     * two methods that follow use the same checks.
     */
    public void notifyFirstHalfEnded() {
        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_END_1ST_HALF], 1, 1, 0, 0, 1);
        }
    }

    public void notifySecondHalfEnded() {
        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_END_2ND_HALF], 1, 1, 0, 0, 1);
        }
    }

    public void notifyFirstOrSecondHalfStarted() {
        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_START_1ST_AND_2ND_HALF], 1, 1, 0, 0, 1);
        }
    }


    /**
     * The team name is inserted into the localized goal text. Without viewing rights nothing is
     * shown.
     */
    private void showGoalNotification(String teamName) {
        GameState gs = getGameState();
        if (gs.isRightsAvailable()) {
            View notifEvent = findViewById(R.id.notif_goal_layout);
            TextView text = (TextView) findViewById(R.id.goal_notif_text);
            text.setText(String.format(Locale.US, getString(R.string.kAVNGoal), teamName));
            notifEvent.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Fades the goal banner out if it is showing.
     */
    private void hideGoalNotification() {
        View notifEvent = findViewById(R.id.notif_goal_layout);
        if (notifEvent.getVisibility() == View.VISIBLE) {
            Animation animFadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

            notifEvent.startAnimation(animFadeOut);
            notifEvent.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the goal sound, then shows the banner with the home team's short name for 15 s.
     * Removing the pending dismissal first makes a second goal restart the 15 s instead of being
     * cut short by the first timer.
     */
    private void tracabNotifyHomeGoalScored() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeGoalScored called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_GOAL], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 5;
                showGoalNotification(gs.getHome().getName().getShortName());
                mNotificationsHandler.removeCallbacks(mGoalNotificationDissmiss);
                mNotificationsHandler.postDelayed(mGoalNotificationDissmiss, 15000);
            }
        }
    }

    /**
     * Looked up fresh from the shared data model on every call, so it reflects the latest stored
     * response.
     */
    public GameState getGameState() {
        return SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetitionId, mGameId);
    }

    /**
     * Same as the home goal, with the away team's short name.
     */
    private void tracabNotifyAwayGoalScored() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayGoalScored called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_GOAL], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 6;
                showGoalNotification(gs.getAway().getName().getShortName());
                mNotificationsHandler.removeCallbacks(mGoalNotificationDissmiss);
                mNotificationsHandler.postDelayed(mGoalNotificationDissmiss, 15000);
            }
        }
    }

    private void tracabNotifyUndefined() {

        Log.v("NotifyTracabAction", "tracabNotifyUndefined called");

    }

    private void tracabNotifyBallOverLine() {

        Log.v("NotifyTracabAction", "tracabNotifyBallOverLine called");

    }

    /**
     * Offside uses the shared event banner and the outside, foul and corner sound; the away
     * version below differs only in the team name.
     */
    private void tracabNotifyOffsideHome() {

        Log.v("NotifyTracabAction", "tracabNotifyOffsideHome called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_OUTSIDE_FOUL_CORNER], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 3;
                showEventNotification(R.drawable.ico_ball_outside_arena, String.format(Locale.US, getString(R.string.kAVNOffside),
                        gs.getHome().getName().getShortName()));
                mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
                mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
            }
        }
    }

    private void tracabNotifyOffsideAway() {

        Log.v("NotifyTracabAction", "tracabNotifyOffsideAway called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_OUTSIDE_FOUL_CORNER], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 4;
                showEventNotification(R.drawable.ico_ball_outside_arena, String.format(Locale.US, getString(R.string.kAVNOffside),
                        gs.getAway().getName().getShortName()));
                mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
                mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
            }
        }
    }

    /**
     * The free kick banner has no team name, so it needs no game state.
     */
    private void tracabNotifyFreeKickComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyFreeKickComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_OUTSIDE_FOUL_CORNER], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            mCurrentActionNotification = 8;
            showEventNotification(R.drawable.ico_falta, getText(R.string.kAVNFreeKick).toString());
            mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
            mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
        }
    }

    /**
     * A banner with no sound; the side-line version below is the same.
     */
    private void tracabNotifyBallOverShortLine() {

        Log.v("NotifyTracabAction", "tracabNotifyBallOverShortLine called");

        if (mEventNotifications) {
            mCurrentActionNotification = 9;
            showEventNotification(R.drawable.ico_ball_out_meta_arena, getText(R.string.kAVNBallOverShortLine).toString());
            mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
            mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
        }
    }

    /**
     * Corner banner with the team name, sound and a 15-second dismissal, as with offside.
     */
    private void tracabNotifyCornerHomeComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyCornerHomeComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_OUTSIDE_FOUL_CORNER], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 10;
                showEventNotification(R.drawable.ico_corner_arena, String.format(Locale.US, getString(R.string.kAVNCorner),
                        gs.getHome().getName().getShortName()));
                mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
                mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
            }
        }
    }

    private void tracabNotifyCornerAwayComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyCornerAwayComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_OUTSIDE_FOUL_CORNER], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 11;
                showEventNotification(R.drawable.ico_corner_arena, String.format(Locale.US, getString(R.string.kAVNCorner),
                        gs.getAway().getName().getShortName()));
                mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
                mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
            }
        }
    }

    private void tracabNotifyHomeGoalieKickComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeGoalieKickComingUp called");

    }

    private void tracabNotifyAwayGoalieKickComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayGoalieKickComingUp called");

    }

    /**
     * Penalty banner, built the same way as the corner banner.
     */
    private void tracabNotifyPenaltyHomeComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyPenaltyHomeComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_OUTSIDE_FOUL_CORNER], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 14;
                showEventNotification(R.drawable.ico_penalty_arena, String.format(Locale.US, getString(R.string.kAVNPenalty),
                        gs.getHome().getName().getShortName()));
                mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
                mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
            }
        }
    }

    private void tracabNotifyPenaltyAwayComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyPenaltyHomeComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[SFX_OUTSIDE_FOUL_CORNER], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 15;
                showEventNotification(R.drawable.ico_penalty_arena, String.format(Locale.US, getString(R.string.kAVNPenalty),
                        gs.getAway().getName().getShortName()));
                mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
                mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
            }
        }
    }

    private void tracabNotifyBallOverSideLine() {

        Log.v("NotifyTracabAction", "tracabNotifyBallOverSideLine called");

        if (mEventNotifications) {
            mCurrentActionNotification = 16;
            showEventNotification(R.drawable.ico_ball_out_meta_arena, getText(R.string.kAVNBallOverSideLine).toString());
            mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
            mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
        }
    }

    private void tracabNotifyDroppedBallComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyDroppedBallComingUp called");

    }

    private void tracabNotifyHomePlayerTouchedBall() {

        Log.v("NotifyTracabAction", "tracabNotifyHomePlayerTouchedBall called");

    }

    private void tracabNotifyAwayPlayerTouchedBall() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayPlayerTouchedBall called");

    }

    /**
     * Once a restart is taken the banner is cleared at once. The pending timer is cancelled so it
     * cannot later hide a newer banner, then the banner fades out. All the executed-action
     * handlers below do the same.
     */
    private void tracabNotifyHomeFreeKickExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeFreeKickExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyAwayFreeKickExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayFreeKickExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyHomeIndirectFreeKickExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeIndirectFreeKickExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyAwayIndirectFreeKickExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayIndirectFreeKickExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyPenaltyKickHomeExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyPenaltyKickHomeExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyPenaltyKickAwayExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyPenaltyKickAwayExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyHomeThrowInExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeThrowInExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyAwayThrowInExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayThrowInExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyHomeCornerExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeCornerExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyAwayCornerExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayCornerExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyHomeGoalieKickExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeGoalieKickExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyAwayGoalieKickExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayGoalieKickExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyKickOffHomeExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyKickOffHomeExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyKickOffAwayExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyKickOffAwayExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyDroppedBallHomeExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyDroppedBallHomeExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyDroppedBallAwayExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyDroppedBallAwayExecuted called");

        mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
        hideEventNotification();
    }

    private void tracabNotifyBallReceived() {

        Log.v("NotifyTracabAction", "tracabNotifyBallReceived called");

    }

    /**
     * Called when the full lineup presentation ends. It moves to LAS_SOON and idle mode, resets
     * the library to the home lineup, and schedules ResetLineupAnimation in 15 s, which replays
     * the presentation if the pre-match conditions still hold.
     */
    public void notifyEndLineupAnimation() {
        Log.v(TAG, "NotifyEndLineupAnimation called");
        mLineupAnimationState = LineupAnimationState.LAS_SOON;
        mLineup = false;
        mIdle = true;
        SecondScreenLib.setLineupTeam(TeamSide.HOME.ordinal());
        // updateGameMode touches views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateGameMode();
            }
        });
        mLineupHandler.postDelayed(new ResetLineupAnimation(), 15000);

    }

    /**
     * Ends an entering phase: entering home becomes showing home, and any other state is taken to
     * be the visitor's turn.
     */
    public void notifyEndLineupAnimationFirstPart() {
        Log.v(TAG, "NotifyEndLineupAnimationFirstPart called");
        if (mLineupAnimationState == LineupAnimationState.LAS_ENTERING_HOME) {
            mLineupAnimationState = LineupAnimationState.LAS_SHOWING_HOME_FULL;
        } else {
            mLineupAnimationState = LineupAnimationState.LAS_SHOWING_VISITOR_FULL;
        }
    }

    /**
     * Midway through the presentation the library is switched to the away team's lineup.
     */
    public void notifyLineupAnimationChangeTeam() {
        Log.v(TAG, "NotifyLineupAnimationChangeTeam called");
        mLineupAnimationState = LineupAnimationState.LAS_ENTERING_VISITOR;
        SecondScreenLib.setLineupTeam(TeamSide.AWAY.ordinal());
    }

    /**
     * Shows a toast with the error code unless SettingsManager.SERVERS equals 2; the log line is
     * written in every case.
     */
    public void notifyInternalError(final int internalErrorCode) {
        Log.v(TAG, "notifyInternalError called with internalErrorCode: " + internalErrorCode);
        if (SettingsManager.SERVERS != 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = String.format(Locale.US, getString(R.string.kInternalTracabError), internalErrorCode);
                    Toast.makeText(VirtualArenaActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void notifyInternalErrorTracabVersion() {
        Log.v(TAG, "notifyInternalErrorTracabVersion called");
        if (SettingsManager.SERVERS != 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = getString(R.string.kInternalTracabErrorVersion);
                    Toast.makeText(VirtualArenaActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Applies the kit texture to every team slot (0 or 1) whose id matches, then removes the
     * request label. The label is rebuilt from team id, kit id and code and must equal the one
     * added in onSurfaceCreated.
     */
    @Override
    public void assetKitLoaded(byte[] kitData, int teamId, int kitId, char gender) {

        Log.d(TAG, "Asset kit " + teamId + "-" + kitId + "-" + gender + " loaded");

        if (!mClosingVirtualArena) {

            GameState gs = getGameState();

            for (int i = 0; i < 2; ++i) {

                TeamData team = gs.getTeam(i);

                if (team.getTeamId() == teamId) {
                    SecondScreenLib.setTeamKitTexture(i, gender, kitData, kitData.length);
                }
            }

            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetKitRequestString(teamId, kitId, gender));
        }
    }

    /**
     * A failure still removes the label, so loading can finish without that kit.
     */
    @Override
    public void assetKitLoadFailed(int teamId, int kitId, char gender) {
        if (!mClosingVirtualArena) {
            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetKitRequestString(teamId, kitId, gender));
        }
    }

    /**
     * Same as the outfield kits, with the label rebuilt from the keeper id and code.
     */
    @Override
    public void assetGoalkeeperKitLoaded(byte[] kitData, int teamId, int keeperId, char gender) {

        Log.d(TAG, "Goalkeeper asset kit " + keeperId + "-" + gender + " loaded");

        if (!mClosingVirtualArena) {

            GameState gs = getGameState();

            for (int i = 0; i < 2; ++i) {

                TeamData team = gs.getTeam(i);

                if (team.getTeamId() == teamId) {
                    SecondScreenLib.setGoalkeeperKitTexture(i, gender, kitData, kitData.length);
                }
            }

            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(keeperId, gender));
        }
    }

    @Override
    public void assetGoalkeeperKitLoadFailed(int teamId, int keeperId, char gender) {
        if (!mClosingVirtualArena) {
            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(keeperId, gender));
        }
    }

    /**
     * A single referee texture for the library; the label is rebuilt from kit id and code.
     */
    @Override
    public void assetRefereeKitLoaded(byte[] data, int kitId, char gender) {

        Log.d(TAG, "Referee asset kit " + kitId + "-" + gender + " loaded");

        if (!mClosingVirtualArena) {

            SecondScreenLib.setRefereeKitTexture(data, data.length);

            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetRefereeKitRequestString(kitId, gender));
        }
    }
	
	/**
	 * A failure removes the label as well, so the drawing gate is not held back.
	 */
	@Override
	public void assetRefereeKitLoadFailed(int kitId, char skinColor) {
		if (!mClosingVirtualArena) {
			mRequestManager.removeRequest(VirtualArenaAssetLoader.GetRefereeKitRequestString(kitId, skinColor));
		}
	}
	
	/**
	 * Finds the player by id in the matching team and passes the portrait keyed by team index and
	 * squad number.
	 */
	@Override
	public void assetPlayerPortraitLoaded(byte[] data, int teamId,	int playerId) {
		Log.d(TAG, "Player portrait of player " + playerId + " from team " + teamId + " loaded");
		if (!mClosingVirtualArena) {
			GameState gs = getGameState();
			for(int i = 0; i < 2; i++) {
				TeamData td = gs.getTeam(i);
				if(td.getTeamId() == teamId) {
					for(PlayerLineup pl : td.getPlayerLineup()) {
						if(pl.getId() == playerId)
							SecondScreenLib.setPlayerPortraitTexture(data, data.length, i, pl.getSquadNumber());
					}
				}
			}	
		}
	}

	/**
	 * The decode result is not kept; the raw bytes, exposure time, screen number and the ordinal
	 * of the stat are passed to the library.
	 */
	@Override
	public void assetBillboardAdsLoaded(byte[] data, int expositionTime, int screeenNumber, Billboard.BillboardStat billboardStat) {
		Log.d(TAG, "Billboard ad " + screeenNumber + " with stat " + billboardStat + " loaded");
		
		if (!mClosingVirtualArena) {
		
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			
			SecondScreenLib.setBillboardAd(data, data.length, expositionTime, screeenNumber, billboardStat.ordinal());
		}
	}

	/**
	 * The side is passed as its enum ordinal, so the order of Ads.ScreenBoardSide must match the
	 * library's side numbering.
	 */
	@Override
	public void assetScreenBoardAdsLoaded(byte[] data, Ads.ScreenBoardSide screenBoardSide) {
		Log.d(TAG, "ScreenBoard ad on side " + screenBoardSide + " loaded");
		if (!mClosingVirtualArena) {
			SecondScreenLib.setScreenBoardAd(screenBoardSide.ordinal(), data, data.length);
		}
	}

	@Override
	public void assetCentralBillboardAdLoaded(byte[] data) {			
		Log.d(TAG, "Central billboard ad loaded");
		if (!mClosingVirtualArena) {
			SecondScreenLib.setCentralBillboardAd(data, data.length);
		}
	}

	/**
	 * The bug logo is an ordinary ImageView above the GL view; updateGameMode decides whether it
	 * is visible.
	 */
	@Override
	public void assetBugLoaded(Bitmap bug) {
		Log.d(TAG, "Bug loaded");
		if (!mClosingVirtualArena) {
			ImageView iv = (ImageView)findViewById(R.id.bug_logo);
			iv.setImageBitmap(bug);
		}
	}

	/**
	 * Acts at most once per resume because of the flag. It removes the loading dialog and first
	 * overlay and, by setting mNoMoreRequestsCalled, lets onDrawFrame start drawing.
	 */
	@Override
	public void NoMoreRequests() {
		if (!mNoMoreRequestsCalled) {
			showFirstLoadingOverlay();
			mNoMoreRequestsCalled = true;
			Log.d(TAG, "No more requests pending");
		}
	}
	
	/**
	 * Registering or removing a listener from inside onGameStateReceived or
	 * onTeamsMatchStatsReceived would modify the list during the loops below and throw
	 * ConcurrentModificationException.
	 */
	public void addOnServicesUpdateReceived(OnServicesUpdateReceived osur) {
		mServicesUpdateReceived.add(osur);
	}
	
	public void removeOnServicesUpdateReceived(OnServicesUpdateReceived osur) {
		mServicesUpdateReceived.remove(osur);
	}
	
	/**
	 * Called after each successful game-state response, once the library already has the new
	 * state.
	 */
	private void updateGameStateListeners() {
		for (OnServicesUpdateReceived osur : mServicesUpdateReceived) {
			osur.onGameStateReceived();
		}
	}
	
	private void updateMatchStatsListeners() {		
		for (OnServicesUpdateReceived osur : mServicesUpdateReceived) {
			osur.onTeamsMatchStatsReceived();
		}			
	}
	
	/**
	 * Shows the fragment for a tag in frame_content, creating and caching it on first use and
	 * reattaching it afterwards; the previous one is detached and kept. executePendingTransactions
	 * applies the change before returning. Selecting the current tag again only reapplies the
	 * listener or the selection data.
	 */
	private void changeTab(String tag) {
		changeTab(tag, null);
	}
	private void changeTab(String tag, Bundle data) {
		Fragment newFragment = mFragmentTabs.get(tag);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentFragment == null) {
			if (newFragment == null) {
				newFragment = Fragment.instantiate(this, getFragmentClassName(tag));
				mFragmentTabs.put(tag, newFragment);
				ft.add(R.id.frame_content, newFragment, tag);
			} else {
				ft.attach(newFragment);
			}
			mCurrentFragment = newFragment;
		} else {
			// Reference comparison: the cached instance for the tag equals the current one only
			// when the same tab is chosen again.
			if (mCurrentFragment != newFragment) {
				if (mCurrentFragment != null) {
					ft.detach(mCurrentFragment);
				}
				if (newFragment == null) {
					newFragment = Fragment.instantiate(this, getFragmentClassName(tag));
					mFragmentTabs.put(tag, newFragment);
					ft.add(R.id.frame_content, newFragment, tag);
				} else {
					ft.attach(newFragment);
				}
				mCurrentFragment = newFragment;
			}
		}
		if (mCurrentFragment instanceof TeamsPageFragment)
			((TeamsPageFragment) mCurrentFragment).setPlayerSelectionListener(mLineupPlayerClickListener);
		else if (mCurrentFragment instanceof VirtualArenaStatsFragment)
			((VirtualArenaStatsFragment) mCurrentFragment).setSelectionData(data);
		
		// Committing and executing straight away means the new fragment's views exist when the
		// caller sets the panel title and slides it in.
		ft.commit();		
		getSupportFragmentManager().executePendingTransactions();
	}
	
	/**
	 * Maps a tab tag to its fragment class; the title and icon methods below use the same tags.
	 */
	private String getFragmentClassName(String tag) {
		return tag.equals("Timeline") ? VirtualArenaTimeLineFragment.class.getName() : 
				(tag.equals("Lines") ? VirtualArenaLinesFragment.class.getName() :
				(tag.equals("Distances") ? VirtualArenaTrackingFragment.class.getName() : ""));
	}
	
	private String getFragmentTitle(String tag) {
		return tag.equals("Timeline") ? getString(R.string.kAVTLTitle) : 
				(tag.equals("Lines") ? getString(R.string.kIPhoneAVMLTeamLines) :
				(tag.equals("Distances") ? "" : ""));
	}
	
	private int getFragmentIcon(String tag) {
		return tag.equals("Timeline") ? R.drawable.va_timeline_icon : 
				(tag.equals("Lines") ? R.drawable.va_lines_icon :
				(tag.equals("Distances") ? R.drawable.va_following_icon : -1));
	}
	
	/**
	 * Parks the tab panel 320 dp off screen and wires the edge menu buttons. The 60 dp item width
	 * is how far the buttons slide. The 480 dp tracking width set here is replaced with the screen
	 * width once layout runs.
	 */
	@TargetApi(11)
	private void initMenu() {
		mInfoWidth = (int)SystemUtils.dpToPixel(320, this);
		mInfoTrackingWidth = (int)SystemUtils.dpToPixel(480, this);
		
		//Ponemos el menú fuera de la pantalla
		final FrameLayout statsContent = (FrameLayout) findViewById(R.id.stats_content);
		// A zero-duration animator, so the panel starts off screen without a visible slide.
		ObjectAnimator objectAnimatorButton = ObjectAnimator.ofFloat(statsContent, 
				"translationX", new float[] { 0, mInfoWidth });
		objectAnimatorButton.setDuration(0);
		objectAnimatorButton.start();
		
		mItemWidth = (int)SystemUtils.dpToPixel(60, this);
		
		ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new MenuOpenCloseClickListener());
		ImageButton trackingCloseButton = (ImageButton) findViewById(R.id.tracking_close_button);
		trackingCloseButton.setOnClickListener(new MenuOpenCloseClickListener());
		ImageButton matchStatsCloseButton = (ImageButton) findViewById(R.id.match_stats_close_button);
		matchStatsCloseButton.setOnClickListener(new MenuOpenCloseClickListener());
		ImageButton lineupCloseButton = (ImageButton) findViewById(R.id.lineup_close_button);
		lineupCloseButton.setOnClickListener(new MenuOpenCloseClickListener());
		
		ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
		statsButton.setOnClickListener(new MatchStatsClickListener());
		statsButton.setVisibility(View.VISIBLE);
		ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
		// Timeline and Lines open as tabs in the shared panel, while stats, lineup and tracking
		// have their own panels.
		timelineButton.setOnClickListener(new TabClickListener("Timeline", "Timeline"));
		timelineButton.setVisibility(View.VISIBLE);
		ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
		lineupButton.setOnClickListener(new LineupInfoClickListener());
		lineupButton.setVisibility(View.VISIBLE);
		ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
		option4Button.setOnClickListener(new TrackingInfoClickListener());
		option4Button.setVisibility(View.VISIBLE);
		ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);
		option6Button.setOnClickListener(new TabClickListener("Lines", "Lines"));
		option6Button.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs on the UI thread from onSurfaceCreated. It restores each per-game switch from runtime
	 * preferences, defaulting to on, and attaches its listener. Line and area options default to
	 * the library's current values. If the stored frequency is not 3, 5 or 10, no frequency toggle
	 * is checked and the interval keeps its previous value.
	 */
	private void initSettingsMenu() {
		SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
		VirtualArenaRuntimePreferences runtimePreferences = ssdm.getVirtualArenaRuntimePreferences();

		ToggleButton autoCameraToggle = (ToggleButton)findViewById(R.id.auto_camera_toggle);
		autoCameraToggle.setChecked(runtimePreferences.isCameraSwitch(mGameId, true));
		autoCameraToggle.setOnCheckedChangeListener(new AutoCameraCheckedListener());
				
		ToggleButton traceBallToggle = (ToggleButton)findViewById(R.id.trace_ball_toggle);
		traceBallToggle.setChecked(runtimePreferences.isBallTrailSwitch(mGameId, true));
		traceBallToggle.setOnCheckedChangeListener(new BallTraceCheckedListener());
		
		ToggleButton autoStatsToggle = (ToggleButton)findViewById(R.id.auto_stats_toggle);
		autoStatsToggle.setChecked(runtimePreferences.isStatsAutoSwitch(mGameId, true));
		autoStatsToggle.setOnCheckedChangeListener(new AutoStatsCheckedListener());

		ToggleButton freq3Toggle = (ToggleButton)findViewById(R.id.freq_3_toggle);
		ToggleButton freq5Toggle = (ToggleButton)findViewById(R.id.freq_5_toggle);
		ToggleButton freq10Toggle = (ToggleButton)findViewById(R.id.freq_10_toggle);
		StatsToggleClickListener statsClickListener = new StatsToggleClickListener();
		
		// setStatsFrequency also writes the value back to the preferences and sets both interval
		// fields.
		if (runtimePreferences.getStatsFrequencyControl(mGameId, 3) == 3) {
			setStatsFrequency(STATS_FREQ_3);
			freq3Toggle.setChecked(true);
			freq5Toggle.setChecked(false);
			freq10Toggle.setChecked(false);
		} else if (runtimePreferences.getStatsFrequencyControl(mGameId, 3) == 5) {
			setStatsFrequency(STATS_FREQ_5);
			freq3Toggle.setChecked(false);
			freq5Toggle.setChecked(true);
			freq10Toggle.setChecked(false);				
		} else if (runtimePreferences.getStatsFrequencyControl(mGameId, 3) == 10) {
			setStatsFrequency(STATS_FREQ_10);
			freq3Toggle.setChecked(false);
			freq5Toggle.setChecked(false);
			freq10Toggle.setChecked(true);				
		}
		
		freq3Toggle.setOnClickListener(statsClickListener);
		freq5Toggle.setOnClickListener(statsClickListener);
		freq10Toggle.setOnClickListener(statsClickListener);

		ToggleButton alertStatsToggle = (ToggleButton)findViewById(R.id.alert_stats_toggle);
		alertStatsToggle.setChecked(runtimePreferences.isStatsSoundSwitch(mGameId, true));
		alertStatsToggle.setOnCheckedChangeListener(new StatsSoundCheckListener());
		
		ToggleButton activateEventsToggle = (ToggleButton)findViewById(R.id.activate_events_toggle);
		activateEventsToggle.setChecked(runtimePreferences.isEventsActiveSwitch(mGameId, true));
		activateEventsToggle.setOnCheckedChangeListener(new EventNotificationsCheckListener());
		
		ToggleButton alertEventsToggle = (ToggleButton)findViewById(R.id.alert_events_toggle);
		alertEventsToggle.setChecked(runtimePreferences.isEventsSoundSwitch(mGameId, true));
		alertEventsToggle.setOnCheckedChangeListener(new EventsSoundCheckListener());

		// Each library option is passed its current library value as the default, so a game with
		// nothing stored keeps the library's settings.
		SecondScreenLib.setShowOffsideHome(runtimePreferences.isLocalOffside(mGameId, SecondScreenLib.getShowOffsideHome()));
		SecondScreenLib.setShowOffsideAway(runtimePreferences.isVisitorOffside(mGameId, SecondScreenLib.getShowOffsideAway()));
		SecondScreenLib.setShowHomeDeffenseLine(runtimePreferences.isLocalDefenseLines(mGameId, SecondScreenLib.getShowHomeDeffenseLine()));
		SecondScreenLib.setShowHomeMidfieldLine(runtimePreferences.isLocalMidfieldLines(mGameId, SecondScreenLib.getShowHomeMidfieldLine()));
		SecondScreenLib.setShowHomeAttackLine(runtimePreferences.isLocalOffenseLines(mGameId, SecondScreenLib.getShowHomeAttackLine()));
		SecondScreenLib.setShowAwayDeffenseLine(runtimePreferences.isVisitorDefenseLines(mGameId, SecondScreenLib.getShowAwayDeffenseLine()));
		SecondScreenLib.setShowAwayMidfieldLine(runtimePreferences.isVisitorMidfieldLines(mGameId, SecondScreenLib.getShowAwayMidfieldLine()));
		SecondScreenLib.setShowAwayAttackLine(runtimePreferences.isVisitorOffenseLines(mGameId, SecondScreenLib.getShowAwayAttackLine()));

		// Distance labels for lines and areas are always switched on; no switch here controls
		// them.
		SecondScreenLib.setShowHomeLinesDistances(true);
		SecondScreenLib.setShowAwayLinesDistances(true);

		SecondScreenLib.setShowAreaHome(runtimePreferences.isLocalTacticalDistances(mGameId, SecondScreenLib.getShowAreaHome()));
		SecondScreenLib.setShowAreaAway(runtimePreferences.isVisitorTacticalDistances(mGameId, SecondScreenLib.getShowAreaAway()));
		SecondScreenLib.setShowAreaDistancesHome(true);
		SecondScreenLib.setShowAreaDistancesAway(true);
	}
	
	/**
	 * Called from onResume. It derives the interval from whichever frequency toggle is checked;
	 * with none checked, the fields keep their values.
	 */
	private void restoreSettings() {
		ToggleButton freq3Toggle = (ToggleButton)findViewById(R.id.freq_3_toggle);
		ToggleButton freq5Toggle = (ToggleButton)findViewById(R.id.freq_5_toggle);
		ToggleButton freq10Toggle = (ToggleButton)findViewById(R.id.freq_10_toggle);
		
		if (freq3Toggle.isChecked()) {
			mStatsInterval = 3;
			mStatsIntervalSeconds = 180;
		} else if (freq5Toggle.isChecked()) {
			mStatsInterval = 5;
			mStatsIntervalSeconds = 300;
		} else if (freq10Toggle.isChecked()) {
			mStatsInterval = 10;
			mStatsIntervalSeconds = 600;
		}
	}
		
	/**
	 * SoundPool allowing NUM_SFX simultaneous streams on the music stream, with each sample id
	 * stored at its SFX_* index. Loading is asynchronous, so a play request that comes before a
	 * sample has loaded produces no sound.
	 */
	private void initSounds() {
		mSoundPool = new SoundPool(NUM_SFX, AudioManager.STREAM_MUSIC, 0);
		mSoundIds = new int[NUM_SFX];
		mSoundIds[SFX_END_1ST_HALF] = mSoundPool.load(this, R.raw.end_1st_half, 1);
		mSoundIds[SFX_END_2ND_HALF] = mSoundPool.load(this, R.raw.end_2nd_half, 1);
		mSoundIds[SFX_GOAL] = mSoundPool.load(this, R.raw.goal, 1);
		mSoundIds[SFX_OUTSIDE_FOUL_CORNER] = mSoundPool.load(this, R.raw.outside_foul_corner, 1);
		mSoundIds[SFX_START_1ST_AND_2ND_HALF] = mSoundPool.load(this, R.raw.start_1st_and_2nd_half, 1);
		mSoundIds[SFX_STATS_IN] = mSoundPool.load(this, R.raw.stats_in, 1);
		mSoundIds[SFX_STATS_OUT] = mSoundPool.load(this, R.raw.stats_out, 1);
	}	
	
	/**
	 * The five menu labels are shown and hidden together, so the visibility of stats_label stands
	 * for all of them.
	 */
	private void dismissLabels() {
		View label = findViewById(R.id.stats_label);
		if (label.getVisibility() == View.VISIBLE) {
			Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);

			label = findViewById(R.id.timeline_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);

			label = findViewById(R.id.lineup_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);

			label = findViewById(R.id.following_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);

			label = findViewById(R.id.lines_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Ignored while another animation runs.
	 */
	private class MatchStatsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!mAnimating)
				showMatchStats();
		}
	}
		
	/**
	 * Slides the tracking panel in from its screen-width offset and hides the menu strip. The
	 * final animation of the strip cascade clears mAnimating.
	 */
	private class TrackingInfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!mAnimating) {
				mTrackingOpen = true;
				FrameLayout panel = (FrameLayout)findViewById(R.id.tracking_content);
				animateShowView(panel, mInfoTrackingWidth, 0, false, 600);
				findViewById(R.id.close_data_view).setVisibility(View.VISIBLE);
				mInfoHidden = false;
				hideMenuOptions();
			}
		}
	}
	
	/**
	 * Persists the per-game choice and updates the flag the action handlers read; the events-sound
	 * listener below does the same for sounds.
	 */
	private class EventNotificationsCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-EventsActive", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
			VirtualArenaRuntimePreferences runtimePreferences = dataModel.getVirtualArenaRuntimePreferences();
			runtimePreferences.setEventsActiveSwitch(mGameId, isChecked);
			mEventNotifications = isChecked;
		}
	}
	
	private class EventsSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-EventsAuto", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
			VirtualArenaRuntimePreferences runtimePreferences = dataModel.getVirtualArenaRuntimePreferences();
			runtimePreferences.setEventsSoundSwitch(mGameId, isChecked);
			mEventSounds = isChecked;
		}
	}
	
	/**
	 * Shared by the four panel close buttons. menuOpenClose decides whether this closes a panel or
	 * toggles the strip.
	 */
	private class MenuOpenCloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Menu", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			menuOpenClose();
		}
	}
    
	
	/**
	 * Clears mAnimating after a view fade by posting to the main handler. onPause clears that
	 * handler, so a fade ending at that moment leaves the flag set until initialize's flow resets
	 * it through a later animation.
	 */
	private class AnimationFinishedHandler implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					mAnimating = false;
				}
			});
		}
	}

		
	/**
	 * Shows the five labels if stats_label is hidden, then schedules their fade-out five seconds
	 * later.
	 */
	private void showLabelsDuringFiveSeconds() {
		View view = findViewById(R.id.stats_label);
        if (view.getVisibility() == View.GONE) {
		    Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.timeline_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.lineup_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.following_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.lines_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    mGLSurfaceView.removeCallbacks(mDismissLabels);
		    mGLSurfaceView.postDelayed(mDismissLabels, FIVE_SECONDS);
		    dismissLabelsInFiveSeconds();
		}
	}

	/**
	 * Posted to the main handler with no way to cancel it, so each call adds another dismissal.
	 */
	private void dismissLabelsInFiveSeconds() {
	    mMainHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                dismissLabels();
            }
        }, FIVE_SECONDS);
	}
    
	
	/**
	 * When a panel is open this closes it; otherwise it toggles the button strip. The labels are
	 * dismissed either way.
	 */
	private void menuOpenClose() {
		if (!mAnimating) {
			if (!mInfoHidden) {
				hideData();				
			} else {
				showHideOptions();
			}
			dismissLabels();
		}
	}
	
	/**
	 * Slides out whichever panel is open, marks all panels closed, and slides the five right-hand
	 * buttons back in at 100 ms steps. The last button clears mAnimating at 400 + 400 = 800 ms.
	 */
	private void hideData() {
		//hides the data screen
        ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
        ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
        ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
        ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
        ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);
        
        // The tracking fragment's onClose runs before its panel slides away.
        if (mTrackingOpen) {
            VirtualArenaTrackingFragment fragment = (VirtualArenaTrackingFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.tracking_fragment_content);
            fragment.onClose();
            FrameLayout trackingContent = (FrameLayout) findViewById(R.id.tracking_content);
            animateHideView(trackingContent, 0, mInfoTrackingWidth, false, 600, false);
        } else if (mMatchStatsOpen) {
            FrameLayout trackingContent = (FrameLayout) findViewById(R.id.match_stats_content);
            animateHideView(trackingContent, 0, mMatchStatsWidth, false, 600, false);
        } else if (mLineupOpen) {
            FrameLayout trackingContent = (FrameLayout) findViewById(R.id.lineup_content);
            animateHideView(trackingContent, 0, mMatchStatsWidth, false, 600, false);
        } else {
            FrameLayout statsContent = (FrameLayout) findViewById(R.id.stats_content);
            animateHideView(statsContent, 0, mInfoWidth, false, 600, false);
        }        
        
        findViewById(R.id.close_data_view).setVisibility(View.GONE);
        mInfoHidden = true;
        mTrackingOpen = false;
        mMatchStatsOpen = false;
        mLineupOpen = false;

        // The stats button is made visible as its slide starts; the delayed ones become visible
        // when their own slide begins.
        animateShowView(statsButton, mItemWidth, 0, false, 400);
        statsButton.setVisibility(View.VISIBLE);
        animateShowDelayed(timelineButton, mItemWidth, 0, false, 100, 400);
        animateShowDelayed(lineupButton, mItemWidth, 0, false, 200, 400);
        animateShowDelayed(option4Button, mItemWidth, 0, false, 300, 400);
        animateShowDelayed(option6Button, mItemWidth, 0, true, 400, 400);
	}
	
	/**
	 * Toggles the edge button strips when no panel is open: they hide if the stats button is
	 * visible, and show otherwise. Right-hand buttons slide by +60 dp and left-hand ones by -60
	 * dp, staggered 100 ms apart. The lines button ends the cascade at 800 ms and clears
	 * mAnimating.
	 */
	private void showHideOptions() {
		if (mAnimating) {
		    return;
		}
		
        ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
        ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
        ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
        ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
        ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);
        ImageButton cameraButton = (ImageButton) findViewById(R.id.camera_settings_button);
        ImageButton settingsButton = (ImageButton) findViewById(R.id.settings_button);
        ImageButton infoButton = (ImageButton) findViewById(R.id.info_button);
        FrameLayout radioButtonLayout = (FrameLayout) findViewById(R.id.radio_button_layout);
  

   	    if (mInfoHidden) {
   	    	if (statsButton.getVisibility() == View.VISIBLE) {
   	    		// hiding buttons
	    	    animateHideView(statsButton, 0, mItemWidth, false, 400, true);
	    	    animateHideDelayed(timelineButton, 0, mItemWidth, false, 100, 400, true);
	    	    animateHideDelayed(lineupButton, 0, mItemWidth, false, 200, 400, true);
	    	    animateHideDelayed(option4Button, 0, mItemWidth, false, 300, 400, true);
	    	    // Only this last animation clears mAnimating; the others end earlier at up to 700
	    	    // ms.
	    	    animateHideDelayed(option6Button, 0, mItemWidth, true, 400, 400, false);

		        if (SettingsManager.SHOW_VA_CAMERA_SELECTOR) {
		            animateHideView(cameraButton, 0, -mItemWidth, false, 400, true);
		        }
		        animateHideDelayed(settingsButton, 0, -mItemWidth, false, 100, 400, true);
		        animateHideDelayed(infoButton, 0, -mItemWidth, false, 200, 400, true);
		        if (!mAlwaysShowRadioButton) {
						animateHideDelayed(radioButtonLayout, 0, -mItemWidth, false, 300, 400, true);
		        }
		
				dismissLabels();

   	    		// hiding radio controls too
			    if (findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE) {
			        // Uses the variant without the mAnimating check, because the cascade above has
			        // just set that flag.
			        openCloseRadioControlsNoAnimatingCheck();
			    }
   	    		
   	    	} else {
   	    		// showing buttons
	    	    animateShowView(statsButton, mItemWidth, 0, false, 300);
	    	    statsButton.setVisibility(View.VISIBLE);
	    	    animateShowDelayed(timelineButton, mItemWidth, 0, false, 100, 400);
	    	    animateShowDelayed(lineupButton, mItemWidth, 0, false, 200, 400);
	    	    animateShowDelayed(option4Button, mItemWidth, 0, false, 300, 400);
	    	    animateShowDelayed(option6Button, mItemWidth, 0, true, 400, 400);
	            
                if (SettingsManager.SHOW_VA_CAMERA_SELECTOR) {
                    animateShowDelayed(cameraButton, -mItemWidth, 0, false, 0, 400);
                }
                animateShowDelayed(settingsButton, - mItemWidth, 0, false, 100, 400);
                animateShowDelayed(infoButton, - mItemWidth, 0, false, 200, 400);
                if (!mAlwaysShowRadioButton) {
	                animateShowDelayed(radioButtonLayout, - mItemWidth, 0, false, 300, 400);
                }
   	    		
                // The labels beside the buttons appear and fade out five seconds later.
                showLabelsDuringFiveSeconds();
   	    	}

   	    }
	}
	
	
	
	/**
	 * Slides only the right-hand strip away, as side panels open. The lines button ends the
	 * cascade and clears mAnimating.
	 */
	private void hideMenuOptions() {
	    ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
	    ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
	    ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
	    ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
	    ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);


	    animateHideView(statsButton, 0, mItemWidth, false, 400, true);
	    animateHideDelayed(timelineButton, 0, mItemWidth, false, 100, 400, true);
	    animateHideDelayed(lineupButton, 0, mItemWidth, false, 200, 400, true);
	    animateHideDelayed(option4Button, 0, mItemWidth, false, 300, 400, true);
	    animateHideDelayed(option6Button, 0, mItemWidth, true, 400, 400, false);
	}

	/**
	 * Runs animateHideView after a delay on the view's own queue, so the slides can be staggered.
	 */
	private void animateHideDelayed(final View view, 
									final int start, 
									final int end, 
									final boolean changeAnimating, 
									int delay,
									final int duration,
									final boolean invisible) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateHideView(view, start, end, changeAnimating, duration, invisible);
			}
		}, delay);
	}

	/**
	 * Visibility is set when the delayed slide starts, so a hidden button reappears already at its
	 * start offset.
	 */
	private void animateShowDelayed(final View view, 
									final int start, 
									final int end, 
									final boolean changeAnimating, 
									final int delay,
									final int duration) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateShowView(view, start, end, changeAnimating, duration);
				view.setVisibility(View.VISIBLE);
			}
		}, delay);
	}

	/**
	 * Slides translationX from start to end. mAnimating is set when the slide starts, and only an
	 * animation created with changeAnimating true clears it on end or cancel, so in a cascade the
	 * latest-ending animation should carry that flag.
	 */
	@TargetApi(11)
	private void animateShowView(final View view, float start, float end, final boolean changeAnimating, int duration) {
		ObjectAnimator objectAnimatorButton;
		objectAnimatorButton = ObjectAnimator.ofFloat(view, "translationX", new float[] {start, end});
		objectAnimatorButton.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (changeAnimating) {
				    mAnimating = false;
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if (changeAnimating) {
                    mAnimating = false;
                }
			}
		});
		objectAnimatorButton.setDuration(duration);
		mAnimating = true;
		objectAnimatorButton.start();
	}

    /**
     * Like animateShowView, and it can also make the view INVISIBLE at the end, so an off-screen
     * button no longer takes taps.
     */
    @TargetApi(11)
	private void animateHideView(final View view, float start, float end, final boolean changeAnimating, int duration, final boolean invisible) {
		ObjectAnimator objectAnimatorButton;
		objectAnimatorButton = ObjectAnimator.ofFloat(view, "translationX", new float[] {start, end});
		objectAnimatorButton.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (invisible) {
					view.setVisibility(View.INVISIBLE);
				}
				if (changeAnimating) {
                    mAnimating = false;
                }
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if (invisible) {
                    view.setVisibility(View.INVISIBLE);
                }
				if (changeAnimating) {
                    mAnimating = false;
                }
			}
		});
		objectAnimatorButton.setDuration(duration);
		mAnimating = true;
		objectAnimatorButton.start();
	}	
	
    /**
     * Slides the match-stats panel in from its parked width and hides the right-hand strip. It
     * does not check mAnimating, so callers guard it.
     */
    private void showMatchStats() {
        mMatchStatsOpen = true;

        //shows the match stats screen
        FrameLayout trackingContent = (FrameLayout) findViewById(R.id.match_stats_content);
        animateShowView(trackingContent, mMatchStatsWidth, 0, false, 600);
        findViewById(R.id.close_data_view).setVisibility(View.VISIBLE);
        mInfoHidden = false;
        
        hideMenuOptions();
	}    
    

	/**
	 * Delay before the radio controls close themselves after the last interaction.
	 */
	private final static int RADIO_BUTTONS_DELAY = 5000; // five seconds

    /**
     * Integer division of milliseconds: 2500 shows "+2 s", -3000 shows "-3 s", and anything from
     * -999 to 999 shows "0 s".
     */
    private void updateCurrentDelay() {
        long delay = getUserDelay() / 1000;
        String delayText = (delay > 0 ? "+" : "") + delay + " s";
        TextView textView = (TextView) findViewById(R.id.radio_text_delay);
        textView.setText(delayText);
    }
    
    /**
     * While the progress spinner shows, the controls stay open; showLoading re-arms the hide when
     * loading ends.
     */
    private void postDelayedButtonsHide() {
        //if we are updating the data, the buttons shouldn't hide
        if (findViewById(R.id.radio_button_progress).getVisibility() != View.VISIBLE) {
            mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
            mRadioControlsHandler.postDelayed(mDissmissRadioControls, RADIO_BUTTONS_DELAY);
        }        
    }
    
    /**
     * With a station, the name, program and all controls appear, and the radio button shows the
     * station image when loadRadioVAImage accepts it, otherwise the mic icon. With null, only the
     * icon is reset to the mic.
     */
    private void fillRadioInfo(Radio radio) {
    	if (radio != null) {

            Log.d("Stream", "name: " + radio.getStationName());

            TextView radioTitle = (TextView) findViewById(R.id.radio_title);
            radioTitle.setText(radio.getStationName());

            TextView radioInfo = (TextView) findViewById(R.id.radio_info);
            radioInfo.setText(radio.getProgramName());

            findViewById(R.id.radio_text_no_radio_selected).setVisibility(View.GONE);

            findViewById(R.id.radio_button_list).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_back).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_play_pause).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_forward).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_stop).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_text_delay).setVisibility(View.VISIBLE);

            findViewById(R.id.radio_controls_layout).setBackgroundResource(R.drawable.radio_arena_background_expanded);
            findViewById(R.id.radio_sync_audio).setVisibility(View.VISIBLE);


            findViewById(R.id.radio_button_list).setEnabled(true);
            findViewById(R.id.radio_button_back).setEnabled(true);
            findViewById(R.id.radio_button_play_pause).setEnabled(true);
            findViewById(R.id.radio_button_forward).setEnabled(true);
            findViewById(R.id.radio_button_stop).setEnabled(true);

            updateCurrentDelay();

            CircleAsyncImageView image = (CircleAsyncImageView) findViewById(R.id.ico_radio);
            ImageButton radioButton = (ImageButton) findViewById(R.id.radio_button);
            if (!mImageLoader.loadRadioVAImage(image, radio.getIconVa())) {
                image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                radioButton.setImageResource(R.drawable.va_mic_icon);
                radioButton.setBackgroundResource(R.drawable.virtual_arena_circle_button_selector);
            } else {
                radioButton.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                radioButton.setBackgroundResource(R.drawable.virtual_arena_circle_button_radio_selector);
            }

        } else {
            CircleAsyncImageView image = (CircleAsyncImageView) findViewById(R.id.ico_radio);
            ImageButton radioButton = (ImageButton) findViewById(R.id.radio_button);
            image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setImageResource(R.drawable.va_mic_icon);
            radioButton.setBackgroundResource(R.drawable.virtual_arena_circle_button_selector);
        }

    }

    
	/**
	 * A fade toggle guarded by mAnimating; AnimationFinishedHandler clears the flag after the
	 * fade. Visibility changes at once, so the layout's state already holds the new value. The
	 * settings, info and radio-list toggles below follow the same pattern.
	 */
	private void openCloseCameraSettings() {
		if (!mAnimating) {
			View cameraSettingsLayout = findViewById(R.id.camera_settings_layout);
			if (cameraSettingsLayout.getVisibility() == View.VISIBLE) {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				cameraSettingsLayout.startAnimation(fadeAnim);
				cameraSettingsLayout.setVisibility(View.GONE);
			} else {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				cameraSettingsLayout.startAnimation(fadeAnim);
				cameraSettingsLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}

	private void openCloseSettings() {
		if (!mAnimating) {
			View settingsLayout = findViewById(R.id.settings_layout);
			if (settingsLayout.getVisibility() == View.VISIBLE) {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				settingsLayout.startAnimation(fadeAnim);
				settingsLayout.setVisibility(View.GONE);
			} else {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				settingsLayout.startAnimation(fadeAnim);
				settingsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads the localized HTML asset before fading in, and loads the blank page again on close so
	 * the WebView does not keep the previous page. The title resource and file name are used only
	 * when opening.
	 */
	public void openCloseInfo(int infoTitleResId, String infoContentHtmlFile) {
		if (!mAnimating) {
			View infoLayout = findViewById(R.id.info_layout);
			if (infoLayout.getVisibility() == View.VISIBLE) {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				infoLayout.startAnimation(fadeAnim);
				infoLayout.setVisibility(View.GONE);
				WebView infoContent = (WebView) findViewById(R.id.info_content);
				String url = SystemUtils.getAssetPath(this, "info_blank.html");
				infoContent.loadUrl(url);
			} else {
				TextView infoTitle = (TextView) findViewById(R.id.info_title);
				infoTitle.setText(infoTitleResId);
				WebView infoContent = (WebView) findViewById(R.id.info_content);
				infoContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				// The asset path is chosen for the current locale by SystemUtils.
				String url = SystemUtils.getAssetPath(this, infoContentHtmlFile, SystemUtils.getLocale());
				infoContent.loadUrl(url);
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				infoLayout.startAnimation(fadeAnim);
				infoLayout.setVisibility(View.VISIBLE);
			}
		}
	}	
    
    /**
     * Same fade toggle for the station list.
     */
    private void openCloseRadioList() {
    	if (!mAnimating) {
    		final View settingsLayout = findViewById(R.id.radio_list_layout);
    		if (settingsLayout.getVisibility() == View.VISIBLE) {
    			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
    			mAnimating = true;
    			settingsLayout.startAnimation(fadeAnim);
    			settingsLayout.setVisibility(View.GONE);
    		} else {
    			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
    			mAnimating = true;
    			settingsLayout.startAnimation(fadeAnim);
    			settingsLayout.setVisibility(View.VISIBLE);
    		}
    	}
    }    
    
    /**
     * Same fade toggle without the mAnimating guard, for callers that run during other animations.
     * Closing also cancels the pending auto-hide.
     */
    private void openCloseRadioControlsNoAnimatingCheck() {
		final View settingsLayout = findViewById(R.id.radio_layout);
		if (settingsLayout.getVisibility() == View.VISIBLE) {
			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
			mAnimating = true;
			settingsLayout.startAnimation(fadeAnim);
			settingsLayout.setVisibility(View.GONE);
			mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
		} else {
			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
			mAnimating = true;
			settingsLayout.startAnimation(fadeAnim);
			settingsLayout.setVisibility(View.VISIBLE);
		}
 
    }
    
    /**
     * The guarded form, used by the radio button itself.
     */
    private void openCloseRadioControls() {
    	if (!mAnimating) {
    		openCloseRadioControlsNoAnimatingCheck();			
		}
    }
	
	/**
	 * Takes one of the STATS_FREQ_* values, persists it for this game and sets minutes and seconds
	 * together. Any other value changes nothing.
	 */
	private void setStatsFrequency(int freq)
	{
		if (freq == STATS_FREQ_3)
		{
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsFrequencyControl(mGameId, 3);
			mStatsInterval = 3;
			mStatsIntervalSeconds = 3 * 60;
		}
		else if (freq == STATS_FREQ_5)
		{
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsFrequencyControl(mGameId, 5);
			mStatsInterval = 5;
			mStatsIntervalSeconds = 5 * 60;				
		}
		else if (freq == STATS_FREQ_10)
		{
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsFrequencyControl(mGameId, 10);
			mStatsInterval = 10;
			mStatsIntervalSeconds = 10 * 60;		
		}

	}

	/**
	 * When the bound player already has a stream, restores its station details and button states.
	 * The stream index refers to the filtered radio list. The superclass hook runs afterwards.
	 */
	@Override
	protected void onServiceBinded() 
	{		
		ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();
		
		if (getCurrentStream() != -1 && radios != null)
		{
			if (isServiceBinded())
			{
				Log.d("Stream", "curren stream: " + getCurrentStream());
									
				// The index is used unchecked, so the filtered list must still contain the bound
				// stream's position.
				Radio radio = radios.get(getCurrentStream());
					
				fillRadioInfo(radio);
					
				setButtonsState();
			}
		}

		super.onServiceBinded();
	}

	/**
	 * Maps the player state code to the matching UI hook. Codes not listed, such as 1, leave the
	 * buttons as they are.
	 */
	private void setButtonsState()
	{
		switch (getRadioState())
		{
			case 0: // IDLE
				Log.d("Stream", "curren state: IDLE");
				onRadioStop();
				break;

			case 2: // PREPARING
				Log.d("Stream", "curren state: PREPARING");
				onRadioPreparing();
				break;

			case 3: // PREPARED
			case 4: // STARTED
				Log.d("Stream", "curren state: PREPARED or STARTED");
				onRadioPrepared();
				break;

			case 5: // PAUSED
				Log.d("Stream", "curren state: PAUSED");
				onRadioPause();
				break;

			case 6: // STOPPED
				Log.d("Stream", "curren state: STOPPED");
				onRadioStop();
				break;

			case 7: // ERROR
				Log.d("Stream", "curren state: ERROR");
				onRadioError();
				break;
			}
	}

	/**
	 * Disables every button and shows the spinner. The spinner also cancels the auto-hide, since
	 * postDelayedButtonsHide ignores calls while it is visible.
	 */
	@Override
	protected void onRadioPreparing()
	{
		if (getCurrentStream() != -1)
		{
            if(null != mRadiosAdapter)
                mRadiosAdapter.setIsPlaying(false);

			Log.d("Stream", "onRadioPreparing");

			setButtonsState(false, false, false, false, false, false);

			showLoading(true);
		}

	}

	/**
	 * Prepared and started: pause is shown, and all buttons except list are enabled.
	 */
	@Override
	protected void onRadioPrepared()
	{
		if (getCurrentStream() != -1)
		{
            if(null != mRadiosAdapter)
                mRadiosAdapter.setIsPlaying(true);

			Log.d("Stream", "onRadioPrepared");

			setButtonsState(false, true, true, true, true, true);

			showLoading(false);
		}
	}

	/**
	 * Same button state as prepared, with the spinner hidden and the adapter marked as playing.
	 */
	@Override
	protected void onRadioPlay()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(true);
			
			Log.d("Stream", "onRadioPlay");
			showLoading(false);

			setButtonsState(false, true, true, true, true, true);
		}
	}

	/**
	 * Paused: play is shown and every button is enabled.
	 */
	@Override
	protected void onRadioPause()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(false);
			
			Log.d("Stream", "onRadioPause");

			showLoading(false);

			setButtonsState(true, true, true, true, true, true);
		}
	}

	/**
	 * Stopped: play is shown; play and list are enabled, while stop, back and forward are
	 * disabled.
	 */
	@Override
	protected void onRadioStop()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(false);
			
			Log.d("Stream", "onRadioStop");

			showLoading(false);

			setButtonsState(true, true, false, true, false, false);
		}
	}

	/**
	 * Errors leave the same buttons as a stop, so the user can retry play or choose another
	 * station.
	 */
	@Override
	protected void onRadioError()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(false);
			
			showLoading(false);
			
			Log.d("Stream", "onRadioError");

			setButtonsState(true, true, false, true, false, false);
		}
	}
	
	/**
	 * Argument order: play icon shown, then play/pause, stop, list, back and forward enabled.
	 */
	private void setButtonsState(boolean showPlay, boolean playPauseEnabled, boolean stopEnabled, boolean listEnabled, boolean backEnabled, boolean forwardEnabled)
	{
		setPlayPauseState(showPlay);
		setPlayPauseButtonEnabled(playPauseEnabled);
		setStopButtonEnabled(stopEnabled);
		setListButtonEnabled(listEnabled);
		setBackButtonEnabled(backEnabled);
		setForwardButtonEnabled(forwardEnabled);
	}
	
	/**
	 * Hiding the spinner always arms the 5-second auto-hide, even if the controls are already
	 * closed; the runnable checks visibility itself.
	 */
	private void showLoading(boolean loading)
	{
		if (loading)
		{
			findViewById(R.id.radio_button_progress).setVisibility(View.VISIBLE);
			mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
		}
		else
		{
			findViewById(R.id.radio_button_progress).setVisibility(View.GONE);
			// Hide the radio controls automatically after 5 seconds
			mRadioControlsHandler.postDelayed(mDissmissRadioControls, 5000L);	
		}
	}


	
	/**
	 * Unchecked shows the play icon, checked shows pause.
	 */
	private void setPlayPauseState(boolean showPlay)
	{
		if (showPlay)
		{
			((ToggleButton)findViewById(R.id.radio_button_play_pause)).setChecked(false);
		}
		else 
		{
			((ToggleButton)findViewById(R.id.radio_button_play_pause)).setChecked(true);
		}
	}
	
	private void setPlayPauseButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_play_pause).setEnabled(enabled);
	}
	
	private void setStopButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_stop).setEnabled(enabled);
	}
	
	private void setListButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_list).setEnabled(enabled);
	}
	
	private void setBackButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_back).setEnabled(enabled);
	}
	
	private void setForwardButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_forward).setEnabled(enabled);
	}
	

	/**
	 * Passes the audio offset to the library as positive seconds, e.g. -4500 ms becomes 4.5.
	 */
	@Override
	public void onVaMustWait() 
	{		
		Log.d("Player", "onStreamPrepared()");
		
		Log.d("Player", "onStreamPrepared.delay = " + getOffset());
		
		Log.d("Player", "onStreamPrepared.state = " + getStreamState());
		
		Log.d("AudioPlayer", "Virtual Arena buffering, realOffset = " + getOffset());

		SecondScreenLib.setSynchronizationSeconds(Math.abs(getOffset()) / 1000.0f);
	}
	
	protected Long getOffset()
	{
		return mServiceBinder.getDelay();
	}
	
	protected int getStreamState()
	{
		return mServiceBinder.getState();
	}
	
	/**
	 * Used by the retry button of the busy dialog in SocketListener.
	 */
	private void reConnectSocket()
	{
		mLiveSocket.reconnectSocket();
	}
	
	/**
	 * Match key accessors for code holding a reference to this activity.
	 */
	public int getSeason()
	{
		return mSeason;
	}
	
	public int getCompetition()
	{
		return mCompetitionId;
	}
	
	public int getMatch()
	{
		return mGameId;
	}
	
	/**
	 * Runs when a big crest finishes loading. Home starts selected: its selector is shown and a
	 * grayscale copy is stored for swapping. Away starts unselected: its selector is hidden, the
	 * coloured bitmap is stored and the grayscale one displayed. Each team does this once, thanks
	 * to the null checks.
	 */
	private class TeamLineupImageLoadedListener implements AsyncImageView.OnImageLoadedListener
	{
		private final boolean mIsHomeTeam;
		
		public TeamLineupImageLoadedListener(boolean isHomeTeam)
		{
			mIsHomeTeam = isHomeTeam;
		}
		
		@Override
		public void onImageLoaded(boolean success) 
		{
			Log.d(VirtualArenaActivity.class.getSimpleName(),"TeamLineupImageLoadedListener.onImageLoaded");
			
			AsyncImageView teamLineupCrestImageView;
			
			if (mIsHomeTeam)
			{
				teamLineupCrestImageView = (AsyncImageView)findViewById(R.id.home_lineup_crest);			
				findViewById(R.id.home_lineup_selector).setVisibility(View.VISIBLE);
				
				if (mSwapHomeTeamCrest == null)
				{
					// The cast requires the loaded drawable to be a BitmapDrawable.
					Bitmap bitmap = ((BitmapDrawable)teamLineupCrestImageView.getDrawable()).getBitmap();

					// Keep a grayscale copy to swap in later
					mSwapHomeTeamCrest = mImageLoader.grayScaleBitmap(bitmap);
				}
			}
			else // away team
			{			
				teamLineupCrestImageView = (AsyncImageView)findViewById(R.id.away_lineup_crest);
				findViewById(R.id.away_lineup_selector).setVisibility(View.GONE);
				
				if (mSwapAwayTeamCrest == null)
				{
					// The coloured original is kept for the swap, and the gray version goes on
					// screen.
					mSwapAwayTeamCrest = ((BitmapDrawable)teamLineupCrestImageView.getDrawable()).getBitmap();

					Bitmap gray = mImageLoader.grayScaleBitmap(mSwapAwayTeamCrest);

					teamLineupCrestImageView.setImageBitmap(gray);
				}
			}
			
		}
	}
	
	/*
	 * Offers to retry or exit when the live server reports that it is busy.
	 */
	private class SocketListener implements LiveSocket.LiveSocketListener
	{
		/**
		 * Called with a server status and switched to the UI thread for the dialog. Only 503 is
		 * handled: Retry reconnects the socket, and Exit runs onBackPressed, which first closes an
		 * open overlay if one is showing.
		 */
		@Override
		public void onResponseReceived(final int statusCode) 
		{
			runOnUiThread(new Runnable()
			{	
				@Override
				public void run() 
				{
					switch (statusCode)
					{
						case 503:

							DialogUtils.showRequestRetryDialog(VirtualArenaActivity.this, 
									getString(R.string.kPlatformErrorTitle), 
									getString(R.string.kHumanBusyErrorTitle), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											dialog.dismiss();
											reConnectSocket();
										}

									}, 
									
									getString(R.string.kExit), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										dialog.dismiss();
										onBackPressed();
									}

								});
							break;

						default:
							break;
					}
				}		
			});
		}
		
	}
	
	/**
	 * Persists the stats sound choice for this game and updates the flag read by showStats and
	 * hideStats.
	 */
	private class StatsSoundCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsSound", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsSoundSwitch(mGameId, isChecked);
						
			mStatsSound = isChecked;
		}	
	}
	
	/**
	 * Persists the choice and turns the automatic popups on or off through mShowStats.
	 */
	private class AutoStatsCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsAuto", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsAutoSwitch(mGameId, isChecked);
			
			mShowStats = isChecked;		
		}	
	}
	
	/**
	 * Persists the choice and applies it to the library straight away.
	 */
	private class BallTraceCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-BallTrail", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setBallTrailSwitch(mGameId, isChecked);
			
			SecondScreenLib.setBallTrailEnabled(isChecked);			
		}	
	}
	
	/**
	 * Persists the choice and switches the library's automatic camera on or off.
	 */
	private class AutoCameraCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-CameraAuto", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setCameraSwitch(mGameId, isChecked);
			
			SecondScreenLib.setCameraAutoEnabled(isChecked);
		}	
	}
	
	
	/**
	 * Makes the frequency toggles exclusive. All are cleared and the clicked one is checked again,
	 * so clicking the checked one leaves it checked. Analytics records 0, 1 or 2 for 3, 5 or 10
	 * minutes. Any other view falls into the 10-minute branch.
	 */
	private class StatsToggleClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			ToggleButton freq3Toggle = (ToggleButton)findViewById(R.id.freq_3_toggle);
			ToggleButton freq5Toggle = (ToggleButton)findViewById(R.id.freq_5_toggle);
			ToggleButton freq10Toggle = (ToggleButton)findViewById(R.id.freq_10_toggle);
			
			freq3Toggle.setChecked(false);
			freq5Toggle.setChecked(false);
			freq10Toggle.setChecked(false);
			
			if (freq3Toggle == v)
			{
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsInterval", getAnalyticsKey()), String.format(Locale.US, "%d-%d", mGameId, 0));

				setStatsFrequency(STATS_FREQ_3);
				freq3Toggle.setChecked(true);
			}
			else if (freq5Toggle == v)
			{
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsInterval", getAnalyticsKey()), String.format(Locale.US, "%d-%d", mGameId, 1));
	
				setStatsFrequency(STATS_FREQ_5);
				freq5Toggle.setChecked(true);
			}
			else
			{
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsInterval", getAnalyticsKey()), String.format(Locale.US, "%d-%d", mGameId, 2));
	
				setStatsFrequency(STATS_FREQ_10);
				freq10Toggle.setChecked(true);
			}			
		}
	}

    //------------------------------------------------------------------------------------
    //// START CALLBACKS
    //------------------------------------------------------------------------------------

    private class GameLogicPollingThread implements Runnable
    {
        /**
         * The 250 ms loop. updateGameMode runs on every tick, even before initialization, and then
         * the clock, lineup teaser and stats popup are updated. Rescheduling stops once closing
         * starts; onResume posts the loop again.
         */
        public void run()
        {
            updateGameMode();

            if (!mClosingVirtualArena) {
                if (!mVirtualArenaInitialized) {
                    mGameLogicPollingHandler.postDelayed(this, 250);
                } else {
                    GameState gameState = getGameState();
                    updateScoreboardWithGameState(gameState);

                    boolean isPlaying;
                    float time;
                    // FullTime is never playing. With live data the library's running flag and
                    // time are used. Otherwise playing means the server period is FirstHalf or
                    // SecondHalf.
                    if (gameState.getMatchData().getPeriod().equals("FullTime")) {
                        isPlaying = false;
                        time = (gameState.getMatchData().getMatchTime()/60.0f);
                    }
                    else if(mLiveSocket.isConnected() && SecondScreenLib.areGoalsOk()){
                        isPlaying = SecondScreenLib.isGameRunning();
                        time = SecondScreenLib.getGameTime()/ 60.0f;
                       }
                    else {
                        isPlaying = (gameState.getMatchData().getPeriod().equals("FirstHalf") || gameState.getMatchData().getPeriod().equals("SecondHalf"));
                        time =  (gameState.getMatchData().getMatchTime()/60.0f);
                    }

                    setMatchTimeGameLogicPolling(gameState, time, isPlaying );

                    // The teaser logic runs before showStats, so the lineup state is current when
                    // the popup is considered.
                    updateOverlaysButtonsToolbarInGameLogicPolling(gameState);
                    Log.d(TAG, "showStats");
                    showStats(gameState);
                    mGameLogicPollingHandler.postDelayed(this, 250);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------
    //// END CALLBACKS
    //------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------
    //// START ONCLICK
    //------------------------------------------------------------------------------------
    private class ResetLineupAnimation implements Runnable
    {
        /**
         * Starts the lineup presentation only if, when the timer fires, kickoff is under five
         * minutes away in PreMatch, both formations are known, the game is not yet running and no
         * presentation is already in progress.
         */
        @Override
        public void run() {
            if (!mClosingVirtualArena && mVirtualArenaInitialized ) {
                GameState gameState = getGameState();
                // Enter the line-up animation in case we are in the exact right conditions:
                if(
                        gameState.getRemainingTimeFromNow() < 1000 *60 *5 && // Remaining time < 5 minutes
                                gameState.getMatchData().getPeriod().equalsIgnoreCase("PreMatch") &&
                                gameState.getHome().getFormationUsed() != 0 &&
                                gameState.getAway().getFormationUsed() != 0 &&
                                !SecondScreenLib.isGameRunning() && // Game not started yet
                                (
                                        mLineupAnimationState == LineupAnimationState.LAS_SOON ||
                                                mLineupAnimationState == LineupAnimationState.LAS_DISABLED
                                )
                        )
                {
                    // The library begins with the home lineup; notifyLineupAnimationChangeTeam
                    // later switches it to away.
                    mLineupAnimationState = LineupAnimationState.LAS_ENTERING_HOME;
                    SecondScreenLib.setLineupTeam(TeamSide.HOME.ordinal());
                    updateGameMode();
                    updateOverlays(gameState);
                }
            }
        }
    }

    /**
     * Switches the lineup between teams. On a change, both crests swap with their stored
     * alternates, so the selected one turns coloured and the other gray. Clicking the already
     * selected team changes nothing except repeating the library call.
     */
    private class TeamLineupClickListener implements View.OnClickListener {
        private final boolean mIsHomeTeam;

        public TeamLineupClickListener(boolean isHomeTeam) {
            this.mIsHomeTeam = isHomeTeam;
        }

        @Override
        public void onClick(View v) {
            //If click on the same team don't swap crests
            if (!isSameTeamSelected()) {
                mSwapHomeTeamCrest = swapTeamCrest(R.id.home_lineup_crest, mSwapHomeTeamCrest);
                mSwapAwayTeamCrest = swapTeamCrest(R.id.away_lineup_crest, mSwapAwayTeamCrest);
            }

            //Set the visibility of the selector
            if (mIsHomeTeam) {
                findViewById(R.id.home_lineup_selector).setVisibility(View.VISIBLE);
                findViewById(R.id.away_lineup_selector).setVisibility(View.GONE);
            } else {
                findViewById(R.id.home_lineup_selector).setVisibility(View.GONE);
                findViewById(R.id.away_lineup_selector).setVisibility(View.VISIBLE);
            }

            //Set the selected team side for the lineup
            SecondScreenLib.setLineupTeam((mIsHomeTeam ? TeamSide.HOME.ordinal() : TeamSide.AWAY.ordinal()));
        }

        /**
         * A team counts as selected when its selector is visible and the other one is gone.
         */
        private boolean isSameTeamSelected() {
            boolean isSameTeamSelected;
            if (mIsHomeTeam) {
                isSameTeamSelected = findViewById(R.id.home_lineup_selector).getVisibility() == View.VISIBLE && findViewById(R.id.away_lineup_selector).getVisibility() == View.GONE;
            } else {
                isSameTeamSelected = findViewById(R.id.home_lineup_selector).getVisibility() == View.GONE && findViewById(R.id.away_lineup_selector).getVisibility() == View.VISIBLE;
            }
            return isSameTeamSelected;
        }

        /**
         * Shows the stored bitmap and returns the one it replaced, for the caller to store as the
         * new alternate.
         */
        private Bitmap swapTeamCrest(int teamLineupCrestId, Bitmap swapTeamCrest) {
            AsyncImageView teamLineupCrestImageView = (AsyncImageView) findViewById(teamLineupCrestId);
            Bitmap bitmap = ((BitmapDrawable) teamLineupCrestImageView.getDrawable()).getBitmap();
            teamLineupCrestImageView.setImageBitmap(swapTeamCrest);
            return bitmap;
        }
    }

    /**
     * The position indexes the filtered radio list, matching the adapter. A stream that cannot be
     * found resets the radio icon to the mic. The list then closes 5 ms later and the auto-hide is
     * armed.
     */
    private class RadioListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mRadiosAdapter.setSelectedId(position);

            ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();
            Radio radio = radios.get(position);
            if (radio != null) {
                try {
                    setStream(position);
                    playRadio();
                    fillRadioInfo(radio);
                    setButtonsState();
                } catch (AudioPlayerService.StreamNotFoundException e) {
                    CircleAsyncImageView image = (CircleAsyncImageView)findViewById(R.id.ico_radio);
                    ImageButton radioButton = (ImageButton)findViewById(R.id.radio_button);

                    image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    radioButton.setImageResource(R.drawable.va_mic_icon);
                    radioButton.setBackgroundResource(R.drawable.virtual_arena_circle_button_selector);
                }
            }
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    openCloseRadioList();
                    postDelayedButtonsHide();
                }
            }, 5);
        }
    }

    /**
     * Used by the camera button, its close button and its backdrop.
     */
    private class CameraSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openCloseCameraSettings();
        }
    }

    /**
     * Opens the shared tab panel for a tag. It requests fresh game state, switches fragments, sets
     * the title and icon, slides the panel in from mInfoWidth and hides the menu.
     */
    private class TabClickListener implements View.OnClickListener {
        private final String mTabName;
        private final String mAnalyticsName;

        public TabClickListener(String tabName, String analyticsName) {
            mAnalyticsName = analyticsName;
            mTabName = tabName;
        }

        @Override
        public void onClick(View v) {
            if (!mAnimating) {
                mTrackingOpen = false;
                mMatchStatsOpen = false;
                mLineupOpen = false;
                Analytics.getInstance().sendEvent(
                        VirtualArenaActivity.this.getBaseContext(),
                        VirtualArenaActivity.this.getAnalyticsCategory(),
                        String.format( Locale.US, "%s-Menu-%s", VirtualArenaActivity.this.getAnalyticsKey(), mAnalyticsName),
                        String.format( Locale.US, "%d", VirtualArenaActivity.this.mGameId));

                // A new game state is requested so the tab shows current data.
                VirtualArenaActivity.this.requestNewGameState();
                // Update the selected layout
                VirtualArenaActivity.this.changeTab(mTabName);

                TextView statsTitle = (TextView) findViewById(R.id.stats_title);
                statsTitle.setText(VirtualArenaActivity.this.getFragmentTitle(mTabName));

                ImageView statsIcon = (ImageView) findViewById(R.id.stats_icon);
                statsIcon.setImageResource(VirtualArenaActivity.this.getFragmentIcon(mTabName));

                FrameLayout statsContent = (FrameLayout) findViewById(R.id.stats_content);
                animateShowView(statsContent, mInfoWidth, 0, false, 600);
                findViewById(R.id.close_data_view).setVisibility(View.VISIBLE);
                mInfoHidden = false;

                hideMenuOptions();
            }
        }
    }

    /**
     * Opens the lineup panel from its parked offset and hides the menu, after requesting fresh
     * game state.
     */
    private class LineupInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!mAnimating) {
                mTrackingOpen = false;
                mMatchStatsOpen = false;
                mLineupOpen = true;
                Analytics.getInstance().sendEvent(
                        VirtualArenaActivity.this.getBaseContext(),
                        VirtualArenaActivity.this.getAnalyticsCategory(),
                        String.format( Locale.US, "%s-Menu-%s", VirtualArenaActivity.this.getAnalyticsKey(), "Lineup"),
                        String.format( Locale.US, "%d", VirtualArenaActivity.this.mGameId));

                VirtualArenaActivity.this.requestNewGameState();
                // Update the selected layout
                FrameLayout lineupContent = (FrameLayout) findViewById(R.id.lineup_content);
                animateShowView(lineupContent, mMatchStatsWidth, 0, false, 600);
                findViewById(R.id.close_data_view).setVisibility(View.VISIBLE);
                mInfoHidden = false;

                hideMenuOptions();
            }
        }
    }

    /**
     * Closes whichever panel is open, unless an animation is running.
     */
    private class HideDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!mAnimating)
                VirtualArenaActivity.this.hideData();
        }
    }

    /**
     * Sends the selected player to the stats fragment, with stats type 2 for goalkeepers and 1 for
     * other players, then closes the lineup panel and opens match stats.
     */
    private class OnLineupPlayerClickListener implements FieldFragment.PlayerSelectionListener {
        @Override
        public void onPlayerSelected(TeamData team, PlayerLineup player) {
            if (player != null) {
                Log.v(VirtualArenaActivity.class.getSimpleName(), "Player selected: " + player.getDisplayName());
                Bundle data = new Bundle();
                data.putInt(getString(R.string.ARG_STATS_TYPE), player.getPosition().equals("Goalkeeper") ? 2 : 1);
                data.putInt(getString(R.string.ARG_STATS_PLAYER_ID), player.getId());
                data.putString(getString(R.string.ARG_STATS_TEAM_SIDE), team.getSide());

                // We are able to update the fragment
                VirtualArenaStatsFragment statsFragment = (VirtualArenaStatsFragment) getSupportFragmentManager().findFragmentById(R.id.match_stats_fragment_content);
                statsFragment.setSelectionData(data);

                // And then we show stats
                hideData();
                showMatchStats();
            }
        }
    }



   /**
    * On success it refreshes the adapter, or hides the radio section when no streams remain;
    * failures change nothing. Retries resend with this same handler.
    */
   private class RadioStreamsResponseReceived extends SecurizedNotifyResponseReceived
   {
      public RadioStreamsResponseReceived(Context context)
      {
         super(context, "RadioStreams");
      }

      @Override
      public boolean requestResponseReceived(boolean success, Throwable throwable, Object error)
      {
         if (success)
         {
            // Without the adapter the radio section is hidden.
            if (mRadiosAdapter != null)
            {
               ArrayList<Radio> RadiosArray = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();

               if (RadiosArray != null && RadiosArray.size() > 0)
               {
                  findViewById(R.id.extra_slot).setVisibility(View.GONE);

                  mRadiosAdapter.setSelectedId(getCurrentStream());
                  mRadiosAdapter.setData(RadiosArray);
               }
               else
               {
                  // no radio streams available: hide the radio controls
                  findViewById(R.id.radio_button_layout_slot).setVisibility(View.GONE);
                  findViewById(R.id.radio_layout).setVisibility(View.GONE);
                  findViewById(R.id.extra_slot).setVisibility(View.VISIBLE);
               }

               mRadiosAdapter.setData(RadiosArray);
            }
            else
            {
               findViewById(R.id.radio_button_layout_slot).setVisibility(View.GONE);
               findViewById(R.id.radio_layout).setVisibility(View.GONE);
               findViewById(R.id.extra_slot).setVisibility(View.VISIBLE);
            }
         }

         return true;
      }

      @Override
      public void onRetry()
      {
         SecondScreenServerInterface.getInstance().sendRadioStreams(VirtualArenaActivity.this, this);
      }

      @Override
      public boolean noMoreRetries()
      {
         return true;
      }
   }

   /**
    * On success it pushes the state to the library and listeners, then updates the rights alert
    * unless buffering is in progress, in which case liveSocketDidEndBuffering does it.
    */
   private class GameStateResponseReceived extends SecurizedNotifyResponseReceived
   {
      private int mSeason;
      private int mCompetition;
      private int mMatchId;

      public GameStateResponseReceived(Context context, int season, int competition, int matchId)
      {
         super(context, "GameState");
         mSeason = season;
         mCompetition = competition;
         mMatchId = matchId;
      }

      @Override
      public boolean requestResponseReceived(boolean success, Throwable throwable, Object error)
      {
         if (success)
         {
            gameStateReceived();
            updateGameStateListeners();
            if (!mBuffering)
            {
               Log.d(TAG, "RightsAvailable: " + getGameState().isRightsAvailable());
               Log.d(TAG, "Lineup: " + !mLineup);
               Log.d(TAG, "Animations: " + (mLineupAnimationState == LineupAnimationState.LAS_DISABLED ||
                  mLineupAnimationState == LineupAnimationState.LAS_SOON));


               showAlert(R.string.kAVNRightsUnavailable,
                  R.string.kAVNoRightsNotificationLine2,
                  !getGameState().isRightsAvailable() &&
                  !mLineup &&
                  (mLineupAnimationState == LineupAnimationState.LAS_DISABLED ||
                     mLineupAnimationState == LineupAnimationState.LAS_SOON));
            }
         }
         return true;
      }

      @Override
      public void onRetry()
      {
         Log.e("GameStateResponseReceiv", "Gamestate retry");
         SecondScreenServerInterface.getInstance().sendGameState(VirtualArenaActivity.this, mSeason, mCompetition,
            mMatchId, this);
      }

      @Override
      public boolean noMoreRetries()
      {
         Log.e("GameStateResponseReceiv", "Gamestate retrying ran out of retries");
         return true;
      }
   }

   /**
    * Reads the stats cached for the player and passes the distance, keyed by squad number and
    * team-side ordinal.
    */
   private class PlayersStatsResponseReceived implements NotifyResponseReceived
   {
      int mPlayerId;
      int mPlayerSquadNumber;
      int mTeamSide;

      public PlayersStatsResponseReceived(int playerId, int playerSquadNumber, int teamSide)
      {
         mPlayerId = playerId;
         mPlayerSquadNumber = playerSquadNumber;
         mTeamSide = teamSide;
      }

      @Override
      public void responseReceived(boolean success, Throwable throwable, Object error)
      {
         if (success)
         {
            // Reads back the stats the request just stored in the data model.
            PlayerMatchStat stats = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId,
               mGameId, mPlayerId);
            SecondScreenLib
               .setPlayerDistanceValue(mPlayerSquadNumber, mTeamSide, (float) (stats.getDistance()));

         }
      }
   }


   /**
    * Polls the game state periodically.
    */
   private class GameStatePollingRunnable implements Runnable
   {
      @Override
      public void run()
      {
         Log.v(TAG, "Game state polling tick");

         if (!mClosingVirtualArena)
         {
            // Before initialization it only reschedules. After that, each 5-second tick updates
            // the overlays, and once more than 60000 ms of uptime have passed since the last
            // refresh it requests game state, team stats and radios together.
            if (!mVirtualArenaInitialized)
            {
               mGameStatePollingHandler.postDelayed(this, 5000);
            }
            else
            {
               GameState gameState = getGameState();

               // refetch game state every 60000 ms
               if (SystemClock.uptimeMillis() - mLastGameStateRefresh > 60000)
               {
                  // The timestamp is updated before the requests, so a slow response does not
                  // cause a second request on the next tick.
                  mLastGameStateRefresh = SystemClock.uptimeMillis();

                  requestNewGameState();
                  requestTeamsMatchStats();
                  requestRadioStreams();
               }

               updateOverlays(gameState);

               mGameStatePollingHandler.postDelayed(this, 5000);
            }
         }
      }
   }


   /**
    * One-second loop that, once initialized, fetches each lineup player's distance at most once a
    * minute. updatePlayerStats can force the next fetch.
    */
   private class PlayerStatsPollingRunnable implements Runnable
   {
      @Override
      public void run()
      {
         Log.v(TAG, "Game state polling tick");

         if (!mClosingVirtualArena)
         {
            if (!mVirtualArenaInitialized)
            {
               mPlayerStatsPollingHandler.postDelayed(this, 1000);
            }
            else
            {
               // With the last refresh at uptime 120000, a tick at 150000 waits and a tick at
               // 180001 fetches.
               if (SystemClock.uptimeMillis() - mLastPlayerStatsRefresh > 60000)
               {
                  GameState gameState = getGameState();
                  mLastPlayerStatsRefresh = SystemClock.uptimeMillis();
                  for (int i = 0; i < gameState.getHome().getPlayerLineup().size(); i++)
                  {
                     int playerId = gameState.getHome().getPlayerLineup().get(i).getId();
                     int playerSquadNumber = gameState.getHome().getPlayerLineup().get(i).getSquadNumber();
                     SecondScreenDataModel.EnabledStatsConfig enabledStats = SecondScreenDataModel.getInstance()
                        .getPlayerEnabledStats(mSeason, mCompetitionId, mGameId, playerId);
                     // Only players with distance stats enabled are fetched; each response is
                     // delivered with that player's squad number and side.
                     if (enabledStats != null && enabledStats.mdistanceEnabled)
                        SecondScreenServerInterface.getInstance().getPlayerMatchStats(VirtualArenaActivity.this, mSeason,
                           mCompetitionId, mGameId, playerId, new PlayersStatsResponseReceived(playerId,
                              playerSquadNumber, TeamSide.HOME.ordinal()));
                  }
                  for (int i = 0; i < gameState.getAway().getPlayerLineup().size(); i++)
                  {
                     int playerId = gameState.getAway().getPlayerLineup().get(i).getId();
                     int playerSquadNumber = gameState.getAway().getPlayerLineup().get(i).getSquadNumber();
                     SecondScreenDataModel.EnabledStatsConfig enabledStats = SecondScreenDataModel.getInstance()
                        .getPlayerEnabledStats(mSeason, mCompetitionId, mGameId, playerId);
                     if (enabledStats != null && enabledStats.mdistanceEnabled)
                        SecondScreenServerInterface.getInstance().getPlayerMatchStats(VirtualArenaActivity.this, mSeason,
                           mCompetitionId, mGameId, playerId, new PlayersStatsResponseReceived(playerId,
                              playerSquadNumber, TeamSide.AWAY.ordinal()));
                  }
               }
               mPlayerStatsPollingHandler.postDelayed(this, 1000);
            }
         }
      }
   }
   
   /**
    * A GLSurfaceView whose surfaceDestroyed deletes library resources on the GL thread before the
    * surface goes away.
    */
   private class MyGlView extends GLSurfaceView
   {
      public MyGlView(Context context)
      {
         super(context);
      }

      public MyGlView(Context context, AttributeSet attrs)
      {
         super(context, attrs);
      }

      @Override
      protected void onDetachedFromWindow()
      {
         Log.v("MyGlView", "onDetachedFromWindow - " + Thread.currentThread().getName());

         super.onDetachedFromWindow();

         Log.v("MyGlView", "onDetachedFromWindow after - " + Thread.currentThread().getName());
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder)
      {
         // Closing is flagged first, so onDrawFrame and the asset callbacks stop using the
         // library.
         mClosingVirtualArena = true;

         // Delete native resources on the GL thread
         super.queueEvent(new Runnable()
         {
            // Runs on the GL thread, where the resources were created.
            public void run()
            {
               long heapSize = Debug.getNativeHeapAllocatedSize();
               Log.d("NativeMemory", "NativeHeapAllocatedSize: " + heapSize);

               SecondScreenLib.deleteResources();

               Log.d("NativeMemory", "deleteResources - " + Thread.currentThread().getName());

               heapSize = Debug.getNativeHeapAllocatedSize();
               Log.d("NativeMemory", "NativeHeapAllocatedSize after: " + heapSize);

               // Wakes the waiting thread below once deletion is done.
               synchronized (mRendererWrapper)
               {
                  mRendererWrapper.notify();
               }
            }
         });

         // Waits at most 100 ms for the deletion; if it takes longer, the surface is destroyed
         // anyway.
         synchronized (mRendererWrapper)
         {
            try
            {
               mRendererWrapper.wait(100);
            }
            catch (InterruptedException e)
            {
            }
         }

         // The superclass then stops the GL thread's use of the surface.
         super.surfaceDestroyed(holder);
      }
   }
}

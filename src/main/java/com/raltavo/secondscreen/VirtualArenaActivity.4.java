package com.raltavo.secondscreen;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.LiveSocket;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import java.util.Locale;

/**
 * Contains the logic for the Virtual Arena
 */
public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback,  VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener {
    
    /**
     * The ordinal is passed to SecondScreenLib.getScore as the side index, so HOME and AWAY must
     * keep this order.
     */
    public enum TeamSide {
        HOME,
        AWAY
    }

    /**
     * Computed by updateScoreboard and read by the score and clock updates that follow it.
     */
    private enum ScoreboardState {
        SCOREBOARD_STATE_PRE_MATCH,
        SCOREBOARD_STATE_FULL_TIME,
        SCOREBOARD_STATE_HALF_TIME,
        SCOREBOARD_STATE_PLAYING,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF
    }

    private enum ClockState {
        CLOCK_STATE_MATCH_DATE,
        CLOCK_STATE_COUNTDOWN,
        CLOCK_STATE_REAL_TIME,
        CLOCK_STATE_MESSAGE,
        CLOCK_STATE_HALF_TIME,
        CLOCK_STATE_FULL_TIME
    }
    
    /**
     * Only the states between DISABLED and SOON mean the lineup presentation is running;
     * updateGameMode treats DISABLED and SOON as not animating.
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
     * The ordinal is sent to SecondScreenLib.setGameMode, so reordering these constants changes
     * the mode number sent.
     */
    private enum GameModeStates {
        GAME_MODE_LINEUP_PRESENTATION,
        GAME_MODE_LINEUP,
        GAME_MODE_IDLE,
        GAME_MODE_MAIN
    }

    private int mCompetitionId;

    private boolean mVirtualArenaInitialized;

    private ScoreboardState state = null;
    private boolean mUpdateScore;

    private TeamLineupClickListener mHomeTeamLineupClickListener;
    private TeamLineupClickListener mAwayTeamLineupClickListener;

    private ClockState mClockState;

    private boolean mLineup;
    private boolean mIdle;

    private boolean mClosingVirtualArena;

    private LineupAnimationState mLineupAnimationState;

    private LiveSocket mLiveSocket;

    private SecondScreenImageLoader mImageLoader;

    /**
     * Scheduled when the loading overlay is hidden, so the labels disappear five seconds after
     * loading ends.
     */
    private Runnable mDismissLabels = new Runnable() {
        @Override
        public void run() {
            dismissLabels();
        }
    };

    private GLSurfaceView mGLSurfaceView;

    /**
     * Posted to the UI thread, so it can be called from any thread. Hiding needs mGLSurfaceView to
     * be set, because it schedules mDismissLabels on that view.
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
                    
                    mGLSurfaceView.postDelayed(mDismissLabels, 5000);

                }
            });
        }
    }

    /**
     * Shows the loading screen behind the alert. The loading screen fades, but the alert switches
     * without animation.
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
     * The visibility checks keep repeated calls from restarting the fade when the overlay is
     * already in the requested state.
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
     * The checks run in priority order. A running lineup animation wins over lineup, lineup over
     * idle, and idle over missing rights. The native mode is set only after the arena is
     * initialised, but the views are updated either way.
     */
    private void updateGameMode() {
        if (!mClosingVirtualArena) {
            ImageView bugLogo = (ImageView) findViewById(R.id.bug_logo);
            GameState gameState = getGameState();
            
            if ((mLineupAnimationState != LineupAnimationState.LAS_DISABLED) && (mLineupAnimationState != LineupAnimationState.LAS_SOON)) {
                
                if(mVirtualArenaInitialized) {
                    SecondScreenLib.setGameMode(GameModeStates.GAME_MODE_LINEUP_PRESENTATION.ordinal());
                }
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
     * Keeps whichever selector was showing. If neither was showing, home is chosen. Away stays
     * visible only if it already was, so a fresh show always starts on home.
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

    private void updateOverlays(GameState gameState) {
        updateScoreboard(gameState);
    }

    /**
     * The period string decides the state. For live periods, a connected socket and the native
     * game flags can override it. getPeriod() must not be null, because equals is called on it.
     */
    private void updateScoreboard(GameState gameState) {
        if(!mClosingVirtualArena && mVirtualArenaInitialized) {
            String period = gameState.getMatchData().getPeriod();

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
                if(mLiveSocket.isConnected() && SecondScreenLib.isGameRunning()){
                    state = ScoreboardState.SCOREBOARD_STATE_PLAYING;
                } else {
                    state = ScoreboardState.SCOREBOARD_STATE_HALF_TIME;
                }
            } else if (period.equals("FirstHalf")) {
                // With no socket, the text period is trusted. With a socket, valid data and a
                // stopped game, the match is shown at the break.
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

            // Live time is used only when the socket is connected and the data is valid and
            // running. Otherwise the match time in minutes is used, so the seconds are always
            // zero. For example, 47 gives 2820.
            int clockSeconds;
            if(mLiveSocket.isConnected() && SecondScreenLib.hasValidData() && SecondScreenLib.isGameRunning()){
                clockSeconds = SecondScreenLib.getGameTime();
            } else {
                clockSeconds = gameState.getMatchData().getMatchTime() * 60;
            }

            // 2700 is 45 minutes. For example, FirstHalf at 2830 seconds becomes stoppage of the
            // first half.
            if (( period.equals("ExtraFirstHalf") || period.equals("FirstHalf")) && clockSeconds >= 2700) {
                state = ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF;
            }
            // 5400 is 90 minutes. This check runs after the first-half one, so it wins when both
            // could apply. Any other period, including ExtraFirstHalf below 2700, stays PLAYING
            // from the else branch.
            if ((period.equals("ExtraSecondHalf") || period.equals("SecondHalf") || period.equals("ShootOut"))  && clockSeconds >= 5400) {
                state = ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF;
            }

            // state must be set before these calls, because the score and the game state updates
            // read it.
            updateScoreboardScore(gameState);
            updateScoreboardClock(gameState);
            updateScoreboardWithGameState(gameState);
        }
    }
     
    /**
     * Rewrites the clock text according to mClockState. When mUpdateScore is set, it also rewrites
     * every score view without checking state, replacing any "-" written by updateScoreboardScore.
     */
    private void updateScoreboardWithGameState(GameState gameState) {
        if( !mClosingVirtualArena && mVirtualArenaInitialized ) {
            // Update clock
            if (mClockState == ClockState.CLOCK_STATE_REAL_TIME) {
                // Computed the same way as in updateScoreboard, so both see the same time.
                int clockSeconds = 0;
                if(mLiveSocket.isConnected() && SecondScreenLib.hasValidData() && SecondScreenLib.isGameRunning()){
                    clockSeconds = SecondScreenLib.getGameTime();
                } else {
                    clockSeconds = gameState.getMatchData().getMatchTime() * 60; // We do not need seconds
                }

                // In stoppage, the clock is pinned at 45 and the excess is shown separately. For
                // example, 2830 shows "45:00" with "+2:10" when tracking is available, or "45'"
                // with "+2'" when it is not.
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

                    // Uses whole minutes, so 2759 seconds (45 minutes) still shows "45'" here
                    // while the extra label reads "+0:59".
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

                    // Same as the first half with a 5400 base. For example, 5590 shows "90' + 3'".
                    if(clockSeconds/60 > 90) {
                        timeStatsText.setText(String.format(Locale.US, "90' + %d'", (clockSeconds - 5400)/60));
                        lineupTimeText.setText(String.format(Locale.US, "90' + %d'", (clockSeconds - 5400)/60));
                    } else {
                        timeStatsText.setText("90'");
                        lineupTimeText.setText("90'");
                    }
                } else {
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    TextView clockExtraText = (TextView) findViewById(R.id.time_extra);
                    if (gameState.isTrackingAvailable()) {
                        // %02d pads to two digits only. For example, 95 minutes shows "95:00", and
                        // 100 or more grows wider.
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
                TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                clockTimeText.setText("45:00");
        
            } else if(mClockState == ClockState.CLOCK_STATE_FULL_TIME) {
                TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                clockTimeText.setText("90:00");
        
            } else if (mClockState == ClockState.CLOCK_STATE_MATCH_DATE) {
                // The remaining time is in milliseconds. Within one hour of kick-off, the state
                // switches to the countdown, which sets the text on a later call.
                int clockSeconds = (int) (gameState.getRemainingTimeFromNow() / 1000.0);
                if (clockSeconds <= 3600.0) { // One hour
                    mClockState = ClockState.CLOCK_STATE_COUNTDOWN;
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                }
        
            } else if (mClockState == ClockState.CLOCK_STATE_COUNTDOWN) {
                int clockSeconds = (int) (gameState.getRemainingTimeFromNow() / 1000.0);
                // A negative remaining time means kick-off has passed, so the "soon" text is
                // shown. More than an hour leaves the text unchanged.
                if (clockSeconds < 0) {
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    clockTimeText.setText(R.string.va_clock_soon);
        
                } else if (clockSeconds <= 3600.0) {
                    TextView clockTimeText = (TextView) findViewById(R.id.time_time);
                    // For example, 754 seconds shows "12:34".
                    clockTimeText.setText(String.format(Locale.US, "%02d:%02d", clockSeconds/60, clockSeconds%60));
                }
            }

            // Update score
            if (mUpdateScore) {
                // Live goals are used only with a connected socket and confirmed goals. Otherwise
                // the score comes from the game state.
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
     * The score shows "-" before the match. The crest listeners double as flags that the crests
     * were loaded, so each crest is loaded and wired only once, even if the team id changes later.
     * The competition image is requested on every call.
     */
    private void updateScoreboardScore(GameState gameState) {
        if(!mClosingVirtualArena && mVirtualArenaInitialized) {
            AsyncImageView imageView = (AsyncImageView) findViewById(R.id.competition_image);
            imageView.setAnimate(false);
            // Animation is turned off so that reloading on every update does not replay a fade.
            mImageLoader.loadCompetitionInverse(imageView, mCompetitionId, SecondScreenImageLoader.ImageQuality.SmallQuality);

            TeamData home = gameState.getHome();

            // Updating home team
            int homeScore = 0;
            if(mLiveSocket.isConnected()  && SecondScreenLib.areGoalsOk()){
                homeScore = SecondScreenLib.getScore(TeamSide.HOME.ordinal());
            } else {
                homeScore = home.getScore();
            }
            ((TextView) findViewById(R.id.home_name)).setText(home.getName().getShortenedName());
            ((TextView)findViewById(R.id.home_score)).setText(state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH ? "-" : String.valueOf(homeScore));
            ((TextView)findViewById(R.id.home_score_stats)).setText(state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH ? "-" : String.valueOf(homeScore));

            imageView = (AsyncImageView) findViewById(R.id.home_lineup_crest);

            // Set once. Later calls skip this, so the listener and the image callback are never
            // stacked on the view.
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
}

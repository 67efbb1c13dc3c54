package com.raltavo.secondscreen;

import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.data.TeamStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.DateHelper;
import com.raltavo.secondscreen.utils.LiveSocket;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback, VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener {

    private static final String TAG = VirtualArenaActivity.class.getSimpleName();

    private enum ClockState {
        CLOCK_STATE_MATCH_DATE,
        CLOCK_STATE_COUNTDOWN,
        CLOCK_STATE_REAL_TIME,
        CLOCK_STATE_MESSAGE,
        CLOCK_STATE_HALF_TIME,
        CLOCK_STATE_FULL_TIME
    }

    private enum ScoreboardState {
        SCOREBOARD_STATE_PRE_MATCH,
        SCOREBOARD_STATE_FULL_TIME,
        SCOREBOARD_STATE_HALF_TIME,
        SCOREBOARD_STATE_PLAYING,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF,
        SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF
    }

    /**
     * Lineup animation phases. LAS_DISABLED and LAS_SOON are the only phases in which the
     * no-rights alert may appear after buffering.
     */
    private enum LineupAnimationState {
        LAS_DISABLED,
        LAS_ENTERING_HOME,
        LAS_SHOWING_HOME_FULL,
        LAS_ENTERING_VISITOR,
        LAS_SHOWING_VISITOR_FULL,
        LAS_SOON
    }

    private ScoreboardState state = null;
    private ClockState mClockState;
    private LiveSocket mLiveSocket;
    private SecondScreenImageLoader mImageLoader;
    private SoundPool mSoundPool;
    private int[] mSoundIds;

    private boolean mVirtualArenaInitialized;
    /**
     * Kick-off time uses a fixed US locale so the digits are the same on every device.
     */
    private final SimpleDateFormat mClockStateMatchDateFormatter = new SimpleDateFormat("HH:mm", Locale.US);

    //Statistics
    private boolean mShowStats = true;
    private boolean mStatsSound = true;
    /**
     * Interval in minutes, used to pick which stat pair to show. It must stay equal to
     * mStatsIntervalSeconds / 60, or the shown pair drifts from the trigger times.
     */
    private int mStatsInterval = 3;
    private int mStatsIntervalSeconds = 3 * 60;
    private boolean mStatsShowed = false;
    private int mSeason;
    private int mCompetitionId;
    private int mGameId;

    private LineupAnimationState mLineupAnimationState;

    private boolean mClosingVirtualArena;
    private boolean mBuffering = false;
    
    private boolean mLineup;
    private boolean mUpdateScore;


    /**
     * Sets the clock mode and the extra label from the scoreboard state. Score updates are enabled
     * only while a half or a shoot-out is in play. A null state falls into the playing branch but
     * leaves the extra label's visibility unchanged.
     */
    private void updateScoreboardClock(GameState currentState) {
        if (state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH) {
            mUpdateScore = false;
            // Remaining time is in milliseconds; dividing by 1000 gives seconds, and the countdown
            // takes over inside the last hour (3600 s) before kick-off.
            double remainingTime = currentState.getRemainingTimeFromNow() / 1000.0;
            if (remainingTime <= 60 * 60) {
                mClockState = ClockState.CLOCK_STATE_COUNTDOWN;
                TextView textView = (TextView) findViewById(R.id.time_time);
            } else {
                mClockState = ClockState.CLOCK_STATE_MATCH_DATE;
                TextView tvTime = (TextView) findViewById(R.id.time_time);
                // Beyond one hour the kick-off time is shown as a 24-hour HH:mm.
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
            mUpdateScore = true;
            mClockState = ClockState.CLOCK_STATE_REAL_TIME;
            TextView extraLabel = (TextView) findViewById(R.id.time_extra);
            extraLabel.setTextColor(getResources().getColor(R.color.va_green_clock));
        }
        // The extra label is shown only for breaks and shoot-outs. Pre-match and normal play hide
        // it but keep its space in the layout.
        if (state == ScoreboardState.SCOREBOARD_STATE_PRE_MATCH || state == ScoreboardState.SCOREBOARD_STATE_PLAYING) {
            findViewById(R.id.time_extra).setVisibility(View.INVISIBLE);
        } else if (state == ScoreboardState.SCOREBOARD_STATE_FULL_TIME || state == ScoreboardState.SCOREBOARD_STATE_HALF_TIME ||
                state == ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF ||
                state == ScoreboardState.SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF) {
            findViewById(R.id.time_extra).setVisibility(View.VISIBLE);
        }
    }

    private void showStats(GameState currentState) {
        if (mShowStats && checkIfShowStats(currentState)) {
            showAppropriateStat(currentState);
        }
    }

    /**
     * Picks one of the five stat pairs by rotating through them each interval from the start of
     * the half. With an interval of 3, first-half minute 14 gives (14 - 5) / 3 % 5 = 3 (shots),
     * and second-half minute 56 gives (56 - 50) / 3 % 5 = 2 (possession and distance).
     */
    private void showAppropriateStat(GameState gs) {
        if (!mClosingVirtualArena && mVirtualArenaInitialized) {
            int matchTimeMinutes;

            // The tracking feed's clock, in seconds, is preferred only while the socket is
            // connected and the feed reports valid data for a running game. Otherwise the minute
            // comes from the match data.
            boolean tracab_data_available = mLiveSocket.isConnected() && SecondScreenLib.hasValidData()
                    && SecondScreenLib.isGameRunning();
            if (tracab_data_available) {
                matchTimeMinutes = SecondScreenLib.getGameTime() / 60;
            } else {
                matchTimeMinutes = gs.getMatchData().getMatchTime();
            }
            String strPeriod = gs.getMatchData().getPeriod();

            int stat; // index of the stat pair to show, 0 to 4
            // Any period other than the two first halves is counted from minute 50.
            if (strPeriod.equals("FirstHalf") || strPeriod.equals("ExtraFirstHalf")) {
                // Sequence starts at minute 5
                stat = (matchTimeMinutes - 5) / mStatsInterval % 5;
            } else {    //Second half
                // Sequence starts at minute 50
                stat = (matchTimeMinutes - 50) / mStatsInterval % 5;
            }
            showStatNum(gs, stat);
        }

    }

    /**
     * Fills the stats panel for the given pair index, shows it, and hides it again after 15
     * seconds or on tap. Nothing is shown when no stats exist yet for this season, competition and
     * game.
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
                case 0:  //Passes (totales y % de precision)
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEEPasesTotales));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.valueOf(homeStats.getTotalPass()));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.valueOf(awayStats.getTotalPass()));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(getString(R.string.kAVISPeriod0_Stat1));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.format(Locale.US, "%d", Math.round(homeStats.getAccuratePassPer())));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.format(Locale.US, "%d", Math.round(awayStats.getAccuratePassPer())));
                    break;
                case 1: //Faltas (totales y tarjetas)
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEEFaltasCometidas));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.valueOf(homeStats.getFkFoulLost()));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.valueOf(awayStats.getFkFoulLost()));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(getString(R.string.kAVISPeriod1_Stat1));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.valueOf(homeStats.getTotalRedCard() + homeStats.getTotalYelCard()));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.valueOf(awayStats.getTotalRedCard() + awayStats.getTotalYelCard()));

                    break;
                case 2: // % Posesión y Distancia recorrida
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEEPosesion));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.format(Locale.US, "%d", Math.round(homeStats.getPossessionPercentage())));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.format(Locale.US, "%d", Math.round(awayStats.getPossessionPercentage())));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(UnitsHelper.getDistanceCovered(this));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.valueOf(String.format(Locale.US, "%d", Math.round(homeStats.getDistance() / 1000.0))));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.valueOf(String.format(Locale.US, "%d", Math.round(awayStats.getDistance() / 1000.0))));
                    
                    break;
                case 3: // Rematres Totales y a puerta
                    ((TextView) findViewById(R.id.stats_name_stat_1)).setText(getString(R.string.kAVDEERematesTotales));
                    ((TextView) findViewById(R.id.stats_home_stat_1)).setText(String.valueOf(homeStats.getTotalScoringAtt()));
                    ((TextView) findViewById(R.id.stats_away_stat_1)).setText(String.valueOf(awayStats.getTotalScoringAtt()));

                    ((TextView) findViewById(R.id.stats_name_stat_2)).setText(getString(R.string.kAVDEERematesPuerta));
                    ((TextView) findViewById(R.id.stats_home_stat_2)).setText(String.valueOf(homeStats.getOntargetScoringAtt()));
                    ((TextView) findViewById(R.id.stats_away_stat_2)).setText(String.valueOf(awayStats.getOntargetScoringAtt()));
                    
                    break;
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
            showStats(statsInfo);
            
            final Runnable statsOutRunnable = new Runnable() {
                public void run() {
                    hideStats(statsInfo);
                }
            };
            
            statsInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The pending auto-hide is cancelled first so a tap does not lead to a second
                    // hide, animation and sound 15 seconds later.
                    statsInfo.removeCallbacks(statsOutRunnable);
                    hideStats(statsInfo);
                }
            });
            statsInfo.postDelayed(statsOutRunnable, 15 * 1000);
        }
    }

    /**
     * The panel appears only when broadcast rights are available. Sound plays only when enabled
     * and the pool has been created.
     */
    private void showStats(View statsInfo) {
        GameState game = getGameState();

        if (game != null && game.isRightsAvailable()) {
            statsInfo.setVisibility(View.VISIBLE);
            
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.stats_in);
            statsInfo.startAnimation(animation);
            
            if (mStatsSound && mSoundPool != null) {
                mSoundPool.play(mSoundIds[5], 1, 1, 0, 0, 1);
            }    
        }
    }

    private void hideStats(View statsInfo) {

        // Skipped while the activity is finishing, so no animation or sound starts on a closing
        // screen.
        if (!this.isFinishing()) {
            statsInfo.setVisibility(View.GONE);
            
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.stats_out);
            statsInfo.startAnimation(animation);
            
            if (mStatsSound && mSoundPool != null) {
                mSoundPool.play(mSoundIds[6], 1, 1, 0, 0, 1);
            }     
        }
    }

    /**
     * Decides whether a trigger second has just been reached. Game time is in seconds: the first
     * half triggers at 300 and every mStatsIntervalSeconds after it (300, 480, 660 with the
     * default of 180), and the second half at 3000, 3180, and so on. Any other period, including
     * extra time, never triggers here.
     */
    private boolean checkIfShowStats(GameState currentState) {
        boolean show = false;

        if (!mClosingVirtualArena && mVirtualArenaInitialized
                && mLiveSocket.isConnected()
                && SecondScreenLib.hasValidData()
                && SecondScreenLib.isGameRunning()) {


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

            // mStatsShowed latches the first call within a trigger second so repeated calls in
            // that same second show the panel once. Any non-trigger second clears the latch for
            // the next trigger.
            if (show) {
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

    @Override
    public void liveSocketDidStartBuffering() {
        Log.d(TAG, "Live socket did start buffering");
        mBuffering = true;

        setLoadingOverlay(true);
    }

    @Override
    public void liveSocketDidEndBuffering() {
        Log.d(TAG, "Live socket did end buffering");
        mBuffering = false;

        //No rights
        Log.d(TAG, "RightsAvailable: " + getGameState().isRightsAvailable());
        Log.d(TAG, "Lineup: " + !mLineup);
        Log.d(TAG, "Animations: " + (mLineupAnimationState == LineupAnimationState.LAS_DISABLED || mLineupAnimationState == LineupAnimationState.LAS_SOON));

        // The no-rights alert is requested only when rights are missing, no lineup is active, and
        // the lineup animation is disabled or in its "soon" state.
        showAlert(R.string.kAVNRightsUnavailable, R.string.kAVNoRightsNotificationLine2, !getGameState().isRightsAvailable() && !mLineup && (mLineupAnimationState == LineupAnimationState.LAS_DISABLED || mLineupAnimationState == LineupAnimationState.LAS_SOON));

        // Any labels left from buffering are dismissed on a delay rather than at once.
        dismissLabelsInFiveSeconds();
    }

    @Override
    public boolean mustSynchronizeAudio() {
        //Always return values in SettingsManager
        Log.v(TAG, "MustSynchronizeAudio called and returned " + SettingsManager.PLAY_RADIO_STREAM);
        // Returns the static setting as it stands, with no per-match override.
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

    @Override
    public void notifyTracabAction(byte action) {
        Log.v(TAG, "NotifyTracabAction called");
        parseTracabAction(action);
    }

    /**
     * The action is handled on the UI thread, since every handler works on views. Codes 2, 7, 17
     * and anything above 36 are ignored. Because the value is a signed byte, codes above 127
     * arrive negative and also match nothing.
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
     * Shows the event banner at once, only when rights are available. It stays until
     * hideEventNotification runs.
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
     * Fades out only a visible banner, so repeated calls do nothing.
     */
    private void hideEventNotification() {
        final View notifEvent = findViewById(R.id.notif_event);
        if (notifEvent.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            notifEvent.startAnimation(fadeOut);
            notifEvent.setVisibility(View.GONE);
        }
    }
}

package com.raltavo.secondscreen;

import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestManager;
import java.util.Locale;

public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback, VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener {

    private static final String TAG = VirtualArenaActivity.class.getSimpleName();

    //Game
    private int mSeason;
    private int mCompetitionId;
    private int mGameId;

    private boolean mEventSounds = true;
    private boolean mEventNotifications = true;

    //Sound
    private SoundPool mSoundPool;
    /**
     * Sound slots by use: 0 first half ended, 1 second half ended, 2 either goal, 3 offside, free
     * kick, corner and penalty, 4 a half started. Reordering the array changes which sound each
     * event plays.
     */
    private int[] mSoundIds;

    //Assets
    private VirtualArenaRequestManager mRequestManager;
    private boolean mClosingVirtualArena;

    //Notifications
    private final Handler mNotificationsHandler = new Handler();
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

    public void notifyFirstHalfEnded() {
        // Play sound
        if (mEventSounds && mSoundPool != null) {
            // Arguments are full left/right volume, priority 0, no loop, normal rate. The null
            // check skips sounds until the pool exists.
            mSoundPool.play(mSoundIds[0], 1, 1, 0, 0, 1);
        }
    }

    public void notifySecondHalfEnded() {
        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[1], 1, 1, 0, 0, 1);
        }
    }

    public void notifyFirstOrSecondHalfStarted() {
        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[4], 1, 1, 0, 0, 1);
        }
    }

    /**
     * Moved by the lineup callbacks below: first part ends into a SHOWING_*_FULL state, change
     * team into ENTERING_VISITOR, and the end of the animation into LAS_SOON.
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
     * The ordinal is what SecondScreenLib.setLineupTeam receives (HOME 0, AWAY 1), so the
     * constants must keep this order.
     */
    public enum TeamSide {
        HOME,
        AWAY
    }

    private LineupAnimationState mLineupAnimationState;
    private boolean mLineup;
    private boolean mIdle;
    private Handler mLineupHandler = new Handler();


    /**
     * Callers have already checked gs for null. Without rights the banner stays hidden, but the
     * sound has played and the dismiss timer is scheduled anyway.
     */
    private void showGoalNotification(String teamName) {
        GameState gs = getGameState();
        if (gs.isRightsAvailable()) {
            View notifEvent = findViewById(R.id.notif_goal_layout);
            TextView text = (TextView) findViewById(R.id.goal_notif_text);
            // Locale.US keeps the formatting the same whatever the device locale is.
            text.setText(String.format(Locale.US, getString(R.string.kAVNGoal), teamName));
            notifEvent.setVisibility(View.VISIBLE);

        }
    }

    private void hideGoalNotification() {
        View notifEvent = findViewById(R.id.notif_goal_layout);
        // Hiding an already hidden banner is a no-op, so the fade is not replayed by a late timer.
        if (notifEvent.getVisibility() == View.VISIBLE) {
            Animation animFadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

            // Start the fade before setting GONE, and keep that order when editing.
            notifEvent.startAnimation(animFadeOut);
            notifEvent.setVisibility(View.GONE);
        }
    }

    private void tracabNotifyHomeGoalScored() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeGoalScored called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[2], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            GameState gs = getGameState();
            if (gs != null) {
                mCurrentActionNotification = 5;
                showGoalNotification(gs.getHome().getName().getShortName());
                // Drop any pending dismissal first, so a second goal within 15 s restarts the full
                // 15 s rather than being hidden by the earlier timer.
                mNotificationsHandler.removeCallbacks(mGoalNotificationDissmiss);
                mNotificationsHandler.postDelayed(mGoalNotificationDissmiss, 15000);
            }
        }
    }

    public GameState getGameState() {
        return SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetitionId, mGameId);
    }

    private void tracabNotifyAwayGoalScored() {

        Log.v("NotifyTracabAction", "tracabNotifyAwayGoalScored called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[2], 1, 1, 0, 0, 1);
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

    /**
     * Only logs; this event gets no sound and no notice.
     */
    private void tracabNotifyUndefined() {

        Log.v("NotifyTracabAction", "tracabNotifyUndefined called");

    }

    private void tracabNotifyBallOverLine() {

        Log.v("NotifyTracabAction", "tracabNotifyBallOverLine called");

    }

    private void tracabNotifyOffsideHome() {

        Log.v("NotifyTracabAction", "tracabNotifyOffsideHome called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[3], 1, 1, 0, 0, 1);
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
            mSoundPool.play(mSoundIds[3], 1, 1, 0, 0, 1);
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

    private void tracabNotifyFreeKickComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyFreeKickComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[3], 1, 1, 0, 0, 1);
        }

        if (mEventNotifications) {
            mCurrentActionNotification = 8;
            // Needs no game state, so this notice is shown even when getGameState() returns null.
            showEventNotification(R.drawable.ico_falta, getText(R.string.kAVNFreeKick).toString());
            mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
            mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
        }
    }

    private void tracabNotifyBallOverShortLine() {

        Log.v("NotifyTracabAction", "tracabNotifyBallOverShortLine called");

        // Shows a notice but plays no sound.
        if (mEventNotifications) {
            mCurrentActionNotification = 9;
            showEventNotification(R.drawable.ico_ball_out_meta_arena, getText(R.string.kAVNBallOverShortLine).toString());
            mNotificationsHandler.removeCallbacks(mEventNotificationDissmiss);
            mNotificationsHandler.postDelayed(mEventNotificationDissmiss, 15000);
        }
    }

    private void tracabNotifyCornerHomeComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyCornerHomeComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[3], 1, 1, 0, 0, 1);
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
            mSoundPool.play(mSoundIds[3], 1, 1, 0, 0, 1);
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

    private void tracabNotifyPenaltyHomeComingUp() {

        Log.v("NotifyTracabAction", "tracabNotifyPenaltyHomeComingUp called");

        // Play sound
        if (mEventSounds && mSoundPool != null) {
            mSoundPool.play(mSoundIds[3], 1, 1, 0, 0, 1);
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
            mSoundPool.play(mSoundIds[3], 1, 1, 0, 0, 1);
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

    private void tracabNotifyHomeFreeKickExecuted() {

        Log.v("NotifyTracabAction", "tracabNotifyHomeFreeKickExecuted called");

        // The set piece has been taken, so its notice goes away now and the pending timer is
        // cancelled. The goal banner is left alone.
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
     * Resets the lineup side to HOME so the next run starts with the home team. LAS_SOON is held
     * until ResetLineupAnimation runs 15 s later.
     */
    public void notifyEndLineupAnimation() {
        Log.v(TAG, "NotifyEndLineupAnimation called");
        mLineupAnimationState = LineupAnimationState.LAS_SOON;
        mLineup = false;
        mIdle = true;
        SecondScreenLib.setLineupTeam(TeamSide.HOME.ordinal());
        // Handed to the UI thread because this callback may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateGameMode();
            }
        });
        // A new reset is posted on every call; earlier ones are not removed.
        mLineupHandler.postDelayed(new ResetLineupAnimation(), 15000);

    }

    public void notifyEndLineupAnimationFirstPart() {
        Log.v(TAG, "NotifyEndLineupAnimationFirstPart called");
        // Any state other than LAS_ENTERING_HOME, including DISABLED or SOON, is treated as the
        // visitor half.
        if (mLineupAnimationState == LineupAnimationState.LAS_ENTERING_HOME) {
            mLineupAnimationState = LineupAnimationState.LAS_SHOWING_HOME_FULL;
        } else {
            mLineupAnimationState = LineupAnimationState.LAS_SHOWING_VISITOR_FULL;
        }
    }

    public void notifyLineupAnimationChangeTeam() {
        Log.v(TAG, "NotifyLineupAnimationChangeTeam called");
        mLineupAnimationState = LineupAnimationState.LAS_ENTERING_VISITOR;
        // Switching the side here must match the state change above, or the lib shows the wrong
        // team.
        SecondScreenLib.setLineupTeam(TeamSide.AWAY.ordinal());
    }

    public void notifyInternalError(final int internalErrorCode) {
        Log.v(TAG, "notifyInternalError called with internalErrorCode: " + internalErrorCode);
        // A toast is shown for every server setting except 2; the log line above is written in all
        // cases.
        if (SettingsManager.SERVERS != 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The code goes through Locale.US formatting, so the digits stay ASCII.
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

    @Override
    public void assetKitLoaded(byte[] kitData, int teamId, int kitId, char gender) {

        Log.d(TAG, "Asset kit " + teamId + "-" + kitId + "-" + gender + " loaded");

        // While closing, no texture is pushed and the request is left in the manager.
        if (!mClosingVirtualArena) {

            // Must be non-null here; it is dereferenced without a check.
            GameState gs = getGameState();

            // Checks both sides and applies the kit to each whose team id matches, so two sides
            // with the same id both get it.
            for (int i = 0; i < 2; ++i) {

                TeamData team = gs.getTeam(i);

                if (team.getTeamId() == teamId) {
                    SecondScreenLib.setTeamKitTexture(i, gender, kitData, kitData.length);
                }
            }

            // The key is rebuilt from (teamId, kitId, gender). It must match the key used when the
            // request was made, or the entry stays pending.
            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetKitRequestString(teamId, kitId, gender));
        }
    }

    @Override
    public void assetKitLoadFailed(int teamId, int kitId, char gender) {
        if (!mClosingVirtualArena) {
            // A failure only clears the pending entry; no retry is made here and no texture is
            // set.
            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetKitRequestString(teamId, kitId, gender));
        }
    }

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

            // This key is built from keeperId and gender only; teamId is used just to pick the
            // side.
            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(keeperId, gender));
        }
    }

    @Override
    public void assetGoalkeeperKitLoadFailed(int teamId, int keeperId, char gender) {
        if (!mClosingVirtualArena) {
            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetGoalkeeperRequestString(keeperId, gender));
        }
    }

    @Override
    public void assetRefereeKitLoaded(byte[] data, int kitId, char gender) {

        Log.d(TAG, "Referee asset kit " + kitId + "-" + gender + " loaded");

        if (!mClosingVirtualArena) {

            // The referee kit has no team side, so one texture is set without any matching.
            SecondScreenLib.setRefereeKitTexture(data, data.length);

            mRequestManager.removeRequest(VirtualArenaAssetLoader.GetRefereeKitRequestString(kitId, gender));
        }
    }

}

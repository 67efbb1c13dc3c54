package com.raltavo.secondscreen;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.LiveSocket;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.view.CircleAsyncImageView;
import java.util.ArrayList;
import java.util.Locale;

public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback, VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener {
    public static interface OnServicesUpdateReceived {
        void onGameStateReceived();
        void onTeamsMatchStatsReceived();
    }

    /**
     * Ordinals are passed to SecondScreenLib.setLineupTeam as ints, so reordering these constants
     * changes the values sent.
     */
    public enum TeamSide { HOME, AWAY }

    private static final String TAG = VirtualArenaActivity.class.getSimpleName();
    private int mGameId;
    private Handler mMainHandler = new Handler();
    private LineupAnimationState mLineupAnimationState;
    private VirtualArenaRadiosAdapter mRadiosAdapter;
    private LiveSocket mLiveSocket;
    private Bitmap mSwapHomeTeamCrest, mSwapAwayTeamCrest; //Used for swapping teams crest by clicking
    private boolean mVirtualArenaInitialized;
    private Handler mGameLogicPollingHandler = new Handler();
    private boolean mClosingVirtualArena;
    private boolean mTrackingOpen = false;
    private boolean mMatchStatsOpen = false;
    private boolean mLineupOpen = false;
    private int mInfoWidth = -1;
    private int mInfoTrackingWidth = -1;
    private int mMatchStatsWidth = -1;
    private boolean mAnimating = false;
    private boolean mInfoHidden = true;
    private Handler mRadioControlsHandler = new Handler();
    // Closes the radio controls if they are still shown
    private Runnable mDissmissRadioControls = new Runnable() {
        @Override
        public void run() {
            // The dismiss toggles the controls, so it acts only while they are still shown. If the
            // user has already closed them, the delayed run would otherwise reopen them.
            if (findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE) {
                openCloseRadioControlsNoAnimatingCheck();
            }
        }
    };

    private static enum LineupAnimationState {
        LAS_DISABLED,
        LAS_ENTERING_HOME,
        LAS_SHOWING_HOME_FULL,
        LAS_ENTERING_VISITOR,
        LAS_SHOWING_VISITOR_FULL,
        LAS_SOON
    }

    //------------------------------------------------------------------------------------
    //// START CALLBACKS
    //------------------------------------------------------------------------------------

    private class GameLogicPollingThread implements Runnable
    {
        /**
         * Runs every 250 ms on the main-thread handler and reschedules itself until the arena
         * starts closing. Before initialization it only refreshes the game mode, because the
         * game-state steps below need an initialized arena.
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
                    // The clock source is chosen in priority order: a full-time match shows its
                    // stored time and never runs, a connected socket with goals confirmed uses the
                    // library clock, and anything else falls back to the match data. All sources
                    // are divided by 60, so 2700 becomes 45.0.
                    if (gameState.getMatchData().getPeriod().equals("FullTime")) {
                        isPlaying = false;
                        time = (gameState.getMatchData().getMatchTime()/60.0f);
                    }
                    else if(mLiveSocket.isConnected() && SecondScreenLib.areGoalsOk()){
                        isPlaying = SecondScreenLib.isGameRunning();
                        time = SecondScreenLib.getGameTime()/ 60.0f;
                       }
                    else {
                        // Only the two halves count as playing; every other period in the fallback
                        // branch leaves the clock stopped.
                        isPlaying = (gameState.getMatchData().getPeriod().equals("FirstHalf") || gameState.getMatchData().getPeriod().equals("SecondHalf"));
                        time =  (gameState.getMatchData().getMatchTime()/60.0f);
                    }

                    setMatchTimeGameLogicPolling(gameState, time, isPlaying );

                    updateOverlaysButtonsToolbarInGameLogicPolling(gameState);
                    Log.d(TAG, "showStats");
                    showStats(gameState);
                    mGameLogicPollingHandler.postDelayed(this, 250);
                }
            }
        }
    }


    private class AdsResponseReceived extends SecurizedNotifyResponseReceived {
        public AdsResponseReceived(Context context) {
            super(context, "Ads");
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object response)
        {
            if (success) {
                adsReceived();
            }
            // Returns false on both success and failure.
            return false;
        }

        @Override
        public void onRetry() {
            Log.e("AdsResponseReceived", "Ads retry");
            // A retry resends the same request with this same receiver.
            SecondScreenServerInterface.getInstance().sendAds(VirtualArenaActivity.this, this);
        }

        @Override
        public boolean noMoreRetries() {
            Log.e("AdsResponseReceived", "Ads retrying ran out of retries");
            // Returns false once retries run out.
            return false;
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
        @Override
        public void run() {
            if (!mClosingVirtualArena && mVirtualArenaInitialized ) {
                GameState gameState = getGameState();
                // Enter the line-up animation in case we are in the exact right conditions:
                if(
                        gameState.getRemainingTimeFromNow() < 1000 *60 *5 && // Remaining time < 5 minutes
                                gameState.getMatchData().getPeriod().equalsIgnoreCase("PreMatch") &&
                                gameState.getHome().getFormationUsed() != 0 &&
                                gameState.getHome().getFormationUsed() != 1 &&
                                !SecondScreenLib.isGameRunning() && // Game not started yet
                                (
                                        mLineupAnimationState == LineupAnimationState.LAS_SOON ||
                                                mLineupAnimationState == LineupAnimationState.LAS_DISABLED
                                )
                        )
                {
                    // The state and the home side are set before the game mode and overlays are
                    // refreshed below.
                    mLineupAnimationState = LineupAnimationState.LAS_ENTERING_HOME;
                    SecondScreenLib.setLineupTeam(TeamSide.HOME.ordinal());
                    updateGameMode();
                    updateOverlays(gameState);
                }
            }
        }
    }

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
         * True only for the exact pattern of this side's selector VISIBLE and the other GONE. Any
         * other combination counts as a change of team and swaps the crests.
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
         * Shows the stashed bitmap and returns the one that was on screen. Calling it for both
         * crests exchanges the shown and stashed images. The view must hold a BitmapDrawable, or
         * the cast throws.
         */
        private Bitmap swapTeamCrest(int teamLineupCrestId, Bitmap swapTeamCrest) {
            AsyncImageView teamLineupCrestImageView = (AsyncImageView) findViewById(teamLineupCrestId);
            Bitmap bitmap = ((BitmapDrawable) teamLineupCrestImageView.getDrawable()).getBitmap();
            teamLineupCrestImageView.setImageBitmap(swapTeamCrest);
            return bitmap;
        }
    }

    private class RadioListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The highlight moves even if the stream below turns out to be missing.
            mRadiosAdapter.setSelectedId(position);

            ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();
            // Adapter positions must match indices of the filtered list. A position past its end
            // throws IndexOutOfBoundsException.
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
            // Closing the list and scheduling the auto-hide happen 5 ms later, on both the success
            // and the missing-stream paths.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    openCloseRadioList();
                    postDelayedButtonsHide();
                }
            }, 5);
        }
    }

    private class RadioControlsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openCloseRadioControls();
            // Visibility is read after the toggle, so the auto-hide is scheduled only when the
            // controls have just been opened.
            if(findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE) {
                postDelayedButtonsHide();
            }
        }
    }

    private class RadioListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openCloseRadioList();
            // The pending dismiss is cancelled while the list is in use. A new one is scheduled
            // only once the list has closed.
            mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
            if(findViewById(R.id.radio_list_layout).getVisibility() != View.VISIBLE) {
                postDelayedButtonsHide();
            }
        }
    }

    private class RadioStopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stopRadio();
            postDelayedButtonsHide();
        }
    }

    private class RadioForwardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            skipRadioForward();
            updateCurrentDelay();
            postDelayedButtonsHide();
        }
    }

    private class RadioPlayPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // A ToggleButton has already flipped its state before the listener runs, so this is
            // the state the user just chose.
            if (((ToggleButton) v).isChecked()) {
                try {
                    playRadio();
                } catch (AudioPlayerService.StreamNotFoundException e) {
                    // A missing stream is only printed here; the toggle keeps the state the user
                    // chose.
                    e.printStackTrace();
                }
            }
            else {
                stopRadio();
            }
            postDelayedButtonsHide();
        }
    }

    private class RadioBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            skipRadioBack();
            updateCurrentDelay();
            postDelayedButtonsHide();
        }
    }

    private class InfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.getInstance().sendEvent(
                    VirtualArenaActivity.this.getBaseContext(),
                    VirtualArenaActivity.this.getAnalyticsCategory(),
                    String.format( Locale.US, "%s-Menu-Info", VirtualArenaActivity.this.getAnalyticsKey()),
                    String.format( Locale.US, "%d", VirtualArenaActivity.this.mGameId));
            openCloseInfo(R.string.kHomeTitle, "info_va.html");
        }
    }

    private class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.getInstance().sendEvent(
                    VirtualArenaActivity.this.getBaseContext(),
                    VirtualArenaActivity.this.getAnalyticsCategory(),
                    String.format( Locale.US, "%s-Menu-Settings", VirtualArenaActivity.this.getAnalyticsKey()),
                    String.format( Locale.US, "%d", VirtualArenaActivity.this.mGameId));
            openCloseSettings();
        }
    }

    private class CameraToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setCameraToggleChecked(v);
        }
    }

    private class CameraSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openCloseCameraSettings();
        }
    }

    private class MatchStatsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks during a running animation are ignored. The same guard is used by the other
            // panel listeners below.
            if (!mAnimating)
                showMatchStats();
        }
    }

    private class TrackingInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!mAnimating) {
                // This flag is set before the panel animates in; the other panels clear it when
                // they open.
                mTrackingOpen = true;
                FrameLayout trackingContent = (FrameLayout) findViewById(R.id.tracking_content);
                animateShowView(trackingContent, mInfoTrackingWidth, 0, false, 600);
                findViewById(R.id.close_data_view).setVisibility(View.VISIBLE);
                mInfoHidden = false;

                hideMenuOptions();
            }
        }
    }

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
                // The stats tabs are none of the tracked panels, so all three open flags are
                // cleared.
                mTrackingOpen = false;
                mMatchStatsOpen = false;
                mLineupOpen = false;
                Analytics.getInstance().sendEvent(
                        VirtualArenaActivity.this.getBaseContext(),
                        VirtualArenaActivity.this.getAnalyticsCategory(),
                        String.format( Locale.US, "%s-Menu-%s", VirtualArenaActivity.this.getAnalyticsKey(), mAnalyticsName),
                        String.format( Locale.US, "%d", VirtualArenaActivity.this.mGameId));

                // A fresh game state is requested each time a tab opens.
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

    private class LineupInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!mAnimating) {
                mTrackingOpen = false;
                mMatchStatsOpen = false;
                // Only the line-up flag is left set, so the line-up counts as the open panel.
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

    private class HideDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!mAnimating)
                VirtualArenaActivity.this.hideData();
        }
    }

    private class MenuOpenCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.getInstance().sendEvent(
                    VirtualArenaActivity.this.getBaseContext(),
                    VirtualArenaActivity.this.getAnalyticsCategory(),
                    String.format( Locale.US, "%s-Menu", VirtualArenaActivity.this.getAnalyticsKey()),
                    String.format( Locale.US, "%d", VirtualArenaActivity.this.mGameId));
            VirtualArenaActivity.this.menuOpenClose();
        }
    }

    private class OnLineupPlayerClickListener implements FieldFragment.PlayerSelectionListener {
        @Override
        public void onPlayerSelected(TeamData team, PlayerLineup player) {
            if (player != null) {
                Log.v(VirtualArenaActivity.class.getSimpleName(), "Player selected: " + player.getDisplayName());
                Bundle data = new Bundle();
                // Goalkeepers get stats type 2 and every other position type 1. The position must
                // be non-null, or equals throws.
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
}

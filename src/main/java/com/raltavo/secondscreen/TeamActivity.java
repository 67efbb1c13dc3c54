/*
 * Shows one team's page, built from the team, season and competition in the launching intent:
 * crest, short name, venue, a looping info pager and favourite/notification buttons. While
 * resumed, it refreshes data as a chain of requests: standings, then on success the calendar, then
 * on success the squad. Each successful step notifies every registered OnServicesUpdateReceived. A
 * successful squad response records the time and schedules the next round 60 seconds later.
 * onResume derives the first delay from mLastDataUpdate, and onPause cancels pending rounds. The
 * favourite button edits the data model's favourite teams, sends the whole list to the server and
 * refreshes the icons.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.imbryk.viewPager.LoopViewPager;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.data.TeamSquad;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.MatchDaySelectorPicker;
import com.raltavo.secondscreen.view.SecondaryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity to show a team
 */
public class TeamActivity extends SecondaryActivity {
    private static final String TAG = TeamActivity.class.getSimpleName();
    /**
     * The key prefixes each analytics action name, giving events such as "TM-Back" or
     * "TM-Favorite".
     */
    private static final String ANALYTICS_CATEGORY = "Teams";
    private static final String ANALYTICS_KEY = "TM";

    /**
     * Time of this screen's last successful refresh. A new screen starts at 0, so it refreshes at
     * once.
     */
    private long mLastDataUpdate = 0;
    /**
     * Posts DataUpdater rounds; every pending round is cleared in onPause and again before each
     * reschedule, so at most one round waits at a time.
     */
    private Handler mDataUpdaterHandler = new Handler();
    /**
     * Checked when a squad response arrives, so a response that lands after onPause does not
     * schedule a new round.
     */
    private boolean mPaused = false;
    private Team mTeam;
    private int mSeason;
    private int mCompetition;
    /**
     * Notified after each successful step of the refresh chain.
     */
    private List<OnServicesUpdateReceived> mServicesListenerList = new ArrayList<>();
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built only once the splash has finished; otherwise onCreate sets no
        // content view.
        if (SecondScreenDataModel.getInstance().getSplashDone()) {
            setContentView(R.layout.activity_team);
            FeedbackManager.getInstance().attachActivity(this);
            // Must come before the crest and name setup, because mTeam is assigned here.
            initializeBundle(getIntent());
            SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
            imageLoader.loadTeamCrest((AsyncImageView)findViewById(R.id.team_badge), mTeam.getTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality);
            setTitle(getString(R.string.kPATeam));
            TextView nameTextView = (TextView)findViewById(R.id.team_name);
            nameTextView.setText(mTeam.getShortName());
            // Uses any squad already cached; it is called again after every successful squad
            // response.
            updateTeamVenueName();

            LoopViewPager pager = (LoopViewPager) findViewById(R.id.team_info_pager);
            pager.setAdapter(new TeamPagerAdapter(this));
            
            // The indicator stays up until a step of the chain fails or the squad response
            // arrives, since each of those calls hideLoading.
            showLoading();

            ImageView fav = (ImageView) findViewById(R.id.team_favourite);
            // false makes FavUpdater toggle the favourite itself rather than its notifications.
            fav.setOnClickListener(new FavUpdater(false));
            ImageView notifications = (ImageView) findViewById(R.id.team_notification);
            notifications.setOnClickListener(new NotificationClickListener());
            
            MatchDaySelectorPicker m = (MatchDaySelectorPicker)findViewById(R.id.matchday_picker);
            // The margin is given in dp and converted to pixels for this screen's density.
            m.setTopMargin((int)SystemUtils.dpToPixel(161, this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        // Example: if the last refresh was 45 000 ms ago, the next round runs after 15 000 ms. A
        // fresh screen (mLastDataUpdate 0), or one idle for 60 s or more, refreshes at once.
        long timeFromLastUpdate = new Date().getTime() - mLastDataUpdate;
        if (timeFromLastUpdate < 60000) {
            mDataUpdaterHandler.postDelayed(new DataUpdater(), 60000 - timeFromLastUpdate);
        } else {
            mDataUpdaterHandler.postDelayed(new DataUpdater(), 0);
        }
        
        // Favourites are re-read on every resume, so the icons match the data model after
        // returning from another screen.
        updateFav();
    }
    
    private void updateTeamVenueName() {
    	TextView nameTextView = (TextView)findViewById(R.id.team_venue);
    	TeamSquad squad = SecondScreenDataModel.getInstance().getTeamSquad(mSeason, mCompetition, mTeam.getTeamId());
    	// The venue view becomes visible only for a non-empty name; otherwise it keeps its layout
    	// visibility.
    	if ((squad != null) && (squad.getVenueName().length() > 0)) {
    		nameTextView.setText(squad.getVenueName());
    		nameTextView.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        // A null token removes every pending callback and message, which stops the refresh loop.
        mDataUpdaterHandler.removeCallbacksAndMessages(null);
    }
    
    private void updateFav() {
        SparseArray<TeamFavorite> favouriteTeams = SecondScreenDataModel.getInstance().getFavoriteTeams();
        // A missing favourites list is treated the same as the team not being a favourite.
        TeamFavorite favTeam = (favouriteTeams == null) ? null : favouriteTeams.get(mTeam.getTeamId());
        ImageView fav = (ImageView) findViewById(R.id.team_favourite);
        fav.setImageResource((favTeam != null) ? R.drawable.ico_fav_team_gris_on : R.drawable.ico_fav_team_gris_off);
        ImageView notifications = (ImageView) findViewById(R.id.team_notification);
        // The notifications button is shown only while the team is a favourite.
        notifications.setVisibility((favTeam != null) ? View.VISIBLE : View.INVISIBLE);
    }

    private void initializeBundle(Intent intent) {
        String competition_key = getString(R.string.ARG_COMPETITION);
        String season_key = getString(R.string.ARG_SEASON);
        String team_key = getString(R.string.ARG_TEAM_ID);
        // Each missing extra defaults to -1.
        mCompetition = intent.getIntExtra(competition_key, -1);
        mSeason = intent.getIntExtra(season_key, -1);
        int teamId = intent.getIntExtra(team_key, -1);
        
        SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
        SparseArray<Team> teamMap = dataModel.getTeamsMap(mCompetition);
        // The team comes from the competition's team map; every later use of mTeam depends on this
        // lookup.
        mTeam = teamMap.get(teamId);
        
        Log.d(TAG, "Team: '" + mTeam.getTeamId() + "' - Competition: '" + mCompetition + "'");
    }

    @Override
    protected void onDestroy() {
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        MatchDaySelectorPicker m = (MatchDaySelectorPicker) findViewById(R.id.matchday_picker);
        // Back first closes an open match-day picker; only a press with the picker closed logs the
        // event and leaves.
        if (m.isPickerVisible()) {
        	m.close();
        } else {
	        Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Back", getAnalyticsKey()));
	        super.onBackPressed();
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return ANALYTICS_CATEGORY;
    }

    @Override
    public String getAnalyticsKey() {
        return ANALYTICS_KEY;
    }
    
    /**
     * A new listener gets all three callbacks straight away, so it can fill from data already in
     * the model without waiting for the next refresh.
     */
    public void addOnServicesUpdateReceived(OnServicesUpdateReceived client) {
        mServicesListenerList.add(client);
        client.onTeamSquadReceived();
        client.onTeamStandingsReceived();
        client.onTeamCalendarReceived();
    }
    
    public void removeOnServicesUpdateReceived(OnServicesUpdateReceived client) {
        mServicesListenerList.remove(client);
    }

    /**
     * Starts a refresh round with the standings request; the calendar and squad requests follow
     * from the response handlers.
     */
    private class DataUpdater implements Runnable {
        @Override
        public void run() {
            NotifyResponseReceived notifier = new TeamStandingsResponseReceived(TeamActivity.this, mSeason, mCompetition, mTeam.getTeamId());
            SecondScreenServerInterface.getInstance().sendTeamStandings(TeamActivity.this, mSeason, mCompetition, mTeam.getTeamId(), notifier);
        }
    }

    /**
     * Second step of the chain, fired after standings succeed.
     */
    private class TeamCalendarResponseReceived extends SecurizedNotifyResponseReceived {
        private int mCompetition;
        private int mTeamId;
        private int mSeason;

        public TeamCalendarResponseReceived(Context context, int season, int competitionId, int teamId) {
            super(context, "TeamCalendar");
            mCompetition = competitionId;
            mTeamId = teamId;
            mSeason = season;
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable throwable, Object responseString) {
            // On success, listeners are told and the squad request follows. On failure, loading is
            // hidden and no further round is scheduled here, so refreshing resumes only from
            // onResume.
            if (success) {
                for (OnServicesUpdateReceived client : mServicesListenerList) {
                    client.onTeamCalendarReceived();
                }
    
                NotifyResponseReceived notifier = new TeamSquadResponseReceived(TeamActivity.this, mSeason, mCompetition, mTeam.getTeamId());
                SecondScreenServerInterface.getInstance().sendTeamSquad(TeamActivity.this, mSeason, mCompetition, mTeam.getTeamId(), notifier);
            } else hideLoading();
            return false;
        }

        @Override
        public void onRetry() {
            // Resends the calendar request with this same handler. The calendar request takes
            // season and team but no competition.
            SecondScreenServerInterface.getInstance().sendTeamUnifiedCalendar(getContext(), mSeason, mTeamId, this);
        }

        @Override
        public boolean noMoreRetries() {
            return false;
        }
    }

    /**
     * First response of the chain. On failure it hides loading and schedules nothing, like the
     * calendar step.
     */
    private class TeamStandingsResponseReceived extends SecurizedNotifyResponseReceived {
        private int mCompetition;
        private int mTeamId;
        private int mSeason;

        public TeamStandingsResponseReceived(Context context, int season, int competitionId, int teamId) {
            super(context, "TeamStandings");
            mCompetition = competitionId;
            mTeamId = teamId;
            mSeason = season;
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable throwable, Object responseString) {
            if (success) {
                for (OnServicesUpdateReceived client : mServicesListenerList) {
                    client.onTeamStandingsReceived();
                }
    
                // Continues the chain with the calendar, which is requested without a competition
                // id.
                NotifyResponseReceived notifier = new TeamCalendarResponseReceived(TeamActivity.this, mSeason, mCompetition, mTeam.getTeamId());
                SecondScreenServerInterface.getInstance().sendTeamUnifiedCalendar(TeamActivity.this, mSeason, mTeam.getTeamId(), notifier);
            } else hideLoading();
            return false;
        }

        @Override
        public void onRetry() {
            // Resends standings with the ids stored in this handler, not the activity's fields.
            SecondScreenServerInterface.getInstance().sendTeamStandings(getContext(), mSeason, mCompetition, mTeamId, this);
        }

        @Override
        public boolean noMoreRetries() {
            return false;
        }
    }

    /**
     * Last step of the chain, and the only one that records the refresh time and schedules the
     * next round.
     */
    private class TeamSquadResponseReceived extends SecurizedNotifyResponseReceived {
        private int mCompetition;
        private int mTeamId;
        private int mSeason;

        public TeamSquadResponseReceived(Context context, int season, int competitionId, int teamId) {
            super(context, "TeamSquad");
            mCompetition = competitionId;
            mTeamId = teamId;
            mSeason = season;
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable throwable, Object responseString) {
            if (success) {
                for (OnServicesUpdateReceived client : mServicesListenerList) {
                    client.onTeamSquadReceived();
                }
                updateTeamVenueName();
                // onResume measures from this time to decide how long to wait before the next
                // round.
                mLastDataUpdate = new Date().getTime();
                // Only if success, we relaunch it again.
                if (!mPaused) {
                    // Clearing first keeps a single pending round, even if onResume already posted
                    // one.
                    mDataUpdaterHandler.removeCallbacksAndMessages(null);
                    mDataUpdaterHandler.postDelayed(new DataUpdater(), 60000);
                }
            }
            // Loading is hidden on both success and failure.
            hideLoading();
            return false;
        }

        @Override
        public void onRetry() {
            SecondScreenServerInterface.getInstance().sendTeamSquad(TeamActivity.this, mSeason, mCompetition, mTeamId, this);
        }

        @Override
        public boolean noMoreRetries() {
            return false;
        }
    }

    /**
     * Callbacks for each kind of team data. They fire on registration and after each successful
     * response in the refresh chain.
     */
    public static interface OnServicesUpdateReceived {
        public void onTeamSquadReceived();
        public void onTeamStandingsReceived();
        public void onTeamCalendarReceived();
    }
    
    private class FavUpdater implements View.OnClickListener {
        /**
         * false toggles the favourite; true toggles notifications for a team that is already a
         * favourite, or adds it with notifications.
         */
        boolean mNotifications = false;

        public FavUpdater(boolean notifications) {
            mNotifications = notifications;
        }

        @Override
        public void onClick(View view) {
            SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
            SparseArray<TeamFavorite> favouriteTeams = dataModel.getFavoriteTeams();
            // Without a favourites list, the click opens login instead of changing anything.
            if (favouriteTeams != null) {
                TeamFavorite favTeam = favouriteTeams.get(mTeam.getTeamId());
                String teamIdString = String.format("%d", mTeam.getTeamId());
                // A team not yet in the list is added under its id with default notifications,
                // whichever mode is set.
                boolean addTeam = favTeam == null;
                if (addTeam) {
                    favTeam = new TeamFavorite(mTeam.getTeamId(), mTeam.getShortName());
                    favTeam.setCompetitionId(mCompetition);
                    favTeam.setSeasonId(mSeason);
                    favTeam.setDefaultNotifications();
                    favouriteTeams.put(mTeam.getTeamId(), favTeam);
                    if (!mNotifications) {
                        Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Favorite", getAnalyticsKey()), teamIdString);
                    } else {
                        Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Subscribe", getAnalyticsKey()), teamIdString);
                    }
                } else {
                    // In favourite mode an existing favourite is removed. In notification mode its
                    // notifications flip: any enabled means all are disabled, none enabled means
                    // the defaults are set.
                    if (!mNotifications) {
                        Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Unfavorite", getAnalyticsKey()), teamIdString);
                        favouriteTeams.remove(mTeam.getTeamId());
                    } else {
                    	if (favTeam.isAnyNotificationEnabled()) {
                            Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Unsubscribe", getAnalyticsKey()), teamIdString);
                    		favTeam.disableAllNotifications();
                    	} else {
                            Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Subscribe", getAnalyticsKey()), teamIdString);
                        	favTeam.setDefaultNotifications();
                    	}
                    }
                }
                
                // The whole list is sent and the response is ignored, so the local change stands
                // whether or not the server accepts it.
                SecondScreenServerInterface.getInstance().sendUpdateFavoriteTeams(TeamActivity.this, favouriteTeams, new NotifyResponseReceived() {
                    @Override
                    public void responseReceived(boolean success, Throwable throwable, Object responseString) {}
                });
    
                updateFav();
                
                // A newly added favourite goes straight to that team's notification settings.
                if (addTeam) {
                    Intent activity = new Intent(TeamActivity.this, SettingsTeamNotificationsActivity.class);
                    activity.putExtra(getString(R.string.ARG_TEAM_ID), mTeam.getTeamId());
                    startActivity(activity);
                    overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
                }
            }
            else {
                // Ask the user to log in.
                launchLoginActivity();
            }
        }
    }
    
    private class NotificationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the notification settings for this team, using the same screen and animations
            // as a new favourite.
            Intent activity = new Intent(TeamActivity.this, SettingsTeamNotificationsActivity.class);
            activity.putExtra(getString(R.string.ARG_TEAM_ID), mTeam.getTeamId());
            startActivity(activity);
            overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
        }
    }
}

/*
 * Drives a screen for one match: it reads the match identifiers from the launching intent, renders
 * a header and a swipeable info pager from the shared data model, and refreshes both by polling
 * the server. Each poll cycle sends three requests; a successful game-state response adds two
 * more. A shared counter tracks the responses still owed, and the last one to arrive re-renders
 * the screen and schedules the next cycle a minute later. Registered listeners hear about each
 * successful service response, and taps on the header badges and favourite icons open team pages
 * or toggle favourites.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.imbryk.viewPager.LoopPagerAdapterWrapper;
import com.imbryk.viewPager.LoopViewPager;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.data.Venue;
import com.raltavo.secondscreen.data.VideoHighlights;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.view.SecondaryActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Polling runs only between onResume and onPause, because onPause clears the handler that
 * checkDataArrived needs to schedule the next cycle.
 */
public class MatchActivity extends SecondaryActivity {

    //region Analytics Constants
    private static final String ANALYTICS_CATEGORY = "Match";
    /**
     * Used as the prefix of event actions, so a favourite tap is logged as "M-Favorite" and a
     * badge tap as "M-Team".
     */
    private static final String ANALYTICS_KEY = "M";
    //endregion

    private class MatchDayInfoResponseReceived extends SecurizedNotifyResponseReceived
    {
        public MatchDayInfoResponseReceived(Context context) {
            super(context, "MatchDayInfo", true);
        }
        @Override
        public boolean requestResponseReceived(boolean success,
                                               java.lang.Throwable error, Object data) {
            // Every response, successful or not, settles one of the counted requests, so the cycle
            // can finish even when this service fails.
            checkDataArrived();

            // Returns true once the loading indicator is gone, that is, once a whole cycle has
            // finished at least once; what the base class does with this value is decided there.
            return !isLoadingShowing();
        }
        @Override
        public void onRetry() {
            // A retry resends the same request with the same callback and leaves the counter
            // alone, because the original response is still owed.
            SecondScreenServerInterface.getInstance().sendMatchDayInfo(MatchActivity.this, mSeason, mCompetition, mMatchDay, this);
        }

        @Override
        public boolean noMoreRetries() {
            return !isLoadingShowing();
        }
    }

    /**
     * Besides notifying listeners, a successful game state starts the two stats requests for the
     * match, so those are fetched only after the game state has arrived.
     */
    private class GameStateResponseReceived extends SecurizedNotifyResponseReceived
    {
        public GameStateResponseReceived(Context context) {
            super(context, "GameState", true);
        }

        @Override
        public boolean requestResponseReceived(boolean success,
                                               java.lang.Throwable error, Object data) {
            if (success) {
                // The counter is raised before each send, so it already counts the new request if
                // the response arrives straight away. For example, three requests pending plus two
                // here gives five, and this response's own checkDataArrived brings it to four.
                mCurrentQueriesCount++;
                SecondScreenServerInterface.getInstance().sendTeamsMatchStats(MatchActivity.this, mSeason, mCompetition, mMatchId, new TeamsMatchStatsResponseReceived(MatchActivity.this));

                mCurrentQueriesCount++;
                SecondScreenServerInterface.getInstance().sendTopFiveStats(MatchActivity.this, mSeason, mCompetition, mMatchId, new TopFiveResponseReceived(MatchActivity.this, mSeason, mCompetition, mMatchId, mMatchDay));

                // Listeners are told only on success; on failure they get no call, but the counter
                // is still settled below.
                for (OnServicesUpdateReceived osur : mServicesListenerList) {
                    osur.onGameStateReceived();
                }
            }

            // Settling comes after the two new requests are counted, so the count cannot reach
            // zero while they are outstanding.
            checkDataArrived();

            return !isLoadingShowing();
        }

        @Override
        public void onRetry() {
            SecondScreenServerInterface.getInstance().sendGameState(MatchActivity.this, mSeason, mCompetition, mMatchId, this);
        }

        @Override
        public boolean noMoreRetries() {
            return !isLoadingShowing();
        }
    }

    /**
     * On success it notifies listeners of pregame stats; either way it settles one counted
     * request.
     */
    private class PregameStatsResponseReceived extends SecurizedNotifyResponseReceived
    {
        public PregameStatsResponseReceived(Context context) {
            super(context, "PregameStats", true);
        }

        @Override
        public boolean requestResponseReceived(boolean success,
                                               java.lang.Throwable error, Object data) {

            if (success) {
                for (OnServicesUpdateReceived osur : mServicesListenerList) {
                    osur.onPregameStatsReceived();
                }
            }

            checkDataArrived();

            return !isLoadingShowing();
        }

        @Override
        public void onRetry() {
            SecondScreenServerInterface.getInstance().sendPregameStats(MatchActivity.this, mSeason, mCompetition, mMatchId, this);
        }

        @Override
        public boolean noMoreRetries() {
            return !isLoadingShowing();
        }
    }

    /**
     * Sent only from a successful game-state response; notifies listeners and settles one counted
     * request.
     */
    private class TeamsMatchStatsResponseReceived extends SecurizedNotifyResponseReceived
    {
        public TeamsMatchStatsResponseReceived(Context context) {
            super(context, "TeamsMatchStats", true);
        }

        @Override
        public boolean requestResponseReceived(boolean success,
                                               java.lang.Throwable error, Object data) {

            if (success) {
                for (OnServicesUpdateReceived osur : mServicesListenerList) {
                    osur.onTeamsMatchStatsReceived();
                }
            }

            checkDataArrived();

            return !isLoadingShowing();
        }

        @Override
        public void onRetry() {
            SecondScreenServerInterface.getInstance().sendTeamsMatchStats(MatchActivity.this, mSeason, mCompetition, mMatchId, this);
        }

        @Override
        public boolean noMoreRetries() {
            return !isLoadingShowing();
        }
    }

    /**
     * Also started only from a successful game-state response; its retry uses the activity's
     * current season, competition and match fields.
     */
    private class TopFiveResponseReceived extends SecurizedNotifyResponseReceived
    {
        public TopFiveResponseReceived(Context context,int season, int competition, int matchId, int matchDay) {
            super(context, "TopFive", true);
        }

        @Override
        public boolean requestResponseReceived(boolean success,
                                               java.lang.Throwable error, Object data) {

            if (success) {
                for (OnServicesUpdateReceived osur : mServicesListenerList) {
                    osur.onTopFiveReceived();
                }

            }

            checkDataArrived();

            return !isLoadingShowing();
        }
        @Override
        public void onRetry() {
            SecondScreenServerInterface.getInstance().sendTopFiveStats(MatchActivity.this, mSeason, mCompetition, mMatchId, this);
        }

        @Override
        public boolean noMoreRetries() {
            return !isLoadingShowing();
        }

    }

    /**
     * Holds the activity weakly and, when run, starts a new poll cycle of three counted requests.
     * It is posted by onResume and by checkDataArrived.
     */
    private class UpdateData implements Runnable {
        private WeakReference<MatchActivity> mContext = null;

        UpdateData(WeakReference<MatchActivity> context) {
            mContext = context;
        }

        @Override
        public void run() {
            // Skips the cycle if the activity is closing, so no requests go out for a screen that
            // is going away.
            if (!isFinishing()) {
                Log.d("MatchActivity", "updating...");

                if (mContext.get() != null) {
                    // Each of the three increments pairs with one checkDataArrived call from the
                    // matching response handler.
                    mCurrentQueriesCount++;
                    SecondScreenServerInterface.getInstance().sendMatchDayInfo(
                            mContext.get(), mSeason, mCompetition, mMatchDay, new MatchDayInfoResponseReceived(MatchActivity.this));

                    mCurrentQueriesCount++;
                    SecondScreenServerInterface.getInstance().sendGameState(mContext.get(), mSeason, mCompetition, mMatchId, new GameStateResponseReceived(MatchActivity.this));

                    mCurrentQueriesCount++;
                    SecondScreenServerInterface.getInstance().sendPregameStats(mContext.get(), mSeason, mCompetition, mMatchId, new PregameStatsResponseReceived(MatchActivity.this));
                }
            }
        }
    }

    /**
     * Click handler for one team's favourite icon; the team id is fixed when the header is drawn.
     */
    private class FavUpdater implements View.OnClickListener {
        int mTeamId = 0;
        boolean mIsHomeTeam = true;
        public FavUpdater(int teamId, boolean isHomeTeam) {
            mTeamId = teamId;
            mIsHomeTeam = isHomeTeam;
        }

        @Override
        public void onClick(View view) {
            SparseArray<TeamFavorite> favTeam = SecondScreenDataModel.getInstance().getFavoriteTeams();
            // A null favourites array leads to the login screen instead of a toggle.
            if(favTeam != null) {
                // The toggle depends on whether the team id is in the array: absent means add,
                // present means remove.
                boolean isAdd = (favTeam.get(mTeamId) == null);
                if(isAdd) {
                    Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Favorite", getAnalyticsKey()), String.format(Locale.US, "%d", mTeamId));

                    // The stored name comes from the competition's teams map, so the team must be
                    // in that map when the user taps.
                    TeamFavorite tf = new TeamFavorite(mTeamId, SecondScreenDataModel.getInstance().getTeamsMap(mCompetition).get(mTeamId).getShortName() );
                    tf.setCompetitionId(mCompetition);
                    tf.setSeasonId(mSeason);

                    // The shared favourites array is changed in place before the server update, so
                    // the icons redrawn below already show the new state.
                    favTeam.put(mTeamId, tf);
                }else {
                    Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Unfavorite", getAnalyticsKey()), String.format(Locale.US, "%d", mTeamId));
                    favTeam.remove(mTeamId);
                }

                // *** Update favorites
                SecondScreenServerInterface.getInstance().sendUpdateFavoriteTeams(MatchActivity.this, favTeam, new NotifyResponseReceived() {
                    @Override
                    public void responseReceived(boolean success,
                                                 Throwable error, Object data) {

                    }
                });

                // Redraws both header icons and name weights from the changed favourites array.
                updateFav();

                // Only an add opens the notification settings for that team, passing its id under
                // the team-id extra.
                if(isAdd)
                {
                    Intent notifActivityIntent = new Intent(MatchActivity.this, SettingsTeamNotificationsActivity.class);
                    notifActivityIntent.putExtra(getString(R.string.ARG_TEAM_ID), mTeamId);
                    startActivity(notifActivityIntent);
                    overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
                }
            }else {
                // Reached when no favourites array exists.
                launchLoginActivity();
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this activity. onResume replaces it and onPause
     * clears and nulls it, and checkDataArrived reads it to chain the next cycle.
     */
    private static Handler sUpdateDataHandler = null;
    /**
     * Fragments or views that need service events register here; duplicates are allowed and each
     * copy is notified.
     */
    private ArrayList<OnServicesUpdateReceived> mServicesListenerList = new ArrayList<OnServicesUpdateReceived>();
    private int mMatchId = 0;
    private int mSeason = 0;
    private int mCompetition = 0;
    private int mMatchDay = 0;
    /**
     * Responses still owed in the current poll cycle. It returns to zero only when every counted
     * request has been settled, and that zero is what ends a cycle.
     */
    private int mCurrentQueriesCount = 0;

    //region Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until the splash is done, the layout, listeners and initial render are all skipped.
        if(SecondScreenDataModel.getInstance().getSplashDone()){

            setContentView(R.layout.activity_match);
            setTitle(R.string.kIPhonePartido);

            FeedbackManager.getInstance().attachActivity(this);

            FieldVerticalFragment.setLastScroll(0);

            // Each identifier defaults to -1 when its extra is missing, and any -1 closes the
            // screen below.
            mMatchId = getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID),-1);
            mSeason = getIntent().getIntExtra(getString(R.string.ARG_SEASON),-1);
            mCompetition = getIntent().getIntExtra(getString(R.string.ARG_COMPETITION),-1);
            mMatchDay = getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY),-1);

            // The badge listeners read the game at tap time, so they use the latest polled data,
            // and they do nothing if the match is not in the cached match day.
            if(mMatchId != -1 && mSeason != -1 && mCompetition != -1 && mMatchDay != -1) {
                findViewById(R.id.home_badge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);

                        if(games != null) {
                            Game game= games.get(mMatchId);
                            if(game != null) {

                                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Team", getAnalyticsKey()), String.format(Locale.US, "%d", game.getHomeTeam().getTeamId()));
                                openTeam( mSeason, mCompetition, game.getHomeTeam().getTeamId() );
                            }

                        }
                    }
                });

                findViewById(R.id.away_badge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);

                        if(games != null) {
                            Game game= games.get(mMatchId);
                            if(game != null) {

                                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Team", getAnalyticsKey()), String.format(Locale.US, "%d", game.getAwayTeam().getTeamId()));

                                openTeam( mSeason, mCompetition, game.getAwayTeam().getTeamId() );
                            }
                        }
                    }
                });

                // The indicator stays up until the first full cycle finishes in checkDataArrived.
                // updateData here renders whatever the data model already holds.
                showLoading();
                updateData();
            }
            else {
                finish();
            }
        }
    }

    /**
     * Needs the game to be cached, and closes the screen otherwise. Called after every finished
     * cycle, so listeners are rebuilt each time with the latest game object.
     */
    private void setVirtualArenaListeners(){
        SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay( mSeason, mCompetition, mMatchDay);
        if (games == null){
            finish();
        }
        else {
            Game g = games.get(mMatchId);
            if (g == null){
                finish();
            }
            else {
                //Set Listeners
                FrameLayout vaButton = (FrameLayout) findViewById(R.id.virtual_arena_button_layout);
                vaButton.setOnClickListener(new VirtualArenaClickListener(this, g, false));
                View watchFreeButton = findViewById(R.id.watch_free_button);
                watchFreeButton.setOnClickListener(new VirtualArenaClickListener(this, g, false));
                // The not-available button is clickable only when the game reports rights
                // available.
                if(g.getRightsAvailable()) {
                    View vanaButton = findViewById(R.id.virtual_arena_not_available_button_layout);
                    vanaButton.setOnClickListener(new VirtualArenaClickListener(this, g, false));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("MatchActivity", "onResume");

        sUpdateDataHandler = new Handler();
        // Each resume starts a new poll cycle after 100 ms, unless a cycle is still in flight, in
        // which case its last response schedules the next one. Later cycles are chained from
        // checkDataArrived, so only one update callback is pending at a time.
        if (mCurrentQueriesCount == 0) {
            sUpdateDataHandler.postDelayed(new UpdateData(new WeakReference<MatchActivity>(this)), 100L);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("MatchActivity", "onPause");

        // Drops any pending cycle so no requests are sent while paused; responses already in
        // flight still settle the counter.
        sUpdateDataHandler.removeCallbacksAndMessages(null);
        sUpdateDataHandler = null;
    }

    @Override
    protected void onDestroy() {
        // Detaches from the feedback manager before the base teardown.
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
    }

    //endregion

    //region Analytics
    @Override
    public String getAnalyticsCategory() {
        return ANALYTICS_CATEGORY;
    }

    @Override
    public String getAnalyticsKey() {
        return ANALYTICS_KEY;
    }
    //endregion

    //region Data management
    public void goToPage(int page)
    {
        // The page index goes straight to the pager, so callers use the page constants of
        // whichever adapter is showing.
        LoopViewPager vp=(LoopViewPager)findViewById(R.id.game_info_pager);
        vp.setCurrentItem(page);
    }

    /**
     * Picks the pager adapter from the match period, then redraws the header. It does nothing if
     * the match day or match is missing from the model.
     */
    private void updateData()
    {
        SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);

        if(games != null) {
            Game game= games.get(mMatchId);

            if(game != null) {

                LoopViewPager vp=(LoopViewPager)findViewById(R.id.game_info_pager);

                LoopPagerAdapterWrapper adapter = (LoopPagerAdapterWrapper)vp.getAdapter();

                // Periods "PreMatch", "PreLineup" and "Pending" use the pre-match pages,
                // "FullTime" uses the ended pages, and any other period uses the live pages.
                if(game.getPeriod().equals("PreMatch") || game.getPeriod().equals("PreLineup") || game.getPeriod().equals("Pending"))
                {
                    // The adapter is replaced only when its type changes, so a poll within the
                    // same phase keeps the user's page. The old fragments are removed first so
                    // they do not outlive their adapter.
                    if(adapter == null || !(adapter.getRealAdapter() instanceof PreMatchMatchPagerAdapter)) {
                        removeAllFragments();
                        vp.setAdapter(new PreMatchMatchPagerAdapter(this));
                        // Only "PreMatch" jumps to the lineups page; "PreLineup" and "Pending"
                        // stay on the default page.
                        if(game.getPeriod().equals("PreMatch"))
                            vp.setCurrentItem(PreMatchMatchPagerAdapter.PAGE_LINEUPS);
                    }
                }
                else if(game.getPeriod().equals("FullTime"))
                {
                    if(adapter == null || !(adapter.getRealAdapter() instanceof EndedMatchPagerAdapter)) {
                        removeAllFragments();
                        vp.setAdapter(new EndedMatchPagerAdapter(this));

                        // Auto scroll to highlights if it's ready
                        VideoHighlights video = games.get(mMatchId).getVideoHighlights();
                        // The jump to videos happens only on the switch into the ended adapter, so
                        // later polls do not move the user.
                        if(video != null)
                        {
                            vp.setCurrentItem(EndedMatchPagerAdapter.PAGE_VIDEOS);
                        }
                    }
                }
                else
                {
                    if(adapter == null || !(adapter.getRealAdapter() instanceof PlayingMatchPagerAdapter)) {
                        removeAllFragments();
                        vp.setAdapter(new PlayingMatchPagerAdapter(this));
                    }
                }

                // The header is redrawn on every call, even when the adapter is kept.
                updateHeaderData(game);
            }
        }

    }

    /**
     * Redraws crests, names, standings, the score or start time, weather, the virtual arena
     * buttons, favourites and TV channels from one game object.
     */
    private void updateHeaderData(Game game){
        SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
        imageLoader.loadTeamCrest((AsyncImageView)findViewById(R.id.home_badge), game.getHomeTeam().getTeamId(), SecondScreenImageLoader.ImageQuality.BigQuality);
        imageLoader.loadTeamCrest((AsyncImageView)findViewById(R.id.away_badge), game.getAwayTeam().getTeamId(), SecondScreenImageLoader.ImageQuality.BigQuality);

        ((TextView)findViewById(R.id.home_team_name)).setText(game.getHomeTeam().getShortName());
        // Standings are looked up by the shortened name, while the label shows the short name.
        StandingPosition standings = SecondScreenDataModel.getInstance().getTeamStandings(mSeason, mCompetition, mMatchDay, game.getHomeTeam().getShortenedName() );

        ImageView trendImageView = (ImageView)findViewById(R.id.home_team_trend);
        TextView trendText = (TextView)findViewById(R.id.home_team_rank);
        // Both views are hidden first, so nothing from an earlier poll stays on screen when no
        // standings exist.
        trendImageView.setVisibility(View.GONE);
        trendText.setVisibility(View.GONE);
        if (standings != null ){
            trendText.setVisibility(View.VISIBLE);
            trendText.setText(Integer.toString(standings.getPosition()));
            // The arrow appears only when the position moved during the match day; a lower number
            // means a climb, so position 3 with a start of 5 shows the up arrow.
            if(standings.getPosition() != standings.getStartDayPosition()) {
                trendImageView.setVisibility(View.VISIBLE);
                trendImageView.setImageResource(standings.getPosition() < standings.getStartDayPosition() ? R.drawable.arrow_up_white : R.drawable.arrow_down_white);
            }
        }
        ((TextView)findViewById(R.id.away_team_name)).setText(game.getAwayTeam().getShortName());
        standings = SecondScreenDataModel.getInstance().getTeamStandings(mSeason, mCompetition, mMatchDay, game.getAwayTeam().getShortenedName() );

        trendImageView = (ImageView)findViewById(R.id.away_team_trend);
        trendText = (TextView)findViewById(R.id.away_team_rank);
        trendImageView.setVisibility(View.GONE);
        trendText.setVisibility(View.GONE);
        if (standings != null ){
            trendText.setVisibility(View.VISIBLE);
            trendText.setText(Integer.toString(standings.getPosition()));
            if(standings.getPosition() != standings.getStartDayPosition()) {
                trendImageView.setVisibility(View.VISIBLE);
                trendImageView.setImageResource(standings.getPosition() < standings.getStartDayPosition() ? R.drawable.arrow_up_white : R.drawable.arrow_down_white);
            }
        }

        ImageView weatherImageView = (ImageView)findViewById(R.id.weather);
        TextView homeScore = (TextView)findViewById(R.id.home_score);
        TextView matchStatus = (TextView)findViewById(R.id.match_status);
        TextView awayScore = (TextView)findViewById(R.id.away_score);
        TextView startTime = (TextView)findViewById(R.id.start_time);
        TextView scodeDash = (TextView)findViewById(R.id.scode_dash);

        View vaButton = findViewById(R.id.virtual_arena_button_layout);
        View watchFreeButton = findViewById(R.id.watch_free_button);
        View vaNotAvailableButton = findViewById(R.id.virtual_arena_not_available_button_layout);

        // Before kickoff, the start time replaces the score, and weather shows only if a venue is
        // present and its value is known to showWeather.
        if(game.getPeriod().equals("PreMatch") || game.getPeriod().equals("PreLineup") || game.getPeriod().equals("Pending")) {
            homeScore.setVisibility(View.GONE);
            matchStatus.setVisibility(View.GONE);
            awayScore.setVisibility(View.GONE);
            startTime.setVisibility(View.VISIBLE);
            scodeDash.setVisibility(View.GONE);
            weatherImageView.setVisibility(View.GONE);
            // Formats the kickoff as hours and minutes in the device's default time zone, such as
            // "20:45".
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            String dateStr = dateFormat.format(game.getGameDate());
            startTime.setText(dateStr);
            Venue venue = game.getVenue();
            if (venue!=null){
                showWeather(weatherImageView, venue.getWeather());
            }

        }
        else{
            // At full time, both scores and the dash are shown, with no status text and no
            // weather.
            if(game.getPeriod().equals("FullTime"))
            {
                homeScore.setVisibility(View.VISIBLE);
                matchStatus.setVisibility(View.GONE);
                awayScore.setVisibility(View.VISIBLE);
                startTime.setVisibility(View.GONE);
                scodeDash.setVisibility(View.GONE);
                weatherImageView.setVisibility(View.GONE);
                homeScore.setText(String.format(Locale.US, "%s", game.getHomeTeam().getScore()));
                awayScore.setText(String.format(Locale.US, "%s", game.getAwayTeam().getScore()));
                scodeDash.setVisibility(View.VISIBLE);
            }
            else{
                homeScore.setVisibility(View.VISIBLE);
                matchStatus.setVisibility(View.VISIBLE);
                awayScore.setVisibility(View.VISIBLE);
                startTime.setVisibility(View.GONE);
                scodeDash.setVisibility(View.GONE);
                weatherImageView.setVisibility(View.VISIBLE);
                homeScore.setText(String.format(Locale.US, "%s", game.getHomeTeam().getScore()));
                awayScore.setText(String.format(Locale.US, "%s", game.getAwayTeam().getScore()));


                // Half time shows a white label; every other live period shows the running minute
                // in green.
                if(game.getPeriod().equals("HalfTime"))
                {
                    matchStatus.setTextColor(Color.WHITE);
                    matchStatus.setText(getResources().getText(R.string.kPAIPhoneHalfTime));
                }
                else
                {
                    matchStatus.setTextColor(getResources().getColor(R.color.match_status_green));
                    // Minutes cap at 90 with the excess added after, so a match time of 93 reads
                    // "90'+3'", and 45 reads "45'".
                    matchStatus.setText((Math.min(game.getMatchTime(), 90)) + "'" + ((game.getMatchTime() > 90)?"+" + (game.getMatchTime() - 90) + "'":""));
                }

                Venue venue = game.getVenue();
                if (venue!=null){
                    showWeather(weatherImageView, venue.getWeather());
                }
            }
        }

        //*** Virtual Arena
        SecondScreenDataModel model = SecondScreenDataModel.getInstance();

        Competition competition = model.getCompetitionsSparseArray().get(game.getCompetition());
        // The state chooses among the three arena buttons: 0 hides them all, 1 shows only the
        // not-available button, and 2 shows the arena or watch-free button. Other values leave
        // visibility as it was.
        int state = model.getVirtualArenaState(this, game.getGameId());
        switch(state){
            case 0:
                vaButton.setVisibility(View.GONE);
                watchFreeButton.setVisibility(View.GONE);
                vaNotAvailableButton.setVisibility(View.GONE);
                break;
            case 1:
                vaButton.setVisibility(View.GONE);
                watchFreeButton.setVisibility(View.GONE);
                vaNotAvailableButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Free-access games show the watch-free button unless the full season was purchased
                if (game.isPremiumFreeAccess() && !isFullSeasonPurchased()) {
                    vaButton.setVisibility(View.GONE);
                    watchFreeButton.setVisibility(View.VISIBLE);
                    vaNotAvailableButton.setVisibility(View.GONE);
                } else {
                    vaButton.setVisibility(View.VISIBLE);
                    watchFreeButton.setVisibility(View.GONE);
                    vaNotAvailableButton.setVisibility(View.GONE);
                }
                break;
        }

        ImageView homeFav = (ImageView)findViewById(R.id.home_fav);
        // New click handlers are set on every redraw, so each holds the team ids of the latest
        // game.
        homeFav.setOnClickListener(new FavUpdater(game.getHomeTeam().getTeamId(), true));
        ImageView awayFav = (ImageView)findViewById(R.id.away_fav);
        awayFav.setOnClickListener(new FavUpdater(game.getAwayTeam().getTeamId(), false));
        updateFav();

        //*** TV Channels

        TextView tvChannels = (TextView)findViewById(R.id.tv_channels);

        String[] channels = game.getTVChannels();

        // Channels are joined with " / ", so two channels X and Y read "X / Y". A null or empty
        // array hides the line.
        if (channels != null && channels.length != 0) {
            String channelsName = "";
            for (int i = 0; i < channels.length; ++i) {
                channelsName += channels[i];
                if (i < channels.length - 1) {
                    channelsName += " / ";
                }
            }
            tvChannels.setText(channelsName);
            tvChannels.setVisibility(View.VISIBLE);
        } else {
            tvChannels.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a venue weather constant to its icon and shows it; any other value hides the view.
     */
    private void showWeather(ImageView weatherImageView, int weatherValue){

        switch(weatherValue){
            case Venue.SUN:
                weatherImageView.setImageResource(R.drawable.weather_white_sun);
                weatherImageView.setVisibility(View.VISIBLE);
                break;
            case Venue.SNOW:
                weatherImageView.setImageResource(R.drawable.weather_white_snow);
                weatherImageView.setVisibility(View.VISIBLE);
                break;
            case Venue.CLOUD:
                weatherImageView.setImageResource(R.drawable.weather_white_cloud);
                weatherImageView.setVisibility(View.VISIBLE);
                break;
            case Venue.RAIN:
                weatherImageView.setImageResource(R.drawable.weather_white_rain);
                weatherImageView.setVisibility(View.VISIBLE);
                break;
            case Venue.FOG:
                weatherImageView.setImageResource(R.drawable.weather_white_fog);
                weatherImageView.setVisibility(View.VISIBLE);
                break;
            case Venue.NIGHT:
                weatherImageView.setImageResource(R.drawable.weather_white_moon);
                weatherImageView.setVisibility(View.VISIBLE);
                break;
            case Venue.STORM:
                weatherImageView.setImageResource(R.drawable.weather_white_storm);
                weatherImageView.setVisibility(View.VISIBLE);
                break;
            default:
                weatherImageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Draws each team's favourite icon on or off and sets the team name bold or normal, based on
     * whether the team id is in the favourites array. A null array counts as no favourites.
     */
    private void updateFav()
    {
        SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);
        if(games != null) {
            Game game= games.get(mMatchId);

            if(game != null) {

                SparseArray<TeamFavorite> favTeams = SecondScreenDataModel.getInstance().getFavoriteTeams();
                TeamFavorite tf = favTeams == null ? null : favTeams.get(game.getHomeTeam().getTeamId());

                ImageView imageView = (ImageView)findViewById(R.id.home_fav);
                imageView.setImageResource(tf != null ? R.drawable.ico_fav_team_white_on : R.drawable.ico_fav_team_white_off);
                TextView teamName = (TextView)findViewById(R.id.home_team_name);
                teamName.setTypeface(null, (tf != null ? Typeface.BOLD : Typeface.NORMAL));

                tf = favTeams == null ? null : favTeams.get(game.getAwayTeam().getTeamId());

                imageView = (ImageView)findViewById(R.id.away_fav);
                imageView.setImageResource(tf != null ? R.drawable.ico_fav_team_white_on : R.drawable.ico_fav_team_white_off);
                teamName = (TextView)findViewById(R.id.away_team_name);
                teamName.setTypeface(null, (tf != null ? Typeface.BOLD : Typeface.NORMAL));
            }
        }
    }
    //endregion

    //region Utils
    private void checkDataArrived()
    {
        // Each response calls this once. When the count reaches zero the cycle is over: the screen
        // is refreshed from the model, the indicator is hidden and the arena listeners are
        // rebuilt.
        --mCurrentQueriesCount;
        // A closing activity is not refreshed, and no further cycle is scheduled for it.
        if(mCurrentQueriesCount == 0 && !isFinishing()) {
            updateData();
            hideLoading();
            setVirtualArenaListeners();

            // The handler is cleared in onPause; responses may still arrive afterwards
            if (sUpdateDataHandler != null) {
                sUpdateDataHandler.postDelayed(new UpdateData(new WeakReference<MatchActivity>(this)), 60000L);
            }
        }
    }

    /**
     * Removes every fragment known to the support manager in one transaction, skipping null
     * entries.
     */
    private void removeAllFragments()
    {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if(fragments != null && fragments.size() > 0 ) {
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment fragment : fragments) {
                if(fragment != null) {
                    Log.d("MatchActivity", "Removing: " + fragment.getTag() + " Id: " + fragment.toString());
                    ft.remove(fragment);
                }else
                    Log.d("MatchActivity", "NULL Fragment *facepalm*");
            }
            ft.commit();
            // Runs the removal at once, so old fragments are gone before the caller sets a new
            // adapter.
            fm.executePendingTransactions();
        }
    }
    //endregion

    //region Services event handling

    public void addOnServicesUpdateReceived(OnServicesUpdateReceived osur)
    {
        // Listeners are called on the main looper's response path in list order; removing drops
        // one occurrence.
        mServicesListenerList.add(osur);
    }

    public void removeOnServicesUpdateReceived(OnServicesUpdateReceived osur)
    {
        mServicesListenerList.remove(osur);
    }

    /**
     * Each callback fires only after a successful response from the matching service, once per
     * poll cycle.
     */
    public interface OnServicesUpdateReceived {
        public void onGameStateReceived();
        public void onPregameStatsReceived();
        public void onTeamsMatchStatsReceived();
        public void onTopFiveReceived();
    }

    //endregion
}

package com.raltavo.secondscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.ShareHelper;
import com.raltavo.secondscreen.utils.StringUtils;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.BottomPagerOnPageChangeListener;
import com.raltavo.secondscreen.view.BottomPagerView;
import com.raltavo.secondscreen.view.MatchDaySelectorPicker;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.ArrayList;

/**
 * Shows player index rankings in a pager, with one page per competition that carries the index
 * flag. On creation it requests aggregated data for every such competition. Each load is a
 * two-step chain: the players request, then on its response the goalkeepers request. Only the
 * goalkeepers response hides the loading indicator and tells the listener registered for that
 * competition which matchday is ready. Page selection sets the current fragment. That fragment
 * drives the matchday picker, the share button's visibility and its content, and it receives
 * forwarded activity results. Fragments subscribe by competition id through register and
 * unregister.
 */
public class IndexPlayersActivity extends PrimaryActivity implements PrimaryActivity.AnalyticsScreenProvider {

    /**
     * Category and key sent with every analytics event here. The key prefixes event names, e.g.
     * "%s-Back" becomes "IN-Back".
     */
    private static final String ANALYTICS_CATEGORY = "Index";
    private static final String ANALYTICS_KEY = "IN";

    private IndexPlayersCompetitionsAdapter mIndexCompetitionsAdapter;
    /**
     * Index-flagged competitions in data model order. Page i of the pager is element i, which the
     * share handler relies on.
     */
    private ArrayList<Competition> mFilteredCompetitions = null;
    /**
     * Reference to this activity, used as context by the request callbacks.
     */
    private IndexPlayersActivity mActivity = this;
    /**
     * At most one listener per competition id. A second registration for the same id replaces the
     * first.
     */
    private SparseArray<IndexPlayersListener> mIndexPlayersListeners = new SparseArray<>();

    /**
     * Set only when a page is selected, and null before that. Activity results are forwarded to
     * it.
     */
    private IndexPlayersFragment mCurrentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
        // Before the splash is done no layout, pager or listener is set up. onBackPressed handles
        // that case.
        if(ssdm.getSplashDone()) {
            setContentView(R.layout.activity_index_players);
            setTitle(R.string.kMMIndiceNonCapital);
            FeedbackManager.getInstance().attachActivity(this);

            // The extra is used directly as a pager position, i.e. an index into the filtered
            // list. It defaults to the first page.
            int competitionId = getIntent().getIntExtra(getString(R.string.ARG_COMPETITION_PAGE), 0);

            //Volem només les competicions que tenen index
            mFilteredCompetitions = new ArrayList<>();
            for (Competition c : SecondScreenDataModel.getInstance().getCompetitionsArrayList())
            {
                if (c.isIndex()) {
                    mFilteredCompetitions.add(c);
                }
            }
            mIndexCompetitionsAdapter = new IndexPlayersCompetitionsAdapter(this, mFilteredCompetitions);

            final ViewPager competitionsViewPager = (ViewPager)findViewById(R.id.competitions);
            BottomPagerView bottomPager = (BottomPagerView)findViewById(R.id.pager_layout);
            // One indicator circle per filtered competition, matching the page count.
            bottomPager.addCircles( mFilteredCompetitions.size() );
            // Page changes update the bottom indicator and reach MyOnPageSelectedNotifier, which
            // tracks the current fragment.
            competitionsViewPager.setOnPageChangeListener(new BottomPagerOnPageChangeListener(bottomPager, new MyOnPageSelectedNotifier()));
            competitionsViewPager.setAdapter(mIndexCompetitionsAdapter);
            competitionsViewPager.setCurrentItem(competitionId);

            //Inicialitzem les dades al numero de jornada 0
            for (Competition c : mFilteredCompetitions) {
                // Matchday 0 makes loadData use the aggregated requests, so every competition
                // starts on its aggregated index.
                loadData(c.getSeasonId(), c.getCompetitionId(), 0);
            }

            MatchDaySelectorPicker matchDayPicker = ( MatchDaySelectorPicker ) findViewById(R.id.matchday_picker);
            // The picker is placed 130 dp from the top, converted to pixels for this screen's
            // density.
            matchDayPicker.setTopMargin((int)SystemUtils.dpToPixel(130, this));

            ImageView info = ( ImageView ) findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs e.g. "IN-Information" before opening the info screen.
                    Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Information", getAnalyticsKey()));
                    launchChildActivity(IndexInfoActivity.class);
                }
            });
            ImageView share = ( ImageView ) findViewById(R.id.share);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same position picks both the fragment and the competition. This is
                    // correct because the adapter was built from the same filtered list.
                    int position = competitionsViewPager.getCurrentItem();
                    IndexPlayersFragment fragment = (IndexPlayersFragment)mIndexCompetitionsAdapter.getFragment(position);
                    // In comparator mode a share is sent only when both player names are present.
                    // Otherwise the competition name and the page's matchday are shared.
                    if (fragment.isComparatorSelected()) {
                        String firstPlayerName = fragment.getFirstPlayerNameToCompare();
                        String secondPlayerName = fragment.getSecondPlayerNameToCompare();

                        if (firstPlayerName != null && secondPlayerName != null) {
                            ShareHelper.shareMediacoachIndexComparison(IndexPlayersActivity.this,firstPlayerName,secondPlayerName);
                        }
                    } else {
                        Competition c = mFilteredCompetitions.get(position);
                        String competitionName = c.getName();
                        int matchday = fragment.getMatchDay();
                        ShareHelper.shareMediacoachIndex(IndexPlayersActivity.this, competitionName, matchday);
                    }
                }
            });
        }
    }

    private class MyOnPageSelectedNotifier implements BottomPagerOnPageChangeListener.OnPageSelectedNotifier
    {

        @Override
        public void onPageSelected(int position) {
            // getFragment can return null for a page not yet created, and then nothing below runs.
            mCurrentFragment = (IndexPlayersFragment)mIndexCompetitionsAdapter.getFragment(position);
            if (mCurrentFragment != null) {
                // The picker gets this page's season, competition and matchday, plus the
                // standings' current matchday. Its listener is bound to this page's season and
                // competition, so a pick reloads only this competition.
                initializeMatchDayPicker(mCurrentFragment.getSeason(), mCurrentFragment.getCompetition(),
                        mCurrentFragment.getMatchDay(), true,
                        SecondScreenDataModel.getInstance().getCurrentStandingsMatchDay(
                                mCurrentFragment.getSeason(), mCurrentFragment.getCompetition()),
                        new ChangeMatchDayListener(mCurrentFragment.getSeason(), mCurrentFragment.getCompetition()),
                        mCurrentFragment.getMatchDaySelectorButton(),
                        null, false);
                setPlaceHolder(mCurrentFragment.getPickerPlaceHolder());
                ImageView share = ( ImageView ) findViewById(R.id.share);
                // In comparator mode share shows only with two non-empty names. With one player
                // chosen it is hidden. Outside comparator mode it is always shown.
                if (mCurrentFragment.isComparatorSelected()){
                    if ((!StringUtils.isNullOrEmpty(mCurrentFragment.getFirstPlayerNameToCompare())) &&
                            (!StringUtils.isNullOrEmpty(mCurrentFragment.getSecondPlayerNameToCompare()))) {
                        share.setVisibility(View.VISIBLE);
                    } else {
                        share.setVisibility(View.GONE);
                    }
                } else {
                    share.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches from FeedbackManager before the superclass teardown.
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        MatchDaySelectorPicker matchDayPicker = ( MatchDaySelectorPicker ) findViewById(R.id.matchday_picker);
        // Back first closes an open matchday picker. It leaves the activity only when the picker
        // is closed. Before the splash is done no layout is set, so back just finishes.
        if (matchDayPicker == null) {
            finish();
        } else if (matchDayPicker.isPickerVisible()) {
            matchDayPicker.close();
        } else {
            // The back event is logged only when the activity is really left, not when back just
            // closes the picker.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results reach only the fragment of the last selected page. Before any page is selected
        // they stop here.
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFragment != null)
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Matchday 0 selects the aggregated players request, and any other value selects the
     * per-matchday one. Each call shows the loading indicator, which is hidden when its
     * goalkeepers step responds or a step runs out of retries.
     */
    public void loadData(int season, int competition, int matchday)
    {
        showLoading();
        if(matchday == 0)
        {
            SecondScreenServerInterface.getInstance().
                    sendIndexPlayersAggregated(mActivity,
                            new IndexPlayersReceived(this, "IndexPlayersAggregated", season, competition, matchday),
                            season,
                            competition);
        }
        else
        {
            SecondScreenServerInterface.getInstance().
                    sendIndexPlayersByMatchDay(mActivity,
                            new IndexPlayersReceived(this, "IndexPlayersByMatchDay", season, competition, matchday),
                            season,
                            competition,
                            matchday);
        }
    }

    /**
     * Keyed by competition id, matching the key IndexGoalkeepersReceived uses to find the
     * listener.
     */
    public void registerIndexPlayersListener(int competition, IndexPlayersListener indexPlayersReceivedNotifier) { mIndexPlayersListeners.put(competition, indexPlayersReceivedNotifier); }
    public void unregisterIndexPlayersListener(int competition) { mIndexPlayersListeners.remove(competition); }

    private class ChangeMatchDayListener implements MatchDaySelectorPicker.OnChangeMatchDayListener {

        private final int mCompetition;
        private final int mSeason;

        public ChangeMatchDayListener(int season, int competition)
        {
            mCompetition = competition;
            mSeason = season;
        }

        @Override
        public void onChangeMatchDay(MatchDay matchDay) {
            // A null matchday is ignored. Otherwise it logs a label like "3-12" for competition 3
            // and matchday 12, then reloads that matchday.
            if (matchDay != null) {
                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String
                        .format("%s-MatchDay", getAnalyticsKey()), String.format("%d-%d", mCompetition, matchDay.getMatchDay()));
                loadData(mSeason, mCompetition, matchDay.getMatchDay());
            }
        }

    }

    @Override
    public String getAnalyticsScreen() {
        return getString(R.string.GA_MEDIACOACH_INDEX_SCREEN);
    }

    /**
     * Told only the matchday whose players and goalkeepers requests have both answered.
     */
    public interface IndexPlayersListener
    {
        public void onIndexPlayers(int matchDay);
    }

    /**
     * First step of a load. Each response moves on to the goalkeepers step for the same season,
     * competition and matchday.
     */
    private class IndexPlayersReceived extends SecurizedNotifyResponseReceived
    {
        private final int mSeason;
        private final int mCompetition;
        private final int mMatchDay;
        public IndexPlayersReceived(Context applicationContext, String requestName, int season, int competition, int matchDay) {
            super(IndexPlayersActivity.this.mActivity, requestName, true);
            mSeason = season;
            mCompetition = competition;
            mMatchDay = matchDay;
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable e, Object response) {
            // The goalkeepers request follows on any response, as success is not checked. The
            // matchday again chooses the aggregated or per-matchday variant.
            if (mMatchDay == 0) {
                SecondScreenServerInterface.getInstance().
                        sendIndexGoalkeepersAggregated(mActivity,
                                new IndexGoalkeepersReceived(mActivity, "IndexGoalkeepersAggregated", mSeason, mCompetition, mMatchDay),
                                mSeason,
                                mCompetition);
            } else {
                SecondScreenServerInterface.getInstance().
                        sendIndexGoalkeepersByMatchDay(mActivity,
                                new IndexGoalkeepersReceived(mActivity, "IndexGoalkeepersByMatchDay", mSeason, mCompetition, mMatchDay),
                                mSeason,
                                mCompetition,
                                mMatchDay);
            }
            return false;
        }

        @Override
        public void onRetry() {
            if(mMatchDay == 0) {
                SecondScreenServerInterface.getInstance().
                        sendIndexPlayersAggregated(mActivity,
                                this,
                                mSeason,
                                mCompetition);
            }
            else
            {
                SecondScreenServerInterface.getInstance().
                        sendIndexPlayersByMatchDay(mActivity,
                                this,
                                mSeason,
                                mCompetition,
                                mMatchDay);
            }

        }

        @Override
        public boolean noMoreRetries() {
            // Out of retries, only the indicator is hidden. The goalkeepers step never starts, so
            // no listener is told.
            hideLoading();
            return false;
        }
    }

    /**
     * Second and last step of a load. Its response ends the chain and notifies the competition's
     * listener.
     */
    private class IndexGoalkeepersReceived extends SecurizedNotifyResponseReceived
    {
        private final int mSeason;
        private final int mCompetition;
        private final int mMatchDay;
        public IndexGoalkeepersReceived(Context applicationContext, String requestName, int season, int competition, int matchDay) {
            super(applicationContext, requestName, true);
            mSeason = season;
            mCompetition = competition;
            mMatchDay = matchDay;
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable e, Object response) {
            // The indicator is hidden before notifying. A competition whose listener was
            // unregistered meanwhile gets no call.
            hideLoading();
            IndexPlayersListener ipl = mIndexPlayersListeners.get(mCompetition);
            if(ipl != null)
            {
                ipl.onIndexPlayers(mMatchDay);

            }
            return false;
        }

        @Override
        public void onRetry() {
            // Resends the same goalkeepers request with this callback, keeping its values.
            if(mMatchDay == 0) {
                SecondScreenServerInterface.getInstance().
                        sendIndexGoalkeepersAggregated(mActivity,
                                this,
                                mSeason,
                                mCompetition);
            }
            else
            {
                SecondScreenServerInterface.getInstance().
                        sendIndexGoalkeepersByMatchDay(mActivity,
                                this,
                                mSeason,
                                mCompetition,
                                mMatchDay);
            }

        }

        @Override
        public boolean noMoreRetries()
        {
            // Out of retries, the indicator is hidden and no listener is told.
            hideLoading();
            return false;
        }
    }


}

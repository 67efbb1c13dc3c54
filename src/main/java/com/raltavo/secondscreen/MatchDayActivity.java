/*
 * Runs a swipeable pager of competition pages for the match day screen and keeps a shared
 * match-day picker in step with whichever competition page is selected. onCreate builds the pager
 * only once the data model reports the splash as done. It attaches a page-change listener that
 * records the selected fragment in mCurrentFragment and rebuilds the picker. Picker choices flow
 * back through ChangedMatchDay into that fragment, while fragments call back through the listener
 * interfaces to refresh the selector button, rebuild the picker, or switch the other pages to the
 * same view. Most of these callbacks read mCurrentFragment, so they depend on a page having been
 * selected first.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.BottomPagerOnPageChangeListener;
import com.raltavo.secondscreen.view.BottomPagerView;
import com.raltavo.secondscreen.view.MatchDaySelectorButton;
import com.raltavo.secondscreen.view.MatchDaySelectorPicker;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class MatchDayActivity extends PrimaryActivity implements CompetitionFragment.OnChangeCompetitionView, PrimaryActivity.AnalyticsScreenProvider, ResultsFragment.MatchDayScrollListener, ClassificationFragment.ClassificationMatchDayListener {

    public static final String DEBUG_TAG = MatchDayActivity.class.getSimpleName();

    public static final String ANALYTICS_CATEGORY = "Matchday";
    public static final String ANALYTICS_KEY = "MD";

    private MatchDayCompetitionsAdapter mMatchDayCompetitionsAdapter = null;
    private CompetitionFragment mCurrentFragment = null;

    /**
     * Whether the standings view is active; it starts from the launch intent and is updated
     * whenever any page switches view, so isShowStandings reflects the latest choice.
     */
    private boolean mShowStandings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a finished splash, the content view, adapter and current fragment are all left
        // unset.
        if (SecondScreenDataModel.getInstance().getSplashDone()) {
            setContentView(R.layout.activity_match_day);
            FeedbackManager.getInstance().attachActivity(this);

            // reset saved scrolls
            ResultsFragment.resetPositions();

            Intent intent = getIntent();
            mShowStandings = intent.getBooleanExtra(getString(R.string.ARG_SHOW_STANDINGS), false);
            mMatchDayCompetitionsAdapter = new MatchDayCompetitionsAdapter(this);
            ViewPager viewPager = (ViewPager) findViewById(R.id.competitions);
            BottomPagerView pagerViewBottomLayout = (BottomPagerView) findViewById(R.id.pager_layout);
            // One indicator circle per competition, so the indicator and the adapter are sized
            // from the same model list.
            pagerViewBottomLayout.addCircles(mMatchDayCompetitionsAdapter.getCount());
            viewPager.setAdapter(mMatchDayCompetitionsAdapter);
            // The wrapper listener drives the bottom indicator and also forwards each selected
            // position to MyOnPageSelectedNotifier.
            viewPager.setOnPageChangeListener(new BottomPagerOnPageChangeListener(pagerViewBottomLayout, new MyOnPageSelectedNotifier()));
            // The starting page comes from the intent and defaults to index 0, the first
            // competition.
            viewPager.setCurrentItem(intent.getIntExtra(getString(R.string.ARG_COMPETITION_PAGE), 0));

            setPlaceHolder(findViewById(R.id.matchday_picker_placeholder));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the picker from the current fragment's season, competition and match day. The
     * model's current match day for that competition goes in the slot that initDayPicker fills
     * with the maximum classification match day. Classification mode is set when the fragment's
     * visible child is a ClassificationFragment. mCurrentFragment must already be set.
     */
    public void updatePicker(){
        initializeMatchDayPicker(
                mCurrentFragment.getSeason(),
                mCurrentFragment.getCompetition(),
                mCurrentFragment.getMatchDay(),
                false,
                -1,
                new ChangedMatchDay(),
                SecondScreenDataModel.getInstance().getCurrentMatchDay(mCurrentFragment.getSeason(), mCurrentFragment.getCompetition()),
                mCurrentFragment.getCurrentFragment() instanceof ClassificationFragment);
    }

    @Override
    protected void onDestroy() {
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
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
    public void onBackPressed() {
        // Back first closes an open picker. Only when no picker is shown is the back event logged,
        // as "MD-Back" from the "%s-Back" format and the key "MD", before the default back
        // handling runs.
        if (isMatchDayPickerVisible()) {
            hideMatchDayPicker();
        } else {
            Analytics.getInstance().sendEvent(this, this.getAnalyticsCategory(), String.format("%s-Back", this.getAnalyticsKey()));
            super.onBackPressed();
        }
    }

    public boolean isShowStandings() {
        return mShowStandings;
    }

    @Override
    public void onCompetitionViewChanged(CompetitionFragment fragment, String viewCompetition) {

        // This is an exact, case-sensitive match on "Classification"; any other view name turns
        // standings off.
        mShowStandings = viewCompetition.equals("Classification");

        // The page that reported the change is skipped because it already shows the new view;
        // every other page is told to switch, so all competitions stay on the same view. getItem
        // builds any page not yet created.
        for (int index = 0; index < mMatchDayCompetitionsAdapter.getCount(); index++) {
            CompetitionFragment competitionFragment = (CompetitionFragment) mMatchDayCompetitionsAdapter.getItem(index);
            if (competitionFragment != fragment) {
                competitionFragment.changeCompetitionView(viewCompetition);
            }
        }
    }

    @Override
    public String getAnalyticsScreen() {
        return getString(R.string.GA_COMPETITIONS_SCREEN);
    }

    @Override
    public void onMatchDayChanged() {
        // Looks up the current fragment's match day in the model's map, which is keyed by match
        // day number. Only when both the map and the entry exist is the button updated with that
        // number and its round type; otherwise it is left as it was.
        SparseArray<MatchDay> matchDays = SecondScreenDataModel.getInstance().getMatchDayDate(mCurrentFragment.getSeason(), mCurrentFragment.getCompetition(), false);

        if (matchDays != null) {

            MatchDay matchDay = matchDays.get(mCurrentFragment.getMatchDay());

            if (matchDay != null) {
                // get type round
                int type = SecondScreenDataModel.getInstance().getMatchDayRoundType(mCurrentFragment.getSeason(),
                                                                                    mCurrentFragment.getCompetition(),
                                                                                    matchDay.getMatchDay());
                MatchDaySelectorButton matchDaySelectorButton = (MatchDaySelectorButton) findViewById(R.id.match_day_selector_button);
                matchDaySelectorButton.setMatchDay(mCurrentFragment.getMatchDay(), type);
            }
        }
    }

    @Override
    public void initDayPicker(int matchDay) {
        // The single-argument form always moves the fragment to the given match day and passes -1
        // as the maximum.
        initDayPicker(matchDay, -1, true);
    }

    /**
     * With overrideMatchDay, the fragment is moved first, passing false as the flag, unlike the
     * true used by ChangedMatchDay. Nothing happens while no page has been selected.
     */
    public void initDayPicker(int matchDay, int maxClassificationMatchDay, boolean overrideMatchDay) {
        if (mCurrentFragment != null) {
            if (overrideMatchDay) {
                mCurrentFragment.setMatchDay(matchDay, false);
            }
            initializeMatchDayPicker(
                    mCurrentFragment.getSeason(),
                    mCurrentFragment.getCompetition(),
                    matchDay,
                    false,
                    -1,
                    new ChangedMatchDay(),
                    maxClassificationMatchDay,
                    mCurrentFragment.isClassificationPageSelected());
        }
    }

    @Override
    public void setClassificationDayPicker(int matchDay, int maxMatchDay) {
        // Classification pages only rebound the picker: the fragment's own match day is left as it
        // is, and maxMatchDay is passed through.
        initDayPicker(matchDay, maxMatchDay, false);
    }

    @Override
    public boolean isCompetitionSelected(int competitionId) {
        return mCurrentFragment != null && mCurrentFragment.getCompetition() == competitionId;
    }

    @Override
    public int getSelectedCompetition() {
        ViewPager viewPager = (ViewPager)findViewById(R.id.competitions);
        // Maps the pager index straight to a model competition. This relies on the pages following
        // the order of the model list, which is the order the adapter builds them in.
        return SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(viewPager.getCurrentItem()).getCompetitionId();
    }

    // Listener to notify when the matchDay selected is changed at the MatchDayPickerView
    private class ChangedMatchDay implements MatchDaySelectorPicker.OnChangeMatchDayListener {
        @Override
        public void onChangeMatchDay(MatchDay matchDay) {

            // Picks are ignored when no page is selected or the match day is null.
            if (mCurrentFragment != null && matchDay != null) {

                // For example, competition 3 and match day 12 log the action "MD-MatchDay" with
                // the label "3-12", before the fragment is moved with true as its flag.
                Analytics.getInstance().sendEvent(getBaseContext(),
                                                        MatchDayActivity.this.getAnalyticsCategory(),
                                                        String.format("%s-MatchDay", MatchDayActivity.this.getAnalyticsKey()),
                                                        String.format("%d-%d", mCurrentFragment.getCompetition(), matchDay.getMatchDay()));

                mCurrentFragment.setMatchDay(matchDay.getMatchDay(), true);
            }
        }
    }

    // Listener to notify when the competition selected is changed on the scroll
    private class MyOnPageSelectedNotifier implements BottomPagerOnPageChangeListener.OnPageSelectedNotifier {

        @Override
        public void onPageSelected(int position) {
            Log.d(DEBUG_TAG, "MyOnPageSelectedNotifier.onPageSelected.position = " + position);
            // Goes through the adapter's cache, which creates the fragment on first use, then
            // refreshes the picker for the new competition.
            mCurrentFragment = (CompetitionFragment) mMatchDayCompetitionsAdapter.getItem(position);

            if(mCurrentFragment!=null) {
                updatePicker();
            }
        }
    }
}

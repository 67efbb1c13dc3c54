/*
 * Shows one match's team statistics in a list, with a purchase panel above it that is hidden once
 * access is paid for or free. onCreateView reads the match keys from the hosting activity's intent
 * and uses them to look up both the statistics and the match-day game in the SecondScreenDataModel
 * singleton. It then registers two listeners on the MatchActivity. Billing callbacks rerun
 * updateBillingLayout, and team-stats callbacks reload the adapter. The fields must be filled
 * before updateBillingLayout runs, because it looks up the game with them.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class StatisticsPageFragment extends Fragment {

    /**
     * Each key comes from an intent extra and stays -1 when that extra is absent.
     */
    private int mMatchId;
    private int mSeason;
    private int mCompetition;
    private int mMatchDay;
    private StatisticsMatchAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_page, null);
        mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
        mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
        mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
        mMatchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);

        // This must run after the four keys above are read, because it uses mSeason, mCompetition,
        // mMatchDay and mMatchId to find the game.
        updateBillingLayout(view);

        ((MatchActivity) getActivity()).addOnBillingChangesListener(new BillingChangesListener());

        ListView lv = (ListView) view.findViewById(R.id.statistics_list);
        // The list first shows whatever stats the model already holds; later deliveries arrive
        // through ServicesUpdateReceived.
        mAdapter = new StatisticsMatchAdapter(getActivity());
        lv.setAdapter(mAdapter);

        TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetition, mMatchId);
        mAdapter.setData(teamMatchStats);

        ((MatchActivity) getActivity()).addOnServicesUpdateReceived(new ServicesUpdateReceived());
        return view;
    }

    /**
     * Chooses between hiding the purchase panel and showing it wired for buying. It is also called
     * again from billing callbacks on the existing view, so both branches set visibility
     * explicitly.
     */
    private void updateBillingLayout(View view) {
        boolean premiumFreeAccess = false;
        // If the match day is not cached, premiumFreeAccess stays false and the panel's visibility
        // depends only on the season purchase.
        SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);
        if (games != null) {
            // The match-day SparseArray is keyed by match id, so this picks the game this screen
            // shows.
            Game game = games.get(mMatchId);
            premiumFreeAccess = game.isPremiumFreeAccess();
        }

        // Either a full-season purchase or a game flagged for premium free access is enough to
        // hide the panel.
        if (((MatchActivity) getActivity()).isFullSeasonPurchased() || premiumFreeAccess) {
            view.findViewById(R.id.live_purchase_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.live_purchase_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.video_thumbnail).setOnClickListener(new VideoClickListener());
            Button tv = (Button) view.findViewById(R.id.button_purchase);
            tv.setOnClickListener(new BuyClickListener());

            // A null price leaves the button's layout text unchanged; otherwise the buy label gets
            // the price appended after a space.
            String price = ((MatchActivity) getActivity()).getPrice();
            if (price != null) {
                tv.setText(getString(R.string.kInAppsBuy) + " " + price);
            }
        }
    }

    /**
     * Only the team-stats callback matters here; the other callbacks are left empty because this
     * page shows nothing else.
     */
    private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived {

        @Override
        public void onTeamsMatchStatsReceived() {
            // Rereads from the model with the same keys instead of taking data from the callback.
            TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetition, mMatchId);
            mAdapter.setData(teamMatchStats);
        }

        @Override
        public void onPregameStatsReceived() {
        }

        @Override
        public void onGameStateReceived() {
        }

        @Override
        public void onTopFiveReceived() {
        }
    }

    /**
     * Logs an analytics event, then opens the fullscreen video screen. The action name joins the
     * activity's analytics key with a fixed suffix, so a key "K" gives "K-InApp-StatisticsVideo".
     */
    private class VideoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PrimaryActivity activity = (PrimaryActivity) getActivity();
            Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(), String.format("%s-InApp-StatisticsVideo", activity.getAnalyticsKey()));
            Intent i = new Intent(v.getContext(), FullscreenVideoActivity.class);
            v.getContext().startActivity(i);
        }
    }

    /**
     * The purchase flow itself is handled by MatchActivity.buy.
     */
    private class BuyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ((MatchActivity) getActivity()).buy();
        }
    }

    /**
     * Both callbacks redraw the panel. getView is null when the fragment has no view, so the null
     * check avoids touching a layout that does not exist.
     */
    private class BillingChangesListener implements PrimaryActivity.OnBillingChangesListener {

        @Override
        public void onSeasonPurchased() {
            View view = getView();
            if (view != null) {
                updateBillingLayout(view);
            }
        }

        @Override
        public void onPriceUpdated() {
            View view = getView();
            if (view != null) {
                updateBillingLayout(view);
            }
        }
    }
}

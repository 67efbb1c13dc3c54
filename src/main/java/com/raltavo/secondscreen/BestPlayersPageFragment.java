/*
 * Shows the top-five player statistics for one match in a list, with a purchase panel over them
 * unless the full season is bought or the game grants free premium access. The match keys (match,
 * season, competition, match day) are read from the hosting activity's intent when the view is
 * created, and every later lookup in the SecondScreenDataModel singleton uses them. The fragment
 * registers billing and services-update listeners on the hosting MatchActivity. Billing changes
 * re-run the panel check, while game-state and top-five updates reload both data sets into the
 * adapter.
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
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.MatchTopFiveStats;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class BestPlayersPageFragment extends Fragment {
    /**
     * Lookup keys read from the activity intent; each stays -1 when its extra is absent.
     */
    protected int mMatchId;
    protected int mSeason;
    protected int mCompetition;
    private int mMatchDay;
    /**
     * Fed with the top-five stats and the game state together, never with one alone.
     */
    private PlayerStatsAdapter mAdapter;
    /**
     * Kept so that onDestroyView can unregister the same instance it registered.
     */
    private ServicesUpdateReceived mServicesUpdateReceived;

    public BestPlayersPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_best_players, null);

        // Extras are read again on every view creation, so a recreated view uses the activity's
        // current intent.
        mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
        mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
        mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
        mMatchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);

        // Must run after the four keys above are set, because the panel decision looks up the game
        // by season, competition, match day and match id.
        updateBillingLayout(view);

        MatchActivity activity = (MatchActivity) getActivity();
        // A new billing listener is added on every view creation; it checks getView() for null, so
        // callbacks that arrive while no view exists do nothing.
        activity.addOnBillingChangesListener(new BillingChangesListener());

        ListView listView = (ListView) view.findViewById(R.id.best_players_list);
        mAdapter = new PlayerStatsAdapter(getActivity());
        listView.setAdapter(mAdapter);

        // Initial fill from whatever the model already holds; later changes arrive through
        // ServicesUpdateReceived.
        GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
        MatchTopFiveStats matchTopFive = SecondScreenDataModel.getInstance().getTopFive(mSeason, mCompetition, mMatchId);
        mAdapter.setData(matchTopFive, gameState);

        mServicesUpdateReceived = new ServicesUpdateReceived();
        activity.addOnServicesUpdateReceived(mServicesUpdateReceived);

        return view;
    }

    @Override
    public void onDestroyView() {
        MatchActivity activity = (MatchActivity) getActivity();
        // Unregistered before the view goes away, so game-state and top-five updates stop reaching
        // this fragment's adapter.
        activity.removeOnServicesUpdateReceived(mServicesUpdateReceived);
        mServicesUpdateReceived = null;
        super.onDestroyView();
    }

    private void updateBillingLayout(View view) {
        boolean premiumFreeAccess = false;
        // When the model has no games for this match day, premiumFreeAccess stays false and the
        // decision rests on the season purchase alone.
        SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);

        if (games != null) {
            Game game = games.get(mMatchId);

            premiumFreeAccess = game.isPremiumFreeAccess();
        }

        // Example: season not purchased and no free access shows the panel; if either one is true,
        // the panel is hidden.
        if (!((MatchActivity) getActivity()).isFullSeasonPurchased() && !premiumFreeAccess) {
            view.findViewById(R.id.live_purchase_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.video_thumbnail).setOnClickListener(new VideoClickListener());
            Button purchaseButton = (Button) view.findViewById(R.id.button_purchase);
            purchaseButton.setOnClickListener(new BuyClickListener());

            // Without a known price the button keeps its layout text; onPriceUpdated re-runs this
            // method so the price is added once it is available.
            String price = ((MatchActivity) getActivity()).getPrice();
            if (price != null) {
                purchaseButton.setText(getString(R.string.kInAppsBuy) + " " + price);
            }
        }
        else {
            view.findViewById(R.id.live_purchase_layout).setVisibility(View.GONE);
        }
    }

    private class VideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PrimaryActivity activity = (PrimaryActivity) getActivity();
            // The event label is built from the activity's analytics key, so a key "K" gives
            // "K-InApp-Top5Video".
            Analytics.getInstance().sendEvent(
                    activity,
                    activity.getAnalyticsCategory(),
                    String.format("%s-InApp-Top5Video",
                            activity.getAnalyticsKey()));

            Intent i = new Intent(v.getContext(), FullscreenVideoActivity.class);
            v.getContext().startActivity(i);
        }
    }

    private class BuyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            ((MatchActivity) getActivity()).buy();
        }
    }

    private class BillingChangesListener implements PrimaryActivity.OnBillingChangesListener{
        @Override
        public void onSeasonPurchased() {
            View view = BestPlayersPageFragment.this.getView();

            if (view != null) {
                updateBillingLayout(view);
            }
        }

        @Override
        public void onPriceUpdated() {
            View view = BestPlayersPageFragment.this.getView();

            if (view != null) {
                updateBillingLayout(view);
            }
        }
    }

    /**
     * Both the game-state and the top-five callbacks reload both values, because the adapter
     * always takes them as a pair.
     */
    private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived {
        @Override
        public void onGameStateReceived() {
            GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
            MatchTopFiveStats matchTopFive = SecondScreenDataModel.getInstance().getTopFive(mSeason, mCompetition, mMatchId);
            mAdapter.setData(matchTopFive, gameState);
        }

        @Override
        public void onTopFiveReceived() {
            GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
            MatchTopFiveStats matchTopFive = SecondScreenDataModel.getInstance().getTopFive(mSeason, mCompetition, mMatchId);
            mAdapter.setData(matchTopFive, gameState);
        }

        @Override
        public void onTeamsMatchStatsReceived() {
            // Do nothing
        }

        @Override
        public void onPregameStatsReceived() {
            // Do nothing
        }
    }
}

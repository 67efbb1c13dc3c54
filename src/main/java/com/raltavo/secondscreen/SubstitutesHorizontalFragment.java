/*
 * Shows the home and away substitutes in two side-by-side lists. Each list has its own
 * SubstitutesHorizontalAdapter, filled from the cached game state. Both lists are refreshed
 * whenever the hosting MatchActivity or VirtualArenaActivity reports a new game state. A tapped
 * row is resolved to a team and player and passed to an optional selection listener set by
 * setPlayerSelectionListener.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavo.secondscreen.data.GameState;

public class SubstitutesHorizontalFragment extends Fragment {

    /**
     * The match keys come from the hosting activity's intent and stay -1 when an extra is absent;
     * every model lookup in this fragment uses them.
     */
    protected int mMatchId;
    protected int mSeason;
    protected int mCompetition;
    private SubstitutesHorizontalAdapter mHomeAdapter;
    private SubstitutesHorizontalAdapter mAwayAdapter;
    /**
     * Set from outside after creation; while it is null, row taps do nothing.
     */
    private FieldFragment.PlayerSelectionListener mSelectionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_substitutes_horizontal, null);
        mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
        mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
        mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);

        mHomeAdapter = new SubstitutesHorizontalAdapter(getActivity());
        ListView homeLv = (ListView) view.findViewById(R.id.home_substitutes_list);
        // Each click listener is bound to its own list's adapter, so a position maps to a row of
        // the list that was tapped.
        homeLv.setOnItemClickListener(new OnPlayerClickListener(mHomeAdapter));
        homeLv.setAdapter(mHomeAdapter);

        mAwayAdapter = new SubstitutesHorizontalAdapter(getActivity());
        ListView awayLv = (ListView) view.findViewById(R.id.away_substitutes_list);
        awayLv.setOnItemClickListener(new OnPlayerClickListener(mAwayAdapter));
        awayLv.setAdapter(mAwayAdapter);

        // The home and away adapters receive the two TeamData halves of the same cached game
        // state.
        GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
        mHomeAdapter.setData(gameState.getHome());
        mAwayAdapter.setData(gameState.getAway());

        Activity activity = getActivity();
        // The listener is registered only with these two activity types; in any other host the
        // lists keep their first data and never refresh.
        if (activity instanceof MatchActivity) {
            ((MatchActivity) activity).addOnServicesUpdateReceived(new ServicesUpdateReceived());
        } else if (activity instanceof VirtualArenaActivity) {
            ((VirtualArenaActivity) activity).addOnServicesUpdateReceived(new ServicesUpdateReceived());
        }
        return view;
    }

    public void setPlayerSelectionListener(FieldFragment.PlayerSelectionListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    /**
     * Implements both activities' callback interfaces so one class can register with either host.
     * Only game-state updates are handled.
     */
    private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived, VirtualArenaActivity.OnServicesUpdateReceived {

        @Override
        public void onTeamsMatchStatsReceived() {
        }

        @Override
        public void onPregameStatsReceived() {
        }

        /**
         * Reloads both lists from the model with the same keys each time a game state arrives.
         */
        @Override
        public void onGameStateReceived() {
            GameState gameState =  SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
            mHomeAdapter.setData(gameState.getHome());
            mAwayAdapter.setData(gameState.getAway());
        }

        @Override
        public void onTopFiveReceived() {
        }
    }

    /**
     * Maps a tapped row to a team and player for the selection listener.
     */
    private class OnPlayerClickListener implements AdapterView.OnItemClickListener {

        private final Adapter mAdapter;

        private OnPlayerClickListener(Adapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mSelectionListener != null) {
                SubstitutesHorizontalAdapter.Sub player = (SubstitutesHorizontalAdapter.Sub) mAdapter.getItem(position);

                GameState game = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);

                // The team is found by comparing the row's team id with the home and away ids of
                // the current game state. If it matches neither, no callback is made.
                int selectedTeamId = player.getTeam().getTeamId();
                if (game.getHome().getTeamId() == selectedTeamId) {
                    // The player reported is the one who came on when the row has a substitution,
                    // and otherwise the substitute listed in the row.
                    mSelectionListener.onPlayerSelected(game.getHome(), player.getSubOld() != null ? player.getSubOld(
                    ) : player.getSubCurrent());
                } else if (game.getAway().getTeamId() == selectedTeamId) {
                    mSelectionListener.onPlayerSelected(game.getAway(), player.getSubOld() != null ? player.getSubOld(
                    ) : player.getSubCurrent());
                }
            }
        }
    }
}

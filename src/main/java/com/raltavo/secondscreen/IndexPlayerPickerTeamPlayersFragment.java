package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.view.SecondaryActivity;

import java.util.ArrayList;

/**
* Fragment for one player picker squad list page:
* lists the players of a team grouped by position.
*
*/

public class IndexPlayerPickerTeamPlayersFragment extends Fragment {
    private final static int NOT_FOUND = -1;

    public interface PlayerSelectionListener {
        void onPlayerSelected();
    }

    private IndexPlayerPickerTeamPlayersListAdapter mAdapter;

    private int mCompetition;
    private int mTeamId;
    private int mSeason;
    private PlayerSelectionListener mSelectionListener;
    /**
     * These hold the ids of the players already in the comparator, or NOT_FOUND when a side is
     * empty.
     */
    private int mLeftPlayerID = NOT_FOUND, mRightPlayerID = NOT_FOUND;

    /**
     * Stays NOT_FOUND until a row is clicked. getSelectedPlayer returns it unchanged.
     */
    private int mSelectedPlayerId = NOT_FOUND;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_team_squad_page, null);

        Bundle args = getArguments();
        mCompetition = args.getInt(getString(R.string.ARG_COMPETITION), NOT_FOUND);
        mSeason = args.getInt(getString(R.string.ARG_SEASON), NOT_FOUND);
        mTeamId = args.getInt(getString(R.string.ARG_TEAM_ID), NOT_FOUND);

        //players already chosen in the comparator, left out of the list
        mLeftPlayerID = args.getInt(getString(R.string.ARG_COMPARATOR_LEFT_PLAYER_ID), NOT_FOUND);
        mRightPlayerID = args.getInt(getString(R.string.ARG_COMPARATOR_RIGHT_PLAYER_ID), NOT_FOUND);

        ListView list = (ListView) fragmentView.findViewById(R.id.team_lineup_list);
        mAdapter = new IndexPlayerPickerTeamPlayersListAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new PlayerClickListener());

        // Goalkeepers are added before the other players. The adapter's sort is stable, so this
        // order is kept within one position.
        ArrayList<IndexPlayer> indexPlayersList = new ArrayList<IndexPlayer>();
        ArrayList<IndexPlayer> indexPlayersListCallback = new ArrayList<IndexPlayer>();

        indexPlayersList.addAll(SecondScreenDataModel.getInstance().getIndexGoalkeepersAggregated(mCompetition));
        indexPlayersList.addAll(SecondScreenDataModel.getInstance().getIndexPlayersAggregated(mCompetition));
        for( IndexPlayer pl : indexPlayersList) {
            // Keeps only the requested team. getTeamId() must not be null, since it is unboxed
            // here.
            if(pl.getTeamId().intValue() == mTeamId)
                indexPlayersListCallback.add(pl);
        }

        // Cached players of the team are shown at once. The squad is requested from the server
        // only when none are cached.
        if (indexPlayersListCallback != null && indexPlayersListCallback.size() > 0) {
            showData(fragmentView, indexPlayersListCallback);
        } else {
            // show loading
            ((SecondaryActivity)getActivity()).showLoading();
            NotifyResponseReceived responseReceived = new TeamPlayersResponseReceived(getActivity(), "Players");
            //load data
            SecondScreenServerInterface.getInstance().sendTeamSquad(getActivity(), mSeason, mCompetition, mTeamId, responseReceived);
        }

        return fragmentView;
    }

    /**
     * Only a host that implements PlayerSelectionListener is recorded. Item clicks call the
     * listener without a null check, so the host must implement it.
     */
    @Override
    public void onAttach(Activity activity){
        if(activity instanceof PlayerSelectionListener){
            mSelectionListener = (PlayerSelectionListener)activity;
        }
        super.onAttach(activity);
    }

    private void showData(View fragmentView, ArrayList<IndexPlayer> indexPlayersList) {
        mAdapter.setData(indexPlayersList, mLeftPlayerID, mRightPlayerID, mTeamId);
        View noData = fragmentView.findViewById(R.id.no_data);
        noData.setVisibility(View.GONE);
        View lineupView = fragmentView.findViewById(R.id.team_lineup_list);
        lineupView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without the fragment view, because getView() is null before onCreateView and
     * after the view is destroyed.
     */
    private void showNoData() {
        View v = getView();
        if (v == null) {
            return;
        }
        v.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        v.findViewById(R.id.team_lineup_list).setVisibility(View.GONE);
    }


    /**
     * Used in {@link IndexPlayerPickerTeamPlayersActivity} to know which player the user selected
     * to be added in comparator
     * @return the id of the selected player
     */
    public int getSelectedPlayer(){
        return mSelectedPlayerId;
    }

    /*
     * Handles the team squad response and fills the player list
     */
    private class TeamPlayersResponseReceived extends SecurizedNotifyResponseReceived
    {
        public TeamPlayersResponseReceived(Context context, String key)
        {
            super(context, key);
        }

        /**
         * Re-reads the aggregated lists from the data model and filters them by team, as
         * onCreateView does. The loader is hidden before either outcome is handled. Returns false,
         * or true without doing anything once the fragment is detached.
         */
        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object data)
        {
            if (getActivity() == null) {
                return true;
            }

            ((SecondaryActivity)getActivity()).hideLoading();

            if(success){
                ArrayList<IndexPlayer> indexPlayersListCallback = new ArrayList<IndexPlayer>();
                ArrayList<IndexPlayer> allIndexPlayersList = new ArrayList<IndexPlayer>(SecondScreenDataModel.getInstance().getIndexGoalkeepersAggregated(mCompetition));

                allIndexPlayersList.addAll(SecondScreenDataModel.getInstance().getIndexPlayersAggregated(mCompetition));
                for( IndexPlayer pl : allIndexPlayersList) {
                    if(pl.getTeamId().intValue() == mTeamId)
                        indexPlayersListCallback.add(pl);
                }

                if(indexPlayersListCallback != null && indexPlayersListCallback.size() > 0){
                    //show the list and hide the no data view
                    View fragmentView = getView();
                    showData(fragmentView, indexPlayersListCallback);
                }
                else{
                    showNoData();
                }
            }else{
                // Handle error
                showNoData();
            }
            return false;
        }

        /**
         * Resends the same request with this handler, so further retries and the final outcome
         * come back here.
         */
        @Override
        public void onRetry()
        {
            //retry to load team squad
            SecondScreenServerInterface.getInstance().sendTeamSquad(getActivity(), mSeason, mCompetition, mTeamId, this);
        }

        /**
         * Once the last retry fails, the no-data view replaces the list.
         */
        @Override
        public boolean noMoreRetries()
        {
            showNoData();

            return false;
        }
    }

    private class PlayerClickListener implements android.widget.AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Remember the selected player
            IndexPlayer player = mAdapter.getPlayer(i);
            // i is the list row index, with header rows included.
            mSelectedPlayerId = player.getId().intValue();

            // The adapter marks the checkbox by row index, so the same i is passed on.
            mAdapter.setSelectedPosition(i);

            //notify the activity about the player click change

            mSelectionListener.onPlayerSelected();
        }
    }
}

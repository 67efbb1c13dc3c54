/*
 * Shows the index player list for one competition's current index matchday, with the competition
 * logo and a matchday label. onCreate reads the season and competition from the arguments and asks
 * the shared data model for the current index matchday. onCreateView then builds an expandable
 * list over an empty adapter, shows loading and requests the players. Each response handler
 * carries its own season, competition and matchday, so its retries and results follow the request
 * it was made for, even if loadData is later called with other values. On success the handler
 * reads the players from the data model into the adapter and reveals the list.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.Locale;

public class HomeIndexPageFragment extends Fragment {

    public static final String DEBUG_TAG = HomeIndexPageFragment.class.getSimpleName();
    public static final int NONE = -1;
    private IndexPlayerListAdapter mIndexPlayerListAdapter;
    /**
     * Zero only until onCreate overwrites them from the arguments and the data model.
     */
    private int mSeason = 0;
    private int mCompetition = 0;
    private int mIndexMatchDay = 0;
    private SecondScreenImageLoader mImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSeason = getArguments().getInt(getString(R.string.ARG_SEASON));
        mCompetition = getArguments().getInt(getString(R.string.ARG_COMPETITION));
        // Computed once in onCreate, so the shown matchday stays fixed for the life of this
        // instance.
        mIndexMatchDay = SecondScreenDataModel.getInstance().getCurrentIndexMatchDay(mSeason, mCompetition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_index_page, null);

        AnimatedExpandableListView list = (AnimatedExpandableListView) view.findViewById(R.id.players_list);
        // Starts without data; setData fills it when the players reply succeeds.
        mIndexPlayerListAdapter = new IndexPlayerListAdapter(getActivity(), null);
        mIndexPlayerListAdapter.expandItems(false);
        list.setAdapter(mIndexPlayerListAdapter);
        mImageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));

        AsyncImageView competitionImageView = (AsyncImageView)view.findViewById(R.id.competition_logo);
        mImageLoader.loadCompetition(competitionImageView, mCompetition, SecondScreenImageLoader.ImageQuality.MediumQuality);

        TextView tv = (TextView) view.findViewById(R.id.home_index_match_day);
        // Locale.US keeps the matchday number formatted with Western digits whatever the device
        // locale.
        tv.setText(String.format(Locale.US, getString(R.string.kIPhoneJornadaSeparatorNumber), mIndexMatchDay));

        showNoData();
        // Hides the main content until a successful reply calls hideLoading.
        showLoading(view);
        loadData(mSeason, mCompetition, mIndexMatchDay);

        return view;
    }
    
    /**
     * Loading and main content are shown alternately, never both.
     */
    private void showLoading(View v) {
        v.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        v.findViewById(R.id.main_content).setVisibility(View.GONE);
    }
    
    private void hideLoading(View v) {
        v.findViewById(R.id.loading).setVisibility(View.GONE);
        v.findViewById(R.id.main_content).setVisibility(View.VISIBLE);
    }

    /**
     * Each call creates a new handler holding these values, so several requests for different
     * matchdays can be in flight at once.
     */
    public void loadData(int season, int competition, int matchDay) {
        SecondScreenServerInterface.getInstance().sendIndexPlayersByMatchDay(getActivity(), new IndexPlayersReceived(getActivity(),
                "IndexPlayersByMatchDay", season, competition, matchDay), season, competition, matchDay);
    }

    private void showData() {
        View v = getView();
        if (v != null) {
            v.findViewById(R.id.players_list).setVisibility(View.VISIBLE);
            v.findViewById(R.id.no_data).setVisibility(View.GONE);
        }
    }

    private void showNoData() {
        View v = getView();
        if (v != null) {
            v.findViewById(R.id.players_list).setVisibility(View.GONE);
            v.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }

    private class IndexPlayersReceived extends SecurizedNotifyResponseReceived {
        private final int mSeason;
        private final int mCompetition;
        private final int mMatchDay;

        public IndexPlayersReceived(Context c, String apiString, int season, int competition, int matchDay) {
            super(getActivity(), apiString, true);
            mSeason = season;
            mCompetition = competition;
            mMatchDay = matchDay;
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object errorInfo) {
            // On failure nothing changes, and the loading indicator stays as it was.
            if (success) {
                View view = getView();
                if (view != null) {
                    hideLoading(view);
                }
                // The lookup is keyed only by competition and matchday; the season is not passed.
                ArrayList<IndexPlayer> data = SecondScreenDataModel.getInstance().getIndexPlayersByMatchDay(mCompetition, mMatchDay);
                mIndexPlayerListAdapter.setData(mMatchDay, data);
                showData();
            }
            return true;
        }

        @Override
        public void onRetry() {
            // Re-sends with the same parameters and this same handler, so the retry reply is
            // handled the same way.
            SecondScreenServerInterface.getInstance().sendIndexPlayersByMatchDay(getActivity(), this, mSeason, mCompetition, mMatchDay);
        }

        @Override
        public boolean noMoreRetries() {
            return true;
        }
    }
}

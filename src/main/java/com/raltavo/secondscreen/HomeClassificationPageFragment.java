/*
 * Shows the top of a competition's standings for one matchday: a competition logo, the three
 * leading teams with their points, and the whole table split into two halves for a list adapter.
 * onCreateView reads the season and competition from the arguments, asks the shared data model for
 * the current standings matchday, then sends a matchday info request. The nested response handler
 * reads the standings back from the data model and fills the view, or shows a no-data text on
 * failure, on missing standings or when retries run out. The ids live in fields so they persist
 * across view re-creations of the same instance.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;

import java.util.List;

public class HomeClassificationPageFragment extends Fragment {

    /**
     * -1 means "not read yet"; once set, later calls to onCreateView keep the stored value instead
     * of reading again.
     */
    private int mSeason = -1;
    private int mCompetition = -1;
    private int mMatchDay = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_classification_page, null);

        if (mSeason == -1) {
            mSeason = getArguments().getInt(getString(R.string.ARG_SEASON));
        }
        if (mCompetition == -1) {
            mCompetition = getArguments().getInt(getString(R.string.ARG_COMPETITION));
        }
        if (mMatchDay == -1) {
            // The matchday is derived only once per instance, so a re-created view keeps asking
            // for the same matchday.
            mMatchDay = SecondScreenDataModel.getInstance().getCurrentStandingsMatchDay(mSeason, mCompetition);
        }

        // Competition Logo
        SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
        imageLoader.loadCompetition((AsyncImageView) v.findViewById(R.id.competition_logo), mCompetition, SecondScreenImageLoader.ImageQuality.MediumQuality);

        // Matchday info
        showLoading(v);
        // The reply arrives later, so the handler looks the view up again instead of holding v.
        SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, mMatchDay,
                new MatchDayInfoResponseReceived(getActivity()));

        return v;
    }

    private void showLoading(View v) {
        v.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    private void hideLoading(View v) {
        v.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    public int getMatchDay() {
        return mMatchDay;
    }

    /**
     * Handles the MatchDayInfo reply and its retries, always using the fragment's current season,
     * competition and matchday fields.
     */
    private class MatchDayInfoResponseReceived extends SecurizedNotifyResponseReceived {
        public MatchDayInfoResponseReceived(Context c) {
            super(c, "MatchDayInfo");
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object errorInfo) {
            // getView() is null once the view is destroyed; in that case no view is touched.
            View v = getView();

            if (v != null) {

                // Stays false on a failed request or on missing standings, which sends both cases
                // to the no-data block below.
                boolean dataAvailable = false;

                hideLoading(v);
                if (success) {

                    List<StandingPosition> splist = SecondScreenDataModel.getInstance().getMatchDayStandings(mSeason, mCompetition, mMatchDay);

                    if (splist != null) {

                        dataAvailable = true;
                        v.findViewById(R.id.data).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.no_data_text).setVisibility(View.GONE);

                        // Needs at least three standings entries, one for each podium slot.
                        StandingPosition first = splist.get(0);
                        StandingPosition second = splist.get(1);
                        StandingPosition third = splist.get(2);

                        SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
                        imageLoader.loadTeamCrest((AsyncImageView) v.findViewById(R.id.leader_badge), first.getTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality);

                        ((TextView) v.findViewById(R.id.first_team_name)).setText(first.getTeam().getShortName());
                        ((TextView) v.findViewById(R.id.first_team_points)).setText(String.valueOf(first.getPoints()));
                        ((TextView) v.findViewById(R.id.second_team_name)).setText(second.getTeam().getShortName());
                        ((TextView) v.findViewById(R.id.second_team_points)).setText(String.valueOf(second.getPoints()));
                        ((TextView) v.findViewById(R.id.third_team_name)).setText(third.getTeam().getShortName());
                        ((TextView) v.findViewById(R.id.third_team_points)).setText(String.valueOf(third.getPoints()));

                        // Splits the table in two, with the first half taking the extra row on odd
                        // counts: 20 rows give firstNumber 10, sections 0-9 and 10-19; 19 rows
                        // give firstNumber 10, sections 0-9 and 10-18.
                        int rowCount = splist.size();
                        int firstIndex = 0;
                        int firstNumber = 0;
                        if (rowCount % 2 == 0) {
                            firstNumber = rowCount / 2;
                        } else {
                            firstNumber = (rowCount / 2) + 1;
                        }
                        int secondIndex = firstNumber;

                        // subList returns views over splist, so both sections read the same
                        // standings objects.
                        List<StandingPosition> firstSection = splist.subList(firstIndex, firstNumber);
                        List<StandingPosition> secondSection = splist.subList(secondIndex, rowCount);

                        ListView list = (ListView)v.findViewById(R.id.first_list);
                        // One list shows both halves, handed to the adapter together with the
                        // competition id.
                        list.setAdapter(new HomeClassificationListAdapter(firstSection, secondSection, mCompetition));
                    } else {
                        v.findViewById(R.id.data).setVisibility(View.GONE);
                        v.findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
                    }
                }

                // Also covers a failed request, where the success branch never ran.
                if (!dataAvailable) {

                    v.findViewById(R.id.data).setVisibility(View.GONE);
                    v.findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
                }
            }

            return true;
        }

        /**
         * Shows loading again and re-sends the same request with this same handler, so the reply
         * lands here again.
         */
        @Override
        public void onRetry() {
            View v = getView();
            if (v != null) {
                showLoading(v);
            }
            SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, mMatchDay, this);
        }

        @Override
        public boolean noMoreRetries() {
            View v = getView();
            if (v != null) {
                v.findViewById(R.id.data).setVisibility(View.GONE);
                v.findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
            }
            return true;
        }
    }
}

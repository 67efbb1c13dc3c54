/*
 * Shows the teams of one competition as a list under that competition's logo, and hands a tapped
 * team to the hosting activity so it can open that team's players for picking. The list is built
 * in onCreateView when the competition comes in the arguments, or by setCompetition once the view
 * exists. Season and the left and right player ids are only stored, and are read when a team is
 * clicked. They go to the activity together with the team's short name and id. The hosting
 * activity must be a SecondaryActivity, because the click handler casts to it.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.SecondaryActivity;

import java.util.List;

public class IndexPlayerPickerTeamsListFragment extends Fragment {

    /**
     * Season and competition hold -1 while unset. Competition -1 keeps the list unbuilt.
     */
    private int mSeason;
    private int mCompetition;
    /**
     * Ids of the players already picked for the left and right side of a comparison, forwarded
     * unchanged on every team click, -1 when none was set since the view was created.
     */
    private int mLeftPlayerID;
    private int mRightPlayerID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container, savedInstanceState);
        View retValue = inflater.inflate(R.layout.fragment_teams_competition, null);
        // Season and competition come from the arguments when a pager adapter creates this page,
        // and the list is filled at once. The player ids, and without arguments season and
        // competition too, are reset to -1 each time the view is created and must be set afterwards.
        Bundle args = getArguments();
        mSeason = args != null ? args.getInt(getString(R.string.ARG_SEASON), -1) : -1;
        mCompetition = args != null ? args.getInt(getString(R.string.ARG_COMPETITION), -1) : -1;
        mLeftPlayerID = -1;
        mRightPlayerID = -1;
        // Only the competition gates the build, because updateView reads no other field. Season
        // may still be -1 here.
        if(mCompetition != -1)
        {
            updateView(retValue);
        }
        return retValue;
    }

    /**
     * With a view, the list and logo are rebuilt at once for the new competition. Without one the
     * value is only stored.
     */
    public void setCompetition(int competition)
    {
        mCompetition = competition;
        View competitionFragment = getView();
        if(competitionFragment!=null)
        {
            updateView(competitionFragment);
        }
    }

    /**
     * Not used to build the list, so no refresh is needed. It only reaches the activity through a
     * team click.
     */
    public void setSeason(int season) {mSeason = season;}

    public void setRightPlayerId(int playerID)
    {
        mRightPlayerID = playerID;
    }

    public void setLeftPlayerId(int playerId)
    {
        mLeftPlayerID = playerId;
    }

    /**
     * Reads the competition's teams from the shared data model, loads the competition logo at
     * medium quality, and installs a new adapter and click listener on each call.
     */
    private void updateView(View retValue)
    {
        SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
        List<Team> teamsList = ssdm.getTeamsList(mCompetition);

        SecondScreenImageLoader ssil = new SecondScreenImageLoader(getString(R.string.image_sufix));
        AsyncImageView logoCompetitio = (AsyncImageView) retValue.findViewById(R.id.team_competition_logo);
        ssil.loadCompetition(logoCompetitio, mCompetition, SecondScreenImageLoader.ImageQuality.MediumQuality);

        ListView teamsCompetitionsList = (ListView) retValue.findViewById(R.id.team_competition_list);

        ListAdapter teamsListAdapter = new TeamsCompetitionsListAdapter(getActivity(), teamsList);
        teamsCompetitionsList.setOnItemClickListener(new TeamItemClickListener());
        teamsCompetitionsList.setAdapter(teamsListAdapter);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Reads the clicked team from the list's current adapter instead of a stored list, so it
     * follows each rebuild done by updateView.
     */
    private class TeamItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            TeamsCompetitionsListAdapter tcla = (TeamsCompetitionsListAdapter)parent.getAdapter();
            Team team = (Team)tcla.getItem(position);
            ((SecondaryActivity) getActivity()).
                    launchPlayerPickerTeamPlayersActivityForResult(team.getShortName(),
                            mSeason,
                            mCompetition,
                            team.getTeamId(),
                            mLeftPlayerID,
                            mRightPlayerID);
        }
    }

}

/*
 * Hosts the squad list of one team and hands the player the user picks back to the activity that
 * started it. onCreate reads competition, season and team id from the launching intent's extras
 * and shows the team name. It then adds the list fragment, giving it that same extras bundle as
 * its arguments. When a row is tapped, the fragment calls onPlayerSelected through
 * PlayerSelectionListener, which enables the done button. Tapping done reads the selected id from
 * the fragment, sets it with the three context ids as a RESULT_OK intent, and finishes.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.raltavo.secondscreen.view.SecondaryActivity;

public class IndexPlayerPickerTeamPlayersActivity extends SecondaryActivity implements IndexPlayerPickerTeamPlayersFragment.PlayerSelectionListener {
    /**
     * Default for any id extra missing from the launching intent.
     */
    private static final int NOT_FOUND = -1;
    private IndexPlayerPickerTeamPlayersFragment mSelectionProvider;

    private int mCompetition;
    private int mTeamId;
    private int mSeason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_picker_team_players);
        hideTitleBar();

        TextView doneButton = (TextView)findViewById(R.id.done_button);
        doneButton.setOnClickListener(new DoneBtnClickListener());

        Intent intent = getIntent();

        Bundle args = intent.getExtras();

        mCompetition = args.getInt(getString(R.string.ARG_COMPETITION), NOT_FOUND);
        mSeason = args.getInt(getString(R.string.ARG_SEASON), NOT_FOUND);
        mTeamId = args.getInt(getString(R.string.ARG_TEAM_ID), NOT_FOUND);

        String teamName = args.getString(getString(R.string.ARG_TEAM_NAME));
        TextView teamNameText = (TextView)findViewById(R.id.teamName);
        teamNameText.setText(teamName);

        IndexPlayerPickerTeamPlayersFragment fragment = new IndexPlayerPickerTeamPlayersFragment();
        mSelectionProvider = fragment;
        // The whole extras bundle is passed on, so the fragment also sees the comparator's left
        // and right player ids it needs to leave those players out.
        fragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    private class DoneBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(mSelectionProvider != null){
                // Is -1 if no row was tapped yet, because the fragment's selected id starts at its
                // own NOT_FOUND.
                int playerId = mSelectionProvider.getSelectedPlayer();

                //return the selected player
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.ARG_PLAYER_ID), playerId);
                // Competition, team and season are echoed back so the caller receives the pick
                // with its context.
                bundle.putInt(getString(R.string.ARG_COMPETITION), mCompetition);
                bundle.putInt(getString(R.string.ARG_TEAM_ID), mTeamId);
                bundle.putInt(getString(R.string.ARG_SEASON), mSeason);
                Intent orgIntent = new Intent();
                orgIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, orgIntent);

                //close the activity and return to comparator
                finish();
            }
        }
    }

    @Override
    public String getAnalyticsCategory(){
        return null;
    }

    @Override
    public String getAnalyticsKey(){
        return null;
    }

    @Override
    public void onPlayerSelected() {
        //enable the done button
        View doneButton = findViewById(R.id.done_button);
        doneButton.setEnabled(true);
    }
}

/*
 * Shows the teams of one competition as the first step of picking a player for the comparator.
 * onCreate reads competition, season and both comparator player ids from the intent, each -1 when
 * absent, and passes them to the list fragment declared in the layout. The activity is attached to
 * FeedbackManager on create and detached on destroy. A result that arrives under
 * REQ_CODE_PICK_PLAYER is passed straight back as this activity's own result.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class IndexPlayerPickerTeamsListActivity extends SecondaryActivity {


    public final static String ANALYTICS_CATEGORY = "PlayerPicker";
    public final static String ANALYTICS_KEY = "TM";

    /**
     * Request code for picking a player from a team
     */
    static public final int REQ_CODE_PICK_PLAYER = 20002;

    private int mCompetition;
    private int mSeason;
    private int mLeftPlayerID, mRightPlayerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_player_picker_teams_list);

        hideTitleBar();

        FeedbackManager.getInstance().attachActivity(this);
        //get args
        //save competition info
        Intent intent = getIntent();
        mCompetition = intent.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
        mSeason = intent.getIntExtra(getString(R.string.ARG_SEASON), -1);
        mLeftPlayerID = intent.getIntExtra(getString(R.string.ARG_COMPARATOR_LEFT_PLAYER_ID), -1);
        mRightPlayerID = intent.getIntExtra(getString(R.string.ARG_COMPARATOR_RIGHT_PLAYER_ID), -1);

        // The fragment comes from the inflated layout, so setContentView must run before this
        // lookup.
        IndexPlayerPickerTeamsListFragment fragment = (IndexPlayerPickerTeamsListFragment)getSupportFragmentManager().findFragmentById(R.id.player_picker_list);
        fragment.setCompetition(mCompetition);
        fragment.setSeason(mSeason);
        fragment.setLeftPlayerId(mLeftPlayerID);
        fragment.setRightPlayerId(mRightPlayerID);
    }

    @Override
    protected void onDestroy(){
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
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case REQ_CODE_PICK_PLAYER:
                // On success the same result intent is forwarded unchanged and this screen closes
                // too.
                if (resultCode == Activity.RESULT_OK) {
                    //immediately return the result to the comparator activity
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // On any other result the screen stays open so another team can be chosen,
                    // with cancel recorded as the result.
                    setResult(Activity.RESULT_CANCELED, null);
                }
                break;
        }
    }
}

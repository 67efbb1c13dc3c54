/*
 * Shows the players screen in portrait without a title bar, and keeps the activity registered with
 * the shared FeedbackManager from creation until destruction.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.melsarex.blitfeedback.FeedbackManager;

public class PlayersActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, so this call stays above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_players);
        
        FeedbackManager.getInstance().attachActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
    }

}

/*
 * Portrait-only, title-less activity that shows the media layout and is registered with the
 * FeedbackManager from onCreate until onDestroy, where it is detached before the base class tears
 * down.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.melsarex.blitfeedback.FeedbackManager;

public class MediaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_media);
        FeedbackManager.getInstance().attachActivity(this);
    }

    @Override
    protected void onDestroy() {
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
    }

}

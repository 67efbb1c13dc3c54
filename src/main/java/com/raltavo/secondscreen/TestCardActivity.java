/*
 * Test screen on the activity_test layout with the dashboard title, reporting analytics under the
 * Home category with key H. It attaches itself to the FeedbackManager singleton in onCreate and
 * detaches in onDestroy, so the manager holds it only while the activity exists.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class TestCardActivity extends PrimaryActivity {

  public static final String ANALYTICS_CATEGORY = "Home";
  public static final String ANALYTICS_KEY = "H";

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_test);

    setTitle(getString(R.string.kMMDashboard));
    FeedbackManager.getInstance().attachActivity(this);
  }

  @Override
  protected void onDestroy() {
    // Pairs with attachActivity in onCreate.
    FeedbackManager.getInstance().detachActivity(this);
    super.onDestroy();
  }

  private class LoginClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent(TestCardActivity.this, LoginActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public String getAnalyticsCategory() {
    return ANALYTICS_CATEGORY;
  }

  @Override
  public String getAnalyticsKey() {
    return ANALYTICS_KEY;
  }
}

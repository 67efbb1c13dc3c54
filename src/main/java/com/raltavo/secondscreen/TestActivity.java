/*
 * Test screen that locks to portrait, hides the title and shows the activity_test layout; it
 * returns null for both the analytics category and the key.
 */
package com.raltavo.secondscreen;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.raltavo.secondscreen.view.PrimaryActivity;

public class TestActivity extends PrimaryActivity {

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_test);
  }

  @Override
  public String getAnalyticsCategory() {
    return null;
  }

  @Override
  public String getAnalyticsKey() {
    return null;
  }
}

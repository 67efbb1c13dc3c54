/*
 * Shows the localized legal text in a web view and, depending on intent extras, offers
 * accept/cancel buttons, a close button, or none. Accept either returns RESULT_OK to an activity
 * that started this one for a result or, when nothing is waiting for a result, opens
 * RegisterActivity. Cancel and close share one listener that logs a cancel event and returns
 * RESULT_CANCELED to a waiting caller. Every exit goes through onBackPressed, so all of them use
 * the same slide-down exit animation, and onResume closes the accept/cancel variant once the user
 * comes back to it after leaving.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.PrimaryActivity;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class TermsAndConditionsActivity extends SecondaryActivity implements PrimaryActivity.AnalyticsScreenProvider {

  public static final int REQ_CODE_TERMS_AND_CONDITIONS = 1;

  private static final String ANALYTICS_CATEGORY = "Terms";
  private static final String ANALYTICS_KEY = "T&C";

  private boolean mShowAcceptCancel = false;
  /**
   * Set by the first onPause and never cleared, so only onResume calls after the activity has been
   * left at least once see true.
   */
  private boolean paused = false;
  private boolean mShowCloseBtn = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_terms_and_conditions);
    hideTitleBar();

    setUseDefaultOverridePendingTransitions(false);

    mShowAcceptCancel = getIntent().getBooleanExtra(getString(R.string.ARG_ACCEPT_CANCEL), false);
    mShowCloseBtn = getIntent().getBooleanExtra(getString(R.string.ARG_CLOSE_BUTTON), false);

    findViewById(R.id.accept_button).setVisibility(mShowAcceptCancel ? View.VISIBLE : View.GONE);
    findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-TermsAccept", getAnalyticsKey()));

        // getCallingActivity is null when the screen was started without asking for a result; in
        // that case acceptance moves on to registration instead of answering a caller.
        if (getCallingActivity() == null) launchRegisterActivity();
        else {
          Intent returnIntent = new Intent();
          setResult(RESULT_OK, returnIntent);
          onBackPressed();
        }
      }
    });

    findViewById(R.id.cancel_button).setVisibility(mShowAcceptCancel ? View.VISIBLE : View.GONE);
    findViewById(R.id.cancel_button).setOnClickListener(new CancelClickListener());

    findViewById(R.id.close_button).setVisibility(mShowCloseBtn ? View.VISIBLE : View.GONE);
    findViewById(R.id.close_button).setOnClickListener(new CancelClickListener());

    WebView webView = (WebView) findViewById(R.id.terms_and_conditions);
    String url = SystemUtils.getAssetPath(this, "legal.html", SystemUtils.getLocale());
    webView.loadUrl(url);
  }

  @Override
  public void onResume() {
    super.onResume();
    // With accept/cancel shown, coming back after leaving, for example from the RegisterActivity
    // opened on accept, closes this screen instead of showing the terms again. The first onResume
    // after onCreate sees paused as false and does nothing.
    if (mShowAcceptCancel && paused) onBackPressed();
  }

  @Override
  public void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_vertical_down_out);
  }

  private void launchRegisterActivity() {
    launchChildActivity(RegisterActivity.class);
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
  public String getAnalyticsScreen() {
    return getString(R.string.GA_TERMS_AND_CONDITIONS_SCREEN);
  }

  private class CancelClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-TermsCancel", getAnalyticsKey()));

      // Only a caller waiting for a result gets RESULT_CANCELED; otherwise the screen just closes.
      if (getCallingActivity() != null) {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
      }
      onBackPressed();
    }
  }

}

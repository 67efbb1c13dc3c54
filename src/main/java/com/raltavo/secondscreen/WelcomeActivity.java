/*
 * Runs the welcome walkthrough: onCreate sizes the BottomPagerView dots from WelcomePagerAdapter
 * and gives the ViewPager a listener that updates both the dots and the skip/done label. That
 * listener stores the shown page in mPage, which onSkipClick reads to choose its analytics event.
 * onSkipClick then either ends the first run (clearing the preference and opening login) or goes
 * back.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.view.BottomPagerOnPageChangeListener;
import com.raltavo.secondscreen.view.BottomPagerView;
import com.raltavo.secondscreen.view.PrimaryActivity;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class WelcomeActivity extends SecondaryActivity implements PrimaryActivity.AnalyticsScreenProvider {
	
	public static final String ANALYTICS_CATEGORY = "Welcome";
	public static final String ANALYTICS_KEY = "WS";
	
	private UserPreferences mPreferences;
	/**
	 * Zero-based index of the page on screen; it starts at 0 and is set only in onPageSelected.
	 */
	private int mPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		super.hideTitleBar();
        FeedbackManager.getInstance().attachActivity(this);
		
		mPreferences = new UserPreferences(this);
        
		FragmentPagerAdapter adapter = new WelcomePagerAdapter(this);
		
		BottomPagerView pagerIndicator = (BottomPagerView) findViewById(R.id.pager_layout);
		pagerIndicator.addCircles(adapter.getCount()); 
		
		ViewPager vp = (ViewPager) findViewById(R.id.welcome_pager);
		vp.setOnPageChangeListener(new BottomPagerOnPageChangeListener(pagerIndicator, new WelcomePageSelectedListener()));
		vp.setAdapter(adapter);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		FeedbackManager.getInstance().detachActivity(this);
		super.onDestroy();
	}
	
	public void onSkipClick(View view) {
		// The last page sends "WS-Done"; any other page sends "WS-Skip" with the one-based page as
		// the label, so mPage 2 sends "3".
		if (this.isLastPage(this.mPage)) {
			Analytics.getInstance().sendEvent(this.getBaseContext(), this.getAnalyticsCategory(), String.format("%s-Done", this.getAnalyticsKey()));
		}
		else {
			Analytics.getInstance().sendEvent(this.getBaseContext(), this.getAnalyticsCategory(), String.format("%s-Skip", this.getAnalyticsKey()), String.format("%d", this.mPage + 1));
		}
		
		// Because the flag is cleared first, later visits show Skip on every page and leave
		// through onBackPressed.
		if (mPreferences.isFirstExecution()) {
			mPreferences.setFirstExecution(false);
			this.launchLoginActivityFirstTime();
		}
		else {
			this.onBackPressed();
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
	
	/**
	 * Index 5 is the sixth and last of the adapter's six pages, counted from zero.
	 */
	private boolean isLastPage(int index) {
		return index == 5; 
	}
	
	
	private class WelcomePageSelectedListener implements BottomPagerOnPageChangeListener.OnPageSelectedNotifier {

		@Override
		public void onPageSelected(int pageNumber) {
			TextView skipText = (TextView) findViewById(R.id.skip_button_text);
			
			// Configure skip button visibility
			if (isLastPage(pageNumber)) { 
				skipText.setText(getResources().getString(R.string.kWelcomeDone));
				skipText.setVisibility(View.VISIBLE);
			}
			else {
				// On a first run the Skip label is hidden here, so this control shows only on the
				// last page, as Done.
				if (mPreferences.isFirstExecution()) {
					skipText.setVisibility(View.GONE);
				}
				else {
					skipText.setText(getResources().getString(R.string.kWelcomeSkip));
					skipText.setVisibility(View.VISIBLE);
				}
			}
			
			// Saved here so that onSkipClick reports the page now on screen.
			mPage = pageNumber;
			
		}
		
	}


	@Override
	public String getAnalyticsScreen() {
		return getString(R.string.GA_HELP_SCREEN);
	}
}

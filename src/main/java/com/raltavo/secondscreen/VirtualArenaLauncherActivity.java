/*
 * Screen that hosts the virtual arena launcher layout, titled with the home title and shown in a
 * green title color. It attaches itself to the feedback manager on creation and detaches before
 * destruction. It reports a fixed analytics category and key, plus a screen name taken from
 * resources.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class VirtualArenaLauncherActivity extends PrimaryActivity implements PrimaryActivity.AnalyticsScreenProvider {
	 
	public static final String ANALYTICS_CATEGORY = "VirtualArenaLauncher";
	/**
	 * The key prefixes event names built elsewhere, as in "VAL-VirtualArena".
	 */
	public static final String ANALYTICS_KEY = "VAL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_virtual_arena_launcher);
		setTitle(getString(R.string.kHomeTitle));
		
		FeedbackManager.getInstance().attachActivity(this);

		setTitleTextColor(getResources().getColor(R.color.green_middle));
	}
	
	@Override
	protected void onDestroy() {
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
	public String getAnalyticsScreen() {
		return getString(R.string.GA_VIRTUAL_ARENA_SCREEN);
	}

}

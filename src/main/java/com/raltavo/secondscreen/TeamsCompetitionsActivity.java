package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.view.BottomPagerOnPageChangeListener;
import com.raltavo.secondscreen.view.BottomPagerView;
import com.raltavo.secondscreen.view.PrimaryActivity;

/**
 * Activity that displays a pager with the list of teams of each competition
 */
public class TeamsCompetitionsActivity extends PrimaryActivity implements PrimaryActivity.AnalyticsScreenProvider {

	/**
	 * Define the analytics key for the send event
	 */
	public static final String ANALYTICS_KEY = "TM";

	/**
	 * Define the analytics category for the send event
	 */
	public static final String ANALYTICS_CATEGORY = "Teams";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teams_competitions);
		// Sets the title of the action bar
		setTitle(R.string.kIPhoneConfiguracionEquipos);
		// Attached here and detached in onDestroy; the two calls must stay paired.
		FeedbackManager.getInstance().attachActivity(this);
		final FragmentPagerAdapter adapter = new TeamsCompetitionsAdapter(this);
		final ViewPager vp = (ViewPager) findViewById(R.id.competitions);
		final BottomPagerView bottomPagerView = (BottomPagerView) findViewById(R.id.pager_layout);
		// One indicator circle per pager page, taken from the adapter's fixed count.
		bottomPagerView.addCircles(adapter.getCount());
		// Keeps the bottom indicator in step with the selected page.
		vp.setOnPageChangeListener(new BottomPagerOnPageChangeListener(bottomPagerView));
		vp.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Detaches before super.onDestroy runs.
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
		return this.getString(R.string.GA_TEAMS_SCREEN);
	}
}

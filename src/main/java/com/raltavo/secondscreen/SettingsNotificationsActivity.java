/*
 * Settings screen that hosts only the favourite subscriptions fragment in its container and
 * reports the same analytics category and key as the other settings screens.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;

import com.raltavo.secondscreen.view.SecondaryActivity;

/**
 * Notifications of the settings: the list of favourite teams, where each team opens its
 * notification toggles (SettingsTeamNotificationsActivity).
 */
public class SettingsNotificationsActivity extends SecondaryActivity {

	private static final String ANALYTICS_CATEGORY = "Settings";
	private static final String ANALYTICS_KEY = "CFG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_notifications);
		setTitle(R.string.kMMNotificaciones);
		// The fragment is added only on first creation. On recreation the fragment manager
		// restores it, and adding it again would show it twice.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.favorite_teams_container, new FavoriteSubscriptionsFragment()).commit();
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

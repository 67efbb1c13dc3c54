/*
 * Builds the settings screen and keeps it in step with UserPreferences. Three buttons open other
 * screens, two pairs of toggles each make one either-or choice through ChoiceClickListener, and a
 * toggle stores automatic login. Every stored value is read once in onCreate to set the toggles
 * and written back on each tap. FeedbackManager is attached in onCreate and detached in onDestroy,
 * and onResume shows the password button only while a session is logged in.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.view.PrimaryActivity;

/**
 * Settings screen of the side menu. It leads to the favourite teams, their notifications and, when
 * logged in, the change of password, and it sets the preferences kept by UserPreferences: unit
 * system, time zone of the match times and automatic login.
 */
public class SettingsActivity extends PrimaryActivity implements PrimaryActivity.AnalyticsScreenProvider {

	/**
	 * Returned by getAnalyticsKey, together with ANALYTICS_CATEGORY, to the analytics hooks of
	 * PrimaryActivity.
	 */
	public static final String ANALYTICS_KEY = "CFG";

	public static final String ANALYTICS_CATEGORY = "Settings";

	/**
	 * Created in onCreate before the choice listeners are built, because their constructor
	 * arguments read from it and their onChoice writes to it.
	 */
	private UserPreferences mUserPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTitle(R.string.kMMConfiguracion);
		FeedbackManager.getInstance().attachActivity(this);
		mUserPreferences = new UserPreferences(this);

		findViewById(R.id.favourite_teams_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchSettingsFavouriteTeamsActivity();
			}
		});
		findViewById(R.id.notifications_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchSettingsNotificationsActivity();
			}
		});
		findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchChangePasswordActivity();
			}
		});

		// Metric is shown as chosen for any stored value except Imperial, so a stored Metric or
		// any other value checks the metric toggle. The listener is not kept in a field; the two
		// toggles hold it as their click listener.
		new ChoiceClickListener(R.id.metric_button, R.id.imperial_button,
				mUserPreferences.getUnitSystem() != UserPreferences.UnitSystem.ImperialUnitSystem) {
			@Override
			protected void onChoice(boolean metric) {
				mUserPreferences.setUnitSystem(metric ? UserPreferences.UnitSystem.MetricUnitSystem
						: UserPreferences.UnitSystem.ImperialUnitSystem);
			}
		};
		// Same pattern for match times: local is chosen unless the stored zone is Stadium.
		new ChoiceClickListener(R.id.local_button, R.id.stadium_button,
				mUserPreferences.getTimeZone() != UserPreferences.TimeZone.StadiumTimeZone) {
			@Override
			protected void onChoice(boolean local) {
				mUserPreferences.setTimeZone(local ? UserPreferences.TimeZone.LocalTimeZone
						: UserPreferences.TimeZone.StadiumTimeZone);
			}
		};

		ToggleButton automaticLogin = (ToggleButton) findViewById(R.id.automatic_login_button);
		// The state is set before the listener is attached, so showing the stored value does not
		// write it back.
		automaticLogin.setChecked(mUserPreferences.isAutomaticLoginChecked());
		automaticLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mUserPreferences.setAutomaticLoginChecked(isChecked);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The session can change while this screen is behind another one (login, logout).
		findViewById(R.id.change_password_button).setVisibility(
				SecondScreenDataModel.getInstance().isLogged() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Detached before the base class tears down, undoing the attach made in onCreate.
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
		// Unlike the key and category, the screen name comes from a string resource, so it needs a
		// Context and is read on each call.
		return getString(R.string.GA_SETTINGS_SCREEN);
	}

	/**
	 * Two toggles that make one choice: a tap checks the tapped toggle, unchecks the other one and
	 * reports which of the two is chosen.
	 */
	private abstract class ChoiceClickListener implements View.OnClickListener {
		private final ToggleButton mFirst;
		private final ToggleButton mSecond;

		/**
		 * Both toggles are set to opposite states at once, so exactly one of them shows as checked
		 * from the start. This object then handles clicks on both.
		 */
		ChoiceClickListener(int firstId, int secondId, boolean firstChosen) {
			mFirst = (ToggleButton) findViewById(firstId);
			mSecond = (ToggleButton) findViewById(secondId);
			mFirst.setChecked(firstChosen);
			mSecond.setChecked(!firstChosen);
			mFirst.setOnClickListener(this);
			mSecond.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Decided by identity: a tap on the first toggle gives true, a tap on the second gives
			// false. Both states are set again after the tap, so tapping the toggle that is
			// already chosen keeps it checked and still calls onChoice with the same value.
			boolean firstChosen = v == mFirst;
			mFirst.setChecked(firstChosen);
			mSecond.setChecked(!firstChosen);
			onChoice(firstChosen);
		}

		protected abstract void onChoice(boolean firstChosen);
	}
}

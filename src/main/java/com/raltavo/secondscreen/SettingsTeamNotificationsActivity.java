/*
 * Shows the push notification switches for one favourite team and writes each change back.
 * onCreate reads the team id from the launching intent, loads the crest, and looks the team up in
 * the favourite-team map held by SecondScreenDataModel. When the team is found, it sets six
 * toggles from the team's flags, and all six share one SettingsUpdater listener. Each click first
 * logs an analytics event for the switch that was touched, then copies the state of all six
 * toggles into the team object and sends the whole favourite map to the server. Two of the toggles
 * each drive a pair of team flags.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.SecondaryActivity;

/**
 * Activity that allows to configure push notifications preferences of a team
 * 
 */
public class SettingsTeamNotificationsActivity extends SecondaryActivity {

	private static final String DEBUG_TAG = SettingsTeamNotificationsActivity.class.getSimpleName();
	
	/**
	 * Fallback id used when the intent carries no team id extra; it is still used as a key into
	 * the favourites map, so a missing extra normally finds no team.
	 */
	private static final int NONE = -1;
	
	/**
	 * Id of the team being configured, read once in onCreate and reused by the click listener and
	 * by the analytics labels.
	 */
	private int mTeamId;
	
	private static final String ANALYTICS_CATEGORY = "Settings";
    private static final String ANALYTICS_KEY = "CFG";
    
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_team_notifications);
		
		mTeamId = getIntent().getIntExtra(getString(R.string.ARG_TEAM_ID), NONE);
		
		// The title TextView is searched for inside the notifications_title view, not across the
		// whole layout.
		View contentView = findViewById(R.id.notifications_title);
		
		TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(R.string.kProfilePNTitle);
        
        AsyncImageView teamCrest = (AsyncImageView) findViewById(R.id.team_crest);
        SecondScreenImageLoader loader = new SecondScreenImageLoader(getString(R.string.image_sufix));
        loader.loadTeamCrest(teamCrest, mTeamId, SecondScreenImageLoader.ImageQuality.MediumQuality);
        
        
        
        SparseArray<TeamFavorite> teams = SecondScreenDataModel.getInstance().getFavoriteTeams();
        
        if (teams == null) {
            Log.i(DEBUG_TAG, "Favorite team is null, teamId = " + mTeamId);
        }
        
        // A null map or an id that is not in it leaves team null, so the toggles keep their layout
        // defaults and get no listener or tag.
        TeamFavorite team = teams == null ? null : teams.get(mTeamId);
        
        if (team != null) {
        	
        	setTitle(team.getName());
        	
        	SettingsUpdater updater = new SettingsUpdater();
        	configureToggleButton(R.id.lineup, team.isPushLineupAvailable(), updater);
        	configureToggleButton(R.id.match_reminder, team.isPushMatchReminder(), updater);
        	// Start and end share one switch: it shows as on if either flag is set, and a later
        	// click writes the switch state into both flags.
        	configureToggleButton(R.id.start_end, team.isPushMatchStarted() || team.isPushMatchEnded(), updater);
        	// Same pairing as above, for the first-half-ended and second-half-started flags.
        	configureToggleButton(R.id.half_time, team.isPushMatchFirsthalfEnded() || team.isPushMatchSecondhalfStarted(), updater);
        	configureToggleButton(R.id.goal, team.isPushGoal(), updater);
        	configureToggleButton(R.id.red_card, team.isPushRedcard(), updater);
        	
        } else {
            Log.i(DEBUG_TAG, "Favorite team is null, teamId = " + mTeamId);
        }
        
		
	}

	/**
	 * Sets the initial checked state, attaches the shared listener and tags the view with its own
	 * resource id, so settingsAnalytics can tell which switch was clicked.
	 */
	private void configureToggleButton(int id, boolean state, SettingsUpdater updater) {
		ToggleButton toggle = (ToggleButton) findViewById(id);
    	toggle.setChecked(state);
    	toggle.setOnClickListener(updater);
    	toggle.setTag(Integer.valueOf(id));
	}
	
	/**
	 * One instance serves all six toggles; on each click it rebuilds every flag from the current
	 * toggle states, not only the flag of the switch that was clicked.
	 */
	private class SettingsUpdater implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		    
			// A ToggleButton flips its checked state before calling its click listener, so both
			// the analytics event and the flags below see the new value.
			settingsAnalytics(v);
			
		    SparseArray<TeamFavorite> teams = SecondScreenDataModel.getInstance().getFavoriteTeams();
            
	        TeamFavorite team = teams.get(mTeamId);
	        
	        team.setPushLineupAvailable(((ToggleButton) findViewById(R.id.lineup)).isChecked());
	        team.setPushMatchReminder(((ToggleButton) findViewById(R.id.match_reminder)).isChecked());
	        team.setPushMatchStarted(((ToggleButton) findViewById(R.id.start_end)).isChecked());
	        team.setPushMatchEnded(((ToggleButton) findViewById(R.id.start_end)).isChecked());
	        team.setPushMatchFirsthalfEnded(((ToggleButton) findViewById(R.id.half_time)).isChecked());
	        team.setPushMatchSecondhalfStarted(((ToggleButton) findViewById(R.id.half_time)).isChecked());
	        team.setPushGoal(((ToggleButton) findViewById(R.id.goal)).isChecked());
	        team.setPushRedcard(((ToggleButton) findViewById(R.id.red_card)).isChecked());
	        
	        // The whole favourites map is sent, not just this team; the callback body is empty, so
	        // the result of the request is not acted on here.
	        SecondScreenServerInterface.getInstance().sendUpdateFavoriteTeams(SettingsTeamNotificationsActivity.this, teams, new NotifyResponseReceived(){

                @Override
                public void responseReceived(boolean isTimeoutException, Throwable exception, Object response) 
                {
                    
                }});
		}
		
		private void settingsAnalytics(View v) {

            ToggleButton toggle = (ToggleButton) v;
            // The tag is the Integer id set in configureToggleButton; toString and parseInt turn
            // it back into an int for comparison with the R.id values.
            int toggleId = Integer.parseInt(v.getTag().toString());
            String value = toggle.isChecked() ? "ON" : "OFF";
            // Example: team 42 switched on gives the label "42-ON".
            String label = String.format("%d-%s", mTeamId, value);
            
            if (toggleId == R.id.lineup) {
                
                // The event action is the analytics key plus a per-switch suffix, giving for
                // example "CFG-Notification-Lineup" in the category "Settings".
                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Notification-Lineup", getAnalyticsKey()), label);
            } else if (toggleId == R.id.match_reminder) {
               
                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Notification-Match", getAnalyticsKey()), label);
            } else if (toggleId == R.id.start_end) {
                
                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Notification-StartEnd", getAnalyticsKey()), label);
            } else if (toggleId == R.id.half_time) { 
               
                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Notification-HalfEnd", getAnalyticsKey()), label);
            } else if (toggleId == R.id.goal) {
                
                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Notification-Goal", getAnalyticsKey()), label);
            } else if (toggleId == R.id.red_card) {
                
                Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Notification-RedCard", getAnalyticsKey()), label);
            }
            
        }
	}
	
	/**
	 * Category and key returned here are the values used to build the event names in
	 * settingsAnalytics.
	 */
	@Override
	public String getAnalyticsCategory() {
	    return ANALYTICS_CATEGORY;
	}

	@Override
	public String getAnalyticsKey() {
	    return ANALYTICS_KEY;
	}
	
}

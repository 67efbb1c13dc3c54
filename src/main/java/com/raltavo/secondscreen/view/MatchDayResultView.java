/*
 * Inflates a match result list item into itself and exposes setters that fill in team names,
 * crests, scores, goals, start time, status, weather and TV channels. initializeView sets a
 * starting state with the buttons and goals removed, the time and dash invisible, and the weather
 * and status shown. Every setter looks its child up by id on each call, and the goal and time
 * setters make their hidden views visible again.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.Venue;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;

import java.text.SimpleDateFormat;

/**
 * A {@link LinearLayout} that display the result of a match day.
 *
 */
public class MatchDayResultView extends LinearLayout {
	
	public MatchDayResultView(Context context) {
		super(context);
		initializeView(null);
	}

	public MatchDayResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(attrs);
	}
	
	private void initializeView(AttributeSet attrs) {		
		// Attaching to this view makes the list item's views its own children, so findViewById
		// searches them.
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_match_result, this, true);
		
		findViewById(R.id.virtual_arena_button_layout).setVisibility(GONE);
		findViewById(R.id.watch_free_button).setVisibility(GONE);
		// INVISIBLE keeps the time and dash taking their space while hidden, whereas GONE on the
		// other views removes them from the layout.
		findViewById(R.id.match_time).setVisibility(INVISIBLE);
		findViewById(R.id.dash).setVisibility(INVISIBLE);
		findViewById(R.id.weather).setVisibility(VISIBLE);
		findViewById(R.id.home_goals).setVisibility(GONE);
		findViewById(R.id.away_goals).setVisibility(GONE);
		
		TextView matchStatus = (TextView) findViewById(R.id.match_status);
		// The status style is applied from code; setMatchStatus later replaces only its color and
		// text.
		matchStatus.setTextAppearance(getContext(), R.style.MatchItemStatus);
		matchStatus.setVisibility(VISIBLE);
	}
	
	
	public void setHomeTeamName(String teamName){		
		TextView teamNameTextView = (TextView) findViewById(R.id.home_name);
		teamNameTextView.setText(teamName);		
	}
	
	public void setHomeTeamCrest(SecondScreenImageLoader imageLoader, int teamId){		
		// Loading is handed to the image loader with the crest view, the team id and medium
		// quality.
		imageLoader.loadTeamCrest((AsyncImageView) findViewById(R.id.home_badge), teamId, SecondScreenImageLoader.ImageQuality.MediumQuality);
	}
		
	public void setHomeTeamScore(int score){		
		TextView teamScoreTextView = (TextView) findViewById(R.id.home_score);
		// The score is turned into text first because setText(int) would treat the number as a
		// string resource id.
		teamScoreTextView.setText(Integer.toString(score));
	}
	
	public void setHomeTeamGoals(String goals){			
		TextView teamGoalsTextView = (TextView) findViewById(R.id.home_goals);
		// Goals start as GONE from initializeView, so setting them also makes the view visible.
		teamGoalsTextView.setVisibility(VISIBLE);
		teamGoalsTextView.setText(goals);		
	}
	
	public void setAwayTeamName(String teamName){		
		TextView teamNameTextView = (TextView) findViewById(R.id.away_name);
		teamNameTextView.setText(teamName);
	}	
	
	public void setAwayTeamCrest(SecondScreenImageLoader imageLoader, int teamId){		
		imageLoader.loadTeamCrest((AsyncImageView) findViewById(R.id.away_badge), teamId, SecondScreenImageLoader.ImageQuality.MediumQuality);
	}
		
	public void setAwayTeamScore(int score){		
		TextView teamScoreTextView = (TextView) findViewById(R.id.away_score);
		teamScoreTextView.setText(Integer.toString(score));
	}
	
	public void setAwayTeamGoals(String goals){			
		TextView teamGoalsTextView = (TextView) findViewById(R.id.away_goals);
		teamGoalsTextView.setVisibility(VISIBLE);
		teamGoalsTextView.setText(goals);		
	}

	public void setOnVirtualArenaClickListener(OnClickListener listener) {
		FrameLayout button = (FrameLayout) findViewById(R.id.virtual_arena_button_layout);
		// The same listener is set on both the virtual arena button and the watch free button; the
		// clicked view passed to it tells them apart.
		button.setOnClickListener(listener);
		View watchFree = findViewById(R.id.watch_free_button);
		watchFree.setOnClickListener(listener);
	}

	public void showVirtualArenaButton(boolean show) {
		showViewWithId(R.id.virtual_arena_button_layout, show);				
	}
	
	public void showWatchFreeButton(boolean show){	
		showViewWithId(R.id.watch_free_button, show);				
	}	
	
	public void showWithoutPreMatch(boolean show){	
		showViewWithId(R.id.sin_previa, show);		
	}
	
	public void showMic(boolean show){		
		showViewWithId(R.id.radio_mic, show);		
	}	
	
	public void showDash(boolean show){		
		showViewWithId(R.id.dash, show);		
	}
	
	public void showSeparator(boolean show){		
		showViewWithId(R.id.separator, show);		
	}

	private void showViewWithId(int id, boolean show) {
		View view = findViewById(id);
		// false gives GONE rather than INVISIBLE, so the hidden view gives up its layout space.
		view.setVisibility(show? View.VISIBLE: View.GONE);
		
	}
	
	public void setStartTime(int time) {
		TextView startTimeTextView = (TextView) findViewById(R.id.match_time);
		startTimeTextView.setVisibility(VISIBLE);
		// The int is boxed and read by SimpleDateFormat as milliseconds since the epoch, shown as
		// 24-hour HH:mm in the configured locale and default time zone, e.g. 3600000 gives 01:00
		// in a UTC zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",getResources().getConfiguration().locale);		
		startTimeTextView.setText(dateFormat.format(time));
	}
	
	public void setMatchStatus(String text, int colorResourceId) {
		TextView matchStatusTextView = (TextView) findViewById(R.id.match_status);
		// colorResourceId is a color resource id, resolved to a color value before it is applied.
		matchStatusTextView.setTextColor(getResources().getColor(colorResourceId));
		matchStatusTextView.setText(text);
	}
	
	public void showVenueWeather(int weather, boolean show) {
		ImageView weatherImageView = (ImageView) findViewById(R.id.weather);
		// Visibility is set before the switch, so an unknown weather code hides the icon even when
		// show is true.
		weatherImageView.setVisibility(show? View.VISIBLE: View.GONE);
		switch (weather) {
		case Venue.SUN:
			weatherImageView.setImageResource(R.drawable.weather_white_sun);			
			break;
		case Venue.SNOW:
			weatherImageView.setImageResource(R.drawable.weather_white_snow);			
			break;
		case Venue.CLOUD:
			weatherImageView.setImageResource(R.drawable.weather_white_cloud);			
			break;
		case Venue.RAIN:
			weatherImageView.setImageResource(R.drawable.weather_white_rain);			
			break;
		case Venue.FOG:
			weatherImageView.setImageResource(R.drawable.weather_white_fog);			
			break;
		case Venue.NIGHT:
			weatherImageView.setImageResource(R.drawable.weather_white_moon);			
			break;
		case Venue.STORM:
			weatherImageView.setImageResource(R.drawable.weather_white_storm);			
			break;
		default:
			weatherImageView.setVisibility(View.GONE);
			break;
		}
	}
	
	public void showTVChannels(String[] tvChannels) {
		TextView tvChannelsView = (TextView) findViewById(R.id.tv_channels);
		// Null or empty hides the row; otherwise the names are joined with " / " and no trailing
		// separator, e.g. {"A", "B", "C"} gives "A / B / C".
		if (tvChannels == null || tvChannels.length == 0) {
			tvChannelsView.setVisibility(View.GONE);
		} else {
			String text = "";
			for	(int i = 0; i < tvChannels.length; i++) {
				text += tvChannels[i];
				if (i < tvChannels.length - 1) {
					text += " / ";
				}
			}
			tvChannelsView.setText(text);
			tvChannelsView.setVisibility(View.VISIBLE);
		}
	}
}

package com.raltavo.secondscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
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
import java.util.Date;
import java.util.Locale;

/**
 * Layout for displaying match details on screen top in most of the sections.
 */
public class MatchHeaderView extends LinearLayout {

	/**
	 * Match header class constructor.
	 * @param context	App context.
	 */
	public MatchHeaderView(Context context) {
		super(context);
		// Built from code without attributes, so the favourite icons and the header background
		// keep the values from the layout file.
		initializeView(null);
	}

	/**
	 * Match header class constructor.
	 * @param context	App context.
	 * @param attrs
	 */
	public MatchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(attrs);
	}
	
	/**
	 * Inflates the view and sets it.
	 * @param attrs
	 */
	private void initializeView(AttributeSet attrs) {
		// Attaching to this view makes the inflated children children of this layout; every
		// findViewById in this class depends on that.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_match_header, this, true);
		
		// Styled attributes exist only when inflated from XML; otherwise the layout defaults
		// stand.
		if (null != attrs) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.MatchHeaderView, 0, 0);
			View background = findViewById(R.id.header_background);
			View homeFav = findViewById(R.id.home_fav);
			View awayFav = findViewById(R.id.away_fav);
			// The finally block recycles the TypedArray even if one of the setters throws.
			try {
				// Styleable index 1: header background, index 0: show favourites
				int backgroundResId = ta.getResourceId(1, 0);
				if (backgroundResId != 0) {
					background.setBackgroundResource(backgroundResId);
				}
				// Favourites stay hidden unless the attribute is explicitly true, and both icons
				// always share one visibility.
				boolean showFavourites = ta.getBoolean(0, false);
				int visibility = showFavourites ? VISIBLE : GONE;
				homeFav.setVisibility(visibility);
				awayFav.setVisibility(visibility);
			} finally {
				ta.recycle();
			}
		}
	}
	
	/**
	 * Sets the click listener of the virtual arena, watch free and not available buttons.
	 * @param virtualArenaClickListener
	 */
	public void setOnVirtualArenaClickListener(OnClickListener virtualArenaClickListener) {
		// One listener serves all three buttons, so it must tell them apart by the clicked view's
		// id. Passing null clears all three.
		FrameLayout layoutBtnVirtualArena = (FrameLayout)findViewById(R.id.virtual_arena_button_layout);
		layoutBtnVirtualArena.setOnClickListener(virtualArenaClickListener);
		
		View btnWatchFreeButton = findViewById(R.id.watch_free_button);
		btnWatchFreeButton.setOnClickListener(virtualArenaClickListener);
		
		View btnVirtualArenaNotAvailableButton = findViewById(R.id.virtual_arena_not_available_button_layout);
		btnVirtualArenaNotAvailableButton.setOnClickListener(virtualArenaClickListener);
	}
		
	/**
	 * Sets the background resource image for the header.
	 * @param resId
	 */
	@Override
	public void setBackgroundResource(int resId) {
		// Goes to the inner header_background view, not to this layout, so calling this never
		// changes the root's own background.
		View v = findViewById(R.id.header_background);
		v.setBackgroundResource(resId);
	}
	
	/**
	 * Shows the virtual arena button.
	 * @param show
	 */
	public void showVirtualArenaButton(boolean show) {
		View v = findViewById(R.id.virtual_arena_button_layout);
		v.setVisibility(show ? VISIBLE : GONE);
	}
	
	/**
	 * Shows the watch free button.
	 * @param show
	 */
	public void showWatchFreeButton(boolean show) {
		View v = findViewById(R.id.watch_free_button);
		v.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Sets the start time.
	 * @param startTime
	 */
	public void setStartTime(Date startTime) {
		TextView tv = (TextView)findViewById(R.id.start_time);
		// 24-hour time in the device's default time zone, e.g. 21:05 rather than 9:05 PM. The US
		// locale fixes the digit characters. startTime must not be null.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
		tv.setText(sdf.format(startTime));
	}
	
	/**
	 * Shows not rights available text button.
	 * @param show
	 */
	public void showNoRightsAvailableButton(boolean show) {
		View v = findViewById(R.id.virtual_arena_not_available_button_layout);
		v.setVisibility(show ? VISIBLE : GONE);
	}
	
	
	/**
	 * Sets the match status.
	 * @param status
	 */
	public void setMatchStatus(String status, int colorResource) {
		TextView tv = (TextView)findViewById(R.id.match_status);
		// colorResource is a color resource id, not an ARGB value; it is resolved through the
		// resources here.
		tv.setTextColor(getResources().getColor(colorResource));
		tv.setText(status);
	}
	
	/**
	 * Shows the match start time.
	 */
	public void showStartTime() {
		// showStartTime and showScore are exact opposites: the start time is visible only while
		// both scores and the status are hidden.
		findViewById(R.id.home_score).setVisibility(View.GONE);
		findViewById(R.id.match_status).setVisibility(View.GONE);
		findViewById(R.id.away_score).setVisibility(View.GONE);
		findViewById(R.id.start_time).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the match score.
	 */
	public void showScore() {
		findViewById(R.id.home_score).setVisibility(View.VISIBLE);
		findViewById(R.id.match_status).setVisibility(View.VISIBLE);
		findViewById(R.id.away_score).setVisibility(View.VISIBLE);
		findViewById(R.id.start_time).setVisibility(View.GONE);
	}
	
	/**
	 * Show the radio mic icon if set
	 * @param show
	 */
	public void showRadioMicIcon(boolean show) {
		ImageView iv = (ImageView)findViewById(R.id.radio_mic);
		if (show) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the TV channel names that are broadcasting the match.
	 * @param tvChannels
	 */
	public void showTVChannels(String[] tvChannels) {
		TextView tvChannelsView = (TextView)findViewById(R.id.tv_channels);
		// A null or empty array hides the row. Names are joined with " / " and no trailing
		// separator, e.g. {"A", "B"} gives "A / B".
		if (tvChannels == null || tvChannels.length == 0) {
			tvChannelsView.setVisibility(View.GONE);
		} else {
			String names = "";
			for (int i=0; i<tvChannels.length; i++) {
				names += tvChannels[i];
				if (i < tvChannels.length - 1) names += " / ";
			}
			tvChannelsView.setText(names);
			tvChannelsView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the weather image in the venue depending on the weather.
	 * @param weatherCode
	 */
	public void showVenueWeather(int weatherCode, boolean show) {
		ImageView weatherImageView = (ImageView)findViewById(R.id.weather);
		// The visibility set here holds only for codes 1 to 7. Any other code hides the icon even
		// when show is true.
		weatherImageView.setVisibility(show ? View.VISIBLE : View.GONE);
		switch (weatherCode) {
			case Venue.SUN: weatherImageView.setImageResource(R.drawable.weather_white_sun); break;
			case Venue.SNOW: weatherImageView.setImageResource(R.drawable.weather_white_snow); break;
			case Venue.CLOUD: weatherImageView.setImageResource(R.drawable.weather_white_cloud); break;
			case Venue.RAIN: weatherImageView.setImageResource(R.drawable.weather_white_rain); break;
			case Venue.FOG: weatherImageView.setImageResource(R.drawable.weather_white_fog); break;
			case Venue.NIGHT: weatherImageView.setImageResource(R.drawable.weather_white_moon); break;
			case Venue.STORM: weatherImageView.setImageResource(R.drawable.weather_white_storm); break;
			default: weatherImageView.setVisibility(View.GONE); break;
		}
	}
	
	/**
	 * Sets a team ranking position
	 * @param teamRankViewId
	 * @param ranking
	 */
	private void setTeamRanking(int teamRankViewId, int teamTrendViewId, int ranking, int startMatchdayRanking) {
		// The number is shown as-is. The arrow points up only when ranking is strictly smaller
		// than startMatchdayRanking, so equal values show the down arrow.
		ImageView teamRankTrendView = (ImageView)findViewById(teamTrendViewId);
		TextView teamRankPositionView = (TextView)findViewById(teamRankViewId);
		
		teamRankPositionView.setText(Integer.toString(ranking));
		teamRankTrendView.setImageResource((ranking < startMatchdayRanking) ?
				R.drawable.arrow_up_white : R.drawable.arrow_down_white);
	}
	
	/**
	 * Show team ranking view or not
	 * @param teamRankViewId
	 * @param teamTrendViewId
	 * @param show
	 */
	private void showTeamRanking(int teamRankViewId, int teamTrendViewId, boolean show) {
		// The position number and the trend arrow are always shown or hidden together.
		ImageView teamRankTrendView = (ImageView)findViewById(teamTrendViewId);
		TextView teamRankPositionView = (TextView)findViewById(teamRankViewId);
		int visibility = show ? View.VISIBLE : View.GONE;
		teamRankTrendView.setVisibility(visibility);
		teamRankPositionView.setVisibility(visibility);
	}
	
	/**
	 * Sets the home team name.
	 * @param name
	 */
	public void setHomeTeamName(String name) {
		TextView homeTeamNameView = (TextView)findViewById(R.id.home_team_name);	
		homeTeamNameView.setText(name);
	}
	
	/**
	 * Sets the home team crest.
	 * @param imageLoader
	 * @param crestId
	 */
	public void setHomeTeamCrest(SecondScreenImageLoader imageLoader, int crestId) {
		AsyncImageView homeTeamCrestView = (AsyncImageView)findViewById(R.id.home_badge);
		// The crest is always requested at BigQuality. imageLoader must not be null.
		imageLoader.loadTeamCrest(homeTeamCrestView, crestId, SecondScreenImageLoader.ImageQuality.BigQuality);
	}
	
	/**
	 * Sets the home team score.
	 * @param score
	 */
	public void setHomeTeamScore(int score) {
		TextView homeScoreView = (TextView)findViewById(R.id.home_score);
		homeScoreView.setText(Integer.toString(score));
	}
	
	/**
	 * Sets the home team ranking position
	 * @param ranking
	 */
	public void setHomeTeamRanking(int ranking, int startMatchdayRanking) {
		setTeamRanking(R.id.home_team_rank, R.id.home_team_trend, ranking, startMatchdayRanking);
	}
	
	/**
	 * Show home team ranking view or not
	 * @param show
	 */
	public void showHomeTeamRanking(boolean show) {
		showTeamRanking(R.id.home_team_rank, R.id.home_team_trend, show);
	}
	
	/**
	 * Sets the away team name.
	 * @param name
	 */
	public void setAwayTeamName(String name) {
		TextView awayTeamNameView = (TextView)findViewById(R.id.away_team_name);	
		awayTeamNameView.setText(name);
	}
	
	/**
	 * Sets the away team crest.
	 * @param imageLoader
	 * @param crestId
	 */
	public void setAwayTeamCrest(SecondScreenImageLoader imageLoader, int crestId) {
		AsyncImageView awayTeamCrestView = (AsyncImageView)findViewById(R.id.away_badge);
		imageLoader.loadTeamCrest(awayTeamCrestView, crestId, SecondScreenImageLoader.ImageQuality.BigQuality);
	}
	
	/**
	 * Sets the away team score.
	 * @param score
	 */
	public void setAwayTeamScore(int score) {
		TextView awayScoreView = (TextView)findViewById(R.id.away_score);
		awayScoreView.setText(Integer.toString(score));
	}
	
	/**
	 * Sets the away team ranking position
	 * @param ranking
	 */
	public void setAwayTeamRanking(int ranking, int startMatchdayRanking) {
		setTeamRanking(R.id.away_team_rank, R.id.away_team_trend, ranking, startMatchdayRanking);
	}
	
	/**
	 * Show away team ranking view or not
	 * @param show
	 */
	public void showAwayTeamRanking(boolean show) {
		showTeamRanking(R.id.away_team_rank, R.id.away_team_trend, show);
	}
}

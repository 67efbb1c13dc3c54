package com.raltavo.secondscreen;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ToggleButton;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.DialogUtils;
import com.raltavo.secondscreen.utils.LiveSocket;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import java.util.ArrayList;
import java.util.Locale;

public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback,
	VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener

{
	// Stats frequency options, in minutes.
	private static int STATS_FREQ_3 = 3;
	private static int STATS_FREQ_5	= 5;
	private static int STATS_FREQ_10 = 10;

	private Bitmap mSwapHomeTeamCrest;
	private Bitmap mSwapAwayTeamCrest;

	private Handler mMainHandler = new Handler();
	
	private VirtualArenaRadiosAdapter mRadiosAdapter;
		
	private LiveSocket mLiveSocket;

	private SecondScreenImageLoader mImageLoader;

	private boolean mEventSounds = true;
	private boolean mEventNotifications = true;
	private boolean mShowStats = true;
	private boolean mStatsSound = true;
	private int mStatsInterval = 3;
	private int mStatsIntervalSeconds = 180;
	
	private int mCompetitionId;
	
	private int mSeason;
	
	private int mGameId;
	
	private boolean mAnimating = false;
	
	private Handler mRadioControlsHandler = new Handler();
	
	/**
	 * Only ever closes the radio controls: if the layout is already hidden by the time this runs,
	 * it does nothing rather than reopening it.
	 */
	private Runnable mDissmissRadioControls = new Runnable()
	{
		@Override
		public void run()
		{			
			if (findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE)
				openCloseRadioControlsNoAnimatingCheck();
		}
	};
	
	/**
	 * Persists the chosen interval for this game and keeps minutes and seconds in step, e.g. 5
	 * gives 5 and 300. Any value other than 3, 5 or 10 leaves everything unchanged.
	 */
	private void setStatsFrequency(int freq)
	{
		if (freq == STATS_FREQ_3)
		{
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsFrequencyControl(mGameId, 3);
			mStatsInterval = 3;
			mStatsIntervalSeconds = 3 * 60;
		}
		else if (freq == STATS_FREQ_5)
		{
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsFrequencyControl(mGameId, 5);
			mStatsInterval = 5;
			mStatsIntervalSeconds = 5 * 60;				
		}
		else if (freq == STATS_FREQ_10)
		{
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsFrequencyControl(mGameId, 10);
			mStatsInterval = 10;
			mStatsIntervalSeconds = 10 * 60;		
		}

	}

	@Override
	protected void onServiceBinded() 
	{		
		ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();
		
		// Restores the radio panel only when a stream is selected and the filtered list is loaded.
		// The stream index is used directly as a position in that list.
		if (getCurrentStream() != -1 && radios != null)
		{
			if (isServiceBinded())
			{
				Log.d("Stream", "curren stream: " + getCurrentStream());
									
				Radio radio = radios.get(getCurrentStream());
					
				fillRadioInfo(radio);
					
				setButtonsState();
			}
		}

		// The base class is told last, after the radio info and buttons reflect the current player
		// state.
		super.onServiceBinded();
	}

	private void setButtonsState()
	{
		// State 1 and any value not listed here leave the buttons as they were.
		switch (getRadioState())
		{
			case 0: // IDLE
				Log.d("Stream", "curren state: IDLE");
				onRadioStop();
				break;

			case 2: // PREPARING
				Log.d("Stream", "curren state: PREPARING");
				onRadioPreparing();
				break;

			case 3: // PREPARED
			case 4: // STARTED
				Log.d("Stream", "curren state: PREPARED or STARTED");
				onRadioPrepared();
				break;

			case 5: // PAUSED
				Log.d("Stream", "curren state: PAUSED");
				onRadioPause();
				break;

			case 6: // STOPPED
				Log.d("Stream", "curren state: STOPPED");
				onRadioStop();
				break;

			case 7: // ERROR
				Log.d("Stream", "curren state: ERROR");
				onRadioError();
				break;
			}
	}

	@Override
	protected void onRadioPreparing()
	{
		// Every radio callback does nothing while no stream is selected (-1).
		if (getCurrentStream() != -1)
		{
            if(null != mRadiosAdapter)
                mRadiosAdapter.setIsPlaying(false);

			Log.d("Stream", "onRadioPreparing");

			// All controls are disabled while the stream prepares. showLoading(true) also cancels
			// the pending auto-hide, so the panel stays open until a result arrives.
			setButtonsState(false, false, false, false, false, false);

			showLoading(true);
		}

	}

	@Override
	protected void onRadioPrepared()
	{
		if (getCurrentStream() != -1)
		{
            if(null != mRadiosAdapter)
                mRadiosAdapter.setIsPlaying(true);

			Log.d("Stream", "onRadioPrepared");

			setButtonsState(false, true, true, true, true, true);

			showLoading(false);
		}
	}

	@Override
	protected void onRadioPlay()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(true);
			
			Log.d("Stream", "onRadioPlay");
			showLoading(false);

			setButtonsState(false, true, true, true, true, true);
		}
	}

	@Override
	protected void onRadioPause()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(false);
			
			Log.d("Stream", "onRadioPause");

			showLoading(false);

			// Paused is the only state that shows the play icon with every control enabled.
			setButtonsState(true, true, true, true, true, true);
		}
	}

	@Override
	protected void onRadioStop()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(false);
			
			Log.d("Stream", "onRadioStop");

			showLoading(false);

			// After stop or error, play and the station list stay usable, but stop, back and
			// forward are disabled.
			setButtonsState(true, true, false, true, false, false);
		}
	}

	@Override
	protected void onRadioError()
	{
		if (getCurrentStream() != -1)
		{
			if(null != mRadiosAdapter)
				mRadiosAdapter.setIsPlaying(false);
			
			showLoading(false);
			
			Log.d("Stream", "onRadioError");

			setButtonsState(true, true, false, true, false, false);
		}
	}
	
	private void setButtonsState(boolean showPlay, boolean playPauseEnabled, boolean stopEnabled, boolean listEnabled, boolean backEnabled, boolean forwardEnabled)
	{
		setPlayPauseState(showPlay);
		setPlayPauseButtonEnabled(playPauseEnabled);
		setStopButtonEnabled(stopEnabled);
		setListButtonEnabled(listEnabled);
		setBackButtonEnabled(backEnabled);
		setForwardButtonEnabled(forwardEnabled);
	}
	
	/**
	 * Loading cancels the pending auto-hide. Finishing schedules it again, so the panel closes
	 * 5000 ms after the last non-loading update.
	 */
	private void showLoading(boolean loading)
	{
		if (loading)
		{
			findViewById(R.id.radio_button_progress).setVisibility(View.VISIBLE);
			mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
		}
		else
		{
			findViewById(R.id.radio_button_progress).setVisibility(View.GONE);
			// Hide the radio controls automatically after 5 seconds
			mRadioControlsHandler.postDelayed(mDissmissRadioControls, 5000L);	
		}
	}


	
	private void setPlayPauseState(boolean showPlay)
	{
		// The toggle is checked while the pause face is shown, so showing play means unchecked.
		if (showPlay)
		{
			((ToggleButton)findViewById(R.id.radio_button_play_pause)).setChecked(false);
		}
		else 
		{
			((ToggleButton)findViewById(R.id.radio_button_play_pause)).setChecked(true);
		}
	}
	
	private void setPlayPauseButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_play_pause).setEnabled(enabled);
	}
	
	private void setStopButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_stop).setEnabled(enabled);
	}
	
	private void setListButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_list).setEnabled(enabled);
	}
	
	private void setBackButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_back).setEnabled(enabled);
	}
	
	private void setForwardButtonEnabled(boolean enabled)
	{
		findViewById(R.id.radio_button_forward).setEnabled(enabled);
	}
	

	@Override
	public void onVaMustWait() 
	{		
		Log.d("Player", "onStreamPrepared()");
		
		Log.d("Player", "onStreamPrepared.delay = " + getOffset());
		
		Log.d("Player", "onStreamPrepared.state = " + getStreamState());
		
		Log.d("AudioPlayer", "Virtual Arena buffering, realOffset = " + getOffset());

		// The player delay is in milliseconds and its sign is dropped, e.g. -2500 becomes 2.5
		// seconds of synchronization.
		SecondScreenLib.setSynchronizationSeconds(Math.abs(getOffset()) / 1000.0f);
	}
	
	protected Long getOffset()
	{
		return mServiceBinder.getDelay();
	}
	
	protected int getStreamState()
	{
		return mServiceBinder.getState();
	}
	
	private void reConnectSocket()
	{
		mLiveSocket.reconnectSocket();
	}
	
	public int getSeason()
	{
		return mSeason;
	}
	
	public int getCompetition()
	{
		return mCompetitionId;
	}
	
	public int getMatch()
	{
		return mGameId;
	}
	
	/**
	 * Each crest's swap bitmap is taken only the first time it loads; later loads keep the stored
	 * one. The crest drawable must be a BitmapDrawable for the cast to hold.
	 */
	private class TeamLineupImageLoadedListener implements AsyncImageView.OnImageLoadedListener
	{
		private final boolean mIsHomeTeam;
		
		public TeamLineupImageLoadedListener(boolean isHomeTeam)
		{
			mIsHomeTeam = isHomeTeam;
		}
		
		@Override
		public void onImageLoaded(boolean success) 
		{
			Log.d(VirtualArenaActivity.class.getSimpleName(),"TeamLineupImageLoadedListener.onImageLoaded");
			
			AsyncImageView teamLineupCrestImageView;
			
			// Home keeps its colour crest on screen and stores a grayscale copy. Away shows
			// grayscale and stores the colour original.
			if (mIsHomeTeam)
			{
				teamLineupCrestImageView = (AsyncImageView)findViewById(R.id.home_lineup_crest);			
				findViewById(R.id.home_lineup_selector).setVisibility(View.VISIBLE);
				
				if (mSwapHomeTeamCrest == null)
				{
					Bitmap bitmap = ((BitmapDrawable)teamLineupCrestImageView.getDrawable()).getBitmap();

					// Keep a grayscale copy to swap in later
					mSwapHomeTeamCrest = mImageLoader.grayScaleBitmap(bitmap);
				}
			}
			else // away team
			{			
				teamLineupCrestImageView = (AsyncImageView)findViewById(R.id.away_lineup_crest);
				findViewById(R.id.away_lineup_selector).setVisibility(View.GONE);
				
				if (mSwapAwayTeamCrest == null)
				{
					mSwapAwayTeamCrest = ((BitmapDrawable)teamLineupCrestImageView.getDrawable()).getBitmap();

					Bitmap gray = mImageLoader.grayScaleBitmap(mSwapAwayTeamCrest);

					teamLineupCrestImageView.setImageBitmap(gray);
				}
			}
			
		}
	}
	
	/*
	 * Offers to retry or exit when the live server reports that it is busy.
	 */
	private class SocketListener implements LiveSocket.LiveSocketListener
	{
		@Override
		public void onResponseReceived(final int statusCode) 
		{
			// The socket may call back off the UI thread, and dialogs must be shown on it.
			runOnUiThread(new Runnable()
			{	
				@Override
				public void run() 
				{
					switch (statusCode)
					{
						// Only 503 (server busy) is acted on; every other status is ignored. Retry
						// reconnects the socket, and Exit leaves the screen.
						case 503:

							DialogUtils.showRequestRetryDialog(VirtualArenaActivity.this, 
									getString(R.string.kPlatformErrorTitle), 
									getString(R.string.kHumanBusyErrorTitle), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											dialog.dismiss();
											reConnectSocket();
										}

									}, 
									
									getString(R.string.kExit), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										dialog.dismiss();
										onBackPressed();
									}

								});
							break;

						default:
							break;
					}
				}		
			});
		}
		
	}
	
	private class VirtualArenaTrackingViewListener implements VirtualArenaTrackingFragment.TrackingViewListener
	{
		@Override
		public void onInfoButtonClick()
		{
			openCloseInfo(R.string.kTrackingDistancesInfo, "info_tracking_va.html");
		}
	}
	
	/**
	 * Each switch listener records analytics, then saves the value per game, then applies it. The
	 * stored preference and the live setting therefore always match after a change.
	 */
	private class EventNotificationsCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-EventsActive", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setEventsActiveSwitch(mGameId, isChecked);
			
			mEventNotifications = isChecked;		
		}	
	}
	
	private class EventsSoundCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-EventsAuto", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setEventsSoundSwitch(mGameId, isChecked);
			
			mEventSounds = isChecked;
		}	
	}
	
	private class StatsSoundCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsSound", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsSoundSwitch(mGameId, isChecked);
						
			mStatsSound = isChecked;
		}	
	}
	
	private class AutoStatsCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsAuto", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setStatsAutoSwitch(mGameId, isChecked);
			
			mShowStats = isChecked;		
		}	
	}
	
	private class BallTraceCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-BallTrail", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setBallTrailSwitch(mGameId, isChecked);
			
			SecondScreenLib.setBallTrailEnabled(isChecked);			
		}	
	}
	
	private class AutoCameraCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-CameraAuto", getAnalyticsKey()), String.format(Locale.US, "%d", mGameId));
			
			SecondScreenDataModel.getInstance().getVirtualArenaRuntimePreferences().setCameraSwitch(mGameId, isChecked);
			
			SecondScreenLib.setCameraAutoEnabled(isChecked);
		}	
	}
	
	
	private class StatsToggleClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			ToggleButton freq3Toggle = (ToggleButton)findViewById(R.id.freq_3_toggle);
			ToggleButton freq5Toggle = (ToggleButton)findViewById(R.id.freq_5_toggle);
			ToggleButton freq10Toggle = (ToggleButton)findViewById(R.id.freq_10_toggle);
			
			// All three toggles are cleared and only the clicked one is re-checked, so they act as
			// a single choice.
			freq3Toggle.setChecked(false);
			freq5Toggle.setChecked(false);
			freq10Toggle.setChecked(false);
			
			if (freq3Toggle == v)
			{
				// The analytics label is the game id followed by the option index 0, 1 or 2, e.g.
				// game 42 at 5 minutes gives "42-1".
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsInterval", getAnalyticsKey()), String.format(Locale.US, "%d-%d", mGameId, 0));

				setStatsFrequency(STATS_FREQ_3);
				freq3Toggle.setChecked(true);
			}
			else if (freq5Toggle == v)
			{
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsInterval", getAnalyticsKey()), String.format(Locale.US, "%d-%d", mGameId, 1));
	
				setStatsFrequency(STATS_FREQ_5);
				freq5Toggle.setChecked(true);
			}
			else
			{
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-StatsInterval", getAnalyticsKey()), String.format(Locale.US, "%d-%d", mGameId, 2));
	
				setStatsFrequency(STATS_FREQ_10);
				freq10Toggle.setChecked(true);
			}			
		}
	}
	
	private class AnimationFinishedHandler implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation) {
			// Nothing to do
		}
	
		@Override
		public void onAnimationRepeat(Animation animation) {
			// Nothing to do
		}
	
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// mAnimating is cleared on a later pass of the main handler's looper, not inside the
			// animation's end callback.
			mMainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mAnimating = false;
				}
			});
		}
	}
}

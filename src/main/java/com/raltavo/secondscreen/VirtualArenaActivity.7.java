package com.raltavo.secondscreen;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;
import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.Billboard;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestManager;
import com.raltavo.secondscreen.utils.VirtualArenaRuntimePreferences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity that hosts the virtual arena. It receives loaded assets and request-queue events and
 * forwards most of them to SecondScreenLib. Once mClosingVirtualArena is set, every asset callback
 * drops its result.
 */
public class VirtualArenaActivity extends RadioBindedActivity implements
		VirtualArenaAssetLoaderCallback,
		VirtualArenaRequestCallback,	
		RadioBindedActivity.VirtualArenaMessagesListener {
	
	private static final String TAG = VirtualArenaActivity.class.getSimpleName();
	
	/**
	 * Allowed minute intervals for automatic stats, matching the three frequency toggles.
	 */
	private static int STATS_FREQ_3 = 3;
	private static int STATS_FREQ_5 = 5;
	private static int STATS_FREQ_10 = 10;
	
	private HashMap<String, Fragment> mFragmentTabs = new HashMap<String, Fragment>();
	private Fragment mCurrentFragment;
		
	private SoundPool mSoundPool;
	private int mSoundIds[];
		
	/**
	 * Kept in step with mStatsInterval: minutes times 60, so 3 gives 180.
	 */
	private int mStatsInterval = 3;
	private int mStatsIntervalSeconds = 180;
		
	private VirtualArenaRequestManager mRequestManager;
	
	private int mGameId;
	private boolean mNoMoreRequestsCalled;
	private boolean mClosingVirtualArena;

	/**
	 * These stay -1 until initMenu converts them from dp. Panel animations that run earlier would
	 * use -1 as a width.
	 */
	private int mItemWidth = -1;
	private int mInfoWidth = -1;
	private int mInfoTrackingWidth = -1;
	

	public interface OnServicesUpdateReceived {
		public void onGameStateReceived();
		public void onTeamsMatchStatsReceived();
	}
	
	ArrayList<OnServicesUpdateReceived> mServicesUpdateReceived = new ArrayList<OnServicesUpdateReceived>();
	
	@Override
	public void assetRefereeKitLoadFailed(int kitId, char skinColor) {
		if (!mClosingVirtualArena) {
			// The failed kit request is removed from the request manager, looked up by the same
			// string key the loader builds from kit id and skin color.
			mRequestManager.removeRequest(VirtualArenaAssetLoader.GetRefereeKitRequestString(kitId, skinColor));
		}
	}
	
	@Override
	public void assetPlayerPortraitLoaded(byte[] data, int teamId,	int playerId) {
		Log.d(TAG, "Player portrait of player " + playerId + " from team " + teamId + " loaded");
		if (!mClosingVirtualArena) {
			GameState gs = getGameState();
			// Teams sit in slots 0 and 1. The slot index, not the team id, is passed on, and the
			// portrait is keyed by squad number, not player id. If no team or player matches,
			// nothing is set.
			for(int i = 0; i < 2; i++) {
				TeamData td = gs.getTeam(i);
				if(td.getTeamId() == teamId) {
					for(PlayerLineup pl : td.getPlayerLineup()) {
						if(pl.getId() == playerId)
							SecondScreenLib.setPlayerPortraitTexture(data, data.length, i, pl.getSquadNumber());
					}
				}
			}	
		}
	}

	@Override
	public void assetBillboardAdsLoaded(byte[] data, int expositionTime, int screeenNumber, Billboard.BillboardStat billboardStat) {
		Log.d(TAG, "Billboard ad " + screeenNumber + " with stat " + billboardStat + " loaded");
		
		if (!mClosingVirtualArena) {
		
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			
			// The stat is passed as its enum ordinal, so reordering Billboard.BillboardStat
			// changes what the library receives.
			SecondScreenLib.setBillboardAd(data, data.length, expositionTime, screeenNumber, billboardStat.ordinal());
		}
	}

	@Override
	public void assetScreenBoardAdsLoaded(byte[] data, Ads.ScreenBoardSide screenBoardSide) {
		Log.d(TAG, "ScreenBoard ad on side " + screenBoardSide + " loaded");
		if (!mClosingVirtualArena) {
			// Passed as an ordinal, like the billboard stat, so the order of ScreenBoardSide
			// constants matters.
			SecondScreenLib.setScreenBoardAd(screenBoardSide.ordinal(), data, data.length);
		}
	}

	@Override
	public void assetCentralBillboardAdLoaded(byte[] data) {			
		Log.d(TAG, "Central billboard ad loaded");
		if (!mClosingVirtualArena) {
			SecondScreenLib.setCentralBillboardAd(data, data.length);
		}
	}

	@Override
	public void assetBugLoaded(Bitmap bug) {
		Log.d(TAG, "Bug loaded");
		if (!mClosingVirtualArena) {
			ImageView iv = (ImageView)findViewById(R.id.bug_logo);
			iv.setImageBitmap(bug);
		}
	}

	@Override
	public void NoMoreRequests() {
		// NoMoreRequests can be called more than once. This guard shows the first loading overlay
		// only on the first call.
		if (!mNoMoreRequestsCalled) {
			showFirstLoadingOverlay();
			mNoMoreRequestsCalled = true;
			Log.d(TAG, "No more requests pending");
		}
	}
	
	/**
	 * Duplicates are allowed: a listener added twice is notified twice, and each remove call takes
	 * out one occurrence.
	 */
	public void addOnServicesUpdateReceived(OnServicesUpdateReceived osur) {
		mServicesUpdateReceived.add(osur);
	}
	
	public void removeOnServicesUpdateReceived(OnServicesUpdateReceived osur) {
		mServicesUpdateReceived.remove(osur);
	}
	
	private void updateGameStateListeners() {
		// The list is iterated directly, so a listener that adds or removes listeners from inside
		// its callback makes the ArrayList iterator throw ConcurrentModificationException.
		for (OnServicesUpdateReceived osur : mServicesUpdateReceived) {
			osur.onGameStateReceived();
		}
	}
	
	private void updateMatchStatsListeners() {		
		for (OnServicesUpdateReceived osur : mServicesUpdateReceived) {
			osur.onTeamsMatchStatsReceived();
		}			
	}
	
	private void changeTab(String tag) {
		changeTab(tag, null);
	}
	/**
	 * Fragments are cached per tag and swapped with detach/attach, so each tab keeps one instance
	 * across switches. Choosing the current tab again changes nothing but still commits an empty
	 * transaction.
	 */
	private void changeTab(String tag, Bundle data) {
		Fragment newFragment = mFragmentTabs.get(tag);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentFragment == null) {
			if (newFragment == null) {
				// Only "Timeline", "Lines" and "Distances" map to a class. Any other tag gives an
				// empty class name here.
				newFragment = Fragment.instantiate(this, getFragmentClassName(tag));
				mFragmentTabs.put(tag, newFragment);
				ft.add(R.id.frame_content, newFragment, tag);
			} else {
				ft.attach(newFragment);
			}
			mCurrentFragment = newFragment;
		} else {
			if (mCurrentFragment != newFragment) {
				if (mCurrentFragment != null) {
					ft.detach(mCurrentFragment);
				}
				if (newFragment == null) {
					newFragment = Fragment.instantiate(this, getFragmentClassName(tag));
					mFragmentTabs.put(tag, newFragment);
					ft.add(R.id.frame_content, newFragment, tag);
				} else {
					ft.attach(newFragment);
				}
				mCurrentFragment = newFragment;
			}
		}
		// The listener and selection data are set on every call, even when the tab did not change.
		// The one-argument overload passes null data.
		if (mCurrentFragment instanceof TeamsPageFragment)
			((TeamsPageFragment) mCurrentFragment).setPlayerSelectionListener(mLineupPlayerClickListener);
		else if (mCurrentFragment instanceof VirtualArenaStatsFragment)
			((VirtualArenaStatsFragment) mCurrentFragment).setSelectionData(data);
		
		ft.commit();		
		// Runs the commit at once, so the new fragment is attached before this method returns.
		getSupportFragmentManager().executePendingTransactions();
	}
	
	private String getFragmentClassName(String tag) {
		return tag.equals("Timeline") ? VirtualArenaTimeLineFragment.class.getName() : 
				(tag.equals("Lines") ? VirtualArenaLinesFragment.class.getName() :
				(tag.equals("Distances") ? VirtualArenaTrackingFragment.class.getName() : ""));
	}
	
	/**
	 * "Distances" has no title and gets an empty string, the same as an unknown tag.
	 */
	private String getFragmentTitle(String tag) {
		return tag.equals("Timeline") ? getString(R.string.kAVTLTitle) : 
				(tag.equals("Lines") ? getString(R.string.kIPhoneAVMLTeamLines) :
				(tag.equals("Distances") ? "" : ""));
	}
	
	/**
	 * An unknown tag yields -1 rather than a drawable id.
	 */
	private int getFragmentIcon(String tag) {
		return tag.equals("Timeline") ? R.drawable.va_timeline_icon : 
				(tag.equals("Lines") ? R.drawable.va_lines_icon :
				(tag.equals("Distances") ? R.drawable.va_following_icon : -1));
	}
	
	@TargetApi(11)
	private void initMenu() {
		mInfoWidth = (int)SystemUtils.dpToPixel(320, this);
		mInfoTrackingWidth = (int)SystemUtils.dpToPixel(480, this);
		
		//Ponemos el menú fuera de la pantalla
		final FrameLayout statsContent = (FrameLayout) findViewById(R.id.stats_content);
		// A zero-duration animator moves the panel by exactly its own width (320 dp) at once. It
		// changes the real translationX property, which needs API 11.
		ObjectAnimator objectAnimatorButton = ObjectAnimator.ofFloat(statsContent, 
				"translationX", new float[] { 0, mInfoWidth });
		objectAnimatorButton.setDuration(0);
		objectAnimatorButton.start();
		
		mItemWidth = (int)SystemUtils.dpToPixel(60, this);
		
		ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new MenuOpenCloseClickListener());
		ImageButton trackingCloseButton = (ImageButton) findViewById(R.id.tracking_close_button);
		trackingCloseButton.setOnClickListener(new MenuOpenCloseClickListener());
		ImageButton matchStatsCloseButton = (ImageButton) findViewById(R.id.match_stats_close_button);
		matchStatsCloseButton.setOnClickListener(new MenuOpenCloseClickListener());
		ImageButton lineupCloseButton = (ImageButton) findViewById(R.id.lineup_close_button);
		lineupCloseButton.setOnClickListener(new MenuOpenCloseClickListener());
		
		ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
		statsButton.setOnClickListener(new MatchStatsClickListener());
		statsButton.setVisibility(View.VISIBLE);
		ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
		timelineButton.setOnClickListener(new TabClickListener("Timeline", "Timeline"));
		timelineButton.setVisibility(View.VISIBLE);
		ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
		lineupButton.setOnClickListener(new LineupInfoClickListener());
		lineupButton.setVisibility(View.VISIBLE);
		ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
		option4Button.setOnClickListener(new TrackingInfoClickListener());
		option4Button.setVisibility(View.VISIBLE);
		ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);
		option6Button.setOnClickListener(new TabClickListener("Lines", "Lines"));
		option6Button.setVisibility(View.VISIBLE);
	}
	
	private void initSettingsMenu() {
		SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
		VirtualArenaRuntimePreferences runtimePreferences = ssdm.getVirtualArenaRuntimePreferences();

		ToggleButton autoCameraToggle = (ToggleButton)findViewById(R.id.auto_camera_toggle);
		autoCameraToggle.setChecked(runtimePreferences.isCameraSwitch(mGameId, true));
		// Each listener is attached after setChecked, so restoring the saved state does not fire
		// it and does not send analytics or write the preference back.
		autoCameraToggle.setOnCheckedChangeListener(new AutoCameraCheckedListener());
				
		ToggleButton traceBallToggle = (ToggleButton)findViewById(R.id.trace_ball_toggle);
		traceBallToggle.setChecked(runtimePreferences.isBallTrailSwitch(mGameId, true));
		traceBallToggle.setOnCheckedChangeListener(new BallTraceCheckedListener());
		
		ToggleButton autoStatsToggle = (ToggleButton)findViewById(R.id.auto_stats_toggle);
		autoStatsToggle.setChecked(runtimePreferences.isStatsAutoSwitch(mGameId, true));
		autoStatsToggle.setOnCheckedChangeListener(new AutoStatsCheckedListener());

		ToggleButton freq3Toggle = (ToggleButton)findViewById(R.id.freq_3_toggle);
		ToggleButton freq5Toggle = (ToggleButton)findViewById(R.id.freq_5_toggle);
		ToggleButton freq10Toggle = (ToggleButton)findViewById(R.id.freq_10_toggle);
		StatsToggleClickListener statsClickListener = new StatsToggleClickListener();
		
		// The stored value defaults to 3. A value other than 3, 5 or 10 checks no toggle and skips
		// setStatsFrequency, leaving the 3-minute/180-second defaults.
		if (runtimePreferences.getStatsFrequencyControl(mGameId, 3) == 3) {
			setStatsFrequency(STATS_FREQ_3);
			freq3Toggle.setChecked(true);
			freq5Toggle.setChecked(false);
			freq10Toggle.setChecked(false);
		} else if (runtimePreferences.getStatsFrequencyControl(mGameId, 3) == 5) {
			setStatsFrequency(STATS_FREQ_5);
			freq3Toggle.setChecked(false);
			freq5Toggle.setChecked(true);
			freq10Toggle.setChecked(false);				
		} else if (runtimePreferences.getStatsFrequencyControl(mGameId, 3) == 10) {
			setStatsFrequency(STATS_FREQ_10);
			freq3Toggle.setChecked(false);
			freq5Toggle.setChecked(false);
			freq10Toggle.setChecked(true);				
		}
		
		// Click listeners are used here instead of checked-change listeners, so these toggles
		// react only to taps.
		freq3Toggle.setOnClickListener(statsClickListener);
		freq5Toggle.setOnClickListener(statsClickListener);
		freq10Toggle.setOnClickListener(statsClickListener);

		ToggleButton alertStatsToggle = (ToggleButton)findViewById(R.id.alert_stats_toggle);
		alertStatsToggle.setChecked(runtimePreferences.isStatsSoundSwitch(mGameId, true));
		alertStatsToggle.setOnCheckedChangeListener(new StatsSoundCheckListener());
		
		ToggleButton activateEventsToggle = (ToggleButton)findViewById(R.id.activate_events_toggle);
		activateEventsToggle.setChecked(runtimePreferences.isEventsActiveSwitch(mGameId, true));
		activateEventsToggle.setOnCheckedChangeListener(new EventNotificationsCheckListener());
		
		ToggleButton alertEventsToggle = (ToggleButton)findViewById(R.id.alert_events_toggle);
		alertEventsToggle.setChecked(runtimePreferences.isEventsSoundSwitch(mGameId, true));
		alertEventsToggle.setOnCheckedChangeListener(new EventsSoundCheckListener());

		// Each line flag is read per game, and the library's current value serves as the default
		// when nothing is stored.
		SecondScreenLib.setShowOffsideHome(runtimePreferences.isLocalOffside(mGameId, SecondScreenLib.getShowOffsideHome()));
		SecondScreenLib.setShowOffsideAway(runtimePreferences.isVisitorOffside(mGameId, SecondScreenLib.getShowOffsideAway()));
		SecondScreenLib.setShowHomeDeffenseLine(runtimePreferences.isLocalDefenseLines(mGameId, SecondScreenLib.getShowHomeDeffenseLine()));
		SecondScreenLib.setShowHomeMidfieldLine(runtimePreferences.isLocalMidfieldLines(mGameId, SecondScreenLib.getShowHomeMidfieldLine()));
		SecondScreenLib.setShowHomeAttackLine(runtimePreferences.isLocalOffenseLines(mGameId, SecondScreenLib.getShowHomeAttackLine()));
		SecondScreenLib.setShowAwayDeffenseLine(runtimePreferences.isVisitorDefenseLines(mGameId, SecondScreenLib.getShowAwayDeffenseLine()));
		SecondScreenLib.setShowAwayMidfieldLine(runtimePreferences.isVisitorMidfieldLines(mGameId, SecondScreenLib.getShowAwayMidfieldLine()));
		SecondScreenLib.setShowAwayAttackLine(runtimePreferences.isVisitorOffenseLines(mGameId, SecondScreenLib.getShowAwayAttackLine()));

		// Line and area distances are always switched on and have no stored preference.
		SecondScreenLib.setShowHomeLinesDistances(true);
		SecondScreenLib.setShowAwayLinesDistances(true);

		SecondScreenLib.setShowAreaHome(runtimePreferences.isLocalTacticalDistances(mGameId, SecondScreenLib.getShowAreaHome()));
		SecondScreenLib.setShowAreaAway(runtimePreferences.isVisitorTacticalDistances(mGameId, SecondScreenLib.getShowAreaAway()));
		SecondScreenLib.setShowAreaDistancesHome(true);
		SecondScreenLib.setShowAreaDistancesAway(true);
	}
	
	/**
	 * Rebuilds the interval from whichever frequency toggle is checked, for example 5 minutes
	 * gives 300 seconds. If none is checked, both fields keep their previous values.
	 */
	private void restoreSettings() {
		ToggleButton freq3Toggle = (ToggleButton)findViewById(R.id.freq_3_toggle);
		ToggleButton freq5Toggle = (ToggleButton)findViewById(R.id.freq_5_toggle);
		ToggleButton freq10Toggle = (ToggleButton)findViewById(R.id.freq_10_toggle);
		
		if (freq3Toggle.isChecked()) {
			mStatsInterval = 3;
			mStatsIntervalSeconds = 180;
		} else if (freq5Toggle.isChecked()) {
			mStatsInterval = 5;
			mStatsIntervalSeconds = 300;
		} else if (freq10Toggle.isChecked()) {
			mStatsInterval = 10;
			mStatsIntervalSeconds = 600;
		}
	}
		
	private void initSounds() {
		// Up to 7 simultaneous streams, one per sound. Callers pick a sound by array index, so the
		// order of the loads below is fixed: 0 end of first half through 6 stats out.
		mSoundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		mSoundIds = new int[7];
		mSoundIds[0] = mSoundPool.load(this, R.raw.end_1st_half, 1);
		mSoundIds[1] = mSoundPool.load(this, R.raw.end_2nd_half, 1);
		mSoundIds[2] = mSoundPool.load(this, R.raw.goal, 1);
		mSoundIds[3] = mSoundPool.load(this, R.raw.outside_foul_corner, 1);
		mSoundIds[4] = mSoundPool.load(this, R.raw.start_1st_and_2nd_half, 1);
		mSoundIds[5] = mSoundPool.load(this, R.raw.stats_in, 1);
		mSoundIds[6] = mSoundPool.load(this, R.raw.stats_out, 1);
	}	
	
	private void dismissLabels() {
		View label = findViewById(R.id.stats_label);
		// The stats label decides for all five: if it is already gone, none of the others are
		// faded, even if still visible.
		if (label.getVisibility() == View.VISIBLE) {
			Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			// The view is set GONE right after the fade starts. The fade still plays, because a
			// running view animation is drawn until it finishes.
			label.setVisibility(View.GONE);

			label = findViewById(R.id.timeline_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);

			label = findViewById(R.id.lineup_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);

			label = findViewById(R.id.following_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);

			label = findViewById(R.id.lines_label);
			fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			label.startAnimation(fadeAnim);
			label.setVisibility(View.GONE);
		}
	}
	
	private class MatchStatsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Taps during a panel animation are ignored so two slides cannot overlap.
			if (!mAnimating)
				showMatchStats();
		}
	}
		
	private class TrackingInfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!mAnimating) {
				mTrackingOpen = true;
				FrameLayout panel = (FrameLayout)findViewById(R.id.tracking_content);
				// Slides the tracking panel in from its full 480 dp width to 0 over 600 ms.
				animateShowView(panel, mInfoTrackingWidth, 0, false, 600);
				findViewById(R.id.close_data_view).setVisibility(View.VISIBLE);
				mInfoHidden = false;
				hideMenuOptions();
			}
		}
	}
	
	private FieldFragment.PlayerSelectionListener mLineupPlayerClickListener = new OnLineupPlayerClickListener();
	
	private class EventNotificationsCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Analytics is sent on every user change, before the per-game preference and the
			// in-memory flag are updated.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-EventsActive", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
			VirtualArenaRuntimePreferences runtimePreferences = dataModel.getVirtualArenaRuntimePreferences();
			runtimePreferences.setEventsActiveSwitch(mGameId, isChecked);
			mEventNotifications = isChecked;
		}
	}
	
	private class EventsSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-EventsAuto", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
			VirtualArenaRuntimePreferences runtimePreferences = dataModel.getVirtualArenaRuntimePreferences();
			runtimePreferences.setEventsSoundSwitch(mGameId, isChecked);
			mEventSounds = isChecked;
		}
	}
	
	private class MenuOpenCloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format(Locale.US, "%s-Menu", getAnalyticsKey()),
					String.format(Locale.US, "%d", mGameId));
			menuOpenClose();
		}
	}
}

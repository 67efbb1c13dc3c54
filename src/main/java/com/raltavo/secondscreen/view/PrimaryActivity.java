/*
 * Abstract base activity that wraps each subclass layout in a shared frame holding a title bar, a
 * sliding lateral menu, a live-matches drawer, a loading overlay and a match-day picker, and
 * provides the navigation helpers the app's screens use to start one another. onCreate prepares
 * the live-update handler, the billing helper and the logout observer list, and setContentView
 * must come afterwards because it inflates the frame, inserts the subclass layout and wires the
 * menu. While an instance is resumed, a self-rescheduling runnable polls the server for live games
 * and radio streams about once a minute; a static timestamp shared by every instance decides how
 * long a newly resumed screen waits before polling. Billing runs as a callback chain: setup, then
 * price lookup, then purchase, then sending the receipt to the server and consuming it, with
 * registered listeners told about price updates and a completed season purchase.
 */
package com.raltavo.secondscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.ChangePasswordActivity;
import com.raltavo.secondscreen.FullscreenVideoActivity;
import com.raltavo.secondscreen.HomeActivity;
import com.raltavo.secondscreen.IndexPlayerPickerTeamPlayersActivity;
import com.raltavo.secondscreen.IndexPlayerPickerTeamsListActivity;
import com.raltavo.secondscreen.IndexPlayersActivity;
import com.raltavo.secondscreen.KillerActivity;
import com.raltavo.secondscreen.LoginActivity;
import com.raltavo.secondscreen.MatchActivity;
import com.raltavo.secondscreen.MatchDayActivity;
import com.raltavo.secondscreen.PurchasesActivity;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.RadioBindedActivity;
import com.raltavo.secondscreen.RadioListAdapter;
import com.raltavo.secondscreen.ResetPasswordActivity;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.SecondScreenServerInterface;
import com.raltavo.secondscreen.SettingsActivity;
import com.raltavo.secondscreen.SettingsFavouriteTeamsActivity;
import com.raltavo.secondscreen.SettingsManager;
import com.raltavo.secondscreen.SettingsNotificationsActivity;
import com.raltavo.secondscreen.SplashActivity;
import com.raltavo.secondscreen.TeamActivity;
import com.raltavo.secondscreen.TeamsCompetitionsActivity;
import com.raltavo.secondscreen.TermsAndConditionsActivity;
import com.raltavo.secondscreen.VirtualArenaLauncherActivity;
import com.raltavo.secondscreen.VirtualArenaLauncherFragment;
import com.raltavo.secondscreen.WelcomeActivity;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.data.OtherLfpApp;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.media.RadioPlayerActivity;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.AutoErrorNotifyResponseReceived;
import com.raltavo.secondscreen.utils.AutoReloginNotifyResponseReceived;
import com.raltavo.secondscreen.utils.BillingHelper;
import com.raltavo.secondscreen.utils.DialogUtils;
import com.raltavo.secondscreen.utils.GmsAnalytics;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.SetPurchaseNotSuccessException;
import com.raltavo.secondscreen.utils.StringUtils;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.billing.ConsumeFinishedListener;
import com.raltavo.secondscreen.utils.billing.OnCheckAndSendPurchasesFinishedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses must implement getAnalyticsCategory and getAnalyticsKey, may implement
 * AnalyticsScreenProvider to report a screen on each resume, and must call useLiteLayout, if at
 * all, before setContentView, since the layout choice is read there and again in onResume and in
 * the menu methods. The radio queries used here (isServiceBinded, getRadioState, getCurrentStream,
 * stopRadio) and the onRadio hooks overridden below come from RadioBindedActivity.
 */
public abstract class PrimaryActivity extends RadioBindedActivity {
	/**
	 * Used for billing
	 */
	private BillingHelper mBilling;
	/**
	 * This request code marks billing results in onActivityResult. FragmentActivity takes only
	 * 16-bit request codes.
	 */
	private static final int BILLING_REQUEST = 10001;
	/**
	 * Listener interface for the OnBillingChanges event
	 */
	public interface OnBillingChangesListener {
		/**
		 * Function that will be called when the price of the in app item is updated
		 */
		void onPriceUpdated();
		/**
		 * Function that will be called when the full season item is purchased
		 */
		void onSeasonPurchased();
	}
	/**
	 * Varaible used by the lateral menu
	 */
	private boolean mAnimationFinished = true;
	/**
	 * Used to detect gestures
	 */
	private GestureDetectorCompat mDetector;
	/**
	 * Whether the lite layout is used
	 */
	private boolean mUseLite = false;
	/**
	 * Milliseconds between live polls: 60000 ms is one minute. It is used both as the reschedule
	 * delay after each response and as the freshness limit checked in onResume.
	 */
	private static final long LIVE_UPDATE_DELAY = 60000;
	/**
	 * Created in onCreate on the main thread, so every posted LiveUpdater and its follow-up UI
	 * updates run on the UI thread; onPause clears all of its pending posts.
	 */
	private Handler mLiveHandler;
	/**
	 * Starts true so a live response cannot reschedule polling before onResume has run; onResume
	 * sets it false and onPause sets it back to true, which stops a response that arrives after
	 * pausing from posting a new poll.
	 */
	private boolean mLivePaused = true;
	/**
	 * Static, so it is shared by every PrimaryActivity instance: when one screen replaces another
	 * within a minute of the last poll, the new screen waits only for the remainder. The initial
	 * zero makes the first resume in the process see a huge elapsed time and poll at once.
	 */
	private static long mLiveLastUpdate = 0;
	
	/**
	 * Observers told about a logout; they are called from the logout response in
	 * LoginClickListener, and nothing removes them or checks for duplicates, so a listener added
	 * twice is called twice.
	 */
	private ArrayList<OnLogoutListener> mListeners;
	/**
	 * Replaced with a fresh adapter on each updateRadioMenu call; it only renders views, since the
	 * rows are copied into a plain LinearLayout.
	 */
	private RadioListAdapter mRadioListAdapter;
	/**
	 * When true, a normal back navigation in onBackPressed plays the reverse horizontal animation;
	 * subclasses switch it off through setUseDefaultOverridePendingTransitions.
	 */
	protected boolean mUseDefaultOverridePendingTransitions = true;
    /**
     * Set at the start of onDestroy, before billing is disposed, and read through getDestroyed so
     * late asynchronous callbacks can tell the activity is gone.
     */
    private boolean mDestroyed = false;
    /**
     * Null until PriceReceviedListener receives a non-null price from the billing helper; getPrice
     * returns it as is.
     */
    private String mBuyPrice;
    /**
     * Receives onPriceUpdated after each successful price lookup and onSeasonPurchased after a
     * successful purchase; entries are never removed and live as long as this activity.
     */
    private ArrayList<OnBillingChangesListener> mPurchasedListeners = new ArrayList<PrimaryActivity.OnBillingChangesListener>(); 

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen built on this class is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// requestWindowFeature has to run before any content is set, so it is done here, ahead of
		// the subclass's setContentView call; the title is instead shown in the frame's own title
		// bar through the setTitle overrides.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Remove pending retries
		AutoErrorNotifyResponseReceived.resetPendingRetries();
		
		// Created here rather than in onResume so onPause can always clear it, even when onResume
		// took the splash path.
		mLiveHandler = new Handler();
		mBilling = new BillingHelper(this);
		mListeners = new ArrayList<OnLogoutListener>();
		
	}
	
	/**
	 * Has effect only if called before setContentView; the lite frame is chosen there, and the
	 * radio, other-apps and lateral-menu code is then skipped.
	 */
	public void useLiteLayout(boolean useLite) {
		mUseLite = useLite;
	}
	
	/**
	 * The given layout is never set directly: the shared frame is set first and the subclass
	 * layout is inflated into its R.id.content slot. Inflating with a null parent means the root's
	 * layout_ attributes of the subclass layout are not applied; the FrameLayout gives it default
	 * parameters on addView.
	 */
	@Override 
	public void setContentView(int layoutResID) {
		if (mUseLite) {
			super.setContentView(R.layout.layout_primary_activity_lite);
		} else {
			super.setContentView(R.layout.layout_primary_activity);
		}
		
		FrameLayout rl = (FrameLayout) findViewById(R.id.content);
		rl.addView(LayoutInflater.from(this).inflate(layoutResID, null, false));
		
		// The live drawer starts hidden; its own click listener toggles it, so tapping the open
		// drawer closes it.
		View live = findViewById(R.id.live_drawer);
		live.setOnClickListener(new VirtualArenaClickListener());
		live.setVisibility(View.GONE);
		
		// Menu views are looked up only for the full frame; in lite mode none of these listeners
		// are set and the menu stays as laid out.
		if (!mUseLite) {
			//Add callback to lateral menu
			findViewById(R.id.menu).setOnClickListener(new MenuClickListener());
			
			//Add callbacks to links of menu
			findViewById(R.id.home_menu_option).setOnClickListener(new HomeClickListener());
			findViewById(R.id.live_matches_menu_option).setOnClickListener(new LiveMatchesClickListener());
			findViewById(R.id.match_day_menu_option).setOnClickListener(new MatchDayClickListener());
			findViewById(R.id.teams_menu_option).setOnClickListener(new TeamsClickListener());
			findViewById(R.id.index_players_menu_option).setOnClickListener(new IndexPlayersClickListener());
			findViewById(R.id.settings_menu_option).setOnClickListener(new SettingsClickListener());
			findViewById(R.id.purchases_menu_option).setOnClickListener(new PurchasesClickListener());
			findViewById(R.id.help_menu_option).setOnClickListener(new WelcomeScreenClickListener());
			findViewById(R.id.terms_and_conditions_menu_option).setOnClickListener(new TermsAndConditionsClickListener());
			findViewById(R.id.login_menu_option).setOnClickListener(new LoginClickListener());		
			
			// initMainMenu sizes the menu to its closed state before checkToggle marks the current
			// screen's option.
			initMainMenu();
			checkToggle();
		}
		
		// Created only after the content exists; until then dispatchTouchEvent sees a null
		// detector and returns false.
		mDetector = new GestureDetectorCompat(this,new GestureListener());
		
		// The live title button in the title bar opens the same drawer as the drawer's own
		// listener; setTitleBlinking enables or disables this button depending on whether games
		// are live.
		View ll = findViewById(R.id.direct);
		ll.setOnClickListener(new VirtualArenaClickListener());
		TextView tv = (TextView) findViewById(R.id.live_matches_purchase_title);
		// Rewraps the text already in the layout with bold styling rather than loading a new
		// string.
		tv.setText(StringUtils.setBoldText(tv.getText().toString()));		
		
		// The purchase button in the live drawer starts the buy flow, which may first initialize
		// billing.
		findViewById(R.id.button_purchase_popup).setOnClickListener(new BuyClickListener());
		
	}
	
	/**
	 * Rebuilds the radio section of the lateral menu from the data model. It runs on resume, after
	 * each play, pause or stop, after a radio-streams response, after logout and after a radio row
	 * is tapped. It returns early when the views are absent, so it does nothing with the lite
	 * frame.
	 */
	private void updateRadioMenu() {
		TextView otherLfpAppsTitle = (TextView) findViewById(R.id.radioChannelsTitle);
		LinearLayout channelsContainerl = (LinearLayout) findViewById(R.id.radioChannelsContainer);
		if (otherLfpAppsTitle==null||channelsContainerl==null) return;
		switch (SecondScreenDataModel.getInstance().getShowSectionRadios()) {
			case SecondScreenDataModel.SHOW_RADIOS_NONE:
			case SecondScreenDataModel.SHOW_RADIOS_INSIDE_VA_ONLY:
				otherLfpAppsTitle.setVisibility(View.GONE);
				channelsContainerl.setVisibility(View.GONE);
				break;
			default:
				otherLfpAppsTitle.setVisibility(View.VISIBLE);
				channelsContainerl.setVisibility(View.VISIBLE);
				List<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreams();
				// The adapter receives the current stream and the playing flag so each row can
				// render playback state at build time; the menu is rebuilt on each radio event
				// because rows are not updated in place.
				mRadioListAdapter = new RadioListAdapter(this, radios, getCurrentStream(), isPlaying());
				// Clearing first keeps repeated calls from stacking duplicate rows.
				channelsContainerl.removeAllViews();
				// An empty stream list shows a single no-emission row instead of leaving the
				// section blank.
				if (mRadioListAdapter.getCount() == 0) {
					LayoutInflater.from(this).inflate(R.layout.list_item_radio_no_emission, channelsContainerl);
				} else {
					int len = mRadioListAdapter.getCount();
					// Each adapter row is rendered with a null convertView and added directly to
					// the container, not shown through a ListView; the click listener stores the
					// row's position, which OnRadioItemClickListener forwards to the player.
					for (int i=0; i<len; ++i) {
						View v = mRadioListAdapter.getView(i, null, channelsContainerl);
						v.findViewById(R.id.radioItem).setOnClickListener(new OnRadioItemClickListener(i));
						channelsContainerl.addView(v);
					}
				}
				break;
		}
	}
	
	private boolean isPlaying() {
		// The service must be bound before its state is read; only radio states 4 and 3 count as
		// playing.
		return isServiceBinded() && (getRadioState() == 4 || getRadioState() == 3);
	}

	/**
	 * Shows the other-apps grid only when the data model lists at least one app; the grid height
	 * is set by hand from the row count.
	 */
	private void updateOtherLfpAppsMenu() {
		List<OtherLfpApp> otherLfps = SecondScreenDataModel.getInstance().getOtherLftApps();
		TextView otherLfpAppsTitle = (TextView) findViewById(R.id.otherLfpAppsTitle);
		GridView otherLfpAppsList = (GridView) findViewById(R.id.otherLfpAppsList);
		
		if (otherLfps.size() > 0) {
			otherLfpAppsTitle.setVisibility(View.VISIBLE);
			otherLfpAppsList.setVisibility(View.VISIBLE);
			OtherLfpAppGridAdapter adapter = new OtherLfpAppGridAdapter(this);
			otherLfpAppsList.setAdapter(adapter);
			
			// Calculate Grid Height
			ViewGroup.LayoutParams lp = otherLfpAppsList.getLayoutParams();
			// Row count is the app count divided by four, rounded up: with 9 apps, 9 / 4 = 2 and 9
			// % 4 = 1, so 3 rows, giving 3 × 48dp + 2 × 4dp = 152dp converted to pixels. With
			// exactly 4 apps there is 1 row and no gap.
			int size = SecondScreenDataModel.getInstance().getOtherLftApps().size() / 4;
			if (SecondScreenDataModel.getInstance().getOtherLftApps().size() % 4 > 0) size ++;
			lp.height = (int) SystemUtils.dpToPixel(48, this) * size + (size - 1) * (int) SystemUtils.dpToPixel(4, this);
			otherLfpAppsList.setLayoutParams(lp);
			
			// The list is handed to the adapter after the height is fixed; the adapter was
			// attached to the grid empty.
			adapter.setData(SecondScreenDataModel.getInstance().getOtherLftApps());
		} else {
			otherLfpAppsTitle.setVisibility(View.GONE);
			otherLfpAppsList.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before any poll is scheduled so the live response is allowed to reschedule
		// itself.
		mLivePaused = false;
		// A screen event is sent only by subclasses that implement AnalyticsScreenProvider, and is
		// sent on every resume.
		if (this instanceof AnalyticsScreenProvider) {
			GmsAnalytics.getInstance().sendScreen(((AnalyticsScreenProvider)this).getAnalyticsScreen());
		}
		
		// CHECK splash done flag, to know if user already passed by splash
		if (!SecondScreenDataModel.getInstance().getSplashDone()) {
			// Launch splash activity
			launchMainActivity(SplashActivity.class);
		} else {
			// Initialize the billing
			mBilling.initialize(new BillingSetupFinishedListener(false));
			
			// Reached only once the splash flag is set; otherwise launchMainActivity has already
			// finished this activity and neither billing nor polling starts. Billing is
			// initialized with andPurchase false, so a successful setup just fetches the price for
			// the buy button. The menu lists are refreshed only for the full frame.
			if (!mUseLite) {
				updateRadioMenu();
				updateOtherLfpAppsMenu();
			}
			
			// Time since the last live poll made by any instance. If it is over a minute the live
			// indicator is switched off until new data arrives; otherwise the cached data drives
			// the indicator at once.
			long timeElapsedd = (new Date()).getTime() - mLiveLastUpdate;
			if ( timeElapsedd > LIVE_UPDATE_DELAY) {
				setTitleBlinking(false);
			} else {
				updateLive();
			}
			// Example: a poll 20 s ago gives 20000 ms elapsed, so updateLive runs now and the next
			// poll is posted in 40000 ms; a poll 90 s ago turns the indicator off and posts the
			// poll immediately. Exactly 60000 ms takes updateLive above and the zero-delay branch
			// here.
			if (timeElapsedd < LIVE_UPDATE_DELAY) {
				mLiveHandler.postDelayed(new LiveUpdater(), LIVE_UPDATE_DELAY - timeElapsedd);
			} else {
				mLiveHandler.postDelayed(new LiveUpdater(), 0);
			}
		}		
	}
	
	/**
	 * Does nothing when the frame has no title view.
	 */
	protected void setTitleTextColor(int color) {
		TextView tv = (TextView) findViewById(R.id.title);
		if (tv != null) {
			tv.setTextColor(color);
		}
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		mLivePaused = true;
		// Drops every pending LiveUpdater; a request already in flight will not reschedule because
		// mLivePaused is now true.
		mLiveHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void setTitle(int titleId) {
		// Writes into the frame's title view instead of the window title, so it can only be called
		// after setContentView.
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(titleId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(title);
	}



	@Override
	public void onBackPressed() {
		// Back is handled in priority order: close the lateral menu, close the live drawer,
		// collapse or leave Home, otherwise leave the screen. Each press handles only the first
		// matching case.
		if (isLateralMenuOpen()) {
			openCloseLateralMenu();
		} else if (findViewById(R.id.live_drawer).getVisibility() == View.VISIBLE) {
			findViewById(R.id.live_drawer).setVisibility(View.GONE);
		} else if (this instanceof HomeActivity) {
			// On Home, the first back collapses its expanded state; only a back while collapsed
			// leaves.
			if (((HomeActivity)this).isCollapsed()) {
				// Home as the only activity in the task takes the default back; otherwise
				// KillerActivity is started with the clear-task flag and Home finishes.
				if (SystemUtils.isLastActivity(this)) {
					super.onBackPressed();
				} else {
                    Intent intent = new Intent(this, KillerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
					finish();
				}
			} else {
				((HomeActivity)this).collapse();
			}
		} else {
			// Screens opened as main (through launchMainActivity, which finishes its caller) have
			// nothing to return to, so back goes to Home instead of leaving the app.
			if (getIntent().getBooleanExtra(getString(R.string.ARG_MAIN_ACTIVITY), false)) {
				launchHomeActivity();
			} else {
				// A child screen left as the last activity also goes to Home rather than closing
				// the app.
				if (SystemUtils.isLastActivity(this)) {
					launchHomeActivity();
				} else {
					super.onBackPressed();
					// The reverse horizontal animation is applied only after a normal back and
					// only while the default transitions are enabled.
					if (mUseDefaultOverridePendingTransitions == true) {
						overridePendingTransition(R.anim.activity_anim_horizontal_3, R.anim.activity_anim_horizontal_4);
					}
				}
			}
		}
		
	}

	public boolean getDestroyed() {
		return mDestroyed;
	}
	
	public VirtualArenaLauncherFragment getVirtualArenaFragment() {
		// Returns whatever fragment occupies R.id.live_fragment, cast to
		// VirtualArenaLauncherFragment.
		return (VirtualArenaLauncherFragment)getSupportFragmentManager().findFragmentById(R.id.live_fragment);
	}
	
	@Override
	protected void onDestroy() {
		// Set before billing is disposed so callbacks checking getDestroyed already see the
		// activity as gone.
		mDestroyed = true;
		//Destroy billing
		if (mBilling != null) {
			// The helper is released and the field nulled; billing methods called after this point
			// have no helper to use.
			mBilling.dispose();
			mBilling = null;
		}
		super.onDestroy();
	}	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees each event first; when it consumes it (a tap or scroll
		// starting right of the open menu), super is not called and the views underneath never
		// receive the event.
		if (mDetector!=null&&(mDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev))) return true;
		return false;
	}
	
	/**
	 * Checks the single menu toggle matching the concrete subclass; a subclass not listed leaves
	 * every toggle as laid out.
	 */
	private void checkToggle() {
		if (this instanceof MatchDayActivity) {
			((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(true);
		} else if (this instanceof TeamsCompetitionsActivity) {
			((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(true);
		} else if (this instanceof IndexPlayersActivity) {
			((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(true);
		} else if (this instanceof SettingsActivity) {
			((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(true);
		} else if (this instanceof HomeActivity) {
			((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(true);
		} else if (this instanceof VirtualArenaLauncherActivity) {
			((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(true);
		}
	}
	
	public void hideMenuButton() {
		// Hides both the menu button and the menu options, so the lateral menu cannot be opened on
		// this screen.
		ImageButton ib = (ImageButton) findViewById(R.id.menu);
		ib.setVisibility(View.GONE);
		View fl = findViewById(R.id.menu_options);
		fl.setVisibility(View.GONE);
	}
	
	public void hideTitleBar() {
		View titleBarRelativeLayout = findViewById(R.id.title_bar);
		titleBarRelativeLayout.setVisibility(View.GONE);
	}
	
	public boolean isLoadingShowing() {
		// The loading overlay's state is its visibility; showLoading and hideLoading flip the same
		// view.
		LinearLayout loading = (LinearLayout) findViewById(R.id.primary_loading);
		return loading.getVisibility() == View.VISIBLE;
	}
	
	public void showLoading() {
		LinearLayout loading = (LinearLayout) findViewById(R.id.primary_loading);
		loading.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading() {
		LinearLayout loading = (LinearLayout) findViewById(R.id.primary_loading);
		loading.setVisibility(View.GONE);
	}
	
	public void hideLiveButton() {
		// Hides the live title button, which also removes the way to open the live drawer from the
		// title bar.
		LinearLayout direct = (LinearLayout) findViewById(R.id.direct);
		direct.setVisibility(View.GONE);
	}
	
	public void addOnLogoutListener(OnLogoutListener listener) {
		mListeners.add(listener);
	}

	private void closeMenu() {
		// Toggles the menu rather than forcing it closed, so it closes only when the menu is open,
		// as it is when a menu option was clicked.
		openCloseLateralMenu();
	}
	
	public void closeLive() {
		findViewById(R.id.live_drawer).setVisibility(View.GONE);
	}
	
	/**
	 * Function used to launch the Terms and Conditions Activity
	 * @param isMainActivity
	 * @param bShowAcceptCancel
	 */	
	public void launchTermsAndConditionsActivity(boolean isMainActivity, boolean bShowAcceptCancel){
		// Shorthand with no close button and no custom animations, so the animation follows
		// isMainActivity.
		launchTermsAndConditionsActivity(isMainActivity, bShowAcceptCancel, false, null, null);
	}
	
	public void launchTermsAndConditionsActivity(boolean isMainActivity, boolean bShowAcceptCancel, boolean showCloseBn, Integer overrideStartAnimation, Integer overrideEndAnimation){
		// Custom animations are used only when both are given; otherwise a main launch has no
		// animation and finishes this activity, and a child launch slides horizontally and keeps
		// this activity.
		Intent intent = new Intent(this,TermsAndConditionsActivity.class);
		intent.putExtra(getString(R.string.ARG_MAIN_ACTIVITY), isMainActivity);
		intent.putExtra(getString(R.string.ARG_ACCEPT_CANCEL), bShowAcceptCancel);
		intent.putExtra(getString(R.string.ARG_CLOSE_BUTTON), showCloseBn);
		startActivity(intent);
		
		if (overrideStartAnimation != null && overrideEndAnimation != null) {
			overridePendingTransition(overrideStartAnimation.intValue(), overrideEndAnimation.intValue());
		} else if (isMainActivity) {
			overridePendingTransition(0, 0);
			finish();
		} else {
			overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
		}
	}
	
	/**
	 * Function used to launch the Terms and Conditions Activity as child
	 * with accept and cancel buttons
	 */
	public void launchTermsAndConditionsActivityForResult(){
		// The result comes back under REQ_CODE_TERMS_AND_CONDITIONS; the base onActivityResult
		// acts only on billing results, so the launching subclass handles it.
		Intent intent = new Intent(this,TermsAndConditionsActivity.class);
		intent.putExtra(getString(R.string.ARG_MAIN_ACTIVITY), false);
		intent.putExtra(getString(R.string.ARG_ACCEPT_CANCEL), true);

		startActivityForResult(intent, TermsAndConditionsActivity.REQ_CODE_TERMS_AND_CONDITIONS);
		overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
	}
	
	/**
	 * Function used to launch Reset Password Activity
	 */	
	public void launchResetPasswordActivity(){
		// Started as a child, so this activity stays below it.
		Intent intent = new Intent(this,ResetPasswordActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
	}
	
	/**
	 * Function use to launch Login Activity as
	 * main activity (when launching the app for the first time)
	 */
	public void launchLoginActivityFirstTime() {
		// First run: opened as main with the register-later button and first-execution flag set
		// and the title bar hidden.
		_launchLoginActivity(true, true, false);		
	}		
	
	/**
	 * Function use to launch Login Activity as
	 * main activity (when launching the app) but
	 * it's not the first time
	 */
	public void launchLoginActivityMain() {
		// Later runs: opened as main with the title bar shown and the register-later button and
		// first-execution flag cleared.
		_launchLoginActivity(true, false, true);		
	}		
	
	/**
	 * Function use to launch Login Activity
	 */
	public void launchLoginActivity() {
		// Opened as a child with every flag false, so this activity stays below it.
		_launchLoginActivity(false, false, false);		
	}
	
	/**
	 * Both the register-later and first-execution extras take isAppFirstExecution. A main launch
	 * finishes this activity without animation; a child launch keeps it and slides.
	 */
	private void _launchLoginActivity(boolean isMainActivity, boolean isAppFirstExecution, boolean showTitleBar) {
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra(getString(R.string.ARG_MAIN_ACTIVITY), isMainActivity);
		intent.putExtra(getString(R.string.ARG_SHOW_REGISTER_LATER_BUTTON), isAppFirstExecution);
		intent.putExtra(getString(R.string.ARG_SHOW_TITLE_BAR), showTitleBar);
		intent.putExtra(getString(R.string.ARG_IS_FIRST_EXECUTION), isAppFirstExecution);
		startActivity(intent);
		
		if (isMainActivity) {
			overridePendingTransition(0, 0);
			finish();
		} else {
			overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
		}
	}
	
	/**
	 * Function used to launch Change Password Activity
	 */
	public void launchChangePasswordActivity() {
		launchChildActivity(ChangePasswordActivity.class);
	}
		
	/**
	 * Method used to launch Settings Favourite Activity
	 */
	public void launchSettingsFavouriteTeamsActivity() {
		launchChildActivity(SettingsFavouriteTeamsActivity.class);		
	}

	/**
	 * Method used to launch Settings Notification Activity
	 */
	public void launchSettingsNotificationsActivity() {
		launchChildActivity(SettingsNotificationsActivity.class);		
	}
	
	/**
	 * Method used to launch Match Activity
	 * @param seasonId : season id
	 * @param competitionId : competition id
	 * @param matchDay : match day
	 * @param matchId : match id
	 */
	public void launchMatchActivity(int seasonId, int competitionId, int matchDay, int matchId) {
		// Starts the match screen as a child, passing the season, competition, match day and match
		// ids as int extras.
		Intent intent = new Intent(this,MatchActivity.class);
		intent.putExtra(getString(R.string.ARG_SEASON), seasonId);
		intent.putExtra(getString(R.string.ARG_COMPETITION), competitionId);
		intent.putExtra(getString(R.string.ARG_MATCH_DAY), matchDay);
		intent.putExtra(getString(R.string.ARG_MATCH_ID), matchId);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
	}
	
	/**
	 * Uses the title as the team name extra; the picked player comes back under
	 * REQ_CODE_PICK_PLAYER to the subclass's onActivityResult.
	 */
	public void launchPlayerPickerTeamPlayersActivityForResult(String title, int seasonId, int competitionId, int teamId, int currentLeftPlayerId, int currentRightPlayerId) {
		Intent intent = new Intent(this,IndexPlayerPickerTeamPlayersActivity.class);
		intent.putExtra(getString(R.string.ARG_SEASON), seasonId);
		intent.putExtra(getString(R.string.ARG_COMPETITION), competitionId);
		intent.putExtra(getString(R.string.ARG_TEAM_ID), teamId);
		intent.putExtra(getString(R.string.ARG_TEAM_NAME), title);
		intent.putExtra(getString(R.string.ARG_COMPARATOR_LEFT_PLAYER_ID), currentLeftPlayerId);
		intent.putExtra(getString(R.string.ARG_COMPARATOR_RIGHT_PLAYER_ID), currentRightPlayerId);
		startActivityForResult(intent, IndexPlayerPickerTeamsListActivity.REQ_CODE_PICK_PLAYER);
		overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
	}

	/**
	 * Method used to launch Home Activity
	 */
	public void launchHomeActivity() {
		Intent intent = new Intent(this,HomeActivity.class);
        // New-task plus clear-task empties the task, so Home becomes its only activity and back
        // from it reaches the task-root case in onBackPressed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	
	/**
	 * Method used to launch an activity as main activity
	 * @param cls : class name
	 */
	public void launchMainActivity(Class<?> cls) {
		// Delegates to the static form so activities outside this hierarchy can use the same
		// behaviour.
		launchMainActivity(this, cls);
	}
	
	/**
	 * Marks the new screen as main so its back goes to Home, then finishes the caller without
	 * animation, so main screens replace each other instead of stacking.
	 */
	public static void launchMainActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(activity.getString(R.string.ARG_MAIN_ACTIVITY), true);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
	
	/**
	 * Launch child activity
	 * @param cls : the activity class
	 */
	public void launchChildActivity(Class<?> cls) {
		// The caller stays on the stack; onBackPressed plays the reverse animation when returning.
		Intent intent = new Intent(this,cls);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
	}
	
    /**
     * Combined by the menu listeners into event labels such as "<key>-Menu-Idx", sent under the
     * category.
     */
    public abstract String getAnalyticsCategory();
    public abstract String getAnalyticsKey();
    
    /**
     * Always shows the live-matches panel and hides the purchase panel, whatever the purchase
     * state.
     */
    private void updateLiveMenuContent(View live) {
    	live.findViewById(R.id.live_purchase).setVisibility(View.GONE);
    	live.findViewById(R.id.live_matches).setVisibility(View.VISIBLE);
    }
    
	//IN APP PURCHASES	
   
	private void playInAppVideo() {
		// Starts the fullscreen video as a child without finishing this activity.
		Intent i = new Intent(this,FullscreenVideoActivity.class);
		startActivity(i);		
	}	
	
	private void updateLive() {
		// A null or empty live list turns the indicator off; any live game turns it on.
		List<Game> liveMatchList = SecondScreenDataModel.getInstance().getAllLiveGames(this); 
		if ( liveMatchList != null && liveMatchList.size() > 0 ) {
			setTitleBlinking(true);
		} else {
			setTitleBlinking(false);	
		}
	}
	
	/**
	 * Besides the icon and colour, it enables or disables the live title button, so with no live
	 * games the drawer cannot be opened from the title bar.
	 */
	public void setTitleBlinking(boolean set) {
		LinearLayout direct = (LinearLayout) findViewById(R.id.direct);					
		TextView t = (TextView) findViewById(R.id.live_title);
		BlinkingImageView img = (BlinkingImageView) findViewById(R.id.live_ico);
		if (set) {
			img.setImageResource(R.drawable.ico_live);
			t.setTextColor(getResources().getColor(R.color.green_live_enabled));
			direct.setEnabled(true);
			img.setBlinking(true);
		} else {
			img.setImageResource(R.drawable.ico_live_off);
			t.setTextColor(getResources().getColor(R.color.grey_live_disabled));
			direct.setEnabled(false);
			img.setBlinking(false);
		}
	}
	
	@Override
	protected void onRadioPlay() {
		// The menu is rebuilt before the base hook so its rows show the new playback state; the
		// pause and stop overrides do the same.
		updateRadioMenu();
		super.onRadioPlay();
	}

	@Override
	protected void onRadioPause() {
		updateRadioMenu();
		super.onRadioPause();
	}

	@Override
	protected void onRadioStop() {
		updateRadioMenu();
		super.onRadioStop();
	}

	/**
	 * Implemented by screens that must react after the logout response; registered through
	 * addOnLogoutListener.
	 */
	public static interface OnLogoutListener {
		void onLogout();
	}
	
	private void showMatchDayButton() {
		((TextView)findViewById(R.id.title)).setVisibility(View.GONE);
		((MatchDaySelectorButton)findViewById(R.id.match_day_selector_button)).setVisibility(View.VISIBLE);
	}
	
	private void hideMatchDayButton() {
		((MatchDaySelectorButton)findViewById(R.id.match_day_selector_button)).setVisibility(View.GONE);		
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets up the picker, then sets the button's initial match day. Note that the picker's
	 * initialize takes button, listener, realMaxMatchDay and lock in a different order from this
	 * method.
	 */
	private void _initializeMatchDayPicker(int initialSeasonId, int competitionId, int matchDay, boolean matchDayVisible, int maxMatchDay, MatchDaySelectorPicker.OnChangeMatchDayListener listener, MatchDaySelectorButton button, boolean lockNotReachedMatchDays, Integer realMaxMatchDay) {
		MatchDaySelectorPicker mdsp = (MatchDaySelectorPicker) findViewById(R.id.matchday_picker);
		mdsp.initialize(initialSeasonId, competitionId, matchDay, matchDayVisible, maxMatchDay, button, listener, realMaxMatchDay, lockNotReachedMatchDays);
		// Initialize initially the button when the picker is initialized
		SparseArray<MatchDay> matchDays = SecondScreenDataModel.getInstance().getMatchDayDate(initialSeasonId, competitionId, false);
		// With known dates and a positive day, the day and its round type are shown. If that day
		// is missing, for example day 5 when the dates hold days 1 to 4, the button falls back to
		// day 1, round type 0. With no dates or a day of 0 or less, the day is shown as given with
		// round type 0.
		if (matchDays!=null&&matchDay>0) {
			MatchDay mDay = matchDays.get(matchDay);
			if (mDay!=null) {
				int roundType = SecondScreenDataModel.getInstance().getMatchDayRoundType(initialSeasonId, competitionId, matchDay);
				button.setMatchDay(matchDay, roundType);
			} else {
				Log.e("PrimaryActivity", "_initializeMatchDayPicker() matchday < matchDays");
				button.setMatchDay(1, 0);
			}
		} else {
			button.setMatchDay(matchDay, 0);
		}
	}
	
	/**
	 * Uses the built-in title-bar selector, replacing the title. realMaxMatchDay comes before the
	 * lock flag here and after it in the other overload.
	 */
	public void initializeMatchDayPicker(int initialSeasonId, int competitionId, int matchDay, boolean matchDayVisible, int maxMatchDay, MatchDaySelectorPicker.OnChangeMatchDayListener listener, int realMaxMatchDay, boolean lockNotReachedMatches) {
		showMatchDayButton();
		_initializeMatchDayPicker(initialSeasonId, competitionId, matchDay, matchDayVisible, maxMatchDay, listener, (MatchDaySelectorButton)findViewById(R.id.match_day_selector_button), lockNotReachedMatches, realMaxMatchDay);
	}
	
	/**
	 * For a button supplied by the subclass; the title-bar selector is hidden and the plain title
	 * restored.
	 */
	public void initializeMatchDayPicker(int initialSeasonId, int competitionId, int matchDay, boolean matchDayVisible, int maxMatchDay, MatchDaySelectorPicker.OnChangeMatchDayListener listener, MatchDaySelectorButton button, Integer realMaxMatchDay, boolean lockNotReachedMatches) {
		hideMatchDayButton();
		_initializeMatchDayPicker(initialSeasonId, competitionId, matchDay, matchDayVisible, maxMatchDay, listener, button, lockNotReachedMatches, realMaxMatchDay);
	}
	
	/**
	 * Method used to open the Match Day Picker
	 */
	public void showMatchDayPicker() {		
		// The picker view lives in the shared frame, so this works only after setContentView.
		MatchDaySelectorPicker mdsp= (MatchDaySelectorPicker) findViewById(R.id.matchday_picker);
		mdsp.open();
	}
	
	/**
	 * Method used to close the Match Day Picker
	 */
	public void hideMatchDayPicker() {
		MatchDaySelectorPicker mdsp= (MatchDaySelectorPicker) findViewById(R.id.matchday_picker);
		mdsp.close();
	}
	
	/**
	 * Visible means the picker view's visibility is VISIBLE; any other state counts as hidden.
	 */
	public boolean isMatchDayPickerVisible() {
		MatchDaySelectorPicker mdsp= (MatchDaySelectorPicker) findViewById(R.id.matchday_picker);
		boolean visible = false;
		if (mdsp.getVisibility()==View.VISIBLE) {
			visible = true;
		}
		return visible;
	}
	
	public void setPlaceHolder(View placeHolder) {		
		MatchDaySelectorPicker mdsp= (MatchDaySelectorPicker) findViewById(R.id.matchday_picker);
		// Hands the view to the picker; the picker decides how it is used.
		mdsp.setPlaceHolder(placeHolder);
	}
	
	private void initMainMenu() {
		//Get the menu margin LinearLayout
		LinearLayout menu_margin = (LinearLayout) findViewById(R.id.sidebar_margin);
		
		//Get the content LinearLayout
		FrameLayout content = (FrameLayout) findViewById(R.id.main_content_layout);
		
		// Get the screen sizes
		DisplayMetrics dm = new DisplayMetrics();
		// Screen width in pixels, read from the default display.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);		
		
		// Set the width of the content LinearLayout to the width of the screen
		LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams) content.getLayoutParams();
		// The content is pinned to the full screen width, so widening the margin beside it pushes
		// the content sideways instead of shrinking it.
		lp.width = dm.widthPixels;
		content.setLayoutParams(lp);
		
		// Set the width of the sidebar_margin LinearLayout to 0px
		lp =  (LinearLayout.LayoutParams) menu_margin.getLayoutParams();
		// A zero margin width is the closed state; isLateralMenuOpen and openCloseLateralMenu both
		// read it.
		lp.width = 0;
		menu_margin.setLayoutParams(lp);
		
		// The dark overlay stays hidden while the menu is closed.
		findViewById(R.id.dark_layer_main_layout).setVisibility(View.GONE);
	}
	
	private boolean isLateralMenuOpen() {
		// Any non-zero margin width counts as open, including a width in the middle of an
		// animation; the lite frame always reports closed.
		if (!mUseLite) {
			LinearLayout sidebarMargin = (LinearLayout) findViewById(R.id.sidebar_margin);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sidebarMargin.getLayoutParams();
			int x = lp.width;
			
			if (x != 0) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Toggles the menu by animating the margin width between 0 and 256dp over 300 ms. Calls made
	 * while an animation runs are ignored because mAnimationFinished is false. Before Honeycomb
	 * the width jumps straight to its end value, since ValueAnimator is only used behind the SDK
	 * check.
	 */
	@SuppressLint("NewApi")
	private void openCloseLateralMenu() {
		if (!mUseLite) {
			if (mAnimationFinished) {
				final LinearLayout sidebarMargin = (LinearLayout) findViewById(R.id.sidebar_margin);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sidebarMargin.getLayoutParams();
				final View viewMain = findViewById(R.id.dark_layer_main_layout);
				final int menuWidth = lp.width;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					int x;
					int y;
					
					// A zero width means closed: open from 0 to 256dp and show the dark overlay at
					// the start. Any other width closes from 256dp to 0 and hides the overlay only
					// at the end.
					if (menuWidth == 0) {
						// INI position
						x = 0;
						// END position
						y = (int) SystemUtils.dpToPixel(256, this);
						mAnimationFinished = false;
						Log.d("openCloseLateralMenu","Started!!"); 
						viewMain.setVisibility(View.VISIBLE);
					} else {
						// INI position
						x = (int) SystemUtils.dpToPixel(256, this);
						// END position
						y = 0;
						mAnimationFinished = false;
						Log.d("openCloseLateralMenu","Started!!"); 
					}
					
					// Each frame writes the animated value into the margin's layout params;
					// setting them again requests a new layout pass.
					ValueAnimator anim = ValueAnimator.ofInt(x,y);
					anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				        public void onAnimationUpdate(ValueAnimator valueAnimator) {
				        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sidebarMargin.getLayoutParams();
				            int val = (Integer) valueAnimator.getAnimatedValue();
				            lp.width = val;
				            sidebarMargin.setLayoutParams(lp);
				        }
				    });
					anim.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// menuWidth was captured before the animation, so non-zero here means
							// the menu was closing and the overlay can now be hidden.
							if (menuWidth != 0) viewMain.setVisibility(View.GONE);
							mAnimationFinished = true;
							Log.d("openCloseLateralMenu","Finished!!");
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							// A cancelled animation also clears the flag, so later toggles are not
							// ignored.
							mAnimationFinished = true;
							Log.d("openCloseLateralMenu","Finished!!");
						}
					});
					
					    // 300 ms, longer than the 200 ms delay the menu-option listeners wait
					    // before launching a new screen.
					    anim.setDuration(300);
					    anim.start();
				} else {
					// Same open and close targets as the animated path, applied in a single step.
					if (menuWidth == 0) {
						// END position
						lp.width = (int) SystemUtils.dpToPixel(256, this);
						sidebarMargin.setLayoutParams(lp);
						viewMain.setVisibility(View.VISIBLE);
					} else {
						// END position
						lp.width = 0;
						sidebarMargin.setLayoutParams(lp);
						viewMain.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	public void openTeam(int season, int competitionId, int teamId) {
		// Starts the team screen as a child, passing season, competition and team ids.
		Intent intent = new Intent(this, TeamActivity.class);
		intent.putExtra(getString(R.string.ARG_SEASON), season);
		intent.putExtra(getString(R.string.ARG_COMPETITION), competitionId);
		intent.putExtra(getString(R.string.ARG_TEAM_ID), teamId);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
	}	
	
	//Billing Methods
	public String getPrice() {
		// Null until a price has been received.
		return mBuyPrice;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only billing results are handled; the helper may decline one, and then it is passed to
		// the base class.
		if (requestCode == BILLING_REQUEST) {	
			boolean handled = mBilling.handleActivityResult(requestCode, resultCode, data);
			if (!handled) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}	
	public void buy() {
		// If billing is not ready, it is initialized with andPurchase true: setup, then the price
		// lookup, then PriceReceviedListener calls buy again, and a failure at either step shows
		// the error dialog.
		if (mBilling.isInitialized()) { 
			mBilling.purchase(SettingsManager.FULL_SEASON_STORE_ID, BILLING_REQUEST, new PurchaseFinishedListener());
		} else {
			mBilling.initialize(new BillingSetupFinishedListener(true));
		}
	}
	public void checkAndSendPurchases(OnCheckAndSendPurchasesFinishedListener listener) {
		//Check first if the item is already purchased by the user, if so we can finish there
		if (SecondScreenDataModel.getInstance().isFullSeasonItemPurchasedByUser()) {
			listener.onCheckAndSendPurchasesFinished();
		//If not, then check if the user has purchases pending to be consumed    
		} else if (thereArePurchasesPendingToConsume()) {
			// If an earlier consume failed, consuming is retried instead of resending the receipt;
			// the failed flag is cleared as soon as the consume starts, not when it finishes.
			if (BillingHelper.consumeFailed(this)) {
				consumePurchase(new ConsumeFinishedListener(this, listener));
				BillingHelper.setConsumeFailed(this, false);
			} else {
				//If there are try to send them to the server 
				if (SecondScreenDataModel.getInstance().getStoreItem() != null) {
					// The store item supplies the server's item id; without it the receipt cannot
					// be sent and the check finishes.
					int itemId = SecondScreenDataModel.getInstance().getStoreItem().getItemId(); 
					String receipt = getReceipt();
					SecondScreenServerInterface.getInstance().sendSetPurchase(this, itemId, receipt, new SetPurchaseNotifyResponse(this, itemId, receipt, listener));
				} else {
					listener.onCheckAndSendPurchasesFinished();
				}
			}
		} else { //If not, just end the check
			// Nothing pending, so any leftover consume-failed flag is cleared.
			BillingHelper.setConsumeFailed(this, false);
			listener.onCheckAndSendPurchasesFinished();
		}
	}
	public boolean thereArePurchasesPendingToConsume() {
		// An unconsumed full-season purchase still owned by the helper counts as pending, which
		// covers a receipt the server has not yet accepted.
		return mBilling.isPurchased(SettingsManager.FULL_SEASON_STORE_ID);    	
	}
	public String getReceipt() {
		return mBilling.getReceipt(SettingsManager.FULL_SEASON_STORE_ID);
	}
	public void consumePurchase(BillingHelper.OnConsumeFinishedListener listener) {
		mBilling.consume(SettingsManager.FULL_SEASON_STORE_ID, listener);
	}
	public void addOnBillingChangesListener(OnBillingChangesListener listener) {
		mPurchasedListeners.add(listener);
	}
	public boolean isFullSeasonPurchased() {
		// True if any of three holds: the helper still owns the item, the server has recorded the
		// purchase, or purchases are disabled in settings, in which case everything counts as
		// purchased.
		return mBilling.isPurchased(SettingsManager.FULL_SEASON_STORE_ID) || SecondScreenDataModel.getInstance().isFullSeasonItemPurchasedByUser() || (!SettingsManager.ENABLE_PURCHASES);
	}
	private class LiveUpdater implements Runnable {
		public void run() {
			// Only the request is sent here; rescheduling happens in LiveResponseReceived, so the
			// next poll is timed a minute after the response, not after this send. Radio streams
			// are fetched only for a logged-in user.
			SecondScreenServerInterface.getInstance().sendLive(PrimaryActivity.this, new LiveResponseReceived(PrimaryActivity.this));
			if (SecondScreenDataModel.getInstance().isLogged()) {
                SecondScreenServerInterface.getInstance().sendRadioStreams(PrimaryActivity.this, new RadioStreamsResponseReceived(PrimaryActivity.this));
            }
		}
	}
	
	/**
	 * Refreshes the live indicator on success and reschedules the next poll.
	 */
	private class LiveResponseReceived extends SecurizedNotifyResponseReceived {

		public LiveResponseReceived(Context context) {
			super(context, "Live request");
		}

		@Override
		public boolean requestResponseReceived(boolean ok, Throwable exception, Object body) {
			if (ok) {
				updateLive();
			}
			// The shared timestamp is updated even when the request failed, so after a failure
			// every instance also waits a full minute before polling again.
			mLiveLastUpdate = (new Date()).getTime();
			if (!mLivePaused) {
				// Clearing first keeps at most one pending updater, even if a resume already
				// posted another.
				mLiveHandler.removeCallbacksAndMessages(null);
				mLiveHandler.postDelayed(new LiveUpdater(), LIVE_UPDATE_DELAY);
			}
			return true;
		}

		@Override
		public void onRetry() {
			// Resends the live request through the same response handler.
			SecondScreenServerInterface.getInstance().sendLive(getContext(), this);
		}

		@Override
		public boolean noMoreRetries() {
			return true;
		}
		
	}

	/**
	 * A successful purchase switches the drawer to live content, sends the receipt to the server
	 * when the user is logged in and a store item is known, then notifies every listener. A failed
	 * purchase does nothing here.
	 */
	private class PurchaseFinishedListener implements BillingHelper.OnPurchaseFinishedListener {
		@Override
		public void onPurchaseFinished(boolean success) {
			if (success) {
				View live = findViewById(R.id.live_drawer);
				updateLiveMenuContent(live);
    			if (SecondScreenDataModel.getInstance().isLogged() && SecondScreenDataModel.getInstance().getStoreItem() != null) {
    				int itemId = SecondScreenDataModel.getInstance().getStoreItem().getItemId(); 
    				String receipt = mBilling.getReceipt(SettingsManager.FULL_SEASON_STORE_ID);
    				// A null check listener is passed, since no check is waiting;
    				// SetPurchaseNotifyResponse handles a null listener.
    				SecondScreenServerInterface.getInstance().sendSetPurchase(PrimaryActivity.this,  itemId, receipt, new SetPurchaseNotifyResponse(PrimaryActivity.this, itemId, receipt, null));
				}
				//Notify all the components that the user purchase the item
    			for (OnBillingChangesListener listener : mPurchasedListeners) {
    				listener.onSeasonPurchased();
    			}
			}
		}		
	}	
	
	/**
	 * Keeps the item id and receipt so onRetry can resend the same request.
	 */
	private class SetPurchaseNotifyResponse extends AutoReloginNotifyResponseReceived {
		private final int mItemId;
		private final String mReceipt;
		private final OnCheckAndSendPurchasesFinishedListener mListener;
		
		public SetPurchaseNotifyResponse(Context context, int itemId, String receipt, OnCheckAndSendPurchasesFinishedListener listener) {
			super(context, "SetPurchase");
			mItemId = itemId;
			mReceipt = receipt;
			mListener = listener;
		}
		
		@Override
		public boolean requestResponseReceived(boolean ok, Throwable exception, Object body) {
			boolean handleException = false;
			// Only after the server accepts the receipt is the purchase consumed, so a rejected or
			// lost request leaves it pending for the next checkAndSendPurchases.
			if (ok) {
				mBilling.consume(SettingsManager.FULL_SEASON_STORE_ID, new ConsumeFinishedListener(PrimaryActivity.this, mListener));
			} else {
				//Even if it fails, finish the check
				if (mListener != null) mListener.onCheckAndSendPurchasesFinished();			
				// Returns true only when the failure is a SetPurchaseNotSuccessException; any
				// success returns false.
				handleException = exception instanceof SetPurchaseNotSuccessException;
			}
			return handleException;
		}

		@Override
		public void refreshTokenNotLoaded() {
		}

		@Override
		public void onRetry() {
			// Resends the same item id and receipt with this handler, so the listener is carried
			// into the retry.
			SecondScreenServerInterface.getInstance().sendSetPurchase(PrimaryActivity.this, mItemId, mReceipt, this);		
		}

		@Override
		public boolean noMoreRetries() {
			
			return false;
		}		
	}
	
	private class BuyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			buy();
		}
	}
    private class OnRadioItemClickListener implements View.OnClickListener {
    	private Integer mRadioIndex;
    	/**
    	 * Keeps the row position in the adapter's list; it is passed to the player under
    	 * ARG_RADIO_ID, so it is a position, not a stream identifier.
    	 */
    	public OnRadioItemClickListener(int radioIndex) {
    		mRadioIndex = radioIndex;
    	}
    	
    	@Override
    	public void onClick(View v) {
    		Intent radioIntent = new Intent(PrimaryActivity.this, RadioPlayerActivity.class);
    		radioIntent.putExtra(getString(R.string.ARG_RADIO_ID), mRadioIndex);
    		startActivity(radioIntent);
    		// The menu is rebuilt right after launching so its rows reflect the selection.
    		overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
    		updateRadioMenu();
    	}
    }	
	private class PriceReceviedListener implements BillingHelper.OnPriceReceivedListener {
		private final boolean mAndPurchase;
		
		public PriceReceviedListener(boolean andPurchase) {
			// True when the price lookup was started by buy, so a price means a purchase should
			// follow at once.
			mAndPurchase = andPurchase;
		}
		
		@Override
		public void onPriceReceived(String item, String price) {
			if (price != null) {
				Button buyButton = (Button) findViewById(R.id.button_purchase_popup);
				// The buy button shows the buy label followed by the price, separated by a space.
				buyButton.setText(getString(R.string.kInAppsBuy) + " " + price);
				mBuyPrice = price;
				//Notify to all interested objects the price of the item has been updated
				for (OnBillingChangesListener obcl : mPurchasedListeners) {
					obcl.onPriceUpdated();
				}
				// billing is now ready, so this second buy call goes straight to purchase.
				if (mAndPurchase) {
					buy();		
				}
			} else {
				// A missing price is reported only when the user asked to buy; a resume-time
				// lookup fails silently.
				if (mAndPurchase) {
					showPurchaseNotSuccessMessage();
				}
			}
		}

	}	
	private class BillingSetupFinishedListener implements BillingHelper.OnBillingSetupFinishedListener {
		private final boolean mAndPurchase;
		
		public BillingSetupFinishedListener(boolean andPurchase) {
			mAndPurchase = andPurchase;		
		}
		
		@Override
		public void onBillingSetupFinished(boolean success) {
			//Get the price only if the billing has been successfully initialized
			if (success) {
				// Price lookup passes the purchase intent on, so a buy started before setup still
				// completes after it.
				mBilling.getItemPrice(SettingsManager.FULL_SEASON_STORE_ID, new PriceReceviedListener(mAndPurchase));
			} else {
				if (mAndPurchase) {
					showPurchaseNotSuccessMessage();
				}
			}
		}			
	}
	private class RadioStreamsResponseReceived extends SecurizedNotifyResponseReceived {
	    
		public RadioStreamsResponseReceived(Context context) {
	        super(context, "RadioStreams");
	    }

	    @Override
	    public boolean requestResponseReceived(boolean ok, Throwable exception, Object body) {
	        if (ok) {
	            // On success the radio menu is rebuilt from the newly loaded streams.
	            updateRadioMenu();
	        }
	        return true;
	    }
	    @Override
	    public void onRetry() {
	        // Resends the radio-streams request with this handler.
	        SecondScreenServerInterface.getInstance().sendRadioStreams(PrimaryActivity.this,this);

	    }

	    @Override
	    public boolean noMoreRetries() {
	        return true;
	    }
	}
	/**
	 * OnClick listener for the login menu option
	 */
	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The analytics label follows the login state at the time of the click.
			String label;
			if (!SecondScreenDataModel.getInstance().isLogged()) {
				label = "Login";
			} else {
				label = "Logout";
			}
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-%s", getAnalyticsKey(), label));
			// Does nothing on the login screen except close the menu.
			if ( !(PrimaryActivity.this instanceof LoginActivity) ) {
				if( SecondScreenDataModel.getInstance().isLogged() ) {
					String deviceToken = SecondScreenDataModel.getInstance().getDeviceToken(PrimaryActivity.this);
                    // The local logout steps run in the response callback whatever the server's
                    // answer: clear login state, rebuild the radio menu, stop the radio, then
                    // notify observers.
                    SecondScreenServerInterface.getInstance().logout(PrimaryActivity.this,deviceToken,new NotifyResponseReceived(){
						@Override
						public void responseReceived(boolean success, Throwable error, Object body) {
							SecondScreenDataModel.getInstance().setLoggedOut(PrimaryActivity.this);
							updateRadioMenu();
							stopRadio();
							
							// Notify all the possible observers
							for (OnLogoutListener listener : mListeners) {
								listener.onLogout();
							}
						}                    	
                    });                			
					// The logout message dialog is shown straight away, without waiting for the
					// server's response.
					Resources r = v.getResources();
					DialogUtils.createPositiveButtonDialog(
							v.getContext(),
							r.getString(R.string.kIPhoneMenuLogout),
							r.getString(R.string.kIPhoneLogoutMessage),
							r.getString(R.string.kOk), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {				
					// Login opens as main, which finishes this screen.
					PrimaryActivity.this.launchLoginActivityMain();				
				}
			}			
			// Runs for every branch, including the login screen.
			PrimaryActivity.this.closeMenu();
		}		
	}	
	private class WelcomeScreenClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The welcome screen opens as main immediately, without the toggle handling or delay
			// used by the other menu options.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-WS", getAnalyticsKey()));
			PrimaryActivity.this.launchMainActivity(WelcomeActivity.class);	
			PrimaryActivity.this.closeMenu();
		}
	}
	/**
	 * OnClick listener for the terms and conditions menu option
	 */
	private class TermsAndConditionsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-T&C", getAnalyticsKey()));
			// Opens as main, finishing this screen; the result-returning variant is
			// launchTermsAndConditionsActivityForResult.
			PrimaryActivity.this.launchMainActivity(TermsAndConditionsActivity.class);
			PrimaryActivity.this.closeMenu();
		}		
	}	
	/**
	 * OnClick listener for the index players menu option
	 */
	private class IndexPlayersClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// When leaving for another screen, the other toggles are cleared and the launch is
			// posted 200 ms later on the tapped view while the menu starts closing. On the same
			// screen, the toggle is set checked again because the click just flipped it off. The
			// listeners below follow this pattern.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-Idx", getAnalyticsKey()));
			if ( !(PrimaryActivity.this instanceof IndexPlayersActivity) ) {
				((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(false);					
				// The view's post queue delays the launch; launchMainActivity then finishes this
				// screen.
				v.postDelayed(new Runnable(){
					@Override
					public void run() {
						PrimaryActivity.this.launchMainActivity(IndexPlayersActivity.class);
					}
				}, 200);
			} else {
				((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(true);
			}
			// Closes the menu on both branches.
			PrimaryActivity.this.closeMenu();
		}		
	}
	/**
	 * OnClick listener for the purchases menu option
	 */
	private class PurchasesClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Same pattern as the index players option, also clearing the settings toggle.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-Cfg", getAnalyticsKey()));
			if ( !(PrimaryActivity.this instanceof PurchasesActivity) ) {
				((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(false);					
				((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(false);					
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						PrimaryActivity.this.launchMainActivity(PurchasesActivity.class);
					}
				}, 200);
			} else {
				((ToggleButton)findViewById(R.id.purchases_menu_option)).setChecked(true);
			}			
			PrimaryActivity.this.closeMenu();
		}
	}
	/**
	 * OnClick listener for the settings menu option
	 */
	private class SettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Same pattern, clearing every toggle except settings.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-Cfg", getAnalyticsKey()));
			if ( !(PrimaryActivity.this instanceof SettingsActivity) ) {
				((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(false);					
				v.postDelayed(new Runnable(){
					@Override
					public void run() {
						PrimaryActivity.this.launchMainActivity(SettingsActivity.class);
					}
				}, 200);
			} else {
				((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(true);
			}			
			PrimaryActivity.this.closeMenu();
		}
	}
	/**
	 * OnClick listener for the teams menu option
	 */
	private class TeamsClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Same pattern, clearing every toggle except teams.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-Tms", getAnalyticsKey()));
			if ( !(PrimaryActivity.this instanceof TeamsCompetitionsActivity) ) {
				((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(false);					
				((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(false);
				v.postDelayed(new Runnable() {
				@Override
				public void run() {
					PrimaryActivity.this.launchMainActivity(TeamsCompetitionsActivity.class);
				}
				}, 200);
			} else {
				((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(true);
			}				
			PrimaryActivity.this.closeMenu();
		}
	}
	/**
	 * OnClick listener for the match day menu option
	 */
	private class MatchDayClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Same pattern, clearing every toggle except match day.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-Mxd", getAnalyticsKey()));
			if ( !(PrimaryActivity.this instanceof MatchDayActivity) ) {
				((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(false);					
				((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(false);
				v.postDelayed(new Runnable() {
				@Override
				public void run() {
					PrimaryActivity.this.launchMainActivity(MatchDayActivity.class);				
				}
				}, 200);
			} else {
				((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(true);
			}				
			PrimaryActivity.this.closeMenu();
		}
	}
    /**
     * OnClick listener for the home menu option
     */
    private class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Same pattern, clearing every toggle except home.
            Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-Mxd", getAnalyticsKey()));
            if ( !(PrimaryActivity.this instanceof HomeActivity) ) {
            	((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(false);
                ((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(false);
                ((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(false);
                ((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(false);
                ((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(false);
                v.postDelayed(new Runnable(){
				@Override
				public void run() {
                PrimaryActivity.this.launchMainActivity(HomeActivity.class);
                }
                }, 200);
            } else {
                ((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(true);
            }
            PrimaryActivity.this.closeMenu();
        }
    }
	/**
	 * OnClick listener for the livematches menu options
	 */
	private class LiveMatchesClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Same pattern, clearing every toggle except live matches.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu-Mxd", getAnalyticsKey()));
			if ( !(PrimaryActivity.this instanceof VirtualArenaLauncherActivity) ) {
				((ToggleButton)findViewById(R.id.home_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.match_day_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.teams_menu_option)).setChecked(false);
				((ToggleButton)findViewById(R.id.index_players_menu_option)).setChecked(false);					
				((ToggleButton)findViewById(R.id.settings_menu_option)).setChecked(false);
				v.postDelayed(new Runnable() {
				@Override
				public void run() {
					PrimaryActivity.this.launchMainActivity(VirtualArenaLauncherActivity.class);				
				}
				}, 200);
			} else {
                ((ToggleButton)findViewById(R.id.live_matches_menu_option)).setChecked(true);
			}				
			PrimaryActivity.this.closeMenu();
		}
	}
	/**
	 * OnClick listeners for the menu button
	 */
	private class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Menu", getAnalyticsKey()));
			// Refreshes the login option before each toggle: logged in shows the logout label and
			// the user's email, logged out shows the login label and hides the email line.
			TextView otherLfpAppsTitle = (TextView) findViewById(R.id.login_menu_option_text);
			TextView otherLfpAppsSubtitle = (TextView) findViewById(R.id.login_menu_option_email);
			if (SecondScreenDataModel.getInstance().isLogged()) {
				otherLfpAppsTitle.setText(getResources().getString(R.string.kIPhoneMenuLogout));
				otherLfpAppsSubtitle.setText(SecondScreenDataModel.getInstance().getEmail(getBaseContext()));
				otherLfpAppsSubtitle.setVisibility(View.VISIBLE);	
			} else {
				otherLfpAppsTitle.setText(R.string.kIPhoneMenuLogin);
				otherLfpAppsSubtitle.setVisibility(View.GONE);
			}
			// The live drawer is closed first so the drawer and the menu are never open together.
			closeLive();
			openCloseLateralMenu();
		}
	}
	/**
	 * OnClick listener for the virtual arena button
	 */
	private class VirtualArenaClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles the drawer; opening it always shows live content through
			// updateLiveMenuContent.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Live", getAnalyticsKey()));
			View live = findViewById(R.id.live_drawer);
			if (live.getVisibility() == View.VISIBLE) {
				live.setVisibility(View.GONE);
			} else {
				live.setVisibility(View.VISIBLE);
				updateLiveMenuContent(live);
			}
		}
	}
	/**
	 * OnClick listeners for the purchase video button
	 */
	private class PurchaseVideoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends the in-app video event, then plays the video.
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-InApp-Video", getAnalyticsKey()));
			playInAppVideo();
		}
	}	
	/**
	 * Gesture detection for close the menu on click
	 *
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {
		/**
		 * Closes the open lateral menu when a tap, or a scroll whose first touch, lies right of
		 * the 256dp menu width. getRawX is in screen coordinates, matching a menu that opens from
		 * the left edge. Consuming the event stops it reaching the content.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean handle = false;
			// Returns true only when it closed the menu, so other taps still reach the views.
			if (isLateralMenuOpen() && e.getRawX() > SystemUtils.dpToPixel(256, PrimaryActivity.this)) {
				openCloseLateralMenu();
				handle = true;
			}
			return handle;
		}
		@Override
		public void onShowPress(MotionEvent e) {}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			boolean handle = false;
			// Tests where the scroll began, not where it is now, so a drag that starts on the menu
			// does not close it.
			if (isLateralMenuOpen() && e1.getRawX() > SystemUtils.dpToPixel(256, PrimaryActivity.this)) {
				openCloseLateralMenu();
				handle = true;
			}
			return handle;
		}
		@Override
		public void onLongPress(MotionEvent e) {}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings are left to the views.
			return false;
		}    
	}
	private void showPurchaseNotSuccessMessage() {
		// A generic connection-error dialog with no title and no click handler, used by both the
		// setup and price failure paths of buy.
		DialogUtils.createPositiveButtonDialog(
			this, null,
			getString(R.string.kConnectionErrorMessage),
			getString(R.string.kOk), 
			null)
			.show();
	}
	
    protected void setUseDefaultOverridePendingTransitions(boolean value) {
    	// Read by onBackPressed only.
    	mUseDefaultOverridePendingTransitions = value;
    }

    /**
     * Implemented by subclasses that report a screen name; onResume sends it to GmsAnalytics on
     * each resume.
     */
    public static interface AnalyticsScreenProvider {
    	public String getAnalyticsScreen();
    }
    
}

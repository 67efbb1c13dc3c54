package com.raltavo.secondscreen;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ToggleButton;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.DialogUtils;
import com.raltavo.secondscreen.utils.MultisampleConfigChooser;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoader;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestManager;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen landscape screen that hosts the OpenGL arena view with overlay panels for tracking,
 * match stats, lineup, settings, info, camera choice and radio. Asset, request and radio-message
 * callbacks are delivered here.
 */
public class VirtualArenaActivity
        extends RadioBindedActivity
        implements
        VirtualArenaAssetLoaderCallback,
        VirtualArenaRequestCallback,
        RadioBindedActivity.VirtualArenaMessagesListener {

    private final static String TAG = VirtualArenaActivity.class.getSimpleName();

    private float mDeviceDensity;

    private int mSeason;
    private int mCompetitionId;
    private int mGameId;

    private int mTapMovementOffsetPx;

    private boolean mCalledFromPushNotification;

    private SecondScreenImageLoader mImageLoader;
    private VirtualArenaAssetLoader mAssetLoader;
    private VirtualArenaRequestManager mRequestManager;

    private GLSurfaceView mGLSurfaceView;

    private MultisampleConfigChooser mConfigChooser;

    private int mInfoTrackingWidth = -1;
    private int mMatchStatsWidth = -1;

    private int mLineupWidth = -1;
    private int mLineupHeight = -1;

    private ProgressDialog mLoadingDialog;

    private VirtualArenaRadiosAdapter mRadiosAdapter;

    private class VirtualArenaTrackingViewListener implements VirtualArenaTrackingFragment.TrackingViewListener {

        @Override
        public void onInfoButtonClick() {
            openCloseInfo(R.string.kTrackingDistancesInfo, "info_tracking_va.html");
        }

    }

    private FieldFragment.PlayerSelectionListener mLineupPlayerClickListener = new OnLineupPlayerClickListener();

    private class RadioControlsClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Auto-hide is scheduled only when this tap leaves the radio controls visible.
            openCloseRadioControls();
            View radioContols = VirtualArenaActivity.this.findViewById(R.id.radio_layout);
            if (radioContols.getVisibility() == View.VISIBLE){
                postDelayedButtonsHide();
            }
        }
    }

    private class RadioListClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            openCloseRadioList();
            // Any pending auto-hide is cancelled while the list is being toggled. It is
            // rescheduled only once the list is closed again, so the controls never vanish under
            // an open list.
            mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
            View radioListContols = VirtualArenaActivity.this.findViewById(R.id.radio_list_layout);
            if (radioListContols.getVisibility() != View.VISIBLE){
                postDelayedButtonsHide();
            }
        }
    }

    private class RadioStopClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            stopRadio();
            postDelayedButtonsHide();
        }
    }

    private class RadioForwardClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            skipRadioForward();
            // The delay label is refreshed after each skip, back or forward.
            updateCurrentDelay();
            postDelayedButtonsHide();
        }
    }

    private class RadioPlayPauseClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The toggle state has already flipped when onClick runs, so checked means the user
            // asked to play.
            if (((ToggleButton)v).isChecked()) {
                try {
                    playRadio();
                } catch (AudioPlayerService.StreamNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                stopRadio();
            }
            postDelayedButtonsHide();
        }
    }

    private class RadioBackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            skipRadioBack();
            updateCurrentDelay();
            postDelayedButtonsHide();
        }
    }

    private class InfoClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The event is sent on every tap, whether the panel is opening or closing.
            Analytics.getInstance().sendEvent(getBaseContext(),
                    VirtualArenaActivity.this.getAnalyticsCategory(),
                    String.format(Locale.US,
                            "%s-Menu-Info",
                            getAnalyticsKey()),
                    String.format(Locale.US, "%d", mGameId));
            openCloseInfo(R.string.kHomeTitle, "info_va.html");
        }
        
    }

    private class SettingsClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Analytics.getInstance().sendEvent(getBaseContext(),
                    VirtualArenaActivity.this.getAnalyticsCategory(),
                    String.format(Locale.US,
                            "%s-Menu-Settings",
                            getAnalyticsKey()),
                    String.format(Locale.US, "%d", mGameId));
            openCloseSettings();
        }

    }

    private class CameraToggleClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            setCameraToggleChecked(v);
        }

    }

    private boolean mAlwaysShowRadioButton = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the splash flow has not run in this process, the data model is empty. The activity
		// hands off to SplashActivity and finishes without building any views, so nothing below
		// may be assumed set on that path.
		if(!SecondScreenDataModel.getInstance().getSplashDone()){
            Log.i(TAG, "onCreate - Empty data model, restarting app...");
            Intent updateIntent = new Intent(this, SplashActivity.class);
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(updateIntent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            // Always show radio button
            mAlwaysShowRadioButton = true;
			Log.d(TAG, "onCreate - " + Thread.currentThread().getName());
	        // 5 dp converted to pixels for the current density, e.g. 10 px at density 2.0.
	        mTapMovementOffsetPx = (int) SystemUtils.dpToPixel(5.0f, this);

	        // Orientation and window flags are set before setContentView.
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

	        // requestWindowFeature must come before setContentView, or Android throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);

	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);

	        setContentView(R.layout.activity_virtual_arena);
	        Log.d(TAG, "onCreate - Layout setted");

	        // Cancelling the loading dialog leaves the screen. If this was the last activity in
	        // the task, or it was opened from a push notification, home is launched first so the
	        // user is not dropped out of the app.
	        mLoadingDialog = DialogUtils.createCancelableLoadingDialog(
	                this, 
	                new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        if (mLoadingDialog != null) {
	                            mLoadingDialog.dismiss();
	                            if (mCalledFromPushNotification || 
	                                    SystemUtils.isLastActivity(VirtualArenaActivity.this) ) {
	                                launchHomeActivity();
	                            }
	                            finish();
	                        }
	                    }
	                });

	        // Shown on a posted runnable so the dialog opens only after the content view is
	        // attached to a window.
	        findViewById(android.R.id.content).post(new Runnable() {

	            @Override
	            public void run() {
	                mLoadingDialog.show();
	            }
	        });        
	        Log.d(TAG, "onCreate - Loading showed");

	        // Missing extras fall back to -1. These ids are only logged here and sent to analytics
	        // as the game id.
	        mSeason = getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
	        mCompetitionId = getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);        
	        mGameId = getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
	        mCalledFromPushNotification 
	        = getIntent().getBooleanExtra(getString(R.string.ARG_VA_CALLED_FROM_PUSH), false);
	        Log.d(TAG, "Season: " + mSeason);
	        Log.d(TAG, "Competition: " + mCompetitionId);
	        Log.d(TAG, "Game: " + mGameId);

	        mImageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));

            initMenu();

	        Log.d(TAG, "onCreate - Menu initialized");

	        findViewById(R.id.stats_info).setVisibility(View.GONE);
	        findViewById(R.id.notif_event).setVisibility(View.GONE);
	        findViewById(R.id.notif_goal_layout).setVisibility(View.GONE);

	        /************************
	         * * Camera Settings *
	         ************************/
	        findViewById(R.id.camera_settings_button).setOnClickListener(
	                new CameraSettingsClickListener()
	                );

            if (!SettingsManager.SHOW_VA_CAMERA_SELECTOR) {
                findViewById(R.id.camera_settings_button).setVisibility(View.GONE);
            }

	        findViewById(R.id.close_camera_settings_button).setOnClickListener(
	                new CameraSettingsClickListener()
	                );

	        View cameraSettingsLayout = findViewById(R.id.camera_settings_layout);
	        cameraSettingsLayout.setVisibility(View.GONE);
	        cameraSettingsLayout.setOnClickListener(new CameraSettingsClickListener());

	        ToggleButton cenital = (ToggleButton) findViewById(R.id.zenital_toggle);
	        ToggleButton goal_right = (ToggleButton) findViewById(R.id.right_goal_toggle);
	        ToggleButton goal_left = (ToggleButton) findViewById(R.id.left_goal_toggle);
	        ToggleButton travelling = (ToggleButton) findViewById(R.id.travelling_toggle);
	        ToggleButton circular = (ToggleButton) findViewById(R.id.inverse_travelling_toggle);

	        cenital.setOnClickListener(new CameraToggleClickListener());
	        goal_right.setOnClickListener(new CameraToggleClickListener());
	        goal_left.setOnClickListener(new CameraToggleClickListener());
	        travelling.setOnClickListener(new CameraToggleClickListener());
	        circular.setOnClickListener(new CameraToggleClickListener());

	        /************************
	         * * Settings *
	         ************************/
	        View settingsLayout = findViewById(R.id.settings_layout);
	        settingsLayout.setVisibility(View.GONE);
	        settingsLayout.setOnClickListener(new SettingsClickListener());

	        findViewById(R.id.settings_button).setOnClickListener(
	                new SettingsClickListener()
	                );
	        findViewById(R.id.close_settings_button).setOnClickListener(
	                new SettingsClickListener()
	                );

	        /************************
	         * * Info *
	         ************************/
	        View infoLayout = findViewById(R.id.info_layout);
	        infoLayout.setVisibility(View.GONE);
	        infoLayout.setOnClickListener(new InfoClickListener());


	        findViewById(R.id.info_button).setOnClickListener(
	                new InfoClickListener()
	                );
	        findViewById(R.id.close_info_button).setOnClickListener(
	                new InfoClickListener()
	                );

	        /************************
	         * * Radio List *
	         ************************/
	        View radioListContainer = findViewById(R.id.radio_list_layout);
	        radioListContainer.setVisibility(View.GONE);
	        radioListContainer.setOnClickListener(new RadioListClickListener());


	        findViewById(R.id.close_radio_list_button).setOnClickListener(
	                new RadioListClickListener()
	                );

	        /************************
	         * * Radio Controls *
	         ************************/

	        View radioControlsLayout = findViewById(R.id.radio_layout);            
	        radioControlsLayout.setVisibility(View.GONE);

	        findViewById(R.id.radio_button).setOnClickListener(
	                new RadioControlsClickListener()
	                );


	        findViewById(R.id.radio_button_list).setOnClickListener(
	                new RadioListClickListener()
	                );

	        findViewById(R.id.radio_button_back).setOnClickListener(
	                new RadioBackClickListener()
	                );
	        findViewById(R.id.radio_button_play_pause).setOnClickListener(
	                new RadioPlayPauseClickListener()
	                );
	        findViewById(R.id.radio_button_forward).setOnClickListener(
	                new RadioForwardClickListener()
	                );
	        findViewById(R.id.radio_button_stop).setOnClickListener(
	                new RadioStopClickListener()
	                );

	        View closeDataView  = findViewById(R.id.close_data_view);
	        closeDataView.setOnClickListener(new HideDataClickListener());
	        closeDataView.setVisibility(View.GONE);

	        // Radio List Population
	        ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();
	        ListView listView = (ListView) findViewById(R.id.radios_list);
	        listView.setOnItemClickListener(new RadioListItemClickListener());

	        mRadiosAdapter = new VirtualArenaRadiosAdapter(this);
	        listView.setAdapter(mRadiosAdapter);

	        int radioSettings = SecondScreenDataModel.getInstance().getShowSectionRadios();
	        // The radio slot is replaced by the extra slot when there are no filtered streams, or
	        // when the section setting is 0 or 3. Only the remaining settings populate the list.
	        if(radios == null || radios.size()<=0 || radioSettings == 0 || radioSettings == 3){
                findViewById(R.id.radio_button_layout_slot).setVisibility(View.GONE);
                findViewById(R.id.radio_layout).setVisibility(View.GONE);
                findViewById(R.id.extra_slot).setVisibility(View.VISIBLE);
	        } else {
                findViewById(R.id.extra_slot).setVisibility(View.GONE);
	            // The selection is set before the data so the current stream is marked when the
	            // list first binds.
	            mRadiosAdapter.setSelectedId(getCurrentStream());
	            mRadiosAdapter.setData(radios);
	        }

	        mAssetLoader = new VirtualArenaAssetLoader(this, getString(R.string.image_sufix));
	        mRequestManager = new VirtualArenaRequestManager(this);

	        mGLSurfaceView = new MyGlView(this);
	        Log.d(TAG, "onCreate - Gl Surface created");

	        // The client version and config chooser must be set before setRenderer, because
	        // GLSurfaceView rejects both once a renderer exists.
	        mGLSurfaceView.setEGLContextClientVersion(2);
	        mConfigChooser = new MultisampleConfigChooser();
	        mGLSurfaceView.setEGLConfigChooser(mConfigChooser);

	        mGLSurfaceView.setRenderer(mRendererWrapper);
	        Log.d(TAG, "onCreate - Renderer added");

	        ((FrameLayout) findViewById(R.id.glview_container)).addView(mGLSurfaceView);

	        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	        mDeviceDensity = displayMetrics.density;
	        Log.d(TAG, "Device density is " + mDeviceDensity + 
	                " with resolution " + displayMetrics.widthPixels +
	                "x" + displayMetrics.heightPixels);

	        FragmentTransaction ft;

	        VirtualArenaTrackingFragment trackingF = 
	                (VirtualArenaTrackingFragment) Fragment.instantiate(this, 
	                        VirtualArenaTrackingFragment.class.getName()
	                        );
	        trackingF.setTrackingViewListener(new VirtualArenaTrackingViewListener());
	        ft = getSupportFragmentManager().beginTransaction();
	        ft.add(R.id.tracking_fragment_content, trackingF);
	        ft.commit();

	        VirtualArenaStatsFragment matchStatsFragment = 
	                (VirtualArenaStatsFragment) Fragment.instantiate(this, 
	                        VirtualArenaStatsFragment.class.getName());

	        ft = getSupportFragmentManager().beginTransaction();
	        ft.add(R.id.match_stats_fragment_content, matchStatsFragment);
	        ft.commit();

	        WebView contentView = (WebView) findViewById(R.id.info_content);
	        // A blank page fills the info WebView until openCloseInfo loads a real page.
	        String assetPath = SystemUtils.getAssetPath(this, "info_blank.html");
	        contentView.loadUrl(assetPath);

	        // Initial radio state: only the list button is shown and enabled, with the "no radio
	        // selected" text. Playback buttons stay hidden and disabled until a stream is chosen.
	        findViewById(R.id.radio_text_no_radio_selected).setVisibility(View.VISIBLE);
	        findViewById(R.id.radio_button_list).setVisibility(View.VISIBLE);

	        findViewById(R.id.radio_button_back).setVisibility(View.GONE);
	        findViewById(R.id.radio_button_play_pause).setVisibility(View.GONE);
	        findViewById(R.id.radio_button_forward).setVisibility(View.GONE);
	        findViewById(R.id.radio_button_stop).setVisibility(View.GONE);
	        findViewById(R.id.radio_text_delay).setVisibility(View.GONE);
	        findViewById(R.id.radio_controls_layout).
	        setBackgroundResource(R.drawable.radio_arena_background);

	        findViewById(R.id.radio_sync_audio).setVisibility(View.INVISIBLE);

	        findViewById(R.id.radio_button_list).setEnabled(true);
	        findViewById(R.id.radio_button_back).setEnabled(false);
	        findViewById(R.id.radio_button_play_pause).setEnabled(false);
	        findViewById(R.id.radio_button_forward).setEnabled(false);
	        findViewById(R.id.radio_button_stop).setEnabled(false);

	        updateCurrentDelay();

	        // Panel sizes depend on the real display size, so they are computed after the first
	        // layout pass. The listener removes itself first so this runs once. The JELLY_BEAN
	        // split exists because removeOnGlobalLayoutListener only exists from that API level.
	        closeDataView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	            @SuppressLint("NewApi")
	            @Override
	            public void onGlobalLayout() {
	                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
	                    closeDataView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                } else {
	                    closeDataView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                }

	                View infoRight = VirtualArenaActivity.this.findViewById(R.id.tracking_content);
	                View matchStats = VirtualArenaActivity.this.findViewById(R.id.match_stats_content);

	                Display display = VirtualArenaActivity.this.getWindowManager().getDefaultDisplay();
	                android.graphics.Point size = new android.graphics.Point();
	                display.getSize(size);
	                // The tracking panel spans the full display width. Match stats and lineup are
	                // capped at 640 dp. Example: 1920x1080 at density 2.0 gives a tracking width
	                // of 1920, a stats width of min(1920, 1280) = 1280 and a lineup height of
	                // min(1080, 730) = 730.
	                mLineupWidth = mInfoTrackingWidth = size.x;
	                mLineupHeight = size.y;
	                //If screen is big enough
	                mMatchStatsWidth = (int) (mInfoTrackingWidth 
	                        < SystemUtils.dpToPixel(640.0f, VirtualArenaActivity.this) ? 
	                                mInfoTrackingWidth : 
	                                    SystemUtils.dpToPixel(640.0f, VirtualArenaActivity.this));


	                // A zero-duration animation from 0 to the panel width leaves the panel
	                // translated fully off the right edge, so it starts hidden. Its layout width
	                // is then fixed to that same value.
	                ObjectAnimator objectTrackingAnimatorButton = 
	                        ObjectAnimator.ofFloat(infoRight,
	                                "translationX",
	                                new float[]{0, mInfoTrackingWidth});
	                objectTrackingAnimatorButton.setDuration(0);
	                objectTrackingAnimatorButton.start();

	                android.view.ViewGroup.LayoutParams lp = infoRight.getLayoutParams();
	                lp.width = mInfoTrackingWidth;
	                infoRight.setLayoutParams(lp);

	                objectTrackingAnimatorButton = 
	                        ObjectAnimator.ofFloat(matchStats,
	                                "translationX", 
	                                new float[]{0, mMatchStatsWidth});
	                objectTrackingAnimatorButton.setDuration(0);
	                objectTrackingAnimatorButton.start();

	                lp = matchStats.getLayoutParams();
	                lp.width = mMatchStatsWidth;
	                matchStats.setLayoutParams(lp);

	                mLineupWidth = (int) Math.min(mLineupWidth, 
	                        SystemUtils.dpToPixel(640.0f, VirtualArenaActivity.this));
	                mLineupHeight = (int) Math.min(mLineupHeight, 
	                        SystemUtils.dpToPixel(365.0f, VirtualArenaActivity.this));

	                View lineupLayout = VirtualArenaActivity.this.findViewById(R.id.lineup_content);

	                objectTrackingAnimatorButton = ObjectAnimator.ofFloat(lineupLayout, "translationX", 
	                        new float[]{0, mMatchStatsWidth});
	                objectTrackingAnimatorButton.setDuration(0);                    
	                objectTrackingAnimatorButton.start();

	                // The lineup panel takes the stats width, not mLineupWidth, plus the capped
	                // height.
	                lp = lineupLayout.getLayoutParams();
	                lp.width = mMatchStatsWidth;
	                lp.height = mLineupHeight;
	                lineupLayout.setLayoutParams(lp);

	                FragmentTransaction ft = VirtualArenaActivity.this.
	                        getSupportFragmentManager().beginTransaction();
	                // The lineup fragment is added only here, after its container has been sized,
	                // unlike the tracking and stats fragments added in onCreate.
	                TeamsPageFragmentHorizontal lineupF = 
	                        (TeamsPageFragmentHorizontal) Fragment.instantiate(
	                                VirtualArenaActivity.this, 
	                                TeamsPageFragmentHorizontal.class.getName()
	                                );                
	                lineupF.setPlayerSelectionListener(mLineupPlayerClickListener);
	                ft = VirtualArenaActivity.this.getSupportFragmentManager().beginTransaction();
	                ft.add(R.id.lineup_fragment_content, lineupF);
	                ft.commit();
	            }

	        });
        }
	}

	/**
	 * Makes the five camera toggles behave as a single choice: exactly one ends up checked. Any
	 * view other than the four listed below, including the zenital toggle itself, selects the
	 * zenital mode. Keep each toggle paired with the mode number it passes to SecondScreenLib.
	 */
	private void setCameraToggleChecked(View v){

		ToggleButton cenital = (ToggleButton) findViewById(R.id.zenital_toggle);
		ToggleButton goal_right = (ToggleButton) findViewById(R.id.right_goal_toggle);
		ToggleButton goal_left = (ToggleButton) findViewById(R.id.left_goal_toggle);
		ToggleButton travelling = (ToggleButton) findViewById(R.id.travelling_toggle);
		ToggleButton circular = (ToggleButton) findViewById(R.id.inverse_travelling_toggle);

		if (v.getId() == goal_right.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(true);
			goal_left.setChecked(false);
			travelling.setChecked(false);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(2);
		} else if (v.getId() == goal_left.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(false);
			goal_left.setChecked(true);
			travelling.setChecked(false);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(3);
		} else if (v.getId() == travelling.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(false);
			goal_left.setChecked(false);
			travelling.setChecked(true);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(0);
		} else if (v.getId() == circular.getId()){
			cenital.setChecked(false);
			goal_right.setChecked(false);
			goal_left.setChecked(false);
			travelling.setChecked(false);
			circular.setChecked(true);
			SecondScreenLib.setCameraMode(1);
		} else {
			cenital.setChecked(true);
			goal_right.setChecked(false);
			goal_left.setChecked(false);
			travelling.setChecked(false);
			circular.setChecked(false);
			SecondScreenLib.setCameraMode(4);
		}
	}

}

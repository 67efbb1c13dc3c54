/*
 * Shows the player screen for one radio station, picked by an index passed in the starting intent,
 * and controls playback through the service-binding methods it inherits. onCreate builds the views
 * and wires the play/pause toggle, stop, skip and volume controls. If the service is already
 * bound, it stops whatever was playing and runs onServiceBinded, which selects this stream, sets
 * up the volume bar, starts playing and syncs the buttons. Each radio callback turns a player
 * state into a (showPlay, playPauseEnabled, stopEnabled) triple plus spinner visibility, and
 * setButtonsState() replays the current AudioPlayer.State through those callbacks on resume.
 */
package com.raltavo.secondscreen.media;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.RadioBindedActivity;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.CircleAsyncImageView;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class RadioPlayerActivity extends RadioBindedActivity implements PrimaryActivity.AnalyticsScreenProvider{

	/**
	 * Index into the data model's radio list, read once in onCreate and reused by setStream in
	 * onServiceBinded.
	 */
	private int mRadioIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Portrait only, without title bar
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_radio_player);
		
		// Defaults to -1 when the intent carries no such extra.
		mRadioIndex = getIntent().getIntExtra(getString(R.string.ARG_RADIO_ID),-1);
		
		
		Radio radio = SecondScreenDataModel.getInstance().getRadioStreams().get(mRadioIndex);
		
		// Get the views
		CircleAsyncImageView radioIcon = ((CircleAsyncImageView)findViewById(R.id.imageView_radioIcon));
		
		SecondScreenImageLoader imageLoader =  new SecondScreenImageLoader(getString(R.string.image_sufix));
		
		// When the loader returns false, the icon is set to a transparent drawable instead.
		if (!imageLoader.loadRadioPlayerImage(radioIcon, radio.getIconPlayer())){
			radioIcon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		
		((TextView)findViewById(R.id.textView_radioProgram)).setText(radio.getProgramName());
		((TextView)findViewById(R.id.textView_radioTitle)).setText(radio.getStationName());
		
		// set listeners
		((ToggleButton)findViewById(R.id.toggleButton_radio_playPause)).setOnClickListener(new PlayPauseListener());
		((ImageButton)findViewById(R.id.button_radio_stop)).setOnClickListener(new StopButtonListener());
		((ImageButton)findViewById(R.id.button_radio_back)).setOnClickListener(new GoBackButtonListener());
		((ImageButton)findViewById(R.id.button_radio_forward)).setOnClickListener(new GoFwdButtonListener());
		
		// The previous radio is stopped first, so onServiceBinded starts this station from a
		// stopped player.
		if (isServiceBinded()){
			Log.d("Stream", "isServiceBinded");
			// Stop previous radio
			this.stopRadio();
			// Start this radio
			onServiceBinded();
		}
		else{
			// Stop stays disabled here because no player state is known yet.
			Log.d("Stream", "not binded");
			((ImageButton)findViewById(R.id.button_radio_stop)).setEnabled(false);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (isServiceBinded()) setButtonsState();
		
	}
	
	@Override
	protected void onServiceBinded() {
		
		// The stream must be selected before playRadio(), which plays whatever stream is current.
		setStream(mRadioIndex);
		
		initializeVolumeBar();
		
		try {
			playRadio();
		} catch (AudioPlayerService.StreamNotFoundException e) {
			e.printStackTrace();
			// The missing stream is rethrown with the original exception as its cause, whereas the
			// play button's listener only prints it.
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
		
		// Runs after playRadio() so the buttons reflect the state that call produced.
		setButtonsState();

		super.onServiceBinded();
	}
	
	private void setButtonsState(){
		// IDLE, INITIALIZED, END and PLAYBACK_COMPLETED have no case, so the buttons keep their
		// current state; for example STARTED goes through onRadioPrepared and gives (false, true,
		// true).
		switch(getRadioState()){
		case AudioPlayer.State.PREPARING:
			onRadioPreparing();
			break;			
		case AudioPlayer.State.PREPARED:
		case AudioPlayer.State.STARTED:
			onRadioPrepared();
			break;
		case AudioPlayer.State.PAUSED:
			onRadioPause();
			break;
		case AudioPlayer.State.STOPPED:
			onRadioStop();
			break;
		case AudioPlayer.State.ERROR:
			onRadioError();
			break;
		}
	}
	
	@Override
	protected void onRadioPreparing() {

		Log.d("Stream", "onRadioPreparing Player");
		
		// Shows the pause face, disables play/pause while preparing and leaves stop enabled.
		setButtonsState(false, false, true);
		
		showLoading(true);
		
		super.onRadioPreparing();
	}
	
	@Override
	protected void onRadioPrepared() {

		Log.d("Stream", "onRadioPrepared Player");
		
		setButtonsState(false, true, true);
		
		showLoading(false);

		super.onRadioPrepared();
	}

	@Override
	protected void onRadioPlay() {

		Log.d("Stream", "onRadioPlay Player");
		
		showLoading(false);
		
		setButtonsState(false, true, true);
		
		super.onRadioPlay();
	}
	
	@Override
	protected void onRadioPause() {
		
		Log.d("Stream", "onRadioPause Player");
		
		showLoading(false);
		
		setButtonsState(true, true, true);

		super.onRadioPause();
	}

	@Override
	protected void onRadioStop() {
		
		Log.d("Stream", "onRadioStop Player");
		
		showLoading(false);
		
		// Play face shown and play/pause enabled so playback can restart, stop disabled since
		// nothing is playing.
		setButtonsState(true, true, false);

		super.onRadioStop();
	}
	
	@Override
	protected void onRadioLowerVolume(int volume){

		SeekBar volumeBar = (SeekBar) findViewById(R.id.seekBar_volume);

		volumeBar.setProgress(volume);
	}
	
	@Override
	protected void onRadioRaiseVolume(int volume){

		SeekBar volumeBar = (SeekBar) findViewById(R.id.seekBar_volume);
		volumeBar.setProgress(volume);

	}
	
	@Override
	protected void onRadioError() {

		Log.d("Stream", "onRadioError Player");
		
		showLoading(false);
		
		// Same triple as stop, so after an error the user can press play to retry.
		setButtonsState(true, true, false);

		super.onRadioError();
	}
	
	// set volume indicators and seekbar
	@Override
	protected boolean showRadioVolumeUI() {
		// Passed as setVolume's second argument by the volume bar listener.
		return false;
	}
	
	// sets the buttons state
	// play, pause, stop
	private void setButtonsState( boolean showPlay,
						boolean playPauseEnabled,
						boolean stopEnabled ){
		
		// Order is irrelevant; the three calls touch independent views.
		setPlayPauseState(showPlay);
		setPlayPauseButtonEnabled(playPauseEnabled);
		setStopButtonEnabled(stopEnabled);

	}
	
	private void initializeVolumeBar(){
		SeekBar volumeBar = (SeekBar) findViewById(R.id.seekBar_volume);
		
		// Max is set before progress because SeekBar clamps progress to the current max.
		volumeBar.setMax(getMaxVolume());
		volumeBar.setProgress(getVolume());
		volumeBar.setOnSeekBarChangeListener(new VolumeChangedListener());
	}
	
	@Override
	public void onBackPressed() {
		
		overridePendingTransition(R.anim.activity_anim_horizontal_3, R.anim.activity_anim_horizontal_4);
		super.onBackPressed();
	}

	/// BUTTON STATE SETTING METHODS
	
	private void setPlayPauseState(boolean showPlay){
		// showPlay true means the toggle is unchecked, which is the play face.
		if (showPlay)
			((ToggleButton)findViewById(R.id.toggleButton_radio_playPause)).setChecked(false);
		else
			((ToggleButton)findViewById(R.id.toggleButton_radio_playPause)).setChecked(true);
	}
	
	private void showLoading(boolean show){
		if (show)
			findViewById(R.id.progressBar_radio_preparing).setVisibility( View.VISIBLE);
		else
			findViewById(R.id.progressBar_radio_preparing).setVisibility( View.GONE);
	}

	private void setPlayPauseButtonEnabled(boolean isEnabled){
		findViewById(R.id.toggleButton_radio_playPause).setEnabled(isEnabled);
	}
	
	private void setStopButtonEnabled(boolean isEnabled){
		findViewById(R.id.button_radio_stop).setEnabled(isEnabled);
	}
	
	/// PRIVATE CLASSES
	
	// Class to set the way the volume is modified by the volumebar
	private class VolumeChangedListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Also fires for programmatic changes, such as setProgress in onRadioLowerVolume, so
			// those push the same value back through setVolume.
			setVolume(progress,showRadioVolumeUI());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}
	
	// Click listener to play or pause the player
	private class PlayPauseListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// ToggleButton flips its checked state before onClick, so checked means the user just
			// asked to play.
			if (((ToggleButton) view).isChecked()) {
				try {
					playRadio();
				} catch (AudioPlayerService.StreamNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				pauseRadio();
			}
		}
	}

	// Click listener to stop the player
	private class StopButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			stopRadio();
		}
		
	}
	
	// Go to previous radio
	private class GoBackButtonListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			skipRadioBack();
			
		}
		
	}
	
	// Go to following radio
	private class GoFwdButtonListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			skipRadioForward();
		}
		
	}

	@Override
	public String getAnalyticsScreen() {
		return getString(R.string.GA_RADIO_SCREEN);
	}
	
}

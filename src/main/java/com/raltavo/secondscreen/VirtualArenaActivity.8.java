package com.raltavo.secondscreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import com.raltavo.secondscreen.view.CircleAsyncImageView;

public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback, VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener{
	
    private GLSurfaceView mGLSurfaceView;

    private SecondScreenImageLoader mImageLoader;

    private Handler mMainHandler = new Handler();
    private boolean mTrackingOpen = false;
    
    private boolean mMatchStatsOpen = false;
    private boolean mLineupOpen = false;

    
    // Layouts width
    private int mItemWidth = -1;
	/**
	 * Each width is -1 until assigned and is used as a translationX offset in pixels.
	 */
	private int mInfoWidth = -1;
	private int mInfoTrackingWidth = -1;
	private int mMatchStatsWidth = -1;
    
    private boolean mAnimating = false; 
    
	
	private class AnimationFinishedHandler implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The flag is cleared on a later pass of the main looper, not inside the end callback.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					mAnimating = false;
				}
			});
		}
	}
    
	private boolean mInfoHidden = true;

	private Runnable mDismissLabels = new Runnable() {
		@Override
		public void run() {
			dismissLabels();
		}
	};

		
	private void showLabelsDuringFiveSeconds() {
		View view = findViewById(R.id.stats_label);
        // Labels are faded in only when hidden. While they are shown, calls do nothing and the
        // dismissal timers are not restarted.
        if (view.getVisibility() == View.GONE) {
		    Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.timeline_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.lineup_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.following_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    view = findViewById(R.id.lines_label);
		    fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		    view.startAnimation(fadeAnim);
		    view.setVisibility(View.VISIBLE);
		    // Removing first keeps a single pending dismissal on the surface view, so each call
		    // restarts its five-second window.
		    mGLSurfaceView.removeCallbacks(mDismissLabels);
		    mGLSurfaceView.postDelayed(mDismissLabels, 5000);
		    // This dismissal is queued on mMainHandler as a new anonymous runnable each time, so
		    // it cannot be removed later.
		    dismissLabelsInFiveSeconds();
		}
	}

	private void dismissLabelsInFiveSeconds() {
	    mMainHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                dismissLabels();
            }
        }, 5000);
	}
    
	
	private void menuOpenClose() {
		// Every menu action is ignored while mAnimating is set, so taps during a slide are
		// dropped, not queued.
		if (!mAnimating) {
			if (!mInfoHidden) {
				hideData();				
			} else {
				showHideOptions();
			}
			dismissLabels();
		}
	}
	
	private void hideData() {
		//hides the data screen
        ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
        ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
        ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
        ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
        ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);
        
        // The open flags are read here, before being reset below, and tested in this order. At
        // most one panel slides out, and the stats panel is the fallback when no flag is set.
        if (mTrackingOpen) {
            VirtualArenaTrackingFragment fragment = (VirtualArenaTrackingFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.tracking_fragment_content);
            // The tracking fragment is told it is closing before its container slides away.
            fragment.onClose();
            FrameLayout trackingContent = (FrameLayout) findViewById(R.id.tracking_content);
            animateHideView(trackingContent, 0, mInfoTrackingWidth, false, 600, false);
        } else if (mMatchStatsOpen) {
            FrameLayout trackingContent = (FrameLayout) findViewById(R.id.match_stats_content);
            animateHideView(trackingContent, 0, mMatchStatsWidth, false, 600, false);
        } else if (mLineupOpen) {
            FrameLayout trackingContent = (FrameLayout) findViewById(R.id.lineup_content);
            animateHideView(trackingContent, 0, mMatchStatsWidth, false, 600, false);
        } else {
            FrameLayout statsContent = (FrameLayout) findViewById(R.id.stats_content);
            animateHideView(statsContent, 0, mInfoWidth, false, 600, false);
        }        
        
        findViewById(R.id.close_data_view).setVisibility(View.GONE);
        // All panel flags are cleared together so the next menuOpenClose takes the showHideOptions
        // path.
        mInfoHidden = true;
        mTrackingOpen = false;
        mMatchStatsOpen = false;
        mLineupOpen = false;

        animateShowView(statsButton, mItemWidth, 0, false, 400);
        statsButton.setVisibility(View.VISIBLE);
        animateShowDelayed(timelineButton, mItemWidth, 0, false, 100, 400);
        animateShowDelayed(lineupButton, mItemWidth, 0, false, 200, 400);
        animateShowDelayed(option4Button, mItemWidth, 0, false, 300, 400);
        // This button ends at 400 + 400 = 800 ms, after the 600 ms panel slide, so clearing the
        // flag here also covers the panel.
        animateShowDelayed(option6Button, mItemWidth, 0, true, 400, 400);
	}
	
	private void showHideOptions() {
		if (mAnimating) {
		    return;
		}
		
        ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
        ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
        ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
        ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
        ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);
        ImageButton cameraButton = (ImageButton) findViewById(R.id.camera_settings_button);
        ImageButton settingsButton = (ImageButton) findViewById(R.id.settings_button);
        ImageButton infoButton = (ImageButton) findViewById(R.id.info_button);
        FrameLayout radioButtonLayout = (FrameLayout) findViewById(R.id.radio_button_layout);
  

   	    if (mInfoHidden) {
   	    	// statsButton's visibility is the toggle state of the side menu. It must be hidden
   	    	// with invisible set to true, or every call would take the hiding branch again.
   	    	if (statsButton.getVisibility() == View.VISIBLE) {
   	    		// hiding buttons
	    	    animateHideView(statsButton, 0, mItemWidth, false, 400, true);
	    	    animateHideDelayed(timelineButton, 0, mItemWidth, false, 100, 400, true);
	    	    animateHideDelayed(lineupButton, 0, mItemWidth, false, 200, 400, true);
	    	    animateHideDelayed(option4Button, 0, mItemWidth, false, 300, 400, true);
	    	    // Only this last-starting button clears mAnimating, ending at 400 + 400 = 800 ms
	    	    // after every other slide here. It is also left VISIBLE, so the next call tests
	    	    // statsButton's visibility, not this button's.
	    	    animateHideDelayed(option6Button, 0, mItemWidth, true, 400, 400, false);

		        if (SettingsManager.SHOW_VA_CAMERA_SELECTOR) {
		            animateHideView(cameraButton, 0, -mItemWidth, false, 400, true);
		        }
		        animateHideDelayed(settingsButton, 0, -mItemWidth, false, 100, 400, true);
		        animateHideDelayed(infoButton, 0, -mItemWidth, false, 200, 400, true);
		        if (!mAlwaysShowRadioButton) {
						animateHideDelayed(radioButtonLayout, 0, -mItemWidth, false, 300, 400, true);
		        }
		
				dismissLabels();

   	    		// hiding radio controls too
			    if (findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE) {
			        openCloseRadioControlsNoAnimatingCheck();
			    }
   	    		
   	    	} else {
   	    		// showing buttons
	    	    animateShowView(statsButton, mItemWidth, 0, false, 300);
	    	    statsButton.setVisibility(View.VISIBLE);
	    	    animateShowDelayed(timelineButton, mItemWidth, 0, false, 100, 400);
	    	    animateShowDelayed(lineupButton, mItemWidth, 0, false, 200, 400);
	    	    animateShowDelayed(option4Button, mItemWidth, 0, false, 300, 400);
	    	    animateShowDelayed(option6Button, mItemWidth, 0, true, 400, 400);
	            
                if (SettingsManager.SHOW_VA_CAMERA_SELECTOR) {
                    animateShowDelayed(cameraButton, -mItemWidth, 0, false, 0, 400);
                }
                animateShowDelayed(settingsButton, - mItemWidth, 0, false, 100, 400);
                animateShowDelayed(infoButton, - mItemWidth, 0, false, 200, 400);
                if (!mAlwaysShowRadioButton) {
	                animateShowDelayed(radioButtonLayout, - mItemWidth, 0, false, 300, 400);
                }
   	    		
                showLabelsDuringFiveSeconds();
   	    	}

   	    }
	}
	
	
	
	private void hideMenuOptions() {
	    ImageButton statsButton = (ImageButton) findViewById(R.id.stats_button);
	    ImageButton timelineButton = (ImageButton) findViewById(R.id.timeline_button);
	    ImageButton lineupButton = (ImageButton) findViewById(R.id.lineup_button);
	    ImageButton option4Button = (ImageButton) findViewById(R.id.following_button);
	    ImageButton option6Button = (ImageButton) findViewById(R.id.lines_button);


	    animateHideView(statsButton, 0, mItemWidth, false, 400, true);
	    animateHideDelayed(timelineButton, 0, mItemWidth, false, 100, 400, true);
	    animateHideDelayed(lineupButton, 0, mItemWidth, false, 200, 400, true);
	    animateHideDelayed(option4Button, 0, mItemWidth, false, 300, 400, true);
	    animateHideDelayed(option6Button, 0, mItemWidth, true, 400, 400, false);
	}

	/**
	 * The slide runs from the view's own queue after the delay, so mAnimating is set only when the
	 * delayed slide starts, not when it is scheduled.
	 */
	private void animateHideDelayed(final View view, 
									final int start, 
									final int end, 
									final boolean changeAnimating, 
									int delay,
									final int duration,
									final boolean invisible) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateHideView(view, start, end, changeAnimating, duration, invisible);
			}
		}, delay);
	}

	private void animateShowDelayed(final View view, 
									final int start, 
									final int end, 
									final boolean changeAnimating, 
									final int delay,
									final int duration) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateShowView(view, start, end, changeAnimating, duration);
				// Visibility is restored here because hidden buttons were left INVISIBLE.
				view.setVisibility(View.VISIBLE);
			}
		}, delay);
	}

	@TargetApi(11)
	private void animateShowView(final View view, float start, float end, final boolean changeAnimating, int duration) {
		ObjectAnimator objectAnimatorButton;
		objectAnimatorButton = ObjectAnimator.ofFloat(view, "translationX", new float[] {start, end});
		objectAnimatorButton.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (changeAnimating) {
				    mAnimating = false;
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if (changeAnimating) {
                    mAnimating = false;
                }
			}
		});
		objectAnimatorButton.setDuration(duration);
		// The flag is set by every slide but cleared only by one started with changeAnimating
		// true, so a staggered group passes true only to its last-finishing view. With delays 0,
		// 100, 200, 300 and 400 ms at 400 ms each, the view delayed 400 ms ends at 800 ms and
		// clears the flag for the whole group.
		mAnimating = true;
		objectAnimatorButton.start();
	}

    @TargetApi(11)
	private void animateHideView(final View view, float start, float end, final boolean changeAnimating, int duration, final boolean invisible) {
		ObjectAnimator objectAnimatorButton;
		objectAnimatorButton = ObjectAnimator.ofFloat(view, "translationX", new float[] {start, end});
		objectAnimatorButton.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (invisible) {
					view.setVisibility(View.INVISIBLE);
				}
				if (changeAnimating) {
                    mAnimating = false;
                }
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if (invisible) {
                    view.setVisibility(View.INVISIBLE);
                }
				if (changeAnimating) {
                    mAnimating = false;
                }
			}
		});
		objectAnimatorButton.setDuration(duration);
		mAnimating = true;
		objectAnimatorButton.start();
	}	
	
    private void showMatchStats() {
        // Set first so that hideData later slides this panel out instead of the stats panel.
        mMatchStatsOpen = true;

        //shows the match stats screen
        FrameLayout trackingContent = (FrameLayout) findViewById(R.id.match_stats_content);
        animateShowView(trackingContent, mMatchStatsWidth, 0, false, 600);
        findViewById(R.id.close_data_view).setVisibility(View.VISIBLE);
        mInfoHidden = false;
        
        hideMenuOptions();
	}    
    

	/**
	 * Milliseconds the radio controls stay open before auto-dismiss.
	 */
	private final static int RADIO_BUTTONS_DELAY = 5000; // five seconds

	/**
	 * While this is true, the radio button is left out of the side-menu slides and stays on
	 * screen.
	 */
	private boolean mAlwaysShowRadioButton = true;
	
    private Handler mRadioControlsHandler = new Handler();
    
    private Runnable mDissmissRadioControls = new Runnable() {
        @Override
        public void run() {
            // Checked because the shared method toggles; calling it on a closed layout would open
            // it.
            if (findViewById(R.id.radio_layout).getVisibility() == View.VISIBLE) {
                openCloseRadioControlsNoAnimatingCheck();                
            }
        }
    };

    private void updateCurrentDelay() {
        // Converts milliseconds to whole seconds, truncating toward zero. For example, 2500 gives
        // "+2 s", -1500 gives "-1 s", and anything from -999 to 999 gives "0 s" with no sign.
        long delay = getUserDelay() / 1000;
        String delayText = (delay > 0 ? "+" : "") + delay + " s";
        TextView textView = (TextView) findViewById(R.id.radio_text_delay);
        textView.setText(delayText);
    }
    
    private void postDelayedButtonsHide() {
        //if we are updating the data, the buttons shouldn't hide
        if (findViewById(R.id.radio_button_progress).getVisibility() != View.VISIBLE) {
            mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
            mRadioControlsHandler.postDelayed(mDissmissRadioControls, RADIO_BUTTONS_DELAY);
        }        
    }
    
    private void fillRadioInfo(Radio radio) {
    	if (radio != null) {

            Log.d("Stream", "name: " + radio.getStationName());

            TextView radioTitle = (TextView) findViewById(R.id.radio_title);
            radioTitle.setText(radio.getStationName());

            TextView radioInfo = (TextView) findViewById(R.id.radio_info);
            radioInfo.setText(radio.getProgramName());

            findViewById(R.id.radio_text_no_radio_selected).setVisibility(View.GONE);

            findViewById(R.id.radio_button_list).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_back).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_play_pause).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_forward).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_button_stop).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_text_delay).setVisibility(View.VISIBLE);

            findViewById(R.id.radio_controls_layout).setBackgroundResource(R.drawable.radio_arena_background_expanded);
            findViewById(R.id.radio_sync_audio).setVisibility(View.VISIBLE);


            findViewById(R.id.radio_button_list).setEnabled(true);
            findViewById(R.id.radio_button_back).setEnabled(true);
            findViewById(R.id.radio_button_play_pause).setEnabled(true);
            findViewById(R.id.radio_button_forward).setEnabled(true);
            findViewById(R.id.radio_button_stop).setEnabled(true);

            updateCurrentDelay();

            CircleAsyncImageView image = (CircleAsyncImageView) findViewById(R.id.ico_radio);
            ImageButton radioButton = (ImageButton) findViewById(R.id.radio_button);
            // When the loader returns false, the button falls back to the mic icon and default
            // selector, the same look as having no radio.
            if (!mImageLoader.loadRadioVAImage(image, radio.getIconVa())) {
                image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                radioButton.setImageResource(R.drawable.va_mic_icon);
                radioButton.setBackgroundResource(R.drawable.virtual_arena_circle_button_selector);
            } else {
                radioButton.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                radioButton.setBackgroundResource(R.drawable.virtual_arena_circle_button_radio_selector);
            }

        } else {
            // With no radio only the button and icon are reset; texts and control visibility stay
            // as they were.
            CircleAsyncImageView image = (CircleAsyncImageView) findViewById(R.id.ico_radio);
            ImageButton radioButton = (ImageButton) findViewById(R.id.radio_button);
            image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setImageResource(R.drawable.va_mic_icon);
            radioButton.setBackgroundResource(R.drawable.virtual_arena_circle_button_selector);
        }

    }

    
	private void openCloseCameraSettings() {
		if (!mAnimating) {
			View cameraSettingsLayout = findViewById(R.id.camera_settings_layout);
			// Visibility is the open/closed state and is set right after the fade starts, so the
			// next toggle reads the new state at once. The settings, info and radio panels follow
			// the same pattern.
			if (cameraSettingsLayout.getVisibility() == View.VISIBLE) {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				cameraSettingsLayout.startAnimation(fadeAnim);
				cameraSettingsLayout.setVisibility(View.GONE);
			} else {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				cameraSettingsLayout.startAnimation(fadeAnim);
				cameraSettingsLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}

	private void openCloseSettings() {
		if (!mAnimating) {
			View settingsLayout = findViewById(R.id.settings_layout);
			if (settingsLayout.getVisibility() == View.VISIBLE) {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				settingsLayout.startAnimation(fadeAnim);
				settingsLayout.setVisibility(View.GONE);
			} else {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				settingsLayout.startAnimation(fadeAnim);
				settingsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void openCloseInfo(int infoTitleResId, String infoContentHtmlFile) {
		if (!mAnimating) {
			View infoLayout = findViewById(R.id.info_layout);
			if (infoLayout.getVisibility() == View.VISIBLE) {
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				infoLayout.startAnimation(fadeAnim);
				infoLayout.setVisibility(View.GONE);
				WebView infoContent = (WebView) findViewById(R.id.info_content);
				// On close the WebView is pointed at a blank asset page, so the previous content
				// is not left loaded behind the hidden layout.
				String url = SystemUtils.getAssetPath(this, "info_blank.html");
				infoContent.loadUrl(url);
			} else {
				TextView infoTitle = (TextView) findViewById(R.id.info_title);
				// Title and localized page are set before the fade-in starts.
				infoTitle.setText(infoTitleResId);
				WebView infoContent = (WebView) findViewById(R.id.info_content);
				infoContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				String url = SystemUtils.getAssetPath(this, infoContentHtmlFile, SystemUtils.getLocale());
				infoContent.loadUrl(url);
				final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				fadeAnim.setAnimationListener(new AnimationFinishedHandler());
				mAnimating = true;
				infoLayout.startAnimation(fadeAnim);
				infoLayout.setVisibility(View.VISIBLE);
			}
		}
	}	
    
    private void openCloseRadioList() {
    	if (!mAnimating) {
    		final View settingsLayout = findViewById(R.id.radio_list_layout);
    		if (settingsLayout.getVisibility() == View.VISIBLE) {
    			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
    			mAnimating = true;
    			settingsLayout.startAnimation(fadeAnim);
    			settingsLayout.setVisibility(View.GONE);
    		} else {
    			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
    			mAnimating = true;
    			settingsLayout.startAnimation(fadeAnim);
    			settingsLayout.setVisibility(View.VISIBLE);
    		}
    	}
    }    
    
    /**
     * Skips the mAnimating gate so the radio controls can be closed from the timer and from
     * showHideOptions, where the button slides have already set the flag.
     */
    private void openCloseRadioControlsNoAnimatingCheck() {
		final View settingsLayout = findViewById(R.id.radio_layout);
		if (settingsLayout.getVisibility() == View.VISIBLE) {
			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
			mAnimating = true;
			settingsLayout.startAnimation(fadeAnim);
			settingsLayout.setVisibility(View.GONE);
			// Closing drops any pending auto-dismiss; opening does not schedule one here.
			mRadioControlsHandler.removeCallbacks(mDissmissRadioControls);
		} else {
			final Animation fadeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeAnim.setAnimationListener(new AnimationFinishedHandler());
			mAnimating = true;
			settingsLayout.startAnimation(fadeAnim);
			settingsLayout.setVisibility(View.VISIBLE);
		}
 
    }
    
    private void openCloseRadioControls() {
    	if (!mAnimating) {
    		openCloseRadioControlsNoAnimatingCheck();			
		}
    }

}

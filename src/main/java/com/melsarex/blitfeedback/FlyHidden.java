/*
 * Shows a small floating panel over the current activity, pinned near the right edge of the
 * window's root FrameLayout and positioned only through its left and top margins. showInView
 * inflates the panel, places it from the saved y and the hidden flag, and wires its controls; hide
 * detaches it again. The touch listener tells taps from drags: a tap toggles between two x
 * positions, 25 dp and 78 dp from the right edge; a sideways drag snaps to the nearer one; and a
 * vertical drag moves the panel and stores its position per activity class and orientation in
 * shared preferences. Two buttons open SendFeedbackActivity, one of them first saving a
 * screenshot.
 */
package com.melsarex.blitfeedback;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.melsarex.blitfeedback.androidutils.AndroidGraphicTools;

import java.io.File;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL;

/**
 * Owns one overlay per activity; mFlyLayout is null before showInView and after hide, so getView
 * returns null then.
 */
public class FlyHidden {

	private Activity mActivity;
	private FlySettings mFlySettings;
	private FrameLayout mFlyLayout;
	private LayoutInflater mInflater;
	private boolean mCaptureVideo = false;
	private int mNumFrames = 0;
	private int mPreviousNumFrames = 0;

	private Timer mFramesTimer = null;
	private Timer mFramesCountTimer = null;

	private boolean mOpenGLMode;
	private boolean mTakeScreenshootOpenGL;
	/**
	 * True when the panel sits at the 25 dp position, mostly past the right edge; initialised from
	 * the settings and flipped by taps and sideways snaps.
	 */
	private boolean mHidden;
	/**
	 * Subfolder created under the app's external files directory for saved screenshots.
	 */
	private String SCREENSHOTS_FOLDER = "screenshots";

	/////////////
	// METHODS //
	/////////////

	public FlyHidden(Activity activity, FlySettings flySettings) {
		mActivity = activity;
		mFlySettings = flySettings;
		mInflater = LayoutInflater.from(activity);
		mOpenGLMode = false;
		mTakeScreenshootOpenGL = false;
		mHidden = flySettings.isHidden();
	}

	public View getView() {
		return mFlyLayout;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showInView() {
		// Skips everything if a view with id fly_layout is already in the hierarchy, so repeated
		// calls add no second overlay.
		if (mActivity.findViewById(R.id.fly_layout) == null) {
			View view = mActivity.findViewById(android.R.id.content);
	    	FrameLayout mRootView = (FrameLayout) view.getRootView();
	    	// Inflating against the root with attachToRoot false yields FrameLayout.LayoutParams,
	    	// which the cast below needs, while the view is added explicitly at the end.
	    	mFlyLayout = (FrameLayout) mInflater.inflate(mFlySettings.getFlyLayoutId(), mRootView, false);
	    	
			int orientation = mActivity.getResources().getConfiguration().orientation;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();

			DisplayMetrics dm = new DisplayMetrics();
	        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int screenWidth = dm.widthPixels;
	        int positionX;
	        // The left margin puts the panel's left edge 25 dp (hidden) or 78 dp (shown) before
	        // the right edge of the display width.
	        if (mHidden) {
				positionX = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
	        } else {
				positionX = screenWidth - (int) AndroidGraphicTools.dpToPixel(78, mActivity);
	        }
	        
			layoutParams.setMargins(positionX, loadYPosition(orientation), 0, 0);
			// TOP gravity makes the margins count from the top-left corner, so leftMargin and
			// topMargin act as x and y.
			layoutParams.gravity = Gravity.TOP;
			mFlyLayout.setLayoutParams(layoutParams);
			
			// View.setAlpha exists only from API 11, so older devices keep full opacity.
			if (Build.VERSION.SDK_INT >= 11) {
				mFlyLayout.setAlpha(mFlySettings.getAlpha());
			}
			
			View flyButton = mFlyLayout.findViewById(R.id.fly_button);
			flyButton.setOnTouchListener(new ButtonTouchListener());

			ImageButton newReportButton = (ImageButton) mFlyLayout.findViewById(R.id.new_report_button);
			newReportButton.setOnClickListener(new NewIssueClickListener());
			
			ImageButton newScreenshotButton = (ImageButton) mFlyLayout.findViewById(R.id.new_screenshot_button);
			newScreenshotButton.setOnClickListener(new NewScreenshotClickListener());

			mRootView.addView(mFlyLayout);
		}	
	}
	
	/**
	 * Detaches through the root FrameLayout when one is found, otherwise through the
	 * WindowManager; mFlyLayout is cleared in either case, even when nothing was shown.
	 */
	public void hide() {
		if (mFlyLayout != null) {
			View view = mActivity.findViewById(android.R.id.content);
	    	FrameLayout mRootView = (FrameLayout) view.getRootView();
	    	if (mRootView != null) {
	    		mRootView.removeView(mFlyLayout);
	    	} else {
		        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(mFlyLayout);
	    	}
		}
		mFlyLayout = null;
	}

	/**
	 * Reads the y stored by savePosition under a key such as Activity_<class>_y_portrait, and
	 * falls back to 50 dp converted to pixels.
	 */
	private int loadYPosition(int orientation) {
		String orientationString;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationString = "_landscape";
		} else {
			orientationString = "_portrait";
		}
		
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences savedPrefs = mActivity.getSharedPreferences(SettingsManager.SHARED_PREFERENCES_KEY, 0);
		String propertyKey = "Activity_" + mActivity.getClass().getName() + "_y" + orientationString;
		
		return savedPrefs.getInt(propertyKey, (int) AndroidGraphicTools.dpToPixel(50, mActivity));	
	}
	
	/**
	 * Writes both x and y under keys built like loadYPosition's, and returns the synchronous
	 * result of commit.
	 */
	private boolean savePosition(int x, int y, int orientation) {
		String orientationString;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationString = "_landscape";
		} else {
			orientationString = "_portrait";
		}
		
		SharedPreferences savedPrefs = mActivity.getSharedPreferences(SettingsManager.SHARED_PREFERENCES_KEY, 0);
		SharedPreferences.Editor editor = savedPrefs.edit();
		String propertyKey = "Activity_" + mActivity.getClass().getName() + "_x" + orientationString;
		editor.putInt(propertyKey, x);
		propertyKey = "Activity_" + mActivity.getClass().getName() + "_y" + orientationString;
		editor.putInt(propertyKey, y);
		return editor.commit();		
	}

	/**
	 * Uses the app-specific external files directory, creating the screenshots subfolder on first
	 * use.
	 */
	private String getScreenshotsPath() {
		String filepath = mActivity.getExternalFilesDir(null).getAbsolutePath();
		File file = new File(filepath, SCREENSHOTS_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * Composes a bitmap recursively: a view group with positive width and height becomes a canvas
	 * onto which each child's bitmap is drawn at that child's window location, and a zero-sized
	 * group becomes a 1x1 bitmap. A leaf whose id equals glId gets glBitmap; any other leaf is
	 * rendered by doScreenshot. Each leaf overwrites glFound, so afterwards it reflects the last
	 * leaf visited.
	 */
	private Bitmap screenshotHelper(View view, int glId, MyBoolean glFound, GL gl, Bitmap glBitmap) {
		Bitmap bitmap;
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			if (vg.getWidth() >= 1 && vg.getHeight() >= 1) {
				bitmap = Bitmap.createBitmap(vg.getWidth(), vg.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					int[] location = new int[2];
					child.getLocationInWindow(location);
					Bitmap childBitmap = screenshotHelper(child, child.getId(), glFound, gl, glBitmap);
					canvas.drawBitmap(childBitmap, location[0], location[1], null);
				}
			} else {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			}
		} else {
			if (view.getId() == glId) {
				glFound.setValue(true);
				bitmap = glBitmap;
			} else {
				glFound.setValue(false);
				bitmap = AndroidGraphicTools.doScreenshot(view);
			}
		}
		return bitmap;
	}
	
	/**
	 * Mutable holder so the recursive screenshotHelper can hand a flag back to its caller.
	 */
	private class MyBoolean {
		private boolean mValue;

		public boolean getValue() {
			return mValue;
		}

		public void setValue(boolean value) {
			mValue = value;
		}
	}

	private class NewIssueClickListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, SendFeedbackActivity.class);
			mActivity.startActivity(intent);
			
		}
	}

	/**
	 * With screenshots enabled, saves a PNG of the window content and passes its path to
	 * SendFeedbackActivity; otherwise it asks that activity to start its image selector.
	 */
	private class NewScreenshotClickListener implements OnClickListener {
		public void onClick(View v) {
			if (mFlySettings.isScreenshotEnabled()) {
				// The name is the resource prefix plus a timestamp; kk gives hours as 1 to 24, so
				// one taken at 14:05:09 ends in 14-05-09.png.
				String screenshotFilename = mActivity.getResources().getString(R.string.blit_feedback_screenshot_filename) + DateFormat.format("dd-MM-yyyy_kk-mm-ss", System.currentTimeMillis()) + ".png";
				String screenshotPath = getScreenshotsPath() + "/" + screenshotFilename;
				View view = mActivity.findViewById(android.R.id.content);
		    	// The first child of the root view holds the window content, so the capture
		    	// includes the panel itself.
		    	View mRootViewContent = ((FrameLayout) view.getRootView()).getChildAt(0);
				long screenshotStartTime = System.currentTimeMillis();
				AndroidGraphicTools.doScreenshot(mRootViewContent, screenshotPath);
				Log.d("**Screenshot**", "Screenshot time " + (System.currentTimeMillis() - screenshotStartTime));
				
				Intent intent = new Intent(mActivity, SendFeedbackActivity.class);
				intent.putExtra("com.melsarex.blitfeedback.imageFile", screenshotPath);
				mActivity.startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, SendFeedbackActivity.class);
				intent.putExtra("com.melsarex.blitfeedback.startImageSelector", true);
				mActivity.startActivity(intent);				
			}
		}
	}

	/**
	 * Each gesture is first treated as a tap; once the finger strays 5 px or more from the down
	 * point on one axis, the gesture is locked to that axis until ACTION_UP resets status.
	 */
	private class ButtonTouchListener implements OnTouchListener {
		private static final int START_DRAGGING_X = 1;
		private static final int START_DRAGGING_Y = 2;
		private static final int STOP_DRAGGING = 3;
		private int status = STOP_DRAGGING;
		private int oldX = 0;
		private int oldY = 0;
		
		/**
		 * Last position applied during a drag, saved on release.
		 */
		private int lastX = 0;
		private int lastY = 0;
		
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			View view = mActivity.findViewById(android.R.id.content);
	    	FrameLayout mRootView = (FrameLayout) view.getRootView();
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				oldX = (int) event.getRawX();
				oldY = (int) event.getRawY();
			}
	
			// A release after a vertical drag only saves the position; after a sideways drag it
			// also snaps; with no drag it counts as a tap.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int screenWidth = mRootView.getWidth();
				if (status == START_DRAGGING_Y) {
					int orientation = mActivity.getResources().getConfiguration().orientation;
					savePosition(lastX, lastY, orientation);
					status = STOP_DRAGGING;
				} else if (status == START_DRAGGING_X) {
					int orientation = mActivity.getResources().getConfiguration().orientation;
					savePosition(lastX, lastY, orientation);
					status = STOP_DRAGGING;

					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();

					// Despite their names, beginXHidden is the shown (78 dp) position and
					// beginXUnhidden the hidden (25 dp) one. If 78 dp and 25 dp convert to 234 and
					// 75 px on a 1080 px root, the targets are 846 and 1005; a margin of 900 is 54
					// from 846 and 105 from 1005, so the panel snaps shown to 846.
					int oldX = layoutParams.leftMargin;
					int beginXHidden = screenWidth - (int) AndroidGraphicTools.dpToPixel(78, mActivity);
					int beginXUnhidden = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);

					int animatedBegin = oldX;
					int animatedEnd;
					if (oldX - beginXHidden < beginXUnhidden - oldX) {
						mHidden = false;
						animatedEnd = beginXHidden;
					} else {
						mHidden = true;
						animatedEnd = beginXUnhidden;
					}

					// Animates only the left margin over 150 ms, keeping the current top margin on
					// each frame.
					ValueAnimator anim = ValueAnimator.ofInt(animatedBegin, animatedEnd);
					anim.addUpdateListener(new AnimatorUpdateListener() {
						
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();
							int value = (Integer) valueAnimator.getAnimatedValue();
							int margin = layoutParams.topMargin;
							layoutParams.setMargins(value, margin, 0, 0);
							mFlyLayout.setLayoutParams(layoutParams);
						}
					});
					anim.setDuration(150);
					anim.start();
					
				} else {
					// Toggle between hidden and shown position

					mHidden = !mHidden;
					
					int animatedBegin;
					int animatedEnd;
					if (mHidden) {
						animatedBegin = screenWidth - (int) AndroidGraphicTools.dpToPixel(78, mActivity);
						animatedEnd = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					} else {
						animatedBegin = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
						animatedEnd = screenWidth - (int) AndroidGraphicTools.dpToPixel(78, mActivity);
					}
					
					ValueAnimator anim = ValueAnimator.ofInt(animatedBegin, animatedEnd);
					anim.addUpdateListener(new AnimatorUpdateListener() {
						
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();
							int value = (Integer) valueAnimator.getAnimatedValue();
							int margin = layoutParams.topMargin;
							layoutParams.setMargins(value, margin, 0, 0);
							mFlyLayout.setLayoutParams(layoutParams);
						}
					});
					anim.setDuration(400);
					anim.start();
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
	
				// The bounds are exclusive: with oldX 500, a rawX of 504 still counts as no move,
				// while 505 starts a sideways drag. A vertical drag already under way blocks this
				// switch.
				if ((rawX > (oldX - 5) && rawX < (oldX + 5)) || status == START_DRAGGING_Y) {

				} else {
					status = START_DRAGGING_X;
				}
	
				if((rawY > (oldY - 5) && rawY < (oldY + 5)) || status == START_DRAGGING_X) {
					
				} else {
					status = START_DRAGGING_Y;
				}
	
				// Dragging the layout
				if (status == START_DRAGGING_X) {

					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();

					View mFlyBackground = mFlyLayout.findViewById(R.id.fly_background);
					int layoutWidth = mFlyBackground.getWidth();
					int layoutHeight = mFlyBackground.getHeight();

					int screenWidth = mRootView.getWidth();
							
					int beginX = screenWidth - (int) AndroidGraphicTools.dpToPixel(78, mActivity);
					int endX = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					
					if (rawX < beginX) {
						rawX = beginX;
					}
					if (rawX > endX) {
						rawX = endX;
					}

					int margin = layoutParams.topMargin;
					layoutParams.setMargins(rawX, margin, 0, 0);

					layoutParams.gravity = Gravity.TOP;

					lastX = rawX;
					lastY = margin;
					
					mFlyLayout.setLayoutParams(layoutParams);
				}
				
				// Dragging the layout
				if (status == START_DRAGGING_Y) {
					
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();

					View mFlyBackground = mFlyLayout.findViewById(R.id.fly_background);
					int layoutWidth = mFlyBackground.getWidth();
					int layoutHeight = mFlyBackground.getHeight();

					int beginX = mRootView.getLeft();
					int beginY = mRootView.getTop();

					// The panel is centred on the finger vertically and clamped between the root's
					// top and its height minus the panel's height; x is fixed at the current
					// hidden or shown position.
					int x = rawX - layoutWidth / 2;
					int y = rawY - layoutHeight / 2;
					
					if (y < beginY) {
						y = beginY;
					}

					int screenWidth = mRootView.getWidth();
					int screenHeight = mRootView.getHeight();

					if (y > screenHeight - layoutHeight) {
						y = screenHeight - layoutHeight;
					}
					
					if (mHidden) {
						x = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					} else {
						x = screenWidth - (int) AndroidGraphicTools.dpToPixel(78, mActivity);
					}

					layoutParams.setMargins(x, y, 0, 0);

					layoutParams.gravity = Gravity.TOP;
					

					lastX = x;
					lastY = y;
					
					mFlyLayout.setLayoutParams(layoutParams);
				}
				
			}
			// Returning false reports the event as not consumed.
			return false;
		}
	}
	
}

/*
 * Puts a feedback panel over an activity's window at the right screen edge and slides it between a
 * mostly hidden x position and a shown one. showInView inflates the layout, places it from the
 * hidden flag and a saved y, and wires the listeners; hide takes it off again. ButtonTouchListener
 * shares mHidden and mFlyLayout with the panel: horizontal drags move the whole panel and snap it
 * open or closed on release, vertical drags move only the handle button, and taps toggle. Finished
 * drags store the position in shared preferences per activity class and orientation, and the two
 * buttons open SendFeedbackActivity, one after saving a screenshot.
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
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melsarex.blitfeedback.androidutils.AndroidGraphicTools;

import java.io.File;

public class FlyPanel {
	private LayoutInflater mInflater;
	private Activity mActivity;
	private FrameLayout mFlyLayout;
	private String SCREENSHOTS_FOLDER = "screenshots";
	/**
	 * True when the panel rests at screenWidth minus 25dp, false at screenWidth minus 259dp;
	 * seeded from the settings and flipped by the touch listener on release.
	 */
	private boolean mHidden;
	private FlySettings mFlySettings;

	public FlyPanel(Activity context, FlySettings flySettings) {
		mActivity = context;
		mFlySettings = flySettings;
		mInflater = LayoutInflater.from(context);
		mHidden = flySettings.isHidden();
	}

	public View getView() {
		return mFlyLayout;
	}

	@TargetApi(11)
	public void showInView() {
		// If the layout was not added before ...
		if (mActivity.findViewById(R.id.fly_layout) == null) {
			View view = mActivity.findViewById(android.R.id.content);
			FrameLayout mRootView = (FrameLayout) view.getRootView();
			// Inflated against the root with attachToRoot false so FrameLayout params exist for
			// the cast below, while the view itself is only added once it is fully set up.
			mFlyLayout = (FrameLayout) mInflater.inflate(mFlySettings.getFlyLayoutId(), mRootView, false);
			int orientation = mActivity.getResources().getConfiguration().orientation;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int positionX = 0;
			// The left margin places the panel: if dpToPixel gave 50 and 518 on a 1080-pixel-wide
			// screen, hidden would be x 1030 and shown x 562.
			if (mHidden) {
				positionX = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
			} else {
				positionX = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
			}
			layoutParams.setMargins(positionX, 0, 0, 0);
			layoutParams.gravity = Gravity.TOP;
			mFlyLayout.setLayoutParams(layoutParams);

			// setAlpha exists only from API 11, so older devices draw the panel opaque whatever
			// alpha the settings hold.
			if (Build.VERSION.SDK_INT >= 11) {
				mFlyLayout.setAlpha(mFlySettings.getAlpha());
			}

			View flyButton = mFlyLayout.findViewById(R.id.fly_button);
			flyButton.setOnTouchListener(new ButtonTouchListener());
			RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) flyButton.getLayoutParams();
			// Only the handle's vertical offset is restored from preferences; the panel's x comes
			// from mHidden alone.
			rlLayoutParams.setMargins(0, loadYPosition(orientation), 0, 0);
			flyButton.setLayoutParams(rlLayoutParams);

			Button reportButton = (Button) mFlyLayout.findViewById(R.id.new_report_button);
			reportButton.setOnClickListener(new NewIssueClickListener());
			Button screenshotButton = (Button) mFlyLayout.findViewById(R.id.new_screenshot_button);
			screenshotButton.setOnClickListener(new NewScreenshotClickListener());

			// Added last, so it draws above the activity content and is not child 0 of the root,
			// which the screenshot listener captures.
			mRootView.addView(mFlyLayout);
		}
	}

	/**
	 * Detaches the panel from the root view, or through the window manager if no root is found,
	 * then clears mFlyLayout; because showInView searches the live view tree, a later call can add
	 * a new copy.
	 */
	public void hide() {
		if (mFlyLayout != null) {
			View view = mActivity.findViewById(android.R.id.content);
			FrameLayout mRootView = (FrameLayout) view.getRootView();
			if (mRootView != null) {
				mRootView.removeView(mFlyLayout);
			} else {
				WindowManager windowManager = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
				windowManager.removeView(mFlyLayout);
			}

		}
		mFlyLayout = null;
	}

	/**
	 * Reads the handle's top margin saved for this activity class and orientation, e.g. key
	 * "Activity_<class name>_y_portrait", falling back to 50dp when nothing was stored.
	 */
	private int loadYPosition(int orientation) {
		String orientationName = "";
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationName = "_landscape";
		} else {
			orientationName = "_portrait";
		}
		SharedPreferences savedPrefs = mActivity.getSharedPreferences(SettingsManager.SHARED_PREFERENCES_KEY,
				Context.MODE_PRIVATE);
		String propertyKey = "Activity_" + mActivity.getClass().getName() + "_y" + orientationName;
		return savedPrefs.getInt(propertyKey, (int) AndroidGraphicTools.dpToPixel(50, mActivity));
	}

	/**
	 * Writes both coordinates under the same key scheme loadYPosition uses; commit writes
	 * synchronously and returns whether it succeeded, and only the y value is read back.
	 */
	private boolean savePosition(int x, int y, int orientation) {
		String orientationName = "";
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationName = "_landscape";
		} else {
			orientationName = "_portrait";
		}
		SharedPreferences.Editor editor = mActivity.getSharedPreferences(SettingsManager.SHARED_PREFERENCES_KEY,
				Context.MODE_PRIVATE).edit();
		String propertyKey = "Activity_" + mActivity.getClass().getName() + "_x" + orientationName;
		editor.putInt(propertyKey, x);
		propertyKey = "Activity_" + mActivity.getClass().getName() + "_y" + orientationName;
		editor.putInt(propertyKey, y);
		return editor.commit();
	}

	/**
	 * Resolves a screenshots folder inside the app's external files directory, creating it and any
	 * parents on first use.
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
	 * Tracks one gesture at a time: mStatus starts at STOP_DRAGGING, becomes an x or y drag once
	 * the finger moves 5 pixels from the down point, and returns to STOP_DRAGGING on release.
	 */
	private class ButtonTouchListener implements OnTouchListener {
		// Button status
		private static final int START_DRAGGING_X = 1;
		private static final int START_DRAGGING_Y = 2;
		private static final int STOP_DRAGGING = 3;

		// Velocity for escape
		private static final int VELOCITY = 5;

		private int mStatus = STOP_DRAGGING; // The beginning status
		private int mOldX = 0; // Old x position of the finger
		private int mOldY = 0; // Old y position of the finger
		private int mLastX = 0; // Last x poisition of the fly button
		private int mLastY = 0; // Last y poisition of the fly button
		/**
		 * Horizontal step of the last move event; on release a value beyond VELOCITY either way
		 * counts as a fling and picks the snap direction.
		 */
		private int mLastXDif = 0; // Last x difference of the fly button from
									// previous position

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			View view = mActivity.findViewById(android.R.id.content);
			FrameLayout rootView = (FrameLayout) view.getRootView();
			// The down point is the origin for the 5-pixel drag threshold; mLastXDif is cleared so
			// a fling from an earlier gesture cannot carry over.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mOldX = (int) event.getRawX();
				mOldY = (int) event.getRawY();
				mLastXDif = 0;
			}

			// Release is handled by status: y drag saves, x drag saves and snaps, anything else is
			// a tap that toggles the panel.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int screenWidth = rootView.getWidth();
				if (mStatus == START_DRAGGING_Y) {
					// Store the position
					int orientation = mActivity.getResources().getConfiguration().orientation;
					// mLastY holds the clamped handle margin from the last move, so the handle
					// position where the finger lifted is persisted.
					savePosition(mLastX, mLastY, orientation);
					mStatus = STOP_DRAGGING;
				} else if (mStatus == START_DRAGGING_X) {
					// Store the position
					int orientation = mActivity.getResources().getConfiguration().orientation;
					View flyButton = mFlyLayout.findViewById(R.id.fly_button);
					// After an x drag mLastY is the panel's top margin, so the handle's own top
					// margin is read here and saved as y.
					savePosition(mLastX, ((RelativeLayout.LayoutParams) flyButton.getLayoutParams()).topMargin, orientation);
					mStatus = STOP_DRAGGING;
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();

					// Snap target: a fling right hides, a fling left shows, otherwise the nearer
					// end wins; with start 562, end 1030 and x 700, 138 is less than 330 so the
					// panel opens.
					int x = layoutParams.leftMargin;
					int start = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
					int end = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					// Check the velocity to move to the left or right
					if (mLastXDif > VELOCITY) {
						mHidden = true;
						start = x;
						end = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					} else if (mLastXDif < -VELOCITY) {
						mHidden = false;
						start = x;
						end = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
					} else if (x - start < end - x) {
						mHidden = false;
						start = x;
						end = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
					} else {
						mHidden = true;
						start = x;
						end = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					}
					// Animates only the left margin from the release point, keeping the current
					// top margin, over 150ms.
					ValueAnimator anim = ValueAnimator.ofInt(start, end);
					anim.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout
									.getLayoutParams();
							int x = (Integer) valueAnimator.getAnimatedValue();
							int y = layoutParams.topMargin;
							layoutParams.setMargins(x, y, 0, 0);
							mFlyLayout.setLayoutParams(layoutParams);
						}
					});
					anim.setDuration(150);
					anim.start();
				} else {
					// A tap flips mHidden and slides the full distance between the two rest
					// positions over 400ms.
					mHidden = !mHidden;
					int start = 0;
					int end = 0;
					if (mHidden) {
						start = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
						end = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					} else {
						start = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
						end = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
					}
					ValueAnimator anim = ValueAnimator.ofInt(start, end);
					anim.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout
									.getLayoutParams();
							int x = (Integer) valueAnimator.getAnimatedValue();
							int y = layoutParams.topMargin;
							layoutParams.setMargins(x, y, 0, 0);
							mFlyLayout.setLayoutParams(layoutParams);
						}
					});
					anim.setDuration(400);
					anim.start();
					mLastXDif = 0;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				// Once one axis is chosen the other test is skipped, so a gesture moves along a
				// single axis until release.
				if ((rawX <= (mOldX - 5) || rawX >= (mOldX + 5)) && mStatus != START_DRAGGING_Y) {
					mStatus = START_DRAGGING_X;
				}
				if ((rawY <= (mOldY - 5) || rawY >= (mOldY + 5)) && mStatus != START_DRAGGING_X) {
					mStatus = START_DRAGGING_Y;
				}

				if (mStatus == START_DRAGGING_X) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlyLayout.getLayoutParams();
					View flyBackground = mFlyLayout.findViewById(R.id.fly_background);

					// Gets the width and height of the fly background
					int flyBackWidth = flyBackground.getWidth();
					int flyBackHeight = flyBackground.getHeight();

					// changes the margin
					int flyLayoutY = layoutParams.topMargin;
					int screenWidth = rootView.getWidth();
					int maxX = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
					int minX = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					// The finger's raw x becomes the panel's left margin, clamped between the
					// shown position and the hidden one so the panel cannot leave that range.
					int newX = rawX;
					if (newX < maxX) {
						newX = maxX;
					}
					if (newX > minX) {
						newX = minX;
					}

					layoutParams.setMargins(newX, flyLayoutY, 0, 0);
					layoutParams.gravity = Gravity.TOP;

					// E.g. moving from x 600 to 610 gives 10, which exceeds VELOCITY, so lifting
					// now would slide the panel to hidden.
					mLastXDif = newX - mLastX;
					mLastX = newX;
					mLastY = flyLayoutY;

					mFlyLayout.setLayoutParams(layoutParams);
				}

				if (mStatus == START_DRAGGING_Y) {
					View flyButton = mFlyLayout.findViewById(R.id.fly_button);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyButton
							.getLayoutParams();
					View flyBackground = mFlyLayout.findViewById(R.id.fly_background);

					// changes the margin
					int marginLeft = rawX - flyButton.getWidth();

					// Gets the position y of the fly button
					int mHandleY = rawY - flyButton.getHeight() / 2;

					int screenX = rootView.getLeft();
					int screenY = rootView.getTop();

					// Cant leave the screen
					if (mHandleY < screenY) {
						// The handle's top margin is kept between the root's top and its height
						// minus the handle height, so it stays fully on screen.
						mHandleY = screenY;
					}

					int screenWidth = rootView.getWidth();
					int screenHeight = rootView.getHeight();
					if (mHandleY > screenHeight - flyButton.getHeight()) {
						mHandleY = screenHeight - flyButton.getHeight();
					}

					int marginRight = 0;
					if (mHidden) {
						marginRight = screenWidth - (int) AndroidGraphicTools.dpToPixel(25, mActivity);
					} else {
						marginRight = screenWidth - (int) AndroidGraphicTools.dpToPixel(259, mActivity);
					}
					// Only the handle's top margin changes; mLastX is set to 0, and that value is
					// what savePosition stores as x after a vertical drag.
					layoutParams.setMargins(0, mHandleY, 0, 0);
					mLastX = 0;
					mLastY = mHandleY;

					flyButton.setLayoutParams(layoutParams);
				}
			}
			// Returning false leaves the event to the view's own handling as well.
			return false;
		}
	}

	private class NewIssueClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, SendFeedbackActivity.class);
			mActivity.startActivity(intent);
		}

	}

	private class NewScreenshotClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With screenshots enabled the current screen is saved as a PNG named from a string
			// resource plus a day-month-year_hour-minute-second stamp.
			if (mFlySettings.isScreenshotEnabled()) {
				// Launch screenshot
				String screenshotFilename = mActivity.getResources().getString(
						R.string.blit_feedback_screenshot_filename)
						+ DateFormat.format("dd-MM-yyyy_kk-mm-ss", System.currentTimeMillis()) + ".png";
				String screenshotPath = getScreenshotsPath() + "/" + screenshotFilename;

				View view = mActivity.findViewById(android.R.id.content);
				// Child 0 of the root is the activity content, so the panel added after it does
				// not appear in the capture.
				View mRootViewContent = ((FrameLayout) view.getRootView()).getChildAt(0);

				long initTime = System.currentTimeMillis();
				AndroidGraphicTools.doScreenshot(mRootViewContent, screenshotPath);
				Log.d("**Screenshot**", "Screenshot time " + (System.currentTimeMillis() - initTime));

				Intent intent = new Intent(mActivity, SendFeedbackActivity.class);
				// The form is given the saved file path; with screenshots disabled it is asked to
				// open its image selector instead.
				intent.putExtra("com.melsarex.blitfeedback.imageFile", screenshotPath);
				mActivity.startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, SendFeedbackActivity.class);
				intent.putExtra("com.melsarex.blitfeedback.startImageSelector", true);
				mActivity.startActivity(intent);
			}
		}

	}

}

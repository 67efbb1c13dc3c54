/*
 * Shows a draggable floating button over an activity's content and turns a tap on it into a
 * screenshot that is passed to SendFeedbackActivity as a file path. showInView must run first. It
 * adds the button to the root FrameLayout and records the content view to be captured. The touch
 * listener tells drags from taps: a drag moves the button and saves its position per activity
 * class and orientation in shared preferences. In OpenGL mode a tap only sets a flag. The next
 * updateGlContext call then reads the GL pixels and composites them with the view content.
 */
package com.melsarex.blitfeedback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.melsarex.blitfeedback.androidutils.AndroidGraphicTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL;

public class Fly {

	private Activity mActivity;
	private FlySettings mFlySettings;
	private LayoutInflater mInflater;
	private boolean mOpenGLMode;
	/**
	 * Written by the touch listener and read and cleared by updateGlContext; volatile so the write
	 * is seen whichever thread makes that call.
	 */
	private volatile boolean mTakeScreenshootOpenGL;
	private FrameLayout mRootView;
	/**
	 * First child of the root, taken before the button is added, so captures of it leave out the
	 * floating button.
	 */
	private View mRootViewContent;
	private FrameLayout mFlyLayout;
	private boolean mCaptureVideo = false;
	/**
	 * Incremented once per timed capture; each second the difference from mPreviousNumFrames is
	 * logged and the snapshot is moved forward.
	 */
	private int mNumFrames = 0;
	private int mPreviousNumFrames = 0;
	private Timer mFramesTimer = null;
	private Timer mFramesCountTimer = null;
	
	private String SCREENSHOTS_FOLDER = "screenshots";

	/**
	 * Mutable holder so the recursive screenshotHelper can report whether it reached the view with
	 * the requested id.
	 */
	private class MyBoolean {
		private boolean mValue;

		public boolean getValue() {
			return this.mValue;
		}

		public void setValue(boolean value) {
			this.mValue = value;
		}
	}

	private class ButtonTouchListener implements OnTouchListener {

		private static final int START_DRAGGING = 1;
		private static final int STOP_DRAGGING = 2;
		/**
		 * Becomes START_DRAGGING once the finger moves past the threshold, and returns to
		 * STOP_DRAGGING only on an ACTION_UP that ends a drag.
		 */
		private int status = STOP_DRAGGING;
		private int oldX = 0;
		private int oldY = 0;
		private int lastX = 0;
		private int lastY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Raw screen coordinates of the press, used as the reference point for the drag
				// threshold.
				this.oldX = (int) event.getRawX();
				this.oldY = (int) event.getRawY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release after a drag only saves the position, so a drag never also triggers a
				// capture.
				if (this.status == START_DRAGGING) {
					int orientation = mActivity.getResources().getConfiguration().orientation;
					savePosition(this.lastX, this.lastY, orientation);
					this.status = STOP_DRAGGING;
				}
				else if (mCaptureVideo) {
					// In video mode each tap toggles capture: the first starts both timers, the
					// next cancels and clears both.
					if (mFramesTimer == null) {
						mFramesTimer = new Timer();
						// Captures every 500 ms after a 500 ms delay; the drawing is posted to the
						// UI thread, and the counter is incremented on the timer thread.
						mFramesTimer.schedule (new TimerTask() {

			                @Override
			                public void run() {
			                	String screenshotFilename = mActivity.getResources().getString(R.string.blit_feedback_screenshot_filename) + DateFormat.format("dd-MM-yyyy_kk-mm-ss", System.currentTimeMillis()) +  ".png";
			                	final String screenshotPath = getScreenshotsPath() + "/" + screenshotFilename;
			                	
			                	mActivity.runOnUiThread(new Runnable () {
				                    @Override
				                    public void run () {
										AndroidGraphicTools.doScreenshot(mRootViewContent, screenshotPath);
				                    }
			                	});
			                	
			                	mNumFrames++;
			                }
			            }, 500, 500);
						
						mFramesCountTimer = new Timer();
						// Logs the captures made in the last second; at one capture per 500 ms
						// this is about 2.
						mFramesCountTimer.scheduleAtFixedRate(new TimerTask() {
							@Override
							public void run() {
								Log.d("Framerate", mNumFrames - mPreviousNumFrames + " fps");
								mPreviousNumFrames = mNumFrames;
							}
						}, 1000, 1000);
					}
					else {
						mFramesTimer.cancel();
						mFramesTimer = null;
						mFramesCountTimer.cancel();
						mFramesCountTimer = null;
					}
				}
				else {
					// In GL mode nothing is captured here; the capture waits for the next
					// updateGlContext call.
					if (mOpenGLMode) {
						mTakeScreenshootOpenGL = true;
					}
					else {
						String screenshotFilename = mActivity.getResources().getString(R.string.blit_feedback_screenshot_filename) + DateFormat.format("dd-MM-yyyy_kk-mm-ss", System.currentTimeMillis()) +  ".png";
						String screenshotPath = getScreenshotsPath() + "/" + screenshotFilename;
						// The capture is synchronous, so the file is written before the feedback
						// activity receives its path.
						AndroidGraphicTools.doScreenshot(mRootViewContent, screenshotPath);

						Intent feedbackIntent = new Intent(mActivity, SendFeedbackActivity.class);
						feedbackIntent.putExtra("com.melsarex.blitfeedback.imageFile", screenshotPath);
						mActivity.startActivity(feedbackIntent);
					}

				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				// Dragging starts when either axis moves 5 px or more from the press. Example: a
				// press at (100,200) followed by a move to (104,200) stays a tap, while (105,200)
				// starts a drag.
				if (x <= this.oldX - 5 || x >= this.oldX + 5 || y <= this.oldY - 5 || y >= this.oldY + 5) {
					this.status = START_DRAGGING;
				}
				if (this.status == START_DRAGGING) {
					LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					int layoutWidth = v.getWidth();
					int layoutHeight = v.getHeight();

					// Limites
					int initX = mRootView.getLeft();
					int initY = mRootView.getTop();
					// Centres the button under the finger, then clamps it inside the root.
					// Example: a width of 100 and a raw x of 1070 on a 1080-wide root give 1020,
					// which is clamped to 980.
					x -= (layoutWidth / 2);
					if (x < initX) {
						x = initX;
					}
					y -= (layoutHeight / 2);
					if (y < initY) {
						y = initY;
					}
					int scWidth = mRootView.getWidth();
					int scHeight = mRootView.getHeight();
					if (x > scWidth - (layoutWidth)) {
						x = scWidth - layoutWidth;
					}
					if (y > scHeight - (layoutHeight)) {
						y = scHeight - layoutHeight;
					}
					lParams.setMargins(x, y, 0, 0);
					lParams.gravity = Gravity.TOP;
					// Kept so that ACTION_UP can save the final clamped position.
					this.lastX = x;
					this.lastY = y;
					mFlyLayout.setLayoutParams(lParams);
				}
			}
			// Returning false leaves the button's own touch handling in place.
			return false;
		}
	}

	public Fly(Activity activity, FlySettings flySettings) {
		this.mActivity = activity;
		this.mFlySettings = flySettings;
		this.mInflater = LayoutInflater.from(this.mActivity);
		this.mOpenGLMode = false;
		this.mTakeScreenshootOpenGL = false;
	}

	public View getView() {
		return this.mFlyLayout;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showInView(View view) {
		// If the activity already contains a view with id fly_layout, nothing is added again.
		View v = mActivity.findViewById(R.id.fly_layout);
		if (v == null) {
			this.mRootView = (FrameLayout) view.getRootView();
			// Inflated against the root but not attached, so the XML layout params become
			// FrameLayout.LayoutParams, which the cast below needs.
			this.mFlyLayout = (FrameLayout) mInflater.inflate(this.mFlySettings.getFlyLayoutId(), this.mRootView, false);
			int orientation = mActivity.getResources().getConfiguration().orientation;
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) this.mFlyLayout.getLayoutParams();
			lParams.setMargins(loadXPosition(orientation), loadYPosition(orientation), 0, 0);
			lParams.gravity = Gravity.TOP;
			this.mFlyLayout.setLayoutParams(lParams);
			// setAlpha exists only from Honeycomb; on older versions the button stays fully
			// opaque.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				this.mFlyLayout.setAlpha(this.mFlySettings.getAlpha());
			}
			Button b = (Button) this.mFlyLayout.findViewById(R.id.fly_button);
			b.setOnTouchListener(new ButtonTouchListener());

			// Read before addView, so child 0 is still the activity content and not the button.
			this.mRootViewContent = this.mRootView.getChildAt(0);
			this.mRootView.addView(this.mFlyLayout);
		}
	}

	/**
	 * Removes the button from the root, or through WindowManager when there is no root. Afterwards
	 * the fly_layout lookup in showInView finds nothing, so the button can be shown again.
	 */
	public void hide() {
		if (this.mFlyLayout != null) {
			if (this.mRootView != null) {
				this.mRootView.removeView(this.mFlyLayout);
			} else {
				WindowManager wm = (WindowManager) mActivity.getSystemService(Service.WINDOW_SERVICE);
				wm.removeView(this.mFlyLayout);
			}
		}
		this.mFlyLayout = null;
	}

	private int loadXPosition(int orientation) {
		String orientationSufix;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationSufix = "_landscape";
		} else {
			orientationSufix = "_portrait";
		}

		SharedPreferences prefs = this.mActivity.getSharedPreferences(SettingsManager.SHARED_PREFERENCES_KEY, 0);
		// The key has the form Activity_<class name>_x_landscape. The default is 50 dp converted
		// to pixels.
		String key = "Activity_" + this.mActivity.getClass().getName() + "_" + "x" + orientationSufix;
		return prefs.getInt(key, (int) AndroidGraphicTools.dpToPixel(50, this.mActivity));
	}

	private int loadYPosition(int orientation) {
		String orientationSufix;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationSufix = "_landscape";
		} else {
			orientationSufix = "_portrait";
		}

		SharedPreferences prefs = this.mActivity.getSharedPreferences(SettingsManager.SHARED_PREFERENCES_KEY, 0);
		String key = "Activity_" + this.mActivity.getClass().getName() + "_" + "y" + orientationSufix;
		return prefs.getInt(key, (int) AndroidGraphicTools.dpToPixel(50, this.mActivity));
	}

	/**
	 * Writes both coordinates under the same keys the load methods read. commit is synchronous and
	 * returns whether it succeeded, which onTouch ignores.
	 */
	private boolean savePosition(int x, int y, int orientation) {
		String orientationSufix;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationSufix = "_landscape";
		} else {
			orientationSufix = "_portrait";
		}

		SharedPreferences prefs = this.mActivity.getSharedPreferences(SettingsManager.SHARED_PREFERENCES_KEY, 0);
		Editor editor = prefs.edit();
		String key = "Activity_" + this.mActivity.getClass().getName() + "_" + "x" + orientationSufix;
		editor.putInt(key, x);
		key = "Activity_" + this.mActivity.getClass().getName() + "_" + "y" + orientationSufix;
		editor.putInt(key, y);
		return editor.commit();
	}

	/**
	 * The screenshots folder under the app's external files directory, created if missing.
	 */
	private String getScreenshotsPath() {
		File filesDir = this.mActivity.getExternalFilesDir(null);
		String rootPath = filesDir.getAbsolutePath();
		File screenshotDir = new File(rootPath, SCREENSHOTS_FOLDER);
		if(!screenshotDir.exists()) {
			screenshotDir.mkdirs(); 
		}

		return screenshotDir.getAbsolutePath();
	}

	/**
	 * Builds one bitmap for a view tree. Each child of a ViewGroup is rendered recursively and
	 * drawn at its window position. A leaf whose id matches screenshotViewId yields flippedBitmap
	 * and sets the flag. A group with zero width or height yields a 1x1 bitmap.
	 */
	private Bitmap screenshotHelper(View v, int screenshotViewId, MyBoolean screenshootTaken, GL gl, Bitmap flippedBitmap) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;

			Bitmap finalBitmap;
			if (vg.getWidth() < 1 || vg.getHeight() < 1) {
				finalBitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
				return finalBitmap;
			}

			finalBitmap = Bitmap.createBitmap(vg.getWidth(), vg.getHeight(), Config.ARGB_8888);
			Canvas finalCanvas = new Canvas(finalBitmap);
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				int locationOnScreen[] = new int[2];
				// Window coordinates are absolute, not relative to the parent, so nested children
				// land at their on-screen spot in each level's canvas.
				child.getLocationInWindow(locationOnScreen);
				Bitmap bitmap = screenshotHelper(child, child.getId(), screenshootTaken, gl, flippedBitmap);
				finalCanvas.drawBitmap(bitmap, locationOnScreen[0], locationOnScreen[1], null);
			}
			return finalBitmap;
		} else {
			if (v.getId() == screenshotViewId) {
				screenshootTaken.setValue(true);
				return flippedBitmap;
			}
			screenshootTaken.setValue(false);
			return AndroidGraphicTools.doScreenshot(v);
		}
	}

	public void updateGlContext(View view, GL gl) {
		// Calling this at all switches taps to GL mode.
		this.mOpenGLMode = true;
		if (this.mTakeScreenshootOpenGL) {
			// Cleared before capturing, so one tap yields one capture and a later tap is kept.
			this.mTakeScreenshootOpenGL = false;
			final int location[] = new int[2];
			View v = view;
			v.getLocationOnScreen(location);
			int width = v.getWidth();
			int height = v.getHeight();
			
			// Pixels are read here with the gl passed in. The compositing and file writing are
			// posted to the UI thread below.
			Bitmap flippedBitmap = AndroidGraphicTools.savePixels(0, 0, width, height, gl);
			final Bitmap fBitmap = flippedBitmap;
			
			mActivity.runOnUiThread(new Runnable () {

				@Override
				public void run() {
					Bitmap bitmap = AndroidGraphicTools.doScreenshot(mRootViewContent);
					Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

					Canvas finalCanvas = new Canvas(finalBitmap);

					// The GL image is drawn first at the view's screen location, and the content
					// is drawn over it, so only the transparent parts of the content show the GL
					// pixels.
					finalCanvas.drawBitmap(fBitmap, location[0], location[1], null);
					finalCanvas.drawBitmap(bitmap, 0, 0, null);

					String screenshotFilename = mActivity.getResources().getString(R.string.blit_feedback_screenshot_filename) + DateFormat.format("dd-MM-yyyy_kk-mm-ss", System.currentTimeMillis()) +  ".png";
					String screenshotPath = getScreenshotsPath() + "/" + screenshotFilename;
					FileOutputStream out = null;
					// On a write failure the error is logged and the feedback activity starts
					// without the image.
					try {
						out = new FileOutputStream(screenshotPath);
						finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						Log.e("Fly", "Could not write screenshot", e);
						if (out != null) {
							try {
								out.close();
							} catch (Exception ignored) {
								// Nothing more to release
							}
						}
						screenshotPath = null;
					}
					// Reached after success or failure; after a failure the extra carries a null
					// path.
					Intent feedbackIntent = new Intent(mActivity, SendFeedbackActivity.class);
					feedbackIntent.putExtra("com.melsarex.blitfeedback.imageFile", screenshotPath);
					mActivity.startActivity(feedbackIntent);
				}
			});
		}

	}
}

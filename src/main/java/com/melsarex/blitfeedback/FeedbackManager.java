package com.melsarex.blitfeedback;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import javax.microedition.khronos.opengles.GL;

/**
 * Lazily created singleton that holds at most one attached activity at a time.
 */
public class FeedbackManager {

	private static FeedbackManager mFeedbackManager = null;
	private AttachedActivity mAttachedActivity;
	private Activity mCurrentActivity;

	private FeedbackManager() {

	}

	public static FeedbackManager getInstance() {
		if (mFeedbackManager == null) {
			mFeedbackManager = new FeedbackManager();
		}
		return mFeedbackManager;
	}

	/**
	 * Attach an activity to listen to, using default settings. Each time that
	 * an activity is attached, only the new activity and settings will be used.
	 * 
	 * @param activity
	 */
	public void attachActivity(Activity activity) {
		attachActivity(activity, new FlySettings());
	}

	/**
	 * Attach an activity to listen to. Each time that an activity is attached,
	 * only the new activity and settings will be used. Nothing is attached
	 * unless the "BlitFeedback" meta-data is "enabled" and a non-empty
	 * "BlitFeedbackToken" is present.
	 * 
	 * @param activity
	 * @param flySettings
	 */
	public void attachActivity(Activity activity, FlySettings flySettings) {
		// Below API 14 both attach and detach do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			ApplicationInfo ai;
			String token;
			String rf;
			try {
				ai = activity.getPackageManager().getApplicationInfo(
						activity.getPackageName(),
						PackageManager.GET_META_DATA);
				// A missing meta-data bundle or key raises the NullPointerException caught below.
				// That ends the call without attaching.
				rf = (String) (ai.metaData.get("BlitFeedback"));
				token = (String) (ai.metaData.get("BlitFeedbackToken"));

				if (!rf.equals("enabled")) {
					return;
				}
				if (token.equals("")) {
					return;
				}

			} catch (PackageManager.NameNotFoundException | NullPointerException e) {
				return;
			}

			
			// Replaces any earlier attachment.
			mCurrentActivity = activity;
			mAttachedActivity = new AttachedActivity(activity, flySettings);
		}

	}

	/**
	 * Ignored when nothing is attached.
	 */
	public void updateGlContext(View conextSurface, GL gl) {
		if (mAttachedActivity != null)
			mAttachedActivity.updateGlContext(conextSurface, gl);
	}

	/**
	 * Drops the current attachment, whichever activity is attached, when the
	 * "BlitFeedback" meta-data is "enabled".
	 * 
	 * @param activity
	 */
	public void detachActivity(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			ApplicationInfo ai;
			String rf;
			try {
				ai = activity.getPackageManager().getApplicationInfo(
						activity.getPackageName(),
						PackageManager.GET_META_DATA);
				rf = (String) (ai.metaData.get("BlitFeedback"));
				if (!rf.equals("enabled")) {
					return;
				}

			} catch (PackageManager.NameNotFoundException | NullPointerException e) {
				return;
			}

			// Clears the attachment even if a different activity was passed in.
			mCurrentActivity = null;
			mAttachedActivity = null;
		}
	}
}

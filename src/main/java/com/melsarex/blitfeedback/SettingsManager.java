package com.melsarex.blitfeedback;

/**
 * Settings of the feedback tool (the app has its own SettingsManager).
 */
public class SettingsManager {
	// SharedPreferences file that keeps the overlay's position on each screen.
	public static final String SHARED_PREFERENCES_KEY = "BlitFeedback";

	// Reports are uploaded here: the feedback-server stand-in of stubs/feedbackserver on this machine.
	public static String FEEDBACK_SERVER_URL = "http://127.0.0.1:18085/";
}

package com.raltavo.secondscreen.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YoutubeHelper {

	private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

	/**
	 * Opens url in the YouTube app, full screen when asked, or in the browser when the app is not
	 * installed.
	 */
	public static void openYoutubeAppFromUrl(Activity activity, String url, boolean fullscreen) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage(YOUTUBE_PACKAGE);
		intent.putExtra("force_fullscreen", fullscreen);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		activity.startActivity(intent);
	}
}

/*
 * Builds a localized share message from resource format strings and shares it with a PNG
 * screenshot of the current activity's content view. shareScreen captures the view and writes the
 * image under the public Pictures/Screenshots folder. It then makes the file readable by everyone
 * and opens a send chooser carrying both the text and a file URI. If the image cannot be written,
 * nothing is shared.
 */
package com.raltavo.secondscreen.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.raltavo.secondscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ShareHelper {

	/**
	 * The message names the competition and either the whole season, when matchDay is below 1, or
	 * the match day label plus the number; e.g. 5 gives the label, a space and 5.
	 */
	public static void shareMediacoachIndex(Activity activity,
			String competitionName, int matchDay) {
		// compose day
		String matchDayStr = (matchDay < 1) ? activity
				.getString(R.string.kIndiceTotalSeason)
				: (activity
						.getString(R.string.kAVPSelectorJornadaSelectorIPhone) + " " + matchDay);
		// compose message
		String text = String.format(activity
				.getString(R.string.kShareMailTextAndroid), activity
				.getString(R.string.kMMIndiceNonCapital), competitionName,
				matchDayStr, SystemUtils.getApplicationName(activity));
		// share screen
		shareScreen(activity, null, text);
	}

	/**
	 * The platform name and link fill the last placeholders of the format resource, so the
	 * argument order must match it; the share methods below follow the same pattern.
	 */
	public static void shareMediacoachIndexComparison(Activity activity,
			String player1, String player2) {
		// compose message
		String text = String.format(activity
				.getString(R.string.kAndroidIndexComparatorShareMessage),
				activity.getString(R.string.kMMIndiceNonCapital), player1,
				player2, SystemUtils.getApplicationName(activity), "Android",
				"http://link.example/app");
		// share screen
		shareScreen(activity, null, text);
	}

	private static void shareScreen(Activity activity,
			final String chooserTitle, final String text) {
		// Get access to drawing cache
		final View rootView = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// Disabling first discards any earlier cache, so the following enable and getDrawingCache
		// render the view as it looks now.
		rootView.setDrawingCacheEnabled(false);
		rootView.setDrawingCacheEnabled(true);
		final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
		// try to save screenshot
		String filePath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/Screenshots";
		// If the folder still does not exist, opening the stream below throws and the method
		// returns before sharing.
		new File(filePath).mkdirs();
		// The millisecond timestamp gives each screenshot its own file name.
		filePath += "/Virtual_Arena_" + new Date().getTime() + ".png";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			// write screenshot
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			// The finally block still runs before this return and closes the stream.
			return;
		} finally {
			// Runs on both paths; the file is then made readable by all users so the receiving app
			// can open it through the plain file URI.
			try {
				if (fos != null) {
					fos.close();
				}
				// set file readable for everybody
				(new File(filePath)).setReadable(true, false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// try to share screen shot
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// picture and message
		intent.setType("image/*");
		// The same URI goes into ClipData and EXTRA_STREAM; the read-permission flag applies to
		// URIs carried in ClipData.
		intent.setClipData(ClipData.newRawUri("Photos", Uri.parse("file://"
				+ filePath)));
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
		try {
			// A null chooser title, which every caller passes, lets the system use its default;
			// failures to start the chooser are only logged.
			activity.startActivity(Intent.createChooser(intent, chooserTitle));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void sharePlayersStats(Activity activity, String player1,
			String player2, String statType) {
		// compose message
		String text = String
				.format(activity
						.getString(R.string.kAndroidIndexPlayersStatsShareMessage),
						statType, player1, player2, SystemUtils
								.getApplicationName(activity), "Android",
						"http://link.example/app");
		// share screen
		shareScreen(activity, null, text);
	}

	public static void shareTeamStats(Activity activity, String team1,
			String team2, String statType) {
		// compose message
		String text = String
				.format(activity
						.getString(R.string.kAndroidIndexTeamStatsShareMessage),
						statType, team1, team2, SystemUtils
								.getApplicationName(activity), "Android",
						"http://link.example/app");
		shareScreen(activity, null, text);
	}

	public static void shareLineups(Activity activity, String team1,
			String team2) {
		// compose message
		String text = String.format(activity
				.getString(R.string.kAndroidLineupsShareMessage), team1, team2,
				SystemUtils.getApplicationName(activity), "Android",
				"http://link.example/app");
		shareScreen(activity, null, text);
	}
}

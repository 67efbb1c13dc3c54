package com.raltavo.secondscreen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.TypedValue;

import com.raltavo.secondscreen.view.CardsView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class SystemUtils {

	private static final String ASSET_URL = "file:///android_asset/";
	private static final String DEFAULT_LOCALE = "en";

	public static float dpToPixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * 0 when the system defines no status bar height.
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * URL of a file in the assets folder, for a WebView.
	 */
	public static String getAssetPath(Context context, String file) {
		return ASSET_URL + file;
	}

	/**
	 * URL of the file in the assets folder named as the locale (e.g. "es/legal.html"); when that
	 * locale has no copy, the English one, else the file in the assets root.
	 */
	public static String getAssetPath(Context context, String file, String locale) {
		try {
			for (String folder : new String[] { locale, DEFAULT_LOCALE }) {
				if (Arrays.asList(context.getAssets().list(folder)).contains(file)) {
					return ASSET_URL + folder + "/" + file;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getAssetPath(context, file);
	}

	/**
	 * Language code of the device locale, e.g. "es".
	 */
	public static String getLocale() {
		return Locale.getDefault().getLanguage();
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static boolean isALowTierAndroidDevice(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
	}

	/**
	 * True when the activity is the root of its task, so nothing of the app is left below it.
	 */
	public static boolean isLastActivity(Activity activity) {
		return activity.isTaskRoot();
	}

	public static boolean isTablet(Context context) {
		return CardsView.isTablet(context);
	}

	public static boolean isTablet7(Context context) {
		return CardsView.isTablet7(context);
	}
}

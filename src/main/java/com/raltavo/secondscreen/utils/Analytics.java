/*
 * Lazily created singleton whose two sendEvent overloads both end in one GmsAnalytics event hit
 * per call.
 */
package com.raltavo.secondscreen.utils;

import android.content.Context;

/**
 * The app's analytics events, sent as event hits through GmsAnalytics.
 */
public class Analytics {

	private static Analytics sInstance;

	/**
	 * Synchronized, so two threads that call it first still share a single instance.
	 */
	public static synchronized Analytics getInstance() {
		if (sInstance == null) {
			sInstance = new Analytics();
		}
		return sInstance;
	}

	public void sendEvent(Context context, String category, String action) {
		// Goes through the four-argument form with a null label.
		sendEvent(context, category, action, null);
	}

	public void sendEvent(Context context, String category, String action, String label) {
		GmsAnalytics.getInstance().sendEventHit(category, action, label);
	}
}

/*
 * Sends screen-view and event hits through one lazily created Google Analytics tracker.
 * getInstance builds the shared instance on its first call from the application's GoogleAnalytics
 * object. Each public send goes through a private overload that sends the hit map on the tracker
 * and then calls dispatchLocalHits right away.
 */
package com.raltavo.secondscreen.utils;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raltavo.secondscreen.SecondScreenApplication;

import java.util.Map;

public class GmsAnalytics {

    private static final String DEBUG_TAG = GmsAnalytics.class.getSimpleName();
    private static GmsAnalytics sInstance;
    private final GoogleAnalytics mAnalytics;
    private final Tracker mTracker;

    private GmsAnalytics(GoogleAnalytics analytics, Tracker tracker) {
        mAnalytics = analytics;
        mTracker = tracker;
    }

    public static GmsAnalytics getInstance() {
        if (sInstance == null) {
            GoogleAnalytics analytics = SecondScreenApplication.getInstance().getGoogleAnalytics();
            Tracker tracker = analytics.newTracker("YOUR_GA_TRACKING_ID");

            // Dry-run mode makes the library process hits without reporting them to the Analytics
            // servers. The logger level and the local dispatch period are both set to 0 before the
            // instance is stored.
            analytics.setDryRun(true);
            analytics.getLogger().setLogLevel(0);
            analytics.setLocalDispatchPeriod(0);

            sInstance = new GmsAnalytics(analytics, tracker);
        }
        return sInstance;
    }

    public void sendScreen(String screenName) {
        Log.i(DEBUG_TAG, "GA.sendScreen(" + screenName + ")");
        sendScreen(screenName, new HitBuilders.AppViewBuilder().build());
    }

    private void sendScreen(String screenName, Map<String, String> params) {
        // The screen name stays set on the shared tracker, so later event hits also carry the last
        // screen sent.
        mTracker.setScreenName(screenName);
        mTracker.send(params);
        mAnalytics.dispatchLocalHits();
    }

    public void sendEventHit(String category, String action, String label) {
        Map<String, String> params = new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).build();
        sendEventHit(params);
    }

    private void sendEventHit(Map<String, String> params) {
        mTracker.send(params);
        mAnalytics.dispatchLocalHits();
    }
}

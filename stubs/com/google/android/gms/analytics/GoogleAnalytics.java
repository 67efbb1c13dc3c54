package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics (play-services-analytics, not available here). Trackers queue their
 * hits here; dispatching writes each hit to the log under the tag "GoogleAnalytics" instead of
 * sending it to the analytics service.
 */
public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics sInstance;
    private final Logger mLogger = new Logger();
    private final List<Map<String, String>> mPending = new ArrayList<Map<String, String>>();
    private boolean mDryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /** Hits are only sent by dispatchLocalHits, whatever the period. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : mPending) {
            Log.i(TAG, (mDryRun ? "dry run " : "") + hit);
        }
        mPending.clear();
    }

    synchronized void queue(Map<String, String> hit) {
        mPending.add(hit);
    }
}

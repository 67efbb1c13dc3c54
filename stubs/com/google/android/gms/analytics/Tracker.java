package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker (see GoogleAnalytics): each hit sent is completed with the
 * tracking id and the current screen name and queued for GoogleAnalytics.dispatchLocalHits.
 */
public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final String mTrackingId;
    private String mScreenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        mAnalytics.queue(hit);
    }
}

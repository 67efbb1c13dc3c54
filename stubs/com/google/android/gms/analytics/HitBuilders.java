/*
 * Offers only hit type, category, action and label; the library's builders also set values and
 * custom dimensions.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics hit builders (see GoogleAnalytics): each builds a hit's parameter map. */
public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mHit = new HashMap<String, String>();

        public EventBuilder() {
            mHit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mHit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }
}

package com.google.android.gms.analytics;

/** Stand-in for the Google Analytics logger (see GoogleAnalytics): it only keeps its level. */
public class Logger {

    private int mLogLevel;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }
}

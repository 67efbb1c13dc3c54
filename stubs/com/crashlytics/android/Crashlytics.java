package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit (not available here). Started through
 * io.fabric.sdk.android.Fabric; it reports nothing.
 */
public class Crashlytics {
}

package com.raltavo.secondscreen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.fenlenex.imageandroidasynchttp.widget.ImageCache;
import com.comscore.analytics.comScore;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.UserPreferences;

import io.fabric.sdk.android.Fabric;

import java.util.UUID;

/**
 * The main application
 */
public class SecondScreenApplication extends Application {


   /*
    * Instance of the application
    *
    * SecondScreenApplication.getInstance();
    */
    private static SecondScreenApplication sInstance = null;


    /**
     * Tracker for google analytics
     */
    private GoogleAnalytics mAnalytics;


    /**
     * The current activity that is in the foreground in case it is needed
     */
    private Activity mCurrentActivity;


    public SecondScreenApplication() {
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    @Override
    public void onCreate() {
        // Set first so that any image request made later in onCreate already uses this setting.
        ImageCache.setAllowAllCertificatesForImages(false);
        // Assigned before super.onCreate and the SDK setup, so getInstance is non-null for code
        // they run. Before onCreate it returns null.
        sInstance = this;
        super.onCreate();

        // Crashlytics
        Fabric.with(this, new Crashlytics());

        // Tracker for google analytics
        comScore.setAppContext(this.getApplicationContext());
        mAnalytics = GoogleAnalytics.getInstance(this);

        // Analytics
        UserPreferences userPreferences = new UserPreferences(this);
        // A missing installation id marks the first launch. The id is stored once, so "First Time
        // Download" is sent only on the launch that creates it.
        if (userPreferences.getInstallationId() == null) {
            String id = generateId();
            userPreferences.setInstallationId(id);
            Analytics.getInstance().sendEvent(this, "Downloads", "First Time Download");
        }

        // Register activity life cycle listener
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
    }

    /**
     * Get current Activity
     * @return Activity
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }


    /**
     * Gets the instance of the application
     * @return
     */
    public static SecondScreenApplication getInstance() {
        return sInstance;
    }


    /**
     * GoogleAnalytics object
     * @return mAnalytics
     */
    public GoogleAnalytics getGoogleAnalytics() {
        return mAnalytics;
    }

    private String generateId() {
        // A UUID with its hyphens removed is 32 hex characters; only the first 16 are kept.
        return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
    }

    /**
     * Counts lifecycle events across all activities. The counters only grow, and the app's state
     * comes from comparing them.
     */
    private class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
        // Started and stopped counters are compared to know whether the app is in the foreground

        private int mResumed = 0;
        private int mStarted = 0;
        private int mStopped = 0;
        private int mPaused = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ++mResumed;
            // Logs true when every started activity has also stopped.
            android.util.Log.w("Application", "App is being backgrounded: " + (mStarted == mStopped));
            // Notify the data model when the app changes from background to foreground or the other way around
            SecondScreenDataModel.getInstance().setAppInForeground(mStarted != mStopped);
            // Set on every resume, so it tracks the most recently resumed activity.
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ++mPaused;
            // Once pauses catch up with resumes, no activity is resumed, so there is no current
            // one.
            if (mPaused >= mResumed) {
                mCurrentActivity = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++mStarted;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ++mStopped;
            android.util.Log.w("Application", "App is being backgrounded: " + (mStarted == mStopped));
            // Notify the data model when the app changes from background to foreground or the other way around
            SecondScreenDataModel.getInstance().setAppInForeground(mStarted != mStopped);
            // The same catch-up rule as for pauses, applied to stops.
            if (mStopped >= mResumed) {
                mCurrentActivity = null;
            }
        }
    }
}

package com.comscore.analytics;

import android.content.Context;

/**
 * Stand-in for the comScore audience-measurement SDK (not available here). It keeps the
 * application context it is given and measures nothing.
 */
public class comScore {

    private static Context sAppContext;

    public static void setAppContext(Context context) {
        sAppContext = context;
    }
}

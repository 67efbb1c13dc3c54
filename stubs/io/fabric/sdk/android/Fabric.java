package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric SDK (not available here), which starts kits such as Crashlytics. It
 * only logs the kits it is given.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}

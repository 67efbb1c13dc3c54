/*
 * Resolves a country code for the device. It first uses the SIM's ISO country code and falls back
 * to a server geo-IP lookup. getCurrentLocation answers synchronously on the SIM path and
 * asynchronously on the geo-IP path. On that path one callback stores the result in mLocale and a
 * second passes mLocale to the listener, so the value only arrives if update runs before
 * responseReceived.
 */
package com.raltavo.secondscreen.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenlenex.extendedandroidasynchttp.DataModelUpdater;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.SecondScreenServerInterface;

public class LocationHelper {

    private String mLocale = null;

    private String getLocaleBySim(Context context) {
        TelephonyManager telfManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telfManager.getSimCountryIso();
    }

    private void getLocaleByIp(Context context, final LocationListener listener) {
        SecondScreenServerInterface.getInstance().sendGeoIp(context, new DataModelUpdater() {
            @Override
            public void update(Object data) {
                mLocale = (String) data;
            }
        }, new NotifyResponseReceived() {
            @Override
            public void responseReceived(boolean success, Throwable error, Object response) {
                listener.onLocation(mLocale);
            }
        });

    }

    public void getCurrentLocation(Context context, final LocationListener listener) {
        // Cleared first so that a geo-IP lookup that never calls update reports null instead of an
        // earlier result.
        mLocale = null;
        String localeBySim = getLocaleBySim(context);
        if (!TextUtils.isEmpty(localeBySim)) {
            listener.onLocation(localeBySim);
        } else {
            getLocaleByIp(context, listener);
        }

    }

    public interface LocationListener {
        public void onLocation(String ccaa);
    }
}

/*
 * Receives the server's GetItems reply in the consume flow and notifies the listener only when the
 * reply succeeded, so a failed reply leaves it uncalled. As an AutoReloginNotifyResponseReceived,
 * it supplies onRetry, which resends GetItems with this same object, so a retried request still
 * reports to the same listener.
 */
package com.raltavo.secondscreen.utils.billing;

import android.content.Context;

import com.raltavo.secondscreen.SecondScreenServerInterface;
import com.raltavo.secondscreen.utils.AutoReloginNotifyResponseReceived;

public class GetItemsNotifyResponse extends AutoReloginNotifyResponseReceived {
    private final Context mContext;
    private final OnCheckAndSendPurchasesFinishedListener mListener;

    public GetItemsNotifyResponse(Context context, OnCheckAndSendPurchasesFinishedListener listener) {
        super(context, "GetItems");
        mContext = context;
        mListener = listener;
    }

    @Override
    public boolean requestResponseReceived(boolean success, Throwable reqError, Object userParam) {
        if (success && mListener != null) {
            mListener.onCheckAndSendPurchasesFinished();
        }

        return false;
    }

    @Override
    public void onRetry() {
        SecondScreenServerInterface.getInstance().sendGetItems(mContext, this);
    }

    @Override
    public boolean noMoreRetries() {
        return false;
    }

    @Override
    public void refreshTokenNotLoaded() {}
}

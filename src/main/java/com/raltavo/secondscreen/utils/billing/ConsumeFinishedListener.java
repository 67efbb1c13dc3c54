/*
 * Handles the result of consuming a purchase. On success it asks the server for the item list and
 * passes a GetItemsNotifyResponse that carries the same listener forward. On failure it records
 * the failure through BillingHelper and notifies the listener at once.
 */
package com.raltavo.secondscreen.utils.billing;

import android.content.Context;

import com.raltavo.secondscreen.SecondScreenServerInterface;
import com.raltavo.secondscreen.utils.BillingHelper;

public class ConsumeFinishedListener implements BillingHelper.OnConsumeFinishedListener {
    private final Context mContext;
    private final OnCheckAndSendPurchasesFinishedListener mListener;

    public ConsumeFinishedListener(Context context, OnCheckAndSendPurchasesFinishedListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onConsumeFinished(boolean success) {
        if (success) {
            SecondScreenServerInterface.getInstance().sendGetItems(mContext, new GetItemsNotifyResponse(mContext, mListener));
        } else {
            BillingHelper.setConsumeFailed(mContext, true);

            // The listener may be null; in that case the failure path only records the flag.
            if (mListener != null) {
                mListener.onCheckAndSendPurchasesFinished();
            }
        }
    }
}

/*
 * Single-method callback that the billing classes here call when a purchase check-and-send step
 * completes.
 */
package com.raltavo.secondscreen.utils.billing;

public interface OnCheckAndSendPurchasesFinishedListener {
    void onCheckAndSendPurchasesFinished();
}

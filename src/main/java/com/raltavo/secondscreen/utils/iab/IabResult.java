package com.raltavo.secondscreen.utils.iab;

/**
 * Outcome of a billing operation: the billing service's response code (0 is success) and a
 * message for the log.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isFailure() {
		return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult[" + mResponse + ": " + mMessage + "]";
	}
}

/*
 * Screens failed responses before the subclass sees them. A 404 can be reported as an empty
 * success. A 403 triggers up to two server-time reloads, each followed by onRetry; after that,
 * either noMoreRetries handles it or a cancelable retry dialog appears. Any other status, non-HTTP
 * errors and successes go straight to requestResponseReceived.
 */
package com.raltavo.secondscreen.utils;

import android.content.Context;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SecondScreenServerInterface;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

public abstract class SecurizedNotifyResponseReceived extends
		AutoErrorNotifyResponseReceived {
	private static final int NUM_RETRIES = 2;
	/**
	 * Counts server-time reloads made by this instance; it is only ever incremented, so the retry
	 * budget spans the whole life of the callback.
	 */
	private int mRetries = 0;
	/**
	 * When true, a 404 reaches the subclass as a success with null error and null info.
	 */
	private boolean mNoErrorOn404 = false;

	public SecurizedNotifyResponseReceived(Context context, String requestName) {
		super(context, requestName);
	}

	public SecurizedNotifyResponseReceived(Context context,
			String requestName, boolean noErrorOn404) {
		super(context, requestName);
		mNoErrorOn404 = noErrorOn404;
	}

	@Override
	public boolean autoErrorResponseReceived(boolean wasSuccessful,
			Throwable error, Object errorInfo) {
		boolean shouldNotifyResponse = false;
		// if request has gone wrong
		if (!wasSuccessful) {
			// if the error is a server error
			if (error instanceof HttpResponseException) {
				// get the status code of the response
				final int statusCode = ((HttpResponseException) error)
						.getStatusCode();
				// depending on status code
				boolean consumed = false;
				// Only 404 and 403 get special handling; any other status leaves consumed false
				// and is forwarded unchanged.
				switch (statusCode) {
				case HttpStatus.SC_NOT_FOUND:
					if (mNoErrorOn404) {
						requestResponseReceived(true, null, null);
						consumed = true;
					}
					break;
				// Each 403 under the limit reloads the server time and waits for
				// ServerTimeResponseReceived, e.g. the first and second 403 each trigger a reload
				// and the third goes to noMoreRetries.
				case HttpStatus.SC_FORBIDDEN:
					// retries are available
					if (mRetries < NUM_RETRIES) {
						// increment retries
						mRetries++;
						// get server time again
						SecondScreenServerInterface.getInstance()
								.loadServerTime(mContext,
										new ServerTimeResponseReceived());
					} else {
						// Its result only decides whether the dialog appears; the 403 is marked
						// consumed just below either way.
						consumed = noMoreRetries();
						if (!consumed) {
							// notify of error
							DialogUtils
									.createRequestRetryDialogCancelable(
											mContext,
											mContext.getString(R.string.kPlatformErrorTitle),
											mContext.getString(R.string.kPlatformErrorMessage),
											mRetryListener).show();
						}
					}
					consumed = true;
					break;
				}
				shouldNotifyResponse = !consumed;
			} else {
				shouldNotifyResponse = true;
			}
		} else {
			// request response has been received with success
			shouldNotifyResponse = true;
		}

		if (shouldNotifyResponse) {
			return requestResponseReceived(wasSuccessful, error, errorInfo);
		}

		// Returns true whenever the response was consumed here instead of forwarded.
		return true;
	}

	public abstract boolean noMoreRetries();

	@Override
	public abstract void onRetry();

	public abstract boolean requestResponseReceived(boolean wasSuccessful,
			Throwable error, Object errorInfo);

	private class ServerTimeResponseReceived implements NotifyResponseReceived {

		@Override
		public void responseReceived(boolean wasSuccessful, Throwable error,
				Object errorInfo) {
			// A failed time reload reports that failure in place of the original 403; a successful
			// one hands control to onRetry.
			if (!wasSuccessful) {
				requestResponseReceived(wasSuccessful, error, errorInfo);
			} else {
				onRetry();
			}
		}
	}
}

package com.raltavo.secondscreen.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.R;

import java.util.ArrayList;

/**
 * Callback of a request that asks the user to retry when it fails and the subclass did not handle
 * the failure. Requests that fail while the retry dialog shows wait for the same dialog: its retry
 * button sends them all again.
 */
public abstract class AutoErrorNotifyResponseReceived implements NotifyResponseReceived {
	private static final ArrayList<AutoErrorNotifyResponseReceived> sPendingRetries = new ArrayList<AutoErrorNotifyResponseReceived>();

	protected final Context mContext;
	protected final String mRequestName;

	/**
	 * Sends this request again.
	 */
	protected final DialogInterface.OnClickListener mRetryListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			onRetry();
		}
	};

	public AutoErrorNotifyResponseReceived(Context context, String requestName) {
		mContext = context;
		mRequestName = requestName;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public void responseReceived(boolean success, Throwable throwable, Object parsedData) {
		boolean handled = autoErrorResponseReceived(success, throwable, parsedData);
		if (!success && !handled) {
			showRetryDialog();
		}
	}

	private void showRetryDialog() {
		sPendingRetries.add(this);
		if (sPendingRetries.size() > 1) {
			return;
		}
		DialogUtils.createRequestRetryDialogCancelable(mContext,
				mContext.getString(R.string.kPlatformErrorTitle),
				mContext.getString(R.string.kPlatformErrorMessage),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<AutoErrorNotifyResponseReceived> pending = new ArrayList<AutoErrorNotifyResponseReceived>(sPendingRetries);
						resetPendingRetries();
						for (AutoErrorNotifyResponseReceived request : pending) {
							request.onRetry();
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						resetPendingRetries();
					}
				}).show();
	}

	/**
	 * Forgets the requests waiting for a retry, so that the next failure shows a new dialog.
	 */
	public static void resetPendingRetries() {
		sPendingRetries.clear();
	}

	/**
	 * @return true when the response was handled; a failure not handled shows the retry dialog
	 */
	public abstract boolean autoErrorResponseReceived(boolean success, Throwable error, Object parsedData);

	/**
	 * Sends the request again.
	 */
	public abstract void onRetry();
}

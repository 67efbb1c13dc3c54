package com.raltavo.secondscreen.utils;

import android.content.Context;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.SecondScreenServerInterface;

/**
 * Callback of a request that needs the user's access token. When the token has expired it logs in
 * again with the stored refresh token and sends the request again.
 */
public abstract class AutoReloginNotifyResponseReceived extends SecurizedNotifyResponseReceived {

	public AutoReloginNotifyResponseReceived(Context context, String requestName) {
		super(context, requestName);
	}

	@Override
	public boolean autoErrorResponseReceived(boolean wasSuccessful, final Throwable error, final Object errorInfo) {
		if (!wasSuccessful && error instanceof TokenExpiredException) {
			String refreshToken = SecondScreenDataModel.getInstance().getRefreshToken();
			if (refreshToken == null) {
				refreshTokenNotLoaded();
				return requestResponseReceived(false, error, errorInfo);
			}
			SecondScreenServerInterface.getInstance().automaticLoginRefresh(mContext, refreshToken, new NotifyResponseReceived() {
				@Override
				public void responseReceived(boolean success, Throwable loginError, Object loginInfo) {
					if (success) {
						onRetry();
					} else {
						requestResponseReceived(false, error, errorInfo);
					}
				}
			});
			return true;
		}
		return super.autoErrorResponseReceived(wasSuccessful, error, errorInfo);
	}

	/**
	 * Called when the token has expired and there is no refresh token to log in again with.
	 */
	public abstract void refreshTokenNotLoaded();
}

/*
 * Callback carrying a download's outcome: success flag, stored file path, error.
 */
package com.fenlenex.imageandroidasynchttp.widget;

interface ImageDownloadedReceived {
	void responseReceived(boolean ok, String cachedFileName, Throwable error);
}

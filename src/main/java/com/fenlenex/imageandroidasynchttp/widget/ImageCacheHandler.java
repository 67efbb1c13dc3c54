package com.fenlenex.imageandroidasynchttp.widget;

/**
 * Listener to an image loading. It is called when image is loaded or when there
 * is an error. For implementing the handlers it is important to check the key.
 */
interface ImageCacheHandler {
	void imageHandler(String imageFileName, String key, boolean hit);
	void errorLoading();
}

package com.fenlenex.imageandroidasynchttp.widget;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * {@link BinaryHttpResponseHandler} that saves images in the cache directory.
 * This class is a helper for {@link AsyncImageView} for loading images.
 * 
 */
class ImageResponseHandler extends BinaryHttpResponseHandler {
	private Context mContext;
	private ImageDownloadedReceived mImageDownloadedReceived;
	private String mCachedFileName;

	ImageResponseHandler(Context context, ImageDownloadedReceived imageDownloadedReceived, String cachedFileName) {
		mContext = context;
		mImageDownloadedReceived = imageDownloadedReceived;
		mCachedFileName = cachedFileName;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] binaryData) {
		try {
			// write image to the cache file
			File cacheDir = mContext.getCacheDir();
			File bitmapOnCache = new File(cacheDir + "/" + mCachedFileName);
			OutputStream oS1 = new FileOutputStream(bitmapOnCache);
			try {
				oS1.write(binaryData);
				oS1.flush();
			} finally {
				oS1.close();
			}

			// notify the cached file
			mImageDownloadedReceived.responseReceived(true, bitmapOnCache.getAbsolutePath(), null);
		} catch (Exception e) {
			mImageDownloadedReceived.responseReceived(false, null, e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
			Throwable error) {
		mImageDownloadedReceived.responseReceived(false, null, error);
	}

	@Override
	public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
		// a reply whose Content-Type is refused is not read: consume it so that its connection goes back to the pool
		try {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			// the failure is already sent
		}
	}

}

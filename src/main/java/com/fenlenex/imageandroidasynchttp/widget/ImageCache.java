/*
 * Keeps one map, shared by the whole process, from a cache key to the state of an image file in
 * the app cache directory, so callers asking for the same key share a single download. getImage
 * answers at once with hit=true when the file is known, adds the handler to a waiting list while a
 * download runs, and otherwise starts a download through QueuedRequest, which caps how many HTTP
 * requests run at the same time. When a download ends, ImageDownloadReceiver passes the result
 * into the CachedImage, which calls and then drops every waiting handler. On creation, files left
 * from earlier runs are either reloaded or deleted, depending on their age.
 */
package com.fenlenex.imageandroidasynchttp.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.fenlenex.extendedandroidasynchttp.ExtendedAsyncHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;

public class ImageCache {

	private static final long CACHE_EXPIRATION_DEFAULT = -1;
	private static ImageCache sImageCache = null;
	/**
	 * Read only when the singleton is built, so it must be set before the first getInstance call
	 * to have any effect.
	 */
	private static boolean sAllowAllCertificates;

	public static void setAllowAllCertificatesForImages(
			boolean allowAllCertificates) {
		sAllowAllCertificates = allowAllCertificates;
	}

	/*
	 * A list of handler listing to the image download
	 */
	private class CachedImage {
		private String mCachedFileName;
		private ArrayList<ImageCacheHandler> mHandlers = new ArrayList<ImageCacheHandler>();
		private boolean mError = false;

		public CachedImage() {
		}

		public String getCachedFileName() {
			return mCachedFileName;
		}

		/**
		 * Waiting handlers get hit=false because they had to wait for a download; the error flag
		 * is cleared so later getImage calls for this key are answered as hits.
		 */
		public void setCachedFileName(String cachedFileName, String key) {
			mCachedFileName = cachedFileName;
			mError = false;

			for (ImageCacheHandler ich : mHandlers) {
				ich.imageHandler(cachedFileName, key, false);
			}
			mHandlers.clear();
		}

		public void addHandler(ImageCacheHandler handler) {
			mHandlers.add(handler);
		}

		public boolean error() {
			return mError;
		}

		/**
		 * The flag stays set after the handlers are dropped, so the next getImage for this key
		 * starts a fresh download.
		 */
		public void setError() {
			mError = true;
			for (ImageCacheHandler ich : mHandlers) {
				ich.errorLoading();
			}
			mHandlers.clear();
		}
	}
	
	private static class QueuedRequest {
		private static final int MAX_PARALLEL_REQUESTS = 10;
		/**
		 * Static, so the limit and the queue are shared by every request in the process; both are
		 * guarded by locking the queue.
		 */
		private static ArrayList<QueuedRequest> mRequestQueue = new ArrayList<ImageCache.QueuedRequest>();
		private static int mRunningRequests = 0;
		private final Context mContext;
		private final String mUrl;
		private final String mCacheKey;
		private final Header[] mHeaders;
		private final ImageDownloadReceiver mImageDownloadReceiver;
		private final ExtendedAsyncHttpClient mHttpClient;
		
		public QueuedRequest(Context context, String url, String cacheKey, ImageDownloadReceiver imageDownloadReceiver, ExtendedAsyncHttpClient httpClient, Header[] headers) {
			mContext = context;
			mUrl = url;
			mCacheKey = cacheKey;
			mHeaders = headers;
			mImageDownloadReceiver = imageDownloadReceiver;
			mHttpClient = httpClient;
		}
		
		public void run() {
			synchronized (mRequestQueue) {
				// With 10 requests running, an 11th is parked in the queue instead of being sent.
				if (mRunningRequests < MAX_PARALLEL_REQUESTS) {
					mRunningRequests++;
					if (mHeaders == null) {
						// The file name uses the same cachedimage_ prefix and .dat suffix that the
						// constructor strips when it rebuilds the cache.
						mHttpClient.get(mContext, mUrl,
								new ImageResponseHandler(mContext,
										new FakeReceiver(), "cachedimage_"
												+ mCacheKey + ".dat"));
					} else {
						mHttpClient.get(mContext, mUrl, mHeaders, null,
								new ImageResponseHandler(mContext,
										new FakeReceiver(), "cachedimage_"
												+ mCacheKey + ".dat"));
					}							
				} else {
					mRequestQueue.add(this);
				}
			}
		}
		
		private class FakeReceiver implements  ImageDownloadedReceived {
			@Override
			public void responseReceived(boolean ok, String chacheFilename,
					Throwable error) {
				// Runs the real receiver first, then frees a slot and starts the most recently
				// queued request, so queued requests are served last in, first out; the nested run
				// re-enters the same lock.
				synchronized (mRequestQueue) {
					mImageDownloadReceiver.responseReceived(ok, chacheFilename, error);
					mRunningRequests--;
					if (mRequestQueue.size() > 0) {
						QueuedRequest request = mRequestQueue.remove(mRequestQueue.size() - 1);
						request.run();
					}
				}
			}
		}
	}

	/*
	 * receiver for: image downloaded - image error downloading
	 */
	private class ImageDownloadReceiver implements ImageDownloadedReceived {

		private CachedImage mCachedImage;
		private String mKey;

		public ImageDownloadReceiver(CachedImage cachedImage, String key) {
			mCachedImage = cachedImage;
			mKey = key;
		}

		/*
		 * download finished run handler for this image
		 */
		@Override
		public void responseReceived(boolean ok, String cachedFileName,
				Throwable error) {
			if (ok) {
				Log.i("ImageCache", "Image cached [" + mKey + "]");
				mCachedImage.setCachedFileName(cachedFileName, mKey);
			} else {
				Log.i("ImageCache", "Image error [" + mKey + "]");
				mCachedImage.setError();
			}
		}
	}

	private ExtendedAsyncHttpClient mExtendedAsyncHttpClient;
	private HashMap<String, CachedImage> mImageNamesCache = new HashMap<String, ImageCache.CachedImage>();
	private ArrayList<String> mCachedItems = new ArrayList<String>();

	private ImageCache(Context applicationContext, long cacheExpiration) {
		Log.i("ImageCache", "ImageCache.ImageCache() cacheExpiration["
				+ cacheExpiration + "]");
		mExtendedAsyncHttpClient = new ExtendedAsyncHttpClient(
				sAllowAllCertificates);

		// Initial scan for already cached files
		File cacheDir = applicationContext.getCacheDir();
		File[] files = cacheDir.listFiles();

		for (File file : files) {
			if (file.getName().startsWith("cachedimage_")) {
				// Expiration is in milliseconds, and with the default of -1 every cached file is
				// deleted. With an expiration of 3,600,000, a file modified 600,000 ms ago is
				// kept.
				if (cacheExpiration >= 0 && new Date().getTime() - file.lastModified() <= cacheExpiration) {
					Log.i("ImageCache", "Rebuilding cache [" + file.getName()
							+ "] up to date");

					// Recovers the key from the file name, so cachedimage_12345.dat gives 12345.
					String cacheKey = file.getName().replaceAll("^cachedimage_", "");
					
					cacheKey = cacheKey.replaceAll(".dat$", "");
					CachedImage cachedImage = new CachedImage();

					// No handlers are registered yet, so this only records the path.
					cachedImage.setCachedFileName(file.getAbsolutePath(),
							cacheKey);
					mImageNamesCache.put(cacheKey, cachedImage);
					mCachedItems.add(cacheKey);
				} else {
					Log.i("ImageCache", "Rebuilding cache [" + file.getName()
							+ "] expired!");
					file.delete();
				}
			}
		}
	}

	// HAS TO BE SINGLETON
	public static ImageCache getInstance(Context context) {
		
		if (sImageCache == null) {
			long expirationMs = CACHE_EXPIRATION_DEFAULT ;
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			    Bundle bundle = ai.metaData;
			    if (bundle != null) {
			    	// The metadata value is in seconds, and multiplying by a long literal avoids
			    	// int overflow; a missing key makes getInt return 0.
			    	expirationMs = bundle.getInt("AsyncImageViewCacheExpiration") * 1000l;
			    }
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    
			sImageCache = new ImageCache(context, expirationMs);
		}
		return sImageCache;
	}

	private void queueImageRequest(Context context, String url, String cacheKey,
			ImageDownloadReceiver imageDownloadReceiver, Header[] headers) {
		new QueuedRequest(context, url, cacheKey, imageDownloadReceiver, mExtendedAsyncHttpClient, headers).run();
	}
	void getImage(Context context, String url, String key,
			ImageCacheHandler imageCacheHandler, Header[] headers) {
		Log.i("ImageCache", "getImage() key[" + key + "]");

		CachedImage cachedImage = mImageNamesCache.get(key);

		// On the first request for this key, the handler is registered before the download is
		// queued, so the result finds it.
		if (cachedImage == null) {
			cachedImage = new CachedImage();

			cachedImage.addHandler(imageCacheHandler);

			mImageNamesCache.put(key, cachedImage);

			mCachedItems.add(key);

			ImageDownloadReceiver imageDownloadReceiver = new ImageDownloadReceiver(
					cachedImage, key);

			queueImageRequest(context, url, key, imageDownloadReceiver, headers);
		} else {
			// A download that failed earlier is retried, with this caller added as a new waiter.
			if (cachedImage.error()) {
				cachedImage.addHandler(imageCacheHandler);
				mImageNamesCache.put(key, cachedImage);

				mCachedItems.add(key);

				ImageDownloadReceiver imageDownloadReceiver = new ImageDownloadReceiver(
						cachedImage, key);

				queueImageRequest(context, url, key, imageDownloadReceiver, headers);

			} else {
				String cachedFileName = cachedImage.getCachedFileName();

				// A null name without an error means a download is already in flight, so the
				// handler just waits for it instead of starting another.
				if (cachedFileName == null) {
					cachedImage.addHandler(imageCacheHandler);
				} else {
					// The hit callback runs synchronously on the caller's thread.
					imageCacheHandler.imageHandler(cachedFileName, key, true);
				}
			}
		}
	}
}

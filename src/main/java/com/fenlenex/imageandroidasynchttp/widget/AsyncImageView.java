package com.fenlenex.imageandroidasynchttp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.apache.http.Header;

/**
 * Image view that uses the {@link ImageCache} to asynchronous load an
 * image from network.
 * 
 */
public class AsyncImageView extends ImageView {

	/**
	 * Listener for notify when the image is loaded and set into the view.
	 */
	public static interface OnImageLoadedListener {

		/**
		 * Method with have one parammeter with true if image is loaded or
		 * false if it is error.
		 * @param ok true if image is loaded or false if it is error.
		 */
		void onImageLoaded(boolean ok);
	}

	private static final int RETRIES_DEFAULT = 3;
	private String mUrl;
	private String mKey;
	private ImageReceived mImageReceived;
	private ProgressBar mProgressBar;
	private boolean mAnimate;
	private boolean mLoadImageInOtherThread;
	private OnImageLoadedListener mOnImageLoadedListener;
	private int mDefaultColor;

	private class ImageDecodeTask extends AsyncTask<Void, Void, Void> {
		private Bitmap mBitmap;
		private String mImageFileName;
		private String mKey;
		private boolean mHit;

		public ImageDecodeTask(String imageFileName, String key, boolean hit) {
			mImageFileName = imageFileName;
			mKey = key;
			mHit = hit;
		}

		@Override
		protected Void doInBackground(Void... params) {
			mBitmap = BitmapFactory.decodeFile(mImageFileName);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mKey.equals(AsyncImageView.this.mKey)) {
				if (!mHit && mAnimate) {
					Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
					startAnimation(animation);
				}
				setImageBitmap(mBitmap);
				if (mOnImageLoadedListener != null) {
					mOnImageLoadedListener.onImageLoaded(mBitmap != null);
				}
				if (mProgressBar != null) {
					mProgressBar.setVisibility(GONE);
				}
			}
		}
	}
	
	private class ImageReceived implements ImageCacheHandler {

		private boolean mCancel = false;
		private int mRetries = RETRIES_DEFAULT;
		private final String mUrl;
		private final String mKey;
		private final Header[] mHeaders;

		public ImageReceived(String url, String key, Header[] headers) {
			mUrl = url;
			mKey = key;
			mHeaders = headers;
		}

		// Decode directly on a cache hit, otherwise use a task to decode image
		@TargetApi(11)
		@Override
		public void imageHandler(String imageFileName, String key, boolean hit) {
			if (!mCancel) {
				if (hit && !mLoadImageInOtherThread) {
					if (mKey.equals(AsyncImageView.this.mKey)) {
						if (mProgressBar != null) {
							mProgressBar.setVisibility(GONE);
						}
						final Bitmap bitmap = BitmapFactory.decodeFile(imageFileName);
						setImageBitmap(bitmap);
						if (mOnImageLoadedListener != null) {
							post(new Runnable() {
								
								@Override
								public void run() {
									mOnImageLoadedListener.onImageLoaded(bitmap != null);
								}
							});
						}
					}
				} else {
					ImageDecodeTask imageDecodeTask = new ImageDecodeTask(imageFileName, key, hit);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						imageDecodeTask.execute();
					} else {
						imageDecodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					if (hit && mProgressBar != null) {
						mProgressBar.setVisibility(GONE);
					}
				}
			}
		}
		
		// Try again while retries are left
		@Override
		public void errorLoading() {
			if (!mCancel) {
				post(new Runnable() {
					
					@Override
					public void run() {
						if (mRetries > 0) {
							ImageCache.getInstance(getContext()).getImage(getContext(), mUrl, mKey, ImageReceived.this, mHeaders);
							mRetries--;
						} else if (mOnImageLoadedListener != null) {
							mOnImageLoadedListener.onImageLoaded(false);
						}
					}
				});
			}
		}

		public void cancel() {
			mCancel = true;
			if (mProgressBar != null) {
				mProgressBar.setVisibility(GONE);
			}
		}

	}

	public AsyncImageView(Context context) {
		super(context);
		initialize(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * Constructor of {@link AsyncImageView}.
	 * @param context application context.
	 * @param attrs attributes from {@link AsyncImageView} from XML.
	 * @param defaultImage not used.
	 */
	public AsyncImageView(Context context, AttributeSet attrs, Bitmap defaultImage) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		mAnimate = true;
		mLoadImageInOtherThread = false;
		mDefaultColor = Color.TRANSPARENT;
	}
	
	/**
	 * Set if animate or not when the image is loaded. 
	 * @param animate true if animate when the image is loaded or false if not.
	 */
	public void setAnimate(boolean animate) {
		mAnimate = animate;
	}
	
	/**
	 * Set if load the image in other thread or not. If the image is already in
	 * the cache it does not has to be in other thread.
	 * @param loadImageInOtherThread true if load the image in other thread or
	 * false if not.
	 */
	public void setLoadImageInOtherThread(boolean loadImageInOtherThread) {
		mLoadImageInOtherThread = loadImageInOtherThread;
	}
	
	/**
	 * Set the default color used before the image is loaded. The default color
	 * is {@link Color#TRANSPARENT}.
	 * @param color default color.
	 */
	public void setDefaultColor(int color) {
		mDefaultColor = color;
	}
	
	/**
	 * Set a listener that will be call when image is loaded.
	 * @param onImageLoaded listener.
	 */
	public void setOnImageLoadedListener(OnImageLoadedListener onImageLoaded) {
		mOnImageLoadedListener = onImageLoaded;
	}
	
	/**
	 * Get image url.
	 * @return image url.
	 */
	public String getImageUrl() {
		return mUrl;
	}
	
	/**
	 * Get cache key used to load the image.
	 * @return cache key.
	 */
	public String getCacheKey() {
		return mKey;
	}

	/**
	 * Sets the url for the image in the network and if set, the {@link ProgressBar}.
	 * The cache key is the hash code for the url.
	 * 
	 * @param url to fetch image.
	 */
	public void setImageUrl(String url) {
		setImageUrl(url, url, null);
	}
	
	/**
	 * Sets the url for the image in the network and if set, the {@link ProgressBar}.
	 * The cache key is the hash code for the url.
	 * 
	 * @param url to fetch image.
	 * @param headers headers to request.
	 */
	public void setImageUrl(String url, Header[] headers) {
		setImageUrl(url, url, headers);
	}

	/**
	 * Sets the url for request the image for this view and if set, the {@link ProgressBar}.
	 * @param url to fetch image.
	 * @param cacheKey key for cache file. The two key are used for fetch the image on network and
	 * other for img and options. It is used to fetch a image that is located on the network but
	 * implements some options like width or height.
	 */
	public void setImageUrl(String url, String cacheKey) {
		setImageUrl(url, cacheKey, null);
	}

	/**
	 * Sets the url for request the image for this view and if set, the {@link ProgressBar}.
	 * @param url to fetch image.
	 * @param cacheKey key for cache file. The two key are used for fetch the image on network and
	 * other for img and options. It is used to fetch a image that is located on the network but
	 * implements some options like width or height.
	 * @param headers headers to request. Can be null.
	 */
	public void setImageUrl(String url, String cacheKey, Header[] headers) {
		String key = "" + Math.abs(cacheKey.hashCode());
		if (!url.equals(mUrl) || !key.equals(mKey)) {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(VISIBLE);
			}
			mUrl = url;
			mKey = key;

			if (mImageReceived != null) {
				mImageReceived.cancel();
			}

			setImageDrawable(new ColorDrawable(mDefaultColor));
			mImageReceived = new ImageReceived(mUrl, mKey, headers);
			ImageCache.getInstance(getContext()).getImage(getContext(), mUrl, mKey, mImageReceived, headers);
		}
	}

	/**
	 * Set the progress bar will be visible until the image is fully loaded.
	 * @param progressBar progress bar visible until image is loaded.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}
}

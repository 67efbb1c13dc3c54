/*
 * Shows one 48dp icon per app entry in a grid and makes each icon open that app's Android entry.
 * setData replaces the list and tells the grid to refresh. getView reuses a recycled view when one
 * is given, loads the icon through a new image loader, then attaches a click listener built from
 * the first URL marked as Android. On click the listener launches the installed app, or else opens
 * the store URL.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melsarex.blitfeedback.androidutils.RegExpHelper;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.OtherLfpApp;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SystemUtils;

import java.util.ArrayList;

public class OtherLfpAppGridAdapter extends BaseAdapter {
	private ArrayList<OtherLfpApp> mOtherLfpApps = new ArrayList<OtherLfpApp>();
	private Context mContext = null;

	public OtherLfpAppGridAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return this.mOtherLfpApps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AsyncImageView imageView = null;
		// A recycled view can be cast straight back because every view this adapter hands out is
		// an AsyncImageView.
		if (convertView == null) {
			imageView = new AsyncImageView(this.mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					(int) SystemUtils.dpToPixel(48, mContext),
					(int) SystemUtils.dpToPixel(48, mContext)));
			imageView.setPadding(0, 0, 0, 0);
		} else {
			imageView = (AsyncImageView) convertView;
		}
		SecondScreenImageLoader mImageLoader = new SecondScreenImageLoader(
				mContext.getString(R.string.image_sufix));
		mImageLoader.loadOtherLfpAppImage(imageView, this.mOtherLfpApps.get(
				position).getIcon());
		// A recycled view may still hold the listener of another position, so it is cleared first;
		// an entry with no Android URL then stays unclickable.
		imageView.setOnClickListener(null);
		// Platform names are compared ignoring case, and the break keeps only the first matching
		// URL.
		for (int i = 0; i < this.mOtherLfpApps.get(position).getUrls().size(); i++) {
			if (0 == this.mOtherLfpApps.get(position).getUrls().get(i)
					.getPlatform().compareToIgnoreCase("Android")) {
				final String url_store = this.mOtherLfpApps.get(position)
						.getUrls().get(i).getUrlStore();
				String packageName = null;
				if (null != url_store) {
					// Package name is the "id" query parameter of the store URL
					packageName = RegExpHelper.getFirstMatch(url_store, "\\?id=(.*)", 1);
				}
				imageView.setOnClickListener(new OnIconClickListener(packageName, url_store));
				break;
			}
		}
		return imageView;
	}	

	/**
	 * The entries are added to the adapter's own list, so later adds or removes on the caller's
	 * list do not change the grid until setData is called again.
	 */
	public void setData(ArrayList<OtherLfpApp> otherLfpApps) {
		this.mOtherLfpApps.clear();
		this.mOtherLfpApps.addAll(otherLfpApps);
		this.notifyDataSetChanged();
	}
	
	private class OnIconClickListener implements View.OnClickListener {
	
		String mPackageName = null;
		String mUrlStore = null;
		
		public OnIconClickListener(String packageName, String urlStore) {
			this.mPackageName = packageName;
			this.mUrlStore = urlStore;
	      }
		
		@Override
		public void onClick(View v) {
			// getLaunchIntentForPackage returns null when the package is not installed, and then
			// the code falls through to the store URL; if both values are null, the click does
			// nothing.
			if (null != this.mPackageName) {
				PackageManager packageManager = mContext.getPackageManager();
		    	Intent it = packageManager.getLaunchIntentForPackage(mPackageName);
		    	if (null != it ) {
		    		mContext.startActivity(it);
		    		return;
		    	}
			}
			if (null != this.mUrlStore) {
				mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
						 Uri.parse(mUrlStore)));
			}
	       }
	     
	}
}

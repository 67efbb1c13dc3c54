/*
 * Shows the index information page: a locale-specific info_index.html asset loaded in a WebView,
 * with feedback support and fixed analytics identifiers.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class IndexInfoActivity extends SecondaryActivity {
 
	private static final String ANALYTICS_CATEGORY = "Index";
	
	private static final String ANALYTICS_KEY = "IN";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen is built only after the splash step has completed; otherwise the activity
		// sets no content view.
		if (SecondScreenDataModel.getInstance().getSplashDone()) {
			setContentView(R.layout.activity_index_info);

			setTitle(R.string.kIndiceInfoTitle);
			
			FeedbackManager.getInstance().attachActivity(this);
			
			WebView webViewLeft = (WebView)findViewById(R.id.webview);
			webViewLeft.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// SystemUtils picks the asset path for the current locale, so the page language
			// follows the device.
			String assetPath = SystemUtils.getAssetPath(this, "info_index.html", SystemUtils.getLocale());
			webViewLeft.loadUrl(assetPath);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		FeedbackManager.getInstance().detachActivity(this);
		super.onDestroy();
	}
	
	@Override
	public String getAnalyticsCategory() {
		return ANALYTICS_CATEGORY;
	};
	
	@Override
	public String getAnalyticsKey() {
		return ANALYTICS_KEY;
	}

}

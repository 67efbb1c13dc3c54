/*
 * Shows one news item, picked from the data model's news list by the index extra, by filling an
 * HTML asset template and loading it into a WebView. A loading indicator shows before the load and
 * hides when the page finishes, and link taps are handed to an external ACTION_VIEW intent.
 * Without an index extra the activity finishes at once.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.data.NewsItem;
import com.raltavo.secondscreen.view.SecondaryActivity;

import java.io.IOException;
import java.io.InputStream;

public class NewsDetailActivity extends SecondaryActivity {
    private static final String ANALYTICS_CATEGORY = "HOME";
    private static final String ANALYTICS_KEY = "H";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_news);
        FeedbackManager.getInstance().attachActivity(this);

        // obtain news details
        int index = getIntent().getIntExtra(getString(R.string.ARG_NEWS_INDEX), -1);

        // The extra defaults to -1 when absent, which leads to finish instead of a page.
        if (index >= 0) {
            showLoading();

            NewsItem news = SecondScreenDataModel.getInstance().getNewsList().get(index);
            String html = parseNewsTemplate(news);
            WebView webView = (WebView) findViewById(R.id.webview);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Loads the filled template string as UTF-8 HTML with no base URL.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

            // set webview client
            webView.setWebViewClient(new PageFinishedClient());
        } else {
            // no news index selected
            finish();
        }
    }

    private class PageFinishedClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url); 
            hideLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent urintent = new  Intent(Intent.ACTION_VIEW);
            urintent.setData(Uri.parse(url));
            startActivity(urintent);            
            // Returning true stops the WebView from loading the link itself, so the news page
            // stays while the link opens in another app.
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
    }

    /**
     * Parses news html template
     */
    private String parseNewsTemplate(NewsItem news) {
        String template = null;
        try {
            AssetManager am = getAssets();
            InputStream is = am.open("news.html");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            template = new String(buffer);
            template = template.replace("${pictureLarge}", news.getPhotoLarge());
            template = template.replace("${date}", news.getDate());
            template = template.replace("${title}", news.getTitle());
            template = template.replace("${description}", news.getDescription());
            template = template.replace("${content}", news.getContent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return template;
    }

    @Override
    public String getAnalyticsCategory() {
        // Both analytics values are fixed constants for the home category.
        return ANALYTICS_CATEGORY;
    }

    @Override
    public String getAnalyticsKey() {
        return ANALYTICS_KEY;
    }

}

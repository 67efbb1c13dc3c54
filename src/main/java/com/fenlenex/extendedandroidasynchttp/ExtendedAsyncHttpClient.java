package com.fenlenex.extendedandroidasynchttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlenex.loopj.android.http.AsyncHttpClient;
import com.fenlenex.loopj.android.http.RetryHandler;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExtendedAsyncHttpClient extends AsyncHttpClient {
  public static final String VERSION_EXTENDED = "2.0.5";
  
  public ExtendedAsyncHttpClient() {
    super();
  }
  
  /**
   * Uses the standard ports, 80 for HTTP and 443 for HTTPS.
   */
  public ExtendedAsyncHttpClient(boolean fixNoHttpResponseException) {
    super(fixNoHttpResponseException, 80, 443);
  }
  
  public ExtendedAsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
    super(fixNoHttpResponseException, httpPort, httpsPort);
  }
  
  public ExtendedAsyncHttpClient(int httpPort, int httpsPort) {
    super(httpPort, httpsPort);
  }
  
  public ExtendedAsyncHttpClient(int port) {
    super(port);
  }
  
  public ExtendedAsyncHttpClient(SchemeRegistry schemeRegistry) {
    super(schemeRegistry);
  }
  
  /**
   * The cast assumes the underlying client is a DefaultHttpClient. The new handler replaces the
   * old one for every later request made with this client.
   */
  public void setRetryCount(int retryCount, int waitInterval) {
    // Using the default client of loopj's AsyncHttpClient
    DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
    client.setHttpRequestRetryHandler(new RetryHandler(retryCount, waitInterval));
  }
  
  /**
   * Returns true only when there is an active network and it reports connected. A null active
   * network gives false.
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }
}

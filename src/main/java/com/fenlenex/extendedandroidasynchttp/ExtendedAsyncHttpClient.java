/*
 * Extends the loopj AsyncHttpClient. Each constructor forwards to the matching superclass one, and
 * setRetryCount forwards to setMaxRetriesAndTimeout. Every request is built with its own child
 * HTTP context layered over the client's shared one. A static helper separately reports whether
 * the device has a connected active network.
 */
package com.fenlenex.extendedandroidasynchttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ExtendedAsyncHttpClient extends AsyncHttpClient {
  public static final String VERSION_EXTENDED = "2.0.5";
  
  public ExtendedAsyncHttpClient() {
    super();
  }
  
  public ExtendedAsyncHttpClient(boolean fixNoHttpResponseException) {
    // Uses the standard ports, 80 for HTTP and 443 for HTTPS, together with the given flag.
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
   * The new handler replaces the old one for every later request made with this client.
   */
  public void setRetryCount(int retryCount, int waitInterval) {
    // loopj's RetryHandler is package-private: this installs the same handler
    setMaxRetriesAndTimeout(retryCount, waitInterval);
  }
  
  /**
   * A BasicHttpContext built with a parent reads an attribute from the parent when it holds none
   * of its own, so the shared settings stay visible to the request while anything the request
   * writes stays in the child.
   */
  @Override
  protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
        HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
    // Each request stores its connection in its own context; the shared one would hand it to others.
    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
          responseHandler, context);
  }
  
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // getActiveNetworkInfo returns null when there is no default network, for example in airplane
    // mode, so that case gives false rather than a NullPointerException.
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }
}

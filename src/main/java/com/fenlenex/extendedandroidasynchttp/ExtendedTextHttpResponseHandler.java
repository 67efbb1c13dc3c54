package com.fenlenex.extendedandroidasynchttp;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Hands text responses to a {@link StringRequestParser} in a background task, then updates the
 * data model through the {@link DataModelUpdater} and reports the outcome through
 * {@link NotifyResponseReceived}.
 */
public class ExtendedTextHttpResponseHandler extends TextHttpResponseHandler {
  /**
   * Any of these may be null. With no parser, the raw body is handed to the updater as it is.
   */
  private StringRequestParser mStringRequestParser;
  private DataModelUpdater mUpdateModelData;
  private NotifyResponseReceived mNotifyResponseReceived;

  /**
   * Creates a new ExtendedTextHttpResponseHandler
   */
  public ExtendedTextHttpResponseHandler() {
    super();
  }

  /**
   * Creates a new ExtendedTextHttpResponseHandler
   * @param aStringRequestParser
   * @param aUpdateModelData
   * @param aNotifyResponseReceived
   */
  public ExtendedTextHttpResponseHandler(
          StringRequestParser aStringRequestParser,
          DataModelUpdater aUpdateModelData,
          NotifyResponseReceived aNotifyResponseReceived) {
    super();
    mStringRequestParser = aStringRequestParser;
    mUpdateModelData = aUpdateModelData;
    mNotifyResponseReceived = aNotifyResponseReceived;
  }

  /**
   * Sets the StringRequestParser
   * @param aStringRequestParser
   */
  public void setStringRequestParser(StringRequestParser aStringRequestParser) {
    mStringRequestParser = aStringRequestParser;
  }

  /**
   * Sets the DataModelUpdater
   * @param aUpdateModelData
   */
  public void setUpdateModelData(DataModelUpdater aUpdateModelData) {
    mUpdateModelData = aUpdateModelData;
  }

  /**
   * Sets the NotifyResponseReceived
   * @param aNotifyResponseReceived
   */
  public void setNotifyResponseReceived(NotifyResponseReceived aNotifyResponseReceived) {
    mNotifyResponseReceived = aNotifyResponseReceived;
  }

  /**
   * Called when response HTTP status is "200 OK"
   *
   * @param statusCode   the status code of the response
   * @param headers      HTTP response headers
   * @param responseBody the body of the HTTP response from the server
   */
  @TargetApi(11)
  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseBody) {
    // Reads the fields at call time. The default StringRequestParser.parse throws, which turns an
    // unhandled body into a failure.
    ParseTask task = new ParseTask(statusCode, headers, responseBody, mStringRequestParser, mUpdateModelData, mNotifyResponseReceived);
    // From Honeycomb on, execute() runs tasks one at a time. The thread pool lets this parse run
    // alongside other tasks.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      task.execute();
    } else {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Called when response HTTP status is "4XX" (eg. 401, 403, 404)
   *
   * @param statusCode   the status code of the response
   * @param headers      HTTP response headers
   * @param responseBody the body of the HTTP response from the server
   * @param error        the underlying cause of the failure
   */
  @TargetApi(11)
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
    // The error goes before the body here, to match the FailedTask constructor. No updater is
    // passed, so failures leave the model as it is.
    FailedTask task = new FailedTask(statusCode, headers, error, responseBody, mStringRequestParser, mNotifyResponseReceived);
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
      task.execute();
    } else {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
}

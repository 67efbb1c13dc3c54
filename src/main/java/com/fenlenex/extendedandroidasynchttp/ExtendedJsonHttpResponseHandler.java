package com.fenlenex.extendedandroidasynchttp;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands JSON responses to a {@link JsonRequestParser} in a background task, then updates the
 * data model through the {@link DataModelUpdater} and reports the outcome through
 * {@link NotifyResponseReceived}.
 */
public class ExtendedJsonHttpResponseHandler extends JsonHttpResponseHandler {
  /**
   * Any of these may be null. With no parser, ParseTask hands the raw response to the updater.
   * With no updater or notifier, that step is skipped.
   */
  private JsonRequestParser mJsonRequestParser;
  private DataModelUpdater mUpdateModelData;
  private NotifyResponseReceived mNotifyResponseReceived;
  
  /**
   * Creates a new ExtendedJsonHttpResponseHandler
   */
  public ExtendedJsonHttpResponseHandler() {
    super();
  }
  
  /**
   * Creates a new ExtendedJsonHttpResponseHandler
   * @param aJsonRequestParser
   * @param aUpdateModelData
   * @param aNotifyResponseReceived
   */
  public ExtendedJsonHttpResponseHandler(
      JsonRequestParser aJsonRequestParser,
      DataModelUpdater aUpdateModelData,
      NotifyResponseReceived aNotifyResponseReceived) {
    super();
    mJsonRequestParser = aJsonRequestParser;
    mUpdateModelData = aUpdateModelData;
    mNotifyResponseReceived = aNotifyResponseReceived;
  }
  
  /**
   * Sets the JsonRequestParser
   * @param aJsonRequestParser
   */
  public void setJsonRequestParser(JsonRequestParser aJsonRequestParser) {
    mJsonRequestParser = aJsonRequestParser;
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
   * Returns when response array entity was handled
   *
   * @param response Response array extracted from entity body
   */
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    parseSuccess(statusCode, headers, response);
  }

  /**
   * Returns when response object entity was handled
   *
   * @param response Response object extracted from entity body
   */
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    parseSuccess(statusCode, headers, response);
  }

  /**
   * Returns when plain text response entity was succesfuly handled
   *
   * @param responseString Plain String returned as entity body
   */
  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    // Plain text on this handler goes to JsonRequestParser.parse(String). Unless that method is
    // overridden, its default throws, and the response is reported as a failure.
    parseSuccess(statusCode, headers, responseString);
  }
  
  @TargetApi(11)
  protected void parseSuccess(int statusCode, Header[] headers, Object content) {
    // The parser, updater and notifier are read now. Calling a setter later does not change how
    // this response is handled.
    ParseTask task = new ParseTask(statusCode, headers, content, mJsonRequestParser, mUpdateModelData, mNotifyResponseReceived);
    // From Honeycomb on, execute() runs all AsyncTasks one after another on one thread. The thread
    // pool keeps a slow parse from holding up other tasks. @TargetApi only silences lint, because
    // this check guards the call.
    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      task.execute();
    } else {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
  
  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    parseFailed(statusCode, headers, throwable, errorResponse);
  }
  
  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    parseFailed(statusCode, headers, throwable, errorResponse);
  }
  
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    // The base class passes the text before the throwable. parseFailed takes the throwable first,
    // so the order is swapped here.
    parseFailed(statusCode, headers, throwable, responseString);
  }
  
  @TargetApi(11)
  protected void parseFailed(int statusCode, Header[] headers, Throwable throwable, Object errorResponse) {
    // No updater is passed, so a failed request never changes the data model.
    FailedTask task = new FailedTask(statusCode, headers, throwable, errorResponse, mJsonRequestParser, mNotifyResponseReceived);
    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      task.execute();
    } else {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
  
  /**
   * Returns the JsonRequestParser
   * @return
   */
  public JsonRequestParser getJsonRequestParser() {
    return mJsonRequestParser;
  }
  
  /**
   * Returns the DataModelUpdater
   * @return
   */
  public DataModelUpdater getUpdateModelData() {
    return mUpdateModelData;
  }
  
  /**
   * Returns the NotifyResponseReceived
   * @return
   */
  public NotifyResponseReceived getNotifyResponseReceived() {
    return mNotifyResponseReceived;
  }
}

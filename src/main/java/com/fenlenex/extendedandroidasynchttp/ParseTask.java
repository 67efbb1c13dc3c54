/*
 * Runs a parser's parse method for a successful response on a background thread. Then, on the UI
 * thread, it hands the result to DataModelUpdater and reports to NotifyResponseReceived. A parse
 * error and an updater error both become a failure notification, and the update runs only when
 * parsing succeeded.
 */
package com.fenlenex.extendedandroidasynchttp;

import android.os.AsyncTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class ParseTask extends AsyncTask<Void, Void, Object> {
  private final int mStatusCode;
  private final Header[] mHeaders;
  private final Object mContent;
  private final RequestParser mParser;
  private final DataModelUpdater mUpdater;
  private final NotifyResponseReceived mNotify;
  /**
   * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so a
   * non-null value marks a failed parse.
   */
  private Throwable mThrowable;

  ParseTask(
      int statusCode,
      Header[] headers,
      Object content,
      RequestParser parser,
      DataModelUpdater updater,
      NotifyResponseReceived notify) {
    mStatusCode = statusCode;
    mHeaders = headers;
    mContent = content;
    mParser = parser;
    mUpdater = updater;
    mNotify = notify;
  }

  @Override
  protected Object doInBackground(Void... params) {
    Object parsedData = null;
    try {
      // With no parser, parsedData stays null and no throwable is set, so onPostExecute gives the
      // updater the raw mContent and reports success.
      if (mParser != null) {
        if (mParser instanceof JsonRequestParser) {
          if (mContent instanceof JSONObject) {
            parsedData =
                    ((JsonRequestParser) mParser).parse(mStatusCode, mHeaders, (JSONObject) mContent);
          } else if (mContent instanceof JSONArray) {
            parsedData =
                    ((JsonRequestParser) mParser).parse(mStatusCode, mHeaders, (JSONArray) mContent);
          } else if (mContent instanceof String) {
            parsedData =
                    ((JsonRequestParser) mParser).parse(mStatusCode, mHeaders, (String) mContent);
          } else {
            // Content of an unhandled type, such as null, is recorded as a failure instead of
            // being passed to the updater.
            throw new UnexpectedFormatException();
          }
        } else if (mParser instanceof StringRequestParser) {
          if (mContent instanceof String) {
            parsedData =
                    ((StringRequestParser) mParser).parse(mStatusCode, mHeaders, (String) mContent);
          } else {
            throw new UnexpectedFormatException();
          }
        }
      }
    } catch (Exception e) {
      mThrowable = e;
    }

    return parsedData;
  }

  @Override
  protected void onPostExecute(Object parsedData) {
    if (mThrowable != null) {
      checkAndNotify(false, mThrowable, null);
    } else {
      try {
        if (mUpdater != null) {
          // fall back to the raw response content when the parser returned nothing
          if (parsedData != null) {
            mUpdater.update(parsedData);
          } else {
            mUpdater.update(mContent);
          }
        }
        // The success notification carries null parsedData; the parsed result goes only to the
        // updater.
        checkAndNotify(true, null, null);
      } catch (Exception e) {
        // An exception from update turns the outcome into a failure that carries that exception.
        checkAndNotify(false, e, null);
      }
    }
  }

  private void checkAndNotify(boolean success, Throwable throwable, Object parsedData) {
    if (mNotify != null) {
      mNotify.responseReceived(success, throwable, parsedData);
    }
  }
}

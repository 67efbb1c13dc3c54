/*
 * Runs a parser's failed method for an error response on a background thread, then reports failure
 * to NotifyResponseReceived on the UI thread with the request's throwable and whatever the parser
 * returned. Both response handlers build one of these for each failed response and start it. The
 * overload is picked from the parser's class and the content's runtime type.
 */
package com.fenlenex.extendedandroidasynchttp;

import android.os.AsyncTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FailedTask extends AsyncTask<Void, Void, Object> {
  private final int mStatusCode;
  private final Header[] mHeaders;
  private final Throwable mThrowable;
  private final Object mContent;
  private final RequestParser mParser;
  private final NotifyResponseReceived mNotify;

  FailedTask(
      int statusCode,
      Header[] headers,
      Throwable throwable,
      Object content,
      RequestParser parser,
      NotifyResponseReceived notify) {
    mStatusCode = statusCode;
    mHeaders = headers;
    mThrowable = throwable;
    mContent = content;
    mParser = parser;
    mNotify = notify;
  }

  @Override
  protected Object doInBackground(Void... params) {
    // Stays null when there is no parser, or when no branch matches (null content, or a JSONArray
    // given to a StringRequestParser). It also stays null when the parser throws, as the base
    // JsonRequestParser and StringRequestParser failed methods do.
    Object parsedData = null;
    try {
      if (mParser != null) {
        if (mParser instanceof JsonRequestParser) {
          if (mContent instanceof JSONObject) {
            parsedData =
                    ((JsonRequestParser) mParser)
                            .failed(mStatusCode, mHeaders, mThrowable, (JSONObject) mContent);
          } else if (mContent instanceof JSONArray) {
            parsedData =
                    ((JsonRequestParser) mParser)
                            .failed(mStatusCode, mHeaders, mThrowable, (JSONArray) mContent);
          } else if (mContent instanceof String) {
            parsedData =
                    ((JsonRequestParser) mParser)
                            .failed(mStatusCode, mHeaders, mThrowable, (String) mContent);
          }
        } else if (mParser instanceof StringRequestParser) {
          if (mContent instanceof String) {
            parsedData =
                    ((StringRequestParser) mParser)
                            .failed(mStatusCode, mHeaders, mThrowable, (String) mContent);
          }
        }
      }
    } catch (Exception e) {
		}

    return parsedData;
  }

  @Override
  protected void onPostExecute(Object parsedData) {
    if (mNotify != null) {
      // success is false on every path, and the throwable is the request's error, never one raised
      // by parsing.
      mNotify.responseReceived(false, mThrowable, parsedData);
    }
  }
}

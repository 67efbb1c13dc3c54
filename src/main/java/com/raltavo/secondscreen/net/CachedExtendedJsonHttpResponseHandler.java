/*
 * Takes another handler's parser, model-update and notify parts and adds ETag caching around the
 * success path. Every onSuccess, and every onFailure with status 304, goes to handleOnSuccess.
 * There, a 200 reply that carries an ETag header is written to HttpCache under the request URL. A
 * 304 reply that carries one is replaced by the cached body, read as a JSON object or else as an
 * array, and passed on as status 200. Headers set through setHaders are read back by the client,
 * which sends If-None-Match before the request starts.
 */
package com.raltavo.secondscreen.net;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenlenex.extendedandroidasynchttp.ExtendedJsonHttpResponseHandler;
import com.fenlenex.extendedandroidasynchttp.UnexpectedFormatException;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CachedExtendedJsonHttpResponseHandler extends ExtendedJsonHttpResponseHandler {
    private static final int STATUS_CODE_NOT_MODIFIED = 304;
    private static final String HEADER_ETAG = "ETag";
    private static final String DEBUG_TAG = CachedExtendedJsonHttpResponseHandler.class
            .getSimpleName();
    private final Context mContext;
    private final String mUrl;
    private Header[] mHeaders;

    /**
     * Only these three parts are taken from responseHandler; the object itself is not stored.
     */
    public CachedExtendedJsonHttpResponseHandler(
            Context context, String url, ExtendedJsonHttpResponseHandler responseHandler) {
        super(
                responseHandler.getJsonRequestParser(),
                responseHandler.getUpdateModelData(),
                responseHandler.getNotifyResponseReceived());
        this.mContext = context;
        this.mUrl = url;
    }

    public Header[] getHeaders() {
        return mHeaders;
    }
    /**
     * Stores the text form keyed by mUrl and tagged with ETag, so a JSONObject {"a":1} is stored
     * as the string {"a":1}. Any other type, null included, raises UnexpectedFormatException
     * before the cache is touched.
     */
    private void cacheContent(Object content, String ETag) throws IOException {
        String stringContent = null;
        if (content instanceof JSONObject)
            stringContent = ((JSONObject)content).toString();
        else if (content instanceof JSONArray)
            stringContent = ((JSONArray)content).toString();
        else if (content instanceof String)
            stringContent = ((String)content).toString();
        else
            throw new UnexpectedFormatException();

        if (stringContent != null) {
            HttpCache.getInstance(mContext).setItem(mUrl, ETag, stringContent);
            Log.i(DEBUG_TAG, "SUCCESS: cacheContent");
        } else {
            Log.e(DEBUG_TAG, "ERROR: cacheContent.stringContent = null");
        }
    }

    /**
     * Returns null when the stored text does not parse as a JSON object, for example a cached
     * array. The caller then tries it as a JSON array before falling back to the received content.
     */
    private JSONObject getCachedContent(String url) {
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(HttpCache.getInstance(mContext).getItemData(url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Works like getCachedContent but for arrays, returning null when the stored text is not a
     * JSON array.
     */
    private JSONArray getCachedArrayContent(String url) {
        JSONArray jsonResult = null;
        try {
            jsonResult = new JSONArray(HttpCache.getInstance(mContext).getItemData(url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    private void handleOnSuccess(int statusCode, Header[] headers, @Nullable Object content) {
        Log.i(DEBUG_TAG, "[" + mUrl + "] handleOnSuccess.statusCode = " + statusCode);
        Header ETagHeader = null;
        boolean found = false;
        // Takes the first header named "ETag", in any case as header names are (a server may send
        // "Etag"). headers must not be null.
        for (int i=0; i<headers.length && !found; i++) {
            Header h = headers[i];
            if (h.getName().equalsIgnoreCase(HEADER_ETAG)) {
                found = true;
                ETagHeader = h;
            }
        }
        // This is set only on the 304 path. On 200 the received content is cached and then passed
        // to parseSuccess itself.
        Object cachedContent = null;
        if (ETagHeader != null) {
            String ETag = ETagHeader.getValue();
            if (statusCode == 200) {
                Log.i(DEBUG_TAG, "[" + mUrl + "] set data to cache (" + ETag + "," + content + ")");
                // A failed cache write is logged and swallowed, so the caller still gets the fresh
                // content.
                try {
                    cacheContent(content, ETag);
                    Log.i(DEBUG_TAG, "[" + mUrl + "] set data to cache success");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(DEBUG_TAG, "[" + mUrl + "] set data to cache failure");
                }
            } else if (statusCode == STATUS_CODE_NOT_MODIFIED) {
                //Use cached content instead
                statusCode = 200;
                // A cached "[1,2]" fails to parse as an object, so this returns null and the text
                // is read again as an array.
                cachedContent = getCachedContent(mUrl);
                if (cachedContent == null)
                    cachedContent = getCachedArrayContent(mUrl);
                Log.i(DEBUG_TAG, "[" + mUrl + "] returning data from cache (" + ETag + ","+ cachedContent + ")");
            }
        }
        // The cached body comes first, then the received content, then an empty string. A 304
        // without an ETag header therefore reaches parseSuccess with status 304 and "".
        if (cachedContent != null) {
            super.parseSuccess(statusCode, headers, cachedContent);
        } else if (content != null)
            super.parseSuccess(statusCode, headers, content);
        else {
            Log.e(DEBUG_TAG, "handleOnSuccess received a null content");
            super.parseSuccess(statusCode, headers, "");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray content) {
        handleOnSuccess(statusCode, headers, content);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject content) {
        handleOnSuccess(statusCode, headers, content);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        handleOnSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A 304 arriving here is sent on with null content so that handleOnSuccess can load the
        // cached body. Other statuses take the normal failure path.
        if (statusCode == STATUS_CODE_NOT_MODIFIED) {
            //Use cached content instead
            handleOnSuccess(statusCode, headers, null);
        } else
            super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // Reroutes a 304 the same way as the JSONObject variant.
        if (statusCode == STATUS_CODE_NOT_MODIFIED) {
            //Use cached content instead
            handleOnSuccess(statusCode, headers, null);
        } else
            super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Reroutes a 304 the same way as the JSONObject variant.
        if (statusCode == STATUS_CODE_NOT_MODIFIED) {
            //Use cached content instead
            handleOnSuccess(statusCode, headers, null);
        } else
            super.onFailure(statusCode, headers, responseString, throwable);
    }

    /**
     * getCacheHandler calls this only when an ETag is cached, otherwise mHeaders stays null and no
     * conditional header is sent.
     */
    public void setHaders(Header[] headers) {
        this.mHeaders = headers;
    }
}

/*
 * Sends GET requests that revalidate cached JSON. Before each request it asks HttpCache for the
 * ETag stored for the URL, and if there is one it adds an If-None-Match header carrying that ETag.
 * The request goes out with a CachedExtendedJsonHttpResponseHandler that wraps the caller's
 * handler and serves the cached body on a 304 reply. The handler both builds the headers and
 * receives the response, so getCacheHandler must run before super.get.
 */
package com.raltavo.secondscreen.net;

import android.content.Context;
import android.util.Log;

import com.fenlenex.extendedandroidasynchttp.ExtendedAsyncHttpClient;
import com.fenlenex.extendedandroidasynchttp.ExtendedJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;

public class CachedExtendedAsyncHttpClient extends ExtendedAsyncHttpClient {
    private static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    private static final String DEBUG_TAG = CachedExtendedAsyncHttpClient.class
            .getSimpleName();

    public CachedExtendedAsyncHttpClient(boolean fixNoHttpResponseException) {
        super(fixNoHttpResponseException, 80, 443);
    }

    public RequestHandle get(Context context, String url,
            ExtendedJsonHttpResponseHandler responseHandler) {
        // Caller headers are always null here, so when an ETag is cached the If-None-Match header
        // is the only header sent.
        CachedExtendedJsonHttpResponseHandler cacheHandler = getCacheHandler(context, url, null, responseHandler);
        // This is null when no ETag is cached, so the request goes out without a condition and a
        // 200 reply with an ETag fills the cache.
        Header[] headers = cacheHandler.getHeaders();
        return super.get(context, url, headers, null, cacheHandler);
    }


    protected CachedExtendedJsonHttpResponseHandler getCacheHandler(Context context,
                                                                    String url, Header[] headers,
                                                                     ExtendedJsonHttpResponseHandler responseHandler) {
        String eTag = HttpCache.getInstance(context).getItemEtagFromUrl(url);
        Log.i(DEBUG_TAG, "getCacheHandler.url = " + url);
        Log.i(DEBUG_TAG, "getCacheHandler.ETag = " + eTag);


        CachedExtendedJsonHttpResponseHandler handler = new CachedExtendedJsonHttpResponseHandler(context, url, responseHandler);
        if (eTag != null) {
            Header[] newHeaders;
            if (headers == null) {
                newHeaders = new Header[1];
            } else {
                // Caller headers keep their order and the ETag header takes the extra last slot.
                // With two caller headers the array has three entries and the ETag sits at index
                // 2.
                newHeaders = new Header[headers.length + 1];
                for (int i = 0; i < headers.length; i++)
                    newHeaders[i] = headers[i];
            }
            newHeaders[newHeaders.length-1] = new ETagHeader(eTag);
            handler.setHaders(newHeaders);
        }
        return handler;

    }

    /**
     * A fixed If-None-Match header. getElements returns an empty array, so code that parses the
     * value into elements finds none.
     */
    private class ETagHeader implements Header {
        private final String mETag;

        public ETagHeader(String ETag) {
            mETag = ETag;
        }
        @Override
        public String getName() {
            return HEADER_IF_NONE_MATCH;
        }

        @Override
        public String getValue() {
            return mETag;
        }

        @Override
        public HeaderElement[] getElements() throws ParseException {
            return new HeaderElement[]{};
        }
    }
}

/*
 * Reads a channel lookup response. When success is 1 it returns a Bundle with channel_id and
 * territory_id, which is left empty when data is null or absent. Otherwise failed maps the error
 * field, and error 2 becomes TokenExpiredException while anything else becomes
 * PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.os.Bundle;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.utils.TokenExpiredException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses channel response. Returns channel and territory ids in a {@link Bundle}.
 */
public class GetChannelParser extends JsonObjectRequestParserTimeUpdate {

    @Override
    public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
        try {
            int success = response.getInt("success");

            if (success == 1) {
                Bundle bundle = new Bundle();

                // isNull is true for both an absent key and JSON null, so callers must check the
                // Bundle for the keys.
                if (!response.isNull("data")) {
                    JSONObject data = response.getJSONObject("data");
                    bundle.putLong("channel_id", data.getLong("channel_id"));
                    bundle.putLong("territory_id", data.getLong("territory_id"));
                }

                return bundle;
            } else {

                // failed turns error 2 into 999; a missing or non-numeric error yields null and
                // thus PlatformErrorException.
                Integer errorCode = (Integer) failed(statusCode, headers, null, response);
                if (errorCode != null && errorCode == 999) {
                    throw new TokenExpiredException();
                } else {
                    throw new PlatformErrorException();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            PlatformErrorException exception = new PlatformErrorException();
            exception.initCause(e);
            throw exception;
        }
    }
    
    @Override
    public Object failed(int statusCode, Header[] headers, Throwable error,
    		JSONObject json) {
    	Integer errorCode;
    	try {
    		// getInt also accepts a numeric string such as "2"; anything non-numeric throws
    		// JSONException and gives null.
    		errorCode = json.getInt("error");
    		if (errorCode == 2)
    			errorCode = 999;
    	} catch (JSONException e) {
    		errorCode = null;
    	} catch (NumberFormatException e) {
    		errorCode = null;
    	} 
    	return errorCode;
    }
}

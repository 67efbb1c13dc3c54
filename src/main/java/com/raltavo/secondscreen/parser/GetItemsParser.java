/*
 * Finds, in the items response, the entry whose google_play_id equals
 * SettingsManager.FULL_SEASON_STORE_ID and turns it into a StoreItem. On a failure response it
 * returns the Integer from failed instead of throwing, with error 2 mapped to 999. Callers can
 * therefore get a StoreItem, an Integer or null.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.SettingsManager;
import com.raltavo.secondscreen.data.StoreItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses items response and returns the full season store item.
 */
public class GetItemsParser extends JsonObjectRequestParserTimeUpdate {

    /**
     * SimpleDateFormat keeps mutable state, so one parser instance should not parse on two threads
     * at once.
     */
    private final SimpleDateFormat mFormat;

    public GetItemsParser() {
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    @Override
    public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
        // Stays null when no entry matches, and success=1 then returns null.
        Object item = null;
        try {
            int success = response.getInt("success");
            if (success == 1) {
                JSONArray itemsArray = response.getJSONArray("data");
                JSONObject currentObject;
                for (int i = 0; i < itemsArray.length(); i++) {
                    currentObject = itemsArray.getJSONObject(i);
                    // Only the first match is used, and every entry checked before it must have a
                    // google_play_id string, or JSONException is thrown.
                    if (currentObject.getString("google_play_id").equals(SettingsManager.FULL_SEASON_STORE_ID)) {
                        item = parseStoreItem(currentObject);
                        break;
                    }
                }
            } else {
                // The error code is returned to the caller, not thrown.
                item = failed(statusCode, headers, null, response);
            }
            return item;

        } catch (JSONException e) {
            e.printStackTrace();
            PlatformErrorException exception = new PlatformErrorException();
            exception.initCause(e);
            throw exception;
        } catch (ParseException e) {
            e.printStackTrace();
            PlatformErrorException exception = new PlatformErrorException();
            exception.initCause(e);
            throw exception;
        }

    }

    private StoreItem parseStoreItem(JSONObject jsonObject) throws JSONException, ParseException {
        StoreItem item = new StoreItem();

        item.setPurchased(jsonObject.getInt("purchased") != 0);
        // The dates carry no zone, so a value like "2014-08-01 00:00:00" is read in the device's
        // default time zone.
        item.setPurchasePeriodStart(mFormat.parse(jsonObject.getString("purchase_period_start")));
        item.setPurchasePeriodEnd(mFormat.parse(jsonObject.getString("purchase_period_end")));
        item.setItemId(jsonObject.getInt("item_id"));
        item.setName(jsonObject.getString("name"));
        item.setAvailable(jsonObject.getInt("available") != 0);
        item.setGooglePlayId(jsonObject.getString("google_play_id"));

        return item;
    }

    @Override
    public Object failed(int statusCode, Header[] headers, Throwable error,
                         JSONObject json) {
        Integer errorCode;
        try {
            // Integer.decode reads the error string, so "2" becomes 999, and a missing or
            // non-numeric error returns null.
            errorCode = Integer.decode(json.getString("error"));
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

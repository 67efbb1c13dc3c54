/*
 * Turns the "data" array of a response into a list of OtherLfpApp, each with its id, name, icon,
 * season id and a list of per-platform URLs from its "urls" array. A response whose "success" is 0
 * or whose "data" is null yields an empty list instead of an error. Malformed JSON inside a
 * successful response raises PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.content.Context;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.OtherLfpApp;
import com.raltavo.secondscreen.data.OtherLfpAppUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLfpAppsParser extends JsonObjectRequestParserTimeUpdate {

    private final Context mContext;
    
    public OtherLfpAppsParser(Context context) {
    	mContext = context;
	}
    
	@Override
	public Object parseResponse(int code, Header[] responseHeaders, JSONObject response) {
		boolean success;
		List<OtherLfpApp> otherLfpApps = new ArrayList<OtherLfpApp>();
		try {
			// The error code of a failed response must itself be present. A missing "error" key
			// makes getInt throw JSONException, so that case ends in PlatformErrorException
			// instead of an empty list.
			success = (response.getInt("success") != 0 && !response.isNull("data"));
			if (!success) {
				throw new OtherLfpAppsParserException(response.getInt("error"));
			}

			JSONArray apps = response.getJSONArray("data");
			OtherLfpApp otherLfpApp;
			JSONObject app;

			for (int i = 0, len = apps.length(); i < len; i++) {
				otherLfpApp = new OtherLfpApp();

				app = (JSONObject) apps.get(i);

				otherLfpApp.setAppId(app.getInt("app_id"));
				otherLfpApp.setName(app.getString("name"));
				otherLfpApp.setIcon(app.getString("icon"));
				otherLfpApp.setSeasonId(app.getInt("season_id"));

				ArrayList<OtherLfpAppUrl> otherLfpAppUrls = new ArrayList<OtherLfpAppUrl>();
				JSONArray urls = app.getJSONArray("urls");
				OtherLfpAppUrl otherLfpAppUrl;
				JSONObject url;

				for (int j = 0, len2 = urls.length(); j < len2; j++) {
					otherLfpAppUrl = new OtherLfpAppUrl();
					url = urls.getJSONObject(j);
					otherLfpAppUrl.setPlatform(url.getString("platform"));
					otherLfpAppUrl.setUrlScheme(url.getString("url_scheme"));
					otherLfpAppUrl.setUrlStore(url.getString("url_store"));

					otherLfpAppUrls.add(otherLfpAppUrl);
				}

				otherLfpApp.setUrls(otherLfpAppUrls);
				otherLfpApps.add(otherLfpApp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		} catch (OtherLfpAppsParserException e) {
			// The exception only carries the server error code out of the try block. It is printed
			// and dropped, and the method falls through to return the still empty list.
			e.printStackTrace();
		}
		return otherLfpApps;
	}

	private class OtherLfpAppsParserException extends RuntimeException {

		private static final long serialVersionUID = -8541734150974418114L;
		int mErrorCode = 0;

		public OtherLfpAppsParserException(int errorCode) {
			mErrorCode = errorCode;
		}

		public int getErrorCode() {
			return mErrorCode;
		}
	}
}

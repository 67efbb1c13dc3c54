/*
 * Turns the "data.ads" object of a server response into an Ads value. Plain string fields are
 * copied across, the billboard and virtual-field arrays are handed element by element to
 * ParserHelpers, and the stats array is copied as strings. Every key is read with a throwing
 * getter, so one missing or mistyped field aborts the whole parse. That failure surfaces as a
 * PlatformErrorException carrying the JSONException as its cause.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.Billboard;
import com.raltavo.secondscreen.data.VirtualField;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			Ads ads = new Ads();
			
			JSONObject dataJSON = response.getJSONObject("data");
			
			JSONObject adsJSON = dataJSON.getJSONObject("ads");
			ads.setBeautyCam(adsJSON.getString("beauty_cam"));
			
			ArrayList<Billboard> billBoards = new ArrayList<Billboard>();
			JSONArray billboardsJson = adsJSON.getJSONArray("billboards");
			// Array order is kept, so the billboards list matches the server's order; an empty
			// array yields an empty list rather than null.
			for (int i = 0; i < billboardsJson.length(); i++) {
				Billboard billboard = ParserHelpers.parseBillboard(billboardsJson.getJSONObject(i));
				billBoards.add(billboard);
			}
			ads.setBillboards(billBoards);
			
			ads.setBug(adsJSON.getString("bug"));
			ads.setCentralBillboard(adsJSON.getString("central_billboard"));
			
			// The three screen-board slots come from a nested object, and all of right, central
			// and left must be present.
			JSONObject screenBoardsJson = adsJSON.getJSONObject("screen_boards");
			ads.setScreenBoardRight(screenBoardsJson.getString("right"));
			ads.setScreenBoardCentral(screenBoardsJson.getString("central"));
			ads.setScreenBoardLeft(screenBoardsJson.getString("left"));
			
			ads.setSplash(adsJSON.getString("splash"));
			
			ArrayList<String> stats = new ArrayList<String>();
			JSONArray statsJson = adsJSON.getJSONArray("stats");
			for (int i = 0; i < statsJson.length(); i++) {
				stats.add(statsJson.getString(i));
			}
			ads.setStats(stats);
			
			ArrayList<VirtualField> virtualFields = new ArrayList<VirtualField>();
			JSONArray virtualFieldJson = adsJSON.getJSONArray("virtual_field");
			for (int i = 0; i < virtualFieldJson.length(); i++) {
				VirtualField virtualField = ParserHelpers.parseVirtualField(virtualFieldJson.getJSONObject(i));
				virtualFields.add(virtualField);
			}
			ads.setVirtualField(virtualFields);
			
			return ads;
		} catch (JSONException e) {
			// Wrapping keeps the original parse failure reachable through getCause(), while
			// callers only need to handle the platform exception type.
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}

}

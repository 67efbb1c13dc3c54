/*
 * Flattens a response of games, each with its own radio streams, into one list of Radio objects.
 * For each game entry it parses the game date, adjusts it through DateHelper using the Context,
 * and reads the game id. Each stream under that game becomes a Radio with its icons, its
 * per-platform URLs, the game id and the adjusted date. A success flag of 0 or a null "data"
 * yields an empty list, while malformed JSON becomes a PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.content.Context;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.utils.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadiosListParser extends JsonObjectRequestParserTimeUpdate {

	/**
	 * Held only to pass to DateHelper.computeTime when converting each game date.
	 */
	private final Context mContext;

	public RadiosListParser(Context context) {
		mContext = context;
	}

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {

		List<Radio> listResult = new ArrayList<Radio>();

		try {
			// Both conditions must hold, so success 1 with "data": null still counts as failure.
			boolean success = response.getInt("success") != 0
					&& !response.isNull("data");
			if (!success) {
				// This exception is caught further down in this same method, so the server error
				// code is only printed and the empty list is returned. Reading "error" can itself
				// throw a JSONException when the key is absent, which ends in
				// PlatformErrorException instead.
				throw this.new RadioListParserException(
						response.getInt("error"));
			}

			JSONArray streamsByGame = response.getJSONArray("data");

			final int len = streamsByGame.length();
			for (int i = 0; i < len; i++) {

				JSONObject gameStreamsObject = (JSONObject) streamsByGame.get(i);

				JSONArray streamsList = gameStreamsObject
						.getJSONArray("radio_streams");

				Date streamDate = DateHelper.getServerDateFromString(gameStreamsObject.getString("game_date"));
				Date configuredStreamDate = DateHelper.computeTime(mContext, streamDate);
				
				// These values must be present as integers, because getInt throws otherwise and a
				// missing one aborts the whole parse.
				int competitionId = gameStreamsObject.getInt("competition_id");
				int seasonId = gameStreamsObject.getInt("season_id");
				int matchDay = gameStreamsObject.getInt("matchday");

				int gameId = gameStreamsObject.getInt("game_id");
				
				int streamsCount = streamsList.length();
				for (int j = 0; j < streamsCount; j++) {

					JSONObject radioObject = streamsList.getJSONObject(j);

					int id = radioObject.getInt("radiostream_id");
					String language = radioObject.getString("language");
					String station = radioObject.getString("station_name");
					String program = radioObject.getString("program_name");

					int preRollMinutes = radioObject.getInt("pre_roll_minutes");
					int postRollMinutes = radioObject.getInt("post_roll_minutes");

					JSONObject icons = radioObject.getJSONObject("icons");
					String iconMenu = icons.getString("icon_menu");
					String iconVa = icons.getString("icon_va");
					String iconPlayer = icons.getString("icon_player");

					JSONArray urls = radioObject.getJSONArray("urls");

					ArrayList<Radio.RadioURL> radioUrls = new ArrayList<Radio.RadioURL>();

					int urlsCount = urls.length();
					// Each URL entry pairs a platform string with its URL and a suggested delay;
					// an empty "urls" array gives a Radio with no URLs.
					for (int k = 0; k < urlsCount; k++) {

						JSONObject urlObject = urls.getJSONObject(k);

						String platform = urlObject.getString("platform");
						String url = urlObject.getString("url");
						int suggDelay = urlObject.getInt("suggested_delay");

						Radio.RadioURL radioUrl = new Radio.RadioURL(platform, url,
								suggDelay);
						
						radioUrls.add(radioUrl);
					}

					Radio radio = new Radio(id, language, station, program,
							preRollMinutes, postRollMinutes, radioUrls,
							iconMenu, iconVa, iconPlayer, gameId);
					// Every radio of the same game gets the same adjusted date. It is set after
					// construction because the constructor does not take it.
					radio.setStreamDate(configuredStreamDate);
					listResult.add(radio);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException platformErrorException = new PlatformErrorException();
			platformErrorException.initCause(e);
			throw platformErrorException;
		} catch (RadioListParserException e) {
			e.printStackTrace();
		}

		return listResult;
	}

	/**
	 * Carries the server's numeric error code from the failed-response check to the catch block in
	 * parseResponse.
	 */
	private class RadioListParserException extends RuntimeException {

		private static final long serialVersionUID = -8541734150974418103L;
		
		int mErrorCode = 0;

		public RadioListParserException(int errorCode) {
			this.mErrorCode = errorCode;
		}

		public int getErrorCode() {
			return mErrorCode;
		}

	}
}

/*
 * Builds a TeamSquad from a squad response, taking the team id from "soccer_document", each
 * "players_data" entry parsed by ParserHelpers, and the venue name. Players are stored twice: in a
 * SparseArray keyed by player id for lookup, and in a list in response order. When the document
 * has no "team_id", the method returns null instead of a squad.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.PlayerSquad;
import com.raltavo.secondscreen.data.TeamSquad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSquadParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {

		try {

			JSONObject document = response.getJSONObject("soccer_document");

			TeamSquad teamSquad = null;
			
			if (document != null && document.has("team_id")) {
				
				final int teamId = document.getInt("team_id");
				
				JSONArray playersJson = response.getJSONArray("players_data");

				SparseArray<PlayerSquad> playerSquadArray = new SparseArray<PlayerSquad>();
				List<PlayerSquad> playerSquadList = new ArrayList<PlayerSquad>();
				
				for(int i=0;i<playersJson.length();i++){
					
					JSONObject playerJson = playersJson.getJSONObject(i);
					PlayerSquad playerSquad = ParserHelpers.parsePlayerSquad(playerJson);
					// append is cheapest when ids arrive in increasing order and otherwise falls
					// back to a normal put. With duplicate ids, the indexed view keeps the later
					// player while the list keeps both.
					playerSquadArray.append(playerSquad.getId(), playerSquad);
					playerSquadList.add(playerSquad);
				}
				
				// "venue" and its "name" are required, and missing either fails the whole parse
				// with PlatformErrorException.
				JSONObject venueJson = response.getJSONObject("venue");
				String venueName = null;
				if(venueJson != null){
					venueName = venueJson.getString("name");
				}
				
				teamSquad = new TeamSquad(teamId, venueName);
				teamSquad.setPlayerSquadIndexed(playerSquadArray);
				teamSquad.setPlayerSquadList(playerSquadList);
			}
			return teamSquad;

		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}

}

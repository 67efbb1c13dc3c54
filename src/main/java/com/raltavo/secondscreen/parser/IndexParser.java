/*
 * Turns the "players" array of a server response into an ArrayList of IndexPlayer, one entry per
 * array element in array order. The base class parse has already passed on the Date header before
 * this runs. Each player is filled field by field from its JSON object, and the nested "name" and
 * "categories" objects are flattened into the same IndexPlayer. A key that is absent or JSON null
 * is skipped, so its setter is never called and the player keeps the value it was created with.
 * Any JSONException aborts the whole list and is rethrown as a PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.IndexPlayer;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int code, Header[] responseHeaders,
			JSONObject response) {
		try {
			ArrayList<IndexPlayer> indexPlayers = new ArrayList<IndexPlayer>();
			// A response without a "players" array throws here and returns nothing, while an empty
			// array gives an empty list.
			JSONArray indexPlayersJson = response.getJSONArray("players");
			for (int i = 0; i < indexPlayersJson.length(); i++) {
				IndexPlayer indexPlayer = new IndexPlayer();
				JSONObject indexPlayerJson = indexPlayersJson.getJSONObject(i);
				// isNull is true both for a missing key and for an explicit JSON null. So each
				// guarded read below can only fail when the value is present but of the wrong
				// type: for example, "previous_pos": "n/a" makes getLong throw, and the whole
				// parse fails.
				if (!indexPlayerJson.isNull("previous_pos")) {
					indexPlayer.setPreviousPos(indexPlayerJson
							.getLong("previous_pos"));
				}
				if (!indexPlayerJson.isNull("played_games")) {
					indexPlayer.setPlayedGames(indexPlayerJson
							.getLong("played_games"));
				}
				if (!indexPlayerJson.isNull("id")) {
					indexPlayer.setId(indexPlayerJson.getLong("id"));
				}
				if (!indexPlayerJson.isNull("shirt_number")) {
					indexPlayer.setShirtNumber(indexPlayerJson
							.getLong("shirt_number"));
				}
				if (!indexPlayerJson.isNull("first")) {
					indexPlayer.setFirst(indexPlayerJson.getString("first"));
				}
				if (!indexPlayerJson.isNull("last")) {
					indexPlayer.setLast(indexPlayerJson.getString("last"));
				}
				if (!indexPlayerJson.isNull("known")) {
					indexPlayer.setKnown(indexPlayerJson.getString("known"));
				}
				if (!indexPlayerJson.isNull("general_position")) {
					indexPlayer.setGeneralPosition(indexPlayerJson
							.getString("general_position"));
				}
				if (!indexPlayerJson.isNull("detailed_position")) {
					indexPlayer.setDetailedPosition(indexPlayerJson
							.getLong("detailed_position"));
				}
				if (!indexPlayerJson.isNull("position_side")) {
					indexPlayer.setPositionSide(indexPlayerJson
							.getLong("position_side"));
				}
				if (!indexPlayerJson.isNull("photo")) {
					indexPlayer.setPhoto(indexPlayerJson.getString("photo"));
				}
				if (!indexPlayerJson.isNull("team_id")) {
					indexPlayer.setTeamId(indexPlayerJson.getLong("team_id"));
				}
				// The "name" object holds the team's short name and abbreviation. It stays null
				// when absent, so both team-name setters are skipped.
				JSONObject indexPlayerTeamName = null;
				if (!indexPlayerJson.isNull("name")) {
					indexPlayerTeamName = indexPlayerJson.getJSONObject("name");
				}
				if (indexPlayerTeamName != null) {
					if (!indexPlayerTeamName.isNull("short")) {
						indexPlayer.setTeamNameShort(indexPlayerTeamName
								.getString("short"));
					}
					if (!indexPlayerTeamName.isNull("abr")) {
						indexPlayer.setTeamNameAbr(indexPlayerTeamName
								.getString("abr"));
					}
				}
				if (!indexPlayerJson.isNull("minutes")) {
					indexPlayer.setMinutes(indexPlayerJson.getLong("minutes"));
				}
				if (!indexPlayerJson.isNull("index_pos")) {
					indexPlayer
							.setIndexPos(indexPlayerJson.getLong("index_pos"));
				}
				JSONObject categories = null;
				if (!indexPlayerJson.isNull("categories")) {
					categories = indexPlayerJson.getJSONObject("categories");
				}
				// Each category arrives as a value plus a matching _pos key, and the two are read
				// independently. A player can therefore end up with a value but no position, or
				// the reverse.
				if (categories != null) {
					if (!categories.isNull("shots")) {
						indexPlayer.setCategoryShots(categories.getLong("shots"));
					}
					if (!categories.isNull("shots_pos")) {
						indexPlayer.setCategoryShotsPos(categories
								.getLong("shots_pos"));
					}
					if (!categories.isNull("assists")) {
						indexPlayer.setCategoryAssists(categories
								.getLong("assists"));
					}
					if (!categories.isNull("assists_pos")) {
						indexPlayer.setCategoryAssistsPos(categories
								.getLong("assists_pos"));
					}
					if (!categories.isNull("defence")) {
						indexPlayer.setCategoryDefence(categories
								.getLong("defence"));
					}
					if (!categories.isNull("defence_pos")) {
						indexPlayer.setCategoryDefencePos(categories
								.getLong("defence_pos"));
					}
					if (!categories.isNull("construction")) {
						indexPlayer.setCategoryConstruction(categories
								.getLong("construction"));
					}
					if (!categories.isNull("construction_pos")) {
						indexPlayer.setCategoryConstructionPos(categories
								.getLong("construction_pos"));
					}
					if (!categories.isNull("fitness")) {
						indexPlayer.setCategoryFitness(categories
								.getLong("fitness"));
					}
					if (!categories.isNull("fitness_pos")) {
						indexPlayer.setCategoryFitnessPos(categories
								.getLong("fitness_pos"));
					}
					if (!categories.isNull("quality")) {
						indexPlayer.setCategoryQuality(categories
								.getLong("quality"));
					}
					if (!categories.isNull("quality_pos")) {
						indexPlayer.setCategoryQualityPos(categories
								.getLong("quality_pos"));
					}
					if (!categories.isNull("negative")) {
						indexPlayer.setCategoryNegative(categories
								.getLong("negative"));
					}

					if (!categories.isNull("negative_pos")) {
						indexPlayer.setCategoryNegativePos(categories
								.getLong("negative_pos"));
					}
					if (!categories.isNull("result")) {
						indexPlayer.setCategoryResult(categories
								.getLong("result"));
					}
					if (!categories.isNull("result_pos")) {
						indexPlayer.setCategoryResultPos(categories
								.getLong("result_pos"));
					}

					// Team points and goalkeeper events are read from inside "categories", not
					// from the player object, so they stay unset whenever "categories" is missing.
					if (!categories.isNull("team_points_pos")) {
						indexPlayer.setTeamPointsPos(categories
								.getLong("team_points_pos"));
					}
					if (!categories.isNull("team_points")) {
						indexPlayer.setTeamPoints(categories
								.getLong("team_points"));
					}
					if (!categories.isNull("gk_events_pos")) {
						indexPlayer.setGkEventsPos(categories
								.getLong("gk_events_pos"));
					}
					if (!categories.isNull("gk_events")) {
						indexPlayer
								.setGkEvents(categories.getLong("gk_events"));
					}
				}
				// Unlike the category totals, points sit at the top level of the player object.
				if (!indexPlayerJson.isNull("points")) {
					indexPlayer.setPoints(indexPlayerJson.getLong("points"));
				}
				// Players are appended even when every field was absent, so the list length always
				// equals the array length.
				indexPlayers.add(indexPlayer);
			}
			return indexPlayers;
		} catch (JSONException je) {
			// The stack trace is printed and the JSONException is kept as the cause, so callers
			// only see a PlatformErrorException.
			je.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(je);
			throw pe;
		}
	}

}

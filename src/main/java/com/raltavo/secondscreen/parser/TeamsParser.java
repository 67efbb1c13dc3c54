/*
 * Parses the list of competitions and their teams into two lookups, returned together in a Map.
 * Under "team_list", each competition id maps to its teams in response order. Under "team_map",
 * the same competition id maps to those teams keyed by team id. Both views hold the same Team
 * instances, so a change made to a Team through one view shows in the other.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
		
		try {
		
			SparseArray<SparseArray<Team>> teamsCompetitionsMap = new SparseArray<SparseArray<Team>>();
			SparseArray<List<Team>> teamsCompetitionsList = new SparseArray<List<Team>>();
			// The values are typed as SparseArray<?>, so callers must cast each entry back to its
			// concrete element type.
			Map<String, SparseArray<?>> parsedResponse = new HashMap<String, SparseArray<?>>();
			parsedResponse.put("team_list", teamsCompetitionsList);
			parsedResponse.put("team_map", teamsCompetitionsMap);
			
			JSONArray teamsCompetitionsJson = response.getJSONArray("data");
			
			// Parse the array of competitions with their corresponding teams
			for (int i = 0; i < teamsCompetitionsJson.length(); ++i) {
				SparseArray<Team> teamsMap = new SparseArray<Team>();
				List<Team> teamsList = new ArrayList<Team>();
				JSONObject teamsJson = teamsCompetitionsJson.getJSONObject(i);
				int competitionId = teamsJson.getInt("competition_id");				
				JSONArray teamsArrayJson = teamsJson.getJSONArray("teams");
				
				for (int j = 0; j < teamsArrayJson.length(); ++j) {
					JSONObject teamJson = teamsArrayJson.getJSONObject(j);
					Team team = new Team();
					team.setTeamId(teamJson.getInt("team_id"));
					team.setShortName(teamJson.getString("team_name"));
					// A repeated team_id inside one competition appears twice in the list, but
					// only the later Team stays in the map.
					teamsMap.append(team.getTeamId(), team);
					teamsList.add(team);
				}
				// A repeated competition_id replaces the earlier competition's list and map,
				// because append on an existing key overwrites it.
				teamsCompetitionsList.append(competitionId, teamsList);
				teamsCompetitionsMap.append(competitionId, teamsMap);
			}
			
			return parsedResponse;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}
	
}

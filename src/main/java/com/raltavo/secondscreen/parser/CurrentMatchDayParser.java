/*
 * Groups each competition's current matchday state into a two-level SparseArray, with the outer
 * level keyed by season id and the inner by competition id. For every competition, the standings
 * and index matchdays fall back in a chain when missing or not positive, and the status string is
 * copied. Any exception during parsing, not only a JSON error, becomes a PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.CompetitionMatchDay;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentMatchDayParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			SparseArray<SparseArray<CompetitionMatchDay>> competitionsBySeason = new SparseArray<SparseArray<CompetitionMatchDay>>();
			JSONArray competitionsJson = response.getJSONArray("competitions");
			for (int i=0; i < competitionsJson.length(); i++) {
				CompetitionMatchDay competition = new CompetitionMatchDay();
				JSONObject competitionJson = competitionsJson.getJSONObject(i);
				competition.setCompetitionId(competitionJson.getInt("competition_id"));
				competition.setSeasonId(competitionJson.getInt("season_id"));
				competition.setMatchDay(competitionJson.getInt("matchday"));
                // In the fallback chain, standings falls back to the matchday, and index falls
                // back to the standings value already chosen. For example, matchday 12 with
                // standings_matchday 0 and no index_matchday gives standings 12 and index 12,
                // while standings_matchday 10 gives index 10. A present but non-numeric value
                // throws and fails the parse.
                if (competitionJson.has("standings_matchday") && competitionJson.getInt("standings_matchday") > 0) {
                    competition.setStandingsMatchDay(competitionJson.getInt("standings_matchday"));
                } else {
                    competition.setStandingsMatchDay(competition.getMatchDay());
                }
                if (competitionJson.has("index_matchday") && competitionJson.getInt("index_matchday") > 0) {
                    competition.setIndexMatchDay(competitionJson.getInt("index_matchday"));
                } else {
                    competition.setIndexMatchDay(competition.getStandingsMatchDay());
                }
				competition.setStatus(competitionJson.getString("status"));
				// Reuses the season's inner array when one exists, so competitions of the same
				// season share it; re-appending it under the same key just replaces the entry with
				// the same object.
				SparseArray<CompetitionMatchDay> seasonCompetitions = competitionsBySeason.get(competition.getSeasonId());
				if (seasonCompetitions == null) {
					seasonCompetitions = new SparseArray<CompetitionMatchDay>();
				}
				seasonCompetitions.append(competition.getCompetitionId(), competition);
				competitionsBySeason.append(competition.getSeasonId(), seasonCompetitions);
			}
			return competitionsBySeason;
		} catch (Exception e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}
	}

}

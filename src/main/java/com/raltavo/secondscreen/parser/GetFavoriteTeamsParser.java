/*
 * Converts a favorite-teams response into a SparseArray of TeamFavorite keyed by team id, carrying
 * name, competition and season ids and eight push-notification flags. serialize writes the same
 * eight flags as 1/0 plus team_id and name back to a JSONArray, leaving out competition and season
 * ids. On a failure response, failed maps error 2 to 999, which parseResponse turns into
 * TokenExpiredException; every other failure becomes PlatformErrorException.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.StringUtils;
import com.raltavo.secondscreen.utils.TokenExpiredException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses favorite teams response.
 */
public class GetFavoriteTeamsParser extends JsonObjectRequestParserTimeUpdate {

    @Override
    public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
        try {
            int success = response.getInt("success");
            if (success == 1) {
                SparseArray<TeamFavorite> teams = new SparseArray<TeamFavorite>();
                TeamFavorite team;

                // data is required even on success, but its teams entry may be absent or null,
                // giving an empty array.
                JSONObject data = response.getJSONObject("data");
                if (!data.isNull("teams")) {
                    JSONArray teamsArray = data.getJSONArray("teams");
                    for (int i = 0; i < teamsArray.length(); i++) {
                        JSONObject currentTeam = teamsArray.getJSONObject(i);
                        team = new TeamFavorite();
                        team.setName(currentTeam.getString("name"));
                        team.setTeamId(currentTeam.getInt("team_id"));

                        // competition_id must be present but may be empty, in which case the id is
                        // left unset. A non-numeric value raises NumberFormatException out of this
                        // method, since only JSONException is caught below.
                        String str = currentTeam.getString("competition_id");
                        if (!StringUtils.isNullOrEmpty(str)) {
                            team.setCompetitionId(Integer.parseInt(str));
                        }

                        // Unlike competition_id, season_id may be absent altogether.
                        if (currentTeam.has("season_id")) {
                            str = currentTeam.getString("season_id");
                            if (!StringUtils.isNullOrEmpty(str)) {
                                team.setSeasonId(Integer.parseInt(str));
                            }
                        }

                        // Each push flag is a required integer, and any nonzero value means
                        // enabled.
                        team.setPushGoal(currentTeam.getInt("push_goal") != 0);
                        team.setPushLineupAvailable(currentTeam.getInt("push_lineup_available") != 0);
                        team.setPushMatchEnded(currentTeam.getInt("push_match_ended") != 0);
                        team.setPushMatchFirsthalfEnded(currentTeam.getInt("push_match_firsthalf_ended") != 0);
                        team.setPushMatchReminder(currentTeam.getInt("push_match_reminder") != 0);
                        team.setPushMatchSecondhalfStarted(currentTeam.getInt("push_match_secondhalf_started") != 0);
                        team.setPushMatchStarted(currentTeam.getInt("push_match_started") != 0);
                        team.setPushRedcard(currentTeam.getInt("push_redcard") != 0);

                        // append falls back to an ordinary put when the key is not larger than the
                        // existing ones, so a later entry with the same team id replaces the
                        // earlier one.
                        teams.append(team.getTeamId(), team);
                    }
                }

                return teams;
            } else {
                // Same mapping as in failed below: only error 2, turned into 999, means the token
                // expired.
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
    public Object failed(int statusCode, Header[] headers, Throwable error, JSONObject json) {
        Integer errorCode;
        try {
            // The error is read as a string and decoded, so "2" (or "0x2") maps to 999, while a
            // non-numeric value gives null.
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

    /**
     * Serialize {@link SparseArray} of teams into JSONArray.
     */
    public static JSONArray serialize(SparseArray<TeamFavorite> teams) {
        JSONArray array = new JSONArray();
        JSONObject currentObject;
        TeamFavorite currentTeam;
        // valueAt walks the SparseArray in ascending key order, so the output is sorted by team
        // id.
        for (int i = 0; i < teams.size(); i++) {
            currentObject = new JSONObject();
            currentTeam = teams.valueAt(i);
            try {
                currentObject.put("push_lineup_available", currentTeam.isPushLineupAvailable() ? 1 : 0);
                currentObject.put("push_match_reminder", currentTeam.isPushMatchReminder() ? 1 : 0);
                currentObject.put("push_match_started", currentTeam.isPushMatchStarted() ? 1 : 0);
                currentObject.put("push_match_firsthalf_ended", currentTeam.isPushMatchFirsthalfEnded() ? 1 : 0);
                currentObject.put("push_match_secondhalf_started", currentTeam.isPushMatchSecondhalfStarted() ? 1 : 0);
                currentObject.put("push_match_ended", currentTeam.isPushMatchEnded() ? 1 : 0);
                currentObject.put("push_goal", currentTeam.isPushGoal() ? 1 : 0);
                currentObject.put("push_redcard", currentTeam.isPushRedcard() ? 1 : 0);
                currentObject.put("team_id", currentTeam.getTeamId());
                currentObject.put("name", currentTeam.getName());
            } catch (JSONException e) {
                // Conversion failures are rethrown like parse failures, with the JSONException as
                // cause.
                e.printStackTrace();
                PlatformErrorException exception = new PlatformErrorException();
                exception.initCause(e);
                throw exception;
            }
            array.put(currentObject);
        }

        return array;
    }
}

/*
 * Turns a game-state JSON response into a GameState holding the venue, match data, official, home
 * and away team data, document id, server and kickoff dates, tracking and rights flags and an
 * optional detail block. After the teams are set, getAllEvents merges their goals, bookings and
 * substitutions into one timeline. It splits them by half, sorts each half newest first with
 * EventTimeComparator and adds InfoEvent markers. fillAllEventsWithNames then walks that list
 * oldest to newest to attach player names and running scores. JSON and date parse failures leave
 * as PlatformErrorException with the original error as cause.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Booking;
import com.raltavo.secondscreen.data.Detail;
import com.raltavo.secondscreen.data.Event;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.Goal;
import com.raltavo.secondscreen.data.InfoEvent;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.Substitution;
import com.raltavo.secondscreen.data.TeamData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses game state response. Fills {@link GameState} object.
 */
public class GameStateParser extends JsonObjectRequestParserTimeUpdate {

    @Override
    public Object parseResponse(int statusCode, Header[] headers, JSONObject response) {
        try {
            GameState gameState = new GameState();

            // venue, match_data, match_official, team_data and soccer_document are all required: a
            // missing key throws JSONException, which the catch at the end wraps.
            JSONObject currentObject = response.getJSONObject("venue");
            gameState.setVenue(ParserHelpers.parseVenue(currentObject));

            gameState.setMatchData(ParserHelpers.parseMatchData(response.getJSONObject("match_data")));

            gameState.setMatchOfficial(ParserHelpers.parseMatchOfficial(response.getJSONObject("match_official")));

            JSONArray teamsArray = response.getJSONArray("team_data");
            TeamData teamData;
            for (int i = 0; i < teamsArray.length(); i++) {
                JSONObject team = teamsArray.getJSONObject(i);
                teamData = ParserHelpers.parseTeamData(team);

                // Any side other than exactly "Home" is stored as away, and a later team entry
                // with the same side replaces an earlier one.
                if (teamData.getSide().equals("Home"))
                    gameState.setHome(teamData);
                else
                    gameState.setAway(teamData);
            }

            JSONObject soccerDocument = response.getJSONObject("soccer_document");
            gameState.setId(soccerDocument.getInt("id"));


            String responseServerDate;
            // Only the first Date header is used; with none, the response server date is left
            // unset.
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getName().equalsIgnoreCase("Date")) {
                    responseServerDate = headers[i].getValue();

                    // The header uses English day and month names, for example "Sat, 10 May 2014
                    // 15:00:00 GMT", hence Locale.US.
                    SimpleDateFormat rfc2822Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    gameState.setResponseServerDate(rfc2822Format.parse(responseServerDate));

                    break;
                }
            }

            // The document date carries no zone, so " GMT" is appended before parsing: the first
            // pattern takes "2014-05-10T15:00:00Z GMT", and the fallback takes
            // "2014-05-10T15:00:00 GMT".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z' z", Locale.US);
            SimpleDateFormat dateFormatZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.US);
            try {
                gameState.setDate(dateFormat.parse(soccerDocument.getString("date") + " GMT"));
            } catch (ParseException e1) {
                try {
                    // date string may come without the trailing 'Z'
                    gameState.setDate(dateFormatZ.parse(soccerDocument.getString("date") + " GMT"));
                } catch (ParseException e2) {
                    // Thrown straight out of the method with the second parse error as cause, so
                    // no stack trace is printed for it.
                    PlatformErrorException exception = new PlatformErrorException();
                    exception.initCause(e2);
                    throw exception;
                }
            }

            // Device clock time at parse, kept next to the server date.
            gameState.setResponseTimestamp(System.currentTimeMillis());

            // tracking_available may be "0"/"1" or a JSON boolean; getString on a boolean yields
            // "true"/"false", which takes the else branch, and rights_available is read in the
            // same form as tracking_available.
            String trackingValue = soccerDocument.getString("tracking_available");
            if (trackingValue.equals("0") || trackingValue.equals("1")) {
                gameState.setTrackingAvailable(soccerDocument.getInt("tracking_available") != 0);

                gameState.setRightsAvailable(soccerDocument.getInt("rights_available") != 0);
            } else {
                // getBoolean accepts true/false or those words as strings; any other value throws
                // JSONException.
                gameState.setTrackingAvailable(soccerDocument.getBoolean("tracking_available"));
                gameState.setRightsAvailable(soccerDocument.getBoolean("rights_available"));

            }

            if (soccerDocument.has("tracking_available_type"))
                gameState.setTrackingAvailableType(soccerDocument.getString("tracking_available_type"));
            else
                gameState.setTrackingAvailableType("unknown");

            // Must run after home, away and match data are set, because getAllEvents reads both
            // teams and the current match period.
            gameState.setEvents(getAllEvents(gameState.getHome(), gameState.getAway(), gameState));

            // The detail block and each of its three fields are optional; absent fields are simply
            // not set on Detail.
            if (soccerDocument.has("detail")) {
                Detail detail = new Detail();
                JSONObject detailJSONObject = soccerDocument.getJSONObject("detail");
                if (detailJSONObject.has("detail_id"))
                    detail.setDetailId(detailJSONObject.getInt("detail_id"));
                if (detailJSONObject.has("timestamp_accuracy_id"))
                    detail.setTimestampAccuracyId(detailJSONObject.getInt("timestamp_accuracy_id"));
                if (detailJSONObject.has("timing_id"))
                    detail.setTimingId(detailJSONObject.getInt("timing_id"));
                gameState.setDetail(detail);
            }

            return gameState;

        } catch (JSONException e) {
            // Catches missing keys and wrong types, plus a malformed Date header, and rethrows
            // both as PlatformErrorException.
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

    /**
     * Returns the timeline newest first: second-half events, then first-half events, plus
     * synthetic info markers. Any period other than FirstHalf goes into the
     * second-half group.
     */
    private ArrayList<Event> getAllEvents(TeamData home, TeamData away, GameState gameState) {
        ArrayList<Event> firstHalfEvents = new ArrayList<Event>();
        ArrayList<Event> secondHalfEvents = new ArrayList<Event>();
        ArrayList<Event> allEvents = new ArrayList<Event>();

        // Insertion order here does not matter because each half is sorted below.
        allEvents.addAll(home.getGoals());
        allEvents.addAll(away.getGoals());

        allEvents.addAll(home.getBooking());
        allEvents.addAll(away.getBooking());

        allEvents.addAll(home.getSubstitution());
        allEvents.addAll(away.getSubstitution());

        for (Event event : allEvents) {
            // Periods are compared exactly, so every event needs a non-null period;
            // "ExtraFirstHalf", if present, would land in the second-half group.
            if (event.getPeriod().equals("FirstHalf"))
                firstHalfEvents.add(event);
            else
                secondHalfEvents.add(event);
        }

        // Each half ends up in descending time order, and at equal times the higher-priority event
        // comes first.
        Collections.sort(firstHalfEvents, new EventTimeComparator());
        Collections.sort(secondHalfEvents, new EventTimeComparator());


        // for first half we generate previously info event
        InfoEvent firstHalfStart = new InfoEvent();
        // The kick-off marker goes at the end of the first-half group, making it the oldest entry
        // of the whole timeline.
        firstHalfStart.setTime(0);
        firstHalfStart.setPeriod("FirstHalf");
        firstHalfEvents.add(firstHalfStart);

        // second half could start when first half just ended or we got FullTime

        // if game just started -> first half is going and second half haven't started yet
        // then we'll not add info events for second half
        if (gameState.getMatchData().getPeriod().equals("HalfTime") || gameState.getMatchData().getPeriod().equals("SecondHalf") || gameState.getMatchData().getPeriod().equals("ExtraSecondHalf")) {
            // add info event about HalfTime end
            InfoEvent halfTime = new InfoEvent();
            // The half-time marker sits at 45 plus first-half stoppage time, for example 47 when
            // extra time is 2.
            halfTime.setTime(45 + gameState.getMatchData().getExtraTimeFirst());
            halfTime.setPeriod("HalfTime");
            firstHalfEvents.add(0, halfTime); // insert first to make logic below work right

        } else if (gameState.getMatchData().getPeriod().equals("FullTime")) {

            InfoEvent firstHalfEnd = new InfoEvent();
            firstHalfEnd.setTime(45 + gameState.getMatchData().getExtraTimeFirst());
            firstHalfEnd.setPeriod("HalfTime");
            firstHalfEvents.add(0, firstHalfEnd);

            InfoEvent firstHalfEnd2 = new InfoEvent();
            // At FullTime a marker with period "ExtraSecondHalf" at the current match time (for
            // example 93) is put at the top of the second-half group; other periods such as
            // FirstHalf get only the kick-off marker.
            firstHalfEnd2.setTime(gameState.getMatchData().getMatchTime());
            firstHalfEnd2.setPeriod("ExtraSecondHalf");
            secondHalfEvents.add(0, firstHalfEnd2);
        }


        allEvents.clear();

        // Second half first makes the whole list newest first, for example [80' goal, HalfTime,
        // 20' booking, kick-off].
        allEvents.addAll(secondHalfEvents);
        allEvents.addAll(firstHalfEvents);

        // Names and scores are filled only after the final order exists, because scores accumulate
        // from the list's end.
        fillAllEventsWithNames(allEvents, home, away);

        return allEvents;
    }

    /**
     * Calculating an event's priority (justification: sometimes an red card could effect before goal event or not).
     */
    private int getEventPriority(Event event) {

        // Higher values sort earlier among same-minute events, so they read as happening later.
        // For a goal (4) and a straight red (3) both at 60, the goal is listed above the red.
        // InfoEvents and unlisted cards get 0.
        if (event instanceof Substitution)
            return 5;
        else if (event instanceof Goal)
            return 4;
        else if (event instanceof Booking && ((Booking) event).getCard().equals("StraightRed"))
            return 3;
        else if (event instanceof Booking && ((Booking) event).getCard().equals("SecondYellow"))
            return 2;
        else if (event instanceof Booking && ((Booking) event).getCard().equals("Yellow"))
            return 1;
        return 0;

    }

    /**
     * Fills player's display names and current score for all events.
     */
    private void fillAllEventsWithNames(ArrayList<Event> events, TeamData home, TeamData away) {

        int homeScore = 0;
        int awayScore = 0;

        // Walks from the end, that is oldest first, so each goal and marker gets the score at its
        // moment. For [away goal 70, HalfTime, home goal 20, kick-off], the kick-off shows 0-0,
        // the home goal 1-0, HalfTime 1-0 and the away goal 1-1.
        for (int i = events.size() - 1; i >= 0; i--) {
            Event event = events.get(i);
            TeamData currentTeam;
            PlayerLineup player;

            // A null side or any side other than "Home" is resolved against the away team.
            if (event.getTeamSide() != null && event.getTeamSide().equals("Home"))
                currentTeam = home;
            else
                currentTeam = away;

            if (event instanceof Booking) {
                Booking currentCard = (Booking) event;
                for (Iterator<PlayerLineup> iterator = currentTeam.getPlayerLineup().iterator(); iterator.hasNext(); ) {
                    player = iterator.next();
                    // Linear lookup; the first matching id wins, and with no match the display
                    // name stays unset.
                    if (currentCard.getPlayerId() == player.getId()) {
                        currentCard.setPlayerDisplayName(player.getDisplayName());
                        break;
                    }
                }
            } else if (event instanceof Substitution) {
                Substitution substitution = (Substitution) event;
                for (Iterator<PlayerLineup> iterator = currentTeam.getPlayerLineup().iterator(); iterator.hasNext(); ) {
                    player = iterator.next();
                    // No break, so both the off and on players can be found in one pass over the
                    // lineup.
                    if (substitution.getSubOff() == player.getId())
                        substitution.setSubOffDisplayName(player.getDisplayName());
                    else if (substitution.getSubOn() == player.getId())
                        substitution.setSubOnDisplayName(player.getDisplayName());
                }
            } else if (event instanceof Goal) {
                Goal currentGoal = (Goal) event;
                // The point goes to the event's own side before the own-goal swap. A Home own goal
                // raises homeScore, while its scorer is looked up in the away lineup.
                if (currentTeam == home)
                    homeScore++;
                else
                    awayScore++;

                if (currentGoal.getType().equals("Own")) {
                    if (currentTeam == home) {
                        currentTeam = away;
                    } else {
                        currentTeam = home;
                    }
                }
                for (Iterator<PlayerLineup> iterator = currentTeam.getPlayerLineup().iterator(); iterator.hasNext(); ) {
                    player = iterator.next();
                    if (currentGoal.getPlayerId() == player.getId()) {
                        currentGoal.setPlayerDisplayName(player.getDisplayName());
                        break;
                    }
                }

                currentGoal.setAwayScore(awayScore);
                currentGoal.setHomeScore(homeScore);
            } else if (event instanceof InfoEvent) {
                // Markers snapshot the score, so the half-time marker shows the first-half result.
                InfoEvent currentInfo = (InfoEvent) event;
                currentInfo.setAwayScore(awayScore);
                currentInfo.setHomeScore(homeScore);
            }
        }

    }

    /**
     * Comparator for sorting events: first - sorting by time, then by priority.
     */
    private class EventTimeComparator implements Comparator<Event> {

        @Override
        public int compare(Event event1, Event event2) {
            int result;

            // Descending by time: event1 at 30 and event2 at 75 give 45, so event1 is placed after
            // event2.
            result = event2.getTime() - event1.getTime();
            if (result == 0) {
                result = getEventPriority(event2) - getEventPriority(event1);
            }

            return result;
        }

    }
}

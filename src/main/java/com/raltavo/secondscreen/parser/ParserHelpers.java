/*
 * Turns JSON objects from the match data feed into the app's model objects, with one static method
 * per model type. The larger parsers build on the smaller ones: both game parsers call parseVenue,
 * parseVideoHighlights and parseTeam, parseTeamData calls the official, lineup, booking, goal and
 * substitution parsers, and parseTeamDataPregameStats calls parseMatchStats, parseStandingPosition
 * and parseTeamMiscStats. Required keys are read with the throwing getters, so a missing or
 * mistyped key aborts the whole parse with a JSONException, while optional keys are guarded with
 * has or isNull. A date string that fits none of the expected patterns surfaces as a
 * PlatformErrorException wrapping the ParseException. Nothing is kept between calls, and each
 * date-parsing method builds its own formatters.
 */
package com.raltavo.secondscreen.parser;

import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.Billboard;
import com.raltavo.secondscreen.data.Booking;
import com.raltavo.secondscreen.data.Detail;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.Goal;
import com.raltavo.secondscreen.data.Kits;
import com.raltavo.secondscreen.data.Logo;
import com.raltavo.secondscreen.data.MatchData;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.data.MatchOfficial;
import com.raltavo.secondscreen.data.MatchStats;
import com.raltavo.secondscreen.data.Player;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.PlayerSquad;
import com.raltavo.secondscreen.data.StandingEvolution;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.Substitution;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.data.TeamDataPregameStats;
import com.raltavo.secondscreen.data.TeamLive;
import com.raltavo.secondscreen.data.TeamMiscStats;
import com.raltavo.secondscreen.data.TeamOfficial;
import com.raltavo.secondscreen.data.Venue;
import com.raltavo.secondscreen.data.VideoHighlights;
import com.raltavo.secondscreen.data.VirtualField;
import com.raltavo.secondscreen.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields; each call works only on the JSONObject it is given and
 * returns a newly built model object.
 */
public class ParserHelpers {

	/**
	 * Builds a Game from a full schedule entry: match_type, result_type, game_tv_channels, group
	 * and detail are required here, and round, round_type and premium_free_access are also read.
	 * Throws JSONException for a missing required key and PlatformErrorException when game_date
	 * fits neither date pattern.
	 */
	public static Game parseGame(JSONObject gameJsonObject) throws JSONException, PlatformErrorException {
		// Both patterns end in a zone name, which the code supplies by appending " GMT", so the
		// parsed Date is pinned to GMT whatever the device zone is. The first pattern also demands
		// a literal Z after the seconds. A fresh pair is made per call, so no SimpleDateFormat
		// instance, which is not thread-safe, is shared.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z' z", Locale.US);
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.US);
		PlatformErrorException ex = null;

		Game game = new Game();

		game.setGameId(gameJsonObject.getInt("game_id"));
		game.setMatchDay(gameJsonObject.getInt("matchday"));

		// A value of the form yyyy-MM-ddTHH:mm:ssZ plus " GMT" matches the first pattern; the same
		// value without the trailing Z fails there and is parsed by the second. Only when both
		// fail does the ParseException reach the caller, as the cause of a PlatformErrorException.
		// That exception is unchecked, since parsePlayerSquad and parseMatchDay throw it without
		// declaring it.
		try {
			game.setGameDate(formatter.parse(gameJsonObject.getString("game_date") + " GMT"));
		} catch (ParseException e) {
			try {
				game.setGameDate(formatter2.parse(gameJsonObject.getString("game_date") + " GMT"));
			} catch (ParseException ee) {
				ex = new PlatformErrorException();
				ex.initCause(ee);
				throw ex;
			}
		}

		// Any non-zero tbc counts as true, for example 1 or 2; only 0 gives false.
		game.setTbc(gameJsonObject.getInt("tbc") != 0 ? true : false);

		// Checking both has and isNull means a missing key and an explicit JSON null both leave
		// the highlights unset instead of throwing.
		if (gameJsonObject.has("video_highlights") && !gameJsonObject.isNull("video_highlights")) {
			game.setVideoHighlights(parseVideoHighlights(gameJsonObject.getJSONObject("video_highlights")));
		}

		game.setVenue(parseVenue(gameJsonObject.getJSONObject("venue")));

		// Each side goes through parseTeam, which fills goals and players only when those keys
		// exist, so an entry without them still parses.
		TeamLive team = parseTeam(gameJsonObject.getJSONObject("home_team"));
		game.setHomeTeam(team);

		team = parseTeam(gameJsonObject.getJSONObject("away_team"));
		game.setAwayTeam(team);

		game.setPeriod(gameJsonObject.getString("period"));
		game.setMatchTime(gameJsonObject.getInt("match_time"));
		game.setMatchType(gameJsonObject.getString("match_type"));
		game.setResultType(gameJsonObject.getString("result_type"));

		// A missing or null round is stored as -1 and a missing or null round_type as 0; a present
		// value is stored as given.
		if (gameJsonObject.has("round") && !gameJsonObject.isNull("round")) {
			game.setRound(gameJsonObject.getInt("round"));
		} else {
			game.setRound(-1);
		}

		if (gameJsonObject.has("round_type") && !gameJsonObject.isNull("round_type")) {
			game.setRoundType(gameJsonObject.getInt("round_type"));
		} else {
			game.setRoundType(0);
		}

		// Keeps only the name of each channel object, in feed order; an empty array gives an empty
		// String array. The cast throws ClassCastException if a name is not a JSON string, which
		// is not a JSONException.
		JSONArray jsonArray = gameJsonObject.getJSONArray("game_tv_channels");
		String[] array = new String[jsonArray.length()];

		for (int i = 0; i < jsonArray.length(); i++) {
			array[i] = (String) jsonArray.getJSONObject(i).get("name");
		}

		game.setTVChannels(array);
		game.setGroup(gameJsonObject.getString("group"));

		// detail and all three of its ids are required; a missing one throws JSONException.
		Detail detail = new Detail();
		JSONObject jsonObject = gameJsonObject.getJSONObject("detail");
		detail.setDetailId(jsonObject.getInt("detail_id"));
		detail.setTimestampAccuracyId(jsonObject.getInt("timestamp_accuracy_id"));
		detail.setTimingId(jsonObject.getInt("timing_id"));
		game.setDetail(detail);

		// tracking_available, tracking_available_type and premium_free_access are set only when
		// present, so an absent key keeps whatever value Game already holds, whereas
		// rights_available falls back explicitly to false. These checks use has alone, so an
		// explicit JSON null under tracking_available makes getInt throw.
		if (gameJsonObject.has("tracking_available")) {
			game.setTrackingAvailable(gameJsonObject.getInt("tracking_available") != 0 ? true : false);
		}

		if (gameJsonObject.has("tracking_available_type")) {
			game.setTrackingAvailableType(gameJsonObject.getString("tracking_available_type"));
		}

		if (gameJsonObject.has("rights_available")) {
			game.setRightsAvailable(gameJsonObject.getInt("rights_available") != 0 ? true : false);
		} else {
			game.setRightsAvailable(false);
		}

		if (gameJsonObject.has("premium_free_access")) {
			game.setPremiumFreeAccess(gameJsonObject.getInt("premium_free_access") != 0 ? true : false);
		}

		return game;
	}

	/**
	 * Builds a Game from a unified calendar entry, a looser shape: match_type and result_type are
	 * optional, and round, round_type, game_tv_channels, group and premium_free_access are not
	 * read, so those Game fields keep their existing values. Dates use the same two-pattern GMT
	 * fallback as parseGame.
	 */
	public static Game parseGameUnifiedCalendar(JSONObject gameJsonObject) throws JSONException, PlatformErrorException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z' z", Locale.US);
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.US);
		
		PlatformErrorException exception = null;
		Game game = new Game();

		game.setGameId(gameJsonObject.getInt("game_id"));
		game.setMatchDay(gameJsonObject.getInt("matchday"));

		try {
			game.setGameDate(formatter.parse(gameJsonObject.getString("game_date") + " GMT"));
		} catch (ParseException e) {
			try {
				game.setGameDate(formatter2.parse(gameJsonObject.getString("game_date") + " GMT"));
			} catch (ParseException e1) {
				exception = new PlatformErrorException();
				exception.initCause(e1);
				throw exception;
			}
		}

		game.setTbc(gameJsonObject.getInt("tbc") != 0 ? true : false);
		// The venue is read before the highlights here, the reverse of parseGame; the order only
		// changes which missing key is reported first.
		game.setVenue(parseVenue(gameJsonObject.getJSONObject("venue")));

		if (gameJsonObject.has("video_highlights") && !gameJsonObject.isNull("video_highlights")) {
			game.setVideoHighlights(parseVideoHighlights(gameJsonObject.getJSONObject("video_highlights")));
		}

		TeamLive team = parseTeam(gameJsonObject.getJSONObject("home_team"));
		game.setHomeTeam(team);

		team = parseTeam(gameJsonObject.getJSONObject("away_team"));
		game.setAwayTeam(team);

		game.setPeriod(gameJsonObject.getString("period"));
		game.setMatchTime(gameJsonObject.getInt("match_time"));

		// Guarded with has and isNull, so these two may be absent or null in this feed, while
		// parseGame requires both.
		if (gameJsonObject.has("match_type") && !gameJsonObject.isNull("match_type")) {
			game.setMatchType(gameJsonObject.getString("match_type"));
		}

		if (gameJsonObject.has("result_type") && !gameJsonObject.isNull("result_type")) {
			game.setResultType(gameJsonObject.getString("result_type"));
		}

		Detail detail = new Detail();
		JSONObject jsonObject = gameJsonObject.getJSONObject("detail");
		detail.setDetailId(jsonObject.getInt("detail_id"));
		detail.setTimestampAccuracyId(jsonObject.getInt("timestamp_accuracy_id"));
		detail.setTimingId(jsonObject.getInt("timing_id"));
		game.setDetail(detail);

		if (gameJsonObject.has("tracking_available")) {
			game.setTrackingAvailable(gameJsonObject.getInt("tracking_available") != 0 ? true : false);
		}

		if (gameJsonObject.has("tracking_available_type")) {
			game.setTrackingAvailableType(gameJsonObject.getString("tracking_available_type"));
		}

		// As in parseGame, an absent rights_available becomes false explicitly.
		if (gameJsonObject.has("rights_available")) {
			game.setRightsAvailable(gameJsonObject.getInt("rights_available") != 0 ? true : false);
		} else {
			game.setRightsAvailable(false);
		}

		return game;
	}

	/**
	 * Builds the live view of one side of a game: id, both names, score, aggregate score and, when
	 * present, goals and players. Used by both game parsers; parseTeamData builds the richer
	 * TeamData model instead.
	 */
	public static TeamLive parseTeam(JSONObject jsonObject) throws JSONException {
		TeamLive team = new TeamLive();

		team.setTeamId(jsonObject.getInt("team_id"));
		JSONObject jsonObjectName = jsonObject.getJSONObject("name");
		team.setShortName(jsonObjectName.getString("short"));
		team.setShortenedName(jsonObjectName.getString("abr"));

		team.setScore(jsonObject.getInt("score"));
		// org.json's isNull is true both for a missing key and for a JSON null, so either stores
		// -1; any number present is stored as is, including 0.
		if (jsonObject.isNull("agg_score")) {
			team.setAggregateScore(-1);
		} else {
			team.setAggregateScore(jsonObject.getInt("agg_score"));
		}

		// Three outcomes: key absent leaves goals unset, key present but null sets an empty list,
		// and an array sets the parsed goals in feed order. Goals built here get no team side or
		// id, unlike those from parseTeamData.
		if (jsonObject.has("goals")) {
			ArrayList<Goal> goalList = new ArrayList<Goal>();

			if (!jsonObject.isNull("goals")) {
				JSONArray jsonArray = jsonObject.getJSONArray("goals");

				for (int i = 0; i < jsonArray.length(); i++) {
					Goal goal = parseGoal(jsonArray.getJSONObject(i));
					goalList.add(goal);
				}
			}

			team.setGoals(goalList);
		}

		// Players are indexed by id in a SparseArray. append is cheapest when ids arrive in
		// increasing order and otherwise behaves like put, so a duplicate id replaces the earlier
		// player. Absent, null and array cases work as in the goals block above.
		if (jsonObject.has("players")) {
			SparseArray<Player> playerSparseArray = new SparseArray<Player>();

			if (!jsonObject.isNull("players")) {
				JSONArray playerArray = jsonObject.getJSONArray("players");

				for (int i = 0; i < playerArray.length(); i++) {
					Player player = new Player();
					JSONObject playerJsonObject = playerArray.getJSONObject(i);
					player.setId(playerJsonObject.getInt("id"));
					player.setFirstName(playerJsonObject.getString("first"));
					player.setLastName(playerJsonObject.getString("last"));
					player.setKnown(playerJsonObject.getString("known"));
					playerSparseArray.append(player.getId(), player);
				}
			}

			team.setPlayers(playerSparseArray);
		}

		return team;
	}

	/**
	 * Every key is required, including the four thumbnail URLs under thumbnails; since parseGame
	 * guards only the outer key, one missing field here aborts the whole game parse.
	 */
	public static VideoHighlights parseVideoHighlights(JSONObject videoHighlightsJsonObject) throws JSONException {
		VideoHighlights videoHighlights = new VideoHighlights();

		videoHighlights.setTitle(videoHighlightsJsonObject.getString("title"));
		videoHighlights.setUrl(videoHighlightsJsonObject.getString("url"));
		videoHighlights.setHash(videoHighlightsJsonObject.getString("hash"));

		JSONObject thumbnailsJsonObjectObject = videoHighlightsJsonObject.getJSONObject("thumbnails");
		videoHighlights.setImgDefault(thumbnailsJsonObjectObject.getString("img_default"));
		videoHighlights.setImgMqDefault(thumbnailsJsonObjectObject.getString("img_mqdefault"));
		videoHighlights.setImgHqDefault(thumbnailsJsonObjectObject.getString("img_hqdefault"));
		videoHighlights.setImgSdDefault(thumbnailsJsonObjectObject.getString("img_sddefault"));

		return videoHighlights;
	}

	/**
	 * Only id and name are required; city, weather, light, temp and photo are set only when
	 * present. These checks use has without isNull, so an explicit JSON null under weather, light
	 * or temp makes the getter throw.
	 */
	public static Venue parseVenue(JSONObject venueJsonObject) throws JSONException {
		Venue venue = new Venue();

		venue.setId(venueJsonObject.getInt("id"));
		venue.setName(venueJsonObject.getString("name"));

		if (venueJsonObject.has("city")) {
			venue.setCity(venueJsonObject.getString("city"));
		}

		if (venueJsonObject.has("weather")) {
			venue.setWeather(venueJsonObject.getInt("weather"));
		}

		if (venueJsonObject.has("light")) {
			venue.setLight(venueJsonObject.getInt("light"));
		}

		if (venueJsonObject.has("temp")) {
			venue.setTemp(venueJsonObject.getDouble("temp"));
		}

		if (venueJsonObject.has("photo")) {
			venue.setPhoto(venueJsonObject.getString("photo"));
		}

		return venue;
	}

	/**
	 * All five keys are required; the two extra-time values are stored as the integers the feed
	 * gives, with no conversion.
	 */
	public static MatchData parseMatchData(JSONObject matchDataJsonObject) throws JSONException {
		MatchData matchData = new MatchData();

		matchData.setPeriod(matchDataJsonObject.getString("period"));
		matchData.setResultType(matchDataJsonObject.getString("result_type"));
		matchData.setMatchTime(matchDataJsonObject.getInt("match_time"));
		matchData.setExtraTimeFirst(matchDataJsonObject.getInt("extra_time_first"));
		matchData.setExtraTimeSecond(matchDataJsonObject.getInt("extra_time_second"));

		return matchData;
	}

	public static MatchOfficial parseMatchOfficial(JSONObject matchOfficialJsonObject) throws JSONException {
		MatchOfficial matchOfficial = new MatchOfficial();

		matchOfficial.setId(matchOfficialJsonObject.getInt("id"));
		matchOfficial.setFirstName(matchOfficialJsonObject.getString("first"));
		matchOfficial.setLastName(matchOfficialJsonObject.getString("last"));
		matchOfficial.setSkin(matchOfficialJsonObject.getString("skin"));
		matchOfficial.setKit(matchOfficialJsonObject.getInt("kit"));
		// Prepending "0" lets an empty timestamp parse as 0, the epoch, instead of throwing, and
		// leaves a numeric one unchanged: "1500" becomes "01500", which is 1500 ms. The value is
		// taken as milliseconds since the epoch, as the Date constructor expects. A non-numeric
		// string throws NumberFormatException.
		matchOfficial.setTimestamp(new Date(Long.parseLong("0" + matchOfficialJsonObject.getString("timestamp"))));

		return matchOfficial;
	}

	/**
	 * Builds the full per-team record of a match: names, logo, kit ids with optional kit
	 * timestamps, score, formation, officials, lineup, and the booking, goal and substitution
	 * events. team_official, player_lineup, booking and substitution are required arrays, while
	 * goal is optional.
	 */
	public static TeamData parseTeamData(JSONObject teamDataJsonObject) throws JSONException {
		TeamData teamData = new TeamData();

		teamData.setSide(teamDataJsonObject.getString("side"));
		teamData.setTeamId(teamDataJsonObject.getInt("team_id"));

		JSONObject nameJsonObject = teamDataJsonObject.getJSONObject("name");
		Team team = new Team();
		// The nested Team reuses the team_id read just above, so the record and its name object
		// carry the same id.
		team.setTeamId(teamData.getTeamId());
		team.setShortName(nameJsonObject.getString("short"));
		team.setShortenedName(nameJsonObject.getString("abr"));
		teamData.setName(team);

		JSONObject jsonObject = teamDataJsonObject.getJSONObject("logo");
		Logo logo = new Logo();
		logo.setBig(jsonObject.getString("big"));
		logo.setMedium(jsonObject.getString("medium"));
		logo.setSmall(jsonObject.getString("small"));
		teamData.setLogo(logo);

		jsonObject = teamDataJsonObject.getJSONObject("kits");
		Kits kits = new Kits();
		kits.setOutfieldPlayer(jsonObject.getInt("outfield_player"));
		kits.setGoalkeeper(jsonObject.getInt("goalkeeper"));
		// getString runs before the checks, so both timestamp keys must exist even when empty or
		// null. The isNull check keeps a JSON null away from Long.parseLong, and the empty check
		// skips an empty string; either case leaves that timestamp unset. A present value is read
		// as milliseconds since the epoch.
		String date = jsonObject.getString("timestamp_outfield_player");

		if (!StringUtils.isNullOrEmpty(date) && !jsonObject.isNull("timestamp_outfield_player")) {
			kits.setTimestampOutfieldPlayer(new Date(Long.parseLong(date)));
		}

		date = jsonObject.getString("timestamp_goalkeeper");

		if (!StringUtils.isNullOrEmpty(date) && !jsonObject.isNull("timestamp_goalkeeper")) {
			kits.setTimestampGoalkeeper(new Date(Long.parseLong(date)));
		}

		teamData.setKits(kits);

		teamData.setScore(teamDataJsonObject.getInt("score"));
		teamData.setFormationUsed(teamDataJsonObject.getInt("formation_used"));

		JSONArray jsonArray = teamDataJsonObject.getJSONArray("team_official");
		ArrayList<TeamOfficial> list = new ArrayList<TeamOfficial>();

		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(parseTeamOfficial(jsonArray.getJSONObject(i)));
		}

		teamData.setTeamOfficial(list);

		jsonArray = teamDataJsonObject.getJSONArray("player_lineup");
		ArrayList<PlayerLineup> playerLineupList = new ArrayList<PlayerLineup>();

		for (int i = 0; i < jsonArray.length(); i++) {
			PlayerLineup playerLineup = parsePlayerLineup(jsonArray.getJSONObject(i));
			playerLineupList.add(playerLineup);
		}

		teamData.setPlayerLineup(playerLineupList);

		// Bookings, goals and substitutions are each stamped with this team's side and id after
		// parsing, because their own parsers read neither.
		jsonArray = teamDataJsonObject.getJSONArray("booking");
		ArrayList<Booking> bookingList = new ArrayList<Booking>();

		for (int i = 0; i < jsonArray.length(); i++) {
			Booking booking = parseBooking(jsonArray.getJSONObject(i));
			booking.setTeamSide(teamData.getSide());
			booking.setTeamId(teamData.getTeamId());
			bookingList.add(booking);
		}

		teamData.setBooking(bookingList);

		// When goal is absent the list stays empty rather than null, so setGoals always receives a
		// list.
		ArrayList<Goal> goalList = new ArrayList<Goal>();

		if (teamDataJsonObject.has("goal")) {
			jsonArray = teamDataJsonObject.getJSONArray("goal");

			for (int i = 0; i < jsonArray.length(); i++) {
				Goal goal = parseGoal(jsonArray.getJSONObject(i));
				goal.setTeamSide(teamData.getSide());
				goal.setTeamId(teamData.getTeamId());
				goalList.add(goal);
			}
		}

		teamData.setGoals(goalList);

		jsonArray = teamDataJsonObject.getJSONArray("substitution");
		ArrayList<Substitution> substitutionList = new ArrayList<Substitution>();

		for (int i = 0; i < jsonArray.length(); i++) {
			Substitution substitution = parseSubstitution(jsonArray.getJSONObject(i));
			substitution.setTeamSide(teamData.getSide());
			substitution.setTeamId(teamData.getTeamId());
			substitutionList.add(substitution);
		}

		teamData.setSubstitution(substitutionList);

		return teamData;
	}

	public static TeamOfficial parseTeamOfficial(JSONObject teamOfficialJsonObject) throws JSONException {
		TeamOfficial teamOfficial = new TeamOfficial();

		teamOfficial.setType(teamOfficialJsonObject.getString("type"));
		teamOfficial.setId(teamOfficialJsonObject.getInt("id"));
		teamOfficial.setFirstName(teamOfficialJsonObject.getString("first"));
		teamOfficial.setLastName(teamOfficialJsonObject.getString("last"));
		teamOfficial.setKnown(teamOfficialJsonObject.getString("known"));

		return teamOfficial;
	}

	/**
	 * All ten keys are required; formation_place is kept as a string, while shirt_number is read
	 * as an int.
	 */
	public static PlayerLineup parsePlayerLineup(JSONObject playerLineupJsonObject) throws JSONException {
		PlayerLineup player = new PlayerLineup();

		player.setId(playerLineupJsonObject.getInt("id"));
		player.setPosition(playerLineupJsonObject.getString("position"));
		player.setShirtNumber(playerLineupJsonObject.getInt("shirt_number"));
		player.setStatus(playerLineupJsonObject.getString("status"));
		player.setFirstName(playerLineupJsonObject.getString("first"));
		player.setLastName(playerLineupJsonObject.getString("last"));
		player.setKnown(playerLineupJsonObject.getString("known"));
		player.setSkin(playerLineupJsonObject.getString("skin"));
		player.setPhoto(playerLineupJsonObject.getString("photo"));
		player.setFormationPlace(playerLineupJsonObject.getString("formation_place"));

		return player;
	}

	/**
	 * Builds a squad entry. birth_date and join_date must match a pattern with no zone designator,
	 * so they are parsed in the device's default time zone. A ParseException from either date is
	 * rethrown as the unchecked PlatformErrorException, which the signature does not list.
	 */
	public static PlayerSquad parsePlayerSquad(JSONObject playerSquadJsonObject) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		PlayerSquad player = new PlayerSquad();

		player.setId(playerSquadJsonObject.getInt("id"));
		player.setPosition(playerSquadJsonObject.getString("position"));
		player.setShirtNumber(playerSquadJsonObject.getInt("shirt_number"));
		player.setFirstName(playerSquadJsonObject.getString("first"));
		player.setLastName(playerSquadJsonObject.getString("last"));
		player.setKnown(playerSquadJsonObject.getString("known"));
		player.setPhoto(playerSquadJsonObject.getString("photo"));
		player.setFirstNationality(playerSquadJsonObject.getString("first_nationality"));
		player.setCountry(playerSquadJsonObject.getString("country"));
		player.setWeight(playerSquadJsonObject.getInt("weight"));
		player.setHeight(playerSquadJsonObject.getInt("height"));

		try {
			// birth_date is read into joinDate and parsed into the birth date; join_date goes
			// through leaveDate into the join date.
			String joinDate = playerSquadJsonObject.getString("birth_date");
			String leaveDate = playerSquadJsonObject.getString("join_date");

			player.setBirthDate(format.parse(joinDate));
			player.setJoinDate(format.parse(leaveDate));
		} catch (ParseException e) {
			PlatformErrorException ex = new PlatformErrorException();
			ex.initCause(e);
			throw ex;
		}

		return player;
	}

	/**
	 * All four keys are required; side and team id are left for the caller to add, as
	 * parseTeamData does.
	 */
	public static Booking parseBooking(JSONObject bookingJsonObject) throws JSONException {
		Booking booking = new Booking();

		booking.setCard(bookingJsonObject.getString("card"));
		booking.setPeriod(bookingJsonObject.getString("period"));
		booking.setPlayerId(bookingJsonObject.getInt("player_id"));
		booking.setTime(bookingJsonObject.getInt("time"));

		return booking;
	}

	/**
	 * Called by parseTeam and parseTeamData; only parseTeamData adds side and team id to the
	 * result.
	 */
	public static Goal parseGoal(JSONObject goalJsonObject) throws JSONException {
		Goal goal = new Goal();

		goal.setPeriod(goalJsonObject.getString("period"));
		goal.setPlayerId(goalJsonObject.getInt("player_id"));
		goal.setTime(goalJsonObject.getInt("time"));
		goal.setType(goalJsonObject.getString("type"));

		return goal;
	}

	/**
	 * All six keys are required; substitute_position is read as an int, unlike the string position
	 * in parsePlayerLineup.
	 */
	public static Substitution parseSubstitution(JSONObject substitutionJsonObject) throws JSONException {
		Substitution substitution = new Substitution();

		substitution.setPeriod(substitutionJsonObject.getString("period"));
		substitution.setReason(substitutionJsonObject.getString("reason"));
		substitution.setSubOff(substitutionJsonObject.getInt("sub_off"));
		substitution.setSubOn(substitutionJsonObject.getInt("sub_on"));
		substitution.setSubstitutePosition(substitutionJsonObject.getInt("substitute_position"));
		substitution.setTime(substitutionJsonObject.getInt("time"));

		return substitution;
	}

	/**
	 * Accepts two spellings for three fields: position or pos, for or goals_for, against or
	 * goals_against. The first spelling wins when both exist, and when neither does the field is
	 * left unset. For example {"pos":3, "goals_for":12, ...} sets position 3 and 12 goals for.
	 * played, won, draw, lost and points are required.
	 */
	public static StandingPosition parseStandingPosition(JSONObject standingPositionJsonObject) throws JSONException {
		StandingPosition standingPosition = new StandingPosition();

		if (standingPositionJsonObject.has("position")) {
			standingPosition.setPosition(standingPositionJsonObject.getInt("position"));
		} else if (standingPositionJsonObject.has("pos")) {
			standingPosition.setPosition(standingPositionJsonObject.getInt("pos"));
		}

		if (standingPositionJsonObject.has("name")) {
			JSONObject nameJsonObjectObject = standingPositionJsonObject.getJSONObject("name");
			// This Team carries only the names; no id is set on it, and team_id, when present,
			// goes to the standing itself.
			Team team = new Team();
			team.setShortName(nameJsonObjectObject.getString("short"));
			team.setShortenedName(nameJsonObjectObject.getString("abr"));
			standingPosition.setTeamName(team);
		}

		if (standingPositionJsonObject.has("team_id")) {
			standingPosition.setTeamId(standingPositionJsonObject.getInt("team_id"));
		}

		standingPosition.setPlayedGames(standingPositionJsonObject.getInt("played"));
		standingPosition.setWonGames(standingPositionJsonObject.getInt("won"));
		standingPosition.setDrawGames(standingPositionJsonObject.getInt("draw"));
		standingPosition.setLostGames(standingPositionJsonObject.getInt("lost"));

		if (standingPositionJsonObject.has("for")) {
			standingPosition.setForGoals(standingPositionJsonObject.getInt("for"));
		} else if (standingPositionJsonObject.has("goals_for")) {
			standingPosition.setForGoals(standingPositionJsonObject.getInt("goals_for"));
		}

		if (standingPositionJsonObject.has("against")) {
			standingPosition.setAgainstGoals(standingPositionJsonObject.getInt("against"));
		} else if (standingPositionJsonObject.has("goals_against")) {
			standingPosition.setAgainstGoals(standingPositionJsonObject.getInt("goals_against"));
		}

		standingPosition.setPoints(standingPositionJsonObject.getInt("points"));

		if (standingPositionJsonObject.has("start_day_position")) {
			standingPosition.setStartDayPosition(standingPositionJsonObject.getInt("start_day_position"));
		}

		if (standingPositionJsonObject.has("group")) {
			standingPosition.setGroup(standingPositionJsonObject.getString("group"));
		}

		return standingPosition;
	}

	/**
	 * Builds a team's pre-match stats: identity, last games via parseMatchStats, home, away and
	 * total standings via parseStandingPosition, the position per matchday, and season stats via
	 * parseTeamMiscStats with optional home and away splits. A bad game_date in last_games
	 * surfaces as the unchecked PlatformErrorException from parseMatchStats.
	 */
	public static TeamDataPregameStats parseTeamDataPregameStats(JSONObject teamDataPregameStatsJsonObject) throws JSONException {
		TeamDataPregameStats teamDataPregameStats = new TeamDataPregameStats();

		teamDataPregameStats.setSide(teamDataPregameStatsJsonObject.getString("side"));
		JSONObject nameJsonObject = teamDataPregameStatsJsonObject.getJSONObject("name");
		Team team = new Team();
		team.setTeamId(teamDataPregameStatsJsonObject.getInt("team_id"));
		team.setShortName(nameJsonObject.getString("short"));
		team.setShortenedName(nameJsonObject.getString("abr"));
		teamDataPregameStats.setTeam(team);

		JSONArray jsonArray = teamDataPregameStatsJsonObject.getJSONArray("last_games");
		ArrayList<MatchStats> matchStatsList = new ArrayList<MatchStats>();

		for (int i = 0; i < jsonArray.length(); i++) {
			matchStatsList.add(parseMatchStats(jsonArray.getJSONObject(i)));
		}

		teamDataPregameStats.setLastGames(matchStatsList);

		JSONObject standingsJsonObject = teamDataPregameStatsJsonObject.getJSONObject("standings");
		teamDataPregameStats.setHomeStandings(parseStandingPosition(standingsJsonObject.getJSONObject("home")));
		teamDataPregameStats.setAwayStandings(parseStandingPosition(standingsJsonObject.getJSONObject("away")));
		teamDataPregameStats.setTotalStandings(parseStandingPosition(standingsJsonObject.getJSONObject("total")));

		// evolution sits inside standings, not at the top level; each item gives one matchday and
		// the position on it, kept in feed order.
		jsonArray = standingsJsonObject.getJSONArray("evolution");
		ArrayList<StandingEvolution> standingEvolutionList = new ArrayList<StandingEvolution>();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject statsEvolutionJsonObject = jsonArray.getJSONObject(i);
			StandingEvolution standingEvolution = new StandingEvolution();
			standingEvolution.setMatchday(statsEvolutionJsonObject.getInt("matchday"));
			standingEvolution.setPos(statsEvolutionJsonObject.getInt("pos"));
			standingEvolutionList.add(standingEvolution);
		}

		teamDataPregameStats.setEvolution(standingEvolutionList);

		JSONObject statsJsonObject = teamDataPregameStatsJsonObject.getJSONObject("stats");
		// Season stats are required; home and away splits are guarded with has only.
		teamDataPregameStats.setStatsSeason(parseTeamMiscStats(statsJsonObject.getJSONObject("season")));

		if (statsJsonObject.has("home")) {
			teamDataPregameStats.setStatsHome(parseTeamMiscStats(statsJsonObject.getJSONObject("home")));
		}

		if (statsJsonObject.has("away")) {
			teamDataPregameStats.setStatsAway(parseTeamMiscStats(statsJsonObject.getJSONObject("away")));
		}

		return teamDataPregameStats;
	}

	/**
	 * Builds one past game's summary with teams, scores and a GMT date, using the same two-pattern
	 * date fallback as parseGame. Team ids come from top-level keys, while names come from the
	 * nested name objects.
	 */
	public static MatchStats parseMatchStats(JSONObject matchStatsJsonObject) throws JSONException, PlatformErrorException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z' z", Locale.US);
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.US);
		PlatformErrorException ex = null;

		MatchStats matchStats = new MatchStats();

		matchStats.setGameId(matchStatsJsonObject.getInt("game_id"));
		matchStats.setMatchday(matchStatsJsonObject.getInt("matchday"));
		matchStats.setCompetitionId(matchStatsJsonObject.getInt("competition_id"));
		matchStats.setSeasonId(matchStatsJsonObject.getInt("season_id"));

		try {
			matchStats.setGameDate(formatter.parse(matchStatsJsonObject.getString("game_date") + " GMT"));
		} catch (ParseException e) {
			try {
				matchStats.setGameDate(formatter2.parse(matchStatsJsonObject.getString("game_date") + " GMT"));
			} catch (ParseException ee) {
				ex = new PlatformErrorException();
				ex.initCause(ee);
				throw ex;
			}
		}

		JSONObject homeTeamNameJsonObject = matchStatsJsonObject.getJSONObject("home_team_name");
		Team homeTeam = new Team();
		homeTeam.setTeamId(matchStatsJsonObject.getInt("home_team_id"));
		homeTeam.setShortName(homeTeamNameJsonObject.getString("short"));
		homeTeam.setShortenedName(homeTeamNameJsonObject.getString("abr"));
		matchStats.setHomeTeam(homeTeam);

		matchStats.setHomeTeamScore(matchStatsJsonObject.getInt("home_team_score"));

		JSONObject awayTeamNameJsonObject = matchStatsJsonObject.getJSONObject("away_team_name");
		Team awayTeam = new Team();
		awayTeam.setTeamId(matchStatsJsonObject.getInt("away_team_id"));
		awayTeam.setShortName(awayTeamNameJsonObject.getString("short"));
		awayTeam.setShortenedName(awayTeamNameJsonObject.getString("abr"));
		matchStats.setAwayTeam(awayTeam);

		matchStats.setAwayTeamScore(matchStatsJsonObject.getInt("away_team_score"));

		return matchStats;
	}

	/**
	 * All twenty-six keys are required. Keys read with getDouble keep fractions; org.json's getInt
	 * converts a number with intValue, so a fractional value under one of the int keys is
	 * truncated, for example 12.7 becomes 12.
	 */
	public static TeamMiscStats parseTeamMiscStats(JSONObject teamMiscStatsJsonObject) throws JSONException {
		TeamMiscStats teamMiscStats = new TeamMiscStats();

		teamMiscStats.setGoalsConceded(teamMiscStatsJsonObject.getInt("goals_conceded"));
		teamMiscStats.setAttemptsConcededObox(teamMiscStatsJsonObject.getInt("attempts_conceded_obox"));
		teamMiscStats.setAttemptsConcededIbox(teamMiscStatsJsonObject.getInt("attempts_conceded_ibox"));
		teamMiscStats.setPenaltyFaced(teamMiscStatsJsonObject.getInt("penalty_faced"));
		teamMiscStats.setTotalTackle(teamMiscStatsJsonObject.getInt("total_tackle"));
		teamMiscStats.setTacklesWonPer(teamMiscStatsJsonObject.getDouble("tackles_won_per"));
		teamMiscStats.setTotalPass(teamMiscStatsJsonObject.getDouble("total_pass"));
		teamMiscStats.setAccuratePassPer(teamMiscStatsJsonObject.getDouble("accurate_pass_per"));
		teamMiscStats.setLongBallsPer(teamMiscStatsJsonObject.getDouble("long_balls_per"));
		teamMiscStats.setTotalCross(teamMiscStatsJsonObject.getDouble("total_cross"));
		teamMiscStats.setAccurateCrossPer(teamMiscStatsJsonObject.getDouble("accurate_cross_per"));
		teamMiscStats.setPossessionPercentage(teamMiscStatsJsonObject.getDouble("possession_percentage"));
		teamMiscStats.setAerialWonPer(teamMiscStatsJsonObject.getDouble("aerial_won_per"));
		teamMiscStats.setGoals(teamMiscStatsJsonObject.getInt("goals"));
		teamMiscStats.setGoalsSetPiece(teamMiscStatsJsonObject.getInt("goals_set_piece"));
		teamMiscStats.setTotalScoringAtt(teamMiscStatsJsonObject.getInt("total_scoring_att"));
		teamMiscStats.setOntargetScoringAtt(teamMiscStatsJsonObject.getInt("ontarget_scoring_att"));
		teamMiscStats.setAttObox(teamMiscStatsJsonObject.getDouble("att_obox"));
		teamMiscStats.setGoalConvPer(teamMiscStatsJsonObject.getDouble("goal_conv_per"));
		teamMiscStats.setShootAccurPer(teamMiscStatsJsonObject.getDouble("shoot_accur_per"));
		teamMiscStats.setFkFoulLost(teamMiscStatsJsonObject.getInt("fk_foul_lost"));
		teamMiscStats.setFkFoulWon(teamMiscStatsJsonObject.getInt("fk_foul_won"));
		teamMiscStats.setTotalYelCard(teamMiscStatsJsonObject.getInt("total_yel_card"));
		teamMiscStats.setTotalRedCard(teamMiscStatsJsonObject.getInt("total_red_card"));
		teamMiscStats.setDistance(teamMiscStatsJsonObject.getInt("distance"));
		teamMiscStats.setDistanceSprint(teamMiscStatsJsonObject.getInt("distance_sprint"));

		return teamMiscStats;
	}

	/**
	 * All four keys are required; exposition_time is the only one read as an int.
	 */
	public static Billboard parseBillboard(JSONObject billboardJsonObject) throws JSONException {
		Billboard billboard = new Billboard();

		billboard.setDynamic(billboardJsonObject.getString("dynamic"));
		billboard.setDynamicGoal(billboardJsonObject.getString("dynamic_goal"));
		billboard.setExpositionTime(billboardJsonObject.getInt("exposition_time"));
		billboard.setStatic(billboardJsonObject.getString("static"));

		return billboard;
	}

	/**
	 * Both keys are required.
	 */
	public static VirtualField parseVirtualField(JSONObject virtualJsonObjectObject) throws JSONException {
		VirtualField virtualField = new VirtualField();

		virtualField.setExpositionTime(virtualJsonObjectObject.getInt("exposition_time"));
		virtualField.setVirtual(virtualJsonObjectObject.getString("virtual"));

		return virtualField;
	}
	
	/**
	 * Builds a MatchDay whose number comes from the caller rather than the JSON, with start and
	 * end dates from start_date and end_date using the two-pattern GMT fallback. It declares no
	 * exceptions: every failure, including a JSONException for a missing key, ends as an unchecked
	 * PlatformErrorException.
	 */
	public static MatchDay parseMatchDay(int id, JSONObject jsonObject) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z' z", Locale.US);
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.US);
		try {
			MatchDay matchDay = new MatchDay();
			matchDay.setMatchDay(id);
			
			try {
				matchDay.setStart(formatter.parse(jsonObject.getString("start_date") + " GMT"));
			} catch (ParseException e) {
				try {
					matchDay.setStart(formatter2.parse(jsonObject.getString("start_date") + " GMT"));
				} catch (ParseException e1) {
					e1.printStackTrace();
					// This exception is itself caught by the outer catch, so the caller gets a
					// PlatformErrorException whose cause is this one, whose cause in turn is the
					// ParseException; the stack trace is printed at both levels.
					PlatformErrorException exception = new PlatformErrorException();
					exception.initCause(e1);
					throw exception;
				}
			}
			
			// The end date goes through the fallback on its own, so start and end may match
			// different patterns.
			try {
				matchDay.setEnd(formatter.parse(jsonObject.getString("end_date") + " GMT"));
			} catch (ParseException e) {
				try {
					matchDay.setEnd(formatter2.parse(jsonObject.getString("end_date") + " GMT"));
				} catch (ParseException e1) {
					e1.printStackTrace();
					PlatformErrorException exception = new PlatformErrorException();
					exception.initCause(e1);
					throw exception;
				}
			}
			
			return matchDay;
		} catch (Exception e) {
			e.printStackTrace();
			PlatformErrorException exception = new PlatformErrorException();
			exception.initCause(e);
			throw exception;
		}
	}
}

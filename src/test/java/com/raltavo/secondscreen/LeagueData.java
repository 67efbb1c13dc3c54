/*
 * Builds the league test data: a temporary folder of JSON documents served by a LeagueServer on
 * the app's server port, plus static builders that return those documents as strings. Smaller
 * builders such as name and standing nest inside larger ones such as game, teamData and gameState,
 * and league and match write the results under request-shaped names such as
 * matchdayinfo/SEASON/COMP/MD. A test constructs LeagueData first, which starts the server, then
 * writes or overwrites documents with put, fires app requests through call, and calls stop when it
 * is done.
 */
package com.raltavo.secondscreen;

import com.fenlenex.TestHttp;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import server.LeagueServer;

/**
 * Test data: writes documents of the stand-in server's data folder (JSON written with ' for "),
 * runs the stand-in on the app's server port, and waits for request callbacks.
 */
public class LeagueData {
	/**
	 * SEASON is taken from SettingsManager.FORCE_SEASON, so every written document follows that
	 * value; HOME and AWAY are the team ids that all the builders use.
	 */
	public static final int SEASON = SettingsManager.FORCE_SEASON, COMP = 23, MD = 5, GAME = 100, HOME = 1, AWAY = 2, PLAYER = 9;
	/**
	 * Path suffix shared by per-competition documents: with COMP 23, put("gamestate" + SC + "/" +
	 * 100, ...) writes gamestate/SEASON/23/100.json.
	 */
	public static final String SC = "/" + SEASON + "/" + COMP;

	public final File folder;
	public final LeagueServer server;

	public LeagueData() throws IOException {
		// Each instance gets a new temporary directory, so documents written by one test are not
		// visible to another.
		folder = Files.createTempDirectory("league").toFile();
		server = new LeagueServer(folder);
		// The server listens on the port parsed from SERVER_BASE_URL; a URL without an explicit
		// port would give -1 from getPort.
		server.start(URI.create(SettingsManager.SERVER_BASE_URL).getPort());
	}

	public void stop() {
		server.stop();
	}

	/** Writes folder/NAME.json. */
	public LeagueData put(String name, String json) throws IOException {
		File file = new File(folder, name + ".json");
		// mkdirs lets names containing slashes, such as checkversion/Android, create their nested
		// folders first.
		file.getParentFile().mkdirs();
		// Every single quote becomes a double quote, so builders can write JSON without escaping,
		// and no value written this way can contain a literal apostrophe.
		Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Writes a one-pixel PNG at folder/PATH: an image a screen loads ends as an image, not as a 404. */
	public LeagueData image(String path) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", file);
		return this;
	}

	public static String name(String name) {
		// abr is the first three letters upper-cased, so Home gives HOM; a name shorter than three
		// characters throws StringIndexOutOfBoundsException.
		return "{'short':'" + name + "','abr':'" + name.substring(0, 3).toUpperCase() + "'}";
	}

	public static String game(int id, String period, int homeScore, int awayScore) {
		// Matchday is MD and match time is 90; tests change the minute or the venue by replacing
		// this exact text afterwards, so these substrings must stay as written.
		return "{'game_id':" + id + ",'matchday':" + MD + ",'game_date':'2015-09-20T18:30:00Z','tbc':0,'venue':{'id':7,'name':'Stadium'},"
				+ "'home_team':{'team_id':" + HOME + ",'name':" + name("Home") + ",'score':" + homeScore + "},"
				+ "'away_team':{'team_id':" + AWAY + ",'name':" + name("Away") + ",'score':" + awayScore + "},"
				+ "'period':'" + period + "','match_time':90,'match_type':'Regular','result_type':'NormalResult','game_tv_channels':[{'name':'TV'}],"
				+ "'group':'','detail':{'detail_id':1,'timestamp_accuracy_id':1,'timing_id':1},'rights_available':1}";
	}

	public static String standing(int team, int position, int points) {
		// Any team id other than HOME gets the name Away.
		return "{'position':" + position + ",'team_id':" + team + ",'name':" + name(team == HOME ? "Home" : "Away")
				+ ",'played':3,'won':1,'draw':1,'lost':1,'for':4,'against':4,'points':" + points + "}";
	}

	public static String matchStats(int gameId) {
		// Always a 2-0 home win on matchday 4; gameId changes only game_id.
		return "{'game_id':" + gameId + ",'matchday':4,'competition_id':" + COMP + ",'season_id':" + SEASON + ",'game_date':'2015-09-13T18:30:00',"
				+ "'home_team_id':" + HOME + ",'home_team_name':" + name("Home") + ",'home_team_score':2,'away_team_id':" + AWAY
				+ ",'away_team_name':" + name("Away") + ",'away_team_score':0}";
	}

	public static String teamData(String side, int team, String goals) {
		// The only lineup player has id team*10 (10 for HOME, 20 for AWAY), shirt and formation
		// place 9, and a yellow card at 70; known is side + Nine, for example HomeNine.
		return "{'side':'" + side + "','team_id':" + team + ",'name':" + name(side) + ",'logo':{'big':'b.png','medium':'m.png','small':'s.png'},"
				+ "'kits':{'outfield_player':1,'goalkeeper':2,'timestamp_outfield_player':'1442000000000','timestamp_goalkeeper':''},'score':1,'formation_used':2,"
				+ "'team_official':[{'type':'Manager','id':3,'first':'Ana','last':'Coach','known':''}],"
				+ "'player_lineup':[{'id':" + (team * 10) + ",'position':'Striker','shirt_number':9,'status':'Start','first':'Leo','last':'Gol','known':'" + side + "Nine',"
				+ "'skin':'WHITE','photo':'p.png','formation_place':'9'}],'booking':[{'card':'Yellow','period':'SecondHalf','player_id':" + (team * 10) + ",'time':70}],"
				+ "'goal':" + goals + ",'substitution':[]}";
	}

	public static String gameState(int id) {
		// Second half at minute 75 with home player 10 scoring at 30; tests find the away block by
		// matching teamData("Away", AWAY, "[]"), so this call must keep exactly those arguments.
		return "{'venue':{'id':7,'name':'Stadium'},'match_data':{'period':'SecondHalf','result_type':'NormalResult','match_time':75,'extra_time_first':2,'extra_time_second':0},"
				+ "'match_official':{'id':4,'first':'Ref','last':'Eree','skin':'WHITE','kit':3,'timestamp':''},"
				+ "'team_data':[" + teamData("Home", HOME, "[{'period':'FirstHalf','player_id':10,'time':30,'type':'Goal'}]") + ","
				+ teamData("Away", AWAY, "[]") + "],"
				+ "'soccer_document':{'id':" + id + ",'date':'2015-09-20T18:30:00Z','tracking_available':'1','rights_available':'1','detail':{'detail_id':1,'timestamp_accuracy_id':1,'timing_id':1}}}";
	}

	/** "'KEY':3," for each key: the numeric fields of a stats object. */
	public static String numbers(String keys) {
		// Spaces become separators, so "a b" yields 'a':3,'b':3, with a trailing comma that the
		// caller must follow with one more field.
		return ("'" + keys.replace(" ", "':3,'") + "':3,");
	}

	public static String miscStats() {
		// The final 'extra':0 field takes the trailing comma left by numbers.
		return "{" + numbers("goals_conceded attempts_conceded_obox attempts_conceded_ibox penalty_faced total_tackle tackles_won_per total_pass accurate_pass_per long_balls_per"
				+ " total_cross accurate_cross_per possession_percentage aerial_won_per goals goals_set_piece total_scoring_att ontarget_scoring_att att_obox goal_conv_per"
				+ " shoot_accur_per fk_foul_lost fk_foul_won total_yel_card total_red_card distance distance_sprint") + "'extra':0}";
	}

	/** Writes what the splash-time sync, match and team requests read. */
	public LeagueData league() throws IOException {
		// Two competitions; only the first uses SEASON and COMP and carries a standings colour
		// band.
		put("setup", "{'settings':{'show_section_radios':2},'competitions':[{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'name':'League','virtual_arena':1,'has_index':1,"
				+ "'competition_type':'League','main_competition':1,'standings':[{'from':1,'to':4,'colour':'#00FF00'}]},"
				+ "{'season_id':2014,'competition_id':24,'name':'Old','virtual_arena':0,'has_index':0,'competition_type':'League','main_competition':0,'standings':[]}]}");
		// The live list holds GAME in SecondHalf with a 1-0 score.
		put("live", "{'competitions':[{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'game_list':[" + game(GAME, "SecondHalf", 1, 0) + "]}]}");
		put("teams", "{'data':[{'competition_id':" + COMP + ",'teams':[{'team_id':" + HOME + ",'team_name':'Home'},{'team_id':" + AWAY + ",'team_name':'Away'}]}]}");
		put("currentmatchday", "{'competitions':[{'competition_id':" + COMP + ",'season_id':" + SEASON + ",'matchday':" + MD + ",'standings_matchday':4,'status':'Matchday'}]}");
		put("otherlfpapps", "{'success':1,'data':[{'app_id':1,'name':'Quiz','icon':'q.png','season_id':" + SEASON
				+ ",'urls':[{'platform':'Android','url_scheme':'quiz://','url_store':'http://store/?id=com.quiz'}]}]}");
		put("checkversion/Android", "{'latest_version':'2.0','minimum_version':'1.0'}");
		// Shared by allmatchdayslist and matchdayinfo: GAME in the second half and GAME + 1 before
		// kick-off.
		String matchDay = "{'start_date':'2015-09-19T16:00:00Z','end_date':'2015-09-21T22:00:00','game_list':[" + game(GAME, "SecondHalf", 1, 0) + "," + game(GAME + 1, "PreMatch", 0, 0) + "]}";
		put("allmatchdayslist" + SC, "{'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + COMP + "},'matchdays':[{'matchday':" + MD + ",'matchday_data':" + matchDay + "}]}");
		put("matchdayinfo" + SC + "/" + MD, "{'standings':[" + standing(HOME, 1, 7) + "," + standing(AWAY, 2, 4) + "],'matchday_data':" + matchDay
				+ ",'soccer_document':{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'matchday':" + MD + "}}");
		return this;
	}

	/** Writes the game state, pregame, team and top-five statistics of match ID. */
	public LeagueData match(int id) throws IOException {
		// put returns this, so the chain writes all four documents for id; teams_games reuses
		// matchStats with game id 90.
		return put("gamestate" + SC + "/" + id, gameState(id))
				.put("pregamestats" + SC + "/" + id, "{'team_data':[" + pregameTeam("Home", HOME) + "," + pregameTeam("Away", AWAY) + "],'teams_games':[" + matchStats(90) + "]}")
				.put("teamsmatchstats" + SC + "/" + id, "{'team_data':[" + teamStats("Home", HOME) + "," + teamStats("Away", AWAY) + "]}")
				.put("topfivestats" + SC + "/" + id, "{'top5_data':{" + topFive() + "}}");
	}

	public static String teamStats(String side, int team) {
		return "{" + numbers("attempts_conceded_obox attempts_conceded_ibox penalty_faced total_tackle tackles_won_per interception total_clearance total_pass"
				+ " accurate_pass_per total_long_balls total_cross accurate_cross_per possession_percentage aerial aerial_won_per goals total_scoring_att ontarget_scoring_att"
				+ " blocked_scoring_att att_obox goal_conv_per shoot_accur_per fk_foul_lost total_yel_card total_red_card distance")
				+ "'team_id':" + team + ",'side':'" + side + "','heatmap':'h','ball_possession':{'poss15':40.5}}";
	}

	public static String pregameTeam(String side, int team) {
		// Home and away standings at positions 1 and 2 with 3 points each, and the total at
		// position 1 with 6.
		String standings = "'home':" + standing(team, 1, 3) + ",'away':" + standing(team, 2, 3) + ",'total':" + standing(team, 1, 6);
		return "{'side':'" + side + "','team_id':" + team + ",'name':" + name(side) + ",'last_games':[" + matchStats(80) + "],"
				+ "'standings':{" + standings + ",'evolution':[{'matchday':1,'pos':3}]},'stats':{'season':" + miscStats() + "}}";
	}

	public static String topFive() {
		StringBuilder top = new StringBuilder();
		// Eight statistics, each with five places that all give player 1, team 1, value 2; a test
		// rewrites the places by matching this exact text.
		for (String stat : "accurate_pass total_scoring_att total_att_assist aerial_won won_tackle distance close_to_ball speed".split(" ")) {
			// A comma is added only before the second and later statistics, so the result can be
			// placed directly between braces.
			top.append(top.length() > 0 ? "," : "").append("'").append(stat).append("':{");
			for (String place : "1st 2nd 3rd 4th 5th".split(" ")) {
				top.append(place.equals("1st") ? "" : ",").append("'").append(place).append("':{'player_id':1,'team_id':1,'value':2}");
			}
			top.append("}");
		}
		return top.toString();
	}

	/** Waits (on the main looper) for the callback of the request and returns what it got. */
	public static Result call(Consumer<NotifyResponseReceived> request) throws InterruptedException {
		final Result result = new Result();
		// success is assigned last because the wait below polls only for success becoming
		// non-null.
		request.accept((success, error, data) -> {
			result.error = error;
			result.data = data;
			result.success = success;
		});
		// A false return from TestHttp.await fails the test with "no reply" instead of returning
		// an empty Result.
		if (!TestHttp.await(() -> result.success != null)) {
			throw new AssertionError("no reply");
		}
		return result;
	}

	public static class Result {
		/**
		 * Boxed, so null means the callback has not run yet.
		 */
		public Boolean success;
		public Throwable error;
		public Object data;
	}
}

/*
 * Sends each backend request through the single client mClient, pairing every endpoint with a
 * parser, a DataModelUpdater that copies the parsed result into the SecondScreenDataModel
 * singleton, and the caller's NotifyResponseReceived. Paths are built by path() from URL-encoded
 * segments and most are turned into full URLs by sign(); the helpers get, getAuthorized and post
 * differ in whether the Authorization header of the stored session and form parameters go with the
 * request. mServerTimeOffset is shared between updateServerTime, which writes it, and
 * getServerTime, which reads it. Overlapping all-match-days requests are counted per season and
 * competition so that their pending state can be queried. A login is followed by a fixed chain of
 * device-token, favourite-team and store-item requests before its caller is told.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.util.SparseArray;

import com.fenlenex.extendedandroidasynchttp.DataModelUpdater;
import com.fenlenex.extendedandroidasynchttp.ExtendedJsonHttpResponseHandler;
import com.fenlenex.extendedandroidasynchttp.JsonRequestParser;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.data.MatchPregameStats;
import com.raltavo.secondscreen.data.MatchTopFiveStats;
import com.raltavo.secondscreen.data.NewsItem;
import com.raltavo.secondscreen.data.OtherLfpApp;
import com.raltavo.secondscreen.data.PlayerMatchStat;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.data.Setup;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.StoreItem;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.data.TeamSquad;
import com.raltavo.secondscreen.data.TeamStandings;
import com.raltavo.secondscreen.data.TeamUnifiedCalendar;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.net.CachedExtendedAsyncHttpClient;
import com.raltavo.secondscreen.data.CompetitionMatchDay;
import com.raltavo.secondscreen.parser.AdsParser;
import com.raltavo.secondscreen.parser.AllMatchDaysListParser;
import com.raltavo.secondscreen.parser.AnonymousDeviceTokenParser;
import com.raltavo.secondscreen.parser.ChangePasswordParser;
import com.raltavo.secondscreen.parser.CheckEmailParser;
import com.raltavo.secondscreen.parser.CheckVersionParser;
import com.raltavo.secondscreen.parser.CurrentMatchDayParser;
import com.raltavo.secondscreen.parser.DeviceTokenParser;
import com.raltavo.secondscreen.parser.GameStateParser;
import com.raltavo.secondscreen.parser.GetFavoriteTeamsParser;
import com.raltavo.secondscreen.parser.GetItemsParser;
import com.raltavo.secondscreen.parser.IndexParser;
import com.raltavo.secondscreen.parser.JsonObjectRequestParserTimeUpdate;
import com.raltavo.secondscreen.parser.LiveParser;
import com.raltavo.secondscreen.parser.LoginParser;
import com.raltavo.secondscreen.parser.MatchDayInfoParser;
import com.raltavo.secondscreen.parser.NewsListParser;
import com.raltavo.secondscreen.parser.OtherLfpAppsParser;
import com.raltavo.secondscreen.parser.PlayerMatchStatsParser;
import com.raltavo.secondscreen.parser.PregameStatsParser;
import com.raltavo.secondscreen.parser.RadiosListParser;
import com.raltavo.secondscreen.parser.RegisterParser;
import com.raltavo.secondscreen.parser.ResendActivationMailParser;
import com.raltavo.secondscreen.parser.ResetPasswordParser;
import com.raltavo.secondscreen.parser.SendGeoIpParser;
import com.raltavo.secondscreen.parser.SetPurchaseParser;
import com.raltavo.secondscreen.parser.SetupParser;
import com.raltavo.secondscreen.parser.TeamSquadParser;
import com.raltavo.secondscreen.parser.TeamStandingsParser;
import com.raltavo.secondscreen.parser.TeamUnifiedCalendarParser;
import com.raltavo.secondscreen.parser.TeamsMatchStatsParser;
import com.raltavo.secondscreen.parser.TeamsParser;
import com.raltavo.secondscreen.parser.TopFiveStatsParser;
import com.raltavo.secondscreen.utils.NetworkUtils;
import com.raltavo.secondscreen.utils.TokenExpiredException;
import com.raltavo.secondscreen.utils.UserPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * The app's requests to its backend at SettingsManager.SERVER_BASE_URL. Each request goes through
 * the project's HTTP layer (GETs with ETag caching), is parsed off the UI thread by its parser of
 * parser/, stores the result in SecondScreenDataModel on the UI thread and then notifies the
 * caller. Every path is signed with the server time (NetworkUtils), except the server time itself.
 */
public class SecondScreenServerInterface {
	// Endpoint paths, named after their parsers. The stand-in server of stubs/server serves the same.
	public static final String PATH_SERVER_TIME = "/servertime";
	public static final String PATH_CHECK_VERSION = "/checkversion";
	public static final String PATH_SETUP = "/setup";
	public static final String PATH_LIVE = "/live";
	public static final String PATH_TEAMS = "/teams";
	public static final String PATH_CURRENT_MATCH_DAY = "/currentmatchday";
	public static final String PATH_OTHER_LFP_APPS = "/otherlfpapps";
	public static final String PATH_ALL_MATCH_DAYS_LIST = "/allmatchdayslist";
	public static final String PATH_MATCH_DAY_INFO = "/matchdayinfo";
	public static final String PATH_GAME_STATE = "/gamestate";
	public static final String PATH_PREGAME_STATS = "/pregamestats";
	public static final String PATH_TEAMS_MATCH_STATS = "/teamsmatchstats";
	public static final String PATH_TOP_FIVE_STATS = "/topfivestats";
	public static final String PATH_PLAYER_MATCH_STATS = "/playermatchstats";
	public static final String PATH_ADS = "/ads";
	public static final String PATH_RADIOS_LIST = "/radioslist";
	public static final String PATH_NEWS_LIST = "/newslist";
	public static final String PATH_INDEX_PLAYERS = "/indexplayers";
	public static final String PATH_INDEX_GOALKEEPERS = "/indexgoalkeepers";
	public static final String PATH_TEAM_SQUAD = "/teamsquad";
	public static final String PATH_TEAM_STANDINGS = "/teamstandings";
	public static final String PATH_TEAM_UNIFIED_CALENDAR = "/teamunifiedcalendar";
	public static final String PATH_GEO_IP = "/geoip";
	public static final String PATH_CHECK_EMAIL = "/checkemail";
	public static final String PATH_LOGIN = "/login";
	public static final String PATH_LOGOUT = "/logout";
	public static final String PATH_REGISTER = "/register";
	public static final String PATH_RESEND_ACTIVATION_MAIL = "/resendactivationmail";
	public static final String PATH_RESET_PASSWORD = "/resetpassword";
	public static final String PATH_CHANGE_PASSWORD = "/changepassword";
	public static final String PATH_ACCEPT_CONDITIONS = "/acceptconditions";
	public static final String PATH_DEVICE_TOKEN = "/devicetoken";
	public static final String PATH_ANONYMOUS_DEVICE_TOKEN = "/anonymousdevicetoken";
	public static final String PATH_FAVORITE_TEAMS = "/favoriteteams";
	public static final String PATH_GET_ITEMS = "/getitems";
	public static final String PATH_SET_PURCHASE = "/setpurchase";

	/**
	 * Sent as the "platform" value of every device registration built by deviceParams.
	 */
	private static final String PLATFORM = "Android";
	/**
	 * The code that sendGetItems turns into TokenExpiredException; any other Integer code becomes
	 * PlatformErrorException.
	 */
	private static final int TOKEN_EXPIRED = 999;

	/**
	 * Created on the first getInstance call and kept in this static field from then on.
	 */
	private static SecondScreenServerInterface sInstance = null;
	/**
	 * Only set and read through setVersion and getVersion; no request in this class uses it.
	 */
	private static String sVersion;

	/**
	 * The one client behind every request of this class, including the unsigned server-time
	 * request.
	 */
	private final CachedExtendedAsyncHttpClient mClient = new CachedExtendedAsyncHttpClient(true);
	/**
	 * Server clock minus device clock, in ms. Set from the Date header of each response, on the
	 * parsers' background threads.
	 */
	private volatile long mServerTimeOffset = 0;
	/**
	 * Keys of the form season_competition, e.g. "7_1", for all-match-days requests still waiting
	 * for their reply.
	 */
	private final HashSet<String> mAllMatchDaysPending = new HashSet<String>();
	/**
	 * How many requests share each key, so a key leaves mAllMatchDaysPending only when the last of
	 * them has answered.
	 */
	private final HashMap<String, Integer> mAllMatchDaysCount = new HashMap<String, Integer>();

	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private SecondScreenServerInterface() {
	}

	public static SecondScreenServerInterface getInstance() {
		if (sInstance == null)
			sInstance = new SecondScreenServerInterface();
		return sInstance;
	}

	public static void setVersion(String version) {
		sVersion = version;
	}

	public static String getVersion() {
		return sVersion;
	}

	// -------- SERVER TIME --------- //

	public void loadServerTime(Context context, NotifyResponseReceived callback) {
		// Not signed: this request is what corrects a wrong server time.
		mClient.get(context, SettingsManager.SERVER_BASE_URL + PATH_SERVER_TIME,
				(ResponseHandlerInterface) new ExtendedJsonHttpResponseHandler(new NoContentParser(), null, callback));
	}

	/**
	 * @param date the RFC 1123 Date header of a response
	 */
	public void updateServerTime(String date) {
		try {
			// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US makes
			// the English day and month names parse whatever the device language.
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			// E.g. a header 5 000 ms ahead of the device clock sets the offset to 5 000.
			mServerTimeOffset = format.parse(date).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			// A header that does not parse leaves the previous offset in place.
			e.printStackTrace();
		}
	}

	/**
	 * @return the server time in ms
	 */
	public long getServerTime() {
		// Adds the last measured offset back: with an offset of 5 000 this is 5 s ahead of the
		// device clock.
		return System.currentTimeMillis() + mServerTimeOffset;
	}

	/**
	 * @return the server time in s
	 */
	public long getSecServerTime() {
		// Integer division truncates: 1 999 ms gives 1 s.
		return getServerTime() / 1000;
	}

	// -------- LEAGUE DATA --------- //

	public void sendCheckVersion(Context context, String version, String platform, NotifyResponseReceived callback) {
		get(context, path(PATH_CHECK_VERSION, platform, version), new CheckVersionParser(version), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				// The parsed result is the parser object itself, holding the values it read from
				// the reply; the request path uses the caller's platform, not PLATFORM.
				CheckVersionParser parser = (CheckVersionParser) parsedData;
				model().setVersionUpdateType(parser.getUpdateType());
				model().setLatestVersion(parser.getLatestVersion());
			}
		}, callback);
	}

	public void sendSetup(Context context, NotifyResponseReceived callback) {
		get(context, PATH_SETUP, new SetupParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				Setup setup = (Setup) parsedData;
				// Both values come from one Setup, so competitions and the radio-section flag
				// change in the same update.
				model().setCompetitions(setup.getCompetitions());
				model().setShowSectionRadios(setup.getShowSectionRadios());
			}
		}, callback);
	}

	public void sendLive(Context context, NotifyResponseReceived callback) {
		get(context, PATH_LIVE, new LiveParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setLiveGames((SparseArray<SparseArray<ArrayList<Game>>>) parsedData);
			}
		}, callback);
	}

	public void sendTeams(Context context, NotifyResponseReceived callback) {
		get(context, PATH_TEAMS, new TeamsParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				// The parser returns both shapes of the team data in one map; a key it did not
				// fill stores null.
				Map<String, SparseArray<?>> teams = (Map<String, SparseArray<?>>) parsedData;
				model().setTeamsList((SparseArray<List<Team>>) teams.get("team_list"));
				model().setTeamsMap((SparseArray<SparseArray<Team>>) teams.get("team_map"));
			}
		}, callback);
	}

	public void sendCurrentMatchDay(Context context, NotifyResponseReceived callback) {
		get(context, PATH_CURRENT_MATCH_DAY, new CurrentMatchDayParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setServerCurrentMatchDay((SparseArray<SparseArray<CompetitionMatchDay>>) parsedData);
			}
		}, callback);
	}

	public void getOtherLfpApps(Context context, NotifyResponseReceived callback) {
		get(context, PATH_OTHER_LFP_APPS, new OtherLfpAppsParser(context), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setOtherLftApps((ArrayList<OtherLfpApp>) parsedData);
			}
		}, callback);
	}

	public void getAllMatchDaysList(Context context, final int season, final int competition, final NotifyResponseReceived callback) {
		// E.g. season 7 and competition 1 give key "7_1"; a second call with the same pair before
		// the first answers raises its count to 2.
		final String key = season + "_" + competition;
		// Marked before the request is sent, so isAllMatchDaysRequestPending is true from this
		// call on.
		mAllMatchDaysPending.add(key);
		Integer count = mAllMatchDaysCount.get(key);
		mAllMatchDaysCount.put(key, count == null ? 1 : count + 1);
		get(context, path(PATH_ALL_MATCH_DAYS_LIST, season, competition), new AllMatchDaysListParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				SparseArray<Object> result = (SparseArray<Object>) parsedData;
				// Both parts of the reply are stored under the same season and competition, picked
				// from the result by the parser's keys.
				model().setMatchDayDate(season, competition, false,
						(SparseArray<MatchDay>) result.get(AllMatchDaysListParser.OBJECT_MATCH_DAYS_LIST));
				model().setAllGamesList(season, competition,
						(ArrayList<Game>) result.get(AllMatchDaysListParser.OBJECT_GAMES_LIST));
			}
		}, new NotifyResponseReceived() {
			@Override
			public void responseReceived(boolean success, Throwable throwable, Object parsedData) {
				Integer count = mAllMatchDaysCount.get(key);
				// Counts down: with 2 outstanding the first reply leaves 1 and the key stays
				// pending; the last reply removes it from both collections.
				int left = count == null ? 0 : count - 1;
				if (left > 0) {
					mAllMatchDaysCount.put(key, left);
				} else {
					mAllMatchDaysCount.remove(key);
					mAllMatchDaysPending.remove(key);
				}
				// The caller is notified after the bookkeeping, so on the last reply it already
				// sees the request as no longer pending.
				notifyCallback(callback, success, throwable, parsedData);
			}
		});
	}

	/**
	 * @return true while getAllMatchDaysList of this season and competition is in flight
	 */
	public boolean isAllMatchDaysRequestPending(int season, int competition) {
		// Must build the key exactly as getAllMatchDaysList does for lookups to match.
		return mAllMatchDaysPending.contains(season + "_" + competition);
	}

	public void sendMatchDayInfo(Context context, final int season, final int competition, final int matchDay, NotifyResponseReceived callback) {
		get(context, path(PATH_MATCH_DAY_INFO, season, competition, matchDay), new MatchDayInfoParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				// One reply holds standings and games; all three setters use the same season,
				// competition and match day, with games stored both keyed in a SparseArray and as
				// a list.
				Map<String, Object> result = (Map<String, Object>) parsedData;
				model().setStandings(season, competition, matchDay, (ArrayList<StandingPosition>) result.get("standings"));
				model().setMatchDay(season, competition, matchDay, (SparseArray<Game>) result.get("games"));
				model().setMatchDayList(season, competition, matchDay, (ArrayList<Game>) result.get("gamesList"));
			}
		}, callback);
	}

	/**
	 * Requests e.g. /gamestate/7/1/42 for season 7, competition 1 and match 42, before signing.
	 */
	public void sendGameState(Context context, final int season, final int competition, final int matchId, NotifyResponseReceived callback) {
		get(context, path(PATH_GAME_STATE, season, competition, matchId), new GameStateParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setGameSate(season, competition, matchId, (GameState) parsedData);
			}
		}, callback);
	}

	public void sendPregameStats(Context context, final int season, final int competition, final int matchId, NotifyResponseReceived callback) {
		get(context, path(PATH_PREGAME_STATS, season, competition, matchId), new PregameStatsParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setPregameStats(season, competition, matchId, (MatchPregameStats) parsedData);
			}
		}, callback);
	}

	public void sendTeamsMatchStats(Context context, final int season, final int competition, final int matchId, NotifyResponseReceived callback) {
		get(context, path(PATH_TEAMS_MATCH_STATS, season, competition, matchId), new TeamsMatchStatsParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setTeamsMatchStats(season, competition, matchId, (TeamsMatchStats) parsedData);
			}
		}, callback);
	}

	public void sendTopFiveStats(Context context, final int season, final int competition, final int matchId, NotifyResponseReceived callback) {
		get(context, path(PATH_TOP_FIVE_STATS, season, competition, matchId), new TopFiveStatsParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setTopFive(season, competition, matchId, (MatchTopFiveStats) parsedData);
			}
		}, callback);
	}

	/**
	 * Four segments in this order: season, competition, game and player.
	 */
	public void getPlayerMatchStats(Context context, final int season, final int competition, final int gameId, final int playerId, NotifyResponseReceived callback) {
		get(context, path(PATH_PLAYER_MATCH_STATS, season, competition, gameId, playerId), new PlayerMatchStatsParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				// Stored under all four ids, so stats of different players of one game are kept
				// apart.
				model().setPlayerMatchStats(season, competition, gameId, playerId, (PlayerMatchStat) parsedData);
			}
		}, callback);
	}

	public void sendAds(Context context, NotifyResponseReceived callback) {
		get(context, PATH_ADS, new AdsParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setAds((Ads) parsedData);
			}
		}, callback);
	}

	public void sendRadioStreams(Context context, NotifyResponseReceived callback) {
		get(context, PATH_RADIOS_LIST, new RadiosListParser(context), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setRadioStreams((ArrayList<Radio>) parsedData);
			}
		}, callback);
	}

	public void sendNews(Context context, NotifyResponseReceived callback) {
		get(context, PATH_NEWS_LIST, new NewsListParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setNewsList((ArrayList<NewsItem>) parsedData);
			}
		}, callback);
	}

	// The index is stored by competition, which is how its readers look it up.

	public void sendIndexPlayersByMatchDay(Context context, NotifyResponseReceived callback, int season, final int competition, final int matchDay) {
		get(context, path(PATH_INDEX_PLAYERS, season, competition, matchDay), new IndexParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				// The season is only a path segment; the model key leaves it out and uses
				// competition and match day alone.
				model().setIndexPlayersByMatchDay(competition, matchDay, (ArrayList<IndexPlayer>) parsedData);
			}
		}, callback);
	}

	/**
	 * Same endpoint as the match-day variant, without the match-day segment.
	 */
	public void sendIndexPlayersAggregated(Context context, NotifyResponseReceived callback, int season, final int competition) {
		get(context, path(PATH_INDEX_PLAYERS, season, competition), new IndexParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setIndexPlayersAggregated(competition, (ArrayList<IndexPlayer>) parsedData);
			}
		}, callback);
	}

	/**
	 * Goalkeepers use the same IndexParser and result type as players, on their own endpoint.
	 */
	public void sendIndexGoalkeepersByMatchDay(Context context, NotifyResponseReceived callback, int season, final int competition, final int matchDay) {
		get(context, path(PATH_INDEX_GOALKEEPERS, season, competition, matchDay), new IndexParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setIndexGoalkeepersByMatchDay(competition, matchDay, (ArrayList<IndexPlayer>) parsedData);
			}
		}, callback);
	}

	public void sendIndexGoalkeepersAggregated(Context context, NotifyResponseReceived callback, int season, final int competition) {
		get(context, path(PATH_INDEX_GOALKEEPERS, season, competition), new IndexParser(), new DataModelUpdater() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Object parsedData) {
				model().setIndexGoalkeepersAggregated(competition, (ArrayList<IndexPlayer>) parsedData);
			}
		}, callback);
	}

	public void sendTeamSquad(Context context, final int season, final int competition, final int teamId, NotifyResponseReceived callback) {
		get(context, path(PATH_TEAM_SQUAD, season, competition, teamId), new TeamSquadParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				// The parser gives no squad for a document without team, and the raw reply comes here then.
				if (parsedData instanceof TeamSquad) {
					model().setTeamSquad(season, competition, teamId, (TeamSquad) parsedData);
				}
			}
		}, callback);
	}

	public void sendTeamStandings(Context context, final int season, final int competition, final int teamId, NotifyResponseReceived callback) {
		get(context, path(PATH_TEAM_STANDINGS, season, competition, teamId), new TeamStandingsParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setTeamStandings(season, competition, teamId, (TeamStandings) parsedData);
			}
		}, callback);
	}

	/**
	 * Keyed by season and team only; no competition goes in the path.
	 */
	public void sendTeamUnifiedCalendar(Context context, final int season, final int teamId, NotifyResponseReceived callback) {
		get(context, path(PATH_TEAM_UNIFIED_CALENDAR, season, teamId), new TeamUnifiedCalendarParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setTeamUnifiedCalendar(season, teamId, (TeamUnifiedCalendar) parsedData);
			}
		}, callback);
	}

	/**
	 * Nothing is stored by this class: the caller's updater decides what happens to the parsed
	 * reply.
	 */
	public void sendGeoIp(Context context, DataModelUpdater updater, NotifyResponseReceived callback) {
		get(context, PATH_GEO_IP, new SendGeoIpParser(), updater, callback);
	}

	/**
	 * The address is URL-encoded into one path segment, so characters such as "/" and "@" cannot
	 * split or change the path.
	 */
	public void sendCheckEmail(Context context, String email, DataModelUpdater updater, NotifyResponseReceived callback) {
		get(context, path(PATH_CHECK_EMAIL, email), new CheckEmailParser(), updater, callback);
	}

	// -------- ACCOUNT --------- //

	public void loginWithUser(final Context context, final String email, final String password, final NotifyResponseReceived callback) {
		RequestParams params = new RequestParams();
		// Form fields of a password grant; LoginParser gets false here and true for the refresh in
		// automaticLoginRefresh.
		params.put("grant_type", "password");
		params.put("username", email);
		params.put("password", password);
		// The updater stores the session with the e-mail and password given here; the notifier
		// then runs the follow-up requests.
		post(context, PATH_LOGIN, params, new LoginParser(false), new LoginUpdater(context, email, password),
				new LoggedInNotifier(context, callback));
	}

	/**
	 * Logs in again with a refresh token. The stored e-mail and password are kept.
	 */
	public void automaticLoginRefresh(final Context context, String refreshToken, final NotifyResponseReceived callback) {
		// Read so that the session stored by LoginUpdater carries the same credentials as before.
		UserPreferences preferences = new UserPreferences(context);
		RequestParams params = new RequestParams();
		params.put("grant_type", "refresh_token");
		// The refresh token is the only credential sent; no password goes in this request.
		params.put("refresh_token", refreshToken);
		post(context, PATH_LOGIN, params, new LoginParser(true),
				new LoginUpdater(context, preferences.getEmail(), preferences.getPassword()),
				new LoggedInNotifier(context, callback));
	}

	public void logout(Context context, String deviceToken, NotifyResponseReceived callback) {
		RequestParams params = new RequestParams();
		params.put("device_token", deviceToken);
		// No updater: nothing in this method clears the session held in the model.
		post(context, PATH_LOGOUT, params, new NoContentParser(), null, callback);
	}

	public void registerUser(Context context, String email, String password, boolean termsAccepted, boolean lfpMails,
			boolean thirdPartyMails, NotifyResponseReceived callback) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("password", password);
		// Each flag goes as "1" or "0".
		params.put("accept_conditions", termsAccepted ? "1" : "0");
		params.put("lfp_mails", lfpMails ? "1" : "0");
		params.put("third_party_mails", thirdPartyMails ? "1" : "0");
		post(context, PATH_REGISTER, params, new RegisterParser(), null, callback);
	}

	public void resendActivationMail(Context context, final NotifyResponseReceived callback, String email) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		// One-element array: the anonymous updater can write to it because captured locals must be
		// final; it stays null when the updater never runs.
		final Object[] errorCode = new Object[1];
		post(context, PATH_RESEND_ACTIVATION_MAIL, params, new ResendActivationMailParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				// Any result that is not an Integer clears the holder, so only an error code
				// reaches the check below.
				errorCode[0] = parsedData instanceof Integer ? parsedData : null;
			}
		}, new NotifyResponseReceived() {
			@Override
			public void responseReceived(boolean success, Throwable throwable, Object parsedData) {
				// The parser gives the server's error code of a refused mail: the caller gets it as a failure.
				if (success && errorCode[0] != null) {
					notifyCallback(callback, false, null, errorCode[0]);
				} else {
					notifyCallback(callback, success, throwable, parsedData);
				}
			}
		});
	}

	public void resetPassword(Context context, String email, NotifyResponseReceived callback) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		// Only the e-mail is sent; with no updater, the outcome reaches only the callback.
		post(context, PATH_RESET_PASSWORD, params, new ResetPasswordParser(), null, callback);
	}

	public void changePassword(final Context context, String email, final String newPassword, NotifyResponseReceived callback) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("new_password", newPassword);
		// The stored password changes only once the reply has been parsed and passed to this
		// updater.
		post(context, PATH_CHANGE_PASSWORD, params, new ChangePasswordParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				// The automatic login at start uses the stored password.
				new UserPreferences(context).setPassword(newPassword);
			}
		}, callback);
	}

	public void updateAcceptConditions(Context context, NotifyResponseReceived callback) {
		// An empty form body; the model flag turns true only in the updater, after a reply.
		post(context, PATH_ACCEPT_CONDITIONS, new RequestParams(), new NoContentParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				model().setAcceptConditions(true);
			}
		}, callback);
	}

	/**
	 * Registers this installation for notifications while no user is logged in.
	 */
	public void registerAnonymousDeviceToken(Context context) {
		// With no updater and no callback, the caller learns nothing of the outcome.
		post(context, PATH_ANONYMOUS_DEVICE_TOKEN, deviceParams(context), new AnonymousDeviceTokenParser(), null, null);
	}

	public void sendUpdateFavoriteTeams(Context context, SparseArray<TeamFavorite> teams, NotifyResponseReceived callback) {
		// The favourite teams go as a UTF-8 JSON body serialized by the same parser that reads the
		// reply.
		StringEntity body = new StringEntity(GetFavoriteTeamsParser.serialize(teams).toString(), "UTF-8");
		// Sent on mClient directly because post() only takes form parameters; the reply is stored
		// through FavoriteTeamsUpdater like the favourite teams loaded after a login.
		mClient.post(context, sign(PATH_FAVORITE_TEAMS), authorization(), body, "application/json",
				new ExtendedJsonHttpResponseHandler(new GetFavoriteTeamsParser(), new FavoriteTeamsUpdater(), callback));
	}

	// -------- PURCHASES --------- //

	public void sendGetItems(Context context, NotifyResponseReceived callback) {
		// Goes with the Authorization header of the logged user.
		getAuthorized(context, PATH_GET_ITEMS, new GetItemsParser(), new DataModelUpdater() {
			@Override
			public void update(Object parsedData) {
				// The parser gives the error code of a refused request instead of an item.
				if (parsedData instanceof Integer) {
					// Throwing skips setStoreItem, so the model keeps its previous item.
					throw ((Integer) parsedData == TOKEN_EXPIRED) ? new TokenExpiredException() : new PlatformErrorException();
				}
				// Any other non-item result, such as null, clears the stored item.
				model().setStoreItem(parsedData instanceof StoreItem ? (StoreItem) parsedData : null);
			}
		}, callback);
	}

	public void sendSetPurchase(Context context, int itemId, String receipt, NotifyResponseReceived callback) {
		RequestParams params = new RequestParams();
		// The id goes as its decimal text.
		params.put("item_id", String.valueOf(itemId));
		params.put("receipt", receipt);
		post(context, PATH_SET_PURCHASE, params, new SetPurchaseParser(), null, callback);
	}

	// -------- HELPERS --------- //

	/**
	 * Stores the session of a login or refresh.
	 */
	private class LoginUpdater implements DataModelUpdater {
		/**
		 * Credentials given at construction, stored with the session instead of anything read from
		 * the reply.
		 */
		private final Context mContext;
		private final String mEmail;
		private final String mPassword;

		LoginUpdater(Context context, String email, String password) {
			mContext = context;
			mEmail = email;
			mPassword = password;
		}

		@Override
		public void update(Object parsedData) {
			@SuppressWarnings("unchecked")
			Map<String, Object> session = (Map<String, Object>) parsedData;
			// Each value is cast from the session map the parser built, under these exact key
			// names.
			model().setLoggedIn(mContext, mEmail, mPassword, (String) session.get("accessToken"),
					(String) session.get("refreshToken"), (String) session.get("objectId"), (Long) session.get("userId"),
					(String) session.get("tokenType"), (Boolean) session.get("firstLogged"),
					(Boolean) session.get("acceptConditions"), (Long) session.get("territoryId"));
		}
	}

	/**
	 * After a login, registers the device for the user and loads his favourite teams and the store item, then notifies.
	 */
	private class LoggedInNotifier implements NotifyResponseReceived {
		private final Context mContext;
		private final NotifyResponseReceived mCallback;

		LoggedInNotifier(Context context, NotifyResponseReceived callback) {
			mContext = context;
			mCallback = callback;
		}

		@Override
		public void responseReceived(boolean success, Throwable throwable, Object parsedData) {
			// A failed login ends the chain here and hands its error and parsed data to the
			// caller.
			if (!success) {
				notifyCallback(mCallback, false, throwable, parsedData);
				return;
			}
			// Each follow-up request is built inside the previous reply's callback, so
			// authorization() reads the model when that reply has come, not when the login was
			// sent.
			post(mContext, PATH_DEVICE_TOKEN, deviceParams(mContext), new DeviceTokenParser(), new DataModelUpdater() {
				@Override
				public void update(Object parsedData) {
					// The token the server returns for this installation is kept in the model.
					model().setDeviceToken(mContext, (String) parsedData);
				}
			}, new NotifyResponseReceived() {
				@Override
				public void responseReceived(boolean success, Throwable throwable, Object parsedData) {
					// Runs whatever the device-token reply was; its success flag is not checked.
					getAuthorized(mContext, PATH_FAVORITE_TEAMS, new GetFavoriteTeamsParser(), new FavoriteTeamsUpdater(),
							new NotifyResponseReceived() {
								@Override
								public void responseReceived(boolean success, Throwable throwable, Object parsedData) {
									// Also runs whatever the favourite-team reply was.
									sendGetItems(mContext, new NotifyResponseReceived() {
										@Override
										public void responseReceived(boolean success, Throwable throwable, Object parsedData) {
											// The caller always gets success with no data once the
											// login itself succeeded, even if a follow-up request
											// failed.
											notifyCallback(mCallback, true, null, null);
										}
									});
								}
							});
				}
			});
		}
	}

	private class FavoriteTeamsUpdater implements DataModelUpdater {
		@SuppressWarnings("unchecked")
		@Override
		public void update(Object parsedData) {
			// Shared by the favourite-teams upload and the load after login, so both replace the
			// model's set the same way.
			model().setFavoriteTeams((SparseArray<TeamFavorite>) parsedData);
		}
	}

	/**
	 * For replies whose body holds nothing to read: only the server time is taken from them.
	 */
	private static class NoContentParser extends JsonObjectRequestParserTimeUpdate {
		@Override
		public Object parseResponse(int code, Header[] responseHeaders, JSONObject response) {
			// Gives updaters and callbacks null; updateAcceptConditions's updater does not read
			// it.
			return null;
		}
	}

	/**
	 * Shortcut to the data model singleton used by all updaters.
	 */
	private static SecondScreenDataModel model() {
		return SecondScreenDataModel.getInstance();
	}

	private static void notifyCallback(NotifyResponseReceived callback, boolean success, Throwable throwable, Object parsedData) {
		// Null-safe, since callers of this class may pass no callback.
		if (callback != null) {
			callback.responseReceived(success, throwable, parsedData);
		}
	}

	private RequestParams deviceParams(Context context) {
		RequestParams params = new RequestParams();
		// The installation id comes from UserPreferences on each call; the platform is always
		// PLATFORM.
		params.put("installation_id", new UserPreferences(context).getInstallationId());
		params.put("platform", PLATFORM);
		return params;
	}

	/**
	 * @return the path with each parameter as one more segment
	 */
	private static String path(String endpoint, Object... params) {
		// E.g. path(PATH_GAME_STATE, 7, 1, 42) gives "/gamestate/7/1/42"; with no parameters the
		// endpoint comes back unchanged.
		StringBuilder path = new StringBuilder(endpoint);
		try {
			for (Object param : params) {
				// URLEncoder does form encoding, so a space becomes "+" and "/" becomes "%2F",
				// keeping each parameter one segment.
				path.append('/').append(URLEncoder.encode(String.valueOf(param), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
		return path.toString();
	}

	private static String sign(String path) {
		// The base URL is joined to whatever NetworkUtils returns for the path.
		return SettingsManager.SERVER_BASE_URL + NetworkUtils.generateSecurizedPath(path);
	}

	/**
	 * @return the header carrying the access token of the logged user, none when no one is logged
	 */
	private static Header[] authorization() {
		String token = model().getAccessToken();
		// E.g. token type "Bearer" and token "abc" give the header value "Bearer abc".
		return token == null ? new Header[0]
				: new Header[] { new BasicHeader("Authorization", model().getTokenType() + " " + token) };
	}

	private void get(Context context, String path, JsonRequestParser parser, DataModelUpdater updater, NotifyResponseReceived callback) {
		// Sends no Authorization header, unlike getAuthorized.
		mClient.get(context, sign(path), new ExtendedJsonHttpResponseHandler(parser, updater, callback));
	}

	/**
	 * A GET of the logged user's data: not cached.
	 */
	private void getAuthorized(Context context, String path, JsonRequestParser parser, DataModelUpdater updater, NotifyResponseReceived callback) {
		// The header is read from the model when the request is made.
		mClient.get(context, sign(path), authorization(), null, new ExtendedJsonHttpResponseHandler(parser, updater, callback));
	}

	private void post(Context context, String path, RequestParams params, JsonRequestParser parser, DataModelUpdater updater, NotifyResponseReceived callback) {
		// Every post carries the stored session's header when there is one, including login and
		// register.
		mClient.post(context, sign(path), authorization(), params, null, new ExtendedJsonHttpResponseHandler(parser, updater, callback));
	}
}

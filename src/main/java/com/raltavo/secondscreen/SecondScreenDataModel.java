/*
 * Holds the app's shared in-memory state in one lazily created instance reached through
 * getInstance(). Most sports data sits in nested SparseArrays keyed by territory, then
 * competition, then match day, match id or team id. Setters create missing levels on demand, and
 * getters return null when any level is absent. A few paths link caches: setAllGamesList fills the
 * per-match-day lists, setMatchDay patches the all-games list, and getAllLiveGames filters through
 * the competitions that setCompetitions stored. Login state lives in memory and, in part, in
 * UserPreferences; setLoggedIn and setLoggedOut keep the two in step.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.CompetitionMatchDay;
import com.raltavo.secondscreen.data.Country;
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
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.StoreItem;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamCalendar;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.data.TeamSquad;
import com.raltavo.secondscreen.data.TeamStandings;
import com.raltavo.secondscreen.data.TeamUnifiedCalendar;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.utils.VersionUpdateType;
import com.raltavo.secondscreen.utils.VirtualArenaRuntimePreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Each field is an instance field of the single instance, so every screen that calls getInstance()
 * reads and writes the same caches.
 */
public class SecondScreenDataModel {

	// Debugging
	private static final String DEBUG_TAG = SecondScreenDataModel.class
			.getSimpleName();

	// Radio show constants
	public static final int SHOW_RADIOS_NONE = 0;
	/**
	 * Values for mShowSectionRadios. The field starts at SHOW_RADIOS_NONE, but
	 * setShowSectionRadios turns a null argument into SHOW_RADIOS_ALL.
	 */
	public static final int SHOW_RADIOS_ALL = 1;
	public static final int SHOW_RADIOS_INSIDE_VA_ONLY = 2;
	public static final int SHOW_RADIOS_INSIDE_MENU_ONLY = 3;

	// Virtual Arena connection status
	public static final int VIRTUAL_ARENA_STATE_NOT_AVAILABLE = 0;
	/**
	 * Results of getVirtualArenaState. NOT_AVAILABLE covers both missing live data and a game
	 * absent from the filtered live list.
	 */
	public static final int VIRTUAL_ARENA_STATE_NO_RIGHTS_AVAILABLE = 1;
	public static final int VIRTUAL_ARENA_STATE_AVAILABLE = 2;

	// Data Model Instance
	private static SecondScreenDataModel sInstance = null;

	// UI Always visible states
	private boolean mAppInForeground = false;

	// Splash State
	private boolean mSplashDone = false;

	public boolean isAppInForeground() {
		return mAppInForeground;
	}

	public void setAppInForeground(boolean appInForeground) {
		mAppInForeground = appInForeground;
	}

	public boolean getSplashDone() {
		return mSplashDone;
	}

	public void setSplashDone(boolean splashDone) {
		mSplashDone = splashDone;
	}

	/**
	 * Singleton Getter for Instance the data Model
	 * 
	 * @return data Model instance
	 */
	public static SecondScreenDataModel getInstance() {
		// The instance is created on the first call and the same object is returned after that.
		// Nothing resets it, so the cached data lasts as long as the process.
		if (sInstance == null)
			sInstance = new SecondScreenDataModel();
		return sInstance;
	}

	private Ads mAds;
	/**
	 * Countries keyed by an int id chosen by whoever calls setCountryList; stored by reference.
	 */
	private SparseArray<Country> mCountryList;

	private String mTestResponse;
	private VersionUpdateType mVersionUpdateType;
	private String mLatestVersion;
	private ArrayList<NewsItem> mNewsList;
	private ArrayList<Competition> mCompetitionsArrayList;
	private SparseArray<Competition> mCompetitionsSparseArray;
	/**
	 * Live games in two levels of SparseArray with a game list at the bottom. getAllLiveGames
	 * flattens every value whatever its keys, so the key meaning does not matter there.
	 */
	private SparseArray<SparseArray<ArrayList<Game>>> mLiveGames;

	/**
	 * Starts as SHOW_RADIOS_NONE until setShowSectionRadios runs; setLoggedOut does not reset it.
	 */
	private int mShowSectionRadios = SHOW_RADIOS_NONE;

	/**
	 * Both team caches are null until their setters run; the getters check for that and return
	 * null instead of throwing.
	 */
	private SparseArray<SparseArray<Team>> mTeamsMap = null;
	private SparseArray<List<Team>> mTeamsList = null;
	/**
	 * Null while logged out. setLoggedIn creates an empty map if none exists, and setLoggedOut
	 * sets it back to null.
	 */
	private SparseArray<TeamFavorite> mFavoriteTeams;

	private boolean mLogged = false;
	private String mAccessToken = null;
	private String mRefreshToken = null;
	private String mObjectId = null;
	private Long mUserId = null;
	private String mTokenType = null;
	private boolean mIsFirstLogin = false;
	private boolean mAcceptConditions = false;
	private Long mTerritoryId = null;
	private Long mChannelId = null;

	/**
	 * The index-player caches are keyed by territory, and the by-match-day forms add a match-day
	 * key. They are filled with put, so a repeated key replaces the old list.
	 */
	private SparseArray<ArrayList<IndexPlayer>> mIndexPlayersAggregated = new SparseArray<ArrayList<IndexPlayer>>();
	private SparseArray<SparseArray<ArrayList<IndexPlayer>>> mIndexPlayersByMatchDay = new SparseArray<SparseArray<ArrayList<IndexPlayer>>>();
	private SparseArray<ArrayList<IndexPlayer>> mIndexGoalkeepersAggregated = new SparseArray<ArrayList<IndexPlayer>>();
	private SparseArray<SparseArray<ArrayList<IndexPlayer>>> mIndexGoalkeepersByMatchDay = new SparseArray<SparseArray<ArrayList<IndexPlayer>>>();
	/**
	 * Outer key is the team id and inner key is the territory argument, the reverse of most other
	 * caches here.
	 */
	private SparseArray<SparseArray<TeamUnifiedCalendar>> mTeamsUnifiedCalendars = new SparseArray<SparseArray<TeamUnifiedCalendar>>();

	/**
	 * Keyed by the territory and competition passed to setAllGamesList. setMatchDay rewrites
	 * entries here when a match day for the same pair is stored.
	 */
	private SparseArray<SparseArray<ArrayList<Game>>> mAllGamesListBySeason = new SparseArray<SparseArray<ArrayList<Game>>>();

	/**
	 * Flat maps keyed by strings such as "1_2_300_45", built from territory, competition, match id
	 * and player or team id.
	 */
	private HashMap<String, PlayerMatchStat> mPlayerMatchStats = new HashMap<String, PlayerMatchStat>();

	private HashMap<String, EnabledStatsConfig> mPlayerEnabledMatchStats = new HashMap<String, EnabledStatsConfig>();
	private HashMap<String, EnabledStatsConfig> mTeamEnabledMatchStats = new HashMap<String, EnabledStatsConfig>();

	private SparseArray<SparseArray<SparseArray<ArrayList<StandingPosition>>>> mStandingsByMatchDay = new SparseArray<SparseArray<SparseArray<ArrayList<StandingPosition>>>>();
	/**
	 * Match-day games keyed by territory, competition and match day, with each match day a
	 * SparseArray keyed by game id. setMatchDay depends on that game-id key to patch
	 * mAllGamesListBySeason.
	 */
	private SparseArray<SparseArray<SparseArray<SparseArray<Game>>>> mMatchDayInfo = new SparseArray<SparseArray<SparseArray<SparseArray<Game>>>>();
	/**
	 * Same keys as mMatchDayInfo, but each match day holds a plain list. getMatchDayList sorts it
	 * in place.
	 */
	private SparseArray<SparseArray<SparseArray<ArrayList<Game>>>> mMatchDayListInfo = new SparseArray<SparseArray<SparseArray<ArrayList<Game>>>>();

	private SparseArray<SparseArray<SparseArray<MatchDay>>> mMatchDayDateCompetitionSeason = new SparseArray<SparseArray<SparseArray<MatchDay>>>();
	/**
	 * Index match-day dates are kept apart from the regular ones and chosen by the isIndex flag on
	 * setMatchDayDate and getMatchDayDate.
	 */
	private SparseArray<SparseArray<SparseArray<MatchDay>>> mIndexMatchDayDateCompetitionSeason = new SparseArray<SparseArray<SparseArray<MatchDay>>>();
	private SparseArray<SparseArray<SparseArray<MatchTopFiveStats>>> mTopFiveCompetitionSeason = new SparseArray<SparseArray<SparseArray<MatchTopFiveStats>>>();
	private SparseArray<SparseArray<SparseArray<TeamsMatchStats>>> mTeamsMatchStatsCompetitionSeason = new SparseArray<SparseArray<SparseArray<TeamsMatchStats>>>();

	/**
	 * Server match-day data, replaced whole by setServerCurrentMatchDay. The two maps below are
	 * the fallback the getCurrent... methods use when no server entry exists.
	 */
	private SparseArray<SparseArray<CompetitionMatchDay>> mCompetitionMatchDay = new SparseArray<SparseArray<CompetitionMatchDay>>();
	private SparseArray<SparseArray<MatchDay>> mCurrentMatchDay = new SparseArray<SparseArray<MatchDay>>();
	private SparseArray<SparseArray<MatchDay>> mLastMatchDayFinished = new SparseArray<SparseArray<MatchDay>>();
	private SparseArray<SparseArray<SparseArray<SparseArray<Game>>>> mCalendar = new SparseArray<SparseArray<SparseArray<SparseArray<Game>>>>();
	private SparseArray<SparseArray<SparseArray<GameState>>> mGameStateCompetitionSeason = new SparseArray<SparseArray<SparseArray<GameState>>>();

	private SparseArray<SparseArray<SparseArray<MatchPregameStats>>> mPregameStats = new SparseArray<SparseArray<SparseArray<MatchPregameStats>>>();
	private SparseArray<SparseArray<SparseArray<TeamStandings>>> mTeamStandings = new SparseArray<SparseArray<SparseArray<TeamStandings>>>();
	private SparseArray<SparseArray<SparseArray<TeamCalendar>>> mTeamCalendar = new SparseArray<SparseArray<SparseArray<TeamCalendar>>>();
	private SparseArray<SparseArray<SparseArray<TeamSquad>>> mTeamSquad = new SparseArray<SparseArray<SparseArray<TeamSquad>>>();

	/**
	 * Created once and never replaced; setLoggedOut only clears its contents.
	 */
	private VirtualArenaRuntimePreferences mVirtualArenaRuntimePreferences = new VirtualArenaRuntimePreferences();

	/**
	 * These two lists are never reassigned. Their setters copy into them, so a list returned
	 * earlier by a getter sees later updates.
	 */
	private ArrayList<Radio> mRadioStreams = new ArrayList<Radio>();
	private ArrayList<OtherLfpApp> mOtherLftApps = new ArrayList<OtherLfpApp>();

	// Subscriptions store data
	private StoreItem mStoreItem;

	// Private Constructor
	private SecondScreenDataModel() {

	}

	public void setTestReponse(String testReponse) {
		this.mTestResponse = testReponse;
	}

	public String getTestResponse() {
		return mTestResponse;
	}

	public void setVersionUpdateType(VersionUpdateType versionUpdateType) {
		this.mVersionUpdateType = versionUpdateType;
	}

	public VersionUpdateType getVersionUpdateType() {
		return mVersionUpdateType;
	}

	public void setLatestVersion(String latestVersion) {
		this.mLatestVersion = latestVersion;
	}

	public String getLatestVersion() {
		return mLatestVersion;
	}

	/**
	 * Builds territory and competition levels when missing, then stores the list under the match
	 * day. SparseArray.append with a key not larger than the last one falls back to put, so a
	 * repeated match day replaces the earlier list.
	 */
	public void setStandings(int territory, int competition, int matchDay,
			ArrayList<StandingPosition> standing) {
		SparseArray<SparseArray<ArrayList<StandingPosition>>> competitions = mStandingsByMatchDay
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<ArrayList<StandingPosition>>>();
			mStandingsByMatchDay.append(territory, competitions);
		}

		SparseArray<ArrayList<StandingPosition>> standingsByMatchDay = competitions
				.get(competition);
		if (standingsByMatchDay == null) {
			standingsByMatchDay = new SparseArray<ArrayList<StandingPosition>>();
			competitions.append(competition, standingsByMatchDay);
		}

		standingsByMatchDay.append(matchDay, standing);
	}

	/**
	 * Returns null if the territory, competition or match day has no entry; an empty stored list
	 * is returned as is.
	 */
	public ArrayList<StandingPosition> getMatchDayStandings(int territory,
			int competition, int matchDay) {
		ArrayList<StandingPosition> res = null;
		SparseArray<SparseArray<ArrayList<StandingPosition>>> competitions = mStandingsByMatchDay
				.get(territory);
		if (competitions != null) {
			SparseArray<ArrayList<StandingPosition>> standings = competitions
					.get(competition);
			if (standings != null) {
				res = standings.get(matchDay);
			}
		}
		return res;
	}

	/**
	 * Scans the match-day standings in stored order and returns the first position whose team
	 * short name equals the argument, or null when no standings exist or no name matches.
	 */
	public StandingPosition getTeamStandings(int territory, int competition,
			int matchDay, String teamShortenedName) {
		ArrayList<StandingPosition> standings = this.getMatchDayStandings(
				territory, competition, matchDay);
		StandingPosition res = null;
		if (standings == null)
			return res;
		for (StandingPosition standingPosition : standings) {
			if (standingPosition.getTeam().getShortenedName()
					.equals(teamShortenedName)) {
				res = standingPosition;
				break;
			}
		}
		return res;
	}

	/**
	 * Stores the match-day games keyed by game id, then updates the all-games cache for the same
	 * territory and competition so both views show the new game objects.
	 */
	public void setMatchDay(int territory, int competition, int matchDay,
			SparseArray<Game> matchInfo) {
		SparseArray<SparseArray<SparseArray<Game>>> competitions = mMatchDayInfo
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<SparseArray<Game>>>();
			mMatchDayInfo.append(territory, competitions);
		}

		SparseArray<SparseArray<Game>> matchDays = competitions
				.get(competition);
		if (matchDays == null) {
			matchDays = new SparseArray<SparseArray<Game>>();
			competitions.append(competition, matchDays);
		}

		matchDays.append(matchDay, matchInfo);

		// Refresh the all-games list with the updated games
		SparseArray<ArrayList<Game>> bySeason = mAllGamesListBySeason
				.get(territory);
		// Only runs when setAllGamesList already filled this territory and competition; otherwise
		// only the match-day map changes.
		if (bySeason != null && bySeason.get(competition) != null) {
			ArrayList<Game> bySeasonCompetition = bySeason.get(competition);
			ArrayList<Game> newGameList = new ArrayList<Game>();

			// Keeps the old order and swaps in the new object for each game id found in this match
			// day. For example, with [A(10), B(11)] and a new match day holding id 10, the result
			// is [A'(10), B(11)].
			for (Game oldGame : bySeasonCompetition) {
				Game newgame = mMatchDayInfo.get(territory).get(competition)
						.get(matchDay).get(oldGame.getGameId());
				if (newgame != null)
					newGameList.add(newgame);
				else
					newGameList.add(oldGame);
			}

			// A new list replaces the old one under the same key, so lists handed out before this
			// call keep the old game objects.
			bySeason.append(competition, newGameList);
		}
	}

	public SparseArray<Game> getMatchDay(int territory, int competition,
			int matchDay) {
		SparseArray<Game> matches = null;
		SparseArray<SparseArray<SparseArray<Game>>> competitions = mMatchDayInfo
				.get(territory);
		if (competitions != null) {
			SparseArray<SparseArray<Game>> matchDays = competitions
					.get(competition);
			if (matchDays != null) {
				matches = matchDays.get(matchDay);
			}
		}

		return matches;
	}

	/**
	 * Stores the list by reference. setAllGamesList relies on this: it registers an empty list and
	 * adds games to it afterwards.
	 */
	public void setMatchDayList(int territory, int competition, int matchDay,
			ArrayList<Game> matchInfo) {
		SparseArray<SparseArray<ArrayList<Game>>> competitions = mMatchDayListInfo
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<ArrayList<Game>>>();
			mMatchDayListInfo.append(territory, competitions);
		}

		SparseArray<ArrayList<Game>> matchDays = competitions
				.get(competition);
		if (matchDays == null) {
			matchDays = new SparseArray<ArrayList<Game>>();
			competitions.append(competition, matchDays);
		}

		matchDays.append(matchDay, matchInfo);
	}

	public ArrayList<Game> getMatchDayList(int territory, int competition,
			int matchDay) {
		ArrayList<Game> matches = null;
		SparseArray<SparseArray<ArrayList<Game>>> competitions = mMatchDayListInfo
				.get(territory);
		if (competitions != null) {
			SparseArray<ArrayList<Game>> matchDays = competitions
					.get(competition);
			if (matchDays != null) {
				matches = matchDays.get(matchDay);
				if (matches != null) {
					// Sorts the stored list itself, not a copy, in ascending getGameDate() order.
					// Every caller, including getLastMatchIdForTeam and getMatchDayRoundType, sees
					// date order.
					Collections.sort(matches, new Comparator<Game>() {
						@Override
						public int compare(Game lhs, Game rhs) {
							return lhs.getGameDate().compareTo(
									rhs.getGameDate());
						}
					});
				}
			}
		}

		return matches;
	}

	/**
	 * Rebuilds the id index from scratch and keeps the given list by reference. If two
	 * competitions share an id, the later one in the list wins in the index.
	 */
	public void setCompetitions(ArrayList<Competition> competitions) {
		this.mCompetitionsSparseArray = new SparseArray<Competition>();
		for (Competition competition : competitions) {
			this.mCompetitionsSparseArray.append(
					competition.getCompetitionId(), competition);
		}
		this.mCompetitionsArrayList = competitions;
	}

	public ArrayList<Competition> getCompetitionsArrayList() {
		return mCompetitionsArrayList;
	}

	public SparseArray<Competition> getCompetitionsSparseArray() {
		return mCompetitionsSparseArray;
	}

	/**
	 * Writes to the index or the regular date cache depending on isIndex. Each call replaces the
	 * whole match-day map for that territory and competition.
	 */
	public synchronized void setMatchDayDate(int territory, int competition,
			boolean isIndex, SparseArray<MatchDay> dates) {
		if (isIndex) {
			SparseArray<SparseArray<MatchDay>> competitions = mIndexMatchDayDateCompetitionSeason
					.get(territory);
			if (competitions == null) {
				competitions = new SparseArray<SparseArray<MatchDay>>();
				mIndexMatchDayDateCompetitionSeason.append(territory,
						competitions);
			}
			competitions.append(competition, dates);
		} else {
			SparseArray<SparseArray<MatchDay>> competitions = mMatchDayDateCompetitionSeason
					.get(territory);
			if (competitions == null) {
				competitions = new SparseArray<SparseArray<MatchDay>>();
				mMatchDayDateCompetitionSeason.append(territory, competitions);
			}
			competitions.append(competition, dates);
		}

	}

	public SparseArray<MatchDay> getMatchDayDate(int territory,
			int competition, boolean isIndex) {
		SparseArray<MatchDay> competitions = null;
		// If a lookup throws ArrayIndexOutOfBoundsException, the exception is dropped and the
		// method returns null, the same as a missing entry.
		try {
			if (isIndex) {
				SparseArray<SparseArray<MatchDay>> seasons = mIndexMatchDayDateCompetitionSeason
						.get(territory);
				if (seasons == null) {
					competitions = null;
				} else {
					competitions = seasons.get(competition);
				}
			} else {
				SparseArray<SparseArray<MatchDay>> seasons = mMatchDayDateCompetitionSeason
						.get(territory);
				if (seasons == null) {
					competitions = null;
				} else {
					competitions = seasons.get(competition);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		return competitions;
	}

	/**
	 * Prefers the server's match day. Otherwise it uses the stored old current match day, and
	 * returns -1 when neither exists. For example, no server entry and an old MatchDay with match
	 * day 12 gives 12.
	 */
	public int getCurrentMatchDay(int territory, int competition) {
		int currentMatchDay = -1;
		CompetitionMatchDay server = this.getServerCurrentMatchDay(territory,
				competition);
		if (server != null) {
			currentMatchDay = server.getMatchDay();
		} else {
			MatchDay oldMatchDay = this.getOldCurrentMatchDay(territory,
					competition);
			if (oldMatchDay != null)
				currentMatchDay = oldMatchDay.getMatchDay();
		}
		return currentMatchDay;
	}

	/**
	 * Uses the server's standings match day when present, but the fallback is the old current
	 * match day, not a separate standings value.
	 */
	public int getCurrentStandingsMatchDay(int territory, int competition) {
		int currentMatchDay = -1;
		CompetitionMatchDay server = this.getServerCurrentMatchDay(territory,
				competition);
		if (server != null) {
			currentMatchDay = server.getStandingsMatchDay();
		} else {
			MatchDay oldMatchDay = this.getOldCurrentMatchDay(territory,
					competition);
			if (oldMatchDay != null)
				currentMatchDay = oldMatchDay.getMatchDay();
		}
		return currentMatchDay;
	}

	/**
	 * Same priority as getCurrentMatchDay, except that the server value comes from
	 * getIndexMatchDay.
	 */
	public int getCurrentIndexMatchDay(int territory, int competition) {
		int currentMatchDay = -1;
		CompetitionMatchDay server = this.getServerCurrentMatchDay(territory,
				competition);
		if (server != null) {
			currentMatchDay = server.getIndexMatchDay();
		} else {
			MatchDay oldMatchDay = this.getOldCurrentMatchDay(territory,
					competition);
			if (oldMatchDay != null)
				currentMatchDay = oldMatchDay.getMatchDay();
		}
		return currentMatchDay;
	}

	/**
	 * With server data this returns the same standings match day as getCurrentStandingsMatchDay.
	 * Only the fallback differs: it reads the old last-finished cache.
	 */
	public int getLastMatchDayFinished(int territory, int competition) {
		int currentMatchDay = -1;
		CompetitionMatchDay server = this.getServerCurrentMatchDay(territory,
				competition);
		if (server != null) {
			currentMatchDay = server.getStandingsMatchDay();
		} else {
			MatchDay oldMatchDay = this.getOldLastMatchDayFinished(territory,
					competition);
			if (oldMatchDay != null)
				currentMatchDay = oldMatchDay.getMatchDay();
		}
		return currentMatchDay;
	}

	/**
	 * Replaces the whole two-level map by reference, so the caller's later changes to it show
	 * through getServerCurrentMatchDay.
	 */
	public void setServerCurrentMatchDay(
			SparseArray<SparseArray<CompetitionMatchDay>> data) {
		this.mCompetitionMatchDay = data;
	}

	public CompetitionMatchDay getServerCurrentMatchDay(int territory,
			int competition) {
		SparseArray<CompetitionMatchDay> competitions = mCompetitionMatchDay
				.get(territory);
		CompetitionMatchDay data = null;
		if (competitions != null) {
			data = competitions.get(competition);
		}
		return data;
	}

	/**
	 * Writes into the fallback cache read by getCurrentMatchDay, getCurrentStandingsMatchDay and
	 * getCurrentIndexMatchDay when no server entry exists.
	 */
	public void setOldCurrentMatchDay(int territory, int competition,
			MatchDay data) {
		SparseArray<MatchDay> competitions = mCurrentMatchDay.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<MatchDay>();
			mCurrentMatchDay.append(territory, competitions);
		}

		competitions.append(competition, data);
	}

	/**
	 * Writes into the fallback cache read only by getLastMatchDayFinished.
	 */
	public void setOldLastMatchDayFinished(int territory, int competition,
			MatchDay data) {
		SparseArray<MatchDay> competitions = mLastMatchDayFinished
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<MatchDay>();
			mLastMatchDayFinished.append(territory, competitions);
		}

		competitions.append(competition, data);
	}

	public MatchDay getOldCurrentMatchDay(int territory, int competition) {
		SparseArray<MatchDay> competitions = mCurrentMatchDay.get(territory);
		return competitions == null ? null : competitions.get(competition);
	}

	public MatchDay getOldLastMatchDayFinished(int territory, int competition) {
		SparseArray<MatchDay> competitions = mLastMatchDayFinished
				.get(territory);
		return competitions == null ? null : competitions.get(competition);
	}

	/**
	 * Looks the game up in the filtered live list, so games from non-virtual-arena competitions or
	 * in the "PreLineup" period report NOT_AVAILABLE even when live data holds them. A match then
	 * reports AVAILABLE or NO_RIGHTS_AVAILABLE from getRightsAvailable().
	 */
	public int getVirtualArenaState(Context c, int gameId) {
		List<Game> allLiveGames = SecondScreenDataModel.getInstance()
				.getAllLiveGames(c);
		if (allLiveGames == null)
			return VIRTUAL_ARENA_STATE_NOT_AVAILABLE;
		for (Game game : allLiveGames) {
			if (game.getGameId() == gameId) {
				return (game.getRightsAvailable() ? VIRTUAL_ARENA_STATE_AVAILABLE
						: VIRTUAL_ARENA_STATE_NO_RIGHTS_AVAILABLE);
			}
		}

		return VIRTUAL_ARENA_STATE_NOT_AVAILABLE;

	}

	public void setLiveGames(
			SparseArray<SparseArray<ArrayList<Game>>> liveGames) {
		mLiveGames = liveGames;
	}

	public SparseArray<SparseArray<ArrayList<Game>>> getLiveGames() {
		return mLiveGames;
	}

	/**
	 * Returns null only when no live data was ever set; otherwise it returns a new list, which may
	 * be empty. setCompetitions must have run first, because every game is looked up in
	 * mCompetitionsSparseArray.
	 */
	public ArrayList<Game> getAllLiveGames(Context c) {
		if (mLiveGames == null)
			return null;
		else {
			ArrayList<Game> mAllGames = new ArrayList<Game>();

			// Flattens every live game list, in key order at both levels, into one working list
			// before filtering.
			for (int j = 0; j < mLiveGames.size(); j++) {
				SparseArray<ArrayList<Game>> mLiveGamesByYear = mLiveGames
						.valueAt(j);
				for (int i = 0; i < mLiveGamesByYear.size(); i++) {
					ArrayList<Game> mLiveGamesByCompetition = mLiveGamesByYear
							.valueAt(i);
					mAllGames.addAll(mLiveGamesByCompetition);
				}
			}

			ArrayList<Game> filteredLiveMatches = new ArrayList<Game>();

			for (Game game : mAllGames) {

				// A game is kept only when its competition id is known, that competition is marked
				// virtual arena, and its period is not "PreLineup". Games from unknown
				// competitions are dropped.
				Competition competition = mCompetitionsSparseArray.get(game
						.getCompetition());

				if (competition != null && competition.isVirtualArena()) {
					if (!game.getPeriod().equals("PreLineup"))
						filteredLiveMatches.add(game);

				}
			}
			return filteredLiveMatches;
		}
	}

	/**
	 * Because getMatchDayList sorts by date, this returns the id of the earliest game on that
	 * match day where the team plays home or away. It returns -1 when the match day is not cached
	 * or the team is absent.
	 */
	public int getLastMatchIdForTeam(int territory, int competition,
			int matchDay, int teamId) {
		int lastId = -1;
		List<Game> currentMatchDayInfo = this.getMatchDayList(territory,
				competition, matchDay);

		if (currentMatchDayInfo == null)
			return lastId;
		for (Game game : currentMatchDayInfo) {
			Team homeTeam = game.getHomeTeam();
			Team awayteam = game.getAwayTeam();

			if (teamId == homeTeam.getTeamId()
					|| teamId == awayteam.getTeamId()) {
				lastId = game.getGameId();
				break;
			}
		}

		return lastId;

	}

	public void setTeamsMap(SparseArray<SparseArray<Team>> teamsMap) {
		this.mTeamsMap = teamsMap;
	}

	/**
	 * Returns null both when no map was set and when the territory has no entry.
	 */
	public SparseArray<Team> getTeamsMap(int territory) {
		return mTeamsMap != null ? mTeamsMap.get(territory) : null;
	}

	public void setTeamsList(SparseArray<List<Team>> teamsList) {
		this.mTeamsList = teamsList;
	}

	public List<Team> getTeamsList(int territory) {
		return mTeamsList != null ? mTeamsList.get(territory) : null;
	}

	public TeamFavorite getFavoriteTeam(int teamId) {
		TeamFavorite res = null;
		if (mFavoriteTeams != null) {
			res = mFavoriteTeams.get(teamId);
		}
		return res;
	}

	public VirtualArenaRuntimePreferences getVirtualArenaRuntimePreferences() {
		return mVirtualArenaRuntimePreferences;
	}

	public boolean isLogged() {
		return mLogged;
	}

	/**
	 * Fills the in-memory session fields, then saves the refresh token, email, password, user id
	 * and object id through UserPreferences. The access token, token type and flags stay in memory
	 * only.
	 */
	public void setLoggedIn(Context c, String email, String password,
			String accessToken, String refreshToken, String objectId,
			Long userId, String tokenType, boolean isFirstLogin,
			boolean acceptConditions, Long territotyId) {
		mLogged = true;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
		mObjectId = objectId;
		mUserId = userId;
		mTokenType = tokenType;
		mIsFirstLogin = isFirstLogin;
		mAcceptConditions = acceptConditions;
		mTerritoryId = territotyId;

		UserPreferences userPreferences = new UserPreferences(c);
		userPreferences.setRefreshToken(mRefreshToken);
		userPreferences.setEmail(email);
		userPreferences.setPassword(password);
		userPreferences.setUserId(userId);
		userPreferences.setObjectId(objectId);

		// Keeps any favorites already loaded and only creates an empty map when none exists, so
		// getFavoriteTeam works right after login.
		if (this.mFavoriteTeams == null) {
			mFavoriteTeams = new SparseArray<TeamFavorite>();
		}
	}

	/**
	 * Clears the session in memory and the values saved by setLoggedIn, including the device
	 * token. It also drops user-bound runtime data: virtual arena preferences, favorites, radio
	 * streams and the store item.
	 */
	public void setLoggedOut(Context c) {
		mLogged = false;
		mAccessToken = null;
		mRefreshToken = null;
		mObjectId = null;
		mUserId = null;
		mTokenType = null;
		mIsFirstLogin = false;
		mAcceptConditions = false;
		mTerritoryId = null;
		mChannelId = null;

		UserPreferences userPreferences = new UserPreferences(c);
		userPreferences.setDeviceToken(null);
		userPreferences.setRefreshToken(null);
		userPreferences.setEmail(null);
		userPreferences.setPassword(null);
		userPreferences.setObjectId(null);
		userPreferences.setUserId(null);

		this.mVirtualArenaRuntimePreferences.clear();
		this.mFavoriteTeams = null;
		this.mRadioStreams.clear();
		this.setStoreItem(null);
	}

	public String getObjectId() {
		return mObjectId;
	}

	public void setObjectId(String objectId) {
		this.mObjectId = objectId;
	}

	public Long getUserId() {
		return mUserId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public String getTokenType() {
		return mTokenType;
	}

	public boolean isFirstLogin() {
		return mIsFirstLogin;
	}

	public void setIsFirstLogin(boolean firstLogged) {
		this.mIsFirstLogin = firstLogged;
	}

	public boolean isAcceptConditions() {
		return mAcceptConditions;
	}

	public void setTerritoryId(Long territoryId) {
		this.mTerritoryId = territoryId;
	}

	public Long getTerritoryId() {
		return mTerritoryId;
	}

	public Long getChannelId() {
		return mChannelId;
	}

	public void setChannelId(Long channelId) {
		this.mChannelId = channelId;
	}

	public void setAcceptConditions(boolean acceptConditions) {
		this.mAcceptConditions = acceptConditions;
	}

	/**
	 * Device token and email are read from UserPreferences on each call, not from memory, so they
	 * outlive a process restart until setLoggedOut clears them.
	 */
	public String getDeviceToken(Context c) {
		UserPreferences userPreferences = new UserPreferences(c);
		return userPreferences.getDeviceToken();
	}

	public void setDeviceToken(Context c, String deviceToken) {
		UserPreferences userPreferences = new UserPreferences(c);
		userPreferences.setDeviceToken(deviceToken);
	}

	public String getEmail(Context c) {
		UserPreferences prefs = new UserPreferences(c);
		return prefs.getEmail();
	}

	public SparseArray<Country> getCountryList() {
		return mCountryList;
	}

	public void setCountryList(SparseArray<Country> countryList) {
		this.mCountryList = countryList;
	}

	public ArrayList<NewsItem> getNewsList() {
		return mNewsList;
	}

	public void setNewsList(ArrayList<NewsItem> newsList) {
		this.mNewsList = newsList;
	}

	/**
	 * Team calendar games keyed by territory, competition and team id; the given SparseArray is
	 * stored by reference, and a repeated team id replaces the earlier one.
	 */
	public void setCalendar(int territory, int competition, int teamId,
			SparseArray<Game> data) {
		SparseArray<SparseArray<SparseArray<Game>>> competitions = mCalendar
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<SparseArray<Game>>>();
			mCalendar.append(territory, competitions);
		}

		SparseArray<SparseArray<Game>> teams = competitions.get(competition);
		if (teams == null) {
			teams = new SparseArray<SparseArray<Game>>();
			competitions.append(competition, teams);
		}

		teams.append(teamId, data);
	}

	public SparseArray<Game> getCalendar(int territory, int competition,
			int teamId) {
		SparseArray<Game> calendar = null;
		SparseArray<SparseArray<SparseArray<Game>>> competitions = mCalendar
				.get(territory);
		if (competitions != null) {
			SparseArray<SparseArray<Game>> teams = competitions
					.get(competition);
			if (teams != null) {
				calendar = teams.get(teamId);
			}
		}
		return calendar;
	}

	public SparseArray<TeamFavorite> getFavoriteTeams() {
		return mFavoriteTeams;
	}

	public void setFavoriteTeams(SparseArray<TeamFavorite> favoriteTeams) {
		this.mFavoriteTeams = favoriteTeams;
	}

	/**
	 * Top-five stats keyed by territory, competition and match id; a repeated match id replaces
	 * the earlier entry.
	 */
	public void setTopFive(int territory, int competition, int matchId,
			MatchTopFiveStats data) {
		SparseArray<SparseArray<MatchTopFiveStats>> competitions = mTopFiveCompetitionSeason
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<MatchTopFiveStats>>();
			mTopFiveCompetitionSeason.append(territory, competitions);
		}

		SparseArray<MatchTopFiveStats> topFive = competitions.get(competition);
		if (topFive == null) {
			topFive = new SparseArray<MatchTopFiveStats>();
			competitions.append(competition, topFive);
		}

		topFive.append(matchId, data);
	}

	public MatchTopFiveStats getTopFive(int territory, int competition,
			int matchId) {
		MatchTopFiveStats topFive = null;
		SparseArray<SparseArray<MatchTopFiveStats>> competitions = mTopFiveCompetitionSeason
				.get(territory);
		if (competitions != null) {
			SparseArray<MatchTopFiveStats> topFiveStats = competitions
					.get(competition);
			if (topFiveStats != null) {
				topFive = topFiveStats.get(matchId);
			}
		}
		return topFive;
	}

	/**
	 * Team match stats keyed by territory, competition and match id; the getter returns null for
	 * any missing level.
	 */
	public void setTeamsMatchStats(int territory, int competition,
			int matchId, TeamsMatchStats data) {
		SparseArray<SparseArray<TeamsMatchStats>> competitions = mTeamsMatchStatsCompetitionSeason
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<TeamsMatchStats>>();
			mTeamsMatchStatsCompetitionSeason.append(territory, competitions);
		}

		SparseArray<TeamsMatchStats> teamsMatchStats = competitions
				.get(competition);
		if (teamsMatchStats == null) {
			teamsMatchStats = new SparseArray<TeamsMatchStats>();
			competitions.append(competition, teamsMatchStats);
		}

		teamsMatchStats.append(matchId, data);
	}

	public TeamsMatchStats getTeamsMatchStats(int territory, int competition,
			int matchId) {
		TeamsMatchStats teamsMatchStats = null;
		SparseArray<SparseArray<TeamsMatchStats>> competitions = mTeamsMatchStatsCompetitionSeason
				.get(territory);
		if (competitions != null) {
			SparseArray<TeamsMatchStats> teamsStats = competitions
					.get(competition);
			if (teamsStats != null) {
				teamsMatchStats = teamsStats.get(matchId);
			}
		}
		return teamsMatchStats;
	}

	/**
	 * Game states use the same three-level key as top-five and team match stats.
	 */
	public void setGameSate(int territory, int competition, int matchId,
			GameState data) {
		SparseArray<SparseArray<GameState>> competitions = mGameStateCompetitionSeason
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<GameState>>();
			mGameStateCompetitionSeason.append(territory, competitions);
		}

		SparseArray<GameState> gameState = competitions.get(competition);
		if (gameState == null) {
			gameState = new SparseArray<GameState>();
			competitions.append(competition, gameState);
		}

		gameState.append(matchId, data);
	}

	public GameState getGameState(int territory, int competition, int matchId) {
		GameState gameState = null;
		SparseArray<SparseArray<GameState>> competitions = mGameStateCompetitionSeason
				.get(territory);
		if (competitions != null) {
			SparseArray<GameState> gameStateTemp = competitions
					.get(competition);
			if (gameStateTemp != null) {
				gameState = gameStateTemp.get(matchId);
			}
		}
		return gameState;
	}

	/**
	 * Pregame stats follow the same territory, competition and match id layout as the other
	 * per-match caches.
	 */
	public void setPregameStats(int territory, int competition, int matchId,
			MatchPregameStats data) {
		SparseArray<SparseArray<MatchPregameStats>> competitions = mPregameStats
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<MatchPregameStats>>();
			mPregameStats.append(territory, competitions);
		}

		SparseArray<MatchPregameStats> pregameStats = competitions
				.get(competition);
		if (pregameStats == null) {
			pregameStats = new SparseArray<MatchPregameStats>();
			competitions.append(competition, pregameStats);
		}

		pregameStats.append(matchId, data);
	}

	public MatchPregameStats getPregameStats(int territory, int competition,
			int matchId) {
		MatchPregameStats matchPregameStats = null;
		SparseArray<SparseArray<MatchPregameStats>> competitions = mPregameStats
				.get(territory);
		if (competitions != null) {
			SparseArray<MatchPregameStats> pregameStats = competitions
					.get(competition);
			if (pregameStats != null) {
				matchPregameStats = pregameStats.get(matchId);
			}
		}
		return matchPregameStats;
	}

	public void setAds(Ads ads) {
		mAds = ads;
	}

	public final Ads getAds() {
		return mAds;
	}

	public void setIndexPlayersAggregated(int territory,
			ArrayList<IndexPlayer> ips) {
		mIndexPlayersAggregated.put(territory, ips);
	}

	public final ArrayList<IndexPlayer> getIndexPlayersAggregated(int territory) {
		return mIndexPlayersAggregated.get(territory);
	}

	/**
	 * Creates the territory map on first use, then puts the list under the match day, replacing
	 * any earlier list.
	 */
	public void setIndexPlayersByMatchDay(int territory, int matchDay,
			ArrayList<IndexPlayer> ips) {
		if (mIndexPlayersByMatchDay.get(territory) == null) {
			mIndexPlayersByMatchDay.put(territory,
					new SparseArray<ArrayList<IndexPlayer>>());
		}
		mIndexPlayersByMatchDay.get(territory).put(matchDay, ips);
	}

	public final ArrayList<IndexPlayer> getIndexPlayersByMatchDay(
			int territory, int matchDay) {
		ArrayList<IndexPlayer> result = null;
		SparseArray<ArrayList<IndexPlayer>> byMatchDays = mIndexPlayersByMatchDay
				.get(territory);
		if (byMatchDays != null)
			result = byMatchDays.get(matchDay);

		return result;
	}

	public void setIndexGoalkeepersAggregated(int territory,
			ArrayList<IndexPlayer> igk) {
		mIndexGoalkeepersAggregated.put(territory, igk);
	}

	public final ArrayList<IndexPlayer> getIndexGoalkeepersAggregated(
			int territory) {
		return mIndexGoalkeepersAggregated.get(territory);
	}

	/**
	 * Goalkeepers are kept apart from outfield players but use the same territory and match-day
	 * layout.
	 */
	public void setIndexGoalkeepersByMatchDay(int territory, int matchDay,
			ArrayList<IndexPlayer> igk) {
		if (mIndexGoalkeepersByMatchDay.get(territory) == null) {
			mIndexGoalkeepersByMatchDay.put(territory,
					new SparseArray<ArrayList<IndexPlayer>>());
		}
		mIndexGoalkeepersByMatchDay.get(territory).put(matchDay, igk);
	}

	public final ArrayList<IndexPlayer> getIndexGoalkeepersByMatchDay(
			int territory, int matchDay) {
		ArrayList<IndexPlayer> result = null;

		SparseArray<ArrayList<IndexPlayer>> byMatchDays = mIndexGoalkeepersByMatchDay
				.get(territory);
		if (byMatchDays != null)
			result = byMatchDays.get(matchDay);

		return result;
	}

	/**
	 * Per-team standings keyed by territory, competition and team id. They are separate from
	 * mStandingsByMatchDay, which getTeamStandings(int, int, int, String) searches by short name.
	 */
	public void setTeamStandings(int territory, int competition, int teamId,
			TeamStandings data) {
		SparseArray<SparseArray<TeamStandings>> competitions = mTeamStandings
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<TeamStandings>>();
			mTeamStandings.append(territory, competitions);
		}

		SparseArray<TeamStandings> teamStandings = competitions
				.get(competition);
		if (teamStandings == null) {
			teamStandings = new SparseArray<TeamStandings>();
			competitions.append(competition, teamStandings);
		}

		teamStandings.append(teamId, data);
	}

	public TeamStandings getTeamStandings(int territory, int competition,
			int teamId) {
		TeamStandings standings = null;
		SparseArray<SparseArray<TeamStandings>> competitions = mTeamStandings
				.get(territory);
		if (competitions != null) {
			SparseArray<TeamStandings> teamStandings = competitions
					.get(competition);
			if (teamStandings != null) {
				standings = teamStandings.get(teamId);
			}
		}
		return standings;
	}

	public void setTeamCalendar(int territory, int competition, int teamId,
			TeamCalendar data) {
		SparseArray<SparseArray<TeamCalendar>> competitions = mTeamCalendar
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<TeamCalendar>>();
			mTeamCalendar.append(territory, competitions);
		}

		SparseArray<TeamCalendar> teamCalendars = competitions
				.get(competition);
		if (teamCalendars == null) {
			teamCalendars = new SparseArray<TeamCalendar>();
			competitions.append(competition, teamCalendars);
		}

		teamCalendars.append(teamId, data);
	}

	public TeamCalendar getTeamCalendar(int territory, int competition,
			int teamId) {
		TeamCalendar calendar = null;
		SparseArray<SparseArray<TeamCalendar>> competitions = mTeamCalendar
				.get(territory);
		if (competitions != null) {
			SparseArray<TeamCalendar> teamCalendars = competitions
					.get(competition);
			if (teamCalendars != null) {
				calendar = teamCalendars.get(teamId);
			}
		}
		return calendar;
	}

	// Unified calendars are keyed by team first, then season, with no
	// competition level
	public void setTeamUnifiedCalendar(int territory, int teamId,
			TeamUnifiedCalendar data) {
		// Gets or creates the team's inner map, then writes the inner map back under the team id
		// so a newly created one is stored.
		SparseArray<TeamUnifiedCalendar> teamsUnifiedCalendars = mTeamsUnifiedCalendars
				.get(teamId);
		if (teamsUnifiedCalendars == null) {
			teamsUnifiedCalendars = new SparseArray<TeamUnifiedCalendar>();
		}
		teamsUnifiedCalendars.put(territory, data);
		mTeamsUnifiedCalendars.put(teamId, teamsUnifiedCalendars);
	}

	public TeamUnifiedCalendar getTeamUnifiedCalendar(int territory, int teamId) {
		TeamUnifiedCalendar result = null;
		SparseArray<TeamUnifiedCalendar> teamsUnifiedCalendars = mTeamsUnifiedCalendars
				.get(teamId);
		if (teamsUnifiedCalendars != null) {
			result = teamsUnifiedCalendars.get(territory);
		}
		return result;
	}

	/**
	 * Squads keyed by territory, competition and team id; the getter returns null for any missing
	 * level.
	 */
	public void setTeamSquad(int territory, int competition, int teamId,
			TeamSquad data) {
		SparseArray<SparseArray<TeamSquad>> competitions = mTeamSquad
				.get(territory);
		if (competitions == null) {
			competitions = new SparseArray<SparseArray<TeamSquad>>();
			mTeamSquad.append(territory, competitions);
		}

		SparseArray<TeamSquad> teamSquad = competitions.get(competition);
		if (teamSquad == null) {
			teamSquad = new SparseArray<TeamSquad>();
			competitions.append(competition, teamSquad);
		}

		teamSquad.append(teamId, data);
	}

	public TeamSquad getTeamSquad(int territory, int competition, int teamId) {
		TeamSquad teamSquad = null;
		SparseArray<SparseArray<TeamSquad>> competitions = mTeamSquad
				.get(territory);
		if (competitions != null) {
			SparseArray<TeamSquad> teamSquadTemp = competitions.get(competition);
			if (teamSquadTemp != null) {
				teamSquad = teamSquadTemp.get(teamId);
			}
		}
		return teamSquad;
	}

	public void setStoreItem(StoreItem storeItem) {
		this.mStoreItem = storeItem;
	}

	public StoreItem getStoreItem() {
		return this.mStoreItem;
	}

	/**
	 * True only when a store item exists and is both purchased and available. A purchased but
	 * unavailable item counts as not purchased.
	 */
	public boolean isFullSeasonItemPurchasedByUser() {

		if (mStoreItem != null && mStoreItem.isPurchased()
				&& mStoreItem.isAvailable())
			return true;
		else
			return false;
	}

	/**
	 * Turns a numeric position string into a localized label. The trimmed value n from 0 to 6 maps
	 * to kIndicePosition(n+1); for example " 3 " gives kIndicePosition4.
	 */
	public static String getPlayerPositionName(Context c, String position) {
		int positionInt = 0;

		String positionText;

		// Any failure, such as a non-numeric string or a null position, leaves positionInt at 0,
		// so the label falls back to kIndicePosition1.
		try {
			positionInt = Integer.parseInt(position.trim());
		} catch (Exception ex) {
		}

		switch (positionInt) {
		case 0:
			positionText = c.getString(R.string.kIndicePosition1);
			break;
		case 1:
			positionText = c.getString(R.string.kIndicePosition2);
			break;
		case 2:
			positionText = c.getString(R.string.kIndicePosition3);
			break;
		case 3:
			positionText = c.getString(R.string.kIndicePosition4);
			break;
		case 4:
			positionText = c.getString(R.string.kIndicePosition5);
			break;
		case 5:
			positionText = c.getString(R.string.kIndicePosition6);
			break;
		case 6:
			positionText = c.getString(R.string.kIndicePosition7);
			break;
		// Numbers outside 0 to 6 (for example 9 or -1) also get kIndicePosition1.
		default:
			positionText = c.getString(R.string.kIndicePosition1);
			break;
		}
		return positionText;

	}

	/**
	 * Replaces the contents of the existing list rather than the list itself, so references from
	 * getRadioStreams stay valid.
	 */
	public void setRadioStreams(ArrayList<Radio> radioStreams) {

		mRadioStreams.clear();
		mRadioStreams.addAll(radioStreams);
	}

	public ArrayList<Radio> getRadioStreams() {

		return mRadioStreams;
	}

	/**
	 * Builds a new list of only the streams whose isAvailable() is true, in stored order; the
	 * cached list is left untouched.
	 */
	public ArrayList<Radio> getRadioStreamsFiltered() {

		ArrayList<Radio> mRadioStreamsFiltered = new ArrayList<Radio>();

		for (int i = 0; i < mRadioStreams.size(); i++) {
			if (mRadioStreams.get(i).isAvailable())
				mRadioStreamsFiltered.add(mRadioStreams.get(i));
		}

		return mRadioStreamsFiltered;
	}

	/**
	 * Returns the first stream with a matching id, or null; the filter on availability is not
	 * applied here.
	 */
	public Radio getRadioStreamById(int id) {
		for (Radio RadioStream : mRadioStreams) {
			if (RadioStream.getId() == id) {
				return RadioStream;
			}
		}
		return null;
	}

	public void setOtherLftApps(ArrayList<OtherLfpApp> mOtherLftApps1) {

		mOtherLftApps.clear();
		mOtherLftApps.addAll(mOtherLftApps1);
	}

	public ArrayList<OtherLfpApp> getOtherLftApps() {

		return mOtherLftApps;
	}

	/**
	 * Does nothing for a null list. Otherwise it sorts the list in place by Game's natural order,
	 * stores it, and splits it into per-match-day lists in mMatchDayListInfo.
	 */
	public void setAllGamesList(int territory, int competition,
			ArrayList<Game> allGames) {
		if (allGames != null) {
			SparseArray<ArrayList<Game>> byCompetition = mAllGamesListBySeason
					.get(territory);
			if (byCompetition == null) {
				byCompetition = new SparseArray<ArrayList<Game>>();
				mAllGamesListBySeason.put(territory, byCompetition);
			}

			Collections.sort(allGames);
			byCompetition.put(competition, allGames);

			// set per match day data
			SparseArray<ArrayList<Game>> gamesByMatchDay = new SparseArray<ArrayList<Game>>();
			for (Game g : allGames) {
				ArrayList<Game> matchDayGames = gamesByMatchDay.get(g
						.getMatchDay());
				if (matchDayGames == null) {
					matchDayGames = new ArrayList<Game>();
					// The match-day list is keyed by each game's own getSeason() and
					// getCompetition() values, not by this method's arguments. It is registered
					// while still empty, and later adds show through because the list is stored by
					// reference.
					setMatchDayList(g.getSeason(), g.getCompetition(),
							g.getMatchDay(), matchDayGames);
					gamesByMatchDay.put(g.getMatchDay(), matchDayGames);
				}
				matchDayGames.add(g);
			}

			// Logs the whole per-match-day cache on each call.
			Log.d(DEBUG_TAG, "setAllGamesList: " + mMatchDayListInfo.toString());
		}
	}

	public final ArrayList<Game> getAllGamesList(int territory, int competition) {
		ArrayList<Game> result = null;
		SparseArray<ArrayList<Game>> bySeason = mAllGamesListBySeason
				.get(territory);
		if (bySeason != null) {
			result = bySeason.get(competition);
		}

		return result;
	}

	/**
	 * Takes the round type of the first game in date order only. It returns 0 when no list is
	 * cached for that match day or the first entry is null.
	 */
	public int getMatchDayRoundType(int territory, int competition, int matchDay) {
		ArrayList<Game> gameList = this.getMatchDayList(territory, competition,
				matchDay);
		int result = 0;
		if (gameList != null) {
			Game game = gameList.get(0);
			if (game != null) {
				result = game.getRoundType();
			}
		}
		return result;
	}

	public int getShowSectionRadios() {
		return mShowSectionRadios;
	}

	/**
	 * A null argument selects SHOW_RADIOS_ALL; any other integer is stored as is, with no check
	 * against the constants.
	 */
	public void setShowSectionRadios(Integer showRadio) {
		mShowSectionRadios = showRadio != null ? showRadio
				: SHOW_RADIOS_ALL;
	}

	/**
	 * Joins the four ids with underscores, so territory 1, competition 2, match 300 and player 45
	 * give "1_2_300_45".
	 */
	private String generatePlayerMatchStatKey(int territory, int competition,
			int matchId, int playerId) {
		return territory + "_" + competition + "_" + matchId + "_" + playerId;
	}

	public void setPlayerMatchStats(int territory, int competition,
			int matchId, int playerId, PlayerMatchStat data) {
		String key = generatePlayerMatchStatKey(territory, competition,
				matchId, playerId);
		mPlayerMatchStats.put(key, data);
	}

	public PlayerMatchStat getPlayerMatchStats(int territory, int competition,
			int matchId, int playerId) {
		String key = generatePlayerMatchStatKey(territory, competition,
				matchId, playerId);
		return mPlayerMatchStats.get(key);
	}

	private String generatePlayerEnabledStatKey(int territory, int competition,
			int matchId, int playerId) {
		return territory + "_" + competition + "_" + matchId + "_" + playerId;
	}

	/**
	 * Stores a new config each time, replacing any earlier one for the same territory,
	 * competition, match and player.
	 */
	public void setPlayerEnabledStats(int territory, int competition,
			int matchId, int playerId, boolean name, boolean distance,
			boolean velocity, boolean trace, boolean show) {
		String key = generatePlayerEnabledStatKey(territory, competition,
				matchId, playerId);
		EnabledStatsConfig data = new EnabledStatsConfig(name, distance,
				velocity, trace, show);
		mPlayerEnabledMatchStats.put(key, data);
	}

	public void removePlayerEnabledStats(int territory, int competition,
			int matchId, int playerId) {
		String key = generatePlayerEnabledStatKey(territory, competition,
				matchId, playerId);
		mPlayerEnabledMatchStats.remove(key);
	}

	public EnabledStatsConfig getPlayerEnabledStats(int territory,
			int competition, int matchId, int playerId) {
		String key = generatePlayerEnabledStatKey(territory, competition,
				matchId, playerId);
		return mPlayerEnabledMatchStats.get(key);
	}

	/**
	 * True when a config exists and differs from the default of all display flags off and show on.
	 * For example, (false, false, false, false, true) gives false, and show set to false alone
	 * gives true.
	 */
	public boolean playerHasStatsConfig(int territory, int competition,
			int matchId, int playerId) {
		EnabledStatsConfig config = this.getPlayerEnabledStats(territory,
				competition, matchId, playerId);
		if (config != null
				&& (config.mNameEnabled || config.mdistanceEnabled
						|| config.mvelocityEnabled || config.mvelocityEnabled
						|| config.mtraceEnabled || !config.mshowEnabled))
			return true;
		else
			return false;

	}

	private String generateTeamEnabledStatKey(int territory, int competition,
			int matchId, int teamId) {
		return territory + "_" + competition + "_" + matchId + "_" + teamId;
	}

	/**
	 * Team configs never carry a trace flag; it is always stored as false.
	 */
	public void setTeamEnabledStats(int territory, int competition,
			int matchId, int teamId, boolean name, boolean distance,
			boolean velocity, boolean show) {
		String key = generateTeamEnabledStatKey(territory, competition,
				matchId, teamId);
		EnabledStatsConfig data = new EnabledStatsConfig(name, distance,
				velocity, false, show);
		mTeamEnabledMatchStats.put(key, data);
	}

	public EnabledStatsConfig getTeamEnabledStats(int territory,
			int competition, int matchId, int teamId) {
		// The player key builder makes the same string format as generateTeamEnabledStatKey, so
		// this finds what setTeamEnabledStats stored. Team and player ids do not clash because
		// they live in separate maps.
		String key = generatePlayerEnabledStatKey(territory, competition,
				matchId, teamId);
		return mTeamEnabledMatchStats.get(key);
	}

	/**
	 * Same rule as playerHasStatsConfig minus the trace flag: true when name, distance or velocity
	 * is on or show is off.
	 */
	public boolean teamHasStatsConfig(int territory, int competition,
			int matchId, int teamId) {
		EnabledStatsConfig config = this.getTeamEnabledStats(territory,
				competition, matchId, teamId);
		if (config != null
				&& (config.mNameEnabled || config.mdistanceEnabled
						|| config.mvelocityEnabled || config.mvelocityEnabled || !config.mshowEnabled))
			return true;
		else
			return false;

	}

	/**
	 * A non-static inner class, so each config holds a reference to the model instance. Its fields
	 * are package-private and read directly by the two has-config checks.
	 */
	public class EnabledStatsConfig {
		boolean mNameEnabled = false;
		boolean mdistanceEnabled = false;
		boolean mvelocityEnabled = false;
		boolean mtraceEnabled = false;
		boolean mshowEnabled = false;

		public EnabledStatsConfig(boolean name, boolean distance,
				boolean velocity, boolean trace, boolean show) {
			mNameEnabled = name;
			mdistanceEnabled = distance;
			mvelocityEnabled = velocity;
			mtraceEnabled = trace;
			mshowEnabled = show;
		}
	}

}

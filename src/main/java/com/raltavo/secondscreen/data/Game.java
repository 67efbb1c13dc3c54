/*
 * Holds one fixture as a mutable bean: identity and schedule fields, the two TeamLive sides, the
 * current period string and availability flags. The period helpers isPreLineup, isLive and
 * isFinished all read mPeriod, so it must be set before any of them is called. compareTo orders
 * games by matchday and then by kick-off second, so lists of Game can be sorted directly. The
 * static getRoundTypeName turns a MatchDay round-type int and a matchday number into a localized
 * label through the Context's string resources.
 */
package com.raltavo.secondscreen.data;

import android.content.Context;
import android.content.res.Resources;

import com.raltavo.secondscreen.R;

import java.util.Date;
import java.util.Locale;

public class Game implements Comparable<Game> {

    /* Period */
    public static final String PRE_MATCH = "PreMatch";
	/**
	 * Period values are matched with String.equals against mPeriod, so incoming text must match
	 * exactly, case included; MatchData.isPreLineup also reads PRE_LINEUP.
	 */
	public static final String PRE_LINEUP = "PreLineup";
    public static final String FIRST_HALF = "FirstHalf";
    public static final String HALF_TIME = "HalfTime";
    public static final String SECOND_HALF = "SecondHalf";
    public static final String EXTRA_FIRST_HALF = "ExtraFirstHalf";
    public static final String EXTRA_SECOND_HALF = "ExtraSecondHalf";
    public static final String SHOOT_OUT = "ShootOut";
    public static final String FULL_TIME = "FullTime";
    public static final String ABANDONED = "Abandoned";
	public static final String POSTPONED = "Postponed";
	public static final String PENDING = "Pending";

    /* Match Types */
	public static final String MATCHTYPE_REGULAR = "Regular";
	/**
	 * No method in this class reads the match-type strings; setMatchType stores any text
	 * unchecked.
	 */
	public static final String MATCHTYPE_CUP = "Cup";
    public static final String MATCHTYPE_CUP_SHORT = "Cup Short";
	public static final String MATCHTYPE_REPLAY_CUP = "Replay Cup";
	public static final String MATCHTYPE_1ST_LEG = "1st Leg";
	public static final String MATCHTYPE_2ND_LEG = "2nd Leg";
	public static final String MATCHTYPE_2ND_LEG_AWAY_GOAL = "2nd Leg Away Goal";
	public static final String MATCHTYPE_CUP_ENGLISH = "Cup English";
	public static final String MATCHTYPE_CUP_GOLD = "Cup Gold";

    private int mGameId;
    /**
     * Primary sort key in compareTo; games with an equal matchday fall back to mGameDate.
     */
    private int mMatchDay;
    /**
     * Secondary sort key; compareTo dereferences it when matchdays tie, so two games sharing a
     * matchday both need a non-null date.
     */
    private Date mGameDate;
    private boolean mTbc;
    private Venue mVenue;
    private TeamLive mHomeTeam;
    private TeamLive mAwayTeam;
    /**
     * Expected to hold one of the period constants above; while it is null, the period helpers
     * throw NullPointerException.
     */
    private String mPeriod;
    private int mMatchTime;
    private String mMatchType;
    private String mResultType;
    private Detail mDetail;
    private boolean mRightsAvailable;
    private VideoHighlights mVideoHighlights;
    private boolean mTrackingAvailable;
    private String mTrackingAvailableType;
	private int mSeason;
	private int mCompetition;
	private int mRound;
	private int mRoundType;
	private String mGroup;
	/**
	 * The array is kept and returned by reference, so changes a caller makes to its elements show
	 * up in this Game.
	 */
	private String[] mTVChannels;

	private boolean mPremiumFreeAccess;
	
    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    public int getMatchDay() {
        return mMatchDay;
    }

    public void setMatchDay(int matchDay) {
        mMatchDay = matchDay;
    }

    public Date getGameDate() {
        return mGameDate;
    }

    public void setGameDate(Date gameDate) {
        mGameDate = gameDate;
    }

    public boolean getTbc() {
        return mTbc;
    }

    public void setTbc(boolean tbc) {
        mTbc = tbc;
    }

    public Venue getVenue() {
        return mVenue;
    }

    public void setVenue(Venue stadium) {
        mVenue = stadium;
    }

    public TeamLive getHomeTeam() {
        return mHomeTeam;
    }

    public void setHomeTeam(TeamLive homeTeam) {
        mHomeTeam = homeTeam;
    }

    public TeamLive getAwayTeam() {
        return mAwayTeam;
    }

    public void setAwayTeam(TeamLive awayTeam) {
        mAwayTeam = awayTeam;
    }

    public String getPeriod() {
        return mPeriod;
    }

    public void setPeriod(String period) {
        mPeriod = period;
    }

    public int getMatchTime() {
        return mMatchTime;
    }

    public void setMatchTime(int matchTime) {
        mMatchTime = matchTime;
    }

    public String getMatchType() {
        return mMatchType;
    }

    public void setMatchType(String matchType) {
        mMatchType = matchType;
    }

    public String getResultType() {
        return mResultType;
    }

    public void setResultType(String resultType) {
        mResultType = resultType;
    }

    public Detail getDetail() {
        return mDetail;
    }

    public void setDetail(Detail detail) {
        mDetail = detail;
    }

    public boolean getRightsAvailable() {
        return mRightsAvailable;
    }

    public void setRightsAvailable(boolean rightsAvailable) {
        mRightsAvailable = rightsAvailable;
    }

    public VideoHighlights getVideoHighlights() {
        return mVideoHighlights;
    }

    public void setVideoHighlights(VideoHighlights videoHighlights) {
        mVideoHighlights = videoHighlights;
    }

    public boolean isTrackingAvailable() {
        return mTrackingAvailable;
    }

    public void setTrackingAvailable(boolean trackingAvailable) {
        mTrackingAvailable = trackingAvailable;
    }

    public String getTrackingAvailableType() {
        return mTrackingAvailableType;
    }

    public void setTrackingAvailableType(String trackingAvailableType) {
        mTrackingAvailableType = trackingAvailableType;
    }

    public int getSeason() {
        return mSeason;
    }

    public void setSeason(int season) {
        mSeason = season;
    }

    public int getCompetition() {
        return mCompetition;
    }

    public void setCompetition(int competition) {
        mCompetition = competition;
    }
	
	public boolean isPremiumFreeAccess() {
		return mPremiumFreeAccess;
	}

	public void setPremiumFreeAccess(boolean premiumFreeAccess) {
		mPremiumFreeAccess = premiumFreeAccess;
	}
	
	/**
	 * True only for the exact PRE_LINEUP text; throws NullPointerException if no period has been
	 * set.
	 */
	public boolean isPreLineup() {
		return mPeriod.equals(PRE_LINEUP);
	}

    /**
     * Live means any period other than the five excluded ones, so PRE_MATCH, both halves,
     * HALF_TIME, extra time, SHOOT_OUT and any unrecognised string all return true. For example,
     * HalfTime passes every inequality and yields true, while Postponed fails the second check and
     * yields false.
     */
    public boolean isLive() {
        return !mPeriod.equals(ABANDONED) &&
                !mPeriod.equals(POSTPONED) &&
                !mPeriod.equals(PENDING) &&
				!mPeriod.equals(PRE_LINEUP) &&
                !mPeriod.equals(FULL_TIME);
    }

    /**
     * FULL_TIME only; ABANDONED and POSTPONED games count as neither finished nor live under these
     * helpers.
     */
    public boolean isFinished() {
        return mPeriod.equals(FULL_TIME);
    }

    /**
     * Orders by matchday ascending, then by game date at one-second resolution: milliseconds are
     * divided by 1000 before subtracting, so dates within the same second compare equal. Example:
     * same matchday, kick-offs 7,200,000 ms apart with this one earlier give -7200.
     */
    @Override
    public int compareTo(Game rightGame) {
        /* Compare by matchday */
        if (mMatchDay != rightGame.getMatchDay()) {
            // Example: matchday 3 against matchday 5 returns -2, placing this game first whatever
            // the dates.
            return mMatchDay - rightGame.getMatchDay();
        } else {
            /* Compare by date */
            return (int) (mGameDate.getTime() / 1000 - rightGame.getGameDate().getTime() / 1000);
        }
    }

    public int getRound() {
        return mRound;
    }

    public void setRound(int round) {
        mRound = round;
    }

    public int getRoundType() {
        return mRoundType;
    }

    public void setRoundType(int roundType) {
        mRoundType = roundType;
    }
	
	public String getGroup() {
		return mGroup;
	}
	
	public void setGroup(String group) {
		mGroup = group;
	}


	public String[] getTVChannels() {
		return mTVChannels;
	}

	public void setTVChannels(String[] TVChannels) {
		mTVChannels = TVChannels;
	}


	/**
	 * Builds a display label from string resources: knockout round types map to fixed labels,
	 * while ROUNDTYPE_ROUND and every unlisted value, ROUNDTYPE_NONE included, append matchDay to
	 * a prefix string.
	 */
	public static String getRoundTypeName(Context c, int matchDay, int roundType) {
		Resources resources = c.getResources();
		String res;

		switch (roundType) {
			case MatchDay.ROUNDTYPE_FINAL:	res = resources.getString(R.string.kRoundFinal); break;
			case MatchDay.ROUNDTYPE_QUALIFIER_ROUND:	res = resources.getString(R.string.kRoundQualifier); break;
			case MatchDay.ROUNDTYPE_QUARTERFINALS:	res = resources.getString(R.string.kRoundQuarter); break;
			case MatchDay.ROUNDTYPE_SEMIFINALS:	res = resources.getString(R.string.kRoundSemi); break;
			// Example: roundType 5 with matchDay 12 yields the kRoundRound text, a space and 12;
			// Locale.US keeps the digits in ASCII whatever the device locale.
			case MatchDay.ROUNDTYPE_ROUND: res = String.format(Locale.US, "%s %d", resources.getString(R.string.kRoundRound), matchDay); break;
			case MatchDay.ROUNDTYPE_3RDAND4THPLACE: res = resources.getString(R.string.kRound3And4Place); break;
			case MatchDay.ROUNDTYPE_PLAYOFFS: res = resources.getString(R.string.kRoundPlayOffs); break;
			case MatchDay.ROUNDTYPE_ROUNDOF16: res = resources.getString(R.string.kRound16); break;
			case MatchDay.ROUNDTYPE_ROUNDOF32: res = resources.getString(R.string.kRound32); break;
			// Fallback for ROUNDTYPE_NONE and any unknown int: the kMMLaJornada text plus the
			// matchday number, formatted the same way as ROUNDTYPE_ROUND.
			default: res = String.format(Locale.US, "%s %d", resources.getString(R.string.kMMLaJornada), matchDay);
		}

		return res;
	}
}

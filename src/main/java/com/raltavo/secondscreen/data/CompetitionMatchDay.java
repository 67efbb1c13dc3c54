/*
 * Stores a competition's matchday numbers and a raw status string. getStatusType turns that string
 * into MatchDayStatusType so callers can branch on an enum instead of on text.
 */
package com.raltavo.secondscreen.data;

@SuppressWarnings("serial")
public class CompetitionMatchDay {
	
	private int mCompetitionId;
	private int mSeasonId;
	private int mMatchDay;
	private int mIndexMatchDay;
	private int mStandingsMatchDay;
	private String mStatus;
	
	public int getCompetitionId() {
		return mCompetitionId;
	}
	public void setCompetitionId(int competitionId) {
		this.mCompetitionId = competitionId;
	}
	public int getSeasonId() {
		return mSeasonId;
	}
	public void setSeasonId(int seasonId) {
		this.mSeasonId = seasonId;
	}
	public int getMatchDay() {
		return mMatchDay;
	}
	public void setMatchDay(int matchDay) {
		this.mMatchDay = matchDay;
	}
	public int getStandingsMatchDay() {
		return mStandingsMatchDay;
	}
	public void setStandingsMatchDay(int standingsMatchDay) {
		this.mStandingsMatchDay = standingsMatchDay;
	}
	public int getIndexMatchDay() {
		return mIndexMatchDay;
	}
	public void setIndexMatchDay(int indexMatchDay) {
		this.mIndexMatchDay = indexMatchDay;
	}
	
	public String getStatus() {
		return mStatus;
	}
	public void setStatus(String _status) {
		mStatus = _status;
	}			
	
	

	public enum MatchDayStatusType {
		PreMatchDayStatusType("PreMatchday"), 
		InMatchDayStatusType("Matchday"), 
		PostMatchDayStatusType("PostMatchday"), 
		UnknownMatchDayStatusType("Unknown");
		
		/**
		 * The text each constant carries; toString returns it and fromString matches against it.
		 */
		private final String mStatusType;
		
		private MatchDayStatusType(String _statusType) {
			this.mStatusType = _statusType;
		}
		
		public String toString() {
			return this.mStatusType;
		}
		
		/**
		 * Matching ignores case, so "matchday" gives InMatchDayStatusType. Text that matches none
		 * of the three, including "Unknown", gives UnknownMatchDayStatusType. A null argument
		 * throws NullPointerException at the first equalsIgnoreCase call.
		 */
		public static MatchDayStatusType fromString(String _statusType) {
			MatchDayStatusType result = UnknownMatchDayStatusType;
			if (_statusType.equalsIgnoreCase(PreMatchDayStatusType.toString())) {
				result = PreMatchDayStatusType;
			}
			else if (_statusType.equalsIgnoreCase(InMatchDayStatusType.toString())) {
				result = InMatchDayStatusType;
			}
			else if (_statusType.equalsIgnoreCase(PostMatchDayStatusType.toString())) {
				result = PostMatchDayStatusType;
			}
			
			return result;
		}
	}
	
	/**
	 * Parses again on every call, so it throws while mStatus is still null.
	 */
	public MatchDayStatusType getStatusType() {
		return MatchDayStatusType.fromString(this.mStatus);
	}
	
}

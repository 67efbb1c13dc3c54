/*
 * Mutable record for one competition: ids, name, type, two flags, a standings colour list and a
 * separate main-competition flag, each with a plain getter and setter. The static fields give
 * fixed competition codes as ints.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Competition {
	
	/**
	 * These are ints of the same type as getCompetitionId, so they can be compared with it
	 * directly.
	 */
	public static final int BBVACode = 23;
	public static final int EuropeLeagueCode = 6;
	public static final int ChampionsLeagueCode = 5;
	public static final int MLSCode = 98;
	public static final int CopaDelReyCode = 331;
	public static final int AdelanteCode = 102;
	
	private int mCompetitionId; 
	private String mName; 
	private int mSeasonId;
	private boolean mVirtualArena; 
	private boolean mIndex; 
	private String mCompetitionType;
	private ArrayList<StandingsPositionColour> mStandings;
	
	/**
	 * No other setter touches this flag; it stays false until setMainCompetition is called.
	 */
	private boolean mMainCompetition;
	
	
	public int getCompetitionId() {
		return mCompetitionId;
	}
	public void setCompetitionId(int competitionId) {
		this.mCompetitionId = competitionId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public int getSeasonId() {
		return mSeasonId;
	}
	public void setSeasonId(int seasonId) {
		this.mSeasonId = seasonId;
	}
	public boolean isVirtualArena() {
		return mVirtualArena;
	}
	public void setVirtualArena(boolean virtualArena) {
		this.mVirtualArena = virtualArena;
	}
	public boolean isIndex() {
		return mIndex;
	}
	public void setIndex(boolean index) {
		this.mIndex = index;
	}
	public String getCompetitionType() {
		return mCompetitionType;
	}
	public void setCompetitionType(String competitionType) {
		this.mCompetitionType = competitionType;
	}
	/**
	 * The getter and setter differ in name but share mStandings, and the getter returns the stored
	 * list itself.
	 */
	public ArrayList<StandingsPositionColour> getStandingPositionColours() {
		return mStandings;
	}
	public void setStandings(ArrayList<StandingsPositionColour> standings) {
		this.mStandings = standings;
	}
	
	
	public void setMainCompetition(boolean mainCompetition) {
		this.mMainCompetition = mainCompetition;
	}
	
	
	public boolean isMainCompetition() {
		return this.mMainCompetition;
	}

					
	
}

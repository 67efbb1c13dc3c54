/*
 * Aggregates one side's match-sheet data: team, logo, kits, score, formation, officials, lineup,
 * bookings, goals and substitutions. The lineup is held twice, as a list for positional access and
 * as a SparseArray keyed by player id. setPlayerLineup is the only place that builds the index, so
 * the two stay aligned only if the lineup is replaced through it.
 */
package com.raltavo.secondscreen.data;

import android.util.SparseArray;

import java.util.ArrayList;

public class TeamData {
	private String mSide;
	private Team mName;
	private int mTeamId;
	private Logo mLogo;
	private Kits mKits;
	private int mScore;
	private int mFormationUsed;
	private ArrayList<TeamOfficial> mTeamOfficial;
	private ArrayList<PlayerLineup> mPlayerLineup;
	/**
	 * Null until setPlayerLineup runs.
	 */
	private SparseArray<PlayerLineup> mPlayerLineupSparseArray;
	private ArrayList<Booking> mBooking;
	private ArrayList<Goal> mGoals;
	private ArrayList<Substitution> mSubstitution;

	public String getSide() {
		return mSide;
	}

	public void setSide(String side) {
		mSide = side;
	}

	public int getTeamId() {
		return mTeamId;
	}

	public void setTeamId(int teamId) {
		mTeamId = teamId;
	}

	public Team getName() {
		return mName;
	}

	public void setName(Team name) {
		mName = name;
	}

	public Logo getLogo() {
		return mLogo;
	}

	public void setLogo(Logo logo) {
		mLogo = logo;
	}

	public Kits getKits() {
		return mKits;
	}

	public void setKits(Kits kits) {
		mKits = kits;
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		mScore = score;
	}

	public int getFormationUsed() {
		return mFormationUsed;
	}

	public void setFormationUsed(int formationUsed) {
		mFormationUsed = formationUsed;
	}

	public ArrayList<TeamOfficial> getTeamOfficial() {
		return mTeamOfficial;
	}

	public void setTeamOfficial(ArrayList<TeamOfficial> teamOfficial) {
		mTeamOfficial = teamOfficial;
	}

	public ArrayList<PlayerLineup> getPlayerLineup() {
		return mPlayerLineup;
	}

	/**
	 * Rebuilds the index from scratch. A null list throws NullPointerException, and if two players
	 * share an id the later one wins the key.
	 */
	public void setPlayerLineup(ArrayList<PlayerLineup> playerLineup) {
		mPlayerLineup = playerLineup;
		mPlayerLineupSparseArray = new SparseArray<PlayerLineup>();
		for (PlayerLineup player : playerLineup) {
			mPlayerLineupSparseArray.put(player.getId(), player);
		}
	}

	public SparseArray<PlayerLineup> getPlayerLineupSparseArray() {
		return mPlayerLineupSparseArray;
	}
	
	public ArrayList<Booking> getBooking() {
		return mBooking;
	}

	public void setBooking(ArrayList<Booking> booking) {
		mBooking = booking;
	}

	public ArrayList<Goal> getGoals() {
		return mGoals;
	}

	public void setGoals(ArrayList<Goal> goals) {
		mGoals = goals;
	}

	public ArrayList<Substitution> getSubstitution() {
		return mSubstitution;
	}

	public void setSubstitution(ArrayList<Substitution> substitution) {
		mSubstitution = substitution;
	}

	/**
	 * Throws NullPointerException when no lineup has been set.
	 */
	public int getTeamPlayersNumber() {
		return getPlayerLineup().size();
	}

	public int getTeamFormation() {
		return getFormationUsed();
	}

	/**
	 * Looks up by list position, not by player id; for id lookups use the sparse array.
	 */
	public PlayerLineup getPlayer(int player) {
		return getPlayerLineup().get(player);
	}

	public int getSubstitutionsNumber() {
		return getSubstitution().size();
	}

	/**
	 * Indexes into the substitution list in its given order; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public Substitution getSubstitution(int substitution) {
		return getSubstitution().get(substitution);
	}

}

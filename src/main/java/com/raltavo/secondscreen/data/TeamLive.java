/*
 * Extends Team with live-match state: the current score, an aggregate score, a goal list and
 * players keyed by int in a SparseArray.
 */
package com.raltavo.secondscreen.data;

import android.util.SparseArray;

import java.util.ArrayList;

public class TeamLive extends Team {

	/**
	 * Marker value -1 for an aggregate score. Nothing in this class assigns it, so mAggregateScore
	 * reads 0 until it is set.
	 */
	public static final int NULL_AGGREGATED_SCORE = -1;
	private int mScore;
	private int mAggregateScore;
	private ArrayList<Goal> mGoals;
	private SparseArray<Player> mPlayers;

	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		mScore = score;
	}

	public ArrayList<Goal> getGoals() {
		return mGoals;
	}

	public void setGoals(ArrayList<Goal> goals) {
		mGoals = goals;
	}

	public SparseArray<Player> getPlayers() {
		return mPlayers;
	}

	public void setPlayers(SparseArray<Player> players) {
		mPlayers = players;
	}

	public int getAggregateScore() {
		return mAggregateScore;
	}

	public void setAggregateScore(int score) {
		mAggregateScore = score;
	}

}

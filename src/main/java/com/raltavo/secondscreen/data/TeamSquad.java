/*
 * Holds a team's squad under a fixed team id and venue name, with players kept both as a
 * SparseArray and as a List.
 */
package com.raltavo.secondscreen.data;

import android.util.SparseArray;

import java.util.List;

public class TeamSquad {
	private final int mTeamId;
	private final String mVenueName;
	/**
	 * The two collections are set independently and stay null until their setters run; nothing
	 * keeps them in sync.
	 */
	private SparseArray<PlayerSquad> mPlayerSquadIndexed;
	private List<PlayerSquad> mPlayerSquadList;
	
	public TeamSquad(int teamId, String venueName) {
		mTeamId = teamId;
		mVenueName = venueName;
	}

	public SparseArray<PlayerSquad> getPlayerSquadIndexed() {
		return mPlayerSquadIndexed;
	}
	
	public void setPlayerSquadIndexed(SparseArray<PlayerSquad> playerSquad) {
		mPlayerSquadIndexed = playerSquad;
	}

	public List<PlayerSquad> getPlayerSquadList() {
		return mPlayerSquadList;
	}

	public void setPlayerSquadList(List<PlayerSquad> playerSquadList) {
		mPlayerSquadList = playerSquadList;
	}
	
	public int getTeamId() {
		return mTeamId;
	}
	
	public String getVenueName() {
		return mVenueName;
	}
}

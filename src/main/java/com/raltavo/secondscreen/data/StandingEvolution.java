/*
 * Pairs a matchday with a standing position: one point of a position-by-matchday series.
 */
package com.raltavo.secondscreen.data;

public class StandingEvolution {
	private int mMatchday;
	private int mPos;
	
	public int getMatchday() {
		return mMatchday;
	}
	public void setMatchday(int matchday) {
		this.mMatchday = matchday;
	}
	public int getPos() {
		return mPos;
	}
	public void setPos(int pos) {
		this.mPos = pos;
	}
	
	
}

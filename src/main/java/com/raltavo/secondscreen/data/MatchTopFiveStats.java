/*
 * Groups eight lists of PlayerStat for one match, one per metric named by its field, such as
 * accurate passes, aerials won, distance and speed. Each list is stored and returned as the same
 * ArrayList instance, so callers share it. Every list is null until its setter runs.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;

public class MatchTopFiveStats {
	/**
	 * Nothing here sorts, trims or limits a list; order and length are whatever the caller passed
	 * to the setter.
	 */
	private ArrayList<PlayerStat> mAccuratePass;
	private ArrayList<PlayerStat> mTotalScoringAtt;
	private ArrayList<PlayerStat> mTotalAttAssist;
	private ArrayList<PlayerStat> mAerialWon;
	private ArrayList<PlayerStat> mWonTackle;
	private ArrayList<PlayerStat> mDistance;
	private ArrayList<PlayerStat> mCloseToBall;
	private ArrayList<PlayerStat> mSpeed;
	public ArrayList<PlayerStat> getAccuratePass() {
		return mAccuratePass;
	}
	public void setAccuratePass(ArrayList<PlayerStat> accuratePass) {
		this.mAccuratePass = accuratePass;
	}
	public ArrayList<PlayerStat> getTotalScoringAtt() {
		return mTotalScoringAtt;
	}
	public void setTotalScoringAtt(ArrayList<PlayerStat> totalScoringAtt) {
		this.mTotalScoringAtt = totalScoringAtt;
	}
	public ArrayList<PlayerStat> getTotalAttAssist() {
		return mTotalAttAssist;
	}
	public void setTotalAttAssist(ArrayList<PlayerStat> totalAttAssist) {
		this.mTotalAttAssist = totalAttAssist;
	}
	public ArrayList<PlayerStat> getAerialWon() {
		return mAerialWon;
	}
	public void setAerialWon(ArrayList<PlayerStat> aerialWon) {
		this.mAerialWon = aerialWon;
	}
	public ArrayList<PlayerStat> getWonTackle() {
		return mWonTackle;
	}
	public void setWonTackle(ArrayList<PlayerStat> wonTackle) {
		this.mWonTackle = wonTackle;
	}
	public ArrayList<PlayerStat> getDistance() {
		return mDistance;
	}
	public void setDistance(ArrayList<PlayerStat> distance) {
		this.mDistance = distance;
	}
	public ArrayList<PlayerStat> getCloseToBall() {
		return mCloseToBall;
	}
	public void setCloseToBall(ArrayList<PlayerStat> closeToBall) {
		this.mCloseToBall = closeToBall;
	}
	public ArrayList<PlayerStat> getSpeed() {
		return mSpeed;
	}
	public void setSpeed(ArrayList<PlayerStat> speed) {
		this.mSpeed = speed;
	}
	
}

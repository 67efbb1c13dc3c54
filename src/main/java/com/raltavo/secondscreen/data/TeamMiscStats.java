/*
 * Plain record of team statistics, mixing int counts (such as goals, conceded attempts, fouls,
 * cards and distances) with double fields for percentage-style and total values. Each field has a
 * getter and setter that pass the value through unchanged, with no range checks, so negative
 * counts or percentages above 100 are stored as given. Every field starts at zero.
 */
package com.raltavo.secondscreen.data;

public class TeamMiscStats {
	private int mGoals;
	/**
	 * The conceded figures sit beside mGoals, but nothing ties goals to goalsConceded or links the
	 * attempts fields to each other.
	 */
	private int mGoalsConceded;
	private int mAttemptsConcededObox;
	private int mAttemptsConcededIbox;
	private int mPenaltyFaced;
	private int mTotalTackle;
	/**
	 * The Per fields are doubles with no enforced scale, so whether a value reads 0.65 or 65
	 * depends on whoever fills it.
	 */
	private double mTacklesWonPer;
	/**
	 * The pass and cross totals are double rather than int, so a fractional input such as 12.5 is
	 * kept without rounding.
	 */
	private double mTotalPass;
	private double mAccuratePassPer;
	private double mLongBallsPer;
	private double mTotalCross;
	private double mAccurateCrossPer;
	private double mPossessionPercentage;
	private double mAerialWonPer;
	/**
	 * mGoalConvPer and mShootAccurPer are not derived from mGoals or the attempt counts; each is
	 * set on its own.
	 */
	private int mGoalsSetPiece;
	private int mTotalScoringAtt;
	private int mOntargetScoringAtt;
	private double mAttObox;
	private double mGoalConvPer;
	private double mShootAccurPer;
	private int mFkFoulLost;
	private int mFkFoulWon;
	private int mTotalYelCard;
	private int mTotalRedCard;
	/**
	 * mDistance is an int, so any fractional distance must be converted by the caller before it
	 * reaches the setter.
	 */
	private int mDistance;
	/**
	 * Unlike the other fields, this one has no m prefix, which is why its setter needs this to
	 * reach it.
	 */
	private int distanceSprint;
	
	public int getGoalsConceded() {
		return mGoalsConceded;
	}
	public void setGoalsConceded(int goalsConceded) {
		mGoalsConceded = goalsConceded;
	}
	public int getAttemptsConcededObox() {
		return mAttemptsConcededObox;
	}
	public void setAttemptsConcededObox(int attemptsConcededObox) {
		mAttemptsConcededObox = attemptsConcededObox;
	}
	public int getAttemptsConcededIbox() {
		return mAttemptsConcededIbox;
	}
	public void setAttemptsConcededIbox(int attemptsConcededIbox) {
		mAttemptsConcededIbox = attemptsConcededIbox;
	}
	public int getPenaltyFaced() {
		return mPenaltyFaced;
	}
	public void setPenaltyFaced(int penaltyFaced) {
		mPenaltyFaced = penaltyFaced;
	}
	public int getTotalTackle() {
		return mTotalTackle;
	}
	public void setTotalTackle(int totalTackle) {
		mTotalTackle = totalTackle;
	}
	public double getTacklesWonPer() {
		return mTacklesWonPer;
	}
	public void setTacklesWonPer(double tacklesWonPer) {
		mTacklesWonPer = tacklesWonPer;
	}
	public double getTotalPass() {
		return mTotalPass;
	}
	public void setTotalPass(double totalPass) {
		mTotalPass = totalPass;
	}
	public double getAccuratePassPer() {
		return mAccuratePassPer;
	}
	public void setAccuratePassPer(double accuratePassPer) {
		mAccuratePassPer = accuratePassPer;
	}
	public double getLongBallsPer() {
		return mLongBallsPer;
	}
	public void setLongBallsPer(double longBallsPer) {
		mLongBallsPer = longBallsPer;
	}
	public double getTotalCross() {
		return mTotalCross;
	}
	public void setTotalCross(double totalCross) {
		mTotalCross = totalCross;
	}
	public double getAccurateCrossPer() {
		return mAccurateCrossPer;
	}
	public void setAccurateCrossPer(double accurateCrossPer) {
		mAccurateCrossPer = accurateCrossPer;
	}
	public double getPossessionPercentage() {
		return mPossessionPercentage;
	}
	public void setPossessionPercentage(double possessionPercentage) {
		mPossessionPercentage = possessionPercentage;
	}
	public double getAerialWonPer() {
		return mAerialWonPer;
	}
	public void setAerialWonPer(double aerialWonPer) {
		mAerialWonPer = aerialWonPer;
	}
	public int getGoals() {
		return mGoals;
	}
	public void setGoals(int goals) {
		mGoals = goals;
	}
	public int getGoalsSetPiece() {
		return mGoalsSetPiece;
	}
	public void setGoalsSetPiece(int goalsSetPiece) {
		mGoalsSetPiece = goalsSetPiece;
	}
	public int getTotalScoringAtt() {
		return mTotalScoringAtt;
	}
	public void setTotalScoringAtt(int totalScoringAtt) {
		mTotalScoringAtt = totalScoringAtt;
	}
	public int getOntargetScoringAtt() {
		return mOntargetScoringAtt;
	}
	public void setOntargetScoringAtt(int ontargetScoringAtt) {
		mOntargetScoringAtt = ontargetScoringAtt;
	}
	public double getAttObox() {
		return mAttObox;
	}
	public void setAttObox(double attObox) {
		mAttObox = attObox;
	}
	public double getGoalConvPer() {
		return mGoalConvPer;
	}
	public void setGoalConvPer(double goalConvPer) {
		mGoalConvPer = goalConvPer;
	}
	public double getShootAccurPer() {
		return mShootAccurPer;
	}
	public void setShootAccurPer(double shootAccurPer) {
		mShootAccurPer = shootAccurPer;
	}
	public int getFkFoulLost() {
		return mFkFoulLost;
	}
	public void setFkFoulLost(int fkFoulLost) {
		mFkFoulLost = fkFoulLost;
	}
	public int getFkFoulWon() {
		return mFkFoulWon;
	}
	public void setFkFoulWon(int fkFoulWon) {
		mFkFoulWon = fkFoulWon;
	}
	public int getTotalYelCard() {
		return mTotalYelCard;
	}
	public void setTotalYelCard(int totalYelCard) {
		mTotalYelCard = totalYelCard;
	}
	public int getTotalRedCard() {
		return mTotalRedCard;
	}
	public void setTotalRedCard(int totalRedCard) {
		mTotalRedCard = totalRedCard;
	}
	public int getDistance() {
		return mDistance;
	}
	public void setDistance(int distance) {
		mDistance = distance;
	}
	public int getDistanceSprint() {
		return distanceSprint;
	}
	public void setDistanceSprint(int distanceSprint) {
		// Without this, the assignment would hit the parameter of the same name and the field
		// would stay 0.
		this.distanceSprint = distanceSprint;
	}
}

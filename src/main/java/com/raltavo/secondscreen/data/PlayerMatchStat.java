/*
 * Carries one player's match statistics: defensive counts, passing, shooting, discipline, physical
 * tracking and goalkeeping figures. Each value sits in its own field behind a setter and getter,
 * with no validation and no derived computation. Counts are ints and fields ending in Per are
 * doubles. Several setter and getter pairs use different names for the same field, so check which
 * field a method touches before pairing them.
 */
package com.raltavo.secondscreen.data;

public class PlayerMatchStat {
	/**
	 * Defensive group; only mTaclkesWon is a double here, the other defensive values are int
	 * counts.
	 */
	private int mTotalTackle;
	private double mTaclkesWon;
	private int mInterceptions;
	private int mPenaltyFaced;
	private int mTotalClearance;
	private int mAttemptsInbox;
	private int mAttemptsOutbox;
	
	/**
	 * Passing and crossing group: totals and assists are ints, the accurate shares are doubles.
	 */
	private int mTotalAerial;
	private double mAerialWonPer;
	private int mAssist;
	private int mGoalAssist;
	private int mTotalPass;
	private int mTotalLongPass;
	private double mAccuratePassPer;
	private int mTotalCross;
	private double mAccurateCrossPer;
	
	/**
	 * Shooting group: goal and attempt counts are ints, the efficiency and accuracy shares are
	 * doubles.
	 */
	private int mTotalGoals;
	private int mTotalAttempts;
	private double mShotEficiencePer;
	private double mShotAccuracyPer;
	private int mBlockedScoringAtt;
	private int mOnTargetScoringAttempts;
	
	/**
	 * Discipline group; the card counts are read back through getTotalYelCard and getTotalRedCard.
	 */
	private int mTotalFaults;
	private int mTotalYellowCards;
	private int mTotalRedCards;
	
	/**
	 * Tracking group: top speed and distance are doubles and the heat map is held as a String.
	 */
	private double mVelMax;
	private double mDistance;
	private String mHeatMap;
	
	/**
	 * The close-to-ball time is an int, while the five movement shares are doubles.
	 */
	private int mTimeCloseToBall;
	private double mSprintingPer;
	private double mRunningPer;
	private double mStandingPer;
	private double mWalkingPer;
	private double mJoggingPer;
	
	/**
	 * Goalkeeping group, all int counts.
	 */
	private int mGoalsConceded;
	private int mSaves;
	private int mSavedSetpiece;
	private int mSavesIbox;
	
	public int getTotalTackle() {
		return mTotalTackle;
	}
	public void setTotalTackle(int tacklesTotal) {
		this.mTotalTackle = tacklesTotal;
	}
	public double getTaclkesWon() {
		return mTaclkesWon;
	}
	/**
	 * Writes the double that getTaclkesWon returns.
	 */
	public void setTacklesWonPer(double tacklesWon) {
		this.mTaclkesWon = tacklesWon;;
	}
	public int getInterceptions() {
		return mInterceptions;
	}
	public void setInterceptions(int interceptions) {
		this.mInterceptions = interceptions;
	}
	public int getPenaltyFaced() {
		return mPenaltyFaced;
	}
	public void setPenaltyFaced(int penaltyFaced) {
		this.mPenaltyFaced = penaltyFaced;
	}
	public void setTotalClearance(int totalClearance) {
		this.mTotalClearance = totalClearance;		
	}
	public void setAttemptsInbox(int attemptsInbox) {
		this.mAttemptsInbox = attemptsInbox;
	}
	public void setAttemptsOutbox(int attemptsOutbox) {
		this.mAttemptsOutbox = attemptsOutbox;
	}
	public int getTotalClearance() {
		return mTotalClearance;
	}
	/**
	 * Returns mAttemptsInbox as written by setAttemptsInbox; getAttOutbox does the same for
	 * mAttemptsOutbox.
	 */
	public int getAttInbox() {
		return mAttemptsInbox;
	}
	public int getAttOutbox() {
		return mAttemptsOutbox;
	}
	public void setTotalAerial(int aerial) {
		this.mTotalAerial = aerial;
	}
	public void setAerialWonPer(double aerialWonPer) {
		this.mAerialWonPer = aerialWonPer;
	}
	public void setAssist(int assist) {
		this.mAssist = assist;
	}
	/**
	 * Writes mGoalAssist, which getGoalAssist returns; the two method names put the words in
	 * different orders.
	 */
	public void setAssistGoal(int goalAssist) {
		this.mGoalAssist = goalAssist;
	}
	public void setTotalPass(int totalPass) {	
		this.mTotalPass = totalPass;
	}
	public void setTotalLongPass(int totalLongBalls) {
		this.mTotalLongPass = totalLongBalls;
	}
	/**
	 * Writes mAccuratePassPer, read back by getAccuratePassPer.
	 */
	public void setSucessPass(double accuratePassPer) {
		this.mAccuratePassPer = accuratePassPer;
	}
	public void setTotalCross(int totalCross) {
		this.mTotalCross = totalCross;
	}
	/**
	 * Writes mAccurateCrossPer, read back by getAccurateCrossPer.
	 */
	public void setSuccessCross(double accurateCrossPer) {
		this.mAccurateCrossPer = accurateCrossPer;
	}
	public int getTotalAerial() {
		return mTotalAerial;
	}
	public double getAerialWonPer() {
		return mAerialWonPer;
	}
	public int getTotalPass() {
		return mTotalPass;
	}
	public double getAccuratePassPer() {
		return mAccuratePassPer;
	}
	public int getTotalLongPass() {
		return mTotalLongPass;
	}
	public int getTotalCross() {
		return mTotalCross;
	}
	public double getAccurateCrossPer() {
		return mAccurateCrossPer;
	}
	public void setTotalGoals(int goals) {
		this.mTotalGoals = goals;
	}
	
	public void setTotalAttempts(int totalAttempts) {
		this.mTotalAttempts = totalAttempts;
	}
	/**
	 * Writes mShotEficiencePer, which getShotEfficiencePer returns.
	 */
	public void setShotEfficiencePer(double shotEfficience) {
		this.mShotEficiencePer = shotEfficience;
	}
	public void setBlockedScoringAtt(int shotSaved) {
		this.mBlockedScoringAtt = shotSaved;
	}
	public void setShotAccuracyPer(double shotAccuracyPer) {
		this.mShotAccuracyPer = shotAccuracyPer;
	}
	public int getTotalGoals() {
		return mTotalGoals;
	}
	public int getTotalAttempts() {
		return mTotalAttempts;
	}
	public double getShotEfficiencePer() {
		return mShotEficiencePer;
	}
	public double getShotAccuracyPer() {
		return mShotAccuracyPer;
	}
	public int getBlockedScoringAtt() {
		return mBlockedScoringAtt;
	}
	public int getAssist() {
		return mAssist;
	}
	public int getGoalAssist() {
		return mGoalAssist;
	}
	/**
	 * Writes mTotalFaults, which getTotalFaults returns.
	 */
	public void setTotalFoults(int totalFoults) {
		this.mTotalFaults = totalFoults;
	}
	public void setTotalYellowCards(int totalYellowCards) {
		this.mTotalYellowCards = totalYellowCards;
	}
	public void setTotalRedCards(int totalRedCards) {
		this.mTotalRedCards = totalRedCards;
	}
	public int getTotalFaults() {
		return mTotalFaults;
	}
	public int getTotalYelCard() {
		return mTotalYellowCards;
	}
	public int getTotalRedCard() {
		return mTotalRedCards;
	}
	/**
	 * Writes mVelMax, read back by getVelMax.
	 */
	public void setVelocityMax(double velocityMax) {
		this.mVelMax = velocityMax;
	}
	public void setDistance(double distance) {
		this.mDistance = distance;
	}
	public void setHeatMap(String heatMap) {
		this.mHeatMap = heatMap;
	}
	public double getDistance() {
		return mDistance;
	}
	public double getVelMax() {
		return mVelMax;
	}
	/**
	 * Returns the heat map String exactly as stored; nothing here parses it.
	 */
	public String getHeatmap() {
		return mHeatMap;
	}
	public void setTimeCloseToBall(int timeCloseToBall) {
		this.mTimeCloseToBall = timeCloseToBall;
	}
	public void setSprintingPer(double sprintingPer) {
		this.mSprintingPer = sprintingPer;
	}
	public void setStandingPer(double standingPer) {
		this.mStandingPer = standingPer;
	}
	public void setJoggingPer(double joggingPer) {
		this.mJoggingPer = joggingPer;
	}
	public void setRunningPer(double runningPer) {
		this.mRunningPer = runningPer;
	}
	public int getTimeCloseToBall() {
		return mTimeCloseToBall;
	}
	public double getSprintingPer() {
		return mSprintingPer;
	}
	public double getRunningPer() {
		return mRunningPer;
	}
	public double getJoggingPer() {
		return mJoggingPer;
	}
	/**
	 * Reads mStandingPer, the value setStandingPer writes.
	 */
	public double getStangingPer() {
		return mStandingPer;
	}
	public void setGoalsConceded(int goalsConceded) {
		this.mGoalsConceded = goalsConceded;
	}
	public int getGoalsConceded() {
		return mGoalsConceded;
	}	
	public void setSaves(int saves) {
		this.mSaves = saves;
	}
	/**
	 * Returns the int save count widened to double, so 3 saves come back as 3.0; a caller that
	 * needs an int must cast.
	 */
	public double getSaves() {
		return mSaves;
	}
	public void setSavedSetpiece(int savedSetpiece) {
		this.mSavedSetpiece = savedSetpiece;
	}
	public int getSavedSetpiece() {
		return mSavedSetpiece;
	}
	public void setWalkingPer(double walkingPer) {
		this.mWalkingPer = walkingPer;		
	}
	public double getWalkingPer() {
		return mWalkingPer;
	}
	public void setOnTargetScoringAttempts(int onTargetScoringAttempts) {
		this.mOnTargetScoringAttempts = onTargetScoringAttempts;
	}
	public int getOnTargetScoringAttempts() {
		return mOnTargetScoringAttempts;
	}
	public void setSavesIbox(int savesIbox) {
		this.mSavesIbox = savesIbox;
	}
	/**
	 * Returns mSavesIbox, the value setSavesIbox writes.
	 */
	public int getSavedIbox() {
		return mSavesIbox;
	}
}

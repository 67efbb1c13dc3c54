/*
 * Carries one team's match statistics as a mutable bean: a side label, a team id, integer counts,
 * double-valued ratios, a heatmap string and an int-keyed SparseArray of Double values. Every
 * setter stores its argument as given and every getter returns the stored value, with no checks or
 * derived fields, so the figures are only as consistent as the code that fills them.
 * TeamsMatchStats pairs two instances under home and away slots.
 */
package com.raltavo.secondscreen.data;

import android.util.SparseArray;

public class TeamStats {
    /**
     * Free-form String; nothing here limits it to particular values or ties it to the home or away
     * slot a TeamsMatchStats puts this object in.
     */
    private String mSide;
    private int mTeamId;
    /**
     * Integer counts default to 0, so a stat that was never set reads the same as a real zero.
     */
    private int mAttemptsConcededObox;
    private int mAttemptsConcededIbox;
    private int mPenaltyFaced;
    private int mTotalTackle;
    /**
     * Fields ending in Per, and mPossessionPercentage, are doubles with no scale imposed, so a 0
     * to 1 ratio and a 0 to 100 figure are both accepted and the filling code must stay
     * consistent.
     */
    private double mTacklesWonPer;
    private int mInterception;
    private int mTotalClearance;
    private int mTotalPass;
    private double mAccuratePassPer;
    private int mTotalLongBalls;
    private int mTotalCross;
    private double mAccurateCrossPer;
    /**
     * Possession is held here as one double and separately, per key, in mBallPossession; the two
     * are set independently and nothing keeps them in agreement.
     */
    private double mPossessionPercentage;
    private int mAerial;
    private double mAerialWonPer;
    private int mGoals;
    private int mTotalScoringAtt;
    private int mOntargetScoringAtt;
    private int mBlockedScoringAtt;
    private int mAttObox;
    /**
     * Stored, not computed: after setGoals(2) and setTotalScoringAtt(10) this still holds whatever
     * was last passed to setGoalConvPer, not 0.2 or 20.
     */
    private double mGoalConvPer;
    private double mShootAccurPer;
    private int mFkFoulLost;
    private int mTotalYelCard;
    private int mTotalRedCard;
    /**
     * Plain int with no unit attached by this class.
     */
    private int mDistance;
    /**
     * Kept as an opaque String; this class neither parses nor checks it.
     */
    private String mHeatmap;
    /**
     * Maps int keys to boxed Double values; SparseArray avoids boxing the keys but is not a
     * java.util.Map, so reads use get(key) and iteration goes by index with keyAt and valueAt.
     */
    private SparseArray<Double> mBallPossession;

    public String getSide() {
        return mSide;
    }

    public void setSide(String mSide) {
        this.mSide = mSide;
    }

    public int getTeamId() {
        return mTeamId;
    }

    public void setTeamId(int mTeamId) {
        this.mTeamId = mTeamId;
    }

    public int getAttemptsConcededObox() {
        return mAttemptsConcededObox;
    }

    /**
     * Like every setter here, overwrites without validation, so a negative count is stored as is.
     */
    public void setAttemptsConcededObox(int attemptsConcededObox) {
        this.mAttemptsConcededObox = attemptsConcededObox;
    }

    public int getAttemptsConcededIbox() {
        return mAttemptsConcededIbox;
    }

    public void setAttemptsConcededIbox(int attemptsConcededIbox) {
        this.mAttemptsConcededIbox = attemptsConcededIbox;
    }

    public int getPenaltyFaced() {
        return mPenaltyFaced;
    }

    public void setPenaltyFaced(int penaltyFaced) {
        this.mPenaltyFaced = penaltyFaced;
    }

    public int getTotalTackle() {
        return mTotalTackle;
    }

    public void setTotalTackle(int totalTackle) {
        this.mTotalTackle = totalTackle;
    }

    public double getTacklesWonPer() {
        return mTacklesWonPer;
    }

    public void setTacklesWonPer(double tacklesWonPer) {
        this.mTacklesWonPer = tacklesWonPer;
    }

    public int getInterception() {
        return mInterception;
    }

    public void setInterception(int interception) {
        this.mInterception = interception;
    }

    public int getTotalClearance() {
        return mTotalClearance;
    }

    public void setTotalClearance(int totalClearance) {
        this.mTotalClearance = totalClearance;
    }

    public int getTotalPass() {
        return mTotalPass;
    }

    public void setTotalPass(int totalPass) {
        this.mTotalPass = totalPass;
    }

    public double getAccuratePassPer() {
        return mAccuratePassPer;
    }

    public void setAccuratePassPer(double accuratePassPer) {
        this.mAccuratePassPer = accuratePassPer;
    }

    public int getTotalLongBalls() {
        return mTotalLongBalls;
    }

    public void setTotalLongBalls(int totalLongBalls) {
        this.mTotalLongBalls = totalLongBalls;
    }

    public int getTotalCross() {
        return mTotalCross;
    }

    public void setTotalCross(int totalCross) {
        this.mTotalCross = totalCross;
    }

    public double getAccurateCrossPer() {
        return mAccurateCrossPer;
    }

    public void setAccurateCrossPer(double accurateCrossPer) {
        this.mAccurateCrossPer = accurateCrossPer;
    }

    public double getPossessionPercentage() {
        return mPossessionPercentage;
    }

    public void setPossessionPercentage(double possessionPercentage) {
        this.mPossessionPercentage = possessionPercentage;
    }

    public int getAerial() {
        return mAerial;
    }

    public void setAerial(int aerial) {
        this.mAerial = aerial;
    }

    public double getAerialWonPer() {
        return mAerialWonPer;
    }

    public void setAerialWonPer(double aerialWonPer) {
        this.mAerialWonPer = aerialWonPer;
    }

    public int getGoals() {
        return mGoals;
    }

    public void setGoals(int goals) {
        this.mGoals = goals;
    }

    public int getTotalScoringAtt() {
        return mTotalScoringAtt;
    }

    public void setTotalScoringAtt(int totalScoringAtt) {
        this.mTotalScoringAtt = totalScoringAtt;
    }

    public int getOntargetScoringAtt() {
        return mOntargetScoringAtt;
    }

    public void setOntargetScoringAtt(int ontargetScoringAtt) {
        this.mOntargetScoringAtt = ontargetScoringAtt;
    }

    public int getBlockedScoringAtt() {
        return mBlockedScoringAtt;
    }

    public void setBlockedScoringAtt(int blockedScoringAtt) {
        this.mBlockedScoringAtt = blockedScoringAtt;
    }

    public int getAttObox() {
        return mAttObox;
    }

    public void setAttObox(int attObox) {
        this.mAttObox = attObox;
    }

    public double getGoalConvPer() {
        return mGoalConvPer;
    }

    public void setGoalConvPer(double goalConvPer) {
        this.mGoalConvPer = goalConvPer;
    }

    public double getShootAccurPer() {
        return mShootAccurPer;
    }

    public void setShootAccurPer(double shootAccurPer) {
        this.mShootAccurPer = shootAccurPer;
    }

    public int getFkFoulLost() {
        return mFkFoulLost;
    }

    public void setFkFoulLost(int fkFoulLost) {
        this.mFkFoulLost = fkFoulLost;
    }

    public int getTotalYelCard() {
        return mTotalYelCard;
    }

    public void setTotalYelCard(int totalYelCard) {
        this.mTotalYelCard = totalYelCard;
    }

    public int getTotalRedCard() {
        return mTotalRedCard;
    }

    public void setTotalRedCard(int totalRedCard) {
        this.mTotalRedCard = totalRedCard;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    public String getHeatmap() {
        return mHeatmap;
    }

    public void setHeatmap(String heatmap) {
        this.mHeatmap = heatmap;
    }

    /**
     * Returns the same SparseArray instance given to setBallPossession, or null if none was set;
     * edits made through it change this object's data.
     */
    public SparseArray<Double> getBallPossession() {
        return mBallPossession;
    }

    /**
     * Stores the reference itself, so later changes the caller makes to the array show through
     * getBallPossession.
     */
    public void setBallPossession(SparseArray<Double> ballPossession) {
        this.mBallPossession = ballPossession;
    }
}

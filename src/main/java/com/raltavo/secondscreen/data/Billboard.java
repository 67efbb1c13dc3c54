/*
 * Holds one billboard's dynamic, dynamic-goal and static strings and an exposure time. getStat
 * selects one of the three strings by enum.
 */
package com.raltavo.secondscreen.data;

@SuppressWarnings("serial")
public class Billboard {
	private String mDynamic;
	private String mDynamicGoal;
	private String mStatic;
	private int mExpositionTime;

	public String getDynamic() {
		return mDynamic;
	}
	public void setDynamic(String _dynamic) {
		mDynamic = _dynamic;
	}
	public String getDynamicGoal() {
		return mDynamicGoal;
	}
	public void setDynamicGoal(String _dynamicGoal) {
		mDynamicGoal = _dynamicGoal;
	}
	public String getStatic() {
		return mStatic;
	}
	public void setStatic(String _static) {
		mStatic = _static;
	}
	public int getExpositionTime() {
		return mExpositionTime;
	}
	public void setExpositionTime(int _expositionTime) {
		mExpositionTime = _expositionTime;
	}
	
	public enum BillboardStat {
		BillboardStatDynamic,
		BillboardStatStatic,
		BillboardStatDynamicGoals
	}
	
	/**
	 * The mapping goes by constant, not by declaration order: BillboardStatDynamicGoals reads
	 * mDynamicGoal. The result is null when that field is unset.
	 */
	public String getStat(BillboardStat _stat) {
		String result = null;
		switch (_stat) {
			case BillboardStatDynamic:
				result = mDynamic;
				break;
			case BillboardStatDynamicGoals:
				result = mDynamicGoal;
				break;
			case BillboardStatStatic:
				result = mStatic;
				break;
		}
		return result;
	}

}

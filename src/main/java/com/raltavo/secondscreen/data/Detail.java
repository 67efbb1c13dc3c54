/*
 * Holds three int ids of a detail record and derives from two of them whether OPTA information is
 * available.
 */
package com.raltavo.secondscreen.data;

@SuppressWarnings("serial")
public class Detail {
	
	private int mDetailId;
	
	/**
	 * Timestamp accuracy id
	 */
	private int mTimestampAccuracyId;
	
	/**
	 * Timing id
	 */
	private int mTimingId;
	
	public int getDetailId() {
		return mDetailId;
	}
	public void setDetailId(int detailId) {
		this.mDetailId = detailId;
	}
	public int getTimestampAccuracyId() {
		return mTimestampAccuracyId;
	}
	public void setTimestampAccuracyId(int timestampAccuracyId) {
		this.mTimestampAccuracyId = timestampAccuracyId;
	}
	public int getTimingId() {
		return mTimingId;
	}
	public void setTimingId(int timingId) {
		this.mTimingId = timingId;
	}
	
	public boolean isOPTAInformationAvailable() {
		// True only for detail id 1 with accuracy 1 or 2: (1, 2) gives true, while (1, 3) and (2,
		// 1) give false.
		return (mDetailId == 1) && ((mTimestampAccuracyId == 1) || (mTimestampAccuracyId == 2));
	}

}

/*
 * Holds one purchasable store entry as plain mutable state: purchase status, an optional purchase
 * window given by two dates, a numeric item id, a name, an availability flag and a Google Play
 * identifier. Every accessor only reads or writes its field, with no checks.
 */
package com.raltavo.secondscreen.data;

import java.util.Date;

public class StoreItem {
	private boolean mPurchased;
	/**
	 * Both period dates stay null until set, and nothing here checks that the start comes before
	 * the end.
	 */
	private Date mPurchasePeriodStart;
	private Date mPurchasePeriodEnd;
	private int mItemId;
	private String mName;
	private boolean mAvailable;
	private String mGooglePlayId;
	
	public boolean isPurchased() {
		return mPurchased;
	}

	public void setPurchased(boolean purchased) {
		mPurchased = purchased;
	}

	public Date getPurchasePeriodStart() {
		return mPurchasePeriodStart;
	}

	public void setPurchasePeriodStart(Date purchasePeriodStart) {
		mPurchasePeriodStart = purchasePeriodStart;
	}

	public Date getPurchasePeriodEnd() {
		return mPurchasePeriodEnd;
	}

	public void setPurchasePeriodEnd(Date purchasePeriodEnd) {
		mPurchasePeriodEnd = purchasePeriodEnd;
	}

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		mItemId = itemId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean isAvailable() {
		return mAvailable;
	}

	public void setAvailable(boolean available) {
		mAvailable = available;
	}

	public String getGooglePlayId() {
		return mGooglePlayId;
	}

	public void setGooglePlayId(String googlePlayId) {
		mGooglePlayId = googlePlayId;
	}
}

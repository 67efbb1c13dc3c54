/*
 * Mutable holder for ad content, made of plain string and list fields with getters and setters
 * that store and return the given references as they are. getScreenBoardSide picks one of the
 * three screen-board strings by enum value, so callers can choose a side without naming each
 * getter.
 */
package com.raltavo.secondscreen.data;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Ads {
	private String mBeautyCam;
	private ArrayList<Billboard> mBillboards;
	private String mBug;
	private String mCentralBillboard;
	private String mChrono;
	private String mScreenBoardRight;
	private String mScreenBoardCentral;
	private String mScreenBoardLeft;
	private String mSplash;
	private ArrayList<String> mStats;
	private ArrayList<VirtualField> mVirtualField;
	
	
	public String getBeautyCam() {
		return mBeautyCam;
	}
	public void setBeautyCam(String _beautyCam) {
		mBeautyCam = _beautyCam;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<Billboard> getBillboards() {
		return mBillboards;
	}
	public void setBillboards(ArrayList<Billboard> _billboards) {
		mBillboards = _billboards;
	}
	public String getBug() {
		return mBug;
	}
	public void setBug(String _bug) {
		mBug = _bug;
	}
	public String getCentralBillboard() {
		return mCentralBillboard;
	}
	public void setCentralBillboard(String _centralBillboard) {
		mCentralBillboard = _centralBillboard;
	}
	public String getChrono() {
		return mChrono;
	}
	public void setChrono(String _chrono) {
		mChrono = _chrono;
	}
	public String getScreenBoardRight() {
		return mScreenBoardRight;
	}
	public void setScreenBoardRight(String _screenBoardRight) {
		mScreenBoardRight = _screenBoardRight;
	}
	public String getScreenBoardCentral() {
		return mScreenBoardCentral;
	}
	public void setScreenBoardCentral(String _screenBoardCentral) {
		mScreenBoardCentral = _screenBoardCentral;
	}
	public String getScreenBoardLeft() {
		return mScreenBoardLeft;
	}
	public void setScreenBoardLeft(String _screenBoardLeft) {
		mScreenBoardLeft = _screenBoardLeft;
	}
	public String getSplash() {
		return mSplash;
	}
	public void setSplash(String _splash) {
		mSplash = _splash;
	}
	public ArrayList<String> getStats() {
		return mStats;
	}
	public void setStats(ArrayList<String> _stats) {
		mStats = _stats;
	}
	public ArrayList<VirtualField> getVirtualField() {
		return mVirtualField;
	}
	public void setVirtualField(ArrayList<VirtualField> _virtualField) {
		mVirtualField = _virtualField;
	}
	
	/**
	 * Each constant selects the field with the matching name in getScreenBoardSide.
	 */
	public enum ScreenBoardSide {
		ScreenBoardLeft,
		ScreenBoardCentral,
		ScreenBoardRight
	}
	
	/**
	 * Returns null when the chosen field was never set. A null _side throws NullPointerException
	 * at the switch, as Java does for a switch on an enum.
	 */
	public String getScreenBoardSide(ScreenBoardSide _side) {
		String result = null;
		switch (_side) {
			case ScreenBoardLeft:
				result = mScreenBoardLeft;
				break;
			case ScreenBoardCentral:
				result = mScreenBoardCentral;
				break;
			case ScreenBoardRight:
				result = mScreenBoardRight;
				break;
		}
		return result;				
	}
}

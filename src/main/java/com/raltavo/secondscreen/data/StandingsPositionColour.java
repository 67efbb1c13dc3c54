/*
 * Plain bean holding one range of standings positions and the colour for that range, with getters
 * and setters and no checks on the values.
 */
package com.raltavo.secondscreen.data;

/**
 * The colour that marks standings positions from..to (both included).
 */
public class StandingsPositionColour {
	private int mFrom;
	private int mTo;
	private int mColour;

	public int getFrom() {
		return mFrom;
	}

	public void setFrom(int from) {
		mFrom = from;
	}

	public int getTo() {
		return mTo;
	}

	public void setTo(int to) {
		mTo = to;
	}

	public int getColour() {
		return mColour;
	}

	public void setColour(int colour) {
		mColour = colour;
	}
}

package com.raltavo.secondscreen.utils;

/**
 * An int that a callee can change, for values that native code passes back to its caller.
 */
public class MutableInteger {

	private int mValue;

	public MutableInteger(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		mValue = value;
	}
}

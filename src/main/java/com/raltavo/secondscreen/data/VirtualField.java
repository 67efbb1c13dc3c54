/*
 * Pairs a string value with an int exposition time; both are set and read through plain accessors,
 * and the int defaults to 0 until set.
 */
package com.raltavo.secondscreen.data;

public class VirtualField {
    private String mVirtual;
    private int mExpositionTime;


    public String getVirtual() {
        return mVirtual;
    }

    public void setVirtual(String mVirtual) {
        this.mVirtual = mVirtual;
    }

    public int getExpositionTime() {
        return mExpositionTime;
    }

    public void setExpositionTime(int mExpositionTime) {
        this.mExpositionTime = mExpositionTime;
    }

}

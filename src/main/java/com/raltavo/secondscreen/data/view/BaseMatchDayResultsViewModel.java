/*
 * Stores the integer row type code shared by every match-day results item.
 */
package com.raltavo.secondscreen.data.view;

public abstract class BaseMatchDayResultsViewModel {

    protected final int mType;

    public BaseMatchDayResultsViewModel(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}

/*
 * Callbacks for a card's match-day change and card position change.
 */
package com.raltavo.secondscreen;

public interface OnCardMatchDayChangeListener {

    public void onCardMatchDayChange(int matchDay);
    public void onCardChange(int position);

}

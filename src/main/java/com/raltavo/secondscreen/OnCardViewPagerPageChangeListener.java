/*
 * Callback receiving the new page position of a card view pager.
 */
package com.raltavo.secondscreen;

public interface OnCardViewPagerPageChangeListener {

  public void onCardViewPagerPageChange(int position);

}

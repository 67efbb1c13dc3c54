/*
 * Moves the page indicator in BottomPagerView, and tells an optional notifier, as soon as a swipe
 * crosses the halfway point, instead of waiting for the page to settle. onPageSelected records the
 * settled page, and onPageScrolled compares the scroll position with it to pick the page to show.
 */
package com.raltavo.secondscreen.view;

import android.support.v4.view.ViewPager;

public class BottomPagerOnPageChangeListener	implements ViewPager.OnPageChangeListener {
	public static interface OnPageSelectedNotifier
	{
		void onPageSelected(int page);
	};

	private int mCurrentPosition = 0;
	private final BottomPagerView mBottomPagerView;
	private OnPageSelectedNotifier mOnPageSelectedNotifier = null;

	public BottomPagerOnPageChangeListener(BottomPagerView bottomPagerView)
	{
		this.mBottomPagerView = bottomPagerView;
	}

	public BottomPagerOnPageChangeListener(BottomPagerView bottomPagerView, OnPageSelectedNotifier onPageSelectedNotifier)
	{
		this.mBottomPagerView = bottomPagerView;
		this.mOnPageSelectedNotifier = onPageSelectedNotifier;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //work around to update right when you cross over the halfway point
        if (position == mCurrentPosition) {
            if (positionOffset > .5) {
                updatePosition(position + 1);
            } else {
                updatePosition(mCurrentPosition);
            }
        } else if (position < mCurrentPosition) {
            if (positionOffset < .5) {
                updatePosition(position);
            } else {
                updatePosition(mCurrentPosition);
            }
        }
    }

	/**
	 * Runs on every scroll frame, so the notifier can receive the same page many times in a row.
	 */
	private void updatePosition(int selectedPage) {
        mBottomPagerView.updateCircles(selectedPage);
        if (mOnPageSelectedNotifier != null)
        {
        	mOnPageSelectedNotifier.onPageSelected(selectedPage);
        }
    }

	@Override
	public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}

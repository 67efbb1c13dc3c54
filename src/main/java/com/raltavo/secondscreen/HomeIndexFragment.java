package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.data.Competition;

/**
 * Pager of index pages, one per competition. While the user swipes, it reports which card is in
 * view to an optional listener.
 */
public class HomeIndexFragment extends Fragment {

    public static final String DEBUG_TAG = HomeIndexFragment.class.getSimpleName();
    private static final int NUM_PAGES = 2;
    public static final int NONE = -1;
    private Context mContext;
    private PagerAdapter mPagerAdapter;
    private OnCardMatchDayChangeListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_home_index, null);
        ViewPager vp = (ViewPager) view.findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        vp.setOnPageChangeListener(new PageChangeListener());
        vp.setAdapter(mPagerAdapter);
        return view;
    }

    public void setOnCardMatchDayChangeListener(OnCardMatchDayChangeListener listener) {
        mListener = listener;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int mCurrentPosition = 0;

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
        }

        /**
         * Reports the page that covers more than half the screen on every scroll frame, so the
         * listener may get the same position repeatedly. Going from page 0 to 1, position stays 0
         * while the offset grows; past 0.5 it reports 1. Going from 1 back to 0, position is 0 and
         * the offset shrinks; below 0.5 it reports 0.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The position offset is smaller when we change from the current position to
            // the previous one and bigger in the other case. That's why we have to search
            // for it. The position is the current one whether the positionOffset is bigger or smaller
            if (position == mCurrentPosition) { // We are changing to the next one
                if (positionOffset > 0.5) { // If we change to the next one
                    updatePosition(position + 1);
                } else {
                    updatePosition(mCurrentPosition);
                }
            } else if (position < mCurrentPosition) { // We are changing to the previous one
                if (positionOffset < 0.5) { // If we change to the previous one
                    updatePosition(position);
                } else {
                    updatePosition(mCurrentPosition);
                }
            }
        }

        private void updatePosition(int position) {
            if (mListener != null) {
                mListener.onCardChange(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Indexed by pager position, so competition order decides which page shows which
            // competition.
            Competition competition = SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(position);
            Bundle args = new Bundle();
            args.putInt(mContext.getString(R.string.ARG_SEASON), competition.getSeasonId());
            args.putInt(mContext.getString(R.string.ARG_COMPETITION), competition.getCompetitionId());

            return Fragment.instantiate(mContext, HomeIndexPageFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            // Always two pages, so the data model must hold at least two competitions before the
            // pager is attached.
            return NUM_PAGES;
        }
    }
}

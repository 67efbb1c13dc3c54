/*
 * Shows the standings card as a ViewPager and turns the user's paging into card-header updates.
 * The pager adapter reports each page fragment it creates, and these are kept by position in
 * mFragments. While the user drags, PageChangeListener picks whichever page is more than half in
 * view and sends that page's match day and index to the listener set by HomeCardsAdapter.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeClassificationFragment extends Fragment {

    // Listeners
    private OnCardMatchDayChangeListener mListener;

    // Members
    private HomeClassificationPageAdapter mClassificationsAdapter;

    // Fragments
    private SparseArray<HomeClassificationPageFragment> mFragments = new SparseArray<HomeClassificationPageFragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_classification, null);

        // Setup view pager
        mClassificationsAdapter = new HomeClassificationPageAdapter(getActivity(),
                getChildFragmentManager(), new FragmentInstantiateListener());

        ViewPager resultsPager = (ViewPager) view.findViewById(R.id.clasificaiton);
        resultsPager.setOnPageChangeListener(new PageChangeListener());
        resultsPager.setAdapter(mClassificationsAdapter);

        return view;
    }

    private class FragmentInstantiateListener implements
            HomeClassificationPageAdapter.OnFragmentInstantiateListener {

        @Override
        public void onFragmentInstantiate(int position, Fragment f) {
            // Only pages created by the adapter can be looked up later, so a page not yet built
            // produces no report.
            mFragments.append(position, (HomeClassificationPageFragment) f);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int mCurrentPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Dragging forward: past half the width the next page counts as shown, so with the
            // current page at 2 and an offset of 0.6, page 3 is reported.
            if (position == mCurrentPosition) {
                if (positionOffset > 0.5) {
                    updatePosition(position + 1);
                } else {
                    updatePosition(mCurrentPosition);
                }
            } else if (position < mCurrentPosition) {
                if (positionOffset < 0.5) {
                    updatePosition(position);
                } else {
                    updatePosition(mCurrentPosition);
                }
            }
        }

        private void updatePosition(int position) {
            HomeClassificationPageFragment fragment = mFragments.get(position);
            // Without a listener, or for a page not yet created, nothing is reported.
            if (mListener != null && fragment != null) {
                mListener.onCardMatchDayChange(fragment.getMatchDay());

                // Notify also about the index of the fragment
                mListener.onCardChange(position);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Changes only when a page settles, so comparisons during a drag measure against the
            // last settled page.
            mCurrentPosition = position;
        }

    }

    public void setOnCardMatchDayChangeListener(OnCardMatchDayChangeListener listener) {
        mListener = listener;
    }
}

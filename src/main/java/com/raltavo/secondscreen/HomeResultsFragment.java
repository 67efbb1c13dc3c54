/*
 * Hosts a ViewPager of per-competition result pages and reports which page is settling into view
 * while the user swipes. onCreateView builds a HomeResultsPageAdapter. Its
 * FragmentInstantiateListener records each newly created page fragment in mFragments by position.
 * PageChangeListener looks pages up there and passes each page's match day and position to the
 * registered OnCardMatchDayChangeListener. The listener field is read on every scroll callback, so
 * it can be set before or after the view is built.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeResultsFragment extends Fragment {

	private OnCardMatchDayChangeListener mListener;
	
	private HomeResultsPageAdapter mMatchDayCompetitionsAdapter = null;
	
	/**
	 * Filled only through FragmentInstantiateListener, so a position has an entry only after the
	 * adapter has created its fragment here. Lookups for other positions return null and are
	 * skipped.
	 */
	private SparseArray<ResultsFragment> mFragments = new SparseArray<ResultsFragment>();
	
	public HomeResultsFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_results, null);

		mMatchDayCompetitionsAdapter = new HomeResultsPageAdapter(getActivity(), getChildFragmentManager(), new FragmentInstantiateListener());

		ViewPager viewPager = (ViewPager) v.findViewById(R.id.competitions);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setAdapter(mMatchDayCompetitionsAdapter);
		
		return v;
	}
	
	
	private class FragmentInstantiateListener implements HomeResultsPageAdapter.OnFragmentInstantiateListener {

		@Override
		public void onFragmentInstantiate(int position, Fragment fragment) {
			mFragments.append(position, (ResultsFragment)fragment);
		}
		
	}
	
	private class PageChangeListener implements OnPageChangeListener {

		private int mCurrentPosition = 0;
		
		@Override
		public void onPageScrollStateChanged(int position) { }

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Swiping forward from the selected page reports the next position once more than half
			// of it shows (offset above 0.5), and the selected one otherwise. For example,
			// selected 1 with offset 0.7 reports page 2.
			if (position == mCurrentPosition) {
				if (positionOffset > .5) {
					updatePosition(++position);
				}
				else {
					updatePosition(mCurrentPosition);
				}
			}
			else if (position < mCurrentPosition) {
				// Swiping back, ViewPager reports the page to the left, so an offset below 0.5
				// means that page covers most of the screen and is reported.
				if (positionOffset < .5) {
					updatePosition(position);
				}
				else {
					updatePosition(mCurrentPosition);
				}
			}
		}

		private void updatePosition(int position) {
			ResultsFragment fragment = mFragments.get(position);
			// Called on every scroll frame, so the listener can receive the same values many
			// times. Nothing is sent while no listener is set or the target fragment is not
			// recorded.
			if (mListener != null && fragment != null) {
				mListener.onCardMatchDayChange(fragment.getMatchDay());
				mListener.onCardChange(position);
			}	
		}
		
		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
		}
		
	}
	
	public void setOnCardMatchDayChangeListener(OnCardMatchDayChangeListener listener) {
		mListener = listener;
	}
	
}

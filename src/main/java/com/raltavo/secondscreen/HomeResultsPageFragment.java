/*
 * A results page that polls the server for its match day while resumed. onResume starts a cycle
 * that requests data at once and then every REFRESH_INTERVAL milliseconds, and onPause cancels it.
 * A successful response notifies mSmdr and hides the loading view that onViewCreated showed.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;

public class HomeResultsPageFragment extends ResultsFragment {

	private static final String DEBUG_TAG = HomeResultsPageFragment.class.getSimpleName();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { 

		// Shown before the parent's setup so the indicator stays visible until the first
		// successful response.
		showLoading(view);
		
		super.onViewCreated(view, savedInstanceState);
	}

	private Handler mHandler = new Handler();
	
	private int REFRESH_INTERVAL = 60 * 1000;
	
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			View v = getView();
			// Stops re-posting once the fragment has no view, so the cycle ends by itself as well
			// as through onPause.
			if (v != null) {
				requestData();
				mHandler.postDelayed(this, REFRESH_INTERVAL);
			}
		}
	};	
	
	
	@Override
	public void onResume() {

		// Removing first keeps a single pending cycle if onResume runs while one is still queued.
		// A delay of 0 requests data on the next pass of the message loop.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 0);
		
		super.onResume();
	}

	@Override
	public void onPause() {
		
		mHandler.removeCallbacks(mRunnable);
		
		super.onPause();
	}
	
	public void requestData() {
		
		// mSeason, mCompetition and mMatchDay are inherited from ResultsFragment.
		SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, mMatchDay, new MatchDayInfoResponseReceived(getActivity()));
	}
	
	private void hideLoading(View v) {
		v.findViewById(R.id.loading).setVisibility(View.GONE);
	}
	
	private void showLoading(View v) {
		v.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}
	
	private class MatchDayInfoResponseReceived extends SecurizedNotifyResponseReceived {
		
		public MatchDayInfoResponseReceived(Context context) { 
			
			super(context, "MatchDayInfo");

			
		}

		@Override
		public boolean requestResponseReceived(boolean ok, Throwable error, Object errorInfo) {
			
			// A failed response leaves the loading view visible; the method returns true in both
			// cases.
			if (ok) {
				mSmdr.onMatchDayInfoReceived();

				View v = getView();
				if (v != null) {
					hideLoading(v);
				}
				
			}
			
			return true;
		}
		
		@Override
		public void onRetry() {

			requestData();
			
		}
		
		@Override
		public boolean noMoreRetries() {
			
			return true;
		}
		
	}

}

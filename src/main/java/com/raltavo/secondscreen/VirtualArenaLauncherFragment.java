/*
 * Lists the matches currently live and refreshes them from the server about once a minute while
 * the fragment is resumed. The list is first drawn from the data model's cached live games. A
 * LiveUpdater posted on the handler asks the server for fresh data; its response handler redraws
 * the list, records the time, schedules the next fetch and notifies an optional listener. The
 * last-update time is static, so a new instance of this fragment waits out the rest of the minute
 * instead of fetching at once.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.StringUtils;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.Date;
import java.util.List;

public class VirtualArenaLauncherFragment extends Fragment {

	private MatchLiveAdapter mLiveAdapter;
	private Handler mLiveHandler;
	/**
	 * Epoch milliseconds of the last live response, successful or not; 0 means none yet, so the
	 * first resume fetches straight away.
	 */
	private static long sLiveLastUpdate = 0;
	private OnLiveMatchesUpdatedListener mLiveUpdatedListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_virtual_arena_launcher, null);
		mLiveHandler = new Handler();
		
		TextView liveMatchesTitle = (TextView) v.findViewById(R.id.live_matches_title);
		liveMatchesTitle.setText(StringUtils.setBoldText(liveMatchesTitle.getText().toString()));
		
		MatchLiveItemClickListener l = new MatchLiveItemClickListener((PrimaryActivity) getActivity());
		ListView lv = (ListView) v.findViewById(R.id.live_matches_list);
		mLiveAdapter = new MatchLiveAdapter((PrimaryActivity)getActivity(), l);
		lv.setOnItemClickListener(l);
		lv.setAdapter(mLiveAdapter);
		
		updateLive(v);
		
		return v;
	}
	
	@Override
	public void onResume() {
		// The cached list is redrawn before any new fetch is scheduled.
		updateLive(getView());
		// Example: a last update 20 s ago gives 20000 ms, so the next fetch is posted 40000 ms
		// later; at 60 s or more it is posted at once.
		long msFromLastUpdate = new Date().getTime() - sLiveLastUpdate;
		if(msFromLastUpdate < 60000) {
			mLiveHandler.postDelayed(new LiveUpdater(), 60000 - msFromLastUpdate);
		} else {
			mLiveHandler.post(new LiveUpdater());
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Drops the pending fetch, so no chain runs while paused and onResume starts the only one.
		mLiveHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}
	
	private void updateLive(View v) {
		if(v != null) {
			List<Game> liveMatches = SecondScreenDataModel.getInstance().getAllLiveGames(getActivity());
			// Null and empty both show the no-live layer; the adapter is given the list as it is
			// in either case.
			if(null != liveMatches && liveMatches.size() >0) {
				v.findViewById(R.id.layer_has_live_matches).setVisibility(View.VISIBLE);
				v.findViewById(R.id.layer_no_live_matches).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.layer_has_live_matches).setVisibility(View.GONE);
				v.findViewById(R.id.layer_no_live_matches).setVisibility(View.VISIBLE);
			}
			mLiveAdapter.setData(liveMatches);
		}
	}
	
	private class LiveUpdater implements Runnable {

		@Override
		public void run() {
			// A detached fragment has no activity, so a runnable firing then sends nothing.
			if(getActivity() != null) {
				SecondScreenServerInterface.getInstance().sendLive(getActivity(), new LiveResponseReceived(getActivity()));
			}
		}
	}
	
	private class LiveResponseReceived extends SecurizedNotifyResponseReceived {

		public LiveResponseReceived(Context context) {
			super(context, "Live request");
		}

		@Override
		public boolean requestResponseReceived(boolean ok, Throwable error, Object errorInfo) {
			if(ok) {
				updateLive(VirtualArenaLauncherFragment.this.getView());
			}
			// Set on failure as well, so a failed request still counts toward the one-minute wait
			// in onResume.
			sLiveLastUpdate = new Date().getTime();
			// Each response schedules the next fetch, which keeps the cycle going while resumed.
			if (isResumed()) {
				// Clearing first leaves a single pending fetch even if another was already posted.
				mLiveHandler.removeCallbacksAndMessages(null);
				mLiveHandler.postDelayed(new LiveUpdater(), 60000);
			}
			if(mLiveUpdatedListener != null) {
				mLiveUpdatedListener.onMatchLiveUpdated();
			}
			return true;
		}

		@Override
		public void onRetry() {
			// Resends with this same handler object, so a retried response also arrives in
			// requestResponseReceived.
			SecondScreenServerInterface.getInstance().sendLive(getContext(), this);
		}

		@Override
		public boolean noMoreRetries() {
			return true;
		}

	}
	
	public void setOnLiveMatchesUpdatedListener(OnLiveMatchesUpdatedListener listener) {
		mLiveUpdatedListener = listener;
	}

	public interface OnLiveMatchesUpdatedListener {
		void onMatchLiveUpdated();
	}
	
	public interface MatchLiveListener {
		void setTitleBlinking(boolean isBlinking);
	}
}

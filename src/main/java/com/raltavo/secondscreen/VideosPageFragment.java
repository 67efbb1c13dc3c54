/*
 * Shows a match's video highlights in a list, or a no-info message in its place. The match is
 * found by season, competition, match day and match id from the hosting activity's intent. These
 * key a lookup in the shared data model's match-day map, and the match's highlights go to the
 * adapter. The same lookup and visibility switch run again whenever the activity reports that team
 * match stats arrived, through a listener registered on creation; the other service callbacks
 * leave the screen unchanged.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.VideoHighlights;

public class VideosPageFragment extends Fragment {

	private int mMatchId;
	private int mSeason;
	private int mCompetition;
	private int mMatchDay;
	private VideosMatchAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_videos_page, null);
		
		// Each id falls back to -1 when the intent lacks the extra; all four are kept in fields so
		// the update listener can repeat the lookup later.
		mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mMatchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);
		
		ListView lv = (ListView) view.findViewById(R.id.videos_list);
		mAdapter = new VideosMatchAdapter((MatchActivity)getActivity());
		lv.setAdapter(mAdapter);
		
		SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);
		// A null match-day map takes the else branch: message shown, list hidden and the adapter
		// given null.
		if(games != null) {
			VideoHighlights video = games.get(mMatchId).getVideoHighlights();
			if(video == null) {
				view.findViewById(R.id.no_info).setVisibility(View.VISIBLE);
				view.findViewById(R.id.videos_list).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.no_info).setVisibility(View.GONE);
				view.findViewById(R.id.videos_list).setVisibility(View.VISIBLE);
			}
			// The adapter gets the value even when it is null, which keeps its contents in step
			// with the visibility chosen above.
			mAdapter.setData(video);
		} else {
			view.findViewById(R.id.no_info).setVisibility(View.VISIBLE);
			view.findViewById(R.id.videos_list).setVisibility(View.GONE);
			mAdapter.setData(null);
		}
		
		((MatchActivity)getActivity()).addOnServicesUpdateReceived(new ServicesUpdateReceived());
		
		return view;
	}
	
	private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived {

		@Override
		public void onPregameStatsReceived() {

		}

		@Override
		public void onTopFiveReceived() {

		}

		@Override
		public void onGameStateReceived() {


		}

		@Override
		public void onTeamsMatchStatsReceived() {
			// getView returns null once the fragment's view is gone, so a late callback then does
			// nothing.
			View view = VideosPageFragment.this.getView();
			if(view != null){
				SparseArray<Game> games = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);
				// Unlike onCreateView, a missing match-day map is folded into a null video here,
				// so one visibility branch covers both cases.
				VideoHighlights video = games != null ? games.get(mMatchId).getVideoHighlights() : null;
				if(video == null) {
					view.findViewById(R.id.no_info).setVisibility(View.VISIBLE);
					view.findViewById(R.id.videos_list).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.no_info).setVisibility(View.GONE);
					view.findViewById(R.id.videos_list).setVisibility(View.VISIBLE);
				}
				mAdapter.setData(video);
			}
		}
		
	}
}

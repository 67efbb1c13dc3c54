/*
 * Shows the match event timeline in a list, refilled from SecondScreenDataModel game state when
 * the view is built and whenever the host VirtualArenaActivity reports a new game state.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltavo.secondscreen.data.GameState;

public class VirtualArenaTimeLineFragment extends Fragment
{
	private int mSeason;
	private int mCompetitionId;
	private int mGameId;
	private TimeLineAdapter mTimeLineAdapter;
	
	/**
	 * Registered with the activity: game state updates refresh the list, team stats updates are
	 * ignored.
	 */
	private VirtualArenaActivity.OnServicesUpdateReceived mOnServicesUpdate = new VirtualArenaActivity.OnServicesUpdateReceived()
	{		
		@Override
		public void onGameStateReceived()
		{
			updateInfoContent();
		}
		
		@Override
		public void onTeamsMatchStatsReceived()
		{
			
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_virtual_arena_timeline, null);

		// Game identifiers come from the activity's intent extras, defaulting to -1 when absent.
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetitionId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mGameId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		
		ListView lv = (ListView)view.findViewById(R.id.stats_list);
		mTimeLineAdapter = new TimeLineAdapter(getActivity(), R.style.TimeLineVAText);
		lv.setAdapter(mTimeLineAdapter);
		
		// Fills the list once before the listener is registered, so existing data shows without
		// waiting for an update.
		updateInfoContent();
		
		((VirtualArenaActivity)getActivity()).addOnServicesUpdateReceived(mOnServicesUpdate);
		
		return view;
	}
	
	/**
	 * Removes the listener added in onCreateView so the activity stops calling into a fragment
	 * without a view.
	 */
	@Override
	public void onDestroyView()
	{
		((VirtualArenaActivity)getActivity()).removeOnServicesUpdateReceived(mOnServicesUpdate);
		super.onDestroyView();
	}
	
	private void updateInfoContent()
	{
		// Timeline.
		GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetitionId, mGameId);
		// With no game state yet, the list keeps its current data.
		if(gameState!=null)
		{
			mTimeLineAdapter.setData(gameState.getEvents());
		}
	}
}

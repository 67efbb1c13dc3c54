/*
 * Shows the standings table for one season, competition and match day inside a
 * CompetitionFragment, choosing between a plain league list, a grouped list and a "no
 * classification" panel. onCreateView resolves the three keys from the arguments and the data
 * model, then either renders cached standings or asks the server while showing a loading
 * indicator. Results arrive two ways: through MatchDayInfoResponseReceived for this fragment's own
 * requests, and through ServiceMatchDayReceived, registered with the parent in onCreateView and
 * removed in onDestroyView. Both paths end in updateViewContent, which reads the data model again
 * rather than any response payload. The hosting activity must implement
 * ClassificationMatchDayListener and be a PrimaryActivity, since both are cast.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.List;

public class ClassificationFragment extends MatchDayInfoBaseFragment {
	
	private final static String DEBUG_TAG = ClassificationFragment.class.getSimpleName();
	
	private int mSeason;
	private int mCompetition;
	private int mMatchDay;
	private MatchDayClassificationAdapter mAdapter;
	private MatchDayGroupClassificationAdapter mGroupAdapter;
	
	private ClassificationMatchDayListener mClassificationMatchDayListener;
	
	private ServiceMatchDayReceived mSmdr;
	
	/**
	 * -1 marks each key as unset, so onCreateView fills it from the arguments only while still -1
	 * and keeps values already set when the view is recreated.
	 */
	public ClassificationFragment() {
		mSeason = -1;
		mCompetition = -1;
		mMatchDay = -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classification, null);
        
        if (mSeason == -1) {
        	mSeason = getArguments().getInt(getString(R.string.ARG_SEASON));
        }
        if (mCompetition == -1) {
        	mCompetition = getArguments().getInt(getString(R.string.ARG_COMPETITION));
        }
        // The requested match day is capped by the latest match day that has standings: arguments
        // asking for day 12 when standings reach day 9 give 9.
        if (mMatchDay == -1) {
        	int standingsCurrMatchDay = SecondScreenDataModel.getInstance().getCurrentStandingsMatchDay(mSeason, mCompetition);
        	int matchDay = getArguments().getInt(getString(R.string.ARG_MATCH_DAY));
        	mMatchDay = Math.min(standingsCurrMatchDay, matchDay);
        }
        
        Log.d(DEBUG_TAG, "onCreateView("+mSeason+", "+mCompetition+", "+mMatchDay);
        
        ListView classificationList = (ListView) view.findViewById(R.id.classification_list);
        mAdapter = new MatchDayClassificationAdapter(getActivity(), R.layout.list_item_classification, mCompetition);
        classificationList.setAdapter(mAdapter);
        
        ListView groupClassificationList = (ListView) view.findViewById(R.id.group_classification_list);
        mGroupAdapter = new MatchDayGroupClassificationAdapter(getActivity(), R.layout.list_item_classification, R.layout.list_item_group_header, mCompetition);
        groupClassificationList.setAdapter(mGroupAdapter);
        
        mSmdr = new ServiceMatchDayReceived();
        
        List<StandingPosition> standings = SecondScreenDataModel.getInstance().getMatchDayStandings(mSeason, mCompetition, mMatchDay);
	       
	    // Missing or empty standings trigger a server request only when a match day is known; a
	    // match day of -1 goes straight to the empty panel.
	    if ((standings == null) || (standings.size() == 0)) {
	        	
	        if (mMatchDay > -1) {
	        	((PrimaryActivity)getActivity()).showLoading();
		        SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, mMatchDay, 
		        		new MatchDayInfoResponseReceived(getActivity()));
	        } else {
	        	showNoClassification();
	        }
	    } else {
	        updateViewContent();
	    }
	    
	    ((CompetitionFragment) getParentFragment()).addOnServiceMatchDayReceived(mSmdr);
        
        return view;
    }
	
	/**
	 * On a first attach the keys are still -1, so the lookup runs with them. Missing standings
	 * make the parent fetch match day info, and its arrival reaches this fragment through
	 * ServiceMatchDayReceived. The cast throws ClassCastException if the activity does not
	 * implement ClassificationMatchDayListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		
		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof CompetitionFragment) {
			List<StandingPosition> standings = SecondScreenDataModel.getInstance().getMatchDayStandings(mSeason, mCompetition, mMatchDay);
			if (standings == null) {
				((CompetitionFragment) parent).requestMatchDayInfo();
			}
		}

		mClassificationMatchDayListener = (ClassificationMatchDayListener) activity;
		
		super.onAttach(activity);
	}
	
	/**
	 * Removes the listener added in onCreateView so the parent stops calling updateViewContent for
	 * a view that is gone.
	 */
	@Override
	public void onDestroyView() {
		((CompetitionFragment) getParentFragment()).removeOnServiceMatchDayReceived(mSmdr);
		
		super.onDestroyView();
	}
	
	/**
	 * Runs after onCreateView each time the view is created, so the panels are redrawn from the
	 * data model once the views exist.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        
        updateViewContent();
	}
	
	/**
	 * Applies the same cap as onCreateView. Loading is shown only when nothing is cached, but a
	 * request is always sent, so cached standings are refreshed and the response handler redraws
	 * them.
	 */
	@Override
	public void setMatchDay(int matchDay) {
		int standingsCurrMatchDay = SecondScreenDataModel.getInstance().getCurrentStandingsMatchDay(mSeason, mCompetition);
		mMatchDay = Math.min(standingsCurrMatchDay, matchDay);
		
		if (SecondScreenDataModel.getInstance().getMatchDayStandings(mSeason, mCompetition, mMatchDay) == null) {
			((PrimaryActivity)getActivity()).showLoading();
		}
		
		SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, mMatchDay, 
				new MatchDayInfoResponseReceived(getActivity()));
	}
	
	/**
	 * Picks one of the three panels from the cached standings and the round type of the current
	 * match day; missing standings or a missing match-day map show the empty panel.
	 */
	private void updateViewContent() {
		
		SparseArray<TeamFavorite> favoriteTeams = SecondScreenDataModel.getInstance().getFavoriteTeams();
        List<StandingPosition> standings = SecondScreenDataModel.getInstance().getMatchDayStandings(mSeason, mCompetition, mMatchDay);
		
        if (standings != null && standings.size() > 0) {
        	
        	SparseArray<MatchDay> matchDayList = SecondScreenDataModel.getInstance().getMatchDayDate(mSeason, mCompetition, false);
        	if (matchDayList == null) {
        		showNoClassification();
        	} else {
		        MatchDay matchDay = matchDayList.get(mMatchDay);
		        
		        // The shared day picker is moved only when this fragment's competition is the
		        // selected one and the fragment is visible, so hidden sibling fragments leave it
		        // alone.
		        if (mClassificationMatchDayListener.isCompetitionSelected(mCompetition) && isVisible()) {
		        	Log.d(DEBUG_TAG, "updateDatePicker from competition "+mCompetition);
		        	mClassificationMatchDayListener.setClassificationDayPicker(mMatchDay, SecondScreenDataModel.getInstance().getCurrentStandingsMatchDay(mSeason, mCompetition));
		        }
		        
		        int matchDayRoundType = SecondScreenDataModel.getInstance().getMatchDayRoundType(mSeason, mCompetition, matchDay.getMatchDay());
		        
		        // round type 5 shows the group table, 0 the plain league table
		        if (matchDayRoundType == 5) {
		        	
		        	showGroupClassification();
		        	
		        	mGroupAdapter.setData(standings, favoriteTeams);
		        	
		        } else if (matchDayRoundType == 0){
		        	
		        	showClassification();
		        	
		        	mAdapter.setData(standings, favoriteTeams);
		            
		        } else {
		        	showNoClassification();
		        }
        	}
        } else {
        	showNoClassification();
        }
	}
	
	/**
	 * After each of the three show methods exactly one panel is visible; before the view exists or
	 * after it is destroyed they do nothing.
	 */
	private void showClassification() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.classification).setVisibility(View.VISIBLE);
			view.findViewById(R.id.group_classification).setVisibility(View.GONE);
			view.findViewById(R.id.no_classification).setVisibility(View.GONE);
		}
	}
	
	private void showGroupClassification() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.classification).setVisibility(View.GONE);
			view.findViewById(R.id.group_classification).setVisibility(View.VISIBLE);
			view.findViewById(R.id.no_classification).setVisibility(View.GONE);
		}
	}
	
	private void showNoClassification() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.classification).setVisibility(View.GONE);
			view.findViewById(R.id.group_classification).setVisibility(View.GONE);
			view.findViewById(R.id.no_classification).setVisibility(View.VISIBLE);
		}
	}
	
	public int getMatchDay() {
		return mMatchDay;
	}
	
	/**
	 * Called by the parent CompetitionFragment when match day info arrives, including for requests
	 * the parent sent itself.
	 */
	private class ServiceMatchDayReceived implements CompetitionFragment.OnServiceMatchDayReceived {

		@Override
		public void onMatchDayInfoReceived() {
			updateViewContent();
		}
		
	}
	
	/**
	 * Handles responses to requests this fragment sends, passing the label "MatchDayInfo" to the
	 * base class.
	 */
	private class MatchDayInfoResponseReceived extends SecurizedNotifyResponseReceived {
		
		public MatchDayInfoResponseReceived(Context context) {
			super(context, "MatchDayInfo");
		}
		
		@Override
		public boolean requestResponseReceived(boolean success, Throwable t, Object errorInfo) {
			
			// A detached fragment has no activity, and the PrimaryActivity casts below would fail
			// on null, so the response is dropped.
			if (getActivity() == null) {
				return true;
			}
			
			if (success) {
				List<StandingPosition> standings = SecondScreenDataModel.getInstance().getMatchDayStandings(
						mSeason, mCompetition, mMatchDay);
		       
			    // On success with no standings the empty panel is shown. The loading indicator is
			    // hidden at the end whenever the fragment is attached, so on the success-with-data
			    // branch hideLoading runs twice.
			    if (standings == null || standings.size() <= 0) {
				    	showNoClassification();
			    } else {
			    	((PrimaryActivity)getActivity()).hideLoading();
				    updateViewContent();
			    }
			}
			
			((PrimaryActivity)getActivity()).hideLoading();
			return true;			
		}
		
		@Override
		public boolean noMoreRetries() {
			return true;
		}
		
		/**
		 * Resends with the current keys and reuses this handler, so the retry's result comes back
		 * here.
		 */
		@Override
		public void onRetry() {
			((PrimaryActivity)getActivity()).showLoading();
			SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, 
					mMatchDay, this);
		}
	};
	
	/**
	 * Implemented by the host activity. isCompetitionSelected gates picker updates;
	 * setClassificationDayPicker receives the shown match day and the latest match day with
	 * standings.
	 */
	public static interface ClassificationMatchDayListener {
		
		public boolean isCompetitionSelected(int competition);
		
		public int getSelectedCompetition();
		
		public void setClassificationDayPicker(int matchDay, int currentMatchDay);
		
	}

}

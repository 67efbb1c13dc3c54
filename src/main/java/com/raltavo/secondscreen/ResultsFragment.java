/*
 * Shows a list of match results, either for one matchday or, in competition view, for every
 * matchday of a competition. Game lists come from SecondScreenDataModel through getGames. When the
 * all-matchdays list is still pending, a handler checks again once a second until the data arrives
 * or the request stops. Inside a CompetitionFragment, a ServiceMatchDayReceived callback refills
 * the adapter when the parent's requests finish. Scroll offsets are kept in static sparse arrays
 * keyed by competition and matchday, and the single-matchday list restores them. In competition
 * view, the direction of a drag and the middle visible row decide the current matchday, which is
 * reported to the host activity and the parent fragment.
 */
package com.raltavo.secondscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.view.MatchDayResultsGameListViewModel;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.ArrayList;

public class ResultsFragment extends MatchDayInfoBaseFragment {

	/**
	 * Registered with a parent CompetitionFragment. It ignores calls once detached from the
	 * activity. Only the single-matchday list restores its saved scroll here; the competition view
	 * scrolls in onViewStateRestored, setMatchDay and PollingGamesRunnable.
	 */
	protected class ServiceMatchDayReceived implements CompetitionFragment.OnServiceMatchDayReceived {

		// ------------------------------------------------------------------------------------------
		@Override
		public void onMatchDayInfoReceived()
		{
			if(getActivity() != null)
			{
                // the data is only available after all the requests have been executed
				ArrayList<Game> games = getGames();
				
				if(games != null)
				{
					MatchDayResultsAdapter.MatchDayResultsListViewModel model = new MatchDayResultsGameListViewModel(getActivity(), games, mIsCompetitionView);
					mAdapter.setData(model);
					
					View contentView = getView();
					
					if(contentView != null)
					{
						Log.d("ResultsFragment", "scrollToLastMatch onMatchDayInfoReceived");
						if(!mIsCompetitionView)
							scrollToLastMatch(contentView); // TODO: should scroll to current matchday if it is being viewed and to matchDay 1 of current season if another season is being viewed
					}
				}
			}
		}

	}

	/**
	 * The host activity implements this; onAttach picks it up. The list reports matchday changes
	 * found while scrolling and asks for the day picker to be synced when scrolling stops and when
	 * the view is restored.
	 */
	public interface MatchDayScrollListener {

		// ------------------------------------------------------------------------------------------
		void onMatchDayChanged();

		// ------------------------------------------------------------------------------------------
		void initDayPicker(int matchDay);

        // ------------------------------------------------------------------------------------------
        boolean isCompetitionSelected(int competitionId);
	}

	/**
	 * The parent fragment implements this, and it receives the matchday number found by scrolling.
	 */
	public interface MatchDayChangesListener {
		
		// ------------------------------------------------------------------------------------------
		void onMatchDayChanged(int matchDay);
	}
	
	/**
	 * setData replaces the rows with a new view model. getCurrentMatchItem gives the row to scroll
	 * to when no saved position exists.
	 */
	public static abstract class ResultsFragmentAdapter extends BaseAdapter
	{
		public abstract void setData(MatchDayResultsAdapter.MatchDayResultsListViewModel resultsVM);

		public abstract int getCurrentMatchItem(boolean isCurrentSeason);
	}
	
    public static final String DEBUG_TAG = ResultsFragment.class.getSimpleName();

    /**
     * Set by OnTouchListViewListener while the user drags. It is reset to SCROLL_TYPE_NONE in
     * onViewStateRestored and setMatchDay, so scroll events caused by code do not change
     * mMatchDay.
     */
    public static final int SCROLL_TYPE_DOWN = 0;
    public static final int SCROLL_TYPE_UP = 1;
    private static final int SCROLL_TYPE_NONE = 2;

    // TODO: this shouln't be static
    private static SparseArray<SparseArray<Integer>> sLastPosition = new SparseArray<SparseArray<Integer>>();
    /**
     * Both maps go from competition id to a map from matchday to value. Being static, they outlive
     * fragment instances until resetPositions replaces them.
     */
    private static SparseArray<SparseArray<Integer>> sLastTop = new SparseArray<SparseArray<Integer>>();

    protected ServiceMatchDayReceived 	mSmdr;
    
    /**
     * -1 means not set yet; onCreateView fills each one from the arguments only if it is still -1,
     * so values already set on this instance are kept.
     */
    protected int mSeason = -1;
    protected int mCompetition = -1;
    protected int mMatchDay = -1;
    
    /**
     * Comes from the ARG_SHOW_ALL_MATCHDAYS argument and chooses between the all-matchdays list
     * and a single-matchday list.
     */
    private boolean mIsCompetitionView = false;
    
    private MatchDayScrollListener mMatchDayScrollListener;
    private MatchDayChangesListener mMatchDayChangedListener;
    private ResultsFragmentAdapter mAdapter;
    /**
     * Written by the touch listener and read by ResultsScroll to decide whether a scroll may
     * change the matchday.
     */
    public int mScrollType = SCROLL_TYPE_NONE;

    private Handler mHandler = new Handler();
    /**
     * A single runnable instance is posted again for each polling round.
     */
    private PollingGamesRunnable mPollingGamesRunnable = new PollingGamesRunnable();
    
    // ---------------------------------------------------------------------------------------------
    public static void resetPositions()
    {
        // Replacing both maps drops every saved scroll offset for every competition.
        sLastPosition = new SparseArray<SparseArray<Integer>>();
        sLastTop = new SparseArray<SparseArray<Integer>>();
    }

    // ---------------------------------------------------------------------------------------------
    private static int getLastPosition(int competitionId, int matchDay)
    {
        // -1 tells scrollToLastMatch that nothing was saved, so it falls back to the adapter's
        // current match row.
        int lastPosition = -1;
        
        SparseArray<Integer> sa = sLastPosition.get(competitionId);
        if(sa != null)
        {
            Integer lp = sa.get(matchDay);
            if(lp != null)
                lastPosition = (int)lp;
        }
        
        return lastPosition;
    }
    
    // ---------------------------------------------------------------------------------------------
    @SuppressLint("UseSparseArrays")
	private static void setLastPosition(int competitionId, int matchDay, int position)
    {
        SparseArray<Integer> sa = sLastPosition.get(competitionId);
        if(sa == null)
        {
            sa = new SparseArray<Integer>();
            sLastPosition.append(competitionId, sa);
        }
        
        // SparseArray.append falls back to put when the key is not above the largest key, so
        // saving the same matchday again overwrites the old value.
        sa.append(matchDay, position);
    }

    // ---------------------------------------------------------------------------------------------
    private static int getLastTop(int competitionId, int matchDay)
    {
        // -1 means the competition has no entry at all; 0 means the competition is known but this
        // matchday is not. With an offset saved only for competition 5, matchday 3, the call (5,
        // 4) returns 0 and the call (6, 4) returns -1.
        int lastTop = -1;
        
        SparseArray<Integer> sa = sLastTop.get(competitionId);
        if(sa != null)
        {
            Integer lt = sa.get(matchDay);
            if(lt != null)
                lastTop = (int)lt;
            else
                lastTop = 0;
        }        
        
        return lastTop;
    }

    // ---------------------------------------------------------------------------------------------
    @SuppressLint("UseSparseArrays")
	private static void setLastTop(int competitionId, int matchDay, int top)
    {
        SparseArray<Integer> sa = sLastTop.get(competitionId);
        if(sa == null)
        {
            sa = new SparseArray<Integer>();
            sLastTop.append(competitionId, sa);
        }
        
        sa.append(matchDay, top);
    }
    
    // ---------------------------------------------------------------------------------------------
    public int getMatchDay()
    {
        return mMatchDay;
    }
    
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity)
    {
        // The listeners stay null unless the activity or parent implements the interfaces; the
        // restore path checks for null before use.
        if(activity instanceof MatchDayScrollListener)
            mMatchDayScrollListener = (MatchDayScrollListener)activity;

        Fragment parentFragment = getParentFragment();
        if(parentFragment != null && parentFragment instanceof MatchDayChangesListener)
            mMatchDayChangedListener = (MatchDayChangesListener)parentFragment;

        super.onAttach(activity);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	Fragment parentFragment = getParentFragment();
    	View layout;
    	
    	// A CompetitionFragment parent gets the fragment_results layout; any other parent gets
    	// fragment_results_home.
    	if(parentFragment != null && parentFragment instanceof CompetitionFragment)
    		layout = inflater.inflate(R.layout.fragment_results, null);
    	else
    		layout = inflater.inflate(R.layout.fragment_results_home, null);
    	
    	// showGoals is the inverse of ARG_CURRENT_MATCH_DAY. When it is true, a
    	// MatchDayResultsAdapter is used and the logo is hidden; otherwise a
    	// HomeResultsListAdapter is used and the competition logo is loaded.
    	boolean showGoals = !getArguments().getBoolean(getString(R.string.ARG_CURRENT_MATCH_DAY));
    	
    	mIsCompetitionView = getArguments().getBoolean(getString(R.string.ARG_SHOW_ALL_MATCHDAYS), false);
        
        if(mSeason == -1)
            mSeason = getArguments().getInt(getString(R.string.ARG_SEASON));
        if(mCompetition == -1)
            mCompetition = getArguments().getInt(getString(R.string.ARG_COMPETITION));
        if(mMatchDay == -1)
        {
            // For the current matchday, the number comes from the data model rather than from the
            // arguments.
            if(getArguments().getBoolean(getString(R.string.ARG_CURRENT_MATCH_DAY)))
                mMatchDay = SecondScreenDataModel.getInstance().getCurrentMatchDay(mSeason, mCompetition);
            else
                mMatchDay = getArguments().getInt(getString(R.string.ARG_MATCH_DAY));
        }
        
		if (showGoals)
		{
			mAdapter = new MatchDayResultsAdapter((PrimaryActivity)getActivity(), true);
			layout.findViewById(R.id.competition_logo).setVisibility(View.GONE);
		}
		else
		{
			mAdapter = new HomeResultsListAdapter((PrimaryActivity)getActivity(), false);
			layout.findViewById(R.id.competition_logo).setVisibility(View.VISIBLE);
			
			AsyncImageView iv = (AsyncImageView)layout.findViewById(R.id.competition_logo);
			SecondScreenImageLoader loader = new SecondScreenImageLoader(getString(R.string.image_sufix));
			loader.loadCompetition(iv, mCompetition, SecondScreenImageLoader.ImageQuality.MediumQuality);

		}
		
		// A new receiver is made for each view. It is registered only with a CompetitionFragment
		// parent, and onDestroyView removes that same instance.
		mSmdr = new ServiceMatchDayReceived();
		
		if(parentFragment != null && parentFragment instanceof CompetitionFragment)
    		((CompetitionFragment) getParentFragment()).addOnServiceMatchDayReceived(mSmdr);

		return layout;
    }
    
    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView()
    {
    	Fragment parentFragment = getParentFragment();
    	
    	if(parentFragment != null && parentFragment instanceof CompetitionFragment)
    		((CompetitionFragment) getParentFragment()).removeOnServiceMatchDayReceived(mSmdr);
        
    	super.onDestroyView();
    }
    
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        
        // The day picker is set only when the activity listens, this competition is selected and
        // the matchday is known.
        if(mMatchDayScrollListener != null && mMatchDayScrollListener.isCompetitionSelected(mCompetition) && mMatchDay != -1)
            mMatchDayScrollListener.initDayPicker(mMatchDay);
        
        mScrollType = SCROLL_TYPE_NONE;

        View contentView = getView();
        if(contentView != null)
        {
            ListView lv = (ListView)contentView.findViewById(R.id.matches_list);
            // The adapter and click listener are attached again each time the view state is
            // restored, because the view may be new.
            lv.setAdapter(mAdapter);
            lv.setOnItemClickListener(new MatchClickListener());
            
            // the data is only available after all the requests have been executed
            ArrayList<Game> games = getGames();
            
            if(games != null)
            {
                MatchDayResultsAdapter.MatchDayResultsListViewModel model = new MatchDayResultsGameListViewModel(getActivity(), games, mIsCompetitionView);
                mAdapter.setData(model);
            	Log.d("ResultsFragment", "scrollToLastMatch onViewStateRestored");
				// The touch listener is attached only once data exists; if the data is still
				// pending, PollingGamesRunnable attaches it later.
				if(mIsCompetitionView)
				{
					lv.setOnTouchListener(new OnTouchListViewListener());
					scrollToMatchday(contentView);
				}
            }

            // The scroll listener is attached even without data, so offsets are recorded once rows
            // appear.
            lv.setOnScrollListener(new ResultsScroll());
        }
    }
    
    private ArrayList<Game> getGames()
    {
        // the data is only available after all the requests have been executed
		ArrayList<Game> games;
		
		// Besides returning the list, this starts polling in competition view when the data is
		// missing and its request is pending. If the data is missing and nothing is pending, it
		// returns null and schedules nothing.
		if (mIsCompetitionView) {
			
			// all matchdays list was requested
			games = SecondScreenDataModel.getInstance().getAllGamesList(mSeason, mCompetition);
			
			if(games == null && SecondScreenServerInterface.getInstance().isAllMatchDaysRequestPending(mSeason, mCompetition)) {
				showLoading();
				scheduleGamesPolling();
			}
		
		}
		else
		{	// there is a specific matchday to be presented
			games = SecondScreenDataModel.getInstance().getMatchDayList(mSeason, mCompetition, mMatchDay);
		}
		
		return games;
    }
    
    //----------------------------------------------------------------------------------------------
    private void scheduleGamesPolling()
    {
    	Log.d(DEBUG_TAG, "scheduleGamesPolling...");
    	// postDelayed takes milliseconds, so the data is checked again after one second.
    	mHandler.postDelayed(mPollingGamesRunnable, 1000l);
    }
    
    //----------------------------------------------------------------------------------------------
    private void showLoading()
    {
        setLoading(true);
    }

    //----------------------------------------------------------------------------------------------
    private void hideLoading()
    {
        setLoading(false);
    }
    
    //----------------------------------------------------------------------------------------------
    private void setLoading(boolean loading)
    {
    	View contentView = getView();
    	if(contentView != null)
    	{
	    	View view = contentView.findViewById(R.id.loading);
	    	// GONE hides the indicator without keeping its space.
	    	view.setVisibility(loading ? View.VISIBLE : View.GONE);
    	}
    }

    /**
     * With no saved entry for the competition, position -1 is replaced by the adapter's current
     * match row, and top -1 is passed to setSelectionFromTop as is.
     */
    private void scrollToLastMatch(View contentView) {
        int position = getLastPosition(mCompetition, mMatchDay);
        int top = getLastTop(mCompetition, mMatchDay);

        Log.d("ResultsFragment", "pre position: " + position + " top:" + top);
        
        if(position == -1) // no previous position for current matchday, needs to scroll to last match of the matchday
            position = mAdapter.getCurrentMatchItem(false);
        
        Log.d("ResultsFragment", "post position: " + position + " top:" + top);
        
        ListView lv = (ListView)contentView.findViewById(R.id.matches_list);
        lv.setSelectionFromTop(position, top);
    }
    
    private void scrollToMatchday(View contentView) {
    	
    	// This cast needs mAdapter to be a MatchDayResultsAdapter. The matchday's header row is
    	// put at the very top.
    	int position = ((MatchDayResultsAdapter)mAdapter).getMatchDayItemPosition(mMatchDay);
        int top = 0;
        
        ListView lv = (ListView)contentView.findViewById(R.id.matches_list);
        lv.setSelectionFromTop(position, top);
    }
    
    // ---------------------------------------------------------------------------------------------
    @Override
    public void setMatchDay(int matchDay) {
        Log.d(DEBUG_TAG, "setMatchDay("+matchDay+")");
        // The scroll type is reset as well, so the list refill and programmatic scroll below
        // cannot report a matchday change.
        mMatchDay = matchDay;
        mScrollType = SCROLL_TYPE_NONE;
        
        ArrayList<Game> games = getGames();

        if(games != null)
        {
            MatchDayResultsAdapter.MatchDayResultsListViewModel model = new MatchDayResultsGameListViewModel(getActivity(), games, mIsCompetitionView);
            mAdapter.setData(model);
            
            View contentView = getView();
            if(contentView != null)
            {
            	// Only competition view scrolls here; a single-matchday list keeps its position
            	// after the refill.
            	if(mIsCompetitionView)
            		scrollToMatchday(contentView);
            }
        }
    }
    
    //----------------------------------------------------------------------------------------------
    public int getCompetitionId()
    {
        return mCompetition;
    }

    // ---------------------------------------------------------------------------------------------
    private class MatchClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	
        	// view type 1 is a match row
        	if(mAdapter.getItemViewType(position) == 1)
        	{
        		MatchDayResultsAdapter.MatchDayResultsMatchViewModel mi = (MatchDayResultsAdapter.MatchDayResultsMatchViewModel)mAdapter.getItem(position);
                // A tap opens a match only when it is pre-lineup, live or full time, belongs to a
                // main competition and does not have the result type "Postponed".
                if(mi.isPreLineup() || mi.isLive() || mi.isFullTime())
				{
                    Competition comp = SecondScreenDataModel.getInstance().getCompetitionsSparseArray().get(mi.getCompetition());
                    if (comp.isMainCompetition()) {
                        if(!mi.getResultType().equals("Postponed"))
                        {
                            Analytics.getInstance().sendEvent(getActivity(), "Matchday", "MD-Match",
                                    String.format("%d-%d-%d", mCompetition, mMatchDay, mi.getGameId()));
                            ((PrimaryActivity)getActivity()).launchMatchActivity(mi.getSeason(), mi.getCompetition(), mi.getMatchDay(), mi.getGameId());
                        }
                    }
				}
        	}
        }
        
    }
    
    //----------------------------------------------------------------------------------------------
    private class ResultsScroll implements AbsListView.OnScrollListener{

        //------------------------------------------------------------------------------------------
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            Log.d(DEBUG_TAG, "firstVisibleItem: "+firstVisibleItem);
            // Every scroll event saves the first visible row and its top offset under the current
            // matchday. Because the code below can change mMatchDay, later events save under the
            // new matchday.
            setLastPosition(mCompetition, mMatchDay, firstVisibleItem);
            
            int top = 0;
            View topView = view.getChildAt(0);
            if(topView != null)
                top = topView.getTop();
            Log.d(DEBUG_TAG, "firstVisibleItem top: "+top);
            setLastTop(mCompetition, mMatchDay, top);
            
            // detecting matchday change
            if (mIsCompetitionView && visibleItemCount > 0) {
            	// With row 10 first and 7 rows visible, row 10 + 3 = 13 is taken as the middle
            	// row.
            	int indexMiddleItem = firstVisibleItem + (visibleItemCount / 2);
	            MatchDayResultsAdapter.MatchDayResultsViewModel vm = (MatchDayResultsAdapter.MatchDayResultsViewModel) ((MatchDayResultsAdapter)mAdapter).getItem(indexMiddleItem);
	            
	            // type 2 is a header row
	            if((mScrollType == SCROLL_TYPE_UP || mScrollType == SCROLL_TYPE_DOWN) && vm.getType() != 2)
	            {
                	// The matchday changes only while a drag direction is set and the middle row
                	// is not a header row.
                	mMatchDay = vm.getMatchDay();
                	callMatchDayChangedListeners();
	            }
            }
        }
        
        private void callMatchDayChangedListeners() {
        	Log.d(DEBUG_TAG, "["+mCompetition+"] callMatchDayChangedListeners.mMatchDay ===== "+mMatchDay);
            // Called without a null check, so competition view needs a host activity that
            // implements MatchDayScrollListener.
            mMatchDayScrollListener.onMatchDayChanged();
            
            if(mMatchDayChangedListener != null)
                mMatchDayChangedListener.onMatchDayChanged(mMatchDay);
		}

        //------------------------------------------------------------------------------------------
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // When scrolling settles in competition view, the day picker is moved to the matchday
            // found during the scroll.
            if(mIsCompetitionView && scrollState == SCROLL_STATE_IDLE)
            {
                mMatchDayScrollListener.initDayPicker(mMatchDay);
            }
        }
        
    }
    
    // ---------------------------------------------------------------------------------------------
    private class OnTouchListViewListener implements View.OnTouchListener{
        
        /**
         * Starts at -1, so the first move event with a Y above -1 counts as a downward drag.
         */
        private float mLastPos = -1f;
        
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            float currPos;
            switch(event.getAction())
            {
            case MotionEvent.ACTION_MOVE:
                currPos = event.getY();
                // A larger Y than the last event means SCROLL_TYPE_DOWN, a smaller one means
                // SCROLL_TYPE_UP, and an equal Y keeps the previous type.
                if (mLastPos < currPos) {
                    mScrollType = SCROLL_TYPE_DOWN;
                    Log.d(DEBUG_TAG, "OnTouchListViewListener.SCROLL_DOWN");
                
                } else if (currPos < mLastPos) {
                    mScrollType = SCROLL_TYPE_UP;
                    Log.d(DEBUG_TAG, "OnTouchListViewListener.SCROLL_UP");
                }
                mLastPos = currPos;
                break;
            }
            
            // performClick runs for every touch event, not just move events.
            view.performClick();
            
            // Returning false leaves the event unconsumed, so the ListView still scrolls and
            // handles item clicks.
            return false;
        }
    }
    
    //----------------------------------------------------------------------------------------------
    private class PollingGamesRunnable implements Runnable
    {
		/**
		 * Stops polling once the games exist. It also stops when the request is no longer pending
		 * with no data, which is treated as a failure. A fresh ServiceMatchDayReceived refreshes
		 * the list and checks that the fragment is still attached; then the list gets its touch
		 * listener and scrolls to the matchday.
		 */
		@Override
		public void run() 
		{
			ArrayList<Game> games = SecondScreenDataModel.getInstance().getAllGamesList(mSeason, mCompetition);
			
			if(games != null)
			{
				Log.d(DEBUG_TAG, "scheduleGamesPolling... data is now available!");
				hideLoading();
				ServiceMatchDayReceived smdr = new ServiceMatchDayReceived();
				smdr.onMatchDayInfoReceived();
				View contentView = getView();
				if(contentView != null)
				{
					((ListView)contentView.findViewById(R.id.matches_list)).setOnTouchListener(new OnTouchListViewListener());
					scrollToMatchday(contentView);
				}
			}
			else
			{
				if(SecondScreenServerInterface.getInstance().isAllMatchDaysRequestPending(mSeason, mCompetition))
				{
					Log.d(DEBUG_TAG, "scheduleGamesPolling... data is still pending");
					
					showLoading();
					// Schedules one more check a second later, so polling goes on while the
					// request is pending.
					scheduleGamesPolling();
				}
				else
				{
					Log.d(DEBUG_TAG, "scheduleGamesPolling... there was some error");
					
					hideLoading();
				}
			}
		}
    	
    }
}

/*
 * Builds the in-game page for one match, with an event timeline, a list of outstanding players,
 * rotating team statistics and an embedded previous-matches child fragment. It reads the match
 * keys from the host activity's intent and looks the match up in SecondScreenDataModel; if the
 * match day or the game is absent, it finishes the activity. A ServicesUpdateReceived listener is
 * registered with MatchActivity and re-reads the data model on each update to refill the three
 * adapters. onCreateView creates the timeline adapter and onViewStateRestored creates the player
 * and rotating adapters before it calls the listener directly, so the listener must not run before
 * both have happened. onDestroyView detaches the size listeners and unregisters the listener.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.MatchTopFiveStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.view.CollapsibleList;
import com.raltavo.secondscreen.view.RotatingItemList;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PlayingMatchPageFragment extends Fragment {
	/**
	 * Default for any intent extra that is missing, so the data-model lookups then run with -1 as
	 * the key.
	 */
	public static final int NONE = -1;
	private final SimpleDateFormat mMatchDayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	/**
	 * Created in onViewStateRestored; onTeamsMatchStatsReceived reaches it through
	 * updateRotatingStats, so it must exist before that callback fires.
	 */
	private RotatingTeamStatsAdapter mRotatingTeamStatsAdapter;
	private PlayerStatsAdapter mPlayerStatsAdapter;
	/**
	 * The only adapter created in onCreateView, so onGameStateReceived can fill it even before
	 * onViewStateRestored runs.
	 */
	private TimeLineAdapter mTimeLineAdapter;
	
	/**
	 * Season, competition, match id and match day together key every SecondScreenDataModel lookup
	 * in this class.
	 */
	private int mSeason;
	private int mCompetition;
	private int mMatchId;
	private int mMatchDay;
	/**
	 * Non-null while registered with MatchActivity; onDestroyView nulls it, and
	 * onViewStateRestored registers a new one whenever it is null.
	 */
	private ServicesUpdateReceived mServicesUpdateReceived;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playing_match_page, null);

        // The keys come from the activity intent and not from fragment arguments, because
        // PlayingMatchPagerAdapter creates this page with an empty Bundle.
        mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), NONE);
        mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), NONE);
        mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), NONE);
        mMatchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), NONE);

        // TimeLine
        LinearLayout timeline = (LinearLayout) rootView.findViewById(R.id.timeline);
        TextView timelineTitle = (TextView) timeline.findViewById(R.id.title);
        timelineTitle.setText(getResources().getString(R.string.kAVMEventosButton));
        
        // Stats
        LinearLayout stats = (LinearLayout) rootView.findViewById(R.id.stats);
        TextView statsTitle = (TextView) stats.findViewById(R.id.title);
        statsTitle.setText(getResources().getString(R.string.kPAStatistics));

        // Previous Matches
        PreviousPageFragment previousPageFragment = new PreviousPageFragment();
        //Pass args to fragment
        previousPageFragment.setArguments(getActivity().getIntent().getExtras());
        // The child manager restores its own children after recreation, so adding only into an
        // empty container avoids stacking a second PreviousPageFragment.
        if(getChildFragmentManager().findFragmentById(R.id.previous_matches_container) == null) {
        	getChildFragmentManager().beginTransaction().add(R.id.previous_matches_container, previousPageFragment).commit();
        }
        
        final ScrollView sv = (ScrollView) rootView.findViewById(R.id.scroll);
        
        // Time line collapsible list
        mTimeLineAdapter = new TimeLineAdapter(getActivity(), R.style.TimeLineText);

        CollapsibleList cl = (CollapsibleList) rootView.findViewById(R.id.collapsible_time_line);
        cl.setAdapter(mTimeLineAdapter);
        // Four visible rows; the arrow checks below hide the expand arrow whenever the event count
        // is 4 or less, because then nothing is hidden.
        cl.setVisibleItems(4);
        ClickedListenerTimeLine clickedListenerTimeLine = new ClickedListenerTimeLine();
        cl.setOnClickedListener(clickedListenerTimeLine);
        // When the timeline is expanded, this scrolls the page so the timeline block's top is in
        // view.
        cl.setOnSizeChangedListener(new SizeChangedListener(sv, timeline, cl));

        SparseArray<Game> matchDay = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchDay);
        
        // A missing match day or a missing game id ends the whole activity, and then no listener
        // is registered here.
        if(matchDay == null) {
        	getActivity().finish();
        } else {
	        Game game = matchDay.get(mMatchId);
	        if(game == null) {
	        	getActivity().finish();
	        } else {
	        	mServicesUpdateReceived = new ServicesUpdateReceived();
	        	((MatchActivity)getActivity()).addOnServicesUpdateReceived(mServicesUpdateReceived);
	        	
	        	// Recomputed in onGameStateReceived once events are set; for example, 6 events
	        	// show the arrow and 3 hide it.
	        	if(mTimeLineAdapter.getCount() <= 4) {
	        		rootView.findViewById(R.id.arrow_time_line).setVisibility(View.GONE);
	        	} else {
	        		rootView.findViewById(R.id.arrow_time_line).setVisibility(View.VISIBLE);
	        	}
	        }
        }
        
        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    	super.onViewStateRestored(savedInstanceState);
    	
    	View rootView = getView();
    	if(rootView != null) {
		    final ScrollView sv = (ScrollView) rootView.findViewById(R.id.scroll);
		    
		    // Players Stats
		    LinearLayout players = (LinearLayout) rootView.findViewById(R.id.players);
		    TextView playersTitle = (TextView) players.findViewById(R.id.title);
		    playersTitle.setText(getResources().getString(R.string.kPAMatchOutstandingPlayers));
		    mPlayerStatsAdapter = new PlayerStatsAdapter(getActivity());

		    CollapsibleList cl = (CollapsibleList) rootView.findViewById(R.id.collapsible_players);
		    cl.setAdapter(mPlayerStatsAdapter);
		    cl.setVisibleItems(1);
		    // The player list starts expanded and shows one row when collapsed.
		    cl.setCollapsed(false);
		    ClickedListenerPlayers clickedListenerPlayers = new ClickedListenerPlayers();
		    cl.setOnClickedListener(clickedListenerPlayers);
		    cl.setOnSizeChangedListener(new SizeChangedListener(sv, players, cl));
		    
		    // Rotating Stats
		    mRotatingTeamStatsAdapter = new RotatingTeamStatsAdapter(getActivity());
		    RotatingItemList rl = (RotatingItemList) rootView.findViewById(R.id.rotating_stats);
		    rl.setAdapter(mRotatingTeamStatsAdapter);
    	}

        // Covers the case where onCreateView finished the activity without registering the
        // listener.
        if(mServicesUpdateReceived == null) {
        	mServicesUpdateReceived = new ServicesUpdateReceived();
        	((MatchActivity)getActivity()).addOnServicesUpdateReceived(mServicesUpdateReceived);
        }
        
        // Get data for time line and player stats
        mServicesUpdateReceived.onGameStateReceived();
        mServicesUpdateReceived.onTopFiveReceived();
        
        // Page 2 is StatisticsPageFragment in PlayingMatchPagerAdapter's order.
        rootView.findViewById(R.id.rotating_stats).setOnClickListener(new StatsClickListener());
        
        // Get data for rotating stats
        updateRotatingStats(rootView);
    }

    @Override
    public void onDestroyView() {
    	// The size listeners are cleared so that neither can scroll the ScrollView after the view
    	// is gone.
    	View rootView = getView();
    	
    	// Clear listeners and unregister from service updates
    	if(rootView != null) {
			CollapsibleList cl = (CollapsibleList) rootView.findViewById(R.id.collapsible_time_line);
			cl.setOnSizeChangedListener(null);
		    
			CollapsibleList playersList = (CollapsibleList) rootView.findViewById(R.id.collapsible_players);
			playersList.setOnSizeChangedListener(null);
    	}
    	
		((MatchActivity)getActivity()).removeOnServicesUpdateReceived(mServicesUpdateReceived);
		mServicesUpdateReceived = null;
    	
    	super.onDestroyView();
    }
    
    /**
     * Shows team stats only when statsAvailable holds and match time is at least 5; for a match
     * time of 37 the title becomes the statistics label followed by " (37')". Otherwise it shows
     * the placeholder and the plain title.
     */
    private void updateRotatingStats(View rootView) {
        LinearLayout stats = (LinearLayout) rootView.findViewById(R.id.stats);
        TextView statsTitle = (TextView) stats.findViewById(R.id.title);
        GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
    	if(statsAvailable(gameState) && gameState.getMatchData().getMatchTime() >= 5) {
    		statsTitle.setText(getResources().getString(R.string.kPAMatchStatistics) + " (" + gameState.getMatchData().getMatchTime() + "')");
    		rootView.findViewById(R.id.stats_not_available).setVisibility(View.GONE);
    		rootView.findViewById(R.id.rotating_stats).setVisibility(View.VISIBLE);
            TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason, mCompetition, mMatchId);
            mRotatingTeamStatsAdapter.setData(teamMatchStats);
    	} else {
    		statsTitle.setText(getResources().getString(R.string.kPAStatistics));
    		rootView.findViewById(R.id.stats_not_available).setVisibility(View.VISIBLE);
    		rootView.findViewById(R.id.rotating_stats).setVisibility(View.GONE);
    		
    	}
    }

    /**
     * Swaps the placeholder for the list under the same statsAvailable test, then fills the
     * adapter with the model's top five together with this game state.
     */
    private void updatePlayerStats(View rootView, GameState gameState) {
    	if(!statsAvailable(gameState)) {
    		rootView.findViewById(R.id.players_not_available).setVisibility(View.VISIBLE);
    		rootView.findViewById(R.id.collapsible_players).setVisibility(View.GONE);
    	} else {
    		rootView.findViewById(R.id.players_not_available).setVisibility(View.GONE);
    		rootView.findViewById(R.id.collapsible_players).setVisibility(View.VISIBLE);
            MatchTopFiveStats matchTopFive = SecondScreenDataModel.getInstance().getTopFive(mSeason, mCompetition, mMatchId);
            mPlayerStatsAdapter.setData(matchTopFive, gameState);
    	}
    }
    
    /**
     * A null game state counts as unavailable, so callers need not check for null first.
     */
    private boolean statsAvailable(GameState gameState) {
    	return gameState != null && gameState.getDetail().getDetailId() < 3;
    }

	/**
	 * Flips the timeline arrow to down when the list is collapsed and to up when it is expanded;
	 * it does nothing once the view is gone.
	 */
	private class ClickedListenerTimeLine implements CollapsibleList.OnClickedListener {

		@Override
		public void onClicked(boolean isCollapsed) {
			View rootView = getView();
			if(rootView != null) {
				if(isCollapsed) {
		            ((ImageView)rootView.findViewById(R.id.arrow_time_line)).setImageResource(R.drawable.arrow_down);
				} else {
		            ((ImageView)rootView.findViewById(R.id.arrow_time_line)).setImageResource(R.drawable.arrow_up);
				}
			}
		}
		
	}    

	private class ClickedListenerPlayers implements CollapsibleList.OnClickedListener {

		@Override
		public void onClicked(boolean isCollapsed) {
			View rootView = getView();
			if(rootView != null) {
				if(isCollapsed) {
		            ((ImageView)rootView.findViewById(R.id.arrow_players)).setImageResource(R.drawable.arrow_down);
				} else {
		            ((ImageView)rootView.findViewById(R.id.arrow_players)).setImageResource(R.drawable.arrow_up);
				}
			}
		}
		
	}
	
	/**
	 * Holds one list, its container and the page ScrollView; it acts only on expansion, so
	 * collapsing never moves the scroll position.
	 */
	private class SizeChangedListener implements CollapsibleList.OnSizeChangedListener {
		private ScrollView mScroll;
		private View mContainer;
		private CollapsibleList mCollapsible;
		
		public SizeChangedListener(ScrollView scroll, View container, CollapsibleList collapsible) {
			mScroll = scroll;
			mContainer = container;
			mCollapsible = collapsible;
		}
		
		@Override
		public void onSizeChanged() {
			if(!mCollapsible.isCollapsed()) {
	            mScroll.smoothScrollTo(0, mContainer.getTop());
			}
		}
	}
	
	private class StatsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Statistics page
			((MatchActivity)getActivity()).goToPage(2);
		}
		
	}

	/**
	 * Each callback ignores any payload and re-reads SecondScreenDataModel using the fragment's
	 * keys.
	 */
	private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived {

		@Override
		public void onGameStateReceived() {
	        GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
	        // With no game state nothing changes; otherwise the events reach the adapter even when
	        // there is no view, and only the arrow update needs one.
	        if(gameState != null) {
	            mTimeLineAdapter.setData(gameState.getEvents());
	            View rootView = getView();
				if(rootView != null) {
		            if(mTimeLineAdapter.getCount() <= 4) {
		            	rootView.findViewById(R.id.arrow_time_line).setVisibility(View.GONE);
		            } else {
		            	rootView.findViewById(R.id.arrow_time_line).setVisibility(View.VISIBLE);
		            }
				}
	        }
		}

		@Override
		public void onTopFiveReceived() {
	        GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
	        if(gameState != null) {
		        View rootView = getView();
				if(rootView != null) {
					updatePlayerStats(rootView, gameState);
		            // The count is read after updatePlayerStats, which sets data only when stats
		            // are available, so the arrow can reflect data from an earlier call.
		            if(mPlayerStatsAdapter.getCount() == 0) {
		        		rootView.findViewById(R.id.arrow_players).setVisibility(View.GONE);
		            } else {
		        		rootView.findViewById(R.id.arrow_players).setVisibility(View.VISIBLE);
		            }
				}
	        }
		}

		@Override
		public void onTeamsMatchStatsReceived() {
	        View rootView = getView();
			if(rootView != null) {
				updateRotatingStats(rootView);
			}
		}

		@Override
		public void onPregameStatsReceived() {
			// Ignored
		}
		
	}
}

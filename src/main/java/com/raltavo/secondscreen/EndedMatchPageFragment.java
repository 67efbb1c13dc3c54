/*
 * Shows the summary page of a finished match: an event timeline, an outstanding-players list and a
 * rotating team-stats panel. Each section is fed from the SecondScreenDataModel singleton, using
 * the season, competition and match ids read from the hosting activity's intent. onCreateView sets
 * up the views and the timeline adapter, and registers a ServicesUpdateReceived callback with
 * MatchActivity. The players and rotating adapters are created in onViewStateRestored, which then
 * pulls the current data through that same callback. onResume refreshes the rotating stats, so it
 * relies on onViewStateRestored having run first, and onDestroyView detaches the listeners and
 * unregisters the callback.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.MatchTopFiveStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.CollapsibleList;
import com.raltavo.secondscreen.view.RotatingItemList;

public class EndedMatchPageFragment extends Fragment {

	/**
	 * Filled with the game state's events in onGameStateReceived, and its count decides whether
	 * the timeline arrow shows.
	 */
	private TimeLineAdapter mTimeLineAdapter;
	private PlayerStatsAdapter mPlayerStatsAdapter;
	private RotatingTeamStatsAdapter mRotatingTeamStatsAdapter;

	private ServicesUpdateReceived mServicesUpdateReceived;

	/**
	 * These ids are read from the activity intent; a missing extra stays -1 and is passed
	 * unchanged to the data model lookups and the analytics label.
	 */
	private int mMatchId;
	private int mSeason;
	private int mCompetition;
	private int mMatchDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ended_match_page, null);

		mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mMatchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);

		// Set headers
		LinearLayout timelineLinearLayout = (LinearLayout) view.findViewById(R.id.timeline);
		TextView titleTimelineTextView = (TextView) timelineLinearLayout.findViewById(R.id.title);
		titleTimelineTextView.setText(getResources().getString(R.string.kAVMEventosButton));

		ScrollView sv = (ScrollView) view.findViewById(R.id.scroll);

		// Create time line adapter
		mTimeLineAdapter = new TimeLineAdapter(getActivity(), R.style.TimeLineText);

		// Create time line list
		CollapsibleList timeLineList = (CollapsibleList) view.findViewById(R.id.collapsible_time_line);
		timeLineList.setAdapter(mTimeLineAdapter);
		// Four rows show while collapsed, which is why the arrow is hidden for four or fewer
		// events: 4 events fit, while 5 events show the arrow.
		timeLineList.setVisibleItems(4);
		timeLineList.setOnClickedListener(new ClickedListenerTimeLine());
		// Scrolls the timeline section into view when the list expands; the listener is detached
		// again in onDestroyView.
		timeLineList.setOnSizeChangedListener(new SizeChangedListener(sv, timelineLinearLayout, timeLineList));

		// Update service listener
		mServicesUpdateReceived = new ServicesUpdateReceived();

		// Stats click listener
		view.findViewById(R.id.rotating_stats).setOnClickListener(new StatsClickListener());

		// Register to MatchActivity callback
		((MatchActivity) getActivity()).addOnServicesUpdateReceived(mServicesUpdateReceived);

		/* Load data
		 * 
		 * View will be populated with data in mServicesUpdateReceived listener, that will be called while resuming and 
		 * when services response are received.
		 */
		// Hide ASAP time line arrow, it will be shown if necessary in ServicesUpdateReceived.onGameStateReceived()
		if (mTimeLineAdapter.getCount() <= 4) {
			view.findViewById(R.id.arrow_time_line).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.arrow_time_line).setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		View view = getView();
		if (view != null) {
			ScrollView sv = (ScrollView) view.findViewById(R.id.scroll);

			LinearLayout playersLinearLayout = (LinearLayout) view.findViewById(R.id.players);
			TextView playersTitleTextView = (TextView) playersLinearLayout.findViewById(R.id.title);
			playersTitleTextView.setText(getResources().getString(R.string.kPAMatchOutstandingPlayers));

			// Create players list adapter
			mPlayerStatsAdapter = new PlayerStatsAdapter(getActivity());

			// Set players list
			CollapsibleList playersList = (CollapsibleList) view.findViewById(R.id.collapsible_players);
			playersList.setAdapter(mPlayerStatsAdapter);
			// Shows one row when collapsed, but the list starts expanded, so all players are
			// visible at first.
			playersList.setVisibleItems(1);
			playersList.setCollapsed(false);
			playersList.setOnClickedListener(new ClickedListenerPlayers());
			playersList.setOnSizeChangedListener(new SizeChangedListener(sv, playersLinearLayout, playersList));

			// Create rotating stats list
			mRotatingTeamStatsAdapter = new RotatingTeamStatsAdapter(getActivity());

			// Set rotating stats list
			RotatingItemList rotatingStats = (RotatingItemList) view.findViewById(R.id.rotating_stats);
			rotatingStats.setAdapter(mRotatingTeamStatsAdapter);
		}

		// Update game state and top five
		mServicesUpdateReceived.onGameStateReceived();
		mServicesUpdateReceived.onTopFiveReceived();
	}

	@Override
	public void onDestroyView() {
		View view = getView();
		if (view != null) {
			CollapsibleList timeLineList = (CollapsibleList) view.findViewById(R.id.collapsible_time_line);
			// Clearing these drops the SizeChangedListener references to the ScrollView and
			// containers, so no scroll is requested on views that are being torn down.
			timeLineList.setOnSizeChangedListener(null);

			CollapsibleList playersList = (CollapsibleList) view.findViewById(R.id.collapsible_players);
			playersList.setOnSizeChangedListener(null);
		}
		((MatchActivity) getActivity()).removeOnServicesUpdateReceived(mServicesUpdateReceived);
		// Unregistered before nulling, because removal needs the same instance that was added in
		// onCreateView.
		mServicesUpdateReceived = null;

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Update rotating stats
		updateRotatingStats(getView());
	}

	private void updateRotatingStats(View view) {
		// Set headers
		LinearLayout statsLinearLayout = (LinearLayout) view.findViewById(R.id.stats);
		TextView statsTitleTextView = (TextView) statsLinearLayout.findViewById(R.id.title);
		statsTitleTextView.setText(getResources().getString(R.string.kPAMatchStatistics));

		GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
		// Both conditions must hold: statsAvailable accepts a detail id below 3, and the match
		// time must be 5 or more. A game state with match time 4 shows the not-available view.
		if (statsAvailable(gameState) && gameState.getMatchData().getMatchTime() >= 5) {
			view.findViewById(R.id.stats_not_available).setVisibility(View.GONE);
			view.findViewById(R.id.rotating_stats).setVisibility(View.VISIBLE);

			TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().getTeamsMatchStats(mSeason,
					mCompetition, mMatchId);
			mRotatingTeamStatsAdapter.setData(teamMatchStats);
		} else {
			view.findViewById(R.id.stats_not_available).setVisibility(View.VISIBLE);
			view.findViewById(R.id.rotating_stats).setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike updateRotatingStats, this checks only the detail id, not the match time; callers pass
	 * a non-null game state.
	 */
	private void updatePlayerStats(View view, GameState gameState) {
		if (!statsAvailable(gameState)) {
			// Stats not available
			view.findViewById(R.id.players_not_available).setVisibility(View.VISIBLE);
			view.findViewById(R.id.collapsible_players).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.players_not_available).setVisibility(View.GONE);
			view.findViewById(R.id.collapsible_players).setVisibility(View.VISIBLE);

			// Get top five data
			MatchTopFiveStats matchTopFive = SecondScreenDataModel.getInstance().getTopFive(mSeason, mCompetition,
					mMatchId);

			// Update top five adapter
			mPlayerStatsAdapter.setData(matchTopFive, gameState);
		}
	}

	private boolean statsAvailable(GameState gameState) {
		// A null game state counts as unavailable, and the short-circuit keeps getDetail from
		// being called on null. Detail ids 0, 1 and 2 pass, while 3 and above fail.
		return gameState != null && gameState.getDetail().getDetailId() < 3;
	}

	/**
	 * Swaps the timeline arrow: down while the list is collapsed, up while it is expanded.
	 */
	private class ClickedListenerTimeLine implements CollapsibleList.OnClickedListener {
		@Override
		public void onClicked(boolean collapsed) {
			View view = getView();
			if (view != null) {
				if (collapsed) {
					((ImageView) view.findViewById(R.id.arrow_time_line)).setImageResource(R.drawable.arrow_down);
				} else {
					((ImageView) view.findViewById(R.id.arrow_time_line)).setImageResource(R.drawable.arrow_up);
				}
			}
		}
	}

	/**
	 * Same arrow swap as the timeline listener, applied to the players arrow.
	 */
	private class ClickedListenerPlayers implements CollapsibleList.OnClickedListener {
		@Override
		public void onClicked(boolean collapsed) {
			View view = getView();
			if (view != null) {
				if (collapsed) {
					((ImageView) view.findViewById(R.id.arrow_players)).setImageResource(R.drawable.arrow_down);
				} else {
					((ImageView) view.findViewById(R.id.arrow_players)).setImageResource(R.drawable.arrow_up);
				}
			}
		}
	}

	/**
	 * Receives MatchActivity callbacks when service responses arrive; onPregameStatsReceived does
	 * nothing on this page.
	 */
	private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived {
		@Override
		public void onPregameStatsReceived() {
		}

		@Override
		public void onGameStateReceived() {
			GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);

			// With no game state yet, the timeline and arrow keep their current state until a
			// later callback.
			if (gameState == null) {
				return;
			}

			// Set time line state
			mTimeLineAdapter.setData(gameState.getEvents());

			View view = getView();
			if (view != null) {
				// Arrow
				if (mTimeLineAdapter.getCount() <= 4) {
					view.findViewById(R.id.arrow_time_line).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.arrow_time_line).setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onTeamsMatchStatsReceived() {
			View view = getView();
			if (view != null) {
				updateRotatingStats(view);
			}
		}

		@Override
		public void onTopFiveReceived() {
			GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);

			// Player stats need the game state as well, so top-five data alone is not shown until
			// a game state is cached.
			if (gameState == null) {
				return;
			}

			View view = getView();
			if (view != null) {
				updatePlayerStats(view, gameState);

				// Arrow
				if (mPlayerStatsAdapter.getCount() == 0) {
					view.findViewById(R.id.arrow_players).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.arrow_players).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class StatsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reports the click, then jumps to page index 2, which EndedMatchPagerAdapter maps to
			// the statistics fragment. The label joins competition, match day and match id: 3, 12
			// and 4501 give "3-12-4501".
			MatchActivity activity = ((MatchActivity) getActivity());

			// Send analytics event
			Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),
					String.format("%s-Statistics", activity.getAnalyticsKey()),
					String.format("%d-%d-%d", mCompetition, mMatchDay, mMatchId));

			activity.goToPage(2);
		}
	}

	/**
	 * When its list has just been expanded, scrolls the ScrollView to the section container's top
	 * offset; collapsing leaves the scroll position alone.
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
			if (!mCollapsible.isCollapsed()) {
				mScroll.smoothScrollTo(0, mContainer.getTop());
			}
		}
	}
}

/*
 * Shows a filterable, sortable list of player index ratings for one competition and lets the user
 * pick two players to compare side by side. onCreateView reads season and competition from the
 * arguments, builds default filter arrays and wires up the list, the three mode toggles and the
 * filter buttons. The hosting activity then pushes a matchday through onIndexPlayers, which looks
 * up any compare picks again and calls showPlayers. showPlayers merges field players and
 * goalkeepers, narrows them by the team and position filters, orders them by the chosen categories
 * and hands the result to the list adapter. Filter arrays go out to a selector activity and come
 * back in onActivityResult, while the inner listener holds the two compare slots shared by the
 * adapter, the comparator child fragment and the compare toggle.
 */
package com.raltavo.secondscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.IndexPlayerListAdapter.OnPlayerToCompareSelectedListener;
import com.raltavo.secondscreen.IndexPlayerListAdapter.OnPlayerToCompareSelectedListener.PlayerSelected;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.StringUtils;
import com.raltavo.secondscreen.view.AnimatedExpandableListView;
import com.raltavo.secondscreen.view.CompareToggleButton;
import com.raltavo.secondscreen.view.MatchDaySelectorButton;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements the activity's listener so matchday changes reach onIndexPlayers. The registration
 * made in onCreateView is paired with the unregistration in onDestroyView, so calls only arrive
 * while this view exists.
 */
public class IndexPlayersFragment extends MatchDayInfoBaseFragment implements IndexPlayersActivity.IndexPlayersListener {

	/**
	 * Both stay -1 until onCreateView reads them from the arguments; the splash branch leaves them
	 * at -1.
	 */
	private int mSeason;
	private int mCompetition;
	
	/**
	 * Group index of the single expanded row, or null when none is open. It lets opening one row
	 * collapse the previous one, and lets showPlayers collapse it before new data replaces the
	 * rows.
	 */
	private Integer mPlayersListViewExpandedItem;
	private IndexPlayerListAdapter mIndexPlayerListAdapter;
	/**
	 * Owns the two compare slots. Created in onCreateView and also handed to the adapter, so the
	 * list, this fragment and the comparator all read the same arrays.
	 */
	private PlayerToCompareSelectedListener mPlayerToCompareSelectedListener;
	
	/**
	 * ALL also serves as index 0 of every filter array, the option meaning everything.
	 */
	public static final int ALL = 0;
	public static final int UNDEFINED_POSITION = 1;
	public static final int SWEEPER_POSITION = 2;
	public static final int WING_BACK_POSITION = 3;
	public static final int MIDFIELDER_POSITION = 4;
	public static final int ATTACKING_MIDFIELDER_POSITION = 5;
	public static final int FORWARD_POSITION = 6;
	
	private List<Team> mTeams;
	
	/**
	 * 0 means the aggregated totals for the whole competition. Any other value selects that
	 * matchday's lists in showPlayers and getIndexPlayerById.
	 */
	private int mMatchday;
	
	/**
	 * Each filter holds one int per selector option, 1 for chosen and 0 otherwise, with index 0
	 * meaning all options. Team filter index j maps to mTeams.get(j - 1), so this array has
	 * mTeams.size() + 1 entries.
	 */
	private int[] mTeamFilter;
	private int[] mPositionFilter;
	private int[] mPlayerCategoryFilter;
	private int[] mGoalkeeperCategoryFilter;

	/**
	 * Null filters and -1 ids mark a fragment whose view has not been built yet; the filters get
	 * real arrays only in the non-splash branch of onCreateView.
	 */
	public IndexPlayersFragment() {
		mSeason = -1;
		mCompetition = -1;
		mPlayersListViewExpandedItem = null;
		mMatchday = 0;
		mTeamFilter = null;
		mPositionFilter = null;
		mPlayerCategoryFilter = null;
		mGoalkeeperCategoryFilter = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root;
		//If Splash not done, show splash
		if (!SecondScreenDataModel.getInstance().getSplashDone()) {
			PrimaryActivity activity = (PrimaryActivity) getActivity();
			activity.launchMainActivity(SplashActivity.class);
			// In this branch nothing else is set up: filters, adapter and listener stay null and
			// only the base view is returned.
			root = super.onCreateView(inflater, container, savedInstanceState);
		}
		//Else inflate the view
		else {
			//Get data model data from arguments
			mSeason = getArguments().getInt(getString(R.string.ARG_SEASON));
			mCompetition = getArguments().getInt(getString(R.string.ARG_COMPETITION));
			
			//Initialize filters
			mTeams = SecondScreenDataModel.getInstance().getTeamsList(mCompetition);
			// mTeams must be loaded before this call, because the team filter's length is
			// mTeams.size() + 1. Example: 18 teams give an array of 19 entries with only index 0
			// set.
			mTeamFilter = getDefaultTeamFilter();
			mPositionFilter = getDefaultPositionFilter();
			mPlayerCategoryFilter = getDefaultPlayerCategoryFilter();
			mGoalkeeperCategoryFilter = getDefaultGoalkeeperCategoryFilter();
			
			root = inflater.inflate(R.layout.fragment_index_players, null);
			
			// Created before the adapter because the adapter takes it in its constructor and calls
			// it when a row's compare control is used.
			mPlayerToCompareSelectedListener = new PlayerToCompareSelectedListener();
			
			//Init the players list
			final AnimatedExpandableListView playersListView = (AnimatedExpandableListView) root.findViewById(R.id.players_list);
			mIndexPlayerListAdapter = new IndexPlayerListAdapter(getActivity(), mPlayerToCompareSelectedListener);
			playersListView.setAdapter(mIndexPlayerListAdapter);
			// Keeps at most one group expanded. Returning true consumes the click so the list's
			// own expand toggle does not also run, and the handler does the expanding and
			// collapsing itself with animation.
			playersListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {						
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					IndexPlayer player = (IndexPlayer) mIndexPlayerListAdapter.getGroup(groupPosition);
					PrimaryActivity activity = (PrimaryActivity) getActivity();
					// Tapping the open row closes it and clears the tracked index. Tapping a
					// closed row first collapses the tracked one, then records and opens the new
					// one. Example: row 2 open, tap row 5, so row 2 collapses, 5 is stored and row
					// 5 expands.
					if (playersListView.isGroupExpanded(groupPosition)) {
						// The analytics label is competition-matchday-playerId, for example
						// 3-0-123 on the aggregated view.
						Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),String.format("%s-PlayersClose", activity.getAnalyticsKey()),String.format("%d-%d-%d", getCompetition(), getMatchDay(),player.getId()));
						mPlayersListViewExpandedItem = null;
                        playersListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                    	Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(), String.format("%s-PlayersOpen", activity.getAnalyticsKey()),String.format("%d-%d-%d", getCompetition(), getMatchDay(),player.getId()));
                        if (mPlayersListViewExpandedItem != null) {
                        	playersListView.collapseGroupWithAnimation(mPlayersListViewExpandedItem);
                        }
                        mPlayersListViewExpandedItem = groupPosition;
                        playersListView.expandGroupWithAnimation(groupPosition);
                    }
					return true;
				}
			});
			
			//Initialize filter buttons
			ToggleButton playersButton = (ToggleButton) root.findViewById(R.id.players_button);
			playersButton.setOnClickListener(new PlayersToggleButtonClickListener());
			// Players mode is the starting mode. isGoalkeeperSelected reads the goalkeeper toggle,
			// so leaving that toggle unchecked here puts showPlayers in field-player mode.
			playersButton.setChecked(true);
			ToggleButton goalkeepersButton = (ToggleButton) root.findViewById(R.id.goalkeepers_button);
			goalkeepersButton.setOnClickListener(new GoalkeepersToggleButtonClickListener());
			CompareToggleButton compareButton = (CompareToggleButton) root.findViewById(R.id.compare_button);
			compareButton.setOnClickListener(new CompareToggleButtonClickListener());
			
			//Initialize team filter button
			LinearLayout teamFilterButton = (LinearLayout) root.findViewById(R.id.team_filter_button);
			teamFilterButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					PrimaryActivity activity = (PrimaryActivity) getActivity();
					Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),String.format("%s-Team",activity.getAnalyticsKey()));
					// The second argument picks which selector page opens: 0 for teams here, 1 for
					// positions and 2 for categories in the handlers below.
					openFilterSelector(mCompetition, 0);
				}
			});
			
			//Initialize position filter button
			LinearLayout positionFilterButton = (LinearLayout) root.findViewById(R.id.position_filter_button);
			positionFilterButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					//If Goalkeeper button selected, do nothing
					if (isGoalkeeperSelected()) {
						return;
					}
					PrimaryActivity activity = (PrimaryActivity) getActivity();
					Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),String.format("%s-Position",activity.getAnalyticsKey()));
					//Else open position filter selector
					openFilterSelector(mCompetition, 1);
				}
			});
			
			//Initialize category filter button
			LinearLayout categoryFilterButton = (LinearLayout) root.findViewById(R.id.category_filter_button);
			categoryFilterButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					PrimaryActivity activity = (PrimaryActivity) getActivity();
					Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),String.format("%s-Category",activity.getAnalyticsKey()));
					openFilterSelector(mCompetition, 2);
				}
			});
			
			//Initialize competition logo
			AsyncImageView competitionLogo = (AsyncImageView) root.findViewById(R.id.competition_logo);
			SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getActivity().getString(R.string.image_sufix));
			imageLoader.loadCompetition(competitionLogo, mCompetition, SecondScreenImageLoader.ImageQuality.MediumQuality);
			// Only an IndexPlayersActivity host delivers matchday changes. The registration is
			// keyed by competition and removed under the same key in onDestroyView.
			if (getActivity() instanceof IndexPlayersActivity) {
				((IndexPlayersActivity)getActivity()).registerIndexPlayersListener(mCompetition, this);
			}
		}
		 
		return root;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The comparator is a child fragment declared in the layout, so it exists only after
		// inflation. It needs the competition and season that onCreateView read from the
		// arguments, and it starts hidden until the compare toggle is pressed.
		IndexPlayersComparatorFragment compareFragment = (IndexPlayersComparatorFragment) getChildFragmentManager().findFragmentById(R.id.index_players_comparator_fragment);
		compareFragment.setCompetition(mCompetition);
		compareFragment.setSeason(mSeason);
		compareFragment.getView().setVisibility(View.GONE);
	}
	
	public int getSeason() {
		return mSeason;
	}
	
	public int getCompetition() {
		return mCompetition;
	}
	
	public int getMatchDay() {
		return mMatchday;
	}
	
	/**
	 * Returns null when the view is gone, unlike getMatchDaySelectorButton, which calls getView()
	 * without a check and needs a created view.
	 */
	public View getPickerPlaceHolder() {
		View root = getView();
		if (root != null) {
			View pickerPlaceHolder = root.findViewById(R.id.matchday_picker_placeholder);
			return pickerPlaceHolder;
		}
		else {
			return null;
		}
	}
	
	public MatchDaySelectorButton getMatchDaySelectorButton() {
		// Needs a created view; getView() is dereferenced directly.
		return (MatchDaySelectorButton) getView().findViewById(R.id.match_day_selector_button);
	}
	
	@Override
	public void onDestroyView() {
		// Matches the registration in onCreateView, so the activity stops calling onIndexPlayers
		// once this view is destroyed.
		if (getActivity() instanceof IndexPlayersActivity) {
			((IndexPlayersActivity)getActivity()).unregisterIndexPlayersListener(mCompetition);
		}
		super.onDestroyView();
	}
	
	/**
	 * Entry point for a matchday change. Each matchday has its own IndexPlayer lists, so the
	 * compare picks are looked up again by id in the new lists. A pick that is missing there keeps
	 * its slot but is marked unavailable. Example: a player picked on matchday 3 who has no entry
	 * for matchday 4 stays in slot 0 with availability false, and the comparator is told so.
	 */
	@Override
	public void onIndexPlayers(int matchday) {
		mMatchday = matchday;
		//check if any player was selected
		if (mPlayerToCompareSelectedListener != null) {
			// Both arrays are the listener's own objects, so the availability writes below change
			// its state directly; the setter afterwards stores the same array back.
			boolean[] playersAvailableInMatchDay = mPlayerToCompareSelectedListener.getPlayersToCompareAvailableInMatchDay();
			IndexPlayer[] players = mPlayerToCompareSelectedListener.getPlayersToCompare();
			IndexPlayer playerLeft = null;
			IndexPlayer playerRight = null;
			//first player is selected
			if (players[0] != null) {
				// getIndexPlayerById searches the lists of mMatchday, so this lookup must come
				// after mMatchday is assigned above.
				playerLeft = getIndexPlayerById(players[0].getId().intValue(), mCompetition);
				//check if the selected player is available in the matchday
				playersAvailableInMatchDay[0] = playerLeft != null;
			}
			//second player is selected
			if (players[1] != null) {
				playerRight = getIndexPlayerById(players[1].getId().intValue(), mCompetition);
				//check if the selected player is available in the matchday
				playersAvailableInMatchDay[1] = playerRight != null;
			}
			
			mPlayerToCompareSelectedListener.setPlayersToCompareAvailableInMatchDay(playersAvailableInMatchDay);
			//selected players are available, show checkbox
			if (playerLeft != null && playersAvailableInMatchDay[0]) {
				mPlayerToCompareSelectedListener.onPlayerSelected(playerLeft, PlayerSelected.First, true);
				mIndexPlayerListAdapter.setPlayerSelected(playerLeft, PlayerSelected.First);
			}
			
			if (playerRight != null && playersAvailableInMatchDay[1]) {
				mPlayerToCompareSelectedListener.onPlayerSelected(playerRight, PlayerSelected.Second, true);
				mIndexPlayerListAdapter.setPlayerSelected(playerRight, PlayerSelected.Second);
			}
			
			//initialize the index compare fragment
			IndexPlayersComparatorFragment compareFragment = (IndexPlayersComparatorFragment) getChildFragmentManager().findFragmentById(R.id.index_players_comparator_fragment);
			// Pushes the refreshed slots and flags so the comparator reflects the new matchday
			// even while it is on screen.
			compareFragment.setPlayersToCompare(playersAvailableInMatchDay, mPlayerToCompareSelectedListener.getPlayersToCompare());
		}
		
		//show players for this matchday
		showPlayers();
	}
	
	/**
	 * Rebuilds the list for the current matchday and filters, then shows one of four states: the
	 * list, the no-filtered-data message, index not yet available, or data error. It needs the
	 * filter arrays and, for team filtering, mTeams in the same order used to build the team
	 * filter.
	 */
	@SuppressLint("NewApi")
	public void showPlayers() {
		//If there is any expanded IndexPlayer in the list, collapse it
		if (mPlayersListViewExpandedItem != null) {
			View root = getView();
			if (root != null) {
				AnimatedExpandableListView playersListView = (AnimatedExpandableListView) root.findViewById(R.id.players_list);
				// Collapsed before setData below, because the tracked group index refers to the
				// old row order.
				playersListView.collapseGroupWithAnimation(mPlayersListViewExpandedItem);
			}
		}

		//Get all players and goalkeepers for this match day
		List<IndexPlayer> indexPlayers = new ArrayList<IndexPlayer>();
		//Aggregated
		if (mMatchday == 0) {
			// Field players come first and goalkeepers after. A null list is skipped, so missing
			// data counts as empty.
			List<IndexPlayer> players = SecondScreenDataModel.getInstance().getIndexPlayersAggregated(mCompetition);
			if (players != null) {
				indexPlayers.addAll(players);
			}
			players = SecondScreenDataModel.getInstance().getIndexGoalkeepersAggregated(mCompetition);
			if (players != null) {
				indexPlayers.addAll(players);
			}
		}
		//MatchDay
		else {
			List<IndexPlayer> players = SecondScreenDataModel.getInstance().getIndexPlayersByMatchDay(mCompetition, mMatchday);
			if (players != null) {
				indexPlayers.addAll(players);
			}
			players = SecondScreenDataModel.getInstance().getIndexGoalkeepersByMatchDay(mCompetition, mMatchday);
			if (players != null) {
				indexPlayers.addAll(players);
			}
		}

		//Get the match day 
		SparseArray<Game> matchDay = SecondScreenDataModel.getInstance().getMatchDay(mSeason, mCompetition, mMatchday);
		
		
		// Every view change needs the view. Without it the data lookups above still run, but
		// nothing is shown.
		if (getView() != null) {
			// Non-empty data goes through the filters. Empty data shows index not available when
			// the first game in the matchday's SparseArray, the one with the lowest key, is dated
			// after now; otherwise it shows the data error.
			if (indexPlayers.size() > 0) {
				//IndexNotAvailable to GONE
				getView().findViewById(R.id.index_not_available).setVisibility(View.GONE);
				//DataError to GONE
				getView().findViewById(R.id.data_error).setVisibility(View.GONE);
				//Apply the selected team filter to the index players list

				//Aggregated team filter selected
				List<IndexPlayer> teamFilteredIndexPlayers = new ArrayList<IndexPlayer>();
				// With the all option set, the other team flags are ignored. Otherwise a player is
				// kept if any chosen team's id equals his team id, and the break stops at the
				// first match so he is added only once. Example: teams [A, B, C] and filter
				// {0,1,0,1} keep the players of A and C.
				if (mTeamFilter[ALL] == 1) {
					teamFilteredIndexPlayers.addAll(indexPlayers);
				}
				//Team filter selected
				else {
					//Filter all players
					for (int i = 0; i < indexPlayers.size(); i++) {
						//Test every team filter
						for (int j = 1; j < mTeamFilter.length; j++) {
							if (mTeamFilter[j] == 1 && mTeams.get(j-1).getTeamId() == indexPlayers.get(i).getTeamId()) {
								teamFilteredIndexPlayers.add(indexPlayers.get(i));
								break;
							}
						}
					}
				}

				//Apply the selected position filter to the index players list

				List<IndexPlayer> positionFilteredIndexPlayers = new ArrayList<IndexPlayer>();
				// Read once, so every player in the loop is judged by the same mode.
				boolean isGoalkeeperSelected = isGoalkeeperSelected();
				int position;
				boolean filter;
				for (int i = 0; i < teamFilteredIndexPlayers.size(); i++) {
					filter = false;
					// The general position is text that is trimmed and parsed; text that is not an
					// integer throws NumberFormatException. Values outside 0 to 6 match no case,
					// so filter stays false and the player is dropped.
					position = Integer.parseInt(teamFilteredIndexPlayers.get(i).getGeneralPosition().trim());
					switch (position) {
					//Goalkeepers are shown only in goalkeeper mode
					case 1:
						// Position 1 ignores the position filter entirely and is kept only in
						// goalkeeper mode.
						filter = isGoalkeeperSelected;
						break;
					// Position 0 is checked against filter index 1, while positions 2 to 6 use the
					// filter index with the same number, which keeps index 0 free for the all
					// option. Example: position 4 with filter {0,0,0,0,1,0,0,0} is kept in field
					// mode and dropped in goalkeeper mode.
					case 0:
						filter = !isGoalkeeperSelected && (mPositionFilter[1] == 1 || mPositionFilter[ALL] == 1);
						break;
					case 2:
						filter = !isGoalkeeperSelected && (mPositionFilter[2] == 1 || mPositionFilter[ALL] == 1);
						break;
					case 3:
						filter = !isGoalkeeperSelected && (mPositionFilter[3] == 1 || mPositionFilter[ALL] == 1);
						break;
					case 4:
						filter = !isGoalkeeperSelected && (mPositionFilter[4] == 1 || mPositionFilter[ALL] == 1);
						break;
					case 5:
						filter = !isGoalkeeperSelected && (mPositionFilter[5] == 1 || mPositionFilter[ALL] == 1);
						break;
					case 6:
						filter = !isGoalkeeperSelected && (mPositionFilter[6] == 1 || mPositionFilter[ALL] == 1);
						break;
					}
					if (filter) {
						positionFilteredIndexPlayers.add(teamFilteredIndexPlayers.get(i));
					}
				}

				//If any category filter for players is selected, apply it now

				//Check if a player category is selected
				if (!isGoalkeeperSelected()) {
					//Shots selected
					if (mPlayerCategoryFilter[1] == 1) { 
						// Collections.sort is stable, so each later sort becomes the main order
						// and earlier ones remain as tie-breakers. Example: with Shots and Fitness
						// both set, players are ordered by fitness, and those with equal fitness
						// values keep their shots order. With only index 0 set, no sort runs and
						// the data model order stays.
						Collections.sort(positionFilteredIndexPlayers, new IndexPlayerCategoryShotsComparator());
					}
					//Assists selected
					if (mPlayerCategoryFilter[2] == 1) { 
						Collections.sort(positionFilteredIndexPlayers, new IndexPlayerCategoryAssistsComparator());
					}
					//Defence selected
					if (mPlayerCategoryFilter[3] == 1) { 
						Collections.sort(positionFilteredIndexPlayers, new IndexPlayerCategoryDefenceComparator());
					}
					//Construction selected
					if (mPlayerCategoryFilter[4] == 1) { 
						Collections.sort(positionFilteredIndexPlayers, new IndexPlayerCategoryConstructionComparator());
					}
					//Quality selected
					if (mPlayerCategoryFilter[5] == 1) { 
						Collections.sort(positionFilteredIndexPlayers, new IndexPlayerCategoryQualityComparator());
					}
					//Fitness selected
					if (mPlayerCategoryFilter[6] == 1) { 
						Collections.sort(positionFilteredIndexPlayers, new IndexPlayerCategoryFitnessComparator());
					}

					// The adapter gets the filter of the current mode, the player category filter
					// here and the goalkeeper one below.
					mIndexPlayerListAdapter.setData(mMatchday, positionFilteredIndexPlayers, mPlayerCategoryFilter);
				}
				//else is goalkeeper category 
				else {
					//Goalkeeper events
					if (mGoalkeeperCategoryFilter[1] == 1) { 
						// The same stable-sort rule applies to the two goalkeeper categories: if
						// both are set, team points decide the order and goalkeeper events break
						// ties.
						Collections.sort(positionFilteredIndexPlayers, new IndexCategoryGoalkeeperEventsComparator());
					}
					//Team points
					if (mGoalkeeperCategoryFilter[2] == 1) { 
						Collections.sort(positionFilteredIndexPlayers, new IndexCategoryTeamPointsComparator());
					}

					mIndexPlayerListAdapter.setData(mMatchday, positionFilteredIndexPlayers, mGoalkeeperCategoryFilter);
				}

				//Show the list or the no filtered data message
				if (positionFilteredIndexPlayers.size() > 0) {
					//Show players list
					getView().findViewById(R.id.players_list).setVisibility(View.VISIBLE);
					//Hide no filtered data
					getView().findViewById(R.id.no_filtered_data).setVisibility(View.GONE);
				}
				else {
					//Hide players list
					getView().findViewById(R.id.players_list).setVisibility(View.GONE);
					//Show no filtered data
					getView().findViewById(R.id.no_filtered_data).setVisibility(View.VISIBLE);
				}
			}
			else if (matchDay != null && matchDay.size() > 0 && matchDay.valueAt(0).getGameDate() != null && matchDay.valueAt(0).getGameDate().compareTo(new Date()) > 0) {
				//Hide players list
				getView().findViewById(R.id.players_list).setVisibility(View.GONE);
				//IndexNotAvailable to VISIBLE
				getView().findViewById(R.id.index_not_available).setVisibility(View.VISIBLE);
				//Hide no filtered data
				getView().findViewById(R.id.no_filtered_data).setVisibility(View.GONE);
				//DataError to GONE
				getView().findViewById(R.id.data_error).setVisibility(View.GONE);
			}
			else {
				//Hide players list
				getView().findViewById(R.id.players_list).setVisibility(View.GONE);
				//IndexNotAvailable to GONE
				getView().findViewById(R.id.index_not_available).setVisibility(View.GONE);
				//DataError to VISIBLE
				getView().findViewById(R.id.data_error).setVisibility(View.VISIBLE);
				//Hide no filtered data
				getView().findViewById(R.id.no_filtered_data).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Searches the players and goalkeepers of the current matchday, or the aggregated lists when
	 * mMatchday is 0. Returns null when no id matches. A missing list is treated as empty.
	 */
	private IndexPlayer getIndexPlayerById(int playerId, int competitionId) {
		// The result depends on mMatchday at call time, so the same id can resolve to different
		// objects on different matchdays.
		IndexPlayer result = null;
		ArrayList<IndexPlayer> players = new ArrayList<IndexPlayer>();
		//aggregated
		if (mMatchday == 0) {
			ArrayList<IndexPlayer> playersList = SecondScreenDataModel.getInstance().getIndexPlayersAggregated(competitionId);
			ArrayList<IndexPlayer> goalkeepersList = SecondScreenDataModel.getInstance().getIndexGoalkeepersAggregated(competitionId);
			if (playersList != null) {
				players.addAll(playersList);
			}
			if (goalkeepersList != null) {
				players.addAll(goalkeepersList);
			}
		}
		//matchday
		else {
			ArrayList<IndexPlayer> playersList = SecondScreenDataModel.getInstance().getIndexPlayersByMatchDay(competitionId, mMatchday);
			ArrayList<IndexPlayer> goalkeepersList = SecondScreenDataModel.getInstance().getIndexGoalkeepersByMatchDay(competitionId, mMatchday);
			if (playersList != null) {
				players.addAll(playersList);
			}
			if (goalkeepersList != null) {
				players.addAll(goalkeepersList);
			}
		}

		if (players != null) {
			for (IndexPlayer player : players) {
				// The first match wins, and field players are added before goalkeepers, so a field
				// player is found before a goalkeeper with the same id.
				if (player.getId() == playerId) {
					result = player;
					break;
				}
			}	
		}
		
		return result;
	}
	
	//Index filter selector
	
	public void openFilterSelector(int competition, int selectedFilter) {
		Intent intent = new Intent(getActivity(), IndexPlayersFilterSelectorActivity.class);
		
		intent.putExtra("competition", competition);
		intent.putExtra("selectedFilter", selectedFilter);
		intent.putExtra("teamNames", getTeamNames(competition));
		intent.putExtra("positionNames", getPositionNames());
		intent.putExtra("goalkeeperSelected", isGoalkeeperSelected());
		intent.putExtra("playerCategoryNames", getPlayerCategoryNames());
		intent.putExtra("goalkeeperCategoryNames", getGoalkeeperCategoryNames());
		intent.putExtra("teamFilter", mTeamFilter);
		intent.putExtra("positionFilter", mPositionFilter);
		intent.putExtra("playerCategoryFilter", mPlayerCategoryFilter);
		intent.putExtra("goalkeeperCategoryFilter", mGoalkeeperCategoryFilter);
		
		getActivity().startActivityForResult(intent, 1);
		// overridePendingTransition applies to the activity start made just before it, so it must
		// follow that call.
		getActivity().overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
	}

	/**
	 * Handles three results: the filter selector with code 1, and player picks for slot 0 or slot
	 * 1, whose codes are offsets 0 and 1 from the comparator's REQ_CODE_PICK_PLAYER_BASE. Any
	 * cancelled result not matched earlier is logged as a filter cancel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		PrimaryActivity activity = (PrimaryActivity) getActivity();
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			// The arrays are replaced wholesale by the returned ones; getIntArrayExtra yields null
			// for a missing extra.
			mTeamFilter = data.getIntArrayExtra("teamFilter");
			mPositionFilter = data.getIntArrayExtra("positionFilter");
			mPlayerCategoryFilter = data.getIntArrayExtra("playerCategoryFilter");
			mGoalkeeperCategoryFilter = data.getIntArrayExtra("goalkeeperCategoryFilter");
			// The analytics label is competition-[teams]-[positions]-[categories]. Example:
			// competition 5, all teams, positions 2 and 4, category 1 give "5-[0]-[2,4]-[1]".
			String analyticsData = String.format("%d-[%s]-[%s]-[%s]", getCompetition(), TextUtils.join(",", getTeamIdsFromFilter(mTeamFilter)), TextUtils.join(",", getPositionIdsFromFilter(mPositionFilter)), TextUtils.join(",", getPlayerCategoryIdsFromFilter(mPlayerCategoryFilter)));
			Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),String.format("%s-Filter-Accept", activity.getAnalyticsKey()),analyticsData);
			// The summaries are refreshed before the list, so both reflect the new arrays.
			updateFilterButtons();
			showPlayers();
		}
		//Player returned for the first compare slot
		else if (requestCode - IndexPlayersComparatorFragment.REQ_CODE_PICK_PLAYER_BASE == 0 && resultCode == Activity.RESULT_OK) {
			// A missing extra falls back to -1 for the id and to the current competition. The
			// lookup uses the current mMatchday, so the pick is the object for the matchday on
			// screen.
			int playerId = data.getIntExtra(getString(R.string.ARG_PLAYER_ID), -1);
			int competitionId = data.getIntExtra(getString(R.string.ARG_COMPETITION), mCompetition);
			IndexPlayer player = getIndexPlayerById(playerId, competitionId);
			if (player != null) {
				if (mPlayerToCompareSelectedListener != null) {
					// Same three steps as the matchday path: fill the slot, mark the row in the
					// adapter, push both slots to the comparator.
					mPlayerToCompareSelectedListener.onPlayerSelected(player, PlayerSelected.First, true);
					mIndexPlayerListAdapter.setPlayerSelected(player, PlayerSelected.First);
					IndexPlayersComparatorFragment compareFragment = (IndexPlayersComparatorFragment) getChildFragmentManager().findFragmentById(R.id.index_players_comparator_fragment);
					boolean [] playersAvailable = mPlayerToCompareSelectedListener.getPlayersToCompareAvailableInMatchDay();
					IndexPlayer [] playersToCompare = mPlayerToCompareSelectedListener.getPlayersToCompare();
					compareFragment.setPlayersToCompare(playersAvailable, playersToCompare);
				}
			}
		}
		//Player returned for the second compare slot
		else if (requestCode - IndexPlayersComparatorFragment.REQ_CODE_PICK_PLAYER_BASE == 1 && resultCode == Activity.RESULT_OK) {
			// Mirror of the branch above for slot 1.
			int playerId = data.getIntExtra(getString(R.string.ARG_PLAYER_ID), -1);
			int competitionId = data.getIntExtra(getString(R.string.ARG_COMPETITION), mCompetition);
			IndexPlayer player = getIndexPlayerById(playerId, competitionId);
			if (player != null) {
				if (mPlayerToCompareSelectedListener != null) {
					mPlayerToCompareSelectedListener.onPlayerSelected(player, PlayerSelected.Second, true);
					mIndexPlayerListAdapter.setPlayerSelected(player, PlayerSelected.Second);
					IndexPlayersComparatorFragment compareFragment = (IndexPlayersComparatorFragment) getChildFragmentManager().findFragmentById(R.id.index_players_comparator_fragment);
					boolean [] playersAvailable = mPlayerToCompareSelectedListener.getPlayersToCompareAvailableInMatchDay();
					IndexPlayer [] playersToCompare = mPlayerToCompareSelectedListener.getPlayersToCompare();
					compareFragment.setPlayersToCompare(playersAvailable, playersToCompare);
				}
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(),String.format("%s-Filter-Cancel", activity.getAnalyticsKey()));
		}
	}

	/**
	 * Null when there is no listener or the slot is empty; CompareToggleButtonClickListener uses
	 * this to decide whether to show the share icon.
	 */
	public String getFirstPlayerNameToCompare(){
		return ((mPlayerToCompareSelectedListener == null) || (mPlayerToCompareSelectedListener.getPlayersToCompare()[0] == null)) ? null:mPlayerToCompareSelectedListener.getPlayersToCompare()[0].getDisplayName();
	}
	
	public String getSecondPlayerNameToCompare(){
		return ((mPlayerToCompareSelectedListener == null) || (mPlayerToCompareSelectedListener.getPlayersToCompare()[1] == null)) ? null:mPlayerToCompareSelectedListener.getPlayersToCompare()[1].getDisplayName();
	}
	
	//Teams filter
	
	//Aggregated option is 0
	private int[] getDefaultTeamFilter() {
		// Example: 3 teams give {1,0,0,0}, meaning all teams.
		int[] teamFilter = new int[mTeams.size() + 1];
		Arrays.fill(teamFilter, 0);
		//First option => all teams are selected to filter
		teamFilter[ALL] = 1;
		
		return teamFilter;
	}
	
	/**
	 * Index 0 is the all-teams label, followed by the team short names in mTeams order, so label i
	 * lines up with team filter index i. Returns null when mTeams is null.
	 */
	private String[] getTeamNames(int competition){
		String[] names = null;
		
		if (mTeams != null) {
			names = new String[mTeams.size()+1];
			names[0] = getActivity().getString(R.string.kIndiceAllTeams);
			for (int i = 1; i < mTeams.size()+1; i++) {
				names[i] = mTeams.get(i-1).getShortName();
			}
		}
		
		return names;
	}
	
	/**
	 * Returns [0] as soon as the all flag is set, otherwise the team id for each set flag via
	 * index i - 1. Example: teams with ids 10, 20 and 30 and filter {0,0,1,1} give [20, 30].
	 * Returns null when mTeams is null.
	 */
	private List<Integer> getTeamIdsFromFilter(int[] filter) {
		if (mTeams != null) {
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < filter.length; i++) {
				if (i==0 && filter[i] == 1) {
					ids.add(0); 
					return ids;
				}
				if (filter[i] == 1) {
					int teamId = mTeams.get(i-1).getTeamId();
					ids.add(teamId);
				}
			}
			return ids;
		}
		
		return null;
	}
	
	//Positions filter
	
	//Aggregated option is 0
	private int[] getDefaultPositionFilter() {
		// Eight entries with index 0 as all; showPlayers reads indexes 0 to 6.
		int[] positionFilter = new int[8];
		Arrays.fill(positionFilter, 0);
		//First option => all positions are selected to filter
		positionFilter[ALL] = 1;
		
		return positionFilter;
	}
	
	private String[] getPositionNames(){
		String []positionNames = new String[]{getActivity().getString(R.string.kIndiceAllPositions),getActivity().getString(R.string.kIndicePosition1),getActivity().getString(R.string.kIndicePosition3),getActivity().getString(R.string.kIndicePosition4),getActivity().getString(R.string.kIndicePosition5),getActivity().getString(R.string.kIndicePosition6),getActivity().getString(R.string.kIndicePosition7)};
		
		return positionNames;
	}
	
	/**
	 * Example: {0,1,0,0,0,0,1,0} gives [1, 6]. Index 7 is never reported.
	 */
	private List<Integer> getPositionIdsFromFilter(int[] filter) {
		List<Integer> ids = new ArrayList<Integer>();
		if (filter[0] == 1) { 
			ids.add(0); 
		}
		else {
			if (filter[1] == 1) {
				ids.add(1);
			}
			if (filter[2] == 1) {
				ids.add(2);
			}
			if (filter[3] == 1) {
				ids.add(3);
			}
			if (filter[4] == 1) {
				ids.add(4);
			}
			if (filter[5] == 1) {
				ids.add(5);
			}
			if (filter[6] == 1) {
				ids.add(6);
			}
		}
		return ids;
	}
	
	//Player categories filter
	
	//Aggregated option is 0
	private int[] getDefaultPlayerCategoryFilter() {
		// Seven entries; indexes 1 to 6 each trigger a sort in showPlayers, so the default with
		// only index 0 set leaves the order unsorted.
		int[] playerCategoryFilter = new int[7];
		Arrays.fill(playerCategoryFilter, 0);
		//First option => all categories are selected to filter
		playerCategoryFilter[ALL] = 1;
		
		return playerCategoryFilter;
	}
	
	private String[] getPlayerCategoryNames(){
		String [] playerCategoryNames = new String[]{getActivity().getString(R.string.kIndiceAllCategories),getActivity().getString(R.string.kIndiceStatShots),getActivity().getString(R.string.kIndiceStatAssists),getActivity().getString(R.string.kIndiceStatDefence), getActivity().getString(R.string.kIndiceStatConstruction), getActivity().getString(R.string.kIndiceStatQuality), getActivity().getString(R.string.kIndiceStatFitness)};
		
		return playerCategoryNames;
	}
	
	/**
	 * Unlike the position version, this reports every set index, including 0. Example: the default
	 * filter gives [0].
	 */
	private List<Integer> getPlayerCategoryIdsFromFilter(int[] filter) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < filter.length; i++) {
			if (filter[i] == 1) { 
				ids.add(i);
			}
		}
		return ids;
	}
	
	//Goalkeeper categories filter
	
	//Aggregated option is 0
	private int[] getDefaultGoalkeeperCategoryFilter() {
		// Three entries: the all option plus the two goalkeeper categories at indexes 1 and 2.
		int[] goalkeeperCategoryFilter = new int[3];
		Arrays.fill(goalkeeperCategoryFilter, 0);
		//First option => all categories are selected to filter
		goalkeeperCategoryFilter[ALL] = 1;
		
		return goalkeeperCategoryFilter;
	}
	
	private String[] getGoalkeeperCategoryNames(){
		String [] goalkeeperCategoryNames = new String[]{getActivity().getString(R.string.kIndiceAllCategories),getActivity().getString(R.string.kIndiceStatGKEvents),getActivity().getString(R.string.kIndiceStatTeamPoints) };
		
		return goalkeeperCategoryNames;
	}
	
	/**
	 * Orders ascending by the compareTo of the values from getCategoryShotsPos, so lower values
	 * come first.
	 */
	private class IndexPlayerCategoryShotsComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getCategoryShotsPos().compareTo(rhs.getCategoryShotsPos());
		}

	}

	/**
	 * Same ascending order, keyed on getCategoryAssistsPos.
	 */
	private class IndexPlayerCategoryAssistsComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getCategoryAssistsPos().compareTo(rhs.getCategoryAssistsPos());
		}

	}

	/**
	 * Same ascending order, keyed on getCategoryDefencePos.
	 */
	private class IndexPlayerCategoryDefenceComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getCategoryDefencePos().compareTo(rhs.getCategoryDefencePos());
		}

	}

	/**
	 * Same ascending order, keyed on getCategoryConstructionPos.
	 */
	private class IndexPlayerCategoryConstructionComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getCategoryConstructionPos().compareTo(rhs.getCategoryConstructionPos());
		}

	}

	/**
	 * Same ascending order, keyed on getCategoryQualityPos.
	 */
	private class IndexPlayerCategoryQualityComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getCategoryQualityPos().compareTo(rhs.getCategoryQualityPos());
		}

	}

	/**
	 * Same ascending order, keyed on getCategoryFitnessPos.
	 */
	private class IndexPlayerCategoryFitnessComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getCategoryFitnessPos().compareTo(rhs.getCategoryFitnessPos());
		}

	}

	/**
	 * Same ascending order, keyed on getGkEventsPos, used only in goalkeeper mode.
	 */
	private class IndexCategoryGoalkeeperEventsComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getGkEventsPos().compareTo(rhs.getGkEventsPos());
		}

	}

	/**
	 * Same ascending order, keyed on getTeamPointsPos, used only in goalkeeper mode.
	 */
	private class IndexCategoryTeamPointsComparator implements Comparator<IndexPlayer> {

		@Override
		public int compare(IndexPlayer lhs, IndexPlayer rhs) {
			return lhs.getTeamPointsPos().compareTo(rhs.getTeamPointsPos());
		}

	}

	//Filter buttons
	
	private void updateFilterButtons() {
		int i,j;
		
		//Update team filter button
		TextView teamFilterSummary = (TextView)getView().findViewById(R.id.team_filter_summary);
		if (mTeamFilter[ALL] == 1) {
			teamFilterSummary.setText(getString(R.string.kIPhoneIndexTodos));
		}
		else {
			j=0;
			for (i=0; i<mTeamFilter.length; i++) {
				if (mTeamFilter[i] == 1) {
					// j counts set flags. On the second one, the multiple-choice text overwrites
					// the single name and the loop stops. Example: {0,1,0,1} first shows name 1,
					// then replaces it.
					if (j++>0) {
						teamFilterSummary.setText(getString(R.string.kIPhoneIndexVarios));
						break;
					}
					teamFilterSummary.setText(getTeamNames(mCompetition)[i]);
				}
			}
		}
		
		//Update position filter button
		TextView positionFilterSummary = (TextView)getView().findViewById(R.id.position_filter_summary);
		TextView goalkeeperFilterSummary = (TextView)getView().findViewById(R.id.position_filter_goalkeeper_name);
		// In goalkeeper mode the position text is left unchanged and the goalkeeper label is shown
		// instead.
		if (!isGoalkeeperSelected()) {
			goalkeeperFilterSummary.setVisibility(View.GONE);
			if (mPositionFilter[ALL] == 1) {
				positionFilterSummary.setText(getString(R.string.kIPhoneIndexTodas));
			}
			else {
				j=0;
				for (i=0; i<mPositionFilter.length; i++) {
					if (mPositionFilter[i] == 1) {
						if (j++>0) {
							positionFilterSummary.setText(getString(R.string.kIPhoneIndexVarias));
							break;
						}
						positionFilterSummary.setText(getPositionNames()[i]);
					}
				}
			}
		}
		else {
			goalkeeperFilterSummary.setVisibility(View.VISIBLE);
		}
		
		//Update category filter button (player)
		if (!isGoalkeeperSelected()) {
			TextView categoryFilterSummary = (TextView)getView().findViewById(R.id.category_filter_summary);
			if (mPlayerCategoryFilter[ALL] == 1) {
				categoryFilterSummary.setText(getString(R.string.kIPhoneIndexTodas));
			}
			else {
				j=0;
				for (i=0; i<mPlayerCategoryFilter.length; i++) {
					if (mPlayerCategoryFilter[i] == 1) {
						if (j++>0) {
							categoryFilterSummary.setText(getString(R.string.kIPhoneIndexVarias));
							break;
						}
						categoryFilterSummary.setText(getPlayerCategoryNames()[i]);
					}
				}
			}
		}
		//Update category filter button (goalkeeper)
		else {
			TextView categoryFilterSummary = (TextView)getView().findViewById(R.id.category_filter_summary);
			if (mGoalkeeperCategoryFilter[ALL] == 1) {
				categoryFilterSummary.setText(getString(R.string.kIPhoneIndexTodas));
			}
			else {
				j=0;
				for (i=0; i<mGoalkeeperCategoryFilter.length; i++) {
					if (mGoalkeeperCategoryFilter[i] == 1) {
						if (j++>0) {
							categoryFilterSummary.setText(getString(R.string.kIPhoneIndexVarias));
							break;
						}
						categoryFilterSummary.setText(getGoalkeeperCategoryNames()[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Returns false when the view is not built, so callers treat a missing view as field-player
	 * mode.
	 */
	private boolean isGoalkeeperSelected() {
		boolean isSelected = false;
		View root = getView();
		if (root != null) {
			ToggleButton toggleButton = (ToggleButton)root.findViewById(R.id.goalkeepers_button);
			isSelected = toggleButton.isChecked();
		}
		return isSelected;
	}
	
	/**
	 * Needs a created view; getView() is dereferenced directly.
	 */
	public boolean isComparatorSelected() {
		ToggleButton compareButton = (ToggleButton) getView().findViewById(R.id.compare_button);
		return compareButton.isChecked();
	}
	
	/**
	 * The three toggles behave as one exclusive group: each handler sets all three explicitly, so
	 * tapping an already checked button keeps it checked. This handler hides the comparator, shows
	 * the list and the share icon, then refreshes the summaries and the list, which now read the
	 * goalkeeper toggle as unchecked.
	 */
	private class PlayersToggleButtonClickListener implements View.OnClickListener {		
		@Override
		public void onClick(View v) {
			View root = getView();
			if (root != null) {
				//Update toggle buttons selection
				ToggleButton playersButton = (ToggleButton) root.findViewById(R.id.players_button);
				playersButton.setChecked(true);
				ToggleButton goalkeepersButton = (ToggleButton) root.findViewById(R.id.goalkeepers_button);
				goalkeepersButton.setChecked(false);
				ToggleButton compareButton = (ToggleButton) root.findViewById(R.id.compare_button);
				compareButton.setChecked(false);
				//Update index compare and index player list layouts selection
				View compareView = root.findViewById(R.id.index_players_comparator_fragment);
				compareView.setVisibility(View.GONE);
				View playersLayout = root.findViewById(R.id.index_players_list_layout);
				playersLayout.setVisibility(View.VISIBLE);
                // The share icon lives in the activity's layout, not this fragment's, so it is
                // looked up through getActivity().
                ImageView shareImageView = (ImageView) getActivity().findViewById(R.id.share);
                shareImageView.setVisibility(View.VISIBLE);
				//Update selectable filters
				updateFilterButtons();
				//Show players
				showPlayers();
			}
		}
	}
	
	/**
	 * Same as the players handler, except that the goalkeeper toggle is checked, which switches
	 * updateFilterButtons and showPlayers to the goalkeeper filters.
	 */
	private class GoalkeepersToggleButtonClickListener implements View.OnClickListener {		
		@Override
		public void onClick(View v) {
			View root = getView();
			if (root != null) {
				//Update toggle buttons selection
				ToggleButton playersButton = (ToggleButton) root.findViewById(R.id.players_button);
				playersButton.setChecked(false);
				ToggleButton goalkeepersButton = (ToggleButton) root.findViewById(R.id.goalkeepers_button);
				goalkeepersButton.setChecked(true);
				ToggleButton compareButton = (ToggleButton) root.findViewById(R.id.compare_button);
				compareButton.setChecked(false);
				//Update index compare and index player list layouts selection
				View compareView = root.findViewById(R.id.index_players_comparator_fragment);
				compareView.setVisibility(View.GONE);
				View playersLayout = root.findViewById(R.id.index_players_list_layout);
				playersLayout.setVisibility(View.VISIBLE);
                ImageView shareImageView = (ImageView) getActivity().findViewById(R.id.share);
                shareImageView.setVisibility(View.VISIBLE);
				//Update selectable filters
				updateFilterButtons();
				//Show goalkeepers
				showPlayers();
			}
		}
	}
	
	/**
	 * Switches to compare mode and pushes the current slots to the comparator. The share icon is
	 * shown only when both slots hold players with non-empty display names.
	 */
	private class CompareToggleButtonClickListener implements View.OnClickListener {		
		@Override
		public void onClick(View v) {
			View root = getView();
			if (root != null) {
				//Update toggle buttons selection
				ToggleButton playersButton = (ToggleButton) root.findViewById(R.id.players_button);
				playersButton.setChecked(false);
				ToggleButton goalkeepersButton = (ToggleButton) root.findViewById(R.id.goalkeepers_button);
				goalkeepersButton.setChecked(false);
				ToggleButton compareButton = (ToggleButton) root.findViewById(R.id.compare_button);
				compareButton.setChecked(true);
				//Update data to display in the index compare
				IndexPlayersComparatorFragment compareFragment = (IndexPlayersComparatorFragment) getChildFragmentManager().findFragmentById(R.id.index_players_comparator_fragment);
				// The cast relies on the adapter returning the listener passed to its constructor,
				// the same object as mPlayerToCompareSelectedListener.
				IndexPlayerListAdapter.OnPlayerToCompareSelectedListener listener = mIndexPlayerListAdapter.getPlayerCompareListener();
				boolean [] playersAvailable = ((PlayerToCompareSelectedListener) listener).getPlayersToCompareAvailableInMatchDay();
				IndexPlayer [] playersToCompare = ((PlayerToCompareSelectedListener) listener).getPlayersToCompare();
				compareFragment.setPlayersToCompare(playersAvailable, playersToCompare);
				//Update index compare and index player list layouts selection
				View compareView = root.findViewById(R.id.index_players_comparator_fragment);
				compareView.setVisibility(View.VISIBLE);
				View PlayersLayout = root.findViewById(R.id.index_players_list_layout);
				PlayersLayout.setVisibility(View.GONE);
				
				ImageView shareImageView = (ImageView) getActivity().findViewById(R.id.share);
				//show share icon?
				if( StringUtils.isNullOrEmpty(getFirstPlayerNameToCompare()) || StringUtils.isNullOrEmpty(getSecondPlayerNameToCompare()))
				{
			        shareImageView.setVisibility(View.GONE);	
				
				}
				else
				{
			        shareImageView.setVisibility(View.VISIBLE);	
					
				}
			}
		}
	}
	
    /**
     * Holds two compare slots, each with a player and an availability flag. Slots are indexed by
     * PlayerSelected.ordinal(), with First paired to index 0, as the other-slot lookup and the
     * reset helpers show.
     */
    private class PlayerToCompareSelectedListener implements OnPlayerToCompareSelectedListener {
    	
    	private boolean[] mPlayersToCompareAvailableInMatchDay;
    	private IndexPlayer[] mPlayersToCompare;
    	
    	public PlayerToCompareSelectedListener() {
    		mPlayersToCompareAvailableInMatchDay = new boolean[]{false, false};
    		mPlayersToCompare = new IndexPlayer[]{null, null};
    	}
    	
    	/**
    	 * Adapter callback. Finds the player in the other slot and applies the pick through the
    	 * view-based overload. If the pick was accepted and both slots now hold available players,
    	 * it runs the compare click handler directly, so the comparator opens without a tap. A
    	 * goalkeeper and field-player clash returns not accepted, so the switch waits for the
    	 * dialog.
    	 */
    	@Override
		public void onPlayerSelected(final IndexPlayer player, PlayerSelected playerSelected, boolean isSelected) {
    		View root = getView();
			if (root != null) {
	    		IndexPlayer otherPlayer;
	    		if (playerSelected == PlayerSelected.First) {
	    			otherPlayer = mPlayersToCompare[1];
	    		}
	    		else {
	    			otherPlayer = mPlayersToCompare[0];
	    		}
	    		final boolean playerAccepted = onPlayerSelected(root, player, otherPlayer, playerSelected, isSelected);
	    		boolean firstPlayerAvailable = mPlayersToCompare[0] != null && mPlayersToCompareAvailableInMatchDay[0];
	    		boolean secondPlayerAvailable = mPlayersToCompare[1] != null && mPlayersToCompareAvailableInMatchDay[1];
	    		if (playerAccepted && firstPlayerAvailable && secondPlayerAvailable) {
	    			CompareToggleButtonClickListener compareToggleButtonClickListener = new CompareToggleButtonClickListener();
	    			ToggleButton compareToggleButton = (ToggleButton) root.findViewById(R.id.compare_button);
	    			compareToggleButtonClickListener.onClick(compareToggleButton);
	    			compareToggleButton.setChecked(true);
	    		}
			}	
    	}
    	
    	/**
    	 * Returns false only when the pick clashes with the other slot's goalkeeper status and a
    	 * dialog is shown. Otherwise the slot takes the player, or is emptied when isSelected is
    	 * false, and the compare button's marker follows.
    	 */
    	public boolean onPlayerSelected(final View view, final IndexPlayer player, final IndexPlayer otherPlayer, final PlayerSelected playerSelected, final boolean isSelected) {    		
    		final CompareToggleButton compareButton = (CompareToggleButton) view.findViewById(R.id.compare_button);
    		boolean playerAccepted = true;
    		if (playerSelected == PlayerSelected.First) {
    			if (otherPlayer != null) {
    				// Picking the player already in the other slot moves him: this slot takes him
    				// and the reset clears the other slot, so one player never fills both.
    				if (otherPlayer.equals(player)) {
    					mPlayersToCompareAvailableInMatchDay[playerSelected.ordinal()] = isSelected;
    	    			mPlayersToCompare[playerSelected.ordinal()] = isSelected ? player : null;
    	    			resetFirstCompareButton(compareButton, isSelected);
    				}
    				else {
    					// A mixed goalkeeper and field-player pair needs confirmation; the slots
    					// stay unchanged until the user accepts.
    					if (player.isGoalkeeper() != otherPlayer.isGoalkeeper()) {
    						playerAccepted = false;
    						final IndexPlayer player1 = player;
    						Dialog dialog = createDialog(getActivity(), player, 
    	    						new DialogInterface.OnClickListener() {
    	    							@Override
    	    						    public void onClick(DialogInterface dialog, int id) {
    	    								// On accept, the other slot is cleared first. The
    	    								// recursive call then has a null other player and
    	    								// takes the plain assignment branch, after which the
    	    								// comparator is opened.
    	    								resetFirstCompareButton(compareButton, isSelected);
    	    								onPlayerSelected(view, player1, null, playerSelected, isSelected);								
    	    								CompareToggleButtonClickListener compareToggleButtonClickListener = new CompareToggleButtonClickListener();					
    	    								ToggleButton compareToggleButton = (ToggleButton) view.findViewById(R.id.compare_button);
    	    								compareToggleButtonClickListener.onClick(compareToggleButton);
    	    								compareToggleButton.setChecked(true);
    	    						    }
    	    						});
    						dialog.show();
    					}
    					else {
    						mPlayersToCompareAvailableInMatchDay[playerSelected.ordinal()] = isSelected;
    						mPlayersToCompare[playerSelected.ordinal()] = isSelected ? player : null;
	    					compareButton.setFirstSelected(isSelected);
    					}
    				}
    			}
    			else {
    				mPlayersToCompareAvailableInMatchDay[playerSelected.ordinal()] = isSelected;
					mPlayersToCompare[playerSelected.ordinal()] = isSelected ? player : null;
					compareButton.setFirstSelected(isSelected);
    			}
    		}
    		else if (playerSelected == PlayerSelected.Second) {
				if (otherPlayer != null) {
					if (otherPlayer.equals(player)) {
						mPlayersToCompareAvailableInMatchDay[playerSelected.ordinal()] = isSelected;
			    		mPlayersToCompare[playerSelected.ordinal()] = isSelected ? player : null;
			    		resetSecondCompareButton(compareButton, isSelected);
					}
					else {
    					// Same confirmation flow as for the first slot, with the slot roles
    					// swapped.
    					if (player.isGoalkeeper() != otherPlayer.isGoalkeeper()) {
    						playerAccepted = false;
    						final IndexPlayer player1 = player;
    						Dialog dialog = createDialog(getActivity(), player, 
    	    						new DialogInterface.OnClickListener() {
    	    							@Override
    	    						    public void onClick(DialogInterface dialog, int id) {
    	    								resetSecondCompareButton(compareButton, isSelected);
    	    								onPlayerSelected(view, player1, null, playerSelected, isSelected);								
    	    								CompareToggleButtonClickListener compareToggleButtonClickListener = new CompareToggleButtonClickListener();					
    	    								ToggleButton compareToggleButton = (ToggleButton) view.findViewById(R.id.compare_button);
    	    								compareToggleButtonClickListener.onClick(compareToggleButton);
    	    								compareToggleButton.setChecked(true);
    	    						    }
    	    						});
    						dialog.show();
    					}
    					else {
    						mPlayersToCompareAvailableInMatchDay[playerSelected.ordinal()] = isSelected;
    						mPlayersToCompare[playerSelected.ordinal()] = isSelected ? player : null;
    						compareButton.setSecondSelected(isSelected);
    					}
    				}
				}
				else {
					mPlayersToCompareAvailableInMatchDay[playerSelected.ordinal()] = isSelected;
		    		mPlayersToCompare[playerSelected.ordinal()] = isSelected ? player : null;
		    		compareButton.setSecondSelected(isSelected);
				}
    		}
    		return playerAccepted;
    	}
    	
    	/**
    	 * Sets the first marker, then empties slot 1 and clears its marker, so only this slot
    	 * remains filled.
    	 */
    	private void resetFirstCompareButton(CompareToggleButton compareButton, boolean isSelected) {
    		compareButton.setFirstSelected(isSelected);
    		compareButton.setSecondSelected(false);
    		mPlayersToCompareAvailableInMatchDay[1] = false;
    		mPlayersToCompare[1] = null;
    	}
    	
    	/**
    	 * Mirror of the first reset: keeps slot 1 and empties slot 0.
    	 */
    	private void resetSecondCompareButton(CompareToggleButton compareButton, boolean isSelected) {
    		compareButton.setSecondSelected(isSelected);
    		compareButton.setFirstSelected(false);
    		mPlayersToCompareAvailableInMatchDay[0] = false;
    		mPlayersToCompare[0] = null;
    	}
    	
    	/**
    	 * The message format is filled with the two labels in an order chosen by
    	 * player.isGoalkeeper(). The dialog cannot be dismissed without a choice, and cancelling
    	 * asks the adapter to undo the row's change.
    	 */
    	private Dialog createDialog(Context context, final IndexPlayer player, DialogInterface.OnClickListener listener) {
    		Resources res = context.getResources();
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		String fieldPlayerString = res.getString(R.string.kIndiceAlertFieldPlayer);
    		String goalkeeperString = res.getString(R.string.kIndiceAlertGoalKeeper);
    	    String text = res.getString(R.string.kIndiceAlert);
    	    text = String.format(text, new Object[]{player.isGoalkeeper() ? fieldPlayerString : goalkeeperString, player.isGoalkeeper() ? goalkeeperString : fieldPlayerString});
    	    builder.setNegativeButton(R.string.kCancel,  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					mIndexPlayerListAdapter.cancelChangePlayerPosition(player);
					dialog.cancel();
				}
			});
    	    builder.setPositiveButton(R.string.kAccept, listener);
    	    builder.setTitle(R.string.kIndiceAlertTitle);
    	    builder.setCancelable(false);
    	    builder.setMessage(text);
    	    return builder.create();
    	}
    	
    	/**
    	 * Returns the live array, not a copy; onIndexPlayers and the comparator read these slots
    	 * directly.
    	 */
    	public IndexPlayer[] getPlayersToCompare() {
    		return mPlayersToCompare;
    	}
    	
    	public boolean[] getPlayersToCompareAvailableInMatchDay() {
    		return mPlayersToCompareAvailableInMatchDay;
    	}

		/**
		 * Replaces the array reference, so later reads return the array passed in.
		 */
		public void setPlayersToCompareAvailableInMatchDay(boolean[] mPlayersToCompareAvailableInMatchDay) {
			this.mPlayersToCompareAvailableInMatchDay = mPlayersToCompareAvailableInMatchDay;
		}
    	
    	/**
    	 * Empties slot 0 and clears its flag only while the view exists; the compare button
    	 * markers are not touched.
    	 */
    	public void resetFirstPlayer(boolean isPlayerAvailableInMatchday) {
    		View root = getView();
			if (root != null) {
		    	mPlayersToCompareAvailableInMatchDay[0] = false;
	    		mPlayersToCompare[0] = null;
			}
    	}
    	
    	/**
    	 * Empties slot 1 under the same view check, also leaving the compare button markers as
    	 * they are.
    	 */
    	public void resetSecondPlayer(boolean isPlayerAvailableInMatchday) {
    		View root = getView();
			if (root != null) {
				mPlayersToCompareAvailableInMatchDay[1] = false;
	    		mPlayersToCompare[1] = null;
			}
    	}
    }
}

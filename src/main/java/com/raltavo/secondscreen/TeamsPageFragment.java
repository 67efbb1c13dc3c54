/*
 * Hosts a lineup page that switches between three child fragments (starting eleven, on the pitch,
 * substitutes) through a row of toggle buttons, while subclasses supply the layout, the tab text
 * styles and the child fragment classes. onCreateView reads the match identifiers from the
 * activity intent, checks a first button from the current game state, and registers for game-state
 * updates with a match or virtual arena activity. onViewStateRestored restyles the buttons and
 * opens the tab of whichever button is checked. changeTab creates each child fragment once, caches
 * it by tab id and reattaches it later, pushing the stored selection listener and enable flags
 * each time.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SystemUtils;

import java.util.HashMap;

/**
 * The fragment which is the container of all player page fragments; Player page
 * is the one with Starting 11, On the Pitch and Substitutes
 * 
 * 
 */
public abstract class TeamsPageFragment extends Fragment {

	/**
	 * Tab ids serve as keys of mFragmentTabs, as fragment tags in the child fragment manager, and
	 * as the argument to getFragmentClassName.
	 */
	protected static final String STARTING_11_TAB = "Starting11";
	protected static final String ON_THE_PITCH_TAB = "OnThePitch";
	protected static final String SUBSTITUTES_TAB = "Substitutes";

	/**
	 * Read from the activity intent in onCreateView, -1 when absent; season, competition and match
	 * id together key every game-state lookup, and competition, match day and match id form the
	 * analytics data string.
	 */
	protected int mMatchId;
	protected int mSeason;
	protected int mCompetition;
	protected int mMatchDay;

	/**
	 * Child fragment currently added or attached in the lineup frame; null until the first
	 * changeTab call.
	 */
	private Fragment mCurrentFragment;

	/**
	 * Cache of child fragments by tab id, so each tab is instantiated at most once per page
	 * instance and is only attached or detached on later switches.
	 */
	private HashMap<String, Fragment> mFragmentTabs = new HashMap<String, Fragment>();

	private int mMeasures;

	/**
	 * Kept here so changeTab can hand it to whichever child fragment becomes current, including
	 * fragments created after the setter was called.
	 */
	private FieldFragment.PlayerSelectionListener mSelectionListener;

	/**
	 * Both start enabled until setGoalkeepersEnabled or setPlayersEnabled is called, and changeTab
	 * re-applies them to each field fragment it makes current.
	 */
	private boolean mGoalKeepersEnabled = true;
	private boolean mPlayersEnabled = true;

	/**
	 * Default constructor of the player page that is used by the UI framework
	 * to reinstantiate the fragment once the activity is being recreated.
	 */
	public TeamsPageFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The no-info view starts hidden and is shown again only by a game-state update.
		final View view = inflater.inflate(getLayoutId(), null);
		view.findViewById(R.id.no_info).setVisibility(View.GONE);

		// The ids come from the hosting activity's intent, not from fragment arguments, so pages
		// inside the same activity read the same match.
		mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetition = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mMatchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);
		final ToggleButton starting11Button = (ToggleButton) view.findViewById(R.id.starting_11_button);
		final ToggleButton onThePitchButton = (ToggleButton) view.findViewById(R.id.on_the_pitch_button);
		final ToggleButton substitutesButton = (ToggleButton) view.findViewById(R.id.substitutes_button);

		// Hide the substitutes button if requested
		Bundle b = getArguments();
		// Without arguments the substitutes button keeps its layout visibility; with arguments
		// lacking that key it defaults to visible.
		if (b != null) {
			boolean showSubstitutesBtn = getArguments().getBoolean(getString(R.string.ARG_SHOW_SUBSTITUTES_BUTTON), true);
			substitutesButton.setVisibility(showSubstitutesBtn ? View.VISIBLE : View.GONE);
		}

		// Based on the game state we need to choose what button to select
		GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);

		// With no game state yet no button is checked here; the first game-state update then
		// checks one and opens its tab.
		if (gameState != null) {
			initToggleButtons(gameState, starting11Button, onThePitchButton, substitutesButton);
		}

		Activity activity = getActivity();

		// Display height in pixels, used below to size the lineup frame in a match activity.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		// Register for services updates and set the tab bar listeners depending on the hosting activity
		if (activity instanceof MatchActivity) {

			final MatchActivity matchActivity = (MatchActivity) activity;
			matchActivity.addOnServicesUpdateReceived(new ServicesUpdateReceived());

			FrameLayout lineupFrameLayout = (FrameLayout) view.findViewById(R.id.lineup_frame_layout);
			FrameLayout.LayoutParams lllp = (FrameLayout.LayoutParams) lineupFrameLayout.getLayoutParams();
			// The frame gets the display height minus whatever SystemUtils.dpToPixel gives for
			// 247.5 dp; if that is 742.5, a 1920 px display leaves 1177.5 and the int cast
			// truncates it to 1177.
			lllp.height = (int) (dm.heightPixels - SystemUtils.dpToPixel(247.5f, getActivity()));
			lineupFrameLayout.setLayoutParams(lllp);

			// Each button gets its own listener holding its tab id plus the activity's analytics
			// category and key; a host that is neither activity type leaves the buttons without
			// click listeners and registers no update listener.
			starting11Button.setOnClickListener(new TabBarButtonClickListener(getActivity(), STARTING_11_TAB, matchActivity.getAnalyticsCategory(), matchActivity.getAnalyticsKey()));
			onThePitchButton.setOnClickListener(new TabBarButtonClickListener(getActivity(), ON_THE_PITCH_TAB, matchActivity.getAnalyticsCategory(), matchActivity.getAnalyticsKey()));
			substitutesButton.setOnClickListener(new TabBarButtonClickListener(getActivity(), SUBSTITUTES_TAB, matchActivity.getAnalyticsCategory(), matchActivity.getAnalyticsKey()));
		} else if (activity instanceof VirtualArenaActivity) {

			// Same wiring as for the match activity, except the lineup frame keeps the height from
			// its layout.
			final VirtualArenaActivity virtualArenaActivity = (VirtualArenaActivity) activity;
			virtualArenaActivity.addOnServicesUpdateReceived(new ServicesUpdateReceived());

			starting11Button.setOnClickListener(new TabBarButtonClickListener(getActivity(), STARTING_11_TAB, virtualArenaActivity.getAnalyticsCategory(),
				virtualArenaActivity.getAnalyticsKey()));
			onThePitchButton.setOnClickListener(new TabBarButtonClickListener(getActivity(), ON_THE_PITCH_TAB, virtualArenaActivity.getAnalyticsCategory(),
				virtualArenaActivity.getAnalyticsKey()));
			substitutesButton.setOnClickListener(new TabBarButtonClickListener(getActivity(), SUBSTITUTES_TAB, virtualArenaActivity
					.getAnalyticsCategory(), virtualArenaActivity.getAnalyticsKey()));
		}

		mMeasures = 2;

		return view;
	}

	@Override
	public void onViewStateRestored(final Bundle savedInstanceState) {
		// Runs after the toggle buttons have regained their saved checked states, so all three are
		// first restyled as not checked and then only the checked one is restyled and opened with
		// changeTab.
		super.onViewStateRestored(savedInstanceState);

		final View view = getView();
		if (view != null) {
			final ToggleButton starting11Button = (ToggleButton) view.findViewById(R.id.starting_11_button);
			starting11Button.setTextAppearance(getActivity(), getTabNotCheckedStyle());
			final ToggleButton onThePitchButton = (ToggleButton) view.findViewById(R.id.on_the_pitch_button);
			onThePitchButton.setTextAppearance(getActivity(), getTabNotCheckedStyle());
			final ToggleButton substitutesButton = (ToggleButton) view.findViewById(R.id.substitutes_button);
			substitutesButton.setTextAppearance(getActivity(), getTabNotCheckedStyle());
			GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);

			if (gameState != null) {
				// Only the on-the-pitch button's visibility follows the game state here; its text
				// and checked state stay as restored.
				toggleButtonState(gameState, onThePitchButton);
			}

			// Checked in this order; if no button is checked, for example because no game state
			// existed at creation, no tab is opened.
			if (starting11Button.isChecked()) {
				starting11Button.setTextAppearance(getActivity(), getTabCheckedStyle());
				changeTab(TeamsPageFragment.STARTING_11_TAB);
			} else if (onThePitchButton.isChecked()) {
				onThePitchButton.setTextAppearance(getActivity(), getTabCheckedStyle());
				changeTab(TeamsPageFragment.ON_THE_PITCH_TAB);
			} else if (substitutesButton.isChecked()) {
				substitutesButton.setTextAppearance(getActivity(), getTabCheckedStyle());
				changeTab(TeamsPageFragment.SUBSTITUTES_TAB);
			}
		}
	}

	/**
	 * Shows the lineup frame and tab row only when a game state exists and both teams list at
	 * least 11 players; for example lineups of 11 and 10 players, or no game state at all, show
	 * the no-info view instead.
	 */
	private void noInfoVisibility(final View view) {

		GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);

		if (gameState != null) {
			TeamData homeTeam = gameState.getHome();
			TeamData awayTeam = gameState.getAway();

			if (homeTeam.getPlayerLineup().size() >= 11 && awayTeam.getPlayerLineup().size() >= 11) {

				view.findViewById(R.id.no_info).setVisibility(View.GONE);
				view.findViewById(R.id.lineup_frame_layout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.lineup_options_layout).setVisibility(View.VISIBLE);
			} else {

				view.findViewById(R.id.no_info).setVisibility(View.VISIBLE);
				view.findViewById(R.id.lineup_frame_layout).setVisibility(View.GONE);
				view.findViewById(R.id.lineup_options_layout).setVisibility(View.GONE);
			}
		} else {

			view.findViewById(R.id.no_info).setVisibility(View.VISIBLE);
			view.findViewById(R.id.lineup_frame_layout).setVisibility(View.GONE);
			view.findViewById(R.id.lineup_options_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Checks one button for the state: starting eleven before the match, with on-the-pitch hidden,
	 * otherwise on-the-pitch labelled full time or in game; the other buttons are left as they
	 * are, so callers use it only when no button is checked yet.
	 */
	private void initToggleButtons(final GameState gameState, final ToggleButton starting11Button, final ToggleButton onThePitchButton, final ToggleButton substitutesButton) {

		// On pre match and before pre lineup state show only starting 11 button
		if (isPreMatch(gameState)) {
			onThePitchButton.setVisibility(View.GONE);
			starting11Button.setTextAppearance(getActivity(), getTabCheckedStyle());
			starting11Button.setChecked(true);
		} else if (isFullTime(gameState)) {

			onThePitchButton.setVisibility(View.VISIBLE);
			// The same text for on and off keeps the label fixed when another tab unchecks this
			// button.
			onThePitchButton.setTextOff(getString(R.string.kPAFullTime));
			onThePitchButton.setTextOn(getString(R.string.kPAFullTime));
			onThePitchButton.setTextAppearance(getActivity(), getTabCheckedStyle());
			onThePitchButton.setChecked(true);

		} else {
			onThePitchButton.setVisibility(View.VISIBLE);
			onThePitchButton.setTextOff(getString(R.string.kHOIIngame));
			onThePitchButton.setTextOn(getString(R.string.kHOIIngame));
			onThePitchButton.setTextAppearance(getActivity(), getTabCheckedStyle());
			onThePitchButton.setChecked(true);
		}

	}

	/**
	 * Sets only the on-the-pitch button's visibility: hidden in the pre-match periods, visible in
	 * any other period.
	 */
	private void toggleButtonState(GameState gameState, ToggleButton onThePitchButton) {

		// On pre match and before pre lineup state show only starting 11 button
		if (isPreMatch(gameState)) {
			onThePitchButton.setVisibility(View.GONE);
		} else if (isFullTime(gameState)) {
			onThePitchButton.setVisibility(View.VISIBLE);
		} else {
			onThePitchButton.setVisibility(View.VISIBLE);
		}
	}

	private boolean isFullTime(final GameState gameState) {

		// Exact, case-sensitive comparison of the period string.
		return gameState.getMatchData().getPeriod().equals("FullTime");
	}

	private boolean isPreMatch(final GameState gameState) {
		// Any of these three period values counts as before the match.
		return (gameState.getMatchData().getPeriod().equals("PreMatch") || gameState.getMatchData().getPeriod()
				.equals("PreLineup") || gameState.getMatchData().getPeriod().equals("Pending"));
	}

	/**
	 * Enable/disable players (meaning selecting players for showing their
	 * profile page or making substitutions)
	 */
	public void setPlayersEnabled(boolean enable) {
		// Stored first so a child fragment made current later gets it from changeTab; right now
		// only a current field fragment is updated, a substitutes fragment is not.
		mPlayersEnabled = enable;

		if (mCurrentFragment != null && mCurrentFragment instanceof FieldVerticalFragment) {
			((FieldVerticalFragment) mCurrentFragment).setPlayersEnabled(enable);
		} else if (mCurrentFragment instanceof FieldHorizontalFragment) {
			((FieldHorizontalFragment) mCurrentFragment).setPlayersEnabled(enable);
		}
	}

	/**
	 * Enable/disable goalkeepers (meaning selecting goalkeepers for showing
	 * their profile page or making substitution)
	 */
	public void setGoalkeepersEnabled(boolean enable) {
		// Stored for later tabs like the players flag; only a current field fragment is updated
		// now.
		mGoalKeepersEnabled = enable;

		if (mCurrentFragment != null && mCurrentFragment instanceof FieldVerticalFragment) {
			((FieldVerticalFragment) mCurrentFragment).setGoalkeepersEnabled(enable);
		} else if (mCurrentFragment instanceof FieldHorizontalFragment) {
			((FieldHorizontalFragment) mCurrentFragment).setGoalkeepersEnabled(enable);
		}
	}

	/**
	 * Makes the tab's fragment current in the lineup frame; it commits and executes at once, so it
	 * needs the child fragment manager of a live view, and asking for the already-current tab only
	 * re-applies the listener and flags.
	 */
	private void changeTab(String tabId) {

		Fragment newFragment = mFragmentTabs.get(tabId);
		final FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();

		// First switch on this page: there is no previous fragment to detach.
		if (mCurrentFragment == null) {
			// No fragment was yet selected - this should happen if fragment is
			// first time visible

			if (newFragment == null) {
				// Fragment was not instantiated yet so we create it

				Bundle args = new Bundle();
				// Each child fragment receives the display width in pixels as an argument.
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				args.putInt(getString(R.string.ARG_TEAM_SQUAD_FIELD_WIDTH_ID), displayMetrics.widthPixels);
				// The class name comes from the subclass for this tab id; the fragment is cached
				// and added under the tab id as its tag.
				newFragment = Fragment.instantiate(getActivity(), getFragmentClassName(tabId), args);
				mFragmentTabs.put(tabId, newFragment);
				ft.add(R.id.lineup_frame_layout, newFragment, tabId);
			} else {
				// Fragment was instantiated previously so we attach it
				ft.attach(newFragment);
			}

			// Recorded here so later calls detach this fragment before attaching another.
			mCurrentFragment = newFragment;
		} else if (mCurrentFragment != newFragment) {

			// Detach previous fragment
			if (mCurrentFragment != null) {

				// Between field tabs the old fragment scrolls first and is detached half a second
				// later in its own transaction; switching to the substitutes tab, or away from a
				// vertical substitutes fragment, detaches within this transaction.
				if (!(mCurrentFragment instanceof SubstitutesVerticalFragment) && !(newFragment instanceof SubstitutesVerticalFragment) && !tabId.equals(SUBSTITUTES_TAB)) {

					if (mCurrentFragment instanceof Starting11VerticalFragment) {

						((Starting11VerticalFragment) mCurrentFragment).updateScroll();
					} else if (mCurrentFragment instanceof OnThePitchVerticalFragment) {

						((OnThePitchVerticalFragment) mCurrentFragment).updateScroll();
					}

					// Need to detach previous fragment with delay so that
					// animation of scroll is fully performed and not immedialy
					// stopped
					Handler handler = new Handler();
					// FragmentRemover skips the detach if the user has switched back to this
					// fragment within the delay, or this page has left its activity.
					handler.postDelayed(new FragmentRemover(mCurrentFragment), 500L);
				} else {
					// Detached in the same commit as the new fragment's add or attach.
					ft.detach(mCurrentFragment);
				}
			}

			// Same create-or-reattach path as on the first switch.
			if (newFragment == null) {
				// Fragment was not instantiated yet so we create it

				Bundle args = new Bundle();

				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				args.putInt(getString(R.string.ARG_TEAM_SQUAD_FIELD_WIDTH_ID), displayMetrics.widthPixels);

				newFragment = Fragment.instantiate(getActivity(), getFragmentClassName(tabId), args);
				mFragmentTabs.put(tabId, newFragment);
				ft.add(R.id.lineup_frame_layout, newFragment, tabId);
			} else {
				// Fragment was instantiated previously so we attach it
				ft.attach(newFragment);
			}

			// Updated before the delayed remover runs, so it can tell whether the user came back
			// to the previous fragment.
			mCurrentFragment = newFragment;

		}

		// Re-applied on every call so a created or reattached fragment reflects a listener or
		// flags set while another tab was current; substitutes fragments get only the listener.
		if (mCurrentFragment instanceof FieldVerticalFragment) {
			((FieldVerticalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
			((FieldVerticalFragment) mCurrentFragment).setPlayersEnabled(mPlayersEnabled);
			((FieldVerticalFragment) mCurrentFragment).setGoalkeepersEnabled(mGoalKeepersEnabled);
		} else if (mCurrentFragment instanceof FieldHorizontalFragment) {
			((FieldHorizontalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
			((FieldHorizontalFragment) mCurrentFragment).setPlayersEnabled(mPlayersEnabled);
			((FieldHorizontalFragment) mCurrentFragment).setGoalkeepersEnabled(mGoalKeepersEnabled);
		} else if (mCurrentFragment instanceof SubstitutesVerticalFragment) {
			((SubstitutesVerticalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
		} else if (mCurrentFragment instanceof SubstitutesHorizontalFragment) {
			((SubstitutesHorizontalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
		}

		ft.commit();
		// Makes the add, attach or detach take effect before this method returns instead of on a
		// later pass of the main loop.
		getChildFragmentManager().executePendingTransactions();
	}

	/**
	 * When a user selects a player this listener is notified should be guaranteed to be applied on the child fragment
	 * 
	 * @param listener
	 */
	public void setPlayerSelectionListener(FieldFragment.PlayerSelectionListener listener) {
		// Stored for fragments that become current later through changeTab, and handed at once to
		// the current child of any of the four kinds.
		mSelectionListener = listener;
		if (mCurrentFragment != null) {
			if (mCurrentFragment instanceof FieldVerticalFragment) {
				((FieldVerticalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
			} else if (mCurrentFragment instanceof FieldHorizontalFragment) {
				((FieldHorizontalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
			} else if (mCurrentFragment instanceof SubstitutesVerticalFragment) {
				((SubstitutesVerticalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
			} else if (mCurrentFragment instanceof SubstitutesHorizontalFragment) {
				((SubstitutesHorizontalFragment) mCurrentFragment).setPlayerSelectionListener(mSelectionListener);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Abstract methods that separate horizontal and vertical player square page
	// ---------------------------------------------------------------------------------------------

	/**
	 * 
	 * @return Id of the layout of the player pages
	 */
	protected abstract int getLayoutId();

	/**
	 * 
	 * @return Style of the not-checked tab
	 */
	protected abstract int getTabNotCheckedStyle();

	/**
	 * 
	 * @return Style of the checked tab
	 */
	protected abstract int getTabCheckedStyle();

	/**
	 * 
	 * @param tabId
	 *            Tab that was selected
	 * @return Name of the class that are inner fragments of this player page
	 */
	protected abstract String getFragmentClassName(String tabId);

	// ---------------------------------------------------------------------------------------------
	// Listeners
	// ---------------------------------------------------------------------------------------------

	/**
	 * Listener that analyzes the click on the tab bar items
	 * 
	 */
	private class TabBarButtonClickListener implements View.OnClickListener {

		/**
		 * Context used for text styles and analytics, the tab id passed to changeTab, and the
		 * analytics category and key taken from the hosting activity.
		 */
		private final Context mContext;
		private final String mTabName;
		private final String mCategory;
		private final String mKey;

		public TabBarButtonClickListener(Context context, String tabName, String category, String key) {
			mContext = context;
			mTabName = tabName;
			mCategory = category;
			mKey = key;
		}

		@Override
		public void onClick(View v) {
			// Does nothing once the page's view is gone.
			final View view = getView();
			if (view != null) {
				final ToggleButton starting11Button = (ToggleButton) view.findViewById(R.id.starting_11_button);
				final ToggleButton onThePitchButton = (ToggleButton) view.findViewById(R.id.on_the_pitch_button);
				final ToggleButton substitutesButton = (ToggleButton) view.findViewById(R.id.substitutes_button);

				// All three are unchecked and restyled first because a ToggleButton flips its own
				// state on click; then only the clicked one is checked, so clicking the
				// already-checked tab keeps it checked.
				starting11Button.setTextAppearance(mContext, getTabNotCheckedStyle());
				starting11Button.setChecked(false);
				onThePitchButton.setTextAppearance(mContext, getTabNotCheckedStyle());
				onThePitchButton.setChecked(false);
				substitutesButton.setTextAppearance(mContext, getTabNotCheckedStyle());
				substitutesButton.setChecked(false);

				// For example competition 5, match day 12 and match id 3001 give "5-12-3001".
				final String data = String.format("%d-%d-%d", mCompetition, mMatchDay, mMatchId);

				if (v == starting11Button) {
					// The event action is the activity key with a tab suffix; the on-the-pitch tab
					// reports with the suffix End.
					Analytics.getInstance().sendEvent(mContext, mCategory, String.format("%s-Lineup-S11", mKey), data);
					starting11Button.setTextAppearance(mContext, getTabCheckedStyle());
					starting11Button.setChecked(true);
				} else if (v == onThePitchButton) {
					Analytics.getInstance().sendEvent(mContext, mCategory, String.format("%s-Lineup-End", mKey), data);
					onThePitchButton.setTextAppearance(mContext, getTabCheckedStyle());
					onThePitchButton.setChecked(true);
				} else if (v == substitutesButton) {
					Analytics.getInstance().sendEvent(mContext, mCategory, String.format("%s-Lineup-Subs", mKey), data);
					substitutesButton.setTextAppearance(mContext, getTabCheckedStyle());
					substitutesButton.setChecked(true);
				}

				// The fragment is picked by the tab id stored at construction, not by which view
				// was clicked.
				changeTab(mTabName);
			}
		}

	}

	/**
	 * Listener that updates the lineup views when a new game state is received
	 * 
	 */
	private class ServicesUpdateReceived implements VirtualArenaActivity.OnServicesUpdateReceived, MatchActivity.OnServicesUpdateReceived {

		/**
		 * Only game-state updates matter to this page; the other callbacks do nothing.
		 */
		@Override
		public void onTopFiveReceived() {

		}

		@Override
		public void onPregameStatsReceived() {

		}

		@Override
		public void onGameStateReceived() {
			// Updates arriving after the view is destroyed are ignored.
			final View view = getView();

			if (view != null) {

				GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
				if (gameState != null) {
					TeamData homeTeam = gameState.getHome();
					TeamData awayTeam = gameState.getAway();

					// Lineup and tabs appear only when both teams list at least 11 players; for
					// example 11 home and 9 away players show the no-info view.
					if (homeTeam.getPlayerLineup().size() >= 11 && awayTeam.getPlayerLineup().size() >= 11) {

						view.findViewById(R.id.no_info).setVisibility(View.GONE);
						view.findViewById(R.id.lineup_frame_layout).setVisibility(View.VISIBLE);
						view.findViewById(R.id.lineup_options_layout).setVisibility(View.VISIBLE);
					} else {

						view.findViewById(R.id.no_info).setVisibility(View.VISIBLE);
						view.findViewById(R.id.lineup_frame_layout).setVisibility(View.GONE);
						view.findViewById(R.id.lineup_options_layout).setVisibility(View.GONE);
					}

					final ToggleButton starting11Button = (ToggleButton) view.findViewById(R.id.starting_11_button);
					final ToggleButton onThePitchButton = (ToggleButton) view.findViewById(R.id.on_the_pitch_button);
					final ToggleButton substitutesButton = (ToggleButton) view.findViewById(R.id.substitutes_button);

					// When nothing is checked yet, the tab for this state is chosen; the tab
					// change is posted to the view's queue so it runs after this callback returns.
					if (!starting11Button.isChecked() && !onThePitchButton.isChecked() && !substitutesButton.isChecked()) {
						// Initialize toggle buttons if no one is checked
						initToggleButtons(gameState, starting11Button, onThePitchButton, substitutesButton);

						view.post(new Runnable() {
							@Override
							public void run() {
								if (starting11Button.isChecked()) {
									changeTab(STARTING_11_TAB);
								} else if (onThePitchButton.isChecked()) {
									changeTab(ON_THE_PITCH_TAB);
								} else {
									changeTab(SUBSTITUTES_TAB);
								}
							}
						});
					}

					// On prelineup state show only starting 11 button
					if (gameState.getMatchData().isPreLineup()) {
						onThePitchButton.setVisibility(View.GONE);
					} else {
						onThePitchButton.setVisibility(View.VISIBLE);
					}
				} else {

					// Without a game state only the no-info view is shown.
					view.findViewById(R.id.no_info).setVisibility(View.VISIBLE);
					view.findViewById(R.id.lineup_frame_layout).setVisibility(View.GONE);
					view.findViewById(R.id.lineup_options_layout).setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onTeamsMatchStatsReceived() {
		}
	}

	/**
	 * Runs from the handler in changeTab to detach the previous child fragment once its scroll has
	 * had time to play.
	 */
	private class FragmentRemover implements Runnable {

		private Fragment mLastFragment;

		public FragmentRemover(Fragment lastFragment) {
			mLastFragment = lastFragment;
		}

		@Override
		public void run() {
			// If the user returned to this fragment before the delay ran out, it is the visible
			// tab and must stay attached. A page already gone from its activity detaches nothing,
			// and one whose state was saved meanwhile still detaches the hidden tab.
			if (mLastFragment != mCurrentFragment && getActivity() != null) {
				final FragmentManager fm = getChildFragmentManager();
				final FragmentTransaction ft = fm.beginTransaction();
				ft.detach(mLastFragment);
				// Allows the detach even when the page's state was saved during the delay.
				ft.commitAllowingStateLoss();
				fm.executePendingTransactions();
			}
		}

	}

}

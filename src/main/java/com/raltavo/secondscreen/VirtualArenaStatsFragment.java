/*
 * Shows the match statistics screen, with team, field-player and goalkeeper tabs picked by three
 * toggle buttons and hosted as child fragments. In onCreateView the home and away lineups fill two
 * comparison slots for field players and two for goalkeepers, and stats are requested for all
 * four. Once four responses have been counted, the team tab opens. While the fragment is resumed,
 * both field players' stats are re-requested every minute and registered listeners are told when a
 * response succeeds. Picker taps, setSelectionData and the share button all read and write the
 * same slot arrays.
 */
package com.raltavo.secondscreen;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.VirtualArenaPlayersStatsPagerFragment.PlayerSelectionListener;
import com.raltavo.secondscreen.VirtualArenaPlayersStatsPagerFragment.PlayerStatsUpdateListener;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the PlayerProvider for the stats pages: it hands out the player or goalkeeper held in
 * a slot and tells registered listeners when a slot changes.
 */
public class VirtualArenaStatsFragment extends Fragment implements PlayerProvider {

	private final static String DEBUG_TAG = VirtualArenaStatsFragment.class.getSimpleName();

	/**
	 * Tab ids are the keys of mFragmentTabs and the input of getFragmentClassName;
	 * setSelectionData also compares them with the ARG_STATS_TYPE value it receives.
	 */
	public final static int TEAMS_STATS = 0;
	public final static int PLAYERS_STATS = 1;
	public final static int GOALKEEPERS_STATS = 2;

	/**
	 * Read from the activity intent in onCreateView, or -1 when the extra is missing; the polling
	 * requests use these copies.
	 */
	private int mSeason;
	private int mCompetitionId;
	private int mGameId;

	/**
	 * Holds at most one child fragment per tab id, created the first time changeTab needs it, then
	 * detached and re-attached instead of rebuilt.
	 */
	private HashMap<Integer, Fragment> mFragmentTabs = new HashMap<Integer, Fragment>();
	/**
	 * Stays null until the first changeTab; while null, getCurrentPageIndex returns 0 and the
	 * default-request receiver may still open the first tab.
	 */
	private Fragment mCurrentFragment;
	private ArrayList<PlayerSelectionListener> mPlayerSelectionListeners = new ArrayList<PlayerSelectionListener>();
	/**
	 * One receiver is shared by all four default requests, so its counter sees every one of their
	 * responses.
	 */
	DefaultPlayersStatsRequestReceived mRequestsReceiver = new DefaultPlayersStatsRequestReceived();
	private Handler mHandler = new Handler();
	private ArrayList<PlayerStatsUpdateListener> mPlayersStatsListeners = new ArrayList<PlayerStatsUpdateListener>();
	/**
	 * Created and added on the first picker tap, then reused by every later tap.
	 */
	private TeamsPageFragment mPlayersPickerFragment;
	private SecondScreenImageLoader mImageLoader;

	/**
	 * This data structure store the players that are currently selected for
	 * comparison
	 */
	private PickerPlayer[] mPickerPlayers = new PickerPlayer[] { null, null };
	/**
	 * Index 0 is the home default and drawn in player_picker_1, the blue circle; index 1 is the
	 * away default and drawn in player_picker_2, the orange circle.
	 */
	private PickerPlayer[] mPickerGoalkeepers = new PickerPlayer[] { null, null };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetitionId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mGameId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);

		View view = inflater.inflate(R.layout.fragment_virtual_arena_stats, null);

		mImageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));

		view.findViewById(R.id.stats_teams).setOnClickListener(new TeamStatsToggleButtonClickListener());
		view.findViewById(R.id.stats_players).setOnClickListener(new PlayersStatsToggleButtonClickListener());
		view.findViewById(R.id.stats_goalkeepers).setOnClickListener(new GoalkeepersStatsToggleButtonClickListener());

		// The portrait area stays hidden until updatePlayersPickerView puts a player into the
		// slot.
		View playerLayout = view.findViewById(R.id.player_picker_1);
		playerLayout.findViewById(R.id.index_players_comparator_player_button)
				.setOnClickListener(new PlayerClickListener(0));
		playerLayout.findViewById(R.id.index_players_comparator_player_image_layout).setVisibility(View.GONE);
		playerLayout.findViewById(R.id.index_players_comparator_circle).setBackgroundResource(R.drawable.blue_line_circle_wide);
		playerLayout = view.findViewById(R.id.player_picker_2);
		playerLayout.findViewById(R.id.index_players_comparator_player_button)
				.setOnClickListener(new PlayerClickListener(1));
		playerLayout.findViewById(R.id.index_players_comparator_player_image_layout).setVisibility(View.GONE);
		playerLayout.findViewById(R.id.index_players_comparator_circle).setBackgroundResource(R.drawable.orange_line_circle_wide);
		// A tap on the dim background around the picker closes it.
		view.findViewById(R.id.players_picker_container).setOnClickListener(new DismissPlayersPickerClickListener());
		// The host must be a VirtualArenaActivity, or this cast throws.
		GameState gameState = ((VirtualArenaActivity) getActivity()).getGameState();
		if (gameState != null) {
			TeamData home = gameState.getHome();
			TeamData away = gameState.getAway();

			// Home and away each pick their own slot from the team side, so the order of these two
			// calls does not decide which slot a team fills.
			if (home != null) {
				setDefaultPlayersForTeam(view, home);
			}

			if (away != null) {
				setDefaultPlayersForTeam(view, away);
			}

		}

		/**
		 * Virtual Arena DEE share
		 */
		view.findViewById(R.id.button_share).setOnClickListener(new ShareBtnClickListener());

		/**
		 * This should be called AFTER the mPickerPlayers initialization
		 */
		requestDefaultPlayersData();

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// getView() returns null until onCreateView has returned, so the default tab state, which
		// looks views up through getView(), is set here rather than there.
		setCheckedTeamStats();
	}

	@Override
	public void onResume() {
		// One request is sent right away and the next is queued a minute later; the runnable
		// re-queues itself, and onPause removes it, so polling runs only while the fragment is
		// resumed.
		requestPlayersStats();
		mHandler.postDelayed(mPlayerStatsRequest, 60 * 1000);
		super.onResume();
	}

	Runnable mPlayerStatsRequest = new Runnable() {

		@Override
		public void run() {
			requestPlayersStats();
			mHandler.postDelayed(this, 60 * 1000);
		}
	};

	private void requestPlayersStats() {
		Log.d(DEBUG_TAG, "requestPlayersStats");
		// Only the field-player pair is refreshed by polling. An empty slot or one whose id is -1 is skipped.
		int player1ID = mPickerPlayers[0] != null ? this.getSelectedPlayer(0).getId() : -1;

		if (player1ID != -1) {
			/**
			 * Player 1 data
			 */
			SecondScreenServerInterface.getInstance().getPlayerMatchStats(getActivity(), mSeason, mCompetitionId,
					mGameId, player1ID, new OnPlayerMatchStatsReceived());
		}

		// Each request gets its own response handler, so a poll cycle can notify the stats
		// listeners up to twice.
		int player2ID = mPickerPlayers[1] != null ? this.getSelectedPlayer(1).getId() : -1;

		if (player2ID != -1) {
			/**
			 * Player 2 data
			 */
			SecondScreenServerInterface.getInstance().getPlayerMatchStats(getActivity(), mSeason, mCompetitionId,
					mGameId, player2ID, new OnPlayerMatchStatsReceived());
		}
	}

	/**
	 * Listeners already in the list, by equals, are not added again, so each is notified only once
	 * per update.
	 */
	public void addPlayerStatsUpdateListener(PlayerStatsUpdateListener listener) {
		if (!mPlayersStatsListeners.contains(listener)) {
			mPlayersStatsListeners.add(listener);
		}
	}

	public void removePlayerStatsUpdateListener(PlayerStatsUpdateListener listener) {
		mPlayersStatsListeners.remove(listener);
	}

	/**
	 * Called for each successful polled response, on whatever thread the response handler runs on.
	 */
	private void triggerPlayersStatsUpdated() {
		for (PlayerStatsUpdateListener listener : mPlayersStatsListeners) {
			listener.onStatsUpdated();
		}
	}

	@Override
	public void onPause() {
		Log.v(VirtualArenaStatsFragment.class.getSimpleName(), "onPause()");
		mHandler.removeCallbacks(mPlayerStatsRequest);
		super.onPause();
	}

	/*****************
	 * Share methods
	 ******************/

	private class ShareBtnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The page index comes from the visible pager and is 0 when no tab is open yet. A page
			// with no case below leaves statType as an empty string.
			int currentPage = getCurrentPageIndex();
			String statType = "";
			if (getButton(R.id.stats_teams).isChecked()) {

				// Team shares need both team names from the game state; without a game state only
				// an error toast appears.
				GameState gameState = ((VirtualArenaActivity) getActivity()).getGameState();
				if (gameState != null) {
					TeamData home = gameState.getHome();
					TeamData away = gameState.getAway();

					switch (currentPage) {
					case 0:
						statType = getString(R.string.kAVDEEDefensa);
						break;
					case 1:
						statType = getString(R.string.kAVDEEConstruccion);
						break;
					case 2:
						statType = getString(R.string.kAVDEEFinalizacion);
						break;
					case 3:
						statType = getString(R.string.kAVDEEDisciplina);
						break;
					case 4:
						statType = getString(R.string.kAVDEEFisico);
						break;
					}

					ShareHelper.shareTeamStats(getActivity(), home.getName().getShortName(), away.getName().getShortName(),
							statType);

				} else {
					Toast.makeText(getActivity(), "Error while sharing", Toast.LENGTH_LONG).show();
				}
			} else if (getButton(R.id.stats_players).isChecked()) {

				// Player shares need both field slots filled, because both display names go into
				// the shared text.
				if (mPickerPlayers[0] != null && mPickerPlayers[1] != null) {
					switch (currentPage) {
					case 0:
						statType = getString(R.string.kAVDEJDefensa);
						break;
					case 1:
						statType = getString(R.string.kAVDEJConstruccion);
						break;
					case 2:
						statType = getString(R.string.kAVDEJFinalizacion);
						break;
					case 3:
						statType = getString(R.string.kAVDEJDisciplina);
						break;
					case 4:
						statType = getString(R.string.kAVDEJFisico);
						break;
					case 5:
						statType = getString(R.string.kAVDEJIntensidad);
						break;
					}

					ShareHelper.sharePlayersStats(getActivity(), mPickerPlayers[0].getPlayer().getDisplayName(),
							mPickerPlayers[1].getPlayer().getDisplayName(), statType);
				} else {
					Toast.makeText(getActivity(), "Error while sharing", Toast.LENGTH_LONG).show();
				}
			} else {
				// Any state where neither the team nor the player button is checked is taken as
				// the goalkeeper tab, and only page 0 has a label there.
				if (mPickerGoalkeepers[0] != null && mPickerGoalkeepers[1] != null) {
					switch (currentPage) {
					case 0:
						statType = getString(R.string.kAVDEJPorteria);
						break;
					}

					ShareHelper.sharePlayersStats(getActivity(), mPickerGoalkeepers[0].getPlayer().getDisplayName(),
							mPickerGoalkeepers[1].getPlayer().getDisplayName(), statType);

				} else {
					Toast.makeText(getActivity(), "Error while sharing", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/*************************
	 * Toggle button click listeners
	 **************************/
	private class TeamStatsToggleButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			showTeamsView();
		}
	}

	private class PlayersStatsToggleButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			showPlayersView();
		}
	}

	private class GoalkeepersStatsToggleButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			showGoalKeepersView();
		}
	}

	/********************
	 * End toggle buttons click listeners
	 *********************/

	private ToggleButton getButton(int id) {
		// Returns null while the fragment has no view, so callers must run only after onCreateView
		// has returned.
		View v = getView();
		ToggleButton button = null;
		if (v != null)
			button = (ToggleButton) v.findViewById(id);
		return button;
	}

	/**
	 * The three toggles act as one choice: each caller checks exactly one of them and clears the
	 * other two.
	 */
	private void setButtonsChecked(boolean teams, boolean players, boolean goalkeepers) {
		getButton(R.id.stats_teams).setChecked(teams);
		getButton(R.id.stats_players).setChecked(players);
		getButton(R.id.stats_goalkeepers).setChecked(goalkeepers);
	}

	/**
	 * The slot pickers are hidden on the team tab, so they can only be tapped on the player or
	 * goalkeeper tabs.
	 */
	private void setCheckedTeamStats() {
		getView().findViewById(R.id.player_picker_1).setVisibility(View.GONE);
		getView().findViewById(R.id.player_picker_2).setVisibility(View.GONE);
		setButtonsChecked(true, false, false);
	}

	private void setCheckedPlayersStats() {
		getView().findViewById(R.id.player_picker_1).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.player_picker_2).setVisibility(View.VISIBLE);
		setButtonsChecked(false, true, false);
	}

	private void setCheckedGoalkeepersStats() {
		getView().findViewById(R.id.player_picker_1).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.player_picker_2).setVisibility(View.VISIBLE);
		setButtonsChecked(false, false, true);
	}

	private class DefaultPlayersStatsRequestReceived implements NotifyResponseReceived {

		/**
		 * Goes up once for each real response and once for each empty slot that
		 * requestDefaultPlayersData reports on the spot.
		 */
		int mReqCount = 0;

		@Override
		public void responseReceived(boolean success, Throwable throwable, Object data) {
			mReqCount++;

			/**
			 * This is the last request received
			 */
			if (mReqCount == 4 && mCurrentFragment == null && getActivity() != null) {
				// Every response is counted, failed ones too, and four matches the four slots of
				// requestDefaultPlayersData, where an empty slot counts as a failed response.
				// Because the test is for exactly four and the counter is never reset, the first
				// tab is opened at most once for this receiver, and not at all when the user has
				// already opened a tab or the fragment is detached.
				changeTab(TEAMS_STATS, 0);
			}
		}
	}

	private class DismissPlayersPickerClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			hidePlayersPicker();
		}
	}

	/**
	 * The container stays visible while the fade-out runs and is set to GONE only when it ends, so
	 * the animation can be seen.
	 */
	private void hidePlayersPicker() {
		final View view = getView().findViewById(R.id.players_picker_container);
		animateView(view, android.R.anim.fade_out, new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Loads and starts the animation through runOnUiThread, which runs it at once when already on
	 * the UI thread and posts it otherwise. The listener is optional.
	 */
	private void animateView(final View v, final int animation, final AnimationListener listener) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Animation fadeAnim = AnimationUtils.loadAnimation(getActivity(), animation);

				if (listener != null) {
					fadeAnim.setAnimationListener(listener);
				}
				v.startAnimation(fadeAnim);
			}
		});
	}

	/**
	 * Each instance is bound to one slot, 0 or 1, and that slot receives the player chosen after
	 * this picker was tapped.
	 */
	private class PlayerClickListener implements OnClickListener {

		private int mPickerSlot;

		public PlayerClickListener(int playerIndex) {
			mPickerSlot = playerIndex;
		}

		@Override
		public void onClick(View v) {

			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// Later taps find the picker already added, so the transaction they commit makes no
			// change to the child fragments.
			if (mPlayersPickerFragment == null) {
				Bundle args = new Bundle();
				args.putBoolean((getString(R.string.ARG_SHOW_SUBSTITUTES_BUTTON)), false);
				mPlayersPickerFragment = new TeamsPageFragmentVertical();
				mPlayersPickerFragment.setArguments(args);
				ft.add(R.id.players_picker, mPlayersPickerFragment);

			}
			// The picker offers field players or goalkeepers according to the checked toggle, so a
			// choice normally lands in the array of the open tab.
			mPlayersPickerFragment.setPlayersEnabled(getButton(R.id.stats_players).isChecked());
			mPlayersPickerFragment.setGoalkeepersEnabled(getButton(R.id.stats_goalkeepers).isChecked());
			// The listener is replaced on every tap, so a selection goes only to the slot tapped
			// last. The order is: store the slot, redraw its picker, notify listeners, then fade
			// out.
			mPlayersPickerFragment.setPlayerSelectionListener(new FieldFragment.PlayerSelectionListener() {

				@Override
				public void onPlayerSelected(TeamData team, PlayerLineup player) {
					updatePickerData(team, player, mPickerSlot);
					updatePlayersPickerView(getView(), team, player, mPickerSlot);
					triggerOnPlayerSelected(mPickerSlot, player.getId());
					hidePlayersPicker();
				}
			});
			ft.commit();

			final View animatedView = getView().findViewById(R.id.players_picker_container);
			animateView(animatedView, android.R.anim.fade_in, new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Made visible when the animation starts, because the container may be GONE
					// from an earlier hide and a fade-in would not show otherwise.
					animatedView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

		}
	}

	public void setSelectionData(Bundle data) {

		/**
		 * Selects the player given in the Bundle and switches to the
		 * requested stats page.
		 */

		int pageId = data.getInt(getString(R.string.ARG_STATS_TYPE));
		// teamSide must be exactly "Home" or "Away"; any other value leaves team null before the
		// lineup lookup below.
		int playerId = data.getInt(getString(R.string.ARG_STATS_PLAYER_ID));
		String teamSide = data.getString(getString(R.string.ARG_STATS_TEAM_SIDE));

		GameState gameState = ((VirtualArenaActivity) getActivity()).getGameState();
		TeamData team = null;
		if (gameState != null) {
			if (teamSide.equals("Home")) {
				team = gameState.getHome();
			} else if (teamSide.equals("Away")) {
				team = gameState.getAway();
			}

			/**
			 * Using the information provided by the ARGS Bundle, select the
			 * corresponding data and update the player's picker.
			 */

			/**
			 * Remember, this always update the FIRST PLAYER.
			 */
			PlayerLineup player = team.getPlayerLineupSparseArray().get(playerId);

			if (player != null) {
				// The player's position picks the array, so a goalkeeper id fills goalkeeper slot
				// 0 and any other position fills field slot 0.
				updatePickerData(teamSide, player, 0);
				updatePlayersPickerView(getView(), team, player, 0);
				triggerOnPlayerSelected(0, playerId);
				// The requested tab opens on page 0 first. showPlayersView or showGoalKeepersView
				// then finds that tab already current and keeps its page. If the other slot of the
				// pair is empty, they fall back to the team tab instead.
				changeTab(pageId, 0);

				if (pageId == PLAYERS_STATS) {
					showPlayersView();
				} else if (pageId == GOALKEEPERS_STATS) {
					showGoalKeepersView();
				}
			}
		}
	}

	/**
	 * Each of the four slots either sends a request to the shared receiver or reports a failure to
	 * it on the spot. The receiver therefore counts up to four, provided each request answers
	 * once. If all four slots are empty, the count reaches four, and the first tab opens, inside
	 * this call.
	 */
	private void requestDefaultPlayersData() {
		int season = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		int competitionId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		int gameId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);

		if (mPickerPlayers[0] != null)
			SecondScreenServerInterface.getInstance().getPlayerMatchStats(getActivity(), season, competitionId, gameId,
					mPickerPlayers[0].getPlayer().getId(), mRequestsReceiver);
		else
			mRequestsReceiver.responseReceived(false, null, null);

		if (mPickerPlayers[1] != null)
			SecondScreenServerInterface.getInstance().getPlayerMatchStats(getActivity(), season, competitionId, gameId,
					mPickerPlayers[1].getPlayer().getId(), mRequestsReceiver);
		else
			mRequestsReceiver.responseReceived(false, null, null);

		if (mPickerGoalkeepers[0] != null)
			SecondScreenServerInterface.getInstance().getPlayerMatchStats(getActivity(), season, competitionId, gameId,
					mPickerGoalkeepers[0].getPlayer().getId(), mRequestsReceiver);
		else
			mRequestsReceiver.responseReceived(false, null, null);

		if (mPickerGoalkeepers[1] != null)
			SecondScreenServerInterface.getInstance().getPlayerMatchStats(getActivity(), season, competitionId, gameId,
					mPickerGoalkeepers[1].getPlayer().getId(), mRequestsReceiver);
		else
			mRequestsReceiver.responseReceived(false, null, null);
	}

	/**
	 * The first "Striker" in lineup order becomes the default field player, and the first
	 * "Goalkeeper" the default keeper; the loop stops once both are found. For the lineup
	 * [Goalkeeper, Defender, Striker], the keeper is entry 0 and the field player entry 2. With no
	 * striker, the field player stays entry 0, even when that entry is the goalkeeper.
	 */
	private void setDefaultPlayersForTeam(View view, TeamData team) {
		ArrayList<PlayerLineup> players = team.getPlayerLineup();

		if (players != null && players.size() > 0) {
			PlayerLineup defaultPlayer = players.get(0);
			PlayerLineup defaultGoalkeeper = null;

			boolean playerFound = false;
			boolean goalKFound = false;
			int len = players.size();
			for (int i = 0; i < len && (!playerFound || !goalKFound); i++) {
				PlayerLineup player = players.get(i);

				if (!playerFound && player.getPosition().equals("Striker")) {
					defaultPlayer = player;
					playerFound = true;
				} else if (!goalKFound && player.getPosition().equals("Goalkeeper")) {
					defaultGoalkeeper = player;
					goalKFound = true;
				}

			}

			// Only the side "Home" maps to slot 0; any other side string maps to slot 1.
			int channel = team.getSide().equals("Home") ? 0 : 1;

			// Slots that already hold a player keep that player.
			if (mPickerPlayers[channel] == null && defaultPlayer != null) {
				mPickerPlayers[channel] = new PickerPlayer(defaultPlayer, team.getSide());
			}

			if (mPickerGoalkeepers[channel] == null && defaultGoalkeeper != null) {
				mPickerGoalkeepers[channel] = new PickerPlayer(defaultGoalkeeper, team.getSide());
			}

			// The picker always shows the default field player, and the team tab keeps the pickers
			// hidden until a player or goalkeeper tab opens.
			updatePlayersPickerView(view, team, defaultPlayer, channel);

		}
	}

	/**
	 * Stores the side string next to the lineup entry so showPlayersView and showGoalKeepersView
	 * can find the right TeamData when redrawing a slot.
	 */
	private class PickerPlayer {
		private PlayerLineup mPlayer;
		private String mTeamSide;

		public PickerPlayer(PlayerLineup player, String side) {
			mPlayer = player;
			mTeamSide = side;
		}

		public PlayerLineup getPlayer() {
			return mPlayer;
		}

		public void setTeamSide(String teamSide) {
			mTeamSide = teamSide;
		}

		public String getTeamSide() {
			return mTeamSide;
		}

		/**
		 * Any side string other than "Home" counts as away.
		 */
		public boolean isHomePlayer() {
			return mTeamSide.equals("Home");
		}
	}

	private void updatePickerData(TeamData team, PlayerLineup player, int pickerSlot) {
		updatePickerData(team.getSide(), player, pickerSlot);
	}

	/**
	 * Only the exact position "Goalkeeper" goes to the goalkeeper array; every other position,
	 * including null-safe mismatches of case, goes to the field array.
	 */
	private void updatePickerData(String teamSide, PlayerLineup player, int pickerSlot) {

		boolean isPlayer = !player.getPosition().equals("Goalkeeper");

		PickerPlayer selecPlayer = new PickerPlayer(player, teamSide);

		if (isPlayer) {
			mPickerPlayers[pickerSlot] = selecPlayer;
		} else {
			mPickerGoalkeepers[pickerSlot] = selecPlayer;
		}
	}

	/**
	 * Index 0 draws into player_picker_1 and any other index into player_picker_2. Slot 1 with
	 * shirt 9 shows "9. " followed by the display name in the second picker.
	 */
	private void updatePlayersPickerView(View view, TeamData team, PlayerLineup player, int playerIndex) {
		View playerLayout;
		if (playerIndex == 0) {
			playerLayout = view.findViewById(R.id.player_picker_1);
		} else {
			playerLayout = view.findViewById(R.id.player_picker_2);
		}

		playerLayout.findViewById(R.id.index_players_comparator_player_image_layout).setVisibility(View.VISIBLE);
		AsyncImageView playerImage = (AsyncImageView) playerLayout
				.findViewById(R.id.index_players_comparator_player_image);

		// When no portrait can be loaded, a transparent drawable replaces whatever portrait the
		// slot showed before.
		if (!mImageLoader.loadPlayerPortrait(playerImage, team.getTeamId(), player.getPhoto())) {
			playerImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		((TextView) playerLayout.findViewById(R.id.player_name)).setText(player.getShirtNumber() + ". "
				+ player.getDisplayName());
		((TextView) playerLayout.findViewById(R.id.player_team)).setText(team.getName().getShortenedName());
	}

	/**
	 * The pager page open on the old tab is passed on, so the new tab opens at the same index.
	 */
	private void showTeamsView() {
		setCheckedTeamStats();
		changeTab(TEAMS_STATS, getCurrentPageIndex());
	}

	private void showPlayersView() {
		// Without both players (no lineup yet) there are no players' stats, so the teams stay shown.
		if (mPickerPlayers[0] == null || mPickerPlayers[1] == null) {
			showTeamsView();
			return;
		}
		setCheckedPlayersStats();
		changeTab(PLAYERS_STATS, getCurrentPageIndex());

		GameState gameState = ((VirtualArenaActivity) getActivity()).getGameState();
		if (gameState != null) {
			TeamData home = gameState.getHome();
			TeamData away = gameState.getAway();

			// Both pickers are redrawn from the field slots because they may still show the
			// goalkeepers from the other tab.
			updatePlayersPickerView(getView(), mPickerPlayers[0].isHomePlayer() ? home : away,
					mPickerPlayers[0].getPlayer(), 0);
			updatePlayersPickerView(getView(), mPickerPlayers[1].isHomePlayer() ? home : away, mPickerPlayers[1]
					.getPlayer(), 1);
		}
	}

	private void showGoalKeepersView() {
		// Works like showPlayersView but for the goalkeeper pair: both slots must be filled, or
		// the team tab stays.
		if (mPickerGoalkeepers[0] == null || mPickerGoalkeepers[1] == null) {
			showTeamsView();
			return;
		}
		setCheckedGoalkeepersStats();
		changeTab(GOALKEEPERS_STATS, getCurrentPageIndex());
		GameState gameState = ((VirtualArenaActivity) getActivity()).getGameState();
		if (gameState != null) {
			TeamData home = gameState.getHome();
			TeamData away = gameState.getAway();
			updatePlayersPickerView(getView(), mPickerGoalkeepers[0].isHomePlayer() ? home : away,
					mPickerGoalkeepers[0].getPlayer(), 0);
			updatePlayersPickerView(getView(), mPickerGoalkeepers[1].isHomePlayer() ? home : away, mPickerGoalkeepers[1]
					.getPlayer(), 1);
		}
	}

	/**
	 * Every tab fragment must be a VirtualArenaStatsPagerFragment, because this cast and the one
	 * in changeTab rely on it.
	 */
	private int getCurrentPageIndex() {
		if (mCurrentFragment == null) {
			return 0;
		}
		return ((VirtualArenaStatsPagerFragment) mCurrentFragment).getCurrentPageIndex();
	}

	/**
	 * Only one tab fragment is attached at a time. The old one is detached and kept in
	 * mFragmentTabs, and the new one is attached, or created and added the first time. For a tab
	 * that is already current, only its page index changes, though the transaction is still
	 * committed.
	 */
	private void changeTab(int tabId, int pageIndex) {

		Fragment newFragment = mFragmentTabs.get(tabId);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.stats_in, R.anim.stats_out);

		/* On first load, any fragments will be null */
		if (mCurrentFragment == null) {
			if (newFragment == null) {
				newFragment = Fragment.instantiate(getActivity(), getFragmentClassName(tabId));
				mFragmentTabs.put(tabId, newFragment);
				ft.add(R.id.virtual_arena_stats_frame_content, newFragment);
			} else {
				ft.attach(newFragment);
			}

			mCurrentFragment = newFragment;
		} else if (mCurrentFragment != newFragment) {
			if (mCurrentFragment != null) {
				ft.detach(mCurrentFragment);
			}

			if (newFragment == null) {
				newFragment = Fragment.instantiate(getActivity(), getFragmentClassName(tabId));
				mFragmentTabs.put(tabId, newFragment);
				ft.add(R.id.virtual_arena_stats_frame_content, newFragment);
			} else {
				ft.attach(newFragment);
			}

			mCurrentFragment = newFragment;
		}

		((VirtualArenaStatsPagerFragment) mCurrentFragment).setCurrentPageIndex(pageIndex);

		ft.commit();
	}

	/**
	 * Maps each tab id to the class that Fragment.instantiate builds in changeTab.
	 */
	private String getFragmentClassName(int tabId) {
		if (tabId == TEAMS_STATS) {
			return VirtualArenaTeamStatsPagerFragment.class.getName();
		} else if (tabId == PLAYERS_STATS) {
			return VirtualArenaPlayersStatsPagerFragment.class.getName();
		} else if (tabId == GOALKEEPERS_STATS) {
			return VirtualArenaGoalKeepersStatsPagerFragment.class.getName();
		}

		return "";
	}

	@Override
	public void addPlayerSelectionListener(PlayerSelectionListener listener) {
		if (!mPlayerSelectionListeners.contains(listener))
			mPlayerSelectionListeners.add(listener);
	}

	/**
	 * The slot must already hold a player, because the entry is dereferenced directly. The index
	 * is 0 or 1.
	 */
	@Override
	public PlayerLineup getSelectedPlayer(int index) {
		return mPickerPlayers[index].getPlayer();
	}

	@Override
	public PlayerLineup getSelectedGoalKeeper(int index) {
		return mPickerGoalkeepers[index].getPlayer();
	}

	/**
	 * Called only after a picker choice or setSelectionData has stored the new slot, so listeners
	 * that call getSelectedPlayer see the new player.
	 */
	private void triggerOnPlayerSelected(int index, int playerId) {
		for (PlayerSelectionListener listener : mPlayerSelectionListeners) {
			listener.onPlayerSelected(index, playerId);
		}
	}

	/**
	 * The statistics object is not read here. Success only signals listeners to reload, and a
	 * failure is only logged.
	 */
	private class OnPlayerMatchStatsReceived implements NotifyResponseReceived {

		@Override
		public void responseReceived(boolean success, Throwable error, Object statistics) {
			if (success) {
				Log.d(DEBUG_TAG, "OnPlayerMatchStatsReceived.responseReceived.success");
				triggerPlayersStatsUpdated();
			} else {
				Log.d(DEBUG_TAG, "OnPlayerMatchStatsReceived.responseReceived.error");
			}

		}

	}

}

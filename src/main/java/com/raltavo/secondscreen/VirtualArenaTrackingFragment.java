/*
 * Drives the tracking screen of the virtual arena: it shows both teams' crests and short names, a
 * TrackingDistancesView for drawing paths between players, and a stats popover. The season,
 * competition and match ids are read from the host activity's intent and key every read and write
 * in SecondScreenDataModel. Taps on a team badge or a player position and configure the popover,
 * then fade it in. Popover toggles and path creation or removal update the stored enabled-stats
 * entries, and setAvPlayerStats pushes the result to SecondScreenLib. The host must be a
 * VirtualArenaActivity, which calls back through mOnServicesUpdate to refresh the crests and
 * names.
 */
package com.raltavo.secondscreen;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.DialogUtils;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.TrackingDistancesView;
import com.raltavo.secondscreen.view.VirtualArenaTrackingStatsPopover;

import java.util.ArrayList;

public class VirtualArenaTrackingFragment extends Fragment {
	private static final String DEBUG_TAG = VirtualArenaTrackingFragment.class.getSimpleName();
	/**
	 * The three match ids are -1 when the intent lacks the extra; the same triple is passed to
	 * every SecondScreenDataModel call so stored configs stay per match.
	 */
	private int mSeasonId;
	private int mCompetitionId;
	private int mMatchId;
	private SecondScreenImageLoader mImageLoader;
	private TrackingDistancesView mTrackingDistancesView;
	private TrackingViewListener mTrackingListener;
	/**
	 * Set to true when a fade starts and cleared in onAnimationEnd; while it is true,
	 * setStatsPopupVisible drops show or hide requests instead of queuing them.
	 */
	private boolean mIsPopoverAnimating = false;

	/**
	 * Registered with the host activity in onCreateView. A game-state update refreshes the header
	 * only while the fragment has a view; team match-stats updates are ignored here.
	 */
	private VirtualArenaActivity.OnServicesUpdateReceived mOnServicesUpdate = new VirtualArenaActivity.OnServicesUpdateReceived() {

		@Override
		public void onGameStateReceived() {
			View v = getView();
			if (v != null) {
				updateData(v);
			}
		}

		@Override
		public void onTeamsMatchStatsReceived() {
		}
	};

	/**
	 * Host callback for the info button; with no listener set, InfBtnClickListener ignores the
	 * tap.
	 */
	public interface TrackingViewListener {
		public void onInfoButtonClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.fragment_virtual_arena_tracking, null);
		mImageLoader = new SecondScreenImageLoader(
				getString(R.string.image_sufix));
		mTrackingDistancesView = (TrackingDistancesView) v
				.findViewById(R.id.tracking_view_distances);
		// The ids come from the host activity's intent, so this needs the fragment to be attached;
		// a missing extra yields -1.
		Intent i = getActivity().getIntent();
		mSeasonId = i.getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetitionId = i
				.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mMatchId = i.getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		mTrackingDistancesView.setOnPlayerClickListener(new PlayerClickListener());
		mTrackingDistancesView.setOnPathClickListener(new PathSelectionListener());

		// Match ids are handed to the distances view before updateData gives it the game state.
		mTrackingDistancesView.setMatchData(mSeasonId, mCompetitionId, mMatchId);
		updateData(v);

		Button removeAllPathsBtn = (Button) v
				.findViewById(R.id.tracking_distances_delete_button);
		removeAllPathsBtn.setOnClickListener(new RemoveAllPathsClickListener());

		Button editColorBtn = (Button) v
				.findViewById(R.id.tracking_distances_edit_color_button);
		editColorBtn.setOnClickListener(new EditPathColorClickListener());

		Button removePathBtn = (Button) v
				.findViewById(R.id.tracking_distances_delete_single_line_button);
		removePathBtn.setOnClickListener(new RemovePathClickListener());

		final ToggleButton auto = (ToggleButton) v
				.findViewById(R.id.tracking_names_auto_button);
		// The toggle is checked before its listener is attached, so this initial state does not
		// call SecondScreenLib.setAutoSquadNumbersEnabled.
		auto.setChecked(true);
		auto.setOnCheckedChangeListener(new AutoChangeListener());

		ImageView infoBtn = (ImageView) v
				.findViewById(R.id.tracking_distances_info_button);
		infoBtn.setOnClickListener(new InfBtnClickListener());

		((VirtualArenaActivity) getActivity())
				.addOnServicesUpdateReceived(mOnServicesUpdate);

		final ImageView fieldBackground = (ImageView) v
				.findViewById(R.id.tracking_field_background);
		// The listener is never removed, so it runs on every layout pass and keeps the field
		// image's height tied to its current width.
		fieldBackground.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					@SuppressLint("NewApi")
					public void onGlobalLayout() {
						ViewGroup.LayoutParams lp = fieldBackground
								.getLayoutParams();
						// Integer arithmetic keeps a 1115:446 ratio, e.g. width 1000 gives 446000
						// / 1115 = 400; the division truncates any remainder.
						lp.height = (fieldBackground.getWidth() * 446) / 1115;
						fieldBackground.setLayoutParams(lp);
					}
				});

		VirtualArenaTrackingStatsPopover popover = (VirtualArenaTrackingStatsPopover) v
				.findViewById(R.id.stats_popover);
		popover.setOutsideClickListener(new HidePopoverClickListener());
		// A non-null player means the popover was opened for one player; otherwise it was opened
		// for a team, and the team flags are saved and then merged into every player of that
		// lineup.
		popover.setPopoverChangesListener(new VirtualArenaTrackingStatsPopover.IPopoverChangesListener() {
			@Override
			public void onButtonsStateChanged(PlayerLineup p, TeamData team,
					boolean bHome, boolean bShowName, boolean bShowDistance,
					boolean bShowVelocity, boolean bShowLine, boolean bShow) {
				if (p != null) {
					SecondScreenDataModel.getInstance()
							.setPlayerEnabledStats(mSeasonId, mCompetitionId,
									mMatchId, p.getId(), bShowName,
									bShowDistance, bShowVelocity, bShowLine,
									bShow);
					setAvPlayerStats(p.getSquadNumber(), bHome, bShowName,
							bShowDistance, bShowVelocity, bShowLine, bShow);
				} else if (team != null) {
					SecondScreenDataModel.getInstance()
							.setTeamEnabledStats(mSeasonId, mCompetitionId,
									mMatchId, team.getTeamId(), bShowName,
									bShowDistance, bShowVelocity, bShow);

					ArrayList<PlayerLineup> players = team.getPlayerLineup();
					if (players != null) {
						for (PlayerLineup player : players) {
							SecondScreenDataModel.EnabledStatsConfig playerStats = SecondScreenDataModel
									.getInstance().getPlayerEnabledStats(
											mSeasonId, mCompetitionId,
											mMatchId, player.getId());
							// A player without a stored config counts as all-false, so only the
							// team flags decide. Each flag is ORed, e.g. a player with distance on
							// keeps it even when the team's distance is toggled off.
							boolean bPlayerName = playerStats == null ? false
									: playerStats.mNameEnabled;
							boolean bPlayerDistance = playerStats == null ? false
									: playerStats.mdistanceEnabled;
							boolean bPlayerVelocity = playerStats == null ? false
									: playerStats.mvelocityEnabled;
							boolean bPlayerTrail = playerStats == null ? false
									: playerStats.mtraceEnabled;
							boolean bPlayerShow = playerStats == null ? false
									: playerStats.mshowEnabled;
							setAvPlayerStats(player.getSquadNumber(), bHome,
									bPlayerName || bShowName,
									bPlayerDistance || bShowDistance,
									bPlayerVelocity || bShowVelocity,
									bPlayerTrail || bShowLine, bPlayerShow
											|| bShow);
						}
					}
				}
			}
		});

		// The game state is read once here, so these badge listeners keep the home and away
		// TeamData from creation time, even after updateData runs again.
		GameState gameState = SecondScreenDataModel.getInstance()
				.getGameState(mSeasonId, mCompetitionId, mMatchId);
		v.findViewById(R.id.tracking_home_badge_container)
				.setOnClickListener(
						new TrackingTeamClickListener(gameState.getHome(), true));
		v.findViewById(R.id.tracking_away_badge_container)
				.setOnClickListener(
						new TrackingTeamClickListener(gameState.getAway(), false));

		return v;
	}

	/**
	 * Remembers which team and side a badge container belongs to and opens the team popover aimed
	 * at that container.
	 */
	private class TrackingTeamClickListener implements View.OnClickListener {
		private final TeamData mTeam;
		private final boolean mHome;
		
		public TrackingTeamClickListener(TeamData team, boolean home) {
			mTeam = team;
			mHome = home;
		}
		
		@Override
		public void onClick(View v) {
			View contentView = getView();
			if(contentView != null){
				int dstWidth = v.getWidth();
				int dstHeight = v.getHeight();
				// Targets the centre of the tapped container in its parent's coordinates, e.g.
				// x=40 and width 80 give xDst=80, with radius 40 (half the width).
				int xDst = (int) (v.getX() + dstWidth / 2);
				int yDst = (int) (v.getY() + dstHeight / 2);
				onTrackingTeamClick(mTeam, mHome, xDst, yDst,
						(int) contentView.getX(), (int) contentView.getY(),
						dstWidth / 2);
			}
		}
		
	}

	/**
	 * Every flag is ANDed with bShow, so bShow=false turns all overlays off. The side index is 0
	 * for home and 1 for away, and the name flag drives both the squad number and the squad name.
	 */
	private void setAvPlayerStats(int num, boolean bHome, boolean bShowName,
			boolean bShowDistance, boolean bShowVelocity, boolean bShowLine,
			boolean bShow) {
		boolean bShowingName = (bShow && bShowName);
		SecondScreenLib.setSquadNumberEnabled(num, bHome ? 0 : 1, bShowingName);
		SecondScreenLib.setSquadNameEnabled(num, bHome ? 0 : 1, bShowingName);
		boolean bShowingDist = (bShow && bShowDistance);
		SecondScreenLib.setPlayerDistanceEnabled(num, bHome ? 0 : 1,
				bShowingDist);
		boolean bShowingVel = (bShow && bShowVelocity);
		SecondScreenLib.setPlayerSpeedEnabled(num, bHome ? 0 : 1, bShowingVel);
		boolean bShowingTrail = (bShow && bShowLine);
		SecondScreenLib.setPlayerTrailEnabled(num, bHome ? 0 : 1,
				bShowingTrail);
	}

	/**
	 * Hiding always calls the activity's updatePlayerStats first, even when the popover is already
	 * hidden or an animation is running; the fade itself only starts when no animation is in
	 * progress and the visibility actually changes.
	 */
	public void setStatsPopupVisible(final boolean visible) {
		Log.d(DEBUG_TAG, "setStatsPopupVisible(" + visible + ")");
		if (!visible) {
			((VirtualArenaActivity) getActivity()).updatePlayerStats();
		}
		if (!mIsPopoverAnimating) {
			int currentVisibility = getView().findViewById(R.id.stats_popover)
					.getVisibility();
			// Skips the animation when showing a popover that is already VISIBLE or hiding one
			// that is already INVISIBLE or GONE.
			if (!(visible && currentVisibility == View.VISIBLE)
					&& !(!visible && (currentVisibility == View.INVISIBLE || currentVisibility == View.GONE))) {
				Log.d(DEBUG_TAG, "setStatsPopupVisible.mIsPopoverAnimating = "
						+ mIsPopoverAnimating);
				mIsPopoverAnimating = true;
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						visible ? android.R.anim.fade_in
								: android.R.anim.fade_out);
				anim.setDuration(300);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// On fade-in the view is made visible at the start so the fade can be
						// seen; on fade-out it stays visible until onAnimationEnd sets it GONE.
						if (visible) {
							getView().findViewById(R.id.stats_popover)
									.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The flag is cleared first, so the next request is accepted even if the
						// steps below fail.
						mIsPopoverAnimating = false;
						if (!visible) {
							getView().findViewById(R.id.stats_popover)
									.setVisibility(View.GONE);
						}
					}
				});
				getView().findViewById(R.id.stats_popover).startAnimation(anim);
			}
		}
	}

	/**
	 * Reads the current game state, loads both crests without animation, sets the short names and
	 * passes the state on to the distances view; the game state and both teams must be non-null.
	 */
	private void updateData(View v) {
		GameState gameState = SecondScreenDataModel.getInstance()
				.getGameState(mSeasonId, mCompetitionId, mMatchId);
		AsyncImageView aiv = (AsyncImageView) v
				.findViewById(R.id.tracking_home_badge);
		aiv.setAnimate(false);
		mImageLoader.loadTeamCrest(aiv, gameState.getHome().getTeamId(),
				SecondScreenImageLoader.ImageQuality.MediumQuality);
		TextView tv = (TextView) v.findViewById(R.id.tracking_home_name);
		tv.setText(gameState.getHome().getName().getShortenedName());

		aiv = (AsyncImageView) v.findViewById(R.id.tracking_away_badge);
		aiv.setAnimate(false);
		mImageLoader.loadTeamCrest(aiv, gameState.getAway().getTeamId(),
				SecondScreenImageLoader.ImageQuality.MediumQuality);
		tv = (TextView) v.findViewById(R.id.tracking_away_name);
		tv.setText(gameState.getAway().getName().getShortenedName());

		mTrackingDistancesView.setGameState(gameState);
	}

	/**
	 * Places the popover over the tapped badge, sized against the fragment root. The title is the
	 * team's short name in upper case; a stored team config restores the toggles, otherwise the
	 * overload without flags is used.
	 */
	private void onTrackingTeamClick(TeamData team, boolean home,
			int xDst, int yDst, int xMax, int yMax, int dstRadius) {
		Log.d(DEBUG_TAG, "onTrackingTeamClick(x,y) = (" + xDst + "," + yDst + ")");
		View v = getView();
		if (v != null) {
			VirtualArenaTrackingStatsPopover vsp = (VirtualArenaTrackingStatsPopover) v
					.findViewById(R.id.stats_popover);
			vsp.setPosition(xDst, yDst, xMax, yMax, v.getWidth(),
					v.getHeight(), dstRadius);
			String dlgName = team.getName().getShortName().toUpperCase();
			SecondScreenDataModel.EnabledStatsConfig config = SecondScreenDataModel.getInstance()
					.getTeamEnabledStats(mSeasonId, mCompetitionId, mMatchId,
							team.getTeamId());
			if (config == null) {
				vsp.setConfig(team, home, dlgName);
			} else {
				vsp.setConfig(team, home, dlgName, config.mNameEnabled,
						config.mdistanceEnabled, config.mvelocityEnabled,
						config.mshowEnabled);
			}
			setStatsPopupVisible(true);
		}
	}

	private void onTrackingPlayerClick(PlayerLineup player, int xDst,
			int yDst, int xMax, int yMax, int dstRadius, boolean home) {
		Log.d(DEBUG_TAG, "onTrackingPlayerClick(x,y) = (" + xDst + "," + yDst + ")");
		View v = getView();
		if (v != null) {
			VirtualArenaTrackingStatsPopover vsp = (VirtualArenaTrackingStatsPopover) v
					.findViewById(R.id.stats_popover);
			vsp.setPosition(xDst, yDst, xMax, yMax, v.getWidth(),
					v.getHeight(), dstRadius);
			// Builds the title as shirt number, two spaces and display name, upper-cased, e.g. 7
			// and "Name" give "7  NAME".
			String dlgName = String.format("%1$d  %2$s",
					player.getShirtNumber(), player.getDisplayName())
					.toUpperCase();
			SecondScreenDataModel.EnabledStatsConfig config = SecondScreenDataModel.getInstance()
					.getPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId,
							player.getId());
			// Unlike the team case, a player config also carries the trace (line) flag.
			if (config == null) {
				vsp.setConfig(player, home, dlgName);
			} else {
				vsp.setConfig(player, home, dlgName, config.mNameEnabled,
						config.mdistanceEnabled, config.mvelocityEnabled,
						config.mtraceEnabled, config.mshowEnabled);
			}

			setStatsPopupVisible(true);
		}
	}
	
	/**
	 * The colour-edit and single-delete buttons are enabled together, since both act on the
	 * currently selected path; the fragment must still have a view.
	 */
	public void setPathSelectedActionsEnabled(final boolean enabled) {
		View v = getView();

		v.findViewById(R.id.tracking_distances_edit_color_button).setEnabled(
				enabled);
		v.findViewById(R.id.tracking_distances_delete_single_line_button)
				.setEnabled(enabled);
	}
	
	/**
	 * Needs a live view, like setPathSelectedActionsEnabled.
	 */
	private void setRemoveAllPathsButtonEnabled(boolean enabled) {
		getView().findViewById(R.id.tracking_distances_delete_button)
				.setEnabled(enabled);
	}

	/**
	 * Forwards a player tap to the popover logic; the squad number and selected flags from the
	 * view are not used.
	 */
	private class PlayerClickListener implements
			TrackingDistancesView.OnPlayerClickListener {

		@Override
		public void onPlayerClick(PlayerLineup player, int xDst, int yDst,
				int xMax, int yMax, int dstRadius, int playerSquadNumber,
				boolean home, boolean selected) {
			onTrackingPlayerClick(player, xDst, yDst, xMax, yMax, dstRadius,
					home);
		}
	}

	/**
	 * Passes the auto toggle straight to SecondScreenLib with no stored state.
	 */
	private class AutoChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean checked) {
			SecondScreenLib.setAutoSquadNumbersEnabled(checked);
		}
	}

	/**
	 * Keeps the path buttons in step with the distances view. It also forces name and show on for
	 * both endpoints of a new path, and clears the stored entry of a player whose last path was
	 * removed.
	 */
	private class PathSelectionListener implements TrackingDistancesView.PathsListener {

		@Override
		public void onPathSelected() {
			setPathSelectedActionsEnabled(true);
		}

		@Override
		public void onNoPathSelected() {
			setPathSelectedActionsEnabled(false);
		}
		
		@Override
		public void onFirstPathCreated() {
			setRemoveAllPathsButtonEnabled(true);
		}
		
		@Override
		public void noPathsRemaining() {
			setRemoveAllPathsButtonEnabled(false);
		}
		
		@Override
		public void onPathCreated(int playerId1, int playerSquadNumber1,
				int team1, int playerId2, int playerSquadNumber2, int team2,
				int r, int g, int b, boolean existsPath) {
			// The RGB values and existsPath are passed through unchanged.
			SecondScreenLib.setPathEnabled(playerSquadNumber1, team1, playerSquadNumber2,
					team2, r, g, b, existsPath);
			SecondScreenDataModel.EnabledStatsConfig config;
			config = SecondScreenDataModel.getInstance()
					.getPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId,
							playerId1);
			// Stored distance, velocity and trace flags are kept while name and show are forced
			// on, e.g. a player with only distance enabled ends with name, distance and show set.
			if(config != null) {
				SecondScreenDataModel.getInstance()
						.setPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId, playerId1, true,
								config.mdistanceEnabled, config.mvelocityEnabled, config.mtraceEnabled,
								true);
				setAvPlayerStats(playerSquadNumber1, team1 == 0, true, config.mdistanceEnabled, config.mvelocityEnabled,
						config.mtraceEnabled, true);
			} else {
				SecondScreenDataModel.getInstance()
				.setPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId, playerId1, true,
						false, false, false, true);
				setAvPlayerStats(playerSquadNumber1, team1 == 0, true, false, false, false, true);
			}
			
			config = SecondScreenDataModel.getInstance()
					.getPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId,
							playerId2);
			if(config != null) {
				SecondScreenDataModel.getInstance()
						.setPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId, playerId2, true, config.mdistanceEnabled,
								config.mvelocityEnabled, config.mtraceEnabled, true);
				setAvPlayerStats(playerSquadNumber2, team2 == 0, true, config.mdistanceEnabled, config.mvelocityEnabled,
						config.mtraceEnabled, true);
			} else {
				SecondScreenDataModel.getInstance()
						.setPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId, playerId2, true, false,
								false, false, true);
				setAvPlayerStats(playerSquadNumber2, team2 == 0, true, false, false, false, true);
			}
		}
		
		@Override
		public void onPathRemoved(int playerId1, int playerSquadNumber1,
				int team1, boolean playerLastPath1, int playerId2, int playerSquadNumber2,
				int team2, boolean playerLastPath2) {
			// Colour components of -1 go with the false flag to switch the path off.
			SecondScreenLib.setPathEnabled(playerSquadNumber1, team1, playerSquadNumber2,
					team2, -1, -1, -1, false);
			SecondScreenDataModel.EnabledStatsConfig config;
			// When the player still has other paths, nothing changes, so their name stays shown.
			if(playerLastPath1) {
				config = SecondScreenDataModel.getInstance()
						.getPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId,
								playerId1);
				if(config != null) {
					// Only the distance, velocity and trace flags are checked. The name and show
					// flags forced on by onPathCreated don't keep the entry, so a player left with
					// just those flags has the entry removed and all overlays hidden.
					if(!config.mdistanceEnabled && !config.mvelocityEnabled && !config.mtraceEnabled) {
						SecondScreenDataModel.getInstance()
								.removePlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId, playerId1);
						setAvPlayerStats(playerSquadNumber1, team1 == 0, false, false, false, false, false);
					} 
				}				
			}
			
			if(playerLastPath2) {
				config = SecondScreenDataModel.getInstance()
						.getPlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId,
								playerId2);
				if(config != null) {
					if(!config.mdistanceEnabled && !config.mvelocityEnabled && !config.mtraceEnabled) {
						SecondScreenDataModel.getInstance()
								.removePlayerEnabledStats(mSeasonId, mCompetitionId, mMatchId, playerId2);
						setAvPlayerStats(playerSquadNumber2, team2 == 0, false, false, false, false, false);
					} 
				}				
			}
		}
	}

	/**
	 * Hides only when the popover is visible, so taps outside a hidden popover don't trigger
	 * updatePlayerStats.
	 */
	private class HidePopoverClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Log.d(DEBUG_TAG, "HidePopoverClickListener.onClick");
			if (getView() != null
					&& getView().findViewById(R.id.stats_popover)
							.getVisibility() == View.VISIBLE) {
				setStatsPopupVisible(false);
			}
		}
	}

	private class InfBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (mTrackingListener != null) {
				mTrackingListener.onInfoButtonClick();
			}
		}
	}

	private class RemoveAllPathsClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Asks for confirmation first. On confirm, it clears all tracking and disables both
			// button groups directly instead of waiting for path callbacks.
			DialogUtils.createPositiveNegativeButtonDialog(
					getActivity(),
					null,
					getString(R.string.kTrackingDeleteAllLinesMsg),
					getString(R.string.kTrackingDeleteLines),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							mTrackingDistancesView.deleteAllTracking();
							setRemoveAllPathsButtonEnabled(false);
							setPathSelectedActionsEnabled(false);
						}
					}, getString(R.string.kCancel), null).show();
		}
	}
	
	private class RemovePathClickListener implements
	View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Erases the selected path and then disables the actions that need a selection.
			mTrackingDistancesView.eraseCurrentPath();
			setPathSelectedActionsEnabled(false);
		}
	}
	
	private class EditPathColorClickListener implements
	View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The picker is shown through the child fragment manager, which ties it to this
			// fragment. The chosen colour resource id goes straight to the distances view.
			FragmentManager fm = getChildFragmentManager();
			ColorPickerFragment colorPicker = new ColorPickerFragment();
			colorPicker.setColorSelectListener(new ColorPickerFragment.ColorSelectedListener() {

				@Override
				public void colorSelected(int colorResourceId) {
					mTrackingDistancesView.onPathColorSelected(colorResourceId);
				}
			});
			colorPicker.show(fm, "fragment_edit_color");
		}
	}

	public void setTrackingViewListener(
			TrackingViewListener trackingViewListener) {
		mTrackingListener = trackingViewListener;
	}

	/**
	 * Hides the popover, which also triggers the activity's updatePlayerStats through
	 * setStatsPopupVisible.
	 */
	public void onClose() {
		setStatsPopupVisible(false);
	}
}

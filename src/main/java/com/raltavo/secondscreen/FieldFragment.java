/*
 * Lays out both teams' starting elevens on a pitch view and decorates each player slot with a
 * name, a portrait and up to six goal and card icons. Subclasses inflate the view and supply the
 * mapping from formation coordinates to pixels, the formation label and updateInfoContent. The
 * base onCreateView only reads sizes, match identifiers and the field size, and it returns null.
 * updateField drives the work: it pulls the game state, merges and time-sorts goals and bookings,
 * then places each team's views. A shared callback object is registered with the host activity in
 * onResume and removed in onPause, and each game-state update triggers updateInfoContent.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Booking;
import com.raltavo.secondscreen.data.Event;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.Goal;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.Substitution;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.MutableInteger;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class FieldFragment extends Fragment
{
	/**
	 * Sentinel used as the default for missing intent extras and arguments, and as the field size
	 * before one is known.
	 */
	private static final int NONE = -1;
	/**
	 * The base onCreateView derives the field height as width times this, so a 320 px wide field
	 * becomes 640 px tall.
	 */
	private static final int FIELD_ASPECT_RATIO = 2;

	/**
	 * Static, so one value is shared by every instance; written by updateScroll and setLastScroll.
	 */
	protected static int mLastScroll;

	/**
	 * Read by fillFieldWithViews: a disabled group's views are disabled and drawn at half alpha.
	 */
	private boolean mPlayersEnabled = true;
	private boolean mGoalkeepersEnabled = true;

	protected int mCompetition;
	protected int mMatchId;
	protected int mSeason;

	protected int mFieldWidthPixels = NONE;
	protected int mFieldHeightPixels = NONE;

	/**
	 * Sizes in dp, converted to pixels with dpToPixel wherever they are used.
	 */
	protected int PLAYER_ITEM_HEIGHT;
	protected int PLAYER_ITEM_WIDTH;

	/**
	 * Resource integers divided by 10, so a stored 15 gives 1.5.
	 */
	protected float FORMATION_Y_MAX;
	protected float FORMATION_X_MAX;

	protected float HOME_FORMATION_OFFSET;
	protected float AWAY_FORMATION_OFFSET;

	private PlayerSelectionListener mSelectionListener;

	private ServicesUpdateReceived mOnServicesUpdateReceived;

	/**
	 * A single object implements both activities' callback interfaces, so the same instance can be
	 * registered with whichever activity hosts the fragment.
	 */
	private class ServicesUpdateReceived implements
			MatchActivity.OnServicesUpdateReceived,
			VirtualArenaActivity.OnServicesUpdateReceived
	{
		@Override
		public void onGameStateReceived()
		{
			// getView is null before the view exists or after it is destroyed, so late updates are
			// ignored.
			View view = getView();
			if (view != null)
			{
				updateInfoContent(view);
			}
		}

		@Override
		public void onTopFiveReceived()
		{

		}

		@Override
		public void onPregameStatsReceived()
		{

		}

		@Override
		public void onTeamsMatchStatsReceived()
		{

		}
	}

	public static void setLastScroll(int scroll)
	{
		mLastScroll = scroll;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		Activity activity = getActivity();
		// The _va resources are used only on a tablet inside VirtualArenaActivity; phones and
		// other tablet hosts share the default set.
		if(SystemUtils.isTablet(activity) || SystemUtils.isTablet7(activity))
		{
			if(activity instanceof VirtualArenaActivity)
			{
				PLAYER_ITEM_WIDTH = getResources().getInteger(R.integer.int_player_item_width_va);
				PLAYER_ITEM_HEIGHT = getResources().getInteger(R.integer.int_player_item_height_va);
				FORMATION_Y_MAX = (float) getResources().getInteger(R.integer.formation_y_max_va) / 10f;
				FORMATION_X_MAX = (float) getResources().getInteger(R.integer.formation_x_max_va) / 10f;
				HOME_FORMATION_OFFSET = (float) getResources().getInteger(R.integer.home_formation_y_offset_va);
				AWAY_FORMATION_OFFSET = (float) getResources().getInteger(R.integer.away_formation_y_offset_va);
			}
			else
			{
				PLAYER_ITEM_WIDTH = getResources().getInteger(R.integer.int_player_item_width);
				PLAYER_ITEM_HEIGHT = getResources().getInteger(R.integer.int_player_item_height);
				FORMATION_Y_MAX = (float) getResources().getInteger(R.integer.formation_y_max) / 10f;
				FORMATION_X_MAX = (float) getResources().getInteger(R.integer.formation_x_max) / 10f;
				HOME_FORMATION_OFFSET = (float) getResources().getInteger(R.integer.home_formation_y_offset);
				AWAY_FORMATION_OFFSET = (float) getResources().getInteger(R.integer.away_formation_y_offset);

			}
		}
		else
		{
			PLAYER_ITEM_WIDTH = getResources().getInteger(R.integer.int_player_item_width);
			PLAYER_ITEM_HEIGHT = getResources().getInteger(R.integer.int_player_item_height);
			FORMATION_Y_MAX = (float) getResources().getInteger(R.integer.formation_y_max) / 10f;
			FORMATION_X_MAX = (float) getResources().getInteger(R.integer.formation_x_max) / 10f;
			HOME_FORMATION_OFFSET = (float) getResources().getInteger(R.integer.home_formation_y_offset);
			AWAY_FORMATION_OFFSET = (float) getResources().getInteger(R.integer.away_formation_y_offset);
		}

		Intent intent = getActivity().getIntent();

		// Each identifier becomes NONE (-1) when the launching intent lacks it.
		mCompetition = intent.getIntExtra(getString(R.string.ARG_COMPETITION), NONE);
		mMatchId = intent.getIntExtra(getString(R.string.ARG_MATCH_ID), NONE);
		mSeason = intent.getIntExtra(getString(R.string.ARG_SEASON), NONE);

		// In VirtualArenaActivity the width is fixed at 320 dp; otherwise the fragment arguments
		// must supply it, or it stays NONE.
		if(getActivity() instanceof VirtualArenaActivity)
		{
			mFieldWidthPixels = (int) SystemUtils.dpToPixel(320f, getActivity());
		}
		else
		{
			mFieldWidthPixels = getArguments().getInt(getString(R.string.ARG_TEAM_SQUAD_FIELD_WIDTH_ID), NONE);
		}

		// With a NONE width this yields -2, so a real width must be known before positions are
		// computed.
		mFieldHeightPixels = mFieldWidthPixels * FIELD_ASPECT_RATIO;

		mOnServicesUpdateReceived = new ServicesUpdateReceived();

		// Returns null on purpose: subclasses call this first for the shared setup and then
		// inflate and return their own view.
		return null;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mOnServicesUpdateReceived = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Activity activity = getActivity();

		// Only these two host types deliver updates; under any other activity the callback is
		// never registered.
		if (activity instanceof MatchActivity)
		{
			((MatchActivity)activity).addOnServicesUpdateReceived(mOnServicesUpdateReceived);
		}
		else if (activity instanceof VirtualArenaActivity)
		{
			((VirtualArenaActivity)activity).addOnServicesUpdateReceived(mOnServicesUpdateReceived);

		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		Activity activity = getActivity();

		// Removes the same instance added in onResume, so no updates arrive while paused.
		if (activity instanceof MatchActivity)
		{
			((MatchActivity)activity).removeOnServicesUpdateReceived(mOnServicesUpdateReceived);
		}
		else if (activity instanceof VirtualArenaActivity)
		{
			((VirtualArenaActivity)activity).removeOnServicesUpdateReceived(mOnServicesUpdateReceived);

		}
	}

	/**
	 * Converts a formation point into top-left pixel margins for one player view; isHomeTeam picks
	 * the half of the field.
	 */
	abstract protected PointF getPositionInView(PointF realPositionOnField,
			int fieldWidthPixels, int fieldHeightPixels, boolean isHomeTeam);

	protected void updateField(View view, boolean substitutionAvailable)
	{
		// The lineup FrameLayout's children are indexed so that home players sit at 1 to 11 and
		// away players at 12 to 22.
		FrameLayout field =  (FrameLayout)view.findViewById(R.id.layout_lineup);

		// get Game State and teams.
		GameState gameState = SecondScreenDataModel.getInstance().getGameState(mSeason, mCompetition, mMatchId);
		// Assumes the data model already holds a game state for this season, competition and
		// match.
		TeamData homeTeam = gameState.getHome();
		TeamData awayTeam = gameState.getAway();

		//get combined list of goals and bookings.
		List<Event> events = new ArrayList<Event>();
		events.addAll(homeTeam.getBooking());
		events.addAll(homeTeam.getGoals());
		events.addAll(awayTeam.getBooking());
		events.addAll(awayTeam.getGoals());
		// Ascending by minute, so fillPlayerEvents fills icon slots in chronological order; a goal
		// at 12 precedes a booking at 40.
		Collections.sort(events, new Comparator<Event>() {

			@Override
			public int compare(Event lhs, Event rhs)
			{
				return lhs.getTime() - rhs.getTime();
			}
		});

		// The last argument offsets child indexes: 0 for home, 11 for away.
		fillFieldWithViews(homeTeam, events, field, substitutionAvailable, true, 0);
		((TextView) view.findViewById(R.id.home_formation)).setText(getFormationText(homeTeam));

		fillFieldWithViews(awayTeam, events, field, substitutionAvailable, false, 11);
		((TextView)view.findViewById(R.id.away_formation)).setText(getFormationText(awayTeam));
	}

	private void fillFieldWithViews(TeamData team, List<Event> events, FrameLayout field,
			boolean substitutionAvailable, boolean isHomeTeam, int forPlusOffset)
	{
		// get player lineups and substitutions for the team.
		List<PlayerLineup> lineup = team.getPlayerLineup();
		List<PointF> lineupPositions = fillLineupPositions(team);

		// Formation positions run 1 to 11; loop index i maps to position i + 1.
		for(int i = 0; i < 11; i++)
		{
			int position = i + 1;
			for(PlayerLineup player : lineup)
			{
				if(player.getFormationPosition() == position)
				{

					// get player position from 0-5000 to actual pixels in field.
					View playerView = field.getChildAt(i + 1 + forPlusOffset);
					// Fills name, portrait and icons before the view is positioned; this may show
					// a substitute instead of the starter.
					fillSubstitutionPlayerView(playerView, player, team, events, substitutionAvailable);

					// Each slot is sized from the dp item size, and its margins come from the
					// subclass mapping of lineupPositions indexed by formation position.
					FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
							(int)SystemUtils.dpToPixel(PLAYER_ITEM_WIDTH, getActivity()),(int)SystemUtils.dpToPixel(PLAYER_ITEM_HEIGHT, getActivity()));					PointF pos = getPositionInView(lineupPositions.get(position), mFieldWidthPixels, mFieldHeightPixels, isHomeTeam);
					frameLayoutParams.topMargin = (int)pos.y;
					frameLayoutParams.leftMargin = (int)pos.x;

					playerView.setLayoutParams(frameLayoutParams);

					// Click handling is attached only if a selection listener exists during this
					// fill; one set later takes effect on the next refresh.
					if(mSelectionListener != null)
					{
						playerView.setOnClickListener(new OnPlayerClickListener(team, player));
					}

					// Goalkeepers are identified by the exact position string, so they follow
					// their own enabled flag, separate from outfield players.
					if(player.getPosition().equals("Goalkeeper"))
					{
						playerView.setEnabled(mGoalkeepersEnabled);
						playerView.setAlpha(mGoalkeepersEnabled ? 1.0f : 0.5f);
					}
					else
					{
						playerView.setEnabled(mPlayersEnabled);
						playerView.setAlpha(mPlayersEnabled ? 1.0f : 0.5f);
					}

					// breaks the loop to work with the next player.
					break;
				}
			}
		}
	}

	/**
	 * Fill the list with the positions of the lineup, asumming the field always have the same size.
	 */

	private List<PointF> fillLineupPositions(TeamData team)
	{
		ArrayList<PointF> lineupPositions = new ArrayList<PointF>();

		// The line count travels back through a MutableInteger because fillFormationData writes it
		// as an output parameter.
		MutableInteger numLines = new MutableInteger(0);
		ArrayList<Float> linesY = new ArrayList<Float>();
		ArrayList<Integer> numPlayersPerLine = new ArrayList<Integer>();
		ArrayList<ArrayList<Integer>> playersPerLine = new ArrayList<ArrayList<Integer>>();

		// Init
		for (int i = 0; i < 6; i++)
		{
			// Six empty per-line buckets are created before fillFormationData runs.
			playersPerLine.add(new ArrayList<Integer>());
		}

		// Fill the lineupPositions with the lineup of the team
		SecondScreenLib.fillFormationData(team.getFormationUsed(), numLines, linesY, numPlayersPerLine, playersPerLine);
		// Converts the filled formation data into the points that fillFieldWithViews reads by
		// formation position.
		SecondScreenLib.setLineupPosition(lineupPositions, numLines.getValue(), linesY, numPlayersPerLine, playersPerLine);

		return lineupPositions;
	}

	private void fillSubstitutionPlayerView(View playerView, PlayerLineup player, TeamData team, List<Event> events, boolean substitutionAvailable)
	{
		// The sparse array looks players up by the ids stored on a substitution.
		SparseArray<PlayerLineup> lineupSparseArray = team.getPlayerLineupSparseArray();
		ArrayList<Substitution> arraySubstitutions = team.getSubstitution();
		Substitution substitutionPos = null;
		PlayerLineup lineup;
		PlayerLineup playerSubSel;

		if(substitutionAvailable)
		{
			// Without substitution data the starter is always shown.
			substitutionPos = Substitution.findLastSubstitution(arraySubstitutions, player);
		}

		// The loader is built with the image suffix string for each player view.
		SecondScreenImageLoader secondScreenImageLoader = new SecondScreenImageLoader(getString((R.string.image_sufix)));
		AsyncImageView playerImageView = (AsyncImageView)playerView.findViewById(R.id.player_image);

		// When the starter was replaced, the incoming player's name, portrait and icons are shown
		// in the starter's slot.
		if(substitutionPos != null)
		{
			lineup = lineupSparseArray.get(substitutionPos.getSubOff());
			playerSubSel = lineupSparseArray.get(substitutionPos.getSubOn());

			// If the incoming player is missing from the sparse array, this view is not updated.
			if(playerSubSel != null && substitutionAvailable)
			{
				((TextView)playerView.findViewById(R.id.player_name)).setText(String.valueOf(playerSubSel.getDisplayName()));

				if(!secondScreenImageLoader.loadPlayerPortrait(playerImageView, team.getTeamId(), playerSubSel.getPhoto()))
				{
					// A failed portrait load sets a transparent drawable so an earlier player's
					// image does not remain.
					playerImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				}

				fillPlayerEvents(playerView, playerSubSel, events);

			}
		}
		else
		{
			((TextView) playerView.findViewById(R.id.player_name)).setText(String.valueOf(player.getDisplayName()));

			// Same fallback as for a substitute when no portrait can be loaded.
			if(!secondScreenImageLoader.loadPlayerPortrait(playerImageView, team.getTeamId(), player.getPhoto()))
			{
				playerImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			}

			fillPlayerEvents(playerView, player, events);
		}
	}

	private void clearPlayerEvents(View playerView, PlayerLineup player)
	{
		// Hides all six icon slots, resolving their ids by name from player_event_1 to
		// player_event_6.
		for(int i = 1; i <= 6; i++)
		{
			String playerEventResourceName = "player_event_" + i;
			int playerEventResourceId = getResources().getIdentifier(playerEventResourceName,
					"id", getActivity().getPackageName());
			((ImageView)playerView.findViewById(playerEventResourceId)).setVisibility(View.GONE);
		}
	}

	private void fillPlayerEvents(View playerView, PlayerLineup player, List<Event> events)
	{
		Goal goalEvent;
		Booking bookingEvent;
		// Every slot is hidden first, so a refresh never leaves stale icons behind.
		clearPlayerEvents(playerView, player);
		// Next free icon slot, from 1 to 6; it advances only when an icon is placed.
		int i = 1;

		for(Event event : events)
		{
			String playerEventResourceName = "player_event_" + i;
			int playerEventResourceId = getResources().getIdentifier(playerEventResourceName, "id", getActivity().getPackageName());
			ImageView playerEventImageView = (ImageView) playerView.findViewById(playerEventResourceId);

			// Each event is either a Booking or a Goal; the casts leave the other one null.
			bookingEvent = event instanceof Booking ? (Booking) event : null;
			goalEvent = event instanceof Goal ? (Goal) event : null;

			if((goalEvent != null) && (player.getId() == goalEvent.getPlayerId()))
			{
				playerEventImageView.setImageResource(R.drawable.ico_gol_arena);
				playerEventImageView.setVisibility(View.VISIBLE);
				i++;
			}
			else if((bookingEvent != null) && (player.getId() == bookingEvent.getPlayerId()))
			{
				// Only these three card strings produce an icon; any other value consumes no slot.
				if(bookingEvent.getCard().equalsIgnoreCase("Yellow"))
				{
					playerEventImageView.setImageResource(R.drawable.ico_amarilla);
					playerEventImageView.setVisibility(View.VISIBLE);
					i++;
				}
				else if(bookingEvent.getCard().equalsIgnoreCase("SecondYellow"))
				{
					playerEventImageView.setImageResource(R.drawable.ico_segundaamarilla);
					playerEventImageView.setVisibility(View.VISIBLE);
					i++;
				}
				else if(bookingEvent.getCard().equalsIgnoreCase("StraightRed"))
				{
					playerEventImageView.setImageResource(R.drawable.ico_roja);
					playerEventImageView.setVisibility(View.VISIBLE);
					i++;
				}
			}

			// Stops once all six slots are used, so a seventh matching event is dropped; two goals
			// and a yellow fill slots 1 to 3.
			if(i > 6) break;
		}
	}


	/**
	 * Supplies the label shown under each team's lineup.
	 */
	abstract protected String getFormationText(TeamData team);

	/**
	 * Save the current scroll value.
	 */
	public void updateScroll()
	{
		// Stores the vertical scroll of the field into the shared static value; it is skipped when
		// the view is gone.
		View view = getView();
		if(view != null)
		{
			mLastScroll = ((ScrollView) view.findViewById(R.id.field_scroll)).getScrollY();
		}
	}

	/**
	 * Holds one listener; a new call replaces the previous one.
	 */
	public void setPlayerSelectionListener(PlayerSelectionListener listener)
	{
		mSelectionListener = listener;
	}

	/**
	 * Clears the single listener whatever is passed; click handlers already attached then do
	 * nothing.
	 */
	public void removePlayerSelectionListener(PlayerSelectionListener listener)
	{
		mSelectionListener = null;
	}

	/**
	 * Captures the team and player when the view is filled, so a click reports that slot's
	 * starter.
	 */
	private class OnPlayerClickListener implements View.OnClickListener
	{
		PlayerLineup mPlayer;
		TeamData mTeam;

		public OnPlayerClickListener(TeamData team, PlayerLineup player)
		{
			mPlayer = player;
			mTeam   = team;
		}

		@Override
		public void onClick(View v)
		{
			// Checked at click time, so removing the listener stops selections even on views
			// already wired.
			if (mSelectionListener != null)
			{
				mSelectionListener.onPlayerSelected(mTeam, mPlayer);
			}
		}
	}

	public static interface PlayerSelectionListener
	{
		public void onPlayerSelected(TeamData team, PlayerLineup player);
	}

	/**
	 * Stores the flag and redraws right away when a view exists; otherwise it applies at the next
	 * fill.
	 */
	public void setPlayersEnabled(boolean playersEnabled)
	{
		mPlayersEnabled = playersEnabled;

		View view = getView();
		if (view != null)
		{
			updateInfoContent(view);
		}
	}

	public void setGoalkeepersEnabled(boolean goalkeepersEnabled)
	{
		mGoalkeepersEnabled = goalkeepersEnabled;

		View view = getView();
		if (view != null)
		{
			updateInfoContent(view);
		}
	}

	/**
	 * Called on game-state updates and on enable-flag changes to refresh the displayed content.
	 */
	protected abstract void updateInfoContent(View view);

}

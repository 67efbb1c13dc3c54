/*
 * Shows two players side by side, slot 0 on the left in blue and slot 1 on the right in orange, as
 * a radar chart, a stats list and one header per slot. setPlayersToCompare fills the shared
 * two-slot arrays, switches to goalkeeper mode when either player's general position is "1", and
 * redraws through updateViews if the view exists; otherwise onCreateView draws from the stored
 * fields later. updateViews swaps in the outfield or goalkeeper chart providers and list adapter,
 * which all read the same arrays, then refreshes each header with updatePlayer. Each header's
 * button opens a player picker whose request code tells which slot to fill.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.RadarChartView;

public class IndexPlayersComparatorFragment extends Fragment {

	/**
	 * Picker request codes are this base plus the slot index: 30300 for the left player and 30301
	 * for the right. The request is started on the host activity, so the activity receives the
	 * result.
	 */
	public static final int REQ_CODE_PICK_PLAYER_BASE = 30300;

	private SecondScreenImageLoader mImageLoader;

	/**
	 * Every array here has two slots, index 0 for the left player and 1 for the right; a player id
	 * of -1 marks an empty slot.
	 */
	private int[] mPlayerIds = new int[2];
	private int[] mTeamIds = new int[2];
	private int mCompetition;
	private int mSeason;
	private boolean mGoalkeeperMode;
	/**
	 * Replaced by the array given to setPlayersToCompare and passed by reference to the stats
	 * adapters; a slot's player is only charted when its flag is true.
	 */
	private boolean[] mPlayersAvailableInMatchDay = new boolean[2];
	private IndexPlayer[] mIndexPlayers = new IndexPlayer[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_index_players_comparator, null);

		mImageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
		// Fields outlive the view, so goalkeeper mode set by an earlier setPlayersToCompare is
		// kept, and it is only reset when both slots are empty.
		if(mIndexPlayers[0] == null && mIndexPlayers[1] == null) mGoalkeeperMode = false;
		for(int i=0; i < 2; i++){
			// Only empty slots have their id reset, so a chosen player's id is still sent to the
			// picker after the view is recreated.
			if(mIndexPlayers[i] == null) mPlayerIds[i] = -1;
			mTeamIds[i] = -1;
		}

		// Set up the radar chart
		RadarChartView radarChartView = (RadarChartView) rootView
				.findViewById(R.id.index_players_comparator_radar_chart);

		// Outfield providers are set first so the chart has data at once; updateViews below
		// replaces them with goalkeeper ones when that mode is on.
		radarChartView.setDataProvider(new PlayerChartDataProvider());
		radarChartView.setStyleProvider(new PlayerChartStyleProvider());
		radarChartView.notifyDataUpdated();

		// Set up the player selectors
		View playerParentView = rootView.findViewById(R.id.index_players_comparator_left_player_info);
		playerParentView.findViewById(R.id.index_players_comparator_player_button).setOnClickListener(
				new PlayerClickListener(0));
		// The portrait area stays hidden until updatePlayer shows it for a filled slot.
		playerParentView.findViewById(R.id.index_players_comparator_player_image_layout).setVisibility(View.GONE);
		playerParentView.findViewById(R.id.index_players_comparator_circle).setBackgroundResource(R.drawable.blue_line_circle);

		playerParentView = rootView.findViewById(R.id.index_players_comparator_right_player_info);
		playerParentView.findViewById(R.id.index_players_comparator_player_image_layout).setVisibility(View.GONE);
		playerParentView.findViewById(R.id.index_players_comparator_player_button).setOnClickListener(
				new PlayerClickListener(1));
		playerParentView.findViewById(R.id.index_players_comparator_circle).setBackgroundResource(R.drawable.orange_line_circle);
		
		updateViews(rootView);

		return rootView;
	}

	private void updateViews(View view) {
		
		RadarChartView radarChart = (RadarChartView) view.findViewById(R.id.index_players_comparator_radar_chart);
		ListView listView = (ListView) view.findViewById(R.id.index_players_comparator_stats_list);
		
		// Both branches hand the same flags and players to their adapter; only the chart axes and
		// the list contents change with the mode.
		if(mGoalkeeperMode){
			radarChart.setDataProvider(new GoalkeeperChartDataProvider());
			radarChart.setStyleProvider(new GoalkeeperChartStyleProvider());
			IndexGoalkeeperStatsAdapter adapter = new IndexGoalkeeperStatsAdapter(getActivity());
			adapter.setData(mPlayersAvailableInMatchDay, mIndexPlayers);
			listView.setAdapter(adapter);
		} else {
			radarChart.setDataProvider(new PlayerChartDataProvider());
			radarChart.setStyleProvider(new PlayerChartStyleProvider());
			IndexPlayerStatsAdapter adapter = new IndexPlayerStatsAdapter(getActivity());
			adapter.setData(mPlayersAvailableInMatchDay, mIndexPlayers);
			listView.setAdapter(adapter);
		}
		
		View playerParentView = view.findViewById(R.id.index_players_comparator_left_player_info);
		updatePlayer(playerParentView, 0);

		playerParentView = view.findViewById(R.id.index_players_comparator_right_player_info);
		updatePlayer(playerParentView, 1);

		// Called last so the chart redraws with the providers set above.
		radarChart.notifyDataUpdated();
	}

	/**
	 * Fills one header from the player in the given slot, or blanks it when the slot is empty.
	 * Texts and images are always overwritten because the same views are reused on every update,
	 * so a cleared slot shows nothing left from its previous player.
	 */
	private void updatePlayer(View playerInfoParent, int index) {

		IndexPlayer indexPlayer = mIndexPlayers[index];

		if(indexPlayer != null) {

			TextView valueTextView = (TextView) playerInfoParent.findViewById(R.id.index_players_comparator_position);
			// The general position is held as a string and parsed to choose its label in
			// getPositionName.
			valueTextView.setText(getPositionName(Integer.parseInt(indexPlayer.getGeneralPosition())));
			valueTextView = (TextView) playerInfoParent.findViewById(R.id.index_players_comparator_name);
			valueTextView.setText(indexPlayer.getDisplayName());
			valueTextView = (TextView) playerInfoParent.findViewById(R.id.index_players_comparator_team);
			valueTextView.setText((indexPlayer.getTeamNameAbr()));

			playerInfoParent.findViewById(R.id.index_players_comparator_player_image_layout).setVisibility(View.VISIBLE);
			playerInfoParent.findViewById(R.id.index_players_comparator_gp_mp_layout).setVisibility(View.VISIBLE);
			
			AsyncImageView imgView = (AsyncImageView) playerInfoParent.findViewById(R.id.index_players_comparator_player_image);
			boolean load = mImageLoader.loadPlayerPortrait(imgView, indexPlayer.getTeamId().intValue(), indexPlayer.getPhoto());
			// When the loader does not load an image, a transparent drawable replaces whatever the
			// view still held.
			if (!load) {
				imgView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			imgView = (AsyncImageView) playerInfoParent.findViewById(R.id.index_players_comparator_crest);
			load = mImageLoader.loadTeamCrest(imgView, indexPlayer.getTeamId().intValue(), SecondScreenImageLoader.ImageQuality.SmallQuality);
			if (!load) {
				imgView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			
			// Unavailable players show 0' minutes and no games row; for available ones the minutes
			// get a trailing apostrophe, so 90 becomes 90'.
			if (mPlayersAvailableInMatchDay[index]){

				((TextView) playerInfoParent.findViewById(R.id.index_players_comparator_mp_value)).setText(indexPlayer.getMinutes().toString()+"'");

				// The games played header and value appear only when the count is known.
				if(indexPlayer.getPlayedGames() != null) {
					playerInfoParent.findViewById(R.id.index_players_comparator_gp_header).setVisibility(View.VISIBLE);
					playerInfoParent.findViewById(R.id.index_players_comparator_gp_value).setVisibility(View.VISIBLE);
					((TextView) playerInfoParent.findViewById(R.id.index_players_comparator_gp_value)).setText(indexPlayer.getPlayedGames().toString());
				} else {
					playerInfoParent.findViewById(R.id.index_players_comparator_gp_header).setVisibility(View.GONE);
					playerInfoParent.findViewById(R.id.index_players_comparator_gp_value).setVisibility(View.GONE);
				}

			} else {
				((TextView) playerInfoParent.findViewById(R.id.index_players_comparator_mp_value)).setText("0'");
				playerInfoParent.findViewById(R.id.index_players_comparator_gp_header).setVisibility(View.GONE);
				playerInfoParent.findViewById(R.id.index_players_comparator_gp_value).setVisibility(View.GONE);
			}

		} else {
			TextView valueTextView = (TextView) playerInfoParent.findViewById(R.id.index_players_comparator_name);
			valueTextView.setText("");
			valueTextView = (TextView) playerInfoParent.findViewById(R.id.index_players_comparator_position);
			valueTextView.setText("");
			playerInfoParent.findViewById(R.id.index_players_comparator_player_image_layout).setVisibility(View.GONE);
			valueTextView = (TextView) playerInfoParent.findViewById(R.id.index_players_comparator_team);
			valueTextView.setText("");
			AsyncImageView imgView = (AsyncImageView) playerInfoParent.findViewById(R.id.index_players_comparator_crest);
			imgView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			// INVISIBLE rather than GONE keeps the space of the games and minutes row while it
			// shows nothing.
			playerInfoParent.findViewById(R.id.index_players_comparator_gp_mp_layout).setVisibility(View.INVISIBLE);
			((TextView) playerInfoParent.findViewById(R.id.index_players_comparator_gp_value)).setText("");
			((TextView) playerInfoParent.findViewById(R.id.index_players_comparator_mp_value)).setText("");
		}
	}

	/**
	 * Stores the two players, each slot filled only when its availability flag is true. A non-null
	 * but unavailable player leaves that slot's previous player and id untouched, while a null one
	 * clears the slot. comparatorPlayers needs two entries, and matchDay needs an entry for each
	 * non-null player.
	 */
	public void setPlayersToCompare(boolean[] matchDay, IndexPlayer[] comparatorPlayers) {

		mPlayersAvailableInMatchDay = matchDay;
		
		if(comparatorPlayers[0] != null){
			if(mPlayersAvailableInMatchDay[0]){
				mPlayerIds[0] = comparatorPlayers[0].getId().intValue();
				mIndexPlayers[0] = comparatorPlayers[0];
			}
		} else {
			mIndexPlayers[0] = null;
			mPlayerIds[0] = -1;
		}
		if(comparatorPlayers[1] != null){
			if(mPlayersAvailableInMatchDay[1]){
				mPlayerIds[1] = comparatorPlayers[1].getId().intValue();
				mIndexPlayers[1] = comparatorPlayers[1];
			}
		} else {
			mIndexPlayers[1] = null;
			mPlayerIds[1] = -1;
		}
		
		// Goalkeeper mode covers both slots if either holds a player with general position "1": a
		// left player at "1" and a right one at "3" give goalkeeper axes for both.
		mGoalkeeperMode = (mIndexPlayers[0] != null && mIndexPlayers[0].getGeneralPosition().equals("1")) ||
				(mIndexPlayers[1] != null && mIndexPlayers[1].getGeneralPosition().equals("1"));

		final View view = getView();
		// Before the view exists there is nothing to update; onCreateView draws from the stored
		// fields instead.
		if(view != null) {
			updateViews(view);
		}		
	}

	/**
	 * Season and competition are only sent as extras to the player picker.
	 */
	public void setSeason(int season){

		mSeason = season;

	}

	public void setCompetition(int competition){

		mCompetition = competition;

	}

	/**
	 * Outfield chart data: area 0 is the left player and area 1 the right, each plotted on six
	 * axes whose label order matches the value order, defence first and assists last.
	 */
	private class PlayerChartDataProvider implements RadarChartView.RadarChartDataProvider {

		@Override
		public int getAreasCount() {
			return 2;
		}

		@Override
		public String getLabel(int index) {
			String label;
			switch (index) {
			case 0: label = getString(R.string.kIndiceStatDefenceMinimal); break;
			case 1: label = getString(R.string.kIndiceStatConstructionMinimal); break;
			case 2: label = getString(R.string.kIndiceStatQualityMinimal); break;
			case 3: label = getString(R.string.kIndiceStatFitnessMinimal); break;
			case 4: label = getString(R.string.kIndiceStatShotsMinimal); break;
			case 5: label = getString(R.string.kIndiceStatAssistsMinimal); break;
			default: label = ""; break;
			}

			return label;
		}

		@Override
		public float getValue(int areaIndex, int vertexIndex) {

			IndexPlayer indexPlayer = null;
			float value = 0;

			try {
				// A player is plotted only when available; an area index past the end of the flags
				// array yields 0 instead of an exception.
				indexPlayer = mPlayersAvailableInMatchDay[areaIndex] ? mIndexPlayers[areaIndex] : null;
			} catch(ArrayIndexOutOfBoundsException ex){
				return value;
			}

			if(indexPlayer != null) {
				switch (vertexIndex) {
				case 0: value = indexPlayer.getCategoryDefence(); break;
				case 1: value = indexPlayer.getCategoryConstruction(); break;
				case 2: value = indexPlayer.getCategoryQuality(); break;
				case 3: value = indexPlayer.getCategoryFitness(); break;
				case 4: value = indexPlayer.getCategoryShots(); break;
				case 5: value = indexPlayer.getCategoryAssists(); break;
				default: break;
				}
			}
			return value;
		}


		@Override
		public int getVerticesCount() {
			return 6;
		}


	}

	/**
	 * Outfield chart styling: the left area is blue and the right orange, matching the header
	 * circles, with the shots label (index 4) in bold.
	 */
	private class PlayerChartStyleProvider implements RadarChartView.RadarChartStyleProvider {

		@Override
		public int getAreaColor(int areaIndex) {
			if(areaIndex == 0) {
				return getResources().getColor(R.color.tracking_blue_pressed);
			} else {
				return getResources().getColor(R.color.tracking_orange_pressed);
			}
		}

		@Override
		public boolean isBoldLabel(int labelIndex) {
			switch (labelIndex) {
			case 4:
				return true;
			default:
				return false;
			}
		}

		@Override
		public int getLabelMargin() {
			return (int) SystemUtils.dpToPixel(1, getActivity());
		}

		@Override
		public boolean overwriteLabelOffset() {
			return false;
		}

		@Override
		public int getLabelOffset() {
			return 0;
		}

		@Override
		public float getXOffset() {
			return 0.0f;
		}

		@Override
		public float getYOffset() {
			return 0.0f;
		}

		@Override
		public float getVerticesInterval() {
			return 0;
		}

		@Override
		public int getNumberIntervals() {
			return 4;
		}

		@Override
		public float getChartRotation() {
			// π/6 radians, a 30 degree turn of the chart.
			return (float) (Math.PI / 6);
		}

		@Override
		public boolean useFixedIntervalValue() {
			return false;
		}

	}

	/**
	 * Goalkeeper chart data: the same two areas on three axes, goalkeeper events, team points and
	 * total points, read in label order.
	 */
	private class GoalkeeperChartDataProvider implements RadarChartView.RadarChartDataProvider {

		@Override
		public int getAreasCount() {
			return 2;
		}

		@Override
		public String getLabel(int index) {
			String label;
			switch (index) {
			case 0: label = getString(R.string.kIndiceStatGKEventsMinimal); break;
			case 1: label = getString(R.string.kIndiceStatTeamPointsMinimal); break;
			case 2: label = getString(R.string.kIndiceStatTotalAbbreviation); break;
			default: label = ""; break;
			}

			return label;
		}

		@Override
		public float getValue(int areaIndex, int vertexIndex) {

			IndexPlayer indexPlayer = null;
			float value = 0;

			try {
				indexPlayer = mPlayersAvailableInMatchDay[areaIndex] ? mIndexPlayers[areaIndex] : null;
			} catch(ArrayIndexOutOfBoundsException ex){
				return value;
			}

			if(indexPlayer != null) {
				switch (vertexIndex) {
				case 0: value = indexPlayer.getGkEvents(); break;
				case 1: value = indexPlayer.getTeamPoints(); break;
				case 2: value = indexPlayer.getPoints(); break;
				default: break;
				}
			}
			return value;
		}


		@Override
		public int getVerticesCount() {
			return 3;
		}


	}

	/**
	 * Goalkeeper styling keeps the same area colours and bolds the total label (index 2); unlike
	 * the outfield style it overrides the label offset with 36dp and uses an 18dp margin and a
	 * -3dp vertical shift.
	 */
	private class GoalkeeperChartStyleProvider implements RadarChartView.RadarChartStyleProvider {

		@Override
		public int getAreaColor(int areaIndex) {
			if(areaIndex == 0) {
				return getResources().getColor(R.color.tracking_blue_pressed);
			} else {
				return getResources().getColor(R.color.tracking_orange_pressed);
			}
		}

		@Override
		public boolean isBoldLabel(int labelIndex) {
			switch (labelIndex) {
			case 2:
				return true;
			default:
				return false;
			}
		}

		@Override
		public int getLabelMargin() {
			return (int) SystemUtils.dpToPixel(18, getActivity());
		}

		@Override
		public boolean overwriteLabelOffset() {
			return true;
		}

		@Override
		public int getLabelOffset() {
			return (int) SystemUtils.dpToPixel(36, getActivity());
		}

		@Override
		public float getXOffset() {
			return 0.0f;
		}

		@Override
		public float getYOffset() {
			// The dp conversion is truncated to whole pixels before being returned as a float.
			return (int) SystemUtils.dpToPixel(-3, getActivity());
		}

		@Override
		public float getVerticesInterval() {
			return 0;
		}

		@Override
		public int getNumberIntervals() {
			return 4;
		}

		@Override
		public float getChartRotation() {
			return (float) (Math.PI / 6);
		}

		@Override
		public boolean useFixedIntervalValue() {
			return false;
		}


	}
	// ---- Click Listeners ----

	private class PlayerClickListener implements View.OnClickListener {

		private final int mPlayerIndex;

		public PlayerClickListener(int playerIndex) {
			mPlayerIndex = playerIndex;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getActivity(), IndexPlayerPickerTeamsListActivity.class);
			intent.putExtra(getString(R.string.ARG_COMPETITION), mCompetition);
			intent.putExtra(getString(R.string.ARG_SEASON), mSeason);
			// Both slot ids go to the picker, -1 for an empty slot, whichever side was tapped; the
			// tapped slot only changes the request code.
			intent.putExtra(getString(R.string.ARG_COMPARATOR_LEFT_PLAYER_ID),mPlayerIds[0]);
			intent.putExtra(getString(R.string.ARG_COMPARATOR_RIGHT_PLAYER_ID),mPlayerIds[1]);
			getActivity().startActivityForResult(intent, REQ_CODE_PICK_PLAYER_BASE + mPlayerIndex);
		}
	}

	/**
	 * Ids 1 to 6 map to kIndicePosition2 to kIndicePosition7, one ahead of the id, and any id
	 * outside 2 to 6 falls to the default kIndicePosition2: 4 gives kIndicePosition5, 9 gives
	 * kIndicePosition2.
	 */
	private String getPositionName(int statusId) {
		int resId = 0;
		switch (statusId) {
		default:
			resId = R.string.kIndicePosition2;
			break;
		case 2:
			resId = R.string.kIndicePosition3;
			break;
		case 3:
			resId = R.string.kIndicePosition4;
			break;
		case 4:
			resId = R.string.kIndicePosition5;
			break;
		case 5:
			resId = R.string.kIndicePosition6;
			break;
		case 6:
			resId = R.string.kIndicePosition7;
			break;
		}

		return getString(resId);    
	}

}

/*
 * Shows league standings split by group: setData sorts the standings, inserts a header row before
 * each new group, and getView inflates either a header layout or a team layout, caching its views
 * in a ViewHolder stored as the view's tag. Team rows show the match statistics, bold the name of
 * favourite teams, colour a band from the competition's position ranges and show an arrow
 * comparing the current place with the start-of-day place. getItemViewType and getView read
 * mStandings without a null check, so setData must run before the list asks for rows.
 */
package com.raltavo.secondscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.StandingsPositionColour;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchDayGroupClassificationAdapter extends BaseAdapter {
	
	private static final int TYPE_TEAM 		= 0;
	private static final int TYPE_HEADER	= 1;
	
	private List<StandingPosition> mStandings;
	/**
	 * Favourite teams keyed by team id; only membership is checked, so null just means no team is
	 * bolded.
	 */
	private SparseArray<TeamFavorite> mFavoriteTeams;
	private final int mItemViewResource;
	private final int mHeaderViewResource;
	private final int mCompetition;
	private final LayoutInflater mInflater;
	
	public MatchDayGroupClassificationAdapter(Context context, int itemViewResource, int headerViewResource, int competition) {
		mItemViewResource = itemViewResource;
		mHeaderViewResource = headerViewResource;
		mInflater = LayoutInflater.from(context);
		mCompetition = competition;
	}

	public int getCount() {
		return mStandings == null ? 0 : mStandings.size();
	}

	public Object getItem(int position) {
		return mStandings == null ? null : mStandings.get(position);
	}

	/**
	 * The id is the row index, so ids change whenever setData regroups the list.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeping headers and teams as separate types means a recycled convertView always has the same
	 * layout as the row, so its tagged holder has the matching fields.
	 */
	public int getItemViewType(int position) {
		return mStandings.get(position).isGroupHeader() ? TYPE_HEADER : TYPE_TEAM;
    }

    @Override
    public int getViewTypeCount() {
    	// Must equal the number of TYPE_ constants, since the list uses these values as indexes
    	// into its recycle pools.
    	return 2;
    }

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		StandingPosition standingPosition = mStandings.get(position);
		ViewHolder holder;
		if (convertView == null) {
			if (standingPosition.isGroupHeader()) {
				convertView = mInflater.inflate(mHeaderViewResource, parent, false);
				holder = new ViewHolder(convertView, mCompetition, TYPE_HEADER);
			} else {
				convertView = mInflater.inflate(mItemViewResource, parent, false);
				holder = new ViewHolder(convertView, mCompetition, TYPE_TEAM);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Resources res = convertView.getResources();

		if (standingPosition.isGroupHeader()) {
			holder.groupName.setText(res.getString(R.string.kGroup) + " " + standingPosition.getGroup());
		} else {
			String itemTitle = standingPosition.getTeam().getShortName();
			boolean isFavoriteTeam = false;
			// Exactly three rows, counting headers, switches to fixed labels for positions 0 to 2
			// instead of team names, and favourites are not looked up.
			if (mStandings.size() == 3){
				if(position == 0){
					itemTitle = res.getString(R.string.kMEClasGlobal);
				}
				if(position == 1){
					itemTitle = res.getString(R.string.kMEClasLocal);
				}
				if(position == 2){
					itemTitle = res.getString(R.string.kMEClasVisitante);
				}
			} else {
				if (mFavoriteTeams != null) {
					int teamId = standingPosition.getTeamId();
					// SparseArray.get with a default returns null for an id that is not a
					// favourite.
					isFavoriteTeam = mFavoriteTeams.get(teamId, null) != null;
				}
			}
			holder.update(res, standingPosition, itemTitle, isFavoriteTeam);
		}

		return convertView;
	}
	
	public void setData(List<StandingPosition> standings, SparseArray<TeamFavorite> teamSparseArray) {
		mFavoriteTeams = teamSparseArray;
		// The favourites are stored first, then the grouped copy replaces the list, and
		// notifyDataSetChanged redraws the rows.
		mStandings = groupifyData(standings);
		notifyDataSetChanged();
	}
	
	/**
	 * Sorts the caller's list in place, then copies it, adding a synthetic header whenever the
	 * group differs from the previous row; for groups A, A, B the result is header A, A, A, header
	 * B, B, five rows in all.
	 */
	public List<StandingPosition> groupifyData(List<StandingPosition> standings) {
		List<StandingPosition> groupedStandings = new ArrayList<StandingPosition>();
		// Grouping relies on StandingPosition's ordering keeping each group together; a group that
		// reappears later would get a second header.
		Collections.sort(standings);
		String currentGroup = "";
		for (StandingPosition pos : standings) {
			if (!currentGroup.equals(pos.getGroup())) {
				StandingPosition header = new StandingPosition();
				header.setGroup(pos.getGroup());
				header.setAsGroupHeader(true);
				groupedStandings.add(header);
				currentGroup = pos.getGroup();
			}
			groupedStandings.add(pos);
		}
		
		return groupedStandings;
	}

	private static class ViewHolder {

		TextView groupName;
		View color;
		ImageView change;
		TextView position;
		TextView name;
		TextView pj;
		TextView pg;
		TextView pe;
		TextView pp;
		TextView gf;
		TextView gc;
		TextView plusMinus;
		TextView pt;
		int competition;

		private ViewHolder(View view, int competition, int type) {
			// Header holders find only groupName and team holders find every other view, so a
			// holder must only be used with the layout type it was built for.
			if (type == TYPE_TEAM) {
				color = view.findViewById(R.id.color);
				change = (ImageView) view.findViewById(R.id.change);
				position = (TextView) view.findViewById(R.id.position);
				name = (TextView) view.findViewById(R.id.name);
				pj = (TextView) view.findViewById(R.id.pj);
				pg = (TextView) view.findViewById(R.id.pg);
				pe = (TextView) view.findViewById(R.id.pe);
				pp = (TextView) view.findViewById(R.id.pp);
				gf = (TextView) view.findViewById(R.id.gf);
				gc = (TextView) view.findViewById(R.id.gc);
				plusMinus = (TextView) view.findViewById(R.id.plus_minus);
				pt = (TextView) view.findViewById(R.id.pt);
				
				this.competition = competition;
			} else {
				groupName = (TextView) view.findViewById(R.id.group_name);
			}
		}

		private void update(Resources res, StandingPosition standingPosition, String itemTitle, boolean isFavoriteTeam) {
			// For a favourite team, StringUtils.setBoldText supplies the name text.
			name.setText(isFavoriteTeam ? StringUtils.setBoldText(itemTitle) : itemTitle);
			position.setText(String.valueOf(standingPosition.getPosition()));
			pj.setText(String.valueOf(standingPosition.getPlayedGames()));
			pg.setText(String.valueOf(standingPosition.getWonGames()));
			pe.setText(String.valueOf(standingPosition.getDrawGames()));
			pp.setText(String.valueOf(standingPosition.getLostGames()));
			gf.setText(String.valueOf(standingPosition.getForGoals()));
			gc.setText(String.valueOf(standingPosition.getAgainstGoals()));
			// Shown with an explicit sign: 15 for and 12 against gives "+3", 12 and 15 gives "-3",
			// equal gives "0".
			int goalsDif = standingPosition.getForGoals() - standingPosition.getAgainstGoals();
			if(goalsDif < 0){
				plusMinus.setText(String.valueOf(goalsDif));
			}else if(goalsDif > 0){
				plusMinus.setText("+" + goalsDif);
			}else{
				plusMinus.setText("0");
			}
			pt.setText(String.valueOf(standingPosition.getPoints()));
			// The colour band and change arrow are optional in the layout; findViewById leaves
			// these fields null when the views are absent.
			if (color != null) {
				updateColor(res, standingPosition.getPosition());
			}
			if (change != null) {
				updateChange(standingPosition);
			}
		}

		private void updateChange(StandingPosition standingPosition) {
			// A lower number is a better place, so moving from 5 to 3 shows the up arrow; no
			// change hides it but keeps its space.
			if (standingPosition.getPosition() > standingPosition.getStartDayPosition()) {
				change.setVisibility(View.VISIBLE);
				change.setImageResource(R.drawable.ico_clas_down);
			} else if (standingPosition.getPosition() < standingPosition.getStartDayPosition()) {
				change.setVisibility(View.VISIBLE);
				change.setImageResource(R.drawable.ico_clas_up);
			} else {
				change.setVisibility(View.INVISIBLE);
			}
		}

		private void updateColor(Resources res, int position) {
			
			// Looks up the competition by id in the shared data model to get its colour ranges.
			Competition competitionObject = SecondScreenDataModel.getInstance().getCompetitionsSparseArray().get(competition);
			ArrayList<StandingsPositionColour> positionColours = competitionObject.getStandingPositionColours();
			
			if (positionColours != null) {
				for (StandingsPositionColour positionColour : positionColours) {
					// setBackground exists from API 16; older versions use setBackgroundDrawable.
					if(Build.VERSION.SDK_INT >= 16){
						color.setBackground(new ColorDrawable(res.getColor(android.R.color.transparent)));
					}else{
						color.setBackgroundDrawable(new ColorDrawable(res.getColor(android.R.color.transparent)));
					}
					
					// Ranges are inclusive and the first match wins; with a range of 1 to 4,
					// position 4 gets its colour, and if nothing matches the band ends
					// transparent.
					if (position >= positionColour.getFrom() && position <= positionColour.getTo()) {
						if(Build.VERSION.SDK_INT >= 16){
							color.setBackground(new ColorDrawable(positionColour.getColour()));
						}else{
							color.setBackgroundDrawable(new ColorDrawable(positionColour.getColour()));
						}
						
						break;
					}
				}
			}
		}
	}
}

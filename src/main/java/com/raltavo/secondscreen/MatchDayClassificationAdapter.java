/*
 * Fills a standings table: each row shows a team's position, games played, won, drawn and lost,
 * goals for and against, goal difference and points. setData swaps in a standings list and a
 * favourite-team map, then triggers a redraw. getView inflates or reuses a row, picks its label
 * and hands it to a ViewHolder. The holder writes the numbers, a colour band for the position's
 * range and an up or down movement icon. The colour ranges come from the shared model's
 * competition record, keyed by the competition id given at construction.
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
import java.util.List;

public class MatchDayClassificationAdapter extends BaseAdapter {

    private final int mItemViewResource;

    private final LayoutInflater mInflater;

    private final int mCompetition;

    /**
     * Null until setData; getCount then reports 0, so no rows are drawn.
     */
    private List<StandingPosition> mStandings;

    /**
     * Keyed by team id; when null, no row is bolded.
     */
    private SparseArray<TeamFavorite> mFavoriteTeams;

    public MatchDayClassificationAdapter(Context context, int itemViewResource, int competition) {
        mItemViewResource = itemViewResource;
        mInflater = LayoutInflater.from(context);
        mCompetition = competition;
    }

    public int getCount() {

        return mStandings == null ? 0 : mStandings.size();
    }

    public Object getItem(int position) {

        return mStandings == null ? null : mStandings.get(position);
    }

    public long getItemId(int position) {

        // Ids are list positions, so they follow the row order rather than the team.
        return position;
    }

    /**
     * The only newer-API calls are the setBackground calls in the holder, which are guarded by a
     * version check.
     */
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String teamName;

        // New rows are inflated without attaching to the parent, and the holder is stored as the
        // tag so recycled rows skip the view lookups.
        if (convertView == null) {

            convertView = mInflater.inflate(mItemViewResource, parent, false);
            holder = new ViewHolder(convertView, mCompetition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StandingPosition standingPosition = mStandings.get(position);
        teamName = standingPosition.getTeam().getShortName();
        boolean isFavoriteTeam = false;
        Resources resources = convertView.getResources();

        // With exactly three rows, show the global, home and away labels instead of team names
        if (mStandings.size() == 3) {

            // Favourites are never bolded in this layout, because the favourite lookup sits only
            // in the else branch.
            if (position == 0) {
                teamName = resources.getString(R.string.kMEClasGlobal);
            }
            if (position == 1) {
                teamName = resources.getString(R.string.kMEClasLocal);
            }
            if (position == 2) {
                teamName = resources.getString(R.string.kMEClasVisitante);
            }

        }else if (mFavoriteTeams != null) {
            // Change the text value to bold if the row is a favorite team
            int teamId = standingPosition.getTeamId();
            // A team is a favourite when the map holds a non-null entry for its id; missing keys
            // return the null default.
            isFavoriteTeam = (mFavoriteTeams.get(teamId, null) != null);
        }

        holder.update(resources, standingPosition, teamName, isFavoriteTeam);
        return convertView;
    }

    public void setData(List<StandingPosition> standings, SparseArray<TeamFavorite> favoriteTeams) {

        mFavoriteTeams = favoriteTeams;
        // Both are assigned before the redraw is requested, so rows never pair a new list with an
        // old favourites map.
        mStandings = standings;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views. color and change can be null when the inflated layout lacks them,
     * which update checks before using them.
     */
    private static class ViewHolder {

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

        /**
         * The competition id used to fetch the colour ranges for the band.
         */
        int competition;

        private ViewHolder(View v, int competition) {
            color = v.findViewById(R.id.color);
            change = (ImageView) v.findViewById(R.id.change);
            position = (TextView) v.findViewById(R.id.position);
            name = (TextView) v.findViewById(R.id.name);
            pj = (TextView) v.findViewById(R.id.pj);
            pg = (TextView) v.findViewById(R.id.pg);
            pe = (TextView) v.findViewById(R.id.pe);
            pp = (TextView) v.findViewById(R.id.pp);
            gf = (TextView) v.findViewById(R.id.gf);
            gc = (TextView) v.findViewById(R.id.gc);
            plusMinus = (TextView) v.findViewById(R.id.plus_minus);
            pt = (TextView) v.findViewById(R.id.pt);
            this.competition = competition;
        }

        private void update(Resources resources, StandingPosition standingPosition, String teamName, boolean isFavoriteTeam) {
            name.setText(isFavoriteTeam ? StringUtils.setBoldText(teamName) : teamName);
            position.setText(String.valueOf(standingPosition.getPosition()));
            pj.setText(String.valueOf(standingPosition.getPlayedGames()));
            pg.setText(String.valueOf(standingPosition.getWonGames()));
            pe.setText(String.valueOf(standingPosition.getDrawGames()));
            pp.setText(String.valueOf(standingPosition.getLostGames()));
            gf.setText(String.valueOf(standingPosition.getForGoals()));
            gc.setText(String.valueOf(standingPosition.getAgainstGoals()));
            // Goal difference: 30 for and 42 against shows "-12", 42 for and 30 against shows
            // "+12", and equal goals show "0".
            int plusMinusValue = standingPosition.getForGoals() - standingPosition.getAgainstGoals();

            if (plusMinusValue < 0) {
                plusMinus.setText(String.valueOf(plusMinusValue));
            } else if (plusMinusValue > 0) {
                plusMinus.setText("+" + plusMinusValue);
            } else {
                plusMinus.setText("0");
            }

            pt.setText(String.valueOf(standingPosition.getPoints()));

            //Color color
            if (color != null) {
                updateColor(resources, standingPosition.getPosition());
            }

            //Image change
            if (change != null) {
                updateChange(standingPosition);
            }
        }

        private void updateChange(StandingPosition standingPosition) {
            // A larger position number than at the start of the day means the team dropped; for
            // example, 5 after starting at 3 shows the down icon. No change hides the icon but
            // keeps its space.
            if (standingPosition.getPosition() > standingPosition.getStartDayPosition()) {
                change.setVisibility(View.VISIBLE);
                change.setImageResource(R.drawable.ico_clas_down);
            } else if (standingPosition.getPosition() < standingPosition.getStartDayPosition()) {
                change.setVisibility(View.VISIBLE);
                change.setImageResource(R.drawable.ico_clas_up);
            }else{
                change.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Scans the ranges in order and resets the band to transparent before each test. It stops
         * at the first range whose inclusive from–to bounds hold the position; for example,
         * position 4 with a 1–4 range takes that colour. With no match, the band ends transparent;
         * with no list, the background is not touched.
         */
        private void updateColor(Resources resources, int position) {
            Competition competition = SecondScreenDataModel.getInstance().getCompetitionsSparseArray().get(this.competition);
            ArrayList<StandingsPositionColour> list = competition.getStandingPositionColours();

            if (list != null) {
                for (StandingsPositionColour standingsPositionColour : list) {
                    // Get transparent color
                    if(Build.VERSION.SDK_INT>=16){
                        color.setBackground(new ColorDrawable(resources.getColor(android.R.color.transparent)));
                    }else{
                        color.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.transparent)));
                    }

                    // It is this standings position?
                    if (position >= standingsPositionColour.getFrom() && position <= standingsPositionColour.getTo()) {
                        // Update at the view
                        if(Build.VERSION.SDK_INT>=16){
                            color.setBackground(new ColorDrawable(standingsPositionColour.getColour()));
                        }else{
                            color.setBackgroundDrawable(new ColorDrawable(standingsPositionColour.getColour()));
                        }
                        return;
                    }
                }
            }
        }

    }

}

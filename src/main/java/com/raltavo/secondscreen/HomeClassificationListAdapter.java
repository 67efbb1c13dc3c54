/*
 * Shows a standings table in two columns: row pos holds entry pos of the first list on the left
 * and entry pos of the second list on the right. Left ranks are shown as 1 up to the size of the
 * first list, and right ranks continue from there. Rank digits are colored from the competition's
 * position color ranges, and teams marked favorite in the data model are shown in bold. Rows are
 * recycled through ViewHolder, so every visual property is set again on each bind.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.StandingsPositionColour;

import java.util.ArrayList;
import java.util.List;

public class HomeClassificationListAdapter extends BaseAdapter {

    // Members
    private List<StandingPosition> mStandings1;
    private List<StandingPosition> mStandings2;

    private int mTotalSize;
    private int mCompetition;

    /** Constructor */
    public HomeClassificationListAdapter(final List<StandingPosition> standings1,
            final List<StandingPosition> standings2, final int competition) {
        super();
        mStandings1 = standings1;
        mStandings2 = standings2;
        // Both lists must be non-null, since their sizes are read here.
        mTotalSize = standings1.size() + standings2.size();
        mCompetition = competition;
    }

    @Override
    public int getCount() {
        // The number of rows follows the first list, so entries of the second list beyond that
        // count are not shown.
        return mStandings1 != null ? mStandings1.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_home_screen_classification, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // When the second list is shorter, the right side is INVISIBLE rather than GONE, so the
        // row keeps its layout.
        StandingPosition standingRight = pos < mStandings2.size() ? mStandings2.get(pos) : null;
        if (standingRight == null) {
            row.findViewById(R.id.team_right).setVisibility(View.INVISIBLE);
        } else {
            row.findViewById(R.id.team_right).setVisibility(View.VISIBLE);
        }
        // With no right entry, update leaves the recycled right views untouched; they stay hidden
        // by the step above.
        holder.update(row.getContext(), pos, mStandings1.get(pos), standingRight);

        return row;
    }

    private class ViewHolder {
        TextView mNumberLeft;
        TextView mNameLeft;
        TextView mPlayedMatchesLeft;
        TextView mPointsLeft;

        TextView mNumberRight;
        TextView mNameRight;
        TextView mPlayedMatchesRight;
        TextView mPointsRight;

        public ViewHolder(View v) {
            mNumberLeft = (TextView) v.findViewById(R.id.number_left);
            mNameLeft = (TextView) v.findViewById(R.id.team_name_left);
            mPlayedMatchesLeft = (TextView) v.findViewById(R.id.played_matches_left);
            mPointsLeft = (TextView) v.findViewById(R.id.points_left);

            mNumberRight = (TextView) v.findViewById(R.id.number_right);
            mNameRight = (TextView) v.findViewById(R.id.team_name_right);
            mPlayedMatchesRight = (TextView) v.findViewById(R.id.played_matches_right);
            mPointsRight = (TextView) v.findViewById(R.id.points_right);
        }

        public void update(Context mContext, int pos, StandingPosition standingLeft,
                StandingPosition standingRight) {
            int numberLeft = pos + 1;
            // The shown ranks come from row order, while the colors use the entry's own position;
            // for example, with 10 entries on the left, row 0 shows 1 and 11.
            int numberRight = mStandings1.size() + numberLeft;

            updateColor(mContext.getResources(), mNumberLeft, standingLeft.getPosition());
            // Both typefaces are set explicitly because a recycled row may still be bold from
            // another team.
            if (SecondScreenDataModel.getInstance().getFavoriteTeam(standingLeft.getTeamId()) != null) {
                mNameLeft.setTypeface(null, Typeface.BOLD);
            } else {
                mNameLeft.setTypeface(null, Typeface.NORMAL);
            }
            mNumberLeft.setText(String.valueOf(numberLeft));
            mNameLeft.setText(standingLeft.getTeam().getShortName());
            mPlayedMatchesLeft.setText(String.valueOf(standingLeft.getPlayedGames()));
            mPointsLeft.setText(String.valueOf(standingLeft.getPoints()));

            if (standingRight != null) {
                updateColor(mContext.getResources(), mNumberRight, standingRight.getPosition());
                if (SecondScreenDataModel.getInstance().getFavoriteTeam(standingRight.getTeamId()) != null) {
                    mNameRight.setTypeface(null, Typeface.BOLD);
                } else {
                    mNameRight.setTypeface(null, Typeface.NORMAL);
                }
                mNumberRight.setText(String.valueOf(numberRight));
                mNameRight.setText(standingRight.getTeam().getShortName());
                mPlayedMatchesRight.setText(String.valueOf(standingRight.getPlayedGames()));
                mPointsRight.setText(String.valueOf(standingRight.getPoints()));
            }
        }

        private void updateColor(Resources res, TextView tView, int position) {
            // The competition is looked up by id on every call, and its color ranges are checked
            // in list order.
            Competition competition = SecondScreenDataModel.getInstance().getCompetitionsSparseArray().get(mCompetition);
            ArrayList<StandingsPositionColour> standingsPositionColours = competition.getStandingPositionColours();


            if (standingsPositionColours != null) {
                for(StandingsPositionColour colourRange : standingsPositionColours){
                    // Reset to grey before testing each range, so a rank in no range ends up grey,
                    // while a null range list leaves whatever color the recycled view had.
                    tView.setTextColor(res.getColor(R.color.grey_middle));
                    // The first range that contains the rank, bounds included, wins; for ranges
                    // 1–4 and 18–20, rank 19 takes the second range's color.
                    if(position >= colourRange.getFrom() && position <= colourRange.getTo()){
                        tView.setTextColor(new ColorDrawable(colourRange.getColour()).getColor());
                        return;
                    }
                }
            }
        }

    }

}

/*
 * Feeds a list with rows that each pair two team match statistics, comparing home and away values.
 * setData stores the TeamsMatchStats and triggers a redraw. getCount then reports four rows, and
 * getView fills row p with stat ids 2p and 2p+1, so ids 0 to 7 are covered. For each id,
 * getStatName picks the label, getStat reads the home or away number, and drawStat picks the
 * SecondScreenStatsHelper drawing style and casts the numbers to the type that style needs. The
 * three switch statements share one id numbering, so a new stat needs a case in all three and a
 * larger count.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavo.secondscreen.data.TeamStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.SecondScreenStatsHelper;
import com.raltavo.secondscreen.utils.UnitsHelper;

public class RotatingTeamStatsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Null until setData is called; while it is null the list has no rows, and getView leaves any
     * inflated row unfilled.
     */
    private TeamsMatchStats mStats;


    public RotatingTeamStatsAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // Four rows of two stats each show the eight ids 0 to 7. Returning 0 before setData means
        // no rows are requested while mStats is null.
        return mStats == null ? 0 : 4;
    }

    @Override
    public Object getItem(int position) {
        // Rows are drawn from mStats by position, not from item objects, so no item is handed out.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A fresh row is inflated on every call, so no view content from an earlier position
        // carries over.
        view = mInflater.inflate(R.layout.list_item_pair_team_stats, parent, false);
        if (mStats != null) {
            LinearLayout w;
            TextView statName;
            String name;
            // Each row shows two consecutive stats
            w = (LinearLayout) view.findViewById(R.id.stat_1);
            // For position 1, the stat_1 block gets id 2, ball possession, and the stat_2 block
            // below gets id 3, distance.
            name = getStatName(view.getResources(), position * 2, view.getContext());

            statName = (TextView) w.findViewById(R.id.title_stat);
            statName.setText(name);
            drawStat(position * 2, (TextView) w.findViewById(R.id.home_stat), (TextView) w.findViewById(R.id.away_stat), (ProgressBar) w.findViewById(R.id.full_progress), (ProgressBar) w.findViewById(R.id.home_progress), (ProgressBar) w.findViewById(R.id.away_progress));

            w = (LinearLayout) view.findViewById(R.id.stat_2);
            name = getStatName(view.getResources(), position * 2 + 1, view.getContext());
            statName = (TextView) w.findViewById(R.id.title_stat);
            statName.setText(name);
            drawStat(position * 2 + 1, (TextView) w.findViewById(R.id.home_stat), (TextView) w.findViewById(R.id.away_stat), (ProgressBar) w.findViewById(R.id.full_progress), (ProgressBar) w.findViewById(R.id.home_progress), (ProgressBar) w.findViewById(R.id.away_progress));
        }
        return view;
    }


    /**
     * Replacing the stats and calling notifyDataSetChanged makes the list query getCount again and
     * redraw its rows; passing null empties the list.
     */
    public void setData(TeamsMatchStats stats) {
        this.mStats = stats;
        notifyDataSetChanged();
    }


    /**
     * Ids above 7 match no case and draw nothing. Each cast must match the boxed type that the
     * TeamStats getter returns, Integer for counts and distance and Double for the two
     * percentages, or a ClassCastException is thrown.
     */
    private void drawStat(int stat, TextView home, TextView away, ProgressBar full, ProgressBar homeArc, ProgressBar awayArc) {
        switch (stat) {
            case 0:  // aTotalPass
                SecondScreenStatsHelper.drawStatCombinedNumbers(((Integer) getStat(true, stat)), (Integer) getStat(false, stat), home, away, full, homeArc, awayArc);
                break;
            case 1:  // aAccuratePass
                SecondScreenStatsHelper.drawStatSeparatedPercentages(true, (Double) getStat(true, stat), (Double) getStat(false, stat), home, away, full, homeArc, awayArc);
                break;
            case 2:  // aBallPossession
                SecondScreenStatsHelper.drawStatPercentage(true, (Double) getStat(true, stat), (Double) getStat(false, stat), home, away, full, homeArc, awayArc);
                break;
            case 3:  // aDistance
                // The raw integer distance is divided by 1000.0, so 10500 becomes 10.5, and is
                // then passed with the Context to UnitsHelper.getDistance, whose results go to the
                // helper.
                SecondScreenStatsHelper.drawStatCombinedNumbers(UnitsHelper.getDistance(mContext, ((Integer) getStat(true, stat)) / 1000.), UnitsHelper.getDistance(mContext, ((Integer) getStat(false, stat)) / 1000.), home, away, full, homeArc, awayArc);
                break;
            case 4:  // aTotalShots
                SecondScreenStatsHelper.drawStatCombinedNumbers(((Integer) getStat(true, stat)), (Integer) getStat(false, stat), home, away, full, homeArc, awayArc);
                break;
            case 5:  // aShotsOnTarget
                SecondScreenStatsHelper.drawStatCombinedNumbers(((Integer) getStat(true, stat)), (Integer) getStat(false, stat), home, away, full, homeArc, awayArc);
                break;
            case 6:  // aInterceptions
                SecondScreenStatsHelper.drawStatCombinedNumbers(((Integer) getStat(true, stat)), (Integer) getStat(false, stat), home, away, full, homeArc, awayArc);
                break;
            case 7:  // aClearances
                SecondScreenStatsHelper.drawStatCombinedNumbers(((Integer) getStat(true, stat)), (Integer) getStat(false, stat), home, away, full, homeArc, awayArc);
                break;
        }
    }

    /**
     * Maps ids 0 to 7 to labels; the distance label comes from UnitsHelper with the Context
     * instead of a fixed resource, and any other id yields an empty string.
     */
    private String getStatName(Resources res, int statId, Context c) {
        String name;
        switch (statId) {
            case 0:
                name = res.getString(R.string.kAVDEEPasesTotales);
                break;
            case 1:
                name = res.getString(R.string.kAVDTopPasesCompletados);
                break;
            case 2:
                name = res.getString(R.string.kAVDEEPosesion);
                break;
            case 3:
                name = UnitsHelper.getDistanceCovered(c);
                break;
            case 4:
                name = res.getString(R.string.kAVDEERematesTotales);
                break;
            case 5:
                name = res.getString(R.string.kAVDEERematesPuerta);
                break;
            case 6:
                name = res.getString(R.string.kAVDEEInterceptaciones);
                break;
            case 7:
                name = res.getString(R.string.kAVDEEDespejes);
                break;
            default:
                name = "";
        }
        return name;
    }

    /**
     * Reads from the home or away TeamStats depending on the flag. It dereferences mStats, so it
     * must only run once data is set, as getView ensures. Unknown ids return null, but drawStat
     * never requests them.
     */
    private Object getStat(boolean home, int statId) {
        TeamStats stats = home ? mStats.getHome() : mStats.getAway();
        Number value;
        switch (statId) {
            case 0:
                value = stats.getTotalPass();
                break;
            case 1:
                value = stats.getAccuratePassPer();
                break;
            case 2:
                value = stats.getPossessionPercentage();
                break;
            case 3:
                value = stats.getDistance();
                break;
            case 4:
                value = stats.getTotalScoringAtt();
                break;
            case 5:
                value = stats.getOntargetScoringAtt();
                break;
            case 6:
                value = stats.getInterception();
                break;
            case 7:
                value = stats.getTotalClearance();
                break;
            default:
                value = null;
        }
        return value;
    }
}

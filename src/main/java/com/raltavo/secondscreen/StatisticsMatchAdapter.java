/*
 * Feeds a list of 29 fixed rows comparing home and away match statistics. Each position has a
 * fixed meaning: positions 0, 8, 17 and 25 are section headers. Each other position maps to one
 * stat through parallel switches: getStatName gives the label, getStat gives the home or away
 * value, and drawStat chooses how the value is rendered. Nothing is shown until setData supplies a
 * TeamsMatchStats, and the row count stays 29 whatever the stats hold. Adding or moving a row
 * means editing getCount, getItemViewType, getSeparatorText and the three stat switches together.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavo.secondscreen.data.TeamStats;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.SecondScreenStatsHelper;

/**
 * Adapter for match statistics
 * 
 */
public class StatisticsMatchAdapter extends BaseAdapter {

    public static final int TYPE_SEPARATOR = 0;
    
    public static final int TYPE_ITEM = 1;
    
    /**
     * ListView needs view type ids from 0 to getViewTypeCount() minus 1, so with two types
     * TYPE_MAX_COUNT is 2.
     */
    public static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;
    
    /**
     * Null until setData is called; getCount returns 0 while it is null, so the list asks for no
     * rows and getStat is not reached without data.
     */
    private TeamsMatchStats mStats;

    private LayoutInflater mInflater;

    public StatisticsMatchAdapter(Context c) {
        mInflater = LayoutInflater.from(c);
    }
    
    @Override
    public int getCount() {
        // 29 rows: 4 headers plus 25 stats, at positions 0 to 28 (7 in the first section, 8 in the
        // second, 7 in the third and 3 in the last).
        return mStats == null ? 0 : 29;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built straight from mStats by position, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions are fixed, so the position itself serves as the row id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each header comes just before its section: 0 before 1 to 7, 8 before 9 to 16, 17 before
        // 18 to 24, and 25 before 26 to 28.
        return position == 0 || position == 8 || position == 17 || position == 25 ? TYPE_SEPARATOR:TYPE_ITEM;
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Because getViewTypeCount reports both types, ListView only recycles a convertView of the
        // same type into this position, so the stored holder has the fields this type needs.
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
            case TYPE_SEPARATOR:
                convertView = mInflater.inflate(R.layout.list_item_header, parent, false);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                break;
            case TYPE_ITEM:
                convertView = mInflater.inflate(R.layout.list_item_stat, parent, false);
                holder.homeStat = (TextView)convertView.findViewById(R.id.home_stat);
                holder.awayStat = (TextView)convertView.findViewById(R.id.away_stat);
                holder.titleStat = (TextView)convertView.findViewById(R.id.title_stat);
                holder.fullProgress = (ProgressBar)convertView.findViewById(R.id.full_progress);
                holder.homeProgress = (ProgressBar)convertView.findViewById(R.id.home_progress);
                holder.awayProgress = (ProgressBar)convertView.findViewById(R.id.away_progress);
                break;
            }
            // The holder is stored on the row so later recycles skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        switch (type) {
        case TYPE_SEPARATOR:
            holder.title.setText(getSeparatorText(convertView.getResources(), position));
            break;
        case TYPE_ITEM:
            String title = getStatName(convertView.getResources(), position);
            holder.titleStat.setText(title);
            drawStat(position, holder.homeStat, holder.awayStat, holder.fullProgress, holder.homeProgress, holder.awayProgress);
            break;
        }
        
        return convertView;
    }

    /**
     * Chooses the renderer by position: count-style stats go through drawStatCombinedNumbers,
     * positions 5, 10, 13, 23 and 24 through drawStatSeparatedPercentages, and 14 and 16 through
     * drawStatPercentage; header positions never reach here because getView only calls this for
     * TYPE_ITEM.
     */
    private void drawStat(int position, TextView home, TextView away, ProgressBar full, ProgressBar progressHome, ProgressBar progressAway) {
        switch (position) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 7:
        case 9:
        case 11:
        case 12:
        case 15:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 26:
        case 27:
        case 28:
            // For these positions the TeamStats getter must return a non-null Integer, since the
            // cast and unboxing would otherwise throw.
            int statHome = (Integer)getStat(true, position);
            int statAway = (Integer)getStat(false, position);
            SecondScreenStatsHelper.drawStatCombinedNumbers(statHome, statAway, home, away, full, progressHome, progressAway);
            break;
        case 5:
        case 10:
        case 13:
        case 23:
        case 24:
            // These positions must hold non-null Double values for the cast and unboxing to
            // succeed.
            double statHomeDouble = (Double)getStat(true, position);
            double statAwayDouble = (Double)getStat(false, position);
            SecondScreenStatsHelper.drawStatSeparatedPercentages(true, statHomeDouble, statAwayDouble, home, away, full, progressHome, progressAway);
            break;
        case 14:
        case 16:
            double percentageHome = (Double)getStat(true, position);
            double percentageAway = (Double)getStat(false, position);
            SecondScreenStatsHelper.drawStatPercentage(true, percentageHome, percentageAway, home, away, full, progressHome, progressAway);
            break;
        }
    }
    
    /**
     * Replaces the stats and tells the list to redraw; passing null empties the list through
     * getCount.
     */
    public void setData(TeamsMatchStats stats) {
        this.mStats = stats;
        notifyDataSetChanged();
    }

    private String getSeparatorText(Resources res, int position) {
        // Returns an empty string for any position that is not one of the four headers.
        String text = "";
        switch (position) {
        case 0:
            text = res.getString(R.string.kAVDEJDefensa);
            break;
        case 8:
            text = res.getString(R.string.kAVDEJConstruccion);
            break;
        case 17:
            text = res.getString(R.string.kAVDEJFinalizacion);
            break;
        case 25:
            text = res.getString(R.string.kAVDEJDisciplina);
            break;
        }
        return text;
    }

    private String getStatName(Resources res, int position) {

        // Returns an empty string for header positions and for anything outside 1 to 28.
        String text = "";

        switch (position) {

        // Defensa
        case 1:
            text = res.getString(R.string.kAVDEERematesFueraAreaDef);
            break;
        case 2:
            text = res.getString(R.string.kAVDEERematesDentroArea);
            break;
        case 3:
            text = res.getString(R.string.kAVDEEPenaltis);
            break;
        case 4:
            text = res.getString(R.string.kAVDEETackles);
            break;
        case 5:
            text = res.getString(R.string.kAVDEETacklesGanados);
            break;
        case 6:
            text = res.getString(R.string.kAVDEEInterceptaciones);
            break;
        case 7:
            text = res.getString(R.string.kAVDEEDespejes);
            break;

        // Construcción
        case 9:
            text = res.getString(R.string.kAVDEEPasesTotales);
            break;
        case 10:
            text = res.getString(R.string.kAVDEEPasesCompletados);
            break;
        case 11:
            text = res.getString(R.string.kAVDEEPasesLargo);
            break;
        case 12:
            text = res.getString(R.string.kAVDEECentros);
            break;
        case 13:
            text = res.getString(R.string.kAVDEECentrosCompletados);
            break;
        case 14:
            text = res.getString(R.string.kAVDEEPosesion);
            break;
        case 15:
            text = res.getString(R.string.kAVDEEDuelosAereos);
            break;
        case 16:
            text = res.getString(R.string.kAVDEEDuelosAereosGanados);
            break;

        // Finalización
        case 18:
            text = res.getString(R.string.kAVDEEGoles);
            break;
        case 19:
            text = res.getString(R.string.kAVDEERematesTotales);
            break;
        case 20:
            text = res.getString(R.string.kAVDEERematesPuerta);
            break;
        case 21:
            text = res.getString(R.string.kAVDEERematesBloqueados);
            break;
        case 22:
            text = res.getString(R.string.kAVDEERematesFueraAreaFin);
            break;
        case 23:
            text = res.getString(R.string.kAVDEEEfectividadRemates);
            break;
        case 24:
            text = res.getString(R.string.kAVDEEPrecisionRemates);
            break;

        // Disciplina
        case 26:
            text = res.getString(R.string.kAVDEEFaltasCometidas);
            break;
        case 27:
            text = res.getString(R.string.kAVDEETarjetasAmarillas);
            break;
        case 28:
            text = res.getString(R.string.kAVDEETarjetasRojas);
            break;
        }
        return text;
    }
    
    /**
     * Picks the home or away TeamStats, then returns the getter for the position as a Number, so
     * drawStat can cast it to Integer or Double; header positions return null. mStats must already
     * be set.
     */
    private Object getStat(boolean home, int position) {
        TeamStats stats;
        if (home) {
            stats = mStats.getHome();
        } else {
            stats = mStats.getAway();
        }
        Number stat = null;
        // Example: position 14 with home true returns mStats.getHome().getPossessionPercentage(),
        // which drawStat then casts to Double.
        switch (position) {

        // Defensa
        case 1:
            stat = stats.getAttemptsConcededObox();
            break;
        case 2:
            stat = stats.getAttemptsConcededIbox();
            break;
        case 3:
            stat = stats.getPenaltyFaced();
            break;
        case 4:
            stat = stats.getTotalTackle();
            break;
        case 5:
            stat = stats.getTacklesWonPer();
            break;
        case 6:
            stat = stats.getInterception();
            break;
        case 7:
            stat = stats.getTotalClearance();
            break;

        // Construcción
        case 9:
            stat = stats.getTotalPass();
            break;
        case 10:
            stat = stats.getAccuratePassPer();
            break;
        case 11:
            stat = stats.getTotalLongBalls();
            break;
        case 12:
            stat = stats.getTotalCross();
            break;
        case 13:
            stat = stats.getAccurateCrossPer();
            break;
        case 14:
            stat = stats.getPossessionPercentage();
            break;
        case 15:
            stat = stats.getAerial();
            break;
        case 16:
            stat = stats.getAerialWonPer();
            break;

        // Finalización
        case 18:
            stat = stats.getGoals();
            break;
        case 19:
            stat = stats.getTotalScoringAtt();
            break;
        case 20:
            stat = stats.getOntargetScoringAtt();
            break;
        case 21:
            stat = stats.getBlockedScoringAtt();
            break;
        case 22:
            stat = stats.getAttObox();
            break;
        case 23:
            stat = stats.getGoalConvPer();
            break;
        case 24:
            stat = stats.getShootAccurPer();
            break;

        // Disciplina
        case 26:
            stat = stats.getFkFoulLost();
            break;
        case 27:
            stat = stats.getTotalYelCard();
            break;
        case 28:
            stat = stats.getTotalRedCard();
            break;
        }
        return stat;
    }
    
    /**
     * Holds the row views for either type: a header row fills only title, and a stat row fills
     * only the other six fields.
     */
    private class ViewHolder {
        TextView awayStat;
        TextView homeStat;
        TextView titleStat;
        TextView title;
        ProgressBar awayProgress;
        ProgressBar homeProgress;
        ProgressBar fullProgress;
    }
}

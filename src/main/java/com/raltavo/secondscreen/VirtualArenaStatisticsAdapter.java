/*
 * Feeds a list with eleven fixed rows, each comparing one home and one away team statistic taken
 * from a TeamsMatchStats. setData stores the stats and asks the list to redraw. getView recycles
 * row views through a ViewHolder, sets the row title from getStatName and passes the row to
 * drawStat. drawStat reads both sides through getStat and picks a SecondScreenStatsHelper drawing
 * method by row index, so the same index numbering runs through all three switches and must stay
 * aligned.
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
import com.raltavo.secondscreen.utils.UnitsHelper;

public class VirtualArenaStatisticsAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Null until setData is called; getCount reports no rows while it is null, so getView and
	 * getStat are never reached without data.
	 */
	private TeamsMatchStats mStats;

	public VirtualArenaStatisticsAdapter(Context context){
		 mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Eleven rows match cases 0 to 10 in getStatName, getStat and drawStat; adding a row means
		// extending all three switches and this count together.
		return mStats == null ? 0 : 11;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means a fresh row: inflate it and cache its child views in a
		// ViewHolder stored as the tag, so recycled rows skip the findViewById lookups.
		if (convertView == null){
			holder = new ViewHolder();
		 
            convertView = mInflater.inflate(R.layout.list_item_stat_va, parent, false);
			
            holder.homeStat = (TextView)convertView.findViewById(R.id.home_stat);
            holder.awayStat = (TextView)convertView.findViewById(R.id.away_stat);
            holder.titleStat = (TextView)convertView.findViewById(R.id.title_stat);
            holder.fullProgress = (ProgressBar)convertView.findViewById(R.id.full_progress);
            holder.homeProgress = (ProgressBar)convertView.findViewById(R.id.home_progress);
            holder.awayProgress = (ProgressBar)convertView.findViewById(R.id.away_progress);
            
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		// Row 7 takes its title from UnitsHelper with the context, the other rows from string
		// resources.
		String name = getStatName(convertView.getResources(), index, convertView.getContext());
		holder.titleStat.setText(name);
		
		drawStat(index, holder.homeStat, holder.awayStat, holder.fullProgress, holder.homeProgress, holder.awayProgress);
		
		return convertView;
	}
	
	
	/**
	 * Each branch unboxes getStat's result with a fixed cast: Integer for the count rows and row
	 * 7, Double for rows 3 and 6. If a TeamStats getter returned another boxed type the cast would
	 * throw ClassCastException, so row index, getter and cast must agree.
	 */
	private void drawStat(int index, TextView home, TextView away, ProgressBar full, ProgressBar casa, ProgressBar visitante){
		switch (index){
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
			case 8:
			case 9:
			case 10:
				int homeStat = (Integer)getStat(true, index);
				int awayStat = (Integer)getStat(false, index);
				SecondScreenStatsHelper.drawStatCombinedNumbers(homeStat, awayStat, home, away, full, casa, visitante);
				break;
			case 3:
				double homeStatDouble = (Double)getStat(true, index);
				double awayStatDouble = (Double)getStat(false, index);
				SecondScreenStatsHelper.drawStatSeparatedPercentages(true, homeStatDouble, awayStatDouble, home, away, full, casa, visitante);
				break;
			case 6:
				double homeStatDouble2 = (Double)getStat(true, index);
				double awayStatDouble2 = (Double)getStat(false, index);
				SecondScreenStatsHelper.drawStatPercentage(true, homeStatDouble2, awayStatDouble2, home, away, full, casa, visitante);
				break;
			case 7:
				// The raw distance is divided by 1000.0, not 1000, to keep the fraction: 10500
				// becomes 10.5 instead of 10, before UnitsHelper.getDistance converts it with the
				// context.
				double homeStatDouble3 = UnitsHelper.getDistance(home.getContext(), (Integer)getStat(true, index) / 1000.0);
				double awayStatDouble3 = UnitsHelper.getDistance(home.getContext(), (Integer)getStat(false, index) / 1000.0);
				SecondScreenStatsHelper.drawStatCombinedNumbers(homeStatDouble3, awayStatDouble3, home, away, full, casa, visitante);
				break;
		}
	}
	
	/**
	 * Passing null empties the list, since getCount then returns 0; notifyDataSetChanged makes the
	 * list ask for the count and rows again.
	 */
	public void setData(TeamsMatchStats stats){
		mStats = stats;
		notifyDataSetChanged();
	}
	
	private String getStatName(Resources res, int index, Context context){
		// An index outside 0 to 10 leaves the title empty.
		String name = "";
		
		switch (index){
		case 0: name = res.getString(R.string.kIPhoneAVDEJRematesTotalesRecibidos); break;
		case 1: name = res.getString(R.string.kAVDEEDespejes); break;
		case 2: name = res.getString(R.string.kAVDEEPasesTotales); break;
		case 3: name = res.getString(R.string.kAVDEEPasesCompletados); break;
		case 4: name = res.getString(R.string.kAVDEERematesTotales); break;
		case 5: name = res.getString(R.string.kAVDEERematesPuerta); break;
		case 6: name = res.getString(R.string.kAVDEEPosesion); break;
		case 7: name = UnitsHelper.getDistanceCovered(context); break;
		case 8: name = res.getString(R.string.kAVDEEFaltasCometidas); break;
		case 9: name = res.getString(R.string.kAVDEETarjetasAmarillas); break;
		case 10: name = res.getString(R.string.kAVDEETarjetasRojas); break;
		}
		
		return name;
	}
	
	/**
	 * Picks the home or away TeamStats and returns the value boxed for drawStat's casts; it
	 * expects mStats to be set and returns null for an index outside 0 to 10. Row 0 adds two
	 * getters, so 4 from getAttemptsConcededObox and 6 from getAttemptsConcededIbox give 10.
	 */
	private Object getStat(boolean home, int index){
		Object result;
		
		TeamStats stats;
		if (home)
			stats = mStats.getHome();
		else
			stats = mStats.getAway();
		
		switch (index){
		case 0: result = stats.getAttemptsConcededObox() + stats.getAttemptsConcededIbox(); break;
		case 1: result = stats.getTotalClearance(); break;
		case 2: result = stats.getTotalPass(); break;
		case 3: result = stats.getAccuratePassPer(); break;
		case 4: result = stats.getTotalScoringAtt(); break;
		case 5: result = stats.getOntargetScoringAtt(); break;
		case 6: result = stats.getPossessionPercentage(); break;
		case 7: result = stats.getDistance(); break;
		case 8: result = stats.getFkFoulLost(); break;
		case 9: result = stats.getTotalYelCard(); break;
		case 10: result = stats.getTotalRedCard(); break;
		default: result = null; break;
		}
		
		return result;
	}
	
	private class ViewHolder {
        TextView title;
        TextView homeStat;
        TextView awayStat;
        TextView titleStat;
        ProgressBar fullProgress;
        ProgressBar awayProgress;
        ProgressBar homeProgress;
    }

}

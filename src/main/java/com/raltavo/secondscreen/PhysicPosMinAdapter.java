/*
 * Lists per-minute ball-possession percentages for the home and away teams, highest minute key
 * first, since SparseArray keeps keys in ascending order and each row position is reversed.
 * setData stores the match stats and caches a row count that stops at the first index where both
 * teams hold 0.0. getCount, getItem, getItemId and getView all go through reversedPosition to
 * reach that index range. Each row shows the minute key with an apostrophe and passes both values
 * to SecondScreenStatsHelper.drawStatPercentage, reusing inflated rows through a ViewHolder tag.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.SecondScreenStatsHelper;

public class PhysicPosMinAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private TeamsMatchStats mStats;
	/**
	 * Row count, computed only in setData, so it goes stale if the possession arrays change
	 * without another setData call.
	 */
	private int mActualStatsSize;
	
	public PhysicPosMinAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mActualStatsSize = 0;
	}
	
	@Override
	public int getCount() {
		// Stays zero until setData supplies stats with home possession, and uses the cached size
		// rather than the array size so zero entries past the cut are hidden.
		return (mStats != null && mStats.getHome().getBallPossession() != null) ? 
				mActualStatsSize : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mStats != null && mStats.getHome().getBallPossession() != null) ? 
				mStats.getHome().getBallPossession().valueAt(reversedPosition(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the underlying SparseArray index, unique per row because reversedPosition maps
		// 0..count-1 one-to-one.
		return reversedPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_stat, parent, false);
			
			holder.homeStat = (TextView) convertView.findViewById(R.id.home_stat);
			holder.awayStat = (TextView) convertView.findViewById(R.id.away_stat);
			holder.titleStat = (TextView) convertView.findViewById(R.id.title_stat); 
			holder.homeProgress = (ProgressBar) convertView.findViewById(R.id.home_progress);
			holder.awayProgress = (ProgressBar) convertView.findViewById(R.id.away_progress);
			holder.fullProgress = (ProgressBar) convertView.findViewById(R.id.full_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Assumes setData gave non-null stats, and reads away possession by the same index as
		// home, so both arrays must line up entry for entry.
		SparseArray<Double> homePos = mStats.getHome().getBallPossession();
		SparseArray<Double> awayPos = mStats.getAway().getBallPossession();
		
		// For example, key 15 becomes the title "15'".
		String name = homePos.keyAt(reversedPosition(position)) + "'";
		holder.titleStat.setText(name);
		
		double homeStat = homePos.valueAt(reversedPosition(position));
		double awayStat = awayPos.valueAt(reversedPosition(position));
		
		SecondScreenStatsHelper.drawStatPercentage(true, homeStat, awayStat,
	    		   holder.homeStat,
	    		   holder.awayStat,
	    		   holder.fullProgress,
	    		   holder.homeProgress,
	    		   holder.awayProgress);
		
		return convertView;
	}
	
	/**
	 * With mActualStatsSize 5, position 0 maps to index 4 and position 4 to index 0; without home
	 * possession every position maps to 0.
	 */
	private int reversedPosition(int position) {
		return (mStats != null 
				&& mStats.getHome() != null 
				&& mStats.getHome().getBallPossession() != null) ? 
				mActualStatsSize - position - 1 : 0;
	}
	
	/**
	 * Returns the first index where both teams are 0.0, or the full size if there is none; e.g.
	 * home [55, 60, 0] and away [45, 40, 0] give 2.
	 */
	private int getActualStatsSize() {
		if (mStats != null 
				&& mStats.getHome() != null 
				&& mStats.getHome().getBallPossession() != null) {
			SparseArray<Double> homePos = mStats.getHome().getBallPossession();
			SparseArray<Double> awayPos = mStats.getAway().getBallPossession();
			for(int i=0; i<homePos.size(); i++) {
				if (homePos.valueAt(i) == 0.0d && awayPos.valueAt(i) == 0.0d) {
					return i;
				}
			}
			return homePos.size();
		}
		else {
			return 0;
		}
	}

	public void setData(TeamsMatchStats stats) {
		mStats = stats;
		// The size is cached before notifyDataSetChanged so the list re-reads getCount with the
		// new value.
		mActualStatsSize = getActualStatsSize();
		notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		   TextView titleStat;
		   TextView homeStat;
		   TextView awayStat;
		   ProgressBar homeProgress;
		   ProgressBar awayProgress;
		   ProgressBar fullProgress;
	}

}
